/*
 * Describes the size of a pixel block as a long height and width, plus a flag for whether it has a
 * mask.
 */
package melvanix.runtime.sdk.definition;

public interface IPixelBlock
{
    long getHeight();

    boolean hasMask();

    void setHeight(long value);

    void setMask(boolean value);

    long getWidth();
    void setWidth(long value);
}
