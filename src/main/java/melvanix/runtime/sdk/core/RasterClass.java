/*
 * Plain holder for raster metadata (height, width, band count, cell sizes and an envelope),
 * exposed through the raster and geo-dataset interfaces. The band, pixel type, extent, spatial
 * reference and transform getters return null here, and the spatial reference and transform
 * setters discard their argument. The envelope has no setter, so it stays null unless a subclass
 * assigns the protected field.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IRasterBand;
import melvanix.runtime.sdk.definition.IRasterClass;
import melvanix.runtime.sdk.definition.IRasterProperties;
import melvanix.runtime.sdk.definition.ISpatialReference;

public class RasterClass implements IRasterClass, IRasterProperties, IGeoDataset{
	
	protected long _Height;
	protected long _Width;
	/**
	 * Starts at 0, and RasterLayer.Renderer draws nothing for a raster class whose band count is
	 * not above zero.
	 */
	protected long _BandCount=0;
	protected double _CellSizeX;
	protected double _CellSizeY;
	
	protected IEnvelope _Envelope;
	
	

	@Override
	public void setHeight(long value) {
		_Height=value;
	}

	@Override
	public long getHeight() {
		return _Height;
	}

	@Override
	public void setWidth(long value) {
		_Width=value;
	}

	@Override
	public long getWidth() {
		return _Width;
	}

	@Override
	public void setCellSizeX(double value) {
		_CellSizeX=value;
	}

	@Override
	public double getCellSizeX() {
		return _CellSizeX;
	}

	@Override
	public void setCellSizeY(double value) {
		_CellSizeY=value;
	}

	@Override
	public double getCellSizeY() {
		return _CellSizeY;
	}

	@Override
	public SGOPT getPixelType() {
		return null;
	}

	@Override
	public IRasterBand getBand(long index) {
		return null;
	}

	@Override
	public void setBandCount(long value)
	{
		_BandCount=value;
	}
	
	@Override
	public long getBandCount(){
		return _BandCount;
	}

	@Override
	public IEnvelope Extent(ISpatialReference SpatialRef) {
		return null;
	}

	@Override
	public IEnvelope GetEnvelope() {
		return _Envelope;
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return null;
	}

	@Override
	public void setSpatialReference(ISpatialReference sr) {
		
	}

	@Override
	public IGeographicTransform getGeographicTransform() {
		return null;
	}

	@Override
	public void setGeographicTransform(IGeographicTransform gt) {
	}

}
