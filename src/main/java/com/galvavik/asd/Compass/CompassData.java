/*
 * Holds one glyph from a font asset, used as a compass symbol, with a fill paint and an optional
 * outline paint. CreateSymbol must run before drawCompass: it builds both paints at 32 times the
 * scale and measures the glyph into _Rect. drawCompass records where it drew, and hitTest tests
 * points against that position and the measured size. Each paint is built on the first
 * CreateSymbol call only, so later calls update _TextScale and re-measure but keep the original
 * text size.
 */
package com.galvavik.asd.Compass;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;

public class CompassData 
{
	// 罗盘字体
	private Typeface	_CompassTypeface	= null;
	// 罗盘轮廓符号画笔
	private Paint		_CompassOutlineSymbol	= null;
	// 罗盘画笔
	private Paint		_CompassSymbol		= null;	
	// 罗盘符号
	private String		_CompassCharCode	= "2"; 
	// 罗盘符号模框
	private Rect		_Rect;	
	// 罗盘前景颜色
	private int 		_CompassColor		= android.graphics.Color.RED;
	// 罗盘背景轮廓颜色
	private int			_CompassBackColor	= android.graphics.Color.WHITE;
	// 罗盘符号缩放默认为1， 表示100%
	private float		_TextScale		    = 1;
	// 罗盘符号是否可见
	private boolean 	_CompassVisible		= false;
	// 罗盘符号是否显示轮廓
	private boolean 	_Outline			= false;
    // 绘制符号X位置
    private float    _OffsetX = 0;
    // 绘制符号Y位置
    private float    _OffsetY = 0;

	// 构造函数
	public CompassData(AssetManager mgr, String charCodeFile, String charCode, int Color, boolean bVisible)
	{
		// Loads the typeface from the asset path in the given AssetManager.
		if(_CompassTypeface == null)
			_CompassTypeface = Typeface.createFromAsset(mgr, charCodeFile);

		_CompassCharCode = charCode; 
		_CompassVisible	= bVisible;
		_CompassColor	= Color;		
		_Rect = new Rect();
	}
	
    public boolean CreateSymbol(float TextScale) 
    {
    	boolean bRc = false;
    	
    	_TextScale = TextScale;
    	
    	// Built only on the first call; a later call with another scale does not resize this
    	// paint.
    	if(_CompassOutlineSymbol == null)
    	{
	        // 创建一个新的画笔，用于绘制符号
	        _CompassOutlineSymbol = new Paint();
	        if(_CompassOutlineSymbol != null)
	        {
	        	if(_CompassTypeface != null)
	        		_CompassOutlineSymbol.setTypeface(_CompassTypeface);
	        	_CompassOutlineSymbol.setAntiAlias(true);
	        	_CompassOutlineSymbol.setColor(_CompassBackColor);
	        	// Text size is 32 * scale, e.g. 48 px at scale 1.5.
	        	_CompassOutlineSymbol.setTextSize(32*_TextScale);
	        	_CompassOutlineSymbol.setStyle(Paint.Style.STROKE);
	        	_CompassOutlineSymbol.setStrokeWidth(2);
	        	_CompassOutlineSymbol.setTextAlign(Align.LEFT);
	        }
    	}
        
    	if(_CompassSymbol == null)
    	{
    		// 创建一个新的画笔，用于绘制符号
    		_CompassSymbol = new Paint();
    		if(_CompassSymbol != null)
    		{
    			if(_CompassTypeface != null)
    				_CompassSymbol.setTypeface(_CompassTypeface);
    			_CompassSymbol.setAntiAlias(true);
    			_CompassSymbol.setColor(_CompassColor);
    			_CompassSymbol.setTextSize(32*_TextScale);
    			_CompassSymbol.setStyle(Paint.Style.FILL);
    			_CompassSymbol.setTextAlign(Align.LEFT);
    		}
    	}

        if(_CompassOutlineSymbol != null && _CompassSymbol != null)
        {
        	// Bounds are relative to the left baseline origin; hitTest uses only their width and
        	// height.
        	_CompassSymbol.getTextBounds(_CompassCharCode, 0, _CompassCharCode.length(), _Rect);
        	bRc = true;
        }
        
        return bRc;
    }	
	
    public void setColor(int Color)
    {
    	// Before CreateSymbol only the field changes, and the paint picks it up when it is built.
    	_CompassColor = Color;
    	
    	if(_CompassSymbol != null)
    	{
    		_CompassSymbol.setColor(_CompassColor);
    	}
    }
    
    public void setOutlineColor(int Color)
    {
    	_CompassBackColor = Color;
    	
    	if(_CompassOutlineSymbol != null)
    	{
    		_CompassOutlineSymbol.setColor(_CompassBackColor);
    	}
    }
    
    public boolean isCompassVisible()
    {
    	return _CompassVisible;
    }
    
    public void setCompassVisible(boolean bVisible)
    {
    	_CompassVisible = bVisible;
    }

    public boolean isCompassOutline()
    {
    	return _Outline;
    }
    
    public void setCompassOutline(boolean bOutline)
    {
    	_Outline = bOutline;
    }
    
    public Paint getSymbol()
    {
    	return _CompassSymbol;
    }
    
    public String getCharCode()
    {
    	return _CompassCharCode;
    }

    public Rect getRect()
    {
    	return _Rect;
    }
    
    public float getOffsetX()
    {
    	return _OffsetX;
    }
    
    public float getOffsetY()
    {
    	return _OffsetY;
    }
    
    public void drawCompass(Canvas canvas, float Offset_x, float Offset_y)
    {
    	// The offsets are the left baseline origin, since the paints align LEFT; they are stored
    	// even when the symbol is hidden, so hitTest uses the last position.
    	_OffsetX = Offset_x;
    	_OffsetY = Offset_y;
    	
    	if(_CompassVisible)
    	{
    		// The outline stroke goes down first and the fill is drawn over it.
    		if(_Outline)
    			canvas.drawText(_CompassCharCode, Offset_x, Offset_y, _CompassOutlineSymbol);
    		
    		canvas.drawText(_CompassCharCode, Offset_x, Offset_y, _CompassSymbol);
    	}
    }
    
    // 测试点是否在罗盘符号内
	public boolean hitTest(float x, float y)
	{
		if (_CompassVisible == true)
		{
			// The box runs right from the offset by the width and up from the baseline by the
			// height. For an offset of (10,50) and a 20x30 rect, x must be in 10..30 and y in
			// 20..50.
			if((x >= _OffsetX && x <= _OffsetX + _Rect.width()) && (y <= _OffsetY && y >= _OffsetY - _Rect.height()))
				return true;
		}
		
		return false;
	}
}
