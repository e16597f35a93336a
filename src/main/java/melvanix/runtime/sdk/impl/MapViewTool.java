/*
 * Default map tool with a caption and an optional image. Its click, long press and double tap
 * handlers return false, its touch handler returns true, and it has no cleanup to do.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ITool;

public class MapViewTool implements ITool {

	/**
	 * The caption starts as MapExplorerTool until setCaption replaces it.
	 */
	private String _Caption = "MapExplorerTool";
	/**
	 * Stays null until setImage is called.
	 */
	private Bitmap _Image = null;

	@Override
	public String getCaption() {
		return _Caption;
	}

	@Override
	public void setCaption(String value) {
		_Caption = value;
	}

	@Override
	public Bitmap getImage() {
		return _Image;
	}

	@Override
	public void setImage(Bitmap value) {
		_Image = value;
	}

	@Override
	public boolean onClick(IMapView sender, float x, float y) {
		return false;
	}

	@Override
	public boolean onLongPress(IMapView sender, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(IMapView sender, MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(IMapView sender, View view, MotionEvent event) {
		return true;
	}

	@Override
	public void onFinish() {

	}
}
