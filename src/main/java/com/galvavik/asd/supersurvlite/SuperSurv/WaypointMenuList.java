/*
 * Builds the waypoint popup menu as a list of PopupMenuItem entries, each given an icon, a
 * localized label, a resource ID, a background drawable and the shared _Listener click handler.
 * The list lives in the inherited _MenuList field, and CreateMenu fills it only while that field
 * is null, so calling it again keeps the existing entries. setDemoVersion stores its flag and then
 * forces a rebuild through ReloadMenu, which empties and nulls the list before calling CreateMenu.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

public class WaypointMenuList extends MenuList {
	boolean _DemoVersion = false;

	/**
	 * The menu is built here once, right after the superclass constructor has run.
	 */
	public WaypointMenuList(Context context) {
		super(context);
		CreateMenu();
	}

	/**
	 * Rebuilds every entry each time it is called, even when the flag value does not change.
	 */
	public void setDemoVersion(boolean demo) {
		_DemoVersion = demo;

		ReloadMenu();
	}

	/**
	 * Nulling _MenuList is what lets CreateMenu pass its null check; clearing alone would leave
	 * the old list in place and nothing would be rebuilt.
	 */
	private void ReloadMenu() {

		if (_MenuList != null) {
			_MenuList.clear();
			_MenuList = null;
		}

		CreateMenu();
	}

	@Override
	public void CreateMenu() {
		// Entries go into the list in this order: add by GPS, manager, position, guide, AR. The
		// first uses background popup_mneu_item_textview_01, the next three textview_02 and the
		// last textview_03.
		if (_MenuList == null) {
			_MenuList = new ArrayList<PopupMenuItem>();

			PopupMenuItem itemNavigatorAddWaypoint = new PopupMenuItem();
			itemNavigatorAddWaypoint.setIcon(_Context.getResources().getDrawable(
					R.drawable.menu_waypoints_add_by_gps));
			itemNavigatorAddWaypoint.setName(_Context
					.getString(R.string.menu_waypoint_add_by_gps));
			itemNavigatorAddWaypoint.setID(R.id.menu_waypoint_add_by_gps);
			itemNavigatorAddWaypoint
					.setTextViewBackgroundDrawable(_Context.getResources()
							.getDrawable(R.drawable.popup_mneu_item_textview_01));
			// Each item stores the _Listener reference held when CreateMenu runs, so assigning a
			// different listener to _Listener later does not reach items already built.
			itemNavigatorAddWaypoint.setOnClickListener(_Listener);
			_MenuList.add(itemNavigatorAddWaypoint);

			PopupMenuItem itemNavigatorManager = new PopupMenuItem();
			itemNavigatorManager.setIcon(_Context.getResources().getDrawable(
					R.drawable.menu_waypoints_manager));
			itemNavigatorManager.setName(_Context
					.getString(R.string.menu_waypoint_manager));
			itemNavigatorManager.setID(R.id.menu_waypoint_manager);
			itemNavigatorManager
					.setTextViewBackgroundDrawable(_Context.getResources()
							.getDrawable(R.drawable.popup_mneu_item_textview_02));
			itemNavigatorManager.setOnClickListener(_Listener);
			_MenuList.add(itemNavigatorManager);

			PopupMenuItem itemNavigatorPositionTo = new PopupMenuItem();
			itemNavigatorPositionTo.setIcon(_Context.getResources()
					.getDrawable(R.drawable.menu_waypoints_position));
			itemNavigatorPositionTo.setName(_Context
					.getString(R.string.menu_waypoint_position));
			itemNavigatorPositionTo.setID(R.id.menu_waypoint_position);
			itemNavigatorPositionTo
					.setTextViewBackgroundDrawable(_Context.getResources()
							.getDrawable(R.drawable.popup_mneu_item_textview_02));
			itemNavigatorPositionTo.setOnClickListener(_Listener);
			_MenuList.add(itemNavigatorPositionTo);

			PopupMenuItem itemNavigatorGuideTo = new PopupMenuItem();
			itemNavigatorGuideTo.setIcon(_Context.getResources().getDrawable(
					R.drawable.menu_waypoints_guide));
			itemNavigatorGuideTo.setName(_Context
					.getString(R.string.menu_waypoint_guide));
			itemNavigatorGuideTo.setID(R.id.menu_waypoint_guide);
			itemNavigatorGuideTo
					.setTextViewBackgroundDrawable(_Context.getResources()
							.getDrawable(R.drawable.popup_mneu_item_textview_02));
			itemNavigatorGuideTo.setOnClickListener(_Listener);
			_MenuList.add(itemNavigatorGuideTo);

			PopupMenuItem itemNavigatorAR = new PopupMenuItem();
			itemNavigatorAR.setIcon(_Context.getResources().getDrawable(
					R.drawable.menu_waypoint_ar));
			itemNavigatorAR.setName(_Context.getString(R.string.menu_waypoint_ar));
			itemNavigatorAR.setID(R.id.menu_waypoint_ar);
			itemNavigatorAR.setTextViewBackgroundDrawable(_Context.getResources()
					.getDrawable(R.drawable.popup_mneu_item_textview_03));
			itemNavigatorAR.setOnClickListener(_Listener);
			_MenuList.add(itemNavigatorAR);
		}
	}
}
