/*
 * Axis-aligned rectangle in map units that serves both as a map extent and as a geometry. Besides
 * plain bound accessors, it offers a strict point-inside test, an inclusive rectangle overlap
 * test, and an approximate intersection test against points, lines and polygons. It can also
 * project its two corners into another spatial reference. The setters store any value, so nothing
 * keeps MinX below MaxX or MinY below MaxY.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class Envelope implements IEnvelope, IGeometry {
	
	/** 属性域 */
	//--------------------------------------------------------------------------------------------------------------------
    private ISpatialReference _SpatialReference = null;
	
    private double _MinX;
    private double _MaxX;
    private double _MinY;
    private double _MaxY;
    
	/** 方法区 */
    //--------------------------------------------------------------------------------------------------------------------
    
    /**
     * Constructor
     */
    public Envelope() {
    }
    
    /**
     * Constructor
     * @param minx 最小x坐标
     * @param maxx 最大x坐标
     * @param miny 最小y坐标
     * @param maxy 最大y坐标
     */
    public Envelope(double minx, double maxx, double miny, double maxy) {
        // Arguments are ordered minx, maxx, miny, maxy, not as two corner points.
        this._MinX = minx;
        this._MaxX = maxx;
        this._MinY = miny;
        this._MaxY = maxy;
    }

    /**
     * 返回或设置对象的最小x坐标
     * @param minX 最小x坐标
     * @return 最小x坐标
     */
    @Override public double getMinX() { return _MinX; }
	@Override public void setMinX(double minX) { _MinX = minX; }
	
    /**
     * 返回或设置对象的最大x坐标
     * @param maxX 最大x坐标
     * @return 最大x坐标
     */
	@Override public double getMaxX() { return _MaxX;}
	@Override public void setMaxX(double maxX) { _MaxX = maxX; }
	
    /**
     * 返回或设置对象的最小y坐标
     * @param minY 最小y坐标
     * @return 最小y坐标
     */
	@Override public double getMinY() { return _MinY; }
	@Override public void setMinY(double minY) { _MinY = minY; }
	
    /**
     * 返回或设置对象的最大y坐标
     * @param maxY 最大y坐标
     * @return 最大y坐标
     */
	@Override public double getMaxY() { return _MaxY; }
	@Override public void setMaxY(double maxY) { _MaxY = maxY; }
	
    @Override
    public double getWidth() { return _MaxX - _MinX; }

    @Override
    public double getHeight() { return _MaxY - _MinY; }
    
    @Override
    public String toString() { 
    	return "MinX:" + String.valueOf(_MinX) + ",\n" +
    			"MaxX:" + String.valueOf(_MaxX) + ",\n" +
    			"MinY:" + String.valueOf(_MinY) + ",\n" +
    			"MaxY:" + String.valueOf(_MaxY);
	}
    
    
    
    /**
     * 判断空间点是否在Envelope内  
     * @param x 点x坐标
     * @param y 点y坐标
     * @return 判断结果
     */
	@Override
    public Boolean contain(double x, double y) {
        // Points on the border count as outside here, unlike intersect and overlap, which count
        // the border as inside.
        return x > _MinX && x < _MaxX && y > _MinY && y < _MaxY ? true : false;
    }
    
    /**
     * 判断参数Envelope是否与当前Envelope有交集
     * @param xmin 对比Envelope的最小x坐标
     * @param xmax 对比Envelope的最大x坐标
     * @param ymin 对比Envelope的最小y坐标
     * @param ymax 对比Envelope的最大y坐标
     * @return 判断结果
     */
	@Override
    public Boolean overlap(double xmin, double xmax, double ymin, double ymax) {
        // True unless the other rectangle lies wholly to one side; rectangles that only share an
        // edge, such as maxx equal to _MinX, count as overlapping.
        return (xmax < _MinX ||
                xmin > _MaxX ||
                ymax < _MinY ||
                ymin > _MaxY ) ? false : true;
    }
    
	/**
	 * 判断几何对象是否与当前Envelope有交集
	 * @param geometry 对比几何对象
	 * @return 判断结果
	 */
	@Override
	public Boolean intersect(IGeometry geometry) {
		if (geometry instanceof IPoint)
		{
			IPoint _Point = (IPoint)geometry;
			// A point on the border counts as intersecting.
			return (_Point.getX() < _MinX ||
					_Point.getX() > _MaxX ||
					_Point.getY() < _MinY ||
					_Point.getY() > _MaxY ) ? false : true;
		}
		else if (geometry instanceof ILineString)
		{
			ILineString _Line = (ILineString)geometry;
			
			/** 有线段上任一点位于矩形之内，即为有交集 **/
			for (int i = 0; i < _Line.getNumPoints(); i++) {
				// A vertex on the border counts as inside, and any one vertex inside ends the test
				// with true.
				if (_Line.Point(i).X >= _MinX && _Line.Point(i).X <= _MaxX &&
					_Line.Point(i).Y >= _MinY && _Line.Point(i).Y <= _MaxY    ) { 
					return true; 
				}
			}
			
			/** 有线段到矩形中心的距离小于矩形对角线，即视为有交集 **/
			if (_Line.getNumPoints() >= 2){
				// When no vertex is inside, a segment whose distance from the rectangle's centre,
				// as computed by SpatialAdapter.DistanceFromPointToLine, is below the full
				// diagonal counts as intersecting. For bounds 0 to 3 by 0 to 4, the centre is
				// (1.5, 2) and the diagonal is 5.
				double _Diagonal = Math.sqrt(Math.pow(_MaxX - _MinX, 2) + Math.pow(_MaxY - _MinY, 2));
				
				double _centerX = (_MaxX + _MinX) / 2;
				double _centerY = (_MaxY + _MinY) / 2;
				
				// Only consecutive vertices are paired, so a line of n points gives n - 1
				// segments.
				for (int i = 0; i < _Line.getNumPoints() - 1; i++) {
					
					double _dist = SpatialAdapter.DistanceFromPointToLine(_centerX, _centerY, 
												_Line.Point(i).X, _Line.Point(i).Y, 
												_Line.Point(i+1).X, _Line.Point(i+1).Y);
					
					if (_dist < _Diagonal) { return true; }
				}
				
			}
			
		}
		else if (geometry instanceof IPolygon)
		{
			IPolygon _Polygon = (IPolygon)geometry;
			ILinearRing _Ring;
			
			/** 有环上任一点位于矩形之内，即为有交集 **/
			for (int i = 0; i < _Polygon.getRings().size(); i++) {
				_Ring = (ILinearRing) _Polygon.getRings().get(i);
				for (int j = 0; j < _Ring.getNumPoints(); j++) {
					if (_Ring.Point(j).X >= _MinX && _Ring.Point(j).X <= _MaxX &&
						_Ring.Point(j).Y >= _MinY && _Ring.Point(j).Y <= _MaxY    ) { 
						return true; 
					}
				}
			}
			
			/** 有环的边到矩形中心的距离小于矩形对角线，即视为有交集 **/
			for (int i = 0; i < _Polygon.getRings().size(); i++) {
				_Ring = (ILinearRing) _Polygon.getRings().get(i);
				if (_Ring.getNumPoints() >= 2){
					// Same centre-to-edge rule as for lines, applied to each pair of consecutive
					// ring vertices. The edge from the last vertex back to the first is tested
					// only if the ring stores the first vertex again at its end.
					double _Diagonal = Math.sqrt(Math.pow(_MaxX - _MinX, 2) + Math.pow(_MaxY - _MinY, 2));
					
					double _centerX = (_MaxX + _MinX) / 2;
					double _centerY = (_MaxY + _MinY) / 2;
					
					for (int j = 0; j < _Ring.getNumPoints() - 1; j++) {
						
						double _dist = SpatialAdapter.DistanceFromPointToLine(_centerX, _centerY, 
													_Ring.Point(j).X, _Ring.Point(j).Y, 
													_Ring.Point(j+1).X, _Ring.Point(j+1).Y);
						if (_dist < _Diagonal) { return true; }
					}
				}
			}
			
		}
		else
		{
			// Any other geometry type is reported as not intersecting.
			return false;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see melvanix.runtime.sdk.definition.IGeometry#getDimension()
	 * Envelope维度为2
	 */
	@Override
	public int getDimension() { return 2; }

	/*
	 * (non-Javadoc)
	 * @see melvanix.runtime.sdk.definition.IGeometry#getIsEmpty()
	 */
	@Override
	public Boolean getIsEmpty() { return false; }

	/*
	 * (non-Javadoc)
	 * @see melvanix.runtime.sdk.definition.IGeometry#getIsSimple()
	 */
	@Override
	public Boolean getIsSimple() { return null; }

    /*
     * (non-Javadoc)
     * @see melvanix.runtime.sdk.definition.IGeometry#getSpatialReference()
     */
    @Override
    public ISpatialReference getSpatialReference() {
        return _SpatialReference;
    }

    /*
     * (non-Javadoc)
     * @see melvanix.runtime.sdk.definition.IGeometry#setSpatialReference(melvanix.runtime.sdk.definition.ISpatialReference)
     */
    @Override
    public void setSpatialReference(ISpatialReference sr) {
    	_SpatialReference = sr;
    }

    @Override
    public IGeometry Envelope() {
        // Returns this object itself, so changes made through the result change this envelope.
        return this;
    }

    @Override
    public IGeometry clone() {
        // Copies the four bounds only; the clone carries no spatial reference.
        Envelope clone = new Envelope();
        clone.setMaxX(this.getMaxX());
        clone.setMinX(this.getMinX());
        clone.setMaxY(this.getMaxY());
        clone.setMinY(this.getMinY());
        return clone;
    }

    @Override
    public IGeometry project(ISpatialReference sr) {
    	Envelope _Envelope;
		// Returns this same object, not a copy, when either reference is missing or both share a
		// name.
		if (_SpatialReference == null || sr == null || java.util.Objects.equals(_SpatialReference.getName(), sr.getName())){
			
			_Envelope = this;
		}
		else{
			SpatialTransform pST = new SpatialTransform();
			pST.setSourceSpatialReference(_SpatialReference);
			pST.setTargetSpatialReference(sr);
			
			_Envelope = new Envelope();
			_Envelope.setSpatialReference(sr);
			
			PointD point = new PointD(this.getMinX(), this.getMinY());
			// The transformed coordinates are read back from the same PointD that was passed to
			// Forward.
			pST.Forward(point);
			_Envelope.setMinX(point.X);
			_Envelope.setMinY(point.Y);
			
			// Only the min and max corners are transformed, so the result is the rectangle spanned
			// by those two projected points, not by all four corners.
			PointD point1 = new PointD(this.getMaxX(), this.getMaxY());
			pST.Forward(point1);
			_Envelope.setMaxX(point1.X);
			_Envelope.setMaxY(point1.Y);
		}
		
		return _Envelope;
	}
}
