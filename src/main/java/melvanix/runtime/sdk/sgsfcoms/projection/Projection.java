/*
 * Abstract base for projections. It holds the angular unit, ellipsoid and linear unit, and turns
 * them into a radian factor, the semi-major axis in output units and the flattening. The unit and
 * ellipsoid fields start as new default instances, so their getters return non-null values until a
 * setter is passed null. Subclasses supply the four Forward and Inverse methods.
 */
package melvanix.runtime.sdk.sgsfcoms.projection;

import java.util.List;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.AngularUnit;
import melvanix.runtime.sdk.sgsfcoms.Ellipsoid;
import melvanix.runtime.sdk.sgsfcoms.LinearUnit;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceInfo;

public abstract class Projection extends SpatialReferenceInfo implements
		IProjection {
	private IAngularUnit _AngularUnit = new AngularUnit();
	private String _Classification = "";
	private IParameterInfo _DefaultParameterInfo = null;
	private IEllipsoid _Ellipsoid = new Ellipsoid();
	private ILinearUnit _LinearUnit = new LinearUnit();
	private IParameterInfo _ParameterInfo = null;
	private String _Usage = "";

	@Override
	public IAngularUnit getAngularUnit() {
		return this._AngularUnit;
	}

	@Override
	public void setAngularUnit(IAngularUnit unit) {
		this._AngularUnit = unit;
	}

	@Override
	public String getClassification() {
		return this._Classification;
	}

	@Override
	public IParameterInfo getDefaultParameterInfo() {
		return this._DefaultParameterInfo;
	}

	@Override
	public IEllipsoid getEllipsoid() {
		return this._Ellipsoid;
	}

	@Override
	public void setEllipsoid(IEllipsoid ellipsoid) {
		this._Ellipsoid = ellipsoid;
	}

	@Override
	public ILinearUnit getLinearUnit() {
		return this._LinearUnit;
	}

	@Override
	public void setLinearUnit(ILinearUnit linearUnit) {
		this._LinearUnit = linearUnit;
	}

	@Override
	public IParameterInfo getParameterInfo() {
		return this._ParameterInfo;
	}

	public double getParameterDegree() {
		// Falls back to radians per degree when no angular unit is set. With degrees the factor is
		// about 0.0174533, and multiplying an angle in units by it gives radians.
		double PI = 3.1415926535897932384626433832795;
		double Degree = PI / 180;
		if (this.getAngularUnit() != null) {
			Degree = this.getAngularUnit().getRadiansPerUnit();
		}
		return Degree;
	}

	public double getParameterA() {
		// The axis is converted to metres with the ellipsoid's axis unit and then to the
		// projection's linear unit; for example, 6378137 metres with a linear unit of 0.3048
		// metres gives about 20925646.3. With no ellipsoid, the result is 1 divided by the linear
		// unit factor.
		double a = 1;
		if (this.getEllipsoid() != null) {
			a = this.getEllipsoid().getSemiMajorAxis();
			if (this.getEllipsoid().getAxisUnit() != null) {
				a *= this.getEllipsoid().getAxisUnit().getMetersPerUnit();
			}
		}
		if (this.getLinearUnit() != null) {
			a /= this.getLinearUnit().getMetersPerUnit();
		}
		return a;
	}

	public double getParameterR() {
		// Returns the flattening as the reciprocal of the inverse flattening; for example,
		// 298.257223563 gives about 0.0033528. A zero inverse flattening or a missing ellipsoid
		// yields 0 instead of a division by zero.
		double R = 0;
		if (this.getEllipsoid() != null) {
			R = this.getEllipsoid().getInverseFlattening();
			if (R != 0.0) {
				R = 1 / R;
			}
		}
		return R;
	}

	@Override
	public abstract void Forward(List<PointD> Points);

	@Override
	public abstract void Forward(PointD Point);

	@Override
	public abstract void Inverse(List<PointD> Points);

	@Override
	public abstract void Inverse(PointD Point);

}
