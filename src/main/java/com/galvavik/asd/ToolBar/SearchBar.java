/*
 * A vertical toolbar at the top left, built in Initialize from a header button followed by Table,
 * Identify, Hyperlink, Coordinate and Setting. The position of each button in the list is recorded
 * as it is added, and the getters and change methods use these indices to reach a specific item.
 * Identify, Hyperlink and Coordinate have selected icons, and their change methods set their
 * selection. keepIdentifyStatus saves the Identify selection to be read back later, and the search
 * bar ID is a value the caller sets and reads back.
 */
package com.galvavik.asd.ToolBar;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.galvavik.asd.R;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;
import com.galvavik.asd.Utility.ButtonsSizeMode;

import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;

public class SearchBar extends ToolBar
{
	/**
	 * Read only in Initialize, so changing these fields after construction has no effect on the
	 * layout.
	 */
	private int	_OriginX					= 10;
	private int	_OriginY					= 10;

	private int	_OffsetX					= 0;
	private int	_OffsetY					= 0;

	private int	_ButtonsPadding				= 1;

	/**
	 * Each is set from size() just before its button is added, during construction.
	 */
	private int _ButtonHeaderIndex			= -1;
	private int _ButtonTableIndex			= -1;
	private int _ButtonIdentifyIndex		= -1;
	private int _ButtonHyperlinkIndex		= -1;
	private int _ButtonCoordinateIndex		= -1;
	private int _ButtonSettingIndex			= -1;
	
	/**
	 * Stored by SetSearchBarID and returned by GetSearchBarID; nothing else in this class reads
	 * it.
	 */
	private int _SearchBarID = SearchBarID.None;
	
	/**
	 * Identify selection saved by the last keepIdentifyStatus call; false until the first call.
	 */
	private boolean _IdentifyStatusSaved = false;

	public SearchBar(View anchor, Resources resources)
	{
		super(anchor, resources);

		Initialize();
	}

	@Override
	protected void finalize()
	{
		try
		{
			super.finalize();
			if (_Resources != null)
			{
				_Resources = null;
			}
		}
		catch (Exception ex)
		{}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The order of the blocks fixes the button order. The header goes first and is then marked
	 * through setHeaderButtonIndex. Button names are literal strings, and button titles are
	 * hidden.
	 */
	private void Initialize()
	{
		setButtonsDirection(ButtonsDirection.Vertical);
		setButtonsAlignment(ButtonsAlignment.LeftTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
		setOrigin(_OriginX, _OriginY);
		setOffset(_OffsetX, _OffsetY);
		setButtonsPadding(_ButtonsPadding);

		// Header
		{
			_ButtonHeaderIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Header);
			item.setName("Search");
			item.setIcon(_Resources.getDrawable(R.drawable.search_header));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_header_backgrounds));
			add(item);
		}

		// Table
		{
			_ButtonTableIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Table);
			item.setName("Table");
			item.setIcon(_Resources.getDrawable(R.drawable.search_table));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_item_backgrounds));
			add(item);
		}

		// Identify
		{
			_ButtonIdentifyIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Identify);
			item.setName("Identify");
			item.setIcon(_Resources.getDrawable(R.drawable.search_identify));
			item.setSelectedIcon(_Resources.getDrawable(R.drawable.search_identify_selected));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_item_backgrounds));
			add(item);
		}

		// Hyperlink
		{
			_ButtonHyperlinkIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Hyperlink);
			item.setName("Hyperlink");
			item.setIcon(_Resources.getDrawable(R.drawable.survry_hyperlinks));
			item.setSelectedIcon(_Resources.getDrawable(R.drawable.survry_select_hyperlinks));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_item_backgrounds));
			add(item);
		}

		// Coordinate
		{
			_ButtonCoordinateIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Coordinate);
			item.setName("Coordinate");
			item.setIcon(_Resources.getDrawable(R.drawable.search_coordinate));
			item.setSelectedIcon(_Resources.getDrawable(R.drawable.search_coordinate_selected));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_item_backgrounds));
			add(item);
		}

		// Setting
		{
			_ButtonSettingIndex = size();

			ToolBarItem item = new ToolBarItem();
			item.setID(SearchBarID.Setting);
			item.setName("Setting");
			item.setIcon(_Resources.getDrawable(R.drawable.search_setting));
			item.setBackground(_Resources.getDrawable(R.drawable.searchbar_item_backgrounds));
			add(item);
		}

		setButtonsSizeMode(ButtonsSizeMode.Same);
		setHeaderButtonIndex(_ButtonHeaderIndex);
		setButtonsTitleColor(Color.WHITE);
		setButtonsTitleSize(16);
		setButtonsTitleVisible(false);
	}

	public ToolBarItem getHeaderItem()
	{
		return get(_ButtonHeaderIndex);
	}

	public ToolBarItem getTableItem()
	{
		return get(_ButtonTableIndex);
	}

	public ToolBarItem getIdentifyItem()
	{
		return get(_ButtonIdentifyIndex);
	}
	
	public ToolBarItem getSettingItem()
	{
		return get(_ButtonSettingIndex);
	}
	
	public ToolBarItem getHyperlinkItem()
	{
		return get(_ButtonHyperlinkIndex);
	}
	
	public ToolBarItem getCoordinateItem()
	{
		return get(_ButtonCoordinateIndex);
	}
	
	/**
	 * Sets only this item's selected flag and leaves the other buttons alone, so Identify,
	 * Hyperlink and Coordinate can all be selected at the same time.
	 */
	public void changeIdentify(boolean isOn)
	{
		if (_ButtonIdentifyIndex >= 0)
		{
			get(_ButtonIdentifyIndex).setSelected(isOn);
		}
	}
	
	public void changeHyperlink(boolean isOn)
	{
		if (_ButtonHyperlinkIndex >= 0)
		{
			get(_ButtonHyperlinkIndex).setSelected(isOn);
		}
	}
	
	public void changeCoordinate(boolean isOn)
	{
		if (_ButtonCoordinateIndex >= 0)
		{
			get(_ButtonCoordinateIndex).setSelected(isOn);
		}
	}
	
	/**
	 * Saves the Identify selection at this moment. Later changeIdentify calls do not change the
	 * saved value until this method is called again.
	 */
	public void keepIdentifyStatus()
	{
		_IdentifyStatusSaved = getIdentifyItem().isSelected();
	}
	
	public boolean getIdentifyStatus()
	{
		return _IdentifyStatusSaved;
	}
	
	public void SetSearchBarID(int searchBarID)
	{
		_SearchBarID = searchBarID;
	}
	
	public int GetSearchBarID()
	{
		return _SearchBarID;
	}
}
