/*
 * Builds the three-item layer management popup in order: add layer, layer settings and custom
 * attribute table.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

public class ManageLayerMenuList extends MenuList {
	/**
	 * As with the main menu, items are built here while _Listener is still null;
	 * setOnClickListener attaches the listener afterward.
	 */
	public ManageLayerMenuList(Context context) {
		super(context);

		CreateMenu();
	}

	@Override
	public void CreateMenu() {
		// The list is built only while null, so a second call does nothing unless clear() has run.
		if (_MenuList == null) {
			_MenuList = new ArrayList<PopupMenuItem>();

			// 新建图层
			PopupMenuItem itemAddLayer = new PopupMenuItem();
			itemAddLayer.setIcon(_Context.getResources().getDrawable(R.drawable.menu_add_layer));
			itemAddLayer.setName(_Context.getString(R.string.menu_add_layer));
			itemAddLayer.setID(R.id.menu_add_layer);
			// Backgrounds are assigned by position, _01 to _03 in list order, unlike the main menu
			// where every item shares one drawable.
			itemAddLayer.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.popup_mneu_item_textview_01));
			itemAddLayer.setOnClickListener(_Listener);
			_MenuList.add(itemAddLayer);

			// 图层设置
			PopupMenuItem itemLayerSetting = new PopupMenuItem();
			itemLayerSetting.setIcon(_Context.getResources().getDrawable(R.drawable.menu_layer_setting));
			itemLayerSetting.setName(_Context.getString(R.string.menu_layer_setting));
			itemLayerSetting.setID(R.id.menu_layer_setting);
			itemLayerSetting.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.popup_mneu_item_textview_02));
			itemLayerSetting.setOnClickListener(_Listener);
			_MenuList.add(itemLayerSetting);

			// 自定义属性表
			PopupMenuItem itemCustomAttrTable = new PopupMenuItem();
			itemCustomAttrTable.setIcon(_Context.getResources().getDrawable(R.drawable.menu_custom_attr_table));
			itemCustomAttrTable.setName(_Context.getString(R.string.menu_custom_attr_table));
			itemCustomAttrTable.setID(R.id.menu_custom_attr_table);
			itemCustomAttrTable.setTextViewBackgroundDrawable(_Context.getResources().getDrawable(
					R.drawable.popup_mneu_item_textview_03));
			itemCustomAttrTable.setOnClickListener(_Listener);

			_MenuList.add(itemCustomAttrTable);

		}
	}
}
