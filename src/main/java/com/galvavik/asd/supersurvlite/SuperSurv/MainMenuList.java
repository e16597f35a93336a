/*
 * Builds the main function menu as six popup items in display order: survey, manage layer,
 * waypoint, track, search and measure. Each item gets an icon, a label, a resource id, the same
 * text-view background and the list's current click listener.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

/**
 * 功能菜单项集合
 * 
 **/
public class MainMenuList extends MenuList {

	/**
	 * CreateMenu runs inside the constructor, before a listener can be set, so every item starts
	 * with a null listener; setOnClickListener in MenuList fills these in later.
	 */
	public MainMenuList(Context context) {
		super(context);

		CreateMenu();
	}

	@Override
	public void CreateMenu() {
		// The null check makes building a one-time step; after clear() sets the list to null,
		// calling this again rebuilds every item.
		if (_MenuList == null) {
			_MenuList = new ArrayList<PopupMenuItem>();

			// 调查
			PopupMenuItem mapLayerAction = new PopupMenuItem();
			mapLayerAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_survey));
			mapLayerAction.setName(_Context.getString(R.string.menu_survey));
			// getByID finds items by this resource id and returns the first match, so ids must
			// stay unique within the list.
			mapLayerAction.setID(R.id.menu_survey);
			mapLayerAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			mapLayerAction.setOnClickListener(_Listener);
			_MenuList.add(mapLayerAction);

			// 管理图层
			PopupMenuItem manageLayerAction = new PopupMenuItem();
			manageLayerAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_manage_layer));
			manageLayerAction.setName(_Context.getString(R.string.menu_manage_layer));
			manageLayerAction.setID(R.id.menu_manage_layer);
			manageLayerAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			manageLayerAction.setOnClickListener(_Listener);
			_MenuList.add(manageLayerAction);

			// GPS路点
			PopupMenuItem waypointAction = new PopupMenuItem();
			waypointAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_function_waypoint));
			waypointAction.setName(_Context.getString(R.string.menu_waypoint));
			waypointAction.setID(R.id.menu_waypoint);
			waypointAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			waypointAction.setOnClickListener(_Listener);
			_MenuList.add(waypointAction);

			// GPS路线
			PopupMenuItem trackAction = new PopupMenuItem();
			trackAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_function_track));
			trackAction.setName(_Context.getString(R.string.menu_track));
			trackAction.setID(R.id.menu_track);
			trackAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			trackAction.setOnClickListener(_Listener);
			_MenuList.add(trackAction);

			// 搜索
			PopupMenuItem searchAction = new PopupMenuItem();
			searchAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_search));
			// Only the search and measure items get a second, selected-state icon.
			searchAction.setSelectedIcon(_Context.getResources().getDrawable(R.drawable.menu_search_selected));
			searchAction.setName(_Context.getString(R.string.menu_search));
			searchAction.setID(R.id.menu_search);
			searchAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			searchAction.setOnClickListener(_Listener);
			_MenuList.add(searchAction);

			// 量测
			PopupMenuItem measureAction = new PopupMenuItem();
			measureAction.setIcon(_Context.getResources().getDrawable(R.drawable.menu_function_measure));
			measureAction
					.setSelectedIcon(_Context.getResources().getDrawable(R.drawable.menu_function_measure_selected));
			measureAction.setName(_Context.getString(R.string.menu_measure));
			measureAction.setID(R.id.menu_measure);
			measureAction.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.main_menu_item_textview));
			measureAction.setOnClickListener(_Listener);
			_MenuList.add(measureAction);

		}
	}
}
