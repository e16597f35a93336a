/*
 * Builds the two-entry track popup menu: the tracking toolbar entry and the open-route-data entry.
 * Each entry gets an icon, a localized name, a resource ID, a text background and the shared
 * _Listener inherited from MenuList. The constructor builds the menu right away. Later calls to
 * CreateMenu do nothing once the list exists.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

public class TrackMenuList extends MenuList {

	public TrackMenuList(Context context){
		super(context);	
		CreateMenu();		
	}
	
	@Override
	public void CreateMenu(){
		// The list is built only while _MenuList is null, so calling this again does not add
		// duplicate entries.
		if(_MenuList == null){
			_MenuList = new ArrayList<PopupMenuItem>();
			
			 //追蹤工具
	         PopupMenuItem  item1 = new PopupMenuItem();
	         // Only the toolbar entry gets a selected icon; the open-route entry has a normal icon
	         // only.
	         item1.setIcon(_Context.getResources().getDrawable(R.drawable.menu_track_toolbar));
	         item1.setSelectedIcon(_Context.getResources().getDrawable(R.drawable.menu_track_toolbar_selected));
	         item1.setName(_Context.getString(R.string.menu_track_toolbar));  
	         item1.setID(R.id.menu_track_toolbar);
	         item1.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(R.drawable.popup_mneu_item_textview_01));
	         // Both entries share one listener, which must tell them apart by the IDs set above.
	         item1.setOnClickListener(_Listener);	         
	         _MenuList.add(item1);
	         
	         //開啟路線資料
	         PopupMenuItem item2 = new PopupMenuItem();
	         item2.setIcon(_Context.getResources().getDrawable(R.drawable.menu_track_openref));
	         item2.setName(_Context.getString(R.string.menu_track_openref));  
	         item2.setID(R.id.menu_track_openref);
	         item2.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(R.drawable.popup_mneu_item_textview_03));
	         item2.setOnClickListener(_Listener);
	         _MenuList.add(item2);	         	          	         	        					
		}
	} 
}
