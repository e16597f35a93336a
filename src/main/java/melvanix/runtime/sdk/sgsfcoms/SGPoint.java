/*
 * Represents a single point with X, Y and an optional spatial reference, and provides its
 * envelope, copy, WKT text and reprojection. project is the only method that reads the spatial
 * reference, using it with SpatialTransform to move the coordinates into another reference.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;

/**
 * 点
 */
public class SGPoint implements IPoint, IWks {

	/**
	 * Boxed, so an instance from the no-argument constructor holds null; getX, getY, Envelope,
	 * clone and project unbox these values and throw NullPointerException until both setters have
	 * run.
	 */
	private Double _X;
	private Double _Y;

	/**
	 * 构造函数
	 */
	public SGPoint() {
	}

	/**
	 * 点构造函数
	 */
	public SGPoint(double x, double y) {
		this._X = x;
		this._Y = y;
	}

	private ISpatialReference _SpatialReference = null;

	@Override
	public String toString() {
		return "X:" + this._X + ", Y:" + this._Y;
	}

	/**
	 * X
	 */
	@Override
	public double getX() {
		return this._X;
	}

	@Override
	public void setX(double x) {
		this._X = x;
	}

	/**
	 * Y
	 */
	@Override
	public double getY() {
		return this._Y;
	}

	@Override
	public void setY(double y) {
		this._Y = y;
	}

	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public Boolean getIsEmpty() {
		return null;
	}

	@Override
	public Boolean getIsSimple() {
		return null;
	}

	/**
	 * 空间参考对象
	 */
	@Override
	public ISpatialReference getSpatialReference() {
		return this._SpatialReference;
	}

	/**
	 * 设置空间参考对象
	 * 
	 */
	@Override
	public void setSpatialReference(ISpatialReference sr) {
		this._SpatialReference = sr;
	}

	/**
	 * 得到点的外包矩形
	 */
	@Override
	public IGeometry Envelope() {
		// A degenerate box whose min and max coincide with the point; no spatial reference is set
		// on it.
		Envelope _Envelope = new Envelope();
		_Envelope.setMinX(this._X);
		_Envelope.setMaxX(this._X);
		_Envelope.setMinY(this._Y);
		_Envelope.setMaxY(this._Y);
		return _Envelope;
	}

	@Override
	public IGeometry clone() {
		// Copies only the coordinates, so the clone's spatial reference is null.
		SGPoint _pt = new SGPoint(this._X, this._Y);
		return _pt;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		// Returns this same object when either reference is null or both names are equal. Only a
		// real transform yields a new point, in the target spatial reference.
		SGPoint _point = this;
		if (this._SpatialReference != null && sr != null
				&& !java.util.Objects.equals(this._SpatialReference.getName(), sr.getName())) {
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(this._SpatialReference);
			pST.setTargetSpatialReference(sr);
			// Coordinates are read back from point after Forward, so the transformed values are
			// taken from that same object.
			PointD point = new PointD(this._X, this._Y);
			pST.Forward(point);
			_point = new SGPoint(point.X, point.Y);
			_point.setSpatialReference(sr);
		}
		return _point;
	}

	@Override
	public String ExportToWKT() {
		return "POINT(" + this._X + " " + this._Y + ")";
	}
}
