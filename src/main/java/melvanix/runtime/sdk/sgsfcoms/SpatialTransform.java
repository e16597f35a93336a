package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialTransform;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRGT;
import melvanix.runtime.sdk.tool.Log;

/**
 * Converts points in place from the source spatial reference to the target one: a projected
 * source is first inverted to longitude/latitude in its geographic system, the datum is shifted
 * when the two geographic systems differ, and a projected target is then projected. Inverse runs
 * the same steps backwards. Points are left unchanged while either reference is unset.
 */
public class SpatialTransform implements ISpatialTransform {

	private ISpatialReference _SourceSpatialReference = null;
	private ISpatialReference _TargetSpatialReference = null;
	private List<IGeographicTransform> _GeoTransforms = new ArrayList<IGeographicTransform>();
	private double[] _Customes7Parameter = null;
	private boolean _EnableCustomes7Parameter = false;

	/**
	 * The datum step, looked up on first use and again after any setter. When _GeoTransformForward
	 * is false the transform found runs from the target system to the source one.
	 */
	private IGeographicTransform _GeoTransform = null;
	private boolean _GeoTransformForward = true;
	private boolean _GeoTransformResolved = false;

	public SpatialTransform() {
	}

	@Override
	public ISpatialReference getSourceSpatialReference() {
		return _SourceSpatialReference;
	}

	@Override
	public void setSourceSpatialReference(ISpatialReference value) {
		_SourceSpatialReference = value;
		_GeoTransformResolved = false;
	}

	@Override
	public ISpatialReference getTargetSpatialReference() {
		return _TargetSpatialReference;
	}

	@Override
	public void setTargetSpatialReference(ISpatialReference value) {
		_TargetSpatialReference = value;
		_GeoTransformResolved = false;
	}

	/**
	 * User datum shift from the source geographic system to the target one: dx, dy, dz in metres,
	 * rx, ry, rz in radians (coordinate frame rotation) and the scale difference. While enabled it
	 * replaces any other datum transformation.
	 */
	public void setCustomes7Parameter(double[] parameters, boolean enable) {
		_Customes7Parameter = parameters;
		_EnableCustomes7Parameter = enable;
		_GeoTransformResolved = false;
	}

	@Override
	public void AddGeoTransform(IGeographicTransform geoTransformation) {
		if (geoTransformation != null) {
			_GeoTransforms.add(geoTransformation);
			_GeoTransformResolved = false;
		}
	}

	@Override
	public void Forward(PointD srcPoint) {
		List<PointD> points = new ArrayList<PointD>(1);
		points.add(srcPoint);
		Forward(points);
	}

	@Override
	public void Forward(List<PointD> srcPoint) {
		if (_SourceSpatialReference == null || _TargetSpatialReference == null || srcPoint == null)
			return;
		try {
			if (_SourceSpatialReference instanceof IProjectedCoordinateSystem)
				((IProjectedCoordinateSystem) _SourceSpatialReference).Inverse(srcPoint);
			IGeographicTransform geoTransform = getGeoTransform();
			if (geoTransform != null) {
				if (_GeoTransformForward)
					geoTransform.Forward(srcPoint);
				else
					geoTransform.Inverse(srcPoint);
			}
			if (_TargetSpatialReference instanceof IProjectedCoordinateSystem)
				((IProjectedCoordinateSystem) _TargetSpatialReference).Forward(srcPoint);
		} catch (Exception ex) {
			Log.WriteLog("SpatialTransform", "Forward", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	@Override
	public void Inverse(PointD dstPoint) {
		List<PointD> points = new ArrayList<PointD>(1);
		points.add(dstPoint);
		Inverse(points);
	}

	@Override
	public void Inverse(List<PointD> dstPoint) {
		if (_SourceSpatialReference == null || _TargetSpatialReference == null || dstPoint == null)
			return;
		try {
			if (_TargetSpatialReference instanceof IProjectedCoordinateSystem)
				((IProjectedCoordinateSystem) _TargetSpatialReference).Inverse(dstPoint);
			IGeographicTransform geoTransform = getGeoTransform();
			if (geoTransform != null) {
				if (_GeoTransformForward)
					geoTransform.Inverse(dstPoint);
				else
					geoTransform.Forward(dstPoint);
			}
			if (_SourceSpatialReference instanceof IProjectedCoordinateSystem)
				((IProjectedCoordinateSystem) _SourceSpatialReference).Forward(dstPoint);
		} catch (Exception ex) {
			Log.WriteLog("SpatialTransform", "Inverse", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/**
	 * Null when both references share one geographic system or no transformation is known
	 * between them; the points then keep their longitude/latitude through the datum step.
	 */
	private IGeographicTransform getGeoTransform() {
		if (_GeoTransformResolved)
			return _GeoTransform;
		_GeoTransformResolved = true;
		_GeoTransform = null;
		_GeoTransformForward = true;

		IGeographicCoordinateSystem source = getGeographicCoordinateSystem(_SourceSpatialReference);
		IGeographicCoordinateSystem target = getGeographicCoordinateSystem(_TargetSpatialReference);
		if (source == null || target == null || IsSameSystem(source, target))
			return null;

		if (_EnableCustomes7Parameter && _Customes7Parameter != null) {
			GeographicTransform custom = new GeographicTransform();
			custom.setSourceGCS(source);
			custom.setTargetGCS(target);
			for (int i = 0; i < 7 && i < _Customes7Parameter.length; i++)
				custom.getParameterInfo().getParameter(i).setValue(_Customes7Parameter[i]);
			_GeoTransform = custom;
			return _GeoTransform;
		}

		for (IGeographicTransform added : _GeoTransforms) {
			if (IsSameSystem(added.getSourceGCS(), source) && IsSameSystem(added.getTargetGCS(), target)) {
				_GeoTransform = added;
				return _GeoTransform;
			}
			if (IsSameSystem(added.getSourceGCS(), target) && IsSameSystem(added.getTargetGCS(), source)) {
				_GeoTransform = added;
				_GeoTransformForward = false;
				return _GeoTransform;
			}
		}

		try {
			SRGCSInfo sourceInfo = Supported.FindGCSInfoByName(source.getName());
			SRGCSInfo targetInfo = Supported.FindGCSInfoByName(target.getName());
			// A miss returns the table's last row, so the name is checked.
			if (sourceInfo == null || targetInfo == null || !sourceInfo.getName().equals(source.getName())
					|| !targetInfo.getName().equals(target.getName()))
				return null;
			int s = sourceInfo.getCode();
			int t = targetInfo.getCode();
			SRGTInfo gtInfo = Supported.FindSRGTInfo2(s, t);
			if (!IsPair(gtInfo, s, t)) {
				// The table holds each transformation one way; the reverse pair runs it inverted.
				gtInfo = Supported.FindSRGTInfo2(t, s);
				if (!IsPair(gtInfo, t, s))
					return null;
				_GeoTransformForward = false;
			}
			_GeoTransform = SpatialReferenceFactory.CreateGeographicTransform(SRGT.values()[gtInfo.getCode()], true);
		} catch (Exception ex) {
			Log.WriteLog("SpatialTransform", "getGeoTransform", ex.toString(), Log.LogLevel.ERROR);
			_GeoTransform = null;
		}
		return _GeoTransform;
	}

	private static boolean IsPair(SRGTInfo info, int source, int target) {
		return info != null && info.getSourceGCS() == SRGCS.values()[source] && info.getTargetGCS() == SRGCS.values()[target];
	}

	private static IGeographicCoordinateSystem getGeographicCoordinateSystem(ISpatialReference sr) {
		if (sr instanceof IProjectedCoordinateSystem)
			return ((IProjectedCoordinateSystem) sr).getGeographicCoordinateSystem();
		if (sr instanceof IGeographicCoordinateSystem)
			return (IGeographicCoordinateSystem) sr;
		return null;
	}

	private static boolean IsSameSystem(IGeographicCoordinateSystem a, IGeographicCoordinateSystem b) {
		if (a == b)
			return true;
		return a != null && b != null && a.getName() != null && a.getName().equalsIgnoreCase(b.getName());
	}
}
