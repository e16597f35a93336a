/*
 * Builds the app's title toolbar: a horizontal bar aligned right-top, with a nine-patch
 * background, the app name as title text and up to three icon buttons. Initialize applies the
 * layout and title settings first and then adds the buttons. Before adding each button it records
 * the bar's current size as that button's position. The getters and the change methods later look
 * buttons up by those stored positions. Whether the layer button is added depends on the VERSION
 * that Main reports.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;

import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;

public class TitleBar extends ToolBar {

	/**
	 * Origin and padding, passed to the ToolBar once in Initialize; changing them later has no
	 * effect unless Initialize runs again.
	 */
	private int _OriginX = 0;
	private int _OriginY = 0;
	private int _ButtonsPadding = 2;
	
	/**
	 * Title text style, applied in Initialize: size 13, offset 10, white text with a dark gray
	 * outline.
	 */
	private float _TitleTextSize = 13;
	private float _TitleTextOffset = 10;
	private int _TitleTextColor = Color.WHITE;
	private int _TitleTextOutlineColor = Color.DKGRAY;
	
	/**
	 * Item positions in the bar's list, -1 until Initialize fills them in; the getters and change
	 * methods read them.
	 */
	private int _ButtonSwitchSGSMapLayerIndex = -1;
	private int _ButtonPanToGPSIndex = -1;
	private int _ButtonCameraIndex = -1;
		
	/**
	 * Initialize reads the inherited _Resources, so it can only run after the super constructor.
	 */
	public TitleBar(View anchor,Resources resources){
		super(anchor,resources);
		Initialize(); 
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
			if(_Resources != null){
				_Resources = null;
			}
		}catch (java.lang.Exception ex) {    
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each button's index is taken as size() just before its add. If the bar is empty here, camera
	 * gets 0, GPS gets 1 and the layer button gets 2.
	 */
	private void Initialize(){
		
		this.setButtonsDirection(ButtonsDirection.Horizontal);
		this.setButtonsAlignment(ButtonsAlignment.RightTop);
		this.setButtonsBackgroundRange(ButtonsBackgroundRange.FitParent);
		
		this.setOrigin(_OriginX,_OriginY);		
		this.setButtonsPadding(_ButtonsPadding);
		this.setBackground((NinePatchDrawable)_Resources.getDrawable(R.drawable.titlebar_background));
		
		this.setTitleTextSize(_TitleTextSize);
		this.setTitleOffset(_TitleTextOffset);
		this.setTitleText(_Resources.getString(R.string.app_name));
		this.setTitleTextColor(_TitleTextColor);
		this.setTitleTextOutlineColor(_TitleTextOutlineColor);	
		
		_ButtonCameraIndex = this.size();
		ToolBarItem item = new ToolBarItem(
				TitleBarID.Camera,
				"相機",
				_Resources.getDrawable(R.drawable.camera));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.camera_disabled));		
		this.add(item);
		
		_ButtonPanToGPSIndex = this.size();
		item = new ToolBarItem(
				TitleBarID.PanToGPS,
				"GPS",
				_Resources.getDrawable(R.drawable.pan_to_gps));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.pan_to_gps_disabled));		
		this.add(item);
		
		// The layer index is recorded before the version check below, so it is set whether or not
		// the item is added.
		_ButtonSwitchSGSMapLayerIndex = this.size();
		item = new ToolBarItem(
				TitleBarID.SwitchSGSMapLayer,
				"SGS圖層",
				_Resources.getDrawable(R.drawable.layerselection_sgserver));
		item.setSelectedIcon(_Resources.getDrawable(R.drawable.layerselection_sgserver_selected));
		// Adds the layer button for NONE, Professional, SuperSurv, S3 and S3_LITE; M3 and M3_LITE
		// skip it. getSuperSurvVersion is called once per comparison.
		if(Main.getSuperSurvVersion() == VERSION.Professional || 
		   Main.getSuperSurvVersion() == VERSION.SuperSurv || 
		   Main.getSuperSurvVersion() == VERSION.NONE || 
		   Main.getSuperSurvVersion() == VERSION.S3 ||
		   Main.getSuperSurvVersion() == VERSION.S3_LITE){
			
			this.add(item);
		}
		
		// Hides button titles, so the labels given to the ToolBarItems above are not shown; only
		// the icons appear.
		this.setButtonsTitleVisible(false);
	}
	
    public ToolBarItem getSwitchSGSMapLayerItem(){
    	return this.get(_ButtonSwitchSGSMapLayerIndex);
    }
    
    public ToolBarItem getCameraItem(){
    	return this.get(_ButtonCameraIndex);
    }
    
    public ToolBarItem getPanToGPSItem(){
    	return this.get(_ButtonPanToGPSIndex);
    }
	
	/**
	 * Sets the layer item's selected flag to state; both branches amount to setSelected(state).
	 * The layer item is the only one given a selected icon, so it shows a distinct selected look.
	 */
	public void changeSGSMapLayer(boolean state){
		ToolBarItem toolbarItem = this.get(_ButtonSwitchSGSMapLayerIndex);
		if(toolbarItem != null){
			if(state){
				toolbarItem.setSelected(true);
			}else{
				toolbarItem.setSelected(false);
			}
		}
	}
	
	/**
	 * Same pattern as changeSGSMapLayer, for the camera item, which has only a disabled icon and
	 * no selected icon.
	 */
	public void changeCamera(boolean state){
		ToolBarItem toolbarItem = this.get(_ButtonCameraIndex);
		if(toolbarItem != null){
			if(state){
				toolbarItem.setSelected(true);
			}else{
				toolbarItem.setSelected(false);
			}
		}
	}
	
	/**
	 * Same pattern, for the pan-to-GPS item.
	 */
	public void changePanToGPS(boolean state){
		ToolBarItem toolbarItem = this.get(_ButtonPanToGPSIndex);
		if(toolbarItem != null){
			if(state){
				toolbarItem.setSelected(true);
			}else{
				toolbarItem.setSelected(false);
			}
		}
	}
}
