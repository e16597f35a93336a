/*
 * Holds a raster's band count and returns one band by its long index.
 */
package melvanix.runtime.sdk.definition;

public interface IRasterClass 
{
	long getBandCount();
	void setBandCount(long value);
	IRasterBand getBand(long index);
}
