/*
 * Raster band access that works through pixel blocks.
 */
package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.core.LPSGSize;

public interface IRasterBand
{
	/**
	 * Creates a block sized by the given LPSGSize, which Read can then fill over an envelope.
	 */
	IPixelBlock CreatePixelBlock(LPSGSize sgsize);
	
    void Read(IEnvelope env, IPixelBlock pixelBlock );
    IPixelBlock Read2(long srOptions, long sgoptTypeInt);
}
