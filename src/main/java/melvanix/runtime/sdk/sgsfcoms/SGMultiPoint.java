/*
 * Holds a multi-point geometry as a list of SGPoint objects with one spatial reference for the
 * whole set. Points enter through addPoint or the list-taking constructor, and bounds, indexed
 * access, cloning and WKT text are all computed from that list on demand. Envelope refreshes one
 * cached Envelope, and GetGeometry and clone pass the shared spatial reference to what they
 * return.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGeometryCollection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;

/**
 * 多点要素
 *
 */
public class SGMultiPoint implements IGeometryCollection,IWks{
	/// <summary>
	/// 点集
	/// </summary>
	private List<SGPoint> _Part;
	
	/// <summary>
	/// 空间参考
	/// </summary>
	private ISpatialReference _SpatialReference;
	
	/// <summary>
	/// 最大外包矩形
	/// </summary>
	private Envelope _Envelope;
	
	/// <summary>
	/// 构造函数 
	/// </summary>
	public SGMultiPoint() {
		this._Part = new ArrayList<SGPoint>();
		this._SpatialReference = null;
		this._Envelope = null;
	}
	
	public SGMultiPoint(List<SGPoint> GeoPart) {
		// Keeps the given list itself, without copying; the spatial reference and envelope stay at
		// their default null.
		this._Part = GeoPart;
	}
	
	/// <summary>
	/// 添加一个点
	/// </summary>
	/// <param name="point"></param>
	public void addPoint(SGPoint point) {
		this._Part.add(point);
	}
	
	@Override
	public int getDimension() {
		return 1;
	}

	@Override
	public Boolean getIsEmpty() {
		if (this._Part.size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Boolean getIsSimple() {
		return true;
	}

	@Override
	public ISpatialReference getSpatialReference() {
		return this._SpatialReference;
	}

	@Override
	public void setSpatialReference(ISpatialReference sr) {
		this._SpatialReference = sr;
	}

	@Override
	public IGeometry Envelope() {
		// The cached instance is returned and updated on every call, so an earlier result changes
		// along with later calls; with no points it keeps its prior bounds, or those of a new
		// Envelope.
		if (this._Envelope == null) {
			this._Envelope = new Envelope();
		}

		if (this._Part.size() > 0) {
			this._Envelope.setMaxX(this._Part.get(0).getX());
			this._Envelope.setMaxY(this._Part.get(0).getY());
			this._Envelope.setMinX(this._Part.get(0).getX());
			this._Envelope.setMinY(this._Part.get(0).getY());
			// Starts at 1 because point 0 already seeded both min and max. Example: points (2,5)
			// and (-1,7) give X from -1 to 2 and Y from 5 to 7.
			for (int i = 1; i < this._Part.size(); i++) {
				if (this._Part.get(i).getX() < this._Envelope.getMinX()) {
					this._Envelope.setMinX(this._Part.get(i).getX());
				}
				if (this._Part.get(i).getX() > this._Envelope.getMaxX()) {
					this._Envelope.setMaxX(this._Part.get(i).getX());
				}
				if (this._Part.get(i).getY() < this._Envelope.getMinY()) {
					this._Envelope.setMinY(this._Part.get(i).getY());
				}
				if (this._Part.get(i).getY() > this._Envelope.getMaxY()) {
					this._Envelope.setMaxY(this._Part.get(i).getY());
				}
			}
		}
		this._Envelope.setSpatialReference(this._SpatialReference);
		return this._Envelope;
	}

	@Override
	public IGeometry project(ISpatialReference sr) {
		return null;
	}
	
	/// <summary>
	/// 得到部件的个数
	/// </summary>
	/// <returns></returns>
	@Override
	public int NumGeometries() {
		return this._Part.size();
	}
	
	/// <summary>
	/// 得到多点中的某一点
	/// </summary>
	/// <param name="index"></param>
	/// <returns></returns>
	@Override
	public IGeometry GetGeometry(int index) {
		SGPoint point;
		if (index >= 0 && index < this._Part.size()) {
			// Returns a new point copied from the stored one and tagged with this collection's
			// spatial reference, so changing it leaves the collection unchanged; an out-of-range
			// index gives null.
			point = new SGPoint(this._Part.get(index).getX(),this._Part.get(index).getY());
			point.setSpatialReference(this._SpatialReference);
		} else {
			point = null;
		}
		return point;
	}
	
	/// <summary>
	/// 克隆
	/// </summary>
	/// <returns></returns>
	@Override
	public IGeometry clone() {
		// The list is copied but the SGPoint objects are shared, so adding points to the clone is
		// independent, while moving one of its points also moves the original's.
		SGMultiPoint _pts = new SGMultiPoint(new ArrayList<SGPoint>(this._Part));
		_pts.setSpatialReference(this._SpatialReference);
		return _pts;
	}

	@Override
	public String ExportToWKT() {
		StringBuilder str = new StringBuilder();
		// Each point is wrapped in its own parentheses, e.g. MULTIPOINT ((x1 y1),(x2 y2)); an
		// empty set gives MULTIPOINT ().
		str.append("MULTIPOINT ");

		str.append("(");

		for (int index = 0; index < this._Part.size(); index++) {
			str.append("(");
			str.append(this._Part.get(index).getX());
			str.append(" ");
			str.append(this._Part.get(index).getY());
			str.append(")");

			if (index != this._Part.size() - 1) {
				str.append(",");
			}
		}

		str.append(")");

		return str.toString();
	}
	
}
