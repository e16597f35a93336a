/*
 * Builds a menu window from a list of PopupMenuItem objects handed over at construction. It
 * inflates R.layout.menu, makes it the window content and inserts one inflated
 * R.layout.popup_menu_item row into the tracks group for each visible item. Each item binds to its
 * row through setContainer, so later changes to an item redraw that row. The size and position
 * getters work on the root view when asked and return 0 when there is no root. The
 * title-visibility flag applies to rows built later and is pushed to every listed item when it
 * changes.
 */
package com.galvavik.asd.Menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvavik.asd.R;

import java.util.ArrayList;

public class MainMenu extends MenuPopupWindow {
	private boolean _ItemsTitleVisible = true;
	private final Context _Context; 
	private final LayoutInflater _Inflater;
	private ViewGroup mainMenu = null;
	private ViewGroup _Root = null;
	private ViewGroup mTrack;
	private ArrayList<PopupMenuItem> _ItemList;
	
	public MainMenu(View anchor, ArrayList<PopupMenuItem> MenuItems){
		super(anchor);
		_ItemList = MenuItems;
		// A null list becomes an empty one, so createItemList and setItemsTitleVisible can loop
		// without checks.
		if (_ItemList == null)
			_ItemList = new ArrayList<PopupMenuItem>();

		_Context = anchor.getContext();
		_Inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mainMenu = (ViewGroup)_Inflater.inflate(R.layout.menu,  null);
		_Root = (ViewGroup)mainMenu.findViewById(R.id.MainMenu);
		setContentView(mainMenu);
		
		mTrack = (ViewGroup) _Root.findViewById(R.id.tracks);

		// Rows are built only here, so items added to the list afterwards never get a row in this
		// menu.
		createItemList();
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();

			if (_ItemList != null){
				_ItemList.clear();
				_ItemList = null;
			}
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public int getWidth(){
		int width = 0;
		
		if (_Root != null){
			// UNSPECIFIED specs let the root take its natural content size rather than a parent's
			// limit. Measuring on every call keeps the value current after rows change.
			_Root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width = _Root.getMeasuredWidth();
		}
		
		return width;
	}

	public int getHeight(){
		int height = 0;

		if (_Root != null){
			_Root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = _Root.getMeasuredHeight();
		}

		return height;
	}

	public int getTop(){
		int top = 0;

		if (_Root != null){
			_Root.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// getTop (like getLeft, getBottom and getRight below) reads the position set by the
			// last layout pass, so it is 0 until the view has been laid out.
			top = _Root.getTop();
		}

		return top;
	}

	public int getLeft(){
		int left = 0;

		if (_Root != null){
			_Root.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			left = _Root.getLeft();
		}

		return left;
	}

	public int getBottom(){
		int bottom = 0;

		if (_Root != null){
			_Root.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			bottom = _Root.getBottom();
		}

		return bottom;
	}

	public int getRight(){
		int right = 0;

		if (_Root != null){
			_Root.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			right = _Root.getRight();
		}

		return right;
	}
	
	public ViewGroup getMenu(){
		return mainMenu; 
	}

	private void createItemList(){
		// Rows go in from position 1, after the first child of tracks. Hidden items use no slot:
		// visible A, hidden B and visible C land at 1 and 2.
		int index  = 1;
		PopupMenuItem _Item;
		
		for (int i = 0; i < _ItemList.size(); i++){
			_Item = _ItemList.get(i);
			if (addItem(_Item, index))
				index++;
		}   		
	}
	
	/**
	 * Returns true only when a row was inflated and inserted, which is what lets the caller
	 * advance the slot index.
	 */
	private boolean addItem(PopupMenuItem item, int index){
		LinearLayout container;
		boolean bAdded = false;
		
		if (item.isVisible()){
			container = (LinearLayout)_Inflater.inflate(R.layout.popup_menu_item, null);
			if (container != null){
				// setNameVisible also recomputes the item's own visibility from its name and icon
				// flags.
				if (_ItemsTitleVisible)
					item.setNameVisible(true);
				else
					item.setNameVisible(false);
					
				// setContainer runs invalidate, so the row already has its icon, title, tag and
				// listener when it is added.
				item.setContainer(container);					
	           	container = item.getContainer();
        		mTrack.addView(container, index);
        		bAdded = true;
			}
		}
		
		return bAdded;
	}
		
	/**
	 * Because setNameVisible recomputes visibility, hiding titles on an item whose icon is also
	 * hidden turns that item's row GONE.
	 */
	public void setItemsTitleVisible(boolean visible){
		_ItemsTitleVisible = visible;
		
		PopupMenuItem _Item;
		for (int i = 0; i < _ItemList.size(); i++){
			_Item = _ItemList.get(i);
			_Item.setNameVisible(visible);
		}   		
	}

	public boolean getItemsTitleVisible(){
		return _ItemsTitleVisible;
	}

}
