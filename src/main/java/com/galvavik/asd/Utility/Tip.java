/*
 * Draws a rounded box of text lines on an Android canvas, placed either at a screen point or under
 * or over a map envelope that is reprojected through the display transformation on every draw. The
 * showText overloads store a copy of the text and choose the mode. Draw then sends map tips
 * through DrawOnDeviceByMap, which computes _X, _Y and _Align, and both modes end in DrawOnDevice.
 * DrawOnDevice wraps long lines, clamps the box inside the container from setParentBoundary,
 * paints it and records _Rectangle for hitTest and getHeight. Call setParentBoundary before the
 * showText overloads that take no coordinates, because they read the container centre.
 */
package com.galvavik.asd.Utility;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;

public class Tip {
	
	private Paint _Background;
	private Paint _RectanglePaint;
	private RectF _Rectangle;
	private boolean _Visible = false;
	/**
	 * True means the position comes from _Envelope on each draw; false means _X and _Y were given
	 * directly.
	 */
	private boolean _ShowByMap = true;
	private SimpleEnvelope _Envelope = null;
	private RectF _ContainerRect = null;
	/**
	 * Added to the container's top edge when the box is clamped, keeping the box at least this far
	 * below the top.
	 */
	private float _OffsetY = 0;
	private float _X = 0;
	private float _Y = 0;
	/**
	 * Top or Bottom moves _Y so the box sits above or below the anchor; Center leaves _Y as the
	 * box's top text position.
	 */
	private int _Align = ButtonsAlignment.Center;
	private Paint.Align _TextAlign = Align.CENTER;
	private Paint _TextSymbol = null;
	private Paint _TextOutlineSymbol = null;
	private float _TextScale = 1.0f;
	/**
	 * The paints use _TextSize * _TextScale, so both setters recompute that product.
	 */
	private float _TextSize = 12.0f;
	private ArrayList<String> _Text = null;
	
	
	public Tip()
	{
		Initialize();
	}
	
	/**
	 * Both rectangles start empty, so the container centre is (0,0) until setParentBoundary runs.
	 */
	private void Initialize()
	{
		InitializePaint();
		
		_X = _Y = 0;
		_Envelope = null;
		_Visible = false;
		_Rectangle = new RectF();
		_ContainerRect = new RectF();
	}
	
	/**
	 * The black outline paint, stroked 4 wide, is drawn under the white fill paint to give
	 * outlined text.
	 */
	private void InitializePaint()
	{
		if( _Background == null )
		{	
			_Background = new Paint();
			_Background.setColor(0xCC333333);
			_Background.setAntiAlias(true);
			_Background.setStyle(Style.FILL);
		}
		
		if( _RectanglePaint == null )
		{
			_RectanglePaint = new Paint();
			_RectanglePaint.setColor( Color.WHITE );
			_RectanglePaint.setAntiAlias(true);
			_RectanglePaint.setStyle(Style.STROKE);
			_RectanglePaint.setStrokeWidth(3);
		}
		
		if( _TextSymbol == null )
		{
			_TextSymbol = new Paint();
			_TextSymbol.setAntiAlias( true );
			_TextSymbol.setColor( Color.WHITE );
			_TextSymbol.setTextSize( _TextSize * _TextScale );
			_TextSymbol.setStyle( Style.FILL );
		    _TextSymbol.setTextAlign( Align.CENTER );
		}
		
		if( _TextOutlineSymbol == null )
		{
			_TextOutlineSymbol = new Paint();
			_TextOutlineSymbol.setAntiAlias( true );
			_TextOutlineSymbol.setColor( Color.BLACK );
			_TextOutlineSymbol.setTextSize( _TextSize * _TextScale );
			_TextOutlineSymbol.setStyle( Style.STROKE );
			_TextOutlineSymbol.setStrokeWidth( 4 );
			_TextOutlineSymbol.setTextAlign( Align.CENTER );
		}
	}
	
	public float getHeight()
	{
		// _Rectangle is replaced on every DrawOnDevice, so this is the height of the last drawn
		// box.
		return _Rectangle != null ? _Rectangle.height() : -1;
	}
	
	public boolean isMapTip()
	{
		return _ShowByMap;
	}
	
	public boolean isVisible()
	{
		return _Visible;
	}
	
	public void setVisible( boolean visible )
	{
		_Visible = visible;
	}
	
	public void setTextSize( float size )
	{
		_TextSize = size;
		// Both paints are updated together so the outline and the fill stay the same size.
		_TextOutlineSymbol.setTextSize( _TextSize * _TextScale );
		_TextSymbol.setTextSize( _TextSize * _TextScale );
	}
	
	public void setTextScale( float scale )
	{
		_TextScale = scale;
		_TextOutlineSymbol.setTextSize( _TextSize * _TextScale );
		_TextSymbol.setTextSize( _TextSize * _TextScale );
	}
	
	public void showText( String strText )
	{
		ArrayList<String> text = new ArrayList<String>();
		text.add( strText );
		showText( text, _ContainerRect.centerX(), _ContainerRect.centerY() );
	}
	
	public void showText( ArrayList<String> text )
	{
		showText( text,Align.CENTER );
	}
	
	public void showText( ArrayList<String> text, Paint.Align align )
	{
		showText( text, _ContainerRect.centerX(), _ContainerRect.centerY(), align );
	}
	
	public void showText( ArrayList<String> text, float X, float Y )
	{
		showText( text, X, Y,Align.CENTER );
	}
	
	/**
	 * _Text is always a clone, so clearText empties only the previous copy, never a caller's list;
	 * _Align is reset so a Top or Bottom from map mode does not shift a fixed point.
	 */
	public void showText( ArrayList<String> text, float X, float Y, Paint.Align align )
	{
		_ShowByMap = false;
		
		clearText();
		
		_X = X;
		_Y = Y;
		_Text =(ArrayList<String>) text.clone();
		_Visible = true;
		_Align = ButtonsAlignment.Center;
		_TextAlign = align;
	}
	
	public void showText( ArrayList<String> text, SimpleEnvelope envelope )
	{
		showText( text, envelope, Align.CENTER );
	}
	
	/**
	 * _Align is not set here because DrawOnDeviceByMap sets it on every draw.
	 */
	public void showText( ArrayList<String> text, SimpleEnvelope envelope, Paint.Align align )
	{
		_ShowByMap = true;
		
		clearText();
		
		_Envelope = envelope;
		_Text = (ArrayList<String>) text.clone();
		_Visible = true;
		_TextAlign = align;
	}
	
	public void clearText()
	{
		if( _Text != null )
		{
			_Text.clear();
			_Text = null;
		}
		_Visible = false;
	}
	
	public void setParentBoundary( float x, float y, float width, float height )
	{
		// Stored as left, top, right, bottom; for example x=0, y=50, width=480, height=800 gives
		// (0, 50, 480, 850).
		_ContainerRect = new RectF( x, y, x + width, y + height );
	}
	
	public void setOffsetY( float Y )
	{
		_OffsetY = Y;
	}
	
	/**
	 * Grows a prefix one character at a time until its measured width reaches width, then adds the
	 * prefix minus its last character as one line and the rest, led by two spaces, as a second
	 * line. It breaks at most once and returns 1 or 2. Example: about 10 px per character, width
	 * 100, 15 characters gives 9 characters, then "  " plus 6.
	 */
	private int SplitTextToLines( String text, ArrayList<String> drawed, Paint symbol, float width )
	{
		int nCount = 0;
		Rect bounds = new Rect();
		String strRest = text;
		boolean bKeep = true;
		
		int nKeep = 1;
		while( bKeep )
		{
			symbol.getTextBounds( strRest, 0 , nKeep, bounds );
			if( bounds.width() < width )
			{
				if( nKeep < strRest.length() )
					nKeep++;
				else
					bKeep = false;
			}
			else
			{
				drawed.add( strRest.substring( 0, nKeep - 1 ) );
				nCount++;
				strRest = "  " + strRest.substring( nKeep - 1 );
				nKeep = 1;
				bKeep = false;
			}
		}
		drawed.add( strRest );
		nCount++;
		return nCount;
	}
	
	private void DrawOnDevice( Canvas canvas )
	{
		final float offset = 10;
		final float round = 5;
		float maxWidth = 0;
		float allHeight = 0;
		Paint.FontMetrics fm = _TextOutlineSymbol.getFontMetrics();
		// Line height is descent minus top of the outline paint, rounded up.
		float oneHeight = (float)Math.ceil( fm.descent - fm.top );
		
		// Container width minus padding (offset + round) on both sides and one more offset; a 480
		// px container gives 480 - 30 - 10 = 440.
		float validWidth = _ContainerRect.width() - ( offset + round ) * 2 - offset;
		
		ArrayList<String> textDrawed = new ArrayList<String>();
		for( String strText : _Text )
		{
			Rect bounds = new Rect();
			_TextSymbol.getTextBounds( strText, 0, strText.length(), bounds );
			int nLines = 1;
			
			// A too-wide line is wrapped, and the box then takes the full valid width.
			if( bounds.width() >= validWidth )
			{
				nLines = SplitTextToLines( strText, textDrawed, _TextSymbol, validWidth );
				maxWidth = validWidth;
			}
			else
			{
				textDrawed.add( strText );
				if( bounds.width() > maxWidth )
					maxWidth = bounds.width();
			}
			
			allHeight += nLines * oneHeight;
		}
		
		// Horizontal clamp that writes back into _X. Example: container left 0, maxWidth 100, _X
		// 40 gives 40-50-5-10 = -25 <= 0, so _X becomes 50+5+10+0+1 = 66.
		if( _X - maxWidth / 2 - round - offset <= _ContainerRect.left )
			_X = maxWidth / 2 + round + offset + _ContainerRect.left + 1;
		
		if( _X + maxWidth / 2 + round + offset >= _ContainerRect.right )
			_X = _ContainerRect.right - maxWidth / 2 - round - offset - 1;
		
		// Top lifts the box by one line plus padding so it ends above the anchor; Bottom drops it
		// one line below.
		if( _Align == ButtonsAlignment.Top )
			_Y = _Y - oneHeight - 2 * offset - round ;
		else if( _Align == ButtonsAlignment.Bottom )
			_Y = _Y + oneHeight + round;
		
		// The bottom clamp runs after this one, so it wins when the box is taller than the
		// container.
		if( _Y - round - offset <= _OffsetY + _ContainerRect.top )
			_Y = round + offset + _OffsetY + _ContainerRect.top + 1;
		
		if( _Y + allHeight + round + offset >= _ContainerRect.bottom )
			_Y = _ContainerRect.bottom - allHeight - round - offset - 1;
		
		// The box surrounds the text block with round+offset padding and is kept for hitTest.
		_Rectangle = new RectF( _X - maxWidth / 2 - round - offset, _Y  - round - offset,
			       				_X + maxWidth / 2 + round + offset, _Y + allHeight + round + offset );
		
		if( _Rectangle != null )
		{
			canvas.drawRoundRect( _Rectangle,round, round, _Background );
			canvas.drawRoundRect( _Rectangle,round, round, _RectanglePaint );
			
			// allHeight is reused as the first baseline's distance from the box top, half a line
			// below the padding.
			allHeight = oneHeight / 2 + round + offset - 1;
			
			if( _TextAlign == Align.CENTER )
			{
				// Alignment is set on both paints on each draw because the same paints serve every
				// alignment; the outline is drawn first so the fill lies on top.
				_TextOutlineSymbol.setTextAlign( Align.CENTER );
				_TextSymbol.setTextAlign( Align.CENTER );
				for( String strText : textDrawed )
				{
					canvas.drawText( strText, 
							(_Rectangle.left + _Rectangle.right) / 2, 
							_Rectangle.top + allHeight, 
							_TextOutlineSymbol );
		
					canvas.drawText( strText, 
							(_Rectangle.left + _Rectangle.right) / 2, 
							_Rectangle.top + allHeight, 
							_TextSymbol );
					
					allHeight += oneHeight;
				}
			}
			else if( _TextAlign == Align.LEFT )
			{
				_TextOutlineSymbol.setTextAlign( Align.LEFT );
				_TextSymbol.setTextAlign( Align.LEFT );
				for( String strText : textDrawed )
				{
					// Left-aligned text starts 2*round inside the box edge, and right-aligned text
					// ends the same distance inside.
					canvas.drawText( strText, 
							_Rectangle.left + 2 * round, 
							_Rectangle.top + allHeight, 
							_TextOutlineSymbol );
		
					canvas.drawText( strText, 
							_Rectangle.left + 2 * round,  
							_Rectangle.top + allHeight, 
							_TextSymbol );
					
					allHeight += oneHeight;
				}
			}
			else if( _TextAlign == Align.RIGHT ) 
			{
				_TextOutlineSymbol.setTextAlign( Align.RIGHT );
				_TextSymbol.setTextAlign( Align.RIGHT );
				for( String strText : textDrawed )
				{
					canvas.drawText( strText, 
							_Rectangle.right - 2 * round, 
							_Rectangle.top + allHeight, 
							_TextOutlineSymbol );
		
					canvas.drawText( strText, 
							_Rectangle.right - 2 * round, 
							_Rectangle.top + allHeight, 
							_TextSymbol );
					
					allHeight += oneHeight;
				}	
			}
		}
	}
	
	private void DrawOnDeviceByMap( IDisplay display, Canvas canvas )
	{
		boolean _intersect = true;
		IEnvelope _env = display.getDisplayTransformation().getEnvelope();
		// The first test compares the envelope with the visible map extent in map coordinates,
		// skipping projection when they do not overlap.
		if(_Envelope.getMinX()>_env.getMaxX()||_Envelope.getMaxX()<_env.getMinX()||_Envelope.getMinY()>_env.getMaxY()||_Envelope.getMaxY()<_env.getMinY())
		{
			_intersect = false;
		}
		if(_intersect)
		{
			IDisplayTransformation iDT=display.getDisplayTransformation();
			// The upper-left pixel comes from (minX, maxY) because screen y grows downward.
			Point upperLeft = iDT.FromMapPoint(_Envelope.getMinX(), _Envelope.getMaxY());
			Point lowerRight = iDT.FromMapPoint(_Envelope.getMaxX(), _Envelope.getMinY());
			
			_intersect = true;
			// The second test repeats the overlap check in pixels against the container.
			if( upperLeft.getX() >= _ContainerRect.right || lowerRight.getX() <= _ContainerRect.left ||
					upperLeft.getY() >= _ContainerRect.bottom || lowerRight.getY() <= _ContainerRect.top )
				_intersect = false;
			
			if( _intersect )
			{
				_X = ( upperLeft.getX() + lowerRight.getX() ) / 2;
				_Align = ButtonsAlignment.Center;
				
				// The box goes below the envelope's lower edge if that edge is on screen,
				// otherwise above its upper edge; if neither edge is, _Y keeps its previous value
				// with Center alignment.
				if( lowerRight.getY() > _ContainerRect.top && lowerRight.getY() < _ContainerRect.bottom )
				{
					_Y = lowerRight.getY();
					_Align = ButtonsAlignment.Bottom;
				}
				else if( upperLeft.getY() > _ContainerRect.top && upperLeft.getY() < _ContainerRect.bottom )
				{
					_Y = upperLeft.getY();
					_Align = ButtonsAlignment.Top;
				}
				
				DrawOnDevice( canvas );
			}
		}
	}
	
    public void Draw( IDisplay display, Canvas canvas )
    {
    	// A hidden tip draws nothing, and a map tip whose envelope is off screen draws nothing
    	// either.
    	if( _Visible )
    	{
    		if( _ShowByMap )
    			DrawOnDeviceByMap( display, canvas );
    		else
    			DrawOnDevice( canvas );
    	}
    }
    
	public boolean hitTest( float x, float y )
	{
		boolean bHit = false;
		
		// Tests against the box from the most recent draw, with the edges counted as inside.
		if( _Visible && x >= _Rectangle.left && x <= _Rectangle.right && y >= _Rectangle.top && y <= _Rectangle.bottom )
		{
			bHit = true;
		}
		
		return bHit;
	}
}
