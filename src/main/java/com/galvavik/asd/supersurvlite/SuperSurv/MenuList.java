/*
 * Base for popup menu lists. Subclasses fill the protected _MenuList in CreateMenu, and this class
 * provides lookup by index or id, size, listener assignment and teardown.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.content.Context;
import android.view.View;

import com.galvavik.asd.Menu.PopupMenuItem;

import java.util.ArrayList;

public abstract class MenuList {
	protected ArrayList<PopupMenuItem> _MenuList;
	protected Context _Context = null;

	protected View.OnClickListener _Listener = null;

	public MenuList(Context context) {

		_Context = context;
	}

	protected abstract void CreateMenu();

	/**
	 * Sets the listener only on items that have none, so a listener already set on an item is
	 * kept; this expects a built, uncleared list because it iterates _MenuList directly.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		_Listener = listener;

		for (PopupMenuItem item : _MenuList) {
			if (item.getOnClickListener() == null) {
				item.setOnClickListener(_Listener);
			}
		}
	}

	/**
	 * Detaches every item's listener, then drops the list; afterward size() is 0 and get and
	 * getByID return null until CreateMenu rebuilds it.
	 */
	public void clear() {
		if (_MenuList != null) {
			for (PopupMenuItem item : _MenuList) {
				item.setOnClickListener(null);
			}

			_MenuList.clear();
			_MenuList = null;
		} else {
			return;
		}
	}

	public int size() {
		if (_MenuList != null) {
			return _MenuList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the first item with a matching id, or null when none matches or the list is empty or
	 * cleared.
	 */
	public PopupMenuItem getByID(int id) {
		if (_MenuList != null && _MenuList.size() > 0) {
			for (PopupMenuItem item : _MenuList) {
				if (item.getID() == id) {
					return item;
				}
			}
		}

		return null;
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public PopupMenuItem get(int index) {
		if (_MenuList != null && _MenuList.size() > 0 && index >= 0 && index < _MenuList.size()) {
			return _MenuList.get(index);
		}

		return null;
	}

	/**
	 * Returns the list itself, not a copy, so changes to it change this menu; it is null after
	 * clear().
	 */
	public ArrayList<PopupMenuItem> getList() {

		return _MenuList;
	}

}
