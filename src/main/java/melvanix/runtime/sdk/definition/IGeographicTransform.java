/*
 * Converts points between a settable source and target geographic coordinate system, with current
 * and default parameter info.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

/** \brief Geographic coordinate system transformation interface. */
public interface IGeographicTransform {

	public IGeographicCoordinateSystem getSourceGCS();
	public void setSourceGCS(IGeographicCoordinateSystem value);
	
	public IGeographicCoordinateSystem getTargetGCS();
	public void setTargetGCS(IGeographicCoordinateSystem value);

	public IParameterInfo getParameterInfo();
	public IParameterInfo getDefaultParameterInfo(); 
	
	/**
	 * Forward and Inverse return nothing, so callers see results only through the passed point or
	 * list, or other state.
	 */
	public void Forward(PointD point);
	public void Forward(List<PointD> points);
	public void Inverse(PointD point);
	public void Inverse(List<PointD> points);
}
