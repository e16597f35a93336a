/*
 * Draws a scale bar onto an Android Canvas with one metric bar and one imperial bar, both starting
 * at the same left end, and records the area it covered. drawScaleBar takes a horizontal span of a
 * quarter of the view width around the map centre and converts both ends to WGS84 through _ST. It
 * then measures the surface distance between them and rounds it to a tidy unit for each system.
 * The constructor builds the paints and transform objects, and setSRInfo must configure the
 * transforms before drawScaleBar converts anything. Each draw overwrites the shared _Rect in
 * place, and getRect hands out that same object.
 */
package com.galvavik.asd.ScaleBar;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.galvavik.asd.R;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class ScaleBarData {
	private              Resources   _Resources					= null; //SDK 자원에 액세스 하기위한 Resources
	
    /**
     * Foreground stroke for the bar lines, built from the constructor's fore colour; no setter
     * restyles it later.
     */
    private              Paint       _LinePaint                     = null; // 스케일 바 라인 브러시
    /**
     * Wider copy of the line paint in the background colour, drawn first so the foreground line
     * sits on an outline.
     */
    private              Paint       _LineHaloPaint                 = null; // 스케일 바 라인 브러시
    /**
     * Text size is 11 multiplied by _TextScale, so a scale of 2.0 gives 22.
     */
    private              Paint       _TextPaint                     = null; // 스케일 바 문자 브러시
    /**
     * Stroked copy of the text paint in the background colour, drawn under the filled text as an
     * outline.
     */
    private              Paint       _TextHaloPaint                 = null; // 스케일 바 문자 브러시
    private              String      _ScaleBarStyle                 = "Simple"; // 스케일 바 표시 스타일
    private              int         _ScaleBarColor               = Color.RED; // 스케일 바 전경색
    private              int         _ScaleBarBackColor             = Color.WHITE; // 스케일 바 배경색
    private              float        _TextScale                     = 1.0f;
    private              boolean    _ScaleBarVisible       	  = false; //스케일바가 표시 여부 결정
    /**
     * Recomputed on every draw as a quarter of the view width, rounded down to a multiple of 10.
     */
    private              int        _ScaleBarBaseLength		  = 50;	
    /**
     * Set to 4/7 of the base length on every draw; a rounded bar shorter than this is doubled.
     */
    private              int        _MinScaleBarBaseLength	  = 50;	
    private              SpatialTransform _ST                      = null; //지도 좌표계 -> WGS84 변환
    private              SpatialTransform _ST2                      = null; //WGS84 -> 지도 좌표계 변환
    private				 SpatialReferenceAuthorityFactory _SRAF	  = null;
    private              ISpatialReferenceInfo _SRInfo	 		  = null;
    /**
     * Bounds of the last drawn bar, updated in place by drawScaleBar.
     */
    private              Rect _Rect;
    
    /**
     * Colours and text scale are fixed into the paints here, and changing them needs a new
     * instance; visibility and style can change later through their setters.
     */
    public ScaleBarData(Resources resource, String style, int forecolor, int backcolor, float textscale, boolean visible){
    	_Resources = resource;
    	_ScaleBarStyle = style;
    	_ScaleBarColor = forecolor;
    	_ScaleBarBackColor = backcolor;
    	_ScaleBarVisible = visible;
    	_TextScale = textscale;
    	_Rect = new Rect();
    	
    	InitializePaint();
    	
    	if (_ST == null) {
    		_ST = new SpatialTransform();
    	}
    	if (_ST2 == null) {
    		_ST2 = new SpatialTransform();
    	}
    	
    	if (_SRAF == null) {
    		_SRAF = new SpatialReferenceAuthorityFactory();
    	}
    }
    
    /**
     * Each paint is created only while its field is still null. Each halo paint is made with the
     * Paint copy constructor, so it keeps anti-aliasing, text size, caps and joins, and only the
     * colour and stroke width are changed.
     */
    private void InitializePaint() {
        if (_TextPaint == null) 
        { 
            _TextPaint = new Paint(); 
            _TextPaint.setAntiAlias(true); 
            _TextPaint.setColor(_ScaleBarColor); 
            _TextPaint.setTextSize(11 * _TextScale);
            _TextPaint.setStyle(Paint.Style.FILL); 
            _TextPaint.setTextAlign(Paint.Align.LEFT); 
        } 
        if (_TextHaloPaint == null) 
        { 
        	_TextHaloPaint = new Paint(_TextPaint); 
        	_TextHaloPaint.setColor(_ScaleBarBackColor); 
        	_TextHaloPaint.setStyle(Paint.Style.STROKE); 
        	_TextHaloPaint.setStrokeWidth(3f); 
        } 
        if (_LinePaint == null) 
        { 
        	_LinePaint = new Paint(); 
        	_LinePaint.setColor(_ScaleBarColor); 
        	_LinePaint.setAntiAlias(true); 
        	_LinePaint.setStyle(Paint.Style.STROKE); 
        	_LinePaint.setStrokeCap(Paint.Cap.ROUND); 
        	_LinePaint.setStrokeJoin(Paint.Join.ROUND); 
        	_LinePaint.setStrokeWidth(2.0f); 
        } 
        if (_LineHaloPaint == null) 
        {
        	_LineHaloPaint = new Paint(_LinePaint);
        	_LineHaloPaint.setColor(_ScaleBarBackColor);
        	_LineHaloPaint.setStrokeWidth(4.0f);
        }
    }
    
    /**
     * Drops the references to the map-to-WGS84 transform and the factory. A Throwable from
     * super.finalize is printed, and an Exception is ignored.
     */
    @Override
    protected void finalize() { 
    	try { 
        	super.finalize(); 
        	if (_ST != null) {
        		_ST = null;
        	}
        	if (_SRAF != null) {
        		_SRAF = null;
        	}
        } 
        catch (Exception exc) { 
    		//nothing
        } 
    	catch(Throwable e) { 
    		e.printStackTrace(); 
    	}
    }
    
    /**
     * _ST is set to go from the map reference to WGS84 and _ST2 the other way. srinfo is cast to
     * ISpatialReference, so an object that does not implement it throws ClassCastException.
     */
    public void setSRInfo(ISpatialReferenceInfo srinfo) {
    	_SRInfo = srinfo;
    	if ((_ST != null) && (_SRAF != null)) {
    		_ST.setSourceSpatialReference((ISpatialReference)_SRInfo);
    		_ST.setTargetSpatialReference(_SRAF.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));    		
    	}
    	if ((_ST2 != null) && (_SRAF != null)) {
    		_ST2.setSourceSpatialReference(_SRAF.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
    		_ST2.setTargetSpatialReference((ISpatialReference)_SRInfo);
    	}
    }
    
    /**
     * Transforms pt in place, since callers read pt.X and pt.Y after the call. true runs _ST2
     * (WGS84 to map), and false runs _ST (map to WGS84), the direction drawScaleBar uses.
     */
    private void ConvertCoordinateFromWGS84(PointD pt, boolean isToMap) {
    	if (isToMap && (_ST != null) && (_SRAF != null)) {
    		_ST2.Forward(pt);
    	}
    	else if (!isToMap && (_ST != null) && (_SRAF != null)) {
    		_ST.Forward(pt);
    	}    	
    }

    public void setVisible(boolean visible) {
    	this._ScaleBarVisible = visible;
    }
    
    public boolean isVisible() {
    	return this._ScaleBarVisible;
    }
    
    public String getStyle() {
    	return _ScaleBarStyle;
    }
    
    public void setStyle(String style) {
    	_ScaleBarStyle = style;
    }
    
    /**
     * Returns the shared Rect itself, so a caller holding it sees the values from each later draw.
     */
    public Rect getRect() {
		return _Rect;
    }
    
    /**
     * Does nothing while hidden. left is the right end of the bar, which grows leftward from it;
     * top is the top of the drawing band. Example: a view width of 1080 gives 1080/4 = 270 pixels
     * and a minimum of 270*4/7 = 154, using integer division throughout.
     */
    public void drawScaleBar(Canvas canvas, float left, float top, IDisplayTransformation iDisplay) {
    	if (_ScaleBarVisible) {
        	int width = iDisplay.getViewWidth(); //표시장의 가로 길이(픽셀)
        	_ScaleBarBaseLength = (width / 4) / 10 * 10; //스케일 바의 픽셀 길이
        	_MinScaleBarBaseLength = _ScaleBarBaseLength * 4 / 7;

            double dMapScale = iDisplay.getMapScale();
            double dCenterX = iDisplay.getCenterX();
            double dCenterY = iDisplay.getCenterY();

            //좌우 길이를 구함
            double dLeftX = dCenterX - ((_ScaleBarBaseLength / 2) * dMapScale);
            double dRightX = dLeftX + (_ScaleBarBaseLength * dMapScale);

            
            PointD ptPoint1 = new PointD(dLeftX, dCenterY);
            ConvertCoordinateFromWGS84(ptPoint1, false);
            PointD ptPoint2 = new PointD(dRightX, dCenterY);
            ConvertCoordinateFromWGS84(ptPoint2, false);
            
            // Both points are WGS84 after the conversion, and the result is used as metres.
            double dLengthMeter = SpatialAdapter.GetSurfaceDistance(ptPoint1.X, ptPoint1.Y, 
            		ptPoint2.X, ptPoint2.Y);
            // 0.0254 metres per inch and 12 inches per foot.
            double dLengthFeet = (dLengthMeter / 0.0254) / 12;

            // Ground distance per screen pixel along the sampled span.
            double dScaleFactorMeter = dLengthMeter / _ScaleBarBaseLength;
            double dScaleFactorFeet = dLengthFeet / _ScaleBarBaseLength;
            String strScaleTextMetric = "";
            String strScaleTextImperial = "";
            int nPixelMeter = 0;
            int nPixelFeet = 0;
            Double dScaleLine;
            // nUnit is a step of 1, 100 or a power of ten from 1000 up to 1,000,000 that is not
            // above the length. nDigit truncates the length to a whole number of steps, and the
            // bar is resized to that rounded distance. Example: 3456 m over 270 px gives 12.8 m/px
            // and nUnit 1000, so round(3000/12.8) = 234 px and the label is round(2995.2/1000) = 3
            // plus the km unit.
            if (dLengthMeter >= 1) {
            	String strUnit = ""; //단위 기호
            	int zeroCount = 0; //0의 갯수
            	int nUnit = 0;
            	if (dLengthMeter >= 1000000) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_km);
            		zeroCount = 3;
            		nUnit = 1000000;
            	} 
            	else if (dLengthMeter >= 100000) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_km);
            		zeroCount = 2;
            		nUnit = 100000;
            	} 
            	else if (dLengthMeter >= 10000) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_km);
            		zeroCount = 1;
            		nUnit = 10000;
            	} 
            	else if (dLengthMeter >= 1000) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_km);
            		zeroCount = 0;
            		nUnit = 1000;
            	} 
            	else if (dLengthMeter >= 100) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_m);
            		zeroCount = 2;
            		nUnit = 100;
            	} 
            	else {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_m);
            		zeroCount = 0;
            		nUnit = 1;
            	}
            	// With nUnit 1 this keeps every whole metre, so 47.6 m becomes 47.
            	int nDigit = (int)(dLengthMeter / nUnit);
            	nPixelMeter = (int)Math.round(((double) nDigit * nUnit) / dScaleFactorMeter);
            	// Example: 1900 m over 270 px is 7.037 m/px; 1000 m would be 142 px, below 154, so
            	// it becomes 284 px, labelled 2. The doubled bar can be longer than the base
            	// length.
            	if (nPixelMeter < _MinScaleBarBaseLength) {
            		nPixelMeter = (int)(nPixelMeter * 2.0);
            	}
            	dScaleLine = nPixelMeter * dScaleFactorMeter;
            	
            	// The label counts steps of nUnit. zeroCount zeros then scale it into the unit, so
            	// 3 steps of 100000 read "300" in km.
            	strScaleTextMetric = String.format("%1$d", (int)Math.round(dScaleLine / nUnit));

            	for (int i = 0 ; i < zeroCount ; ++i) {
            		strScaleTextMetric += "0";
            	}
            	strScaleTextMetric += strUnit;
            }
            else {
            	String strUnit = ""; //단위 기호
            	strUnit = _Resources.getString(R.string.scalebar_unit_format_m);
            	nPixelMeter = (int) Math.round(dLengthMeter / dScaleFactorMeter);
            	dScaleLine = nPixelMeter * dScaleFactorMeter;
            	
            	strScaleTextMetric = String.format("%1$.3f", dScaleLine);
            	strScaleTextMetric += strUnit;
            }

            // 5280 feet per mile and 52800 per ten miles. From 100 to 5279 feet the step is 100,
            // so nDigit can have two digits, e.g. 3400 ft gives 34 and reads "3400".
            if (dLengthFeet >= 1) {
            	String strUnit = ""; //단위 기호
            	int zeroCount = 0; //0의 갯수
            	int nUnit = 0;
            	if (dLengthFeet >= 52800) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_mile);
            		zeroCount = 1;
            		nUnit = 52800;
            	} 
            	else if (dLengthFeet >= 5280) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_mile);
            		zeroCount = 0;
            		nUnit = 5280;
            	} 
            	else if (dLengthFeet >= 100) {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_feet);
            		zeroCount = 2;
            		nUnit = 100;
            	}
            	else {
            		strUnit = _Resources.getString(R.string.scalebar_unit_format_feet);
            		zeroCount = 0;
            		nUnit = 1;
            	}
            	int nDigit = (int)(dLengthFeet / nUnit);
            	nPixelFeet = (int)Math.round(((double) nDigit * nUnit) / dScaleFactorFeet);
                if (nPixelFeet < _MinScaleBarBaseLength) {
                	nPixelFeet = (int)(nPixelFeet * 2.0);
                }
            	dScaleLine = nPixelFeet * dScaleFactorFeet;
            	
            	strScaleTextImperial = String.format("%1$d", (int)Math.round(dScaleLine / nUnit));
            	
            	for (int i = 0 ; i < zeroCount ; ++i) {
            		strScaleTextImperial += "0";
            	}
            	strScaleTextImperial += strUnit;
            }
            else {
            	String strUnit = ""; //단위 기호
            	strUnit = _Resources.getString(R.string.scalebar_unit_format_feet);
            	nPixelFeet = (int) Math.round(dLengthFeet / dScaleFactorFeet);
            	dScaleLine = nPixelFeet * dScaleFactorFeet;
            	
            	strScaleTextImperial = String.format("%1$.3f", dScaleLine);
            	strScaleTextImperial += strUnit;
            }
            
            // 스케일 바는 left 좌표에서 왼쪽으로 긴 쪽 길이만큼 그린다
            int nLeftLine = 0;
            if (nPixelMeter > nPixelFeet) {
            	nLeftLine = (int) (left - nPixelMeter);
            }
            else {
            	nLeftLine = (int) (left - nPixelFeet);
            }
            
            // With equal lengths the else branch runs, nCenterLine equals left, and both end ticks
            // fall at left.
            int nCenterLine;
            if (nPixelMeter < nPixelFeet) {
            	nCenterLine = nLeftLine + nPixelMeter;
            }
            else {
            	nCenterLine = nLeftLine + nPixelFeet;
            }
            
            // Halo strokes are drawn in full before the foreground pass so the outlines never
            // cover the coloured lines. The end of the metric bar gets an upward tick (top+7 to
            // top+20), the end of the imperial bar a downward tick (top+20 to top+33), and the
            // shared left end a full tick.
            canvas.drawLine(nLeftLine, top + 20, left, top + 20, this._LineHaloPaint);
            canvas.drawLine(nLeftLine, top + 7, nLeftLine, top + 33, this._LineHaloPaint);
            if (nPixelMeter > nPixelFeet) {
            	canvas.drawLine(left, top + 7, left, top + 20, this._LineHaloPaint);
            	canvas.drawLine(nCenterLine, top + 20, nCenterLine, top + 33, this._LineHaloPaint);
            }
            else {
            	canvas.drawLine(nCenterLine, top + 7, nCenterLine, top + 20, this._LineHaloPaint);
            	canvas.drawLine(left, top + 20, left, top + 33, this._LineHaloPaint);
            }
            
            canvas.drawLine(nLeftLine, top + 20, left, top + 20, this._LinePaint);
            canvas.drawLine(nLeftLine, top + 7, nLeftLine, top + 33, this._LinePaint);
            if (nPixelMeter > nPixelFeet) {
            	canvas.drawLine(left, top + 7, left, top + 20, this._LinePaint);
            	canvas.drawLine(nCenterLine, top + 20, nCenterLine, top + 33, this._LinePaint);
            }
            else {
            	canvas.drawLine(nCenterLine, top + 7, nCenterLine, top + 20, this._LinePaint);
            	canvas.drawLine(left, top + 20, left, top + 33, this._LinePaint);
            }
            // The metric label is drawn above the line at baseline top+13 and the imperial label
            // below it at baseline top+42, each as an outline followed by the fill.
            canvas.drawText(strScaleTextMetric, nLeftLine + 5, top + 13, this._TextHaloPaint);
            canvas.drawText(strScaleTextMetric, nLeftLine + 5, top + 13, this._TextPaint);
            canvas.drawText(strScaleTextImperial, nLeftLine + 5, top + 42, this._TextHaloPaint);
            canvas.drawText(strScaleTextImperial, nLeftLine + 5, top + 42, this._TextPaint);
            
            // bottom is the imperial text baseline, so descenders in the lower label reach below
            // the Rect.
            _Rect.left = nLeftLine;
            _Rect.top = (int)top;
            _Rect.right = (int)left;
            _Rect.bottom = (int)(top + 42);
    		
		} //visible end 
    	
    }
}
