/*
 * An ImageButton that paints its own face: after the superclass draws, onDraw fills the canvas
 * with a stored color, strokes a dashed rounded rectangle inset from the edges and, if enabled, a
 * solid outer border. The color setters edit the two stored paints and call invalidate so the next
 * draw shows the change.
 */
package com.galvavik.asd.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class OwnerDrawButton  extends ImageButton{
	int _BackgroundColor = Color.WHITE;
	
	Paint _Line=null;
	Paint _Border = null;
	
	int _width;
	int _height;

	Boolean _ShowBorder = true;
	
    public OwnerDrawButton(Context context) {  
        this(context, null);  
    }  
  
    public OwnerDrawButton(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public OwnerDrawButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); 
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
            }
        }
        initOwnerDrawView();
    }  
    
    /**
     * Each paint is created only when still null, so repeated calls keep existing colors; the dash
     * pattern is 5 px on, 5 px off with phase 1.
     */
    private void initOwnerDrawView(){
    	if(_Line == null){
        	_Line = new Paint();    
        	  DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 1);    
            _Line.setPathEffect(dashPath); 
            _Line.setColor(Color.argb(127, 64, 64, 255));
            _Line.setAntiAlias(true); // Enable the anti aliased drawing  
            _Line.setStyle(Paint.Style.STROKE); // Enable the stroke style  
            _Line.setStrokeWidth(3); // Set the default stroke width  
    	}
        
        if(_Border == null)
        {
        	_Border = new Paint();
        	_Border.setColor(Color.DKGRAY);
        	_Border.setAntiAlias(true); // Enable the anti aliased drawing  
        	_Border.setStyle(Paint.Style.STROKE); // Enable the stroke style  
        	_Border.setStrokeWidth(3);
        }
    }
    
    @Override
    public void setBackgroundColor(int color){
    	_BackgroundColor = color;
    	this.invalidate();
    }
    
    public int getBackgroundColor(){
    	return _BackgroundColor;
    }

    public void setBorderColor(int color){
    	_Border.setColor(color);
    	this.invalidate();
    }
    
    public int getBorderColor(){
    	return _Border.getColor();
    }

    public void setColor(int color){
    	_Line.setColor(color);
    	this.invalidate();
    }
    
    public int getColor(){
    	return _Line.getColor();
    }
  
    @Override  
    protected void onDraw(Canvas canvas) {
  	
    	super.onDraw(canvas);

	   _width = getWidth();
	   _height= getHeight();
	  
		// Skips drawing until layout has given the view a size.
		if(_width>0&&_height>0)
		{
			// Drawn after super.onDraw, so an opaque color covers what the superclass painted.
			canvas.drawColor(_BackgroundColor);

			// Inset 10 px per side: a 100x40 view gets a rectangle from (10,10) to (90,30).
			RectF rectF = new RectF(10,10,_width-10, _height-10);
			canvas.drawRoundRect(rectF,5,5,_Line);
			if(_ShowBorder)
			  canvas.drawRect(0, 0, _width-1, _height-1, _Border);
	    }
    }
    
    public Boolean getShowBorder() {
  		return _ShowBorder;
  	}

  	public void setShowBorder(Boolean _showBorder) {
  		this._ShowBorder = _showBorder;
  		this.invalidate();
  	}
  }
