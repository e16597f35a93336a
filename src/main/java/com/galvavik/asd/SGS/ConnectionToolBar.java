/*
 * Configures a connection-settings toolbar whose buttons are laid out horizontally and aligned
 * right-top, with a nine-patch background and a title taken from resources. Initialize, called
 * from the constructor after the fields get their values, appends Favorite, Edit, Remove and Add
 * in that order and records each button's position just before adding it. The getters and the
 * change methods look up buttons by those stored positions. Each button gets a normal and a
 * disabled icon, and titles are hidden so only icons show. The change methods set or clear a
 * button's selected state.
 */
package com.galvavik.asd.SGS;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;

import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;

public class ConnectionToolBar extends ToolBar {
	private int _ButtonsPadding;
	private int _OriginX;
	private int _OriginY;
	
	private float _TitleTextSize;
	private float _TitleTextOffset;
	private int _TitleTextColor;
	private int _TitleTextOutlineColor;
	
	/**
	 * Each index stays -1 until Initialize adds its button.
	 */
	private int _ButtonAddIndex;
	private int _ButtonRemoveIndex;
	private int _ButtonEditIndex;
	private int _ButtonFavoriteIndex;

	public ConnectionToolBar(View anchor, Resources resources) {
		super(anchor, resources);
		
		_OriginX = 0;
		_OriginY = 0;
		
		_ButtonsPadding = 2;
		
		_TitleTextSize = 12;
		_TitleTextOffset = 10;
		_TitleTextColor = Color.WHITE;
		_TitleTextOutlineColor = Color.DKGRAY;
		
		_ButtonAddIndex = -1;
		_ButtonRemoveIndex = -1;
		_ButtonEditIndex = -1;
		_ButtonFavoriteIndex = -1;
		
		// Must come after the field values above, since Initialize reads the origin, padding and
		// title settings from them.
		Initialize();
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
	        
	        if (_Resources != null) {
	        	_Resources = null;
	        }
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void Initialize() {
		setButtonsDirection(ButtonsDirection.Horizontal);
		setButtonsAlignment(ButtonsAlignment.RightTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitParent);
		
		setOrigin(_OriginX, _OriginY);
		setButtonsPadding(_ButtonsPadding);
		
		setBackground((NinePatchDrawable) _Resources.getDrawable(R.drawable.connectionbar_background));
		setTitleTextSize(_TitleTextSize);
		setTitleOffset(_TitleTextOffset);
		setTitleText(_Resources.getString(R.string.title_connection_setting_tool));
		setTitleTextColor(_TitleTextColor);
		setTitleTextOutlineColor(_TitleTextOutlineColor);
		
		{	
			// size() before add is the new item's index; if the bar starts empty, Favorite gets 0,
			// Edit 1, Remove 2 and Add 3.
			_ButtonFavoriteIndex = size();
			
			ToolBarItem item = new ToolBarItem(ConnectionToolBarID.Favorite,
					"\u9810\u8a2d",
					_Resources.getDrawable(R.drawable.button_favorite));
			item.setDisabledIcon(_Resources.getDrawable(R.drawable.button_favorite_disabled));
			
			add(item);

		}
		
		{
			_ButtonEditIndex = size();
			
			ToolBarItem item = new ToolBarItem(ConnectionToolBarID.Edit,
					"\u7de8\u8f2f",
					_Resources.getDrawable(R.drawable.button_edit));
			item.setDisabledIcon(_Resources.getDrawable(R.drawable.button_edit_disabled));
			
			add(item);
		}
		
		{
			_ButtonRemoveIndex = size();
			
			ToolBarItem item = new ToolBarItem(ConnectionToolBarID.Remove,
					"\u522a\u9664",
					_Resources.getDrawable(R.drawable.button_remove));
			item.setDisabledIcon(_Resources.getDrawable(R.drawable.button_remove_disabled));
			
			add(item);
		}
		
		{
			_ButtonAddIndex = size();
			
			ToolBarItem item = new ToolBarItem(ConnectionToolBarID.Add,
					"\u65b0\u589e",
					_Resources.getDrawable(R.drawable.button_add));
			item.setDisabledIcon(_Resources.getDrawable(R.drawable.button_add_disabled));
			
			add(item);
		}

		// Called after all four buttons exist, so the hidden-title setting applies to each of
		// them.
		setButtonsTitleVisible(false);
	}

	public ToolBarItem getAddItem() {
		return get(_ButtonAddIndex);
	}
	
	public ToolBarItem getRemoveItem() {
		return get(_ButtonRemoveIndex);
	}
	
	public ToolBarItem getEditItem() {
		return get(_ButtonEditIndex);
	}
	
	public ToolBarItem getFavoriteItem() {
		return get(_ButtonFavoriteIndex);
	}	
	
	/**
	 * Selection follows the argument directly; the other change methods work the same way on their
	 * own buttons.
	 */
	public void changeAdd(boolean on) {
		if (on) {
			(get(_ButtonAddIndex)).setSelected(true);
		}
		else {
			(get(_ButtonAddIndex)).setSelected(false);
		}
	}
	
	public void changeRemove(boolean on) {
		if (on) {
			(get(_ButtonRemoveIndex)).setSelected(true);
		}
		else {
			(get(_ButtonRemoveIndex)).setSelected(false);
		}
	}
	
	public void changeEdit(boolean on) {
		if (on) {
			(get(_ButtonEditIndex)).setSelected(true);
		}
		else {
			(get(_ButtonEditIndex)).setSelected(false);
		}
	}
	
	public void changeFavorite(boolean on) {
		if (on) {
			(get(_ButtonFavoriteIndex)).setSelected(true);
		}
		else {
			(get(_ButtonFavoriteIndex)).setSelected(false);
		}
	}	
}
