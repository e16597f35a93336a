/*
 * Builds the survey popup menu with two items, new edit layer and select edit layer. Each item
 * gets an icon, a label, an id, a row background and the listener inherited from MenuList. The
 * constructor calls CreateMenu after super, which must already have set _Context. CreateMenu only
 * builds when _MenuList is null.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

public class SurveyMenuList extends MenuList
{
	public SurveyMenuList(Context context)
	{
		super(context);
		CreateMenu();
	}	
	@Override
	public void CreateMenu()
	{
		// Skips building if the list already exists, so repeated calls do not add duplicate items.
		if(_MenuList==null)
		{
			_MenuList = new ArrayList<PopupMenuItem>();
			
			PopupMenuItem itemNewLayer = new PopupMenuItem();
			itemNewLayer.setIcon(_Context.getResources().getDrawable(R.drawable.menu_new_edit_layer));itemNewLayer.setName(_Context.getString(R.string.menu_new_edit_layer));itemNewLayer.setID(R.id.menu_new_edit_layer);
			itemNewLayer.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(R.drawable.popup_mneu_item_textview_01));itemNewLayer.setOnClickListener(_Listener);
			_MenuList.add(itemNewLayer);			
			
			PopupMenuItem itemSelectEditLayer = new PopupMenuItem();
			itemSelectEditLayer.setIcon(_Context.getResources().getDrawable(R.drawable.menu_select_edit_layer));itemSelectEditLayer.setName(_Context.getString(R.string.menu_select_edit_layer));itemSelectEditLayer.setID(R.id.menu_select_edit_layer);
			// Uses background 03 where the first item uses 01, so the two rows get different
			// drawables.
			itemSelectEditLayer.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(R.drawable.popup_mneu_item_textview_03));itemSelectEditLayer.setOnClickListener(_Listener);
			_MenuList.add(itemSelectEditLayer);
			
		}
	}	
}
