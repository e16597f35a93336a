/*
 * Draws a compass bitmap, rotated to the current heading about the view's centre, with a rounded
 * box above it that shows the heading in whole degrees. Every style setter, and setVisible, sets
 * firstDraw to true. onDraw draws nothing while firstDraw is true, so nothing appears after any
 * setter until update() or updateDirection() clears the flag and invalidates. The view starts
 * INVISIBLE, and onDraw also returns early unless setVisible(true) was called. direction is
 * static, so every instance shares one heading.
 */
package com.galvavik.asd.Compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CompassDashView extends View 
{
	private Bitmap	bmpCompass		= null;
	private RectF   _Rectangle;
	private float   x = 0;
	private float   y = 0;
	/**
	 * Heading in degrees; onDraw negates it to rotate the canvas and rounds it for the label.
	 */
	private static float direction = 0.0f;
	private boolean firstDraw;
	
	// 是否显示东南西北罗盘
	private boolean _CompassDashVisible = false;
	
	// 相对文字对齐位置 Align.CENTER或者Align.LEFT
	private Align   _TextAlign = Align.CENTER;
	// 是否显示文字
	private boolean _DirectionTextVisible = true;
	// 文字颜色
	private int		_DirectionTextColor = Color.RED;
	// 文字矩形背景颜色
	private int		_DirectionRectColor = Color.WHITE;
	// 文字矩形背景轮廓颜色
	private int		_DirectionRectOutlineColor = Color.WHITE;
	// 文字矩形4个圆角半径大小
	private float	_DirectionRectRound = 5;

	public CompassDashView(Context context)
	{
		super(context);
		init();
	}

	public CompassDashView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CompassDashView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public void setCompassDashBitmap(Bitmap bmp)
	{
		// bmp must be non-null. x and y are half the bitmap size by integer division, so a 101x60
		// bitmap gives 50 and 30; onDraw uses them to centre the bitmap and to place the text box
		// above it.
		bmpCompass = bmp;
        // 计算绘制位图的中心位置
        x = bmpCompass.getWidth() / 2;
        y = bmpCompass.getHeight() / 2;
		
        // Suppresses drawing until update() or updateDirection() runs.
        firstDraw = true;
	}
	
	public void setVisible(boolean bVisible)
	{
		_CompassDashVisible = bVisible;
	
		if(bVisible)
			this.setVisibility(VISIBLE);
		else
			this.setVisibility(INVISIBLE);
		
		firstDraw = true;
	}
	
	public boolean isVisible()
	{
		return _CompassDashVisible;
	}
	
	// 设置方向文字是否显示
	public void setDirectionTextVisible(boolean bShow)
	{
		_DirectionTextVisible = bShow;
		
		firstDraw = true;
	}
	
	// 返回方向文字是否显示
	public boolean isDirectionTextVisible()
	{
		return _DirectionTextVisible;
	}
	
	private float	_TextSize	= 16;
	private float	_TextScale 	= 1.0f;
	
	// 设置方向文字字体大小
	public void setTextSize(float fontSize)
	{
		_TextSize = fontSize;
		// The paint size is the product of size and scale, e.g. 16 * 1.5 = 24.
		_TextSymbol.setTextSize(_TextSize*_TextScale);
		
		firstDraw = true;
	}
	
	// 设置方向文字字体缩放比例 默认是1,代表100%
	public void setTextScale(float scale)
	{
		_TextScale = scale;
		_TextSymbol.setTextSize(_TextSize*_TextScale);

		firstDraw = true;
	}

	// 设置方向文字颜色
	public void setDirectionTextColor(int color)
	{
		_DirectionTextColor = color;
		_TextSymbol.setColor(_DirectionTextColor);		

        firstDraw = true;
	}
	
	// 设置方向文字矩形背景4个圆角半径大小
	public void setDirectionRectRoundSize(float round)
	{
		_DirectionRectRound = round;

		firstDraw = true;
	}
	
	// 设置方向文字矩形背景颜色
	public void setDirectionRectColor(int color)
	{
		_DirectionRectColor = color;
		_RectanglePaint.setColor(_DirectionRectColor);

        firstDraw = true;
	}
	
	// 设置方向文字矩形背景轮廓颜色
	public void setDirectionRectOutlineColor(int color)
	{
		_DirectionRectOutlineColor = color;
		_RectangleOutlinePaint.setColor(_DirectionRectOutlineColor);

        firstDraw = true;
	}
	
	// 画笔对象
	private Paint		paint				= null;
	private Paint		_RectangleOutlinePaint;
	private Paint		_RectanglePaint;
	private Paint 		_TextSymbol			= null;
	
    private void init() 
    {
        _Rectangle = new RectF();

        initPaint();
        
        // Hidden until setVisible(true) is called.
        setVisibility(INVISIBLE);
    }

	private void initPaint()
	{
		 // 创建画笔对象
        if(paint == null)
        	paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        if(_RectanglePaint == null)
        {
	        _RectanglePaint = new Paint();        
	        _RectanglePaint.setColor(0xff734517);
	        _RectanglePaint.setAntiAlias(true);
	        _RectanglePaint.setStyle(Paint.Style.FILL);
        }
        
        if(_RectangleOutlinePaint == null)
        {
	        _RectangleOutlinePaint = new Paint();        
	        _RectangleOutlinePaint.setColor(0xcc333333);
	        _RectangleOutlinePaint.setAntiAlias(true);
	        _RectangleOutlinePaint.setStyle(Paint.Style.STROKE);
	        _RectangleOutlinePaint.setStrokeWidth(3);
        }

        // 创建一个新的画笔，用于绘制方向文字
        if(_TextSymbol == null)
        {
        	_TextSymbol = new Paint();
        	_TextSymbol.setAntiAlias(true);
        	_TextSymbol.setColor(Color.WHITE);
        	_TextSymbol.setTextSize(_TextSize*_TextScale);
        	_TextSymbol.setStyle(Paint.Style.FILL);
        	_TextSymbol.setTextAlign(Paint.Align.CENTER);
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Takes the spec sizes whatever their mode, so wrap_content gets the full size the parent
		// offers.
		setMeasuredDimension(widthSize, heightSize);
	}	
	
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	if (_CompassDashVisible == false)
    		return;
    	
    	// 获得绘制该控件的画布中央
        int cxCompass = this.getMeasuredWidth() / 2;
        int cyCompass = this.getMeasuredHeight() / 2;
    	
    	// Only drawn after update() or updateDirection() has cleared the flag.
    	if(firstDraw == false)
    	{
    		if (bmpCompass != null) 
    		{
    			// 保存画布
    			canvas.save();
    			// 根据方向旋转角度，旋转画布
    			canvas.rotate(-direction, cxCompass, cyCompass);
    			// 绘制指向位图
    			canvas.drawBitmap(bmpCompass, cxCompass - x, cyCompass - y,
    					paint);
    			// 恢复画布
    			canvas.restore();
    		}
    		
        	// 计算文字高度
            Paint.FontMetrics fm = _TextSymbol.getFontMetrics();
            // Line height from the font's top to its descent, rounded up to whole pixels.
            float height = (float) Math.ceil(fm.descent - fm.top);
            
            // 字体居中显示
            String strText = " " + String.valueOf((int)Math.round(direction)) + "\u00B0" + " ";
            _TextSymbol.setTextAlign(Align.CENTER);
            Rect strRectText = new Rect();
            _TextSymbol.getTextBounds(strText, 0, strText.length(), strRectText);        
            
            // pos_y is the box's vertical centre. With cy=200, y=50, height=20 and radius 5, pos_y
            // is 125 and the box spans 110 to 140, ending height/2 above the bitmap's top edge at
            // 150.
            float pos_y = (float)cyCompass - y - height - _DirectionRectRound;

            // 绘制矩形背景
            _Rectangle = new RectF(cxCompass-strRectText.width()/2-_DirectionRectRound, pos_y-height/2-_DirectionRectRound, cxCompass+strRectText.width()/2+_DirectionRectRound, pos_y+height/2+_DirectionRectRound);
        	if(_Rectangle != null && _DirectionTextVisible)
        	{
        		// 绘制文字背景轮廓
        		canvas.drawRoundRect(_Rectangle, _DirectionRectRound, _DirectionRectRound, _RectangleOutlinePaint);
        		// 绘制文字背景
        		canvas.drawRoundRect(_Rectangle, _DirectionRectRound, _DirectionRectRound, _RectanglePaint);

        		// 绘制Direction文字
        		canvas.drawText(strText, cxCompass, pos_y + _DirectionRectRound + (height - strRectText.height())/2, _TextSymbol);
        	}
    	}
    }
    
	// 刷新罗盘
	public void update()
	{
		// Clears the suppression set by the setters and requests a redraw with the current
		// heading.
		firstDraw = false;
		invalidate();
	}
	
	// 更新方向
	public void updateDirection(float collectDirection)
	{
		firstDraw = false;
		direction = collectDirection;
		invalidate();
	}
}
