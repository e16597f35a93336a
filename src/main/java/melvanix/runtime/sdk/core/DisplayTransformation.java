/*
 * Converts between map coordinates and the pixel coordinates of a view, using an envelope in map
 * units, a map scale and a scaled ratio. The size of one pixel in map units is _MapScale /
 * _ScaledRatio. Pixel x grows from the envelope's MinX, and pixel y grows downward from its MaxY.
 * setMapScale, both setEnvelope overloads and setScaledRatio all end by rebuilding the envelope
 * around its centre, so its width and height become about the view size times that pixel size.
 */
package melvanix.runtime.sdk.core;

import android.graphics.PointF;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.Settings;

/**
 * IDisplayTransformation 负责维护地图各坐标体系的转换
 */
public class DisplayTransformation implements IDisplayTransformation , IDispose {
	
	/** 属性域 */
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * Envelope objects are used to represent the map’s extent in the given map units.
	 */
    private Envelope _Envelope = null;

    private double 	_MapScale = -1;

    private int 	_ViewWidth = 320;
    private int 	_ViewHeight = 640;
    
    /**
     * Derived from _ViewHeight only in setViewHeight; the vertical stretch in the FromMapPoint
     * methods reads it.
     */
    private int		_HalfViewHeight = 0;
    
    private double 	_ScaledRatio = 1;
    
	/** 方法区 */
    //--------------------------------------------------------------------------------------------------------------------
    public DisplayTransformation() {
    	_Envelope = new Envelope();
    }
    
    
    public double getMapScale() {
        return _MapScale;
    }
    
	@Override
	public double getCenterX() { 
		return (_Envelope.getMaxX() + _Envelope.getMinX()) / 2; 
	}

	@Override
	public double getCenterY() { 
		return (_Envelope.getMaxY() + _Envelope.getMinY()) / 2; 
	}

	@Override
	public void setCenterX(double x) { 
		// Moves both bounds by the same offset, keeping the width; with MinX 0, MaxX 10 and x 20
		// the offset is 15, giving bounds 15 to 25.
		double _offsetX = x - (_Envelope.getMaxX() + _Envelope.getMinX()) / 2;
		_Envelope.setMaxX(_Envelope.getMaxX() + _offsetX);
		_Envelope.setMinX(_Envelope.getMinX() + _offsetX);
	}

	@Override
	public void setCenterY(double y) { 
		double _offsetY = y - (_Envelope.getMaxY() + _Envelope.getMinY()) / 2;
		_Envelope.setMaxY(_Envelope.getMaxY() + _offsetY);
		_Envelope.setMinY(_Envelope.getMinY() + _offsetY);
	}
    
    public void setMapScale(double mapScale) {
        _MapScale = mapScale;

        double _x = (_Envelope.getMinX() + _Envelope.getMaxX()) / 2;
        double _y = (_Envelope.getMinY() + _Envelope.getMaxY()) / 2;
        double _XLength = (_ViewWidth * _MapScale) / 2;
        double _YLength = (_ViewHeight * _MapScale) / 2;
        
        _Envelope.setMinX(_x - _XLength);
        _Envelope.setMaxX(_x + _XLength);
        _Envelope.setMinY(_y - _YLength);
        _Envelope.setMaxY(_y + _YLength);
        
        // Rebuilds the envelope with the current ratio. For a 320 by 640 view, scale 2 and centre
        // (100, 200), ratio 1 keeps x at -220 to 420, while ratio 2 would give -60 to 260.
        setScaledRatio(_ScaledRatio);
    }

    public int getViewWidth() {
        return _ViewWidth;
    }
    public void setViewWidth(int viewWidth) {
        _ViewWidth = viewWidth;
    }

    public int getViewHeight() {
        return _ViewHeight;
    }
    public void setViewHeight(int viewHeight) {
        _ViewHeight = viewHeight;
        _HalfViewHeight = _ViewHeight / 2;
    }

    public Envelope getEnvelope() {
        Envelope envelope = new Envelope();
    	envelope.setMinX(_Envelope.getMinX());
    	envelope.setMaxX(_Envelope.getMaxX());
    	envelope.setMinY(_Envelope.getMinY());
    	envelope.setMaxY(_Envelope.getMaxY());
        return envelope;
    }
    public void setEnvelope(IEnvelope envelope) {
        if (envelope instanceof Envelope)
        {
        	// An Envelope instance is kept itself, not copied, so the caller's later changes move
        	// this view, and the rebuild below changes the caller's object.
        	_Envelope = (Envelope)envelope;
        }
        else
        {
	    	_Envelope.setMinX(envelope.getMinX());
	    	_Envelope.setMaxX(envelope.getMaxX());
	    	_Envelope.setMinY(envelope.getMinY());
	    	_Envelope.setMaxY(envelope.getMaxY());
        }

        // The larger map-units-per-pixel ratio is taken so the whole envelope fits the view. For a
        // 320 by 640 view and bounds 0 to 640 on both axes, width gives 2 and height gives 1, so
        // the scale is 2 and the rebuild widens y to -320 to 960.
        _MapScale = Math.max(_Envelope.getWidth() / _ViewWidth, _Envelope.getHeight() / _ViewHeight) * _ScaledRatio;
        
        setScaledRatio(_ScaledRatio);
    }

	@Override
	public void setEnvelope(double minx, double maxx, double miny, double maxy) {
    	_Envelope.setMinX(minx);
    	_Envelope.setMaxX(maxx);
    	_Envelope.setMinY(miny);
    	_Envelope.setMaxY(maxy);
    	
	    _MapScale = Math.max(_Envelope.getWidth() / _ViewWidth, _Envelope.getHeight() / _ViewHeight) * _ScaledRatio;
	    
	    setScaledRatio(_ScaledRatio);
	}
	
    public Point FromMapPoint(double X, double Y) {
    	Point point = new Point();
        try {
            //计算结果从0，0计算
            point.setX((int) ((X - _Envelope.getMinX()) / (_MapScale / _ScaledRatio)));
            point.setY((int) ((_Envelope.getMaxY() - Y) / (_MapScale / _ScaledRatio)));
            
            if (Settings.IsUseGoogleMap){
            	// With this setting, the vertical distance from the view's middle row is stretched
            	// by 1.1. With _HalfViewHeight 320, y 420 becomes 320 + 110 = 430. ToMapPoint does
            	// not undo this stretch.
            	point.setY(_HalfViewHeight + (int)(1.1 * (point.getY() - _HalfViewHeight)));
            }
        } catch (Exception e) {
        }
        return point;
    }
    
    public PointF FromMapPointF(double X, double Y) {
    	PointF point = new PointF();
        //计算结果从0，0计算
    	point.x = (float) ((X - _Envelope.getMinX()) / (_MapScale / _ScaledRatio));
    	point.y = (float) ((_Envelope.getMaxY() - Y) / (_MapScale / _ScaledRatio));
        
        if (Settings.IsUseGoogleMap){
        	point.y = _HalfViewHeight + (int)(1.1 * (point.y - _HalfViewHeight));
        }
        return point;
    }
    
    public PointD ToMapPoint(Point fromPoint) {
    	PointD point = new PointD();
    	point.setX(_Envelope.getMinX() + fromPoint.getX() * (_MapScale / _ScaledRatio));
    	point.setY(_Envelope.getMaxY() - fromPoint.getY() * (_MapScale / _ScaledRatio));
        return point;
    }
    
    public PointD ToMapPoint(float x, float y) {
    	PointD point = new PointD();
        point.X = (_Envelope.getMinX() + x * (_MapScale / _ScaledRatio));
        point.Y = (_Envelope.getMaxY() - y * (_MapScale / _ScaledRatio));
        return point;
    }
    
    public PointD ToMapPoint(double x, double y) {
    	PointD point = new PointD();
        point.X = (_Envelope.getMinX() + _MapScale / _ScaledRatio * x);
        point.Y = (_Envelope.getMaxY() - _MapScale / _ScaledRatio * y);
        return point;
    }
    
    public Point FromMapPoint(PointD point) {
        return FromMapPoint((point.getX()), (point.getY()));
    }

    /**
     * Unlike setMapScale, this only stores the value and leaves the envelope unchanged until the
     * next rebuild.
     */
    public void SetMapScale(double value)
    {
        _MapScale = value;
    }

    public double GetMapScale()
    {
        return _MapScale;
    }
    
    public void setScaledRatio(double value)
    {
        double centerX = (_Envelope.getMinX() + _Envelope.getMaxX()) / 2;
        double centerY = (_Envelope.getMinY() + _Envelope.getMaxY()) / 2;
        
    	// _ViewWidth / 2 is integer division, so an odd width such as 321 spans 160 pixels on each
    	// side of the centre.
    	double maxX = centerX + (_MapScale / value) * (_ViewWidth / 2);
    	double minX = centerX - (_MapScale / value) * (_ViewWidth / 2);
    	double maxY = centerY + (_MapScale / value) * (_ViewHeight / 2);
    	double minY = centerY - (_MapScale / value) * (_ViewHeight / 2);

    	_Envelope.setMaxX(maxX);
    	_Envelope.setMinY(minY);
    	_Envelope.setMinX(minX);
    	_Envelope.setMaxY(maxY);
    	
        _ScaledRatio = value;
    }
    
    public double getScaleRatio()
    {
    	return _ScaledRatio;
    }
	@Override
	public void dispose() {
		_Envelope = null;
	}



}
