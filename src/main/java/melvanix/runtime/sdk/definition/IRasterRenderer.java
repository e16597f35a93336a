/*
 * Exposes the renderer's band indexes by count and position, together with a title.
 */
package melvanix.runtime.sdk.definition;

public interface IRasterRenderer
{
    long getBandIndexCount();
    long getBandIndex(long Index);
   
    String getTitle();
    void setTitle(String value);
}
