/*
 * Holds a second, inner TextView that does the visible work: the overridden text size, visibility
 * and scroll-bar style calls go to it, and showText positions it through left and top margins of
 * its RelativeLayout parameters. The inner view is not added to any parent here and is reached
 * through getTextView. The envelope overload turns map coordinates into device pixels and puts the
 * text's top-left corner at the envelope's center.
 */
package com.galvavik.asd.View;

import android.content.Context;
import android.graphics.Point;
import android.text.method.ScrollingMovementMethod;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;

public class TipTextView extends TextView {
	private TextView _TextView = null;		// Text View
	private float _TextScale = 1.0f;
	private float _TextSize = 12.0f;
	
	public TipTextView(Context context) {
		super(context);
		
		_TextView = new TextView(context);
		
		RelativeLayout.LayoutParams para; 
		para = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		_TextView.setLayoutParams(para);
		
		// 不设置成单行，允许多行显示
		this.enableSingleLine(false);
		// 设置文本滚动模式，最多显示3行
		this.enableScrollBar(3);
	}
	
	@Override
	public void setScrollBarStyle(int style) {
		_TextView.setScrollBarStyle(style);
	}
	
	/**
	 * 可滚动显示，最多显示maxLines行
	 */
	public void enableScrollBar(int maxLines) {
		_TextView.setMovementMethod(ScrollingMovementMethod.getInstance());
	    _TextView.setMaxLines(maxLines);
	}
	
	/**
	 * 仅显示1行
	 */
	public void disableScrollBar() {
		_TextView.setMovementMethod(null);
	    _TextView.setMaxLines(1);
	}
	
	public void enableSingleLine(boolean flag) {
		// true，返回的文本永远只有一行，默认false；并且多余的范围会被隐藏，
		// 且表现为文本的最后一部分，如果enableScrollBar不要设置这个
		_TextView.setSingleLine(flag);
	}
	
	@Override
	public void setTextSize(float size) {
		// The inner view gets the size times the current scale, e.g. 12 with scale 1.5 becomes 18;
		// getTextSize still returns the unscaled 12.
		_TextSize = size;
		_TextView.setTextSize(_TextSize * _TextScale);
	}
	
	@Override
	public float getTextSize() {
		return _TextSize;
	}
	
	public void setTextScale(float scale) {
		// Applies only from the next setTextSize call.
		_TextScale = scale;
	}
	
	public float getTextScale() {
		return _TextScale;
	}
	
	public TextView getTextView() {
		return _TextView;
	}
	
	@Override
	public void setVisibility(int visibility) {
		_TextView.setVisibility(visibility);
	}

	public void showText(String text, Point point) {
		_TextView.setText(text);
		
		RelativeLayout.LayoutParams mlp = 
					(RelativeLayout.LayoutParams)_TextView.getLayoutParams();
		mlp.leftMargin = point.x;
		mlp.topMargin = point.y;
		_TextView.setLayoutParams(mlp);
	}
	
	public void showText(String text, IEnvelope envelope, IDisplay display) {
		IDisplayTransformation iDT = display.getDisplayTransformation();
		
		melvanix.runtime.sdk.definition.Point deviceUpperLeft =
				iDT.FromMapPoint(envelope.getMinX(), envelope.getMaxY());
		melvanix.runtime.sdk.definition.Point deviceLowerRight = 
				iDT.FromMapPoint(envelope.getMaxX(), envelope.getMinY());
		
		Point center = new Point();
		// Integer midpoint of the two device corners: (101,50) and (300,150) give (200,100).
		center.x = (deviceUpperLeft.getX() + deviceLowerRight.getX()) / 2;
		center.y = (deviceUpperLeft.getY() + deviceLowerRight.getY()) / 2;
		
		this.showText(text, center);
	}
	
	public void cleanText() {
		_TextView.setText("");
	}
}
