/*
 * A menu window placed either against an anchor view or at an explicit screen point, with an
 * optional arrow that points at the anchor. Items are collected with addMenuItem or setMenuItems
 * and become rows only when show() runs. Each show removes the rows it added last time and
 * rebuilds them, so list changes appear on the next show. show() measures the inflated popup_menu
 * layout and works out x and y from the base point and a ButtonsAlignment value. It then clamps x
 * to the screen, picks an animation by the anchor's horizontal position, opens the window and can
 * play the rail animation on the track. The frame and grip flags are applied only inside show.
 */
package com.galvavik.asd.Menu;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvavik.asd.R;
import com.galvavik.asd.Utility.ButtonsAlignment;

import java.util.ArrayList;

public class PopupMenu extends MenuPopupWindow {
	/**
	 * Values for setAnimStyle: grow from the left, from the right or from the center. ANIM_AUTO
	 * picks one of these from where the anchor sits on the screen.
	 */
	static public final int ANIM_GROW_FROM_LEFT = 1;
	static public final int ANIM_GROW_FROM_RIGHT = 2;
	static public final int ANIM_GROW_FROM_CENTER = 3;
	static public final int ANIM_AUTO = 4;

	private boolean _ItemsTitleVisible = true;
	private int _Where = ButtonsAlignment.RightBottom;
	/**
	 * A base point of (0,0) means no point was given, so a point exactly at the screen origin is
	 * placed relative to the anchor instead.
	 */
	private float _BaseX = 0, _BaseY = 0;
	private boolean _ShowFrame = true, _ShowGrip = true;
	private final Context _Context; 
	private final LayoutInflater _Inflater;
	private View _Root;
	private final ImageView mArrowUp;
	private final ImageView mArrowDown;
	private final FrameLayout mFrameTop;
	private final FrameLayout mFrameBottom;	
	private final Animation mTrackAnim;
	private ViewGroup mTrack;
	private final FrameLayout mGripLeft;
	private final FrameLayout mGripRight;
	private int animStyle;
	private boolean animateTrack;
	private ArrayList<PopupMenuItem> _ItemList;
	/**
	 * The rows the last show inserted, kept so the next show removes just those and leaves the
	 * track's own children, such as the grips, in place.
	 */
	private final ArrayList<View> _AddedContainers = new ArrayList<View>();

	public PopupMenu(View anchor){
		// No point and None: the menu is centered above the anchor, and the arrow is shown.
		this(anchor, 0.0f, 0.0f, ButtonsAlignment.None);
	}
	
	public PopupMenu(View anchor, float X, float Y){
		// With the default RightBottom, the given point becomes the menu's top-left corner.
		this(anchor, X, Y, ButtonsAlignment.RightBottom);
	}

	public PopupMenu(View anchor, int Where){
		this(anchor, 0.0f, 0.0f, Where);
	}

	public PopupMenu(View anchor, float X, float Y, int Where){
		super(anchor);

		_ShowFrame = true;
		_ShowGrip = true;
		
		_BaseX = X;
		_BaseY = Y;
		_Where = Where;
		_ItemList = new ArrayList<PopupMenuItem>();
		
		_Context = anchor.getContext();
		_Inflater = (LayoutInflater)_Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		_Root = (ViewGroup)_Inflater.inflate(R.layout.popup_menu, null);

		mArrowDown = (ImageView)_Root.findViewById(R.id.arrow_down);
		mArrowUp = (ImageView)_Root.findViewById(R.id.arrow_up);
		mFrameTop = (FrameLayout)_Root.findViewById(R.id.header);
		mFrameBottom = (FrameLayout)_Root.findViewById(R.id.footer);

		setContentView(_Root);

		mTrackAnim = AnimationUtils.loadAnimation(anchor.getContext(), R.anim.rail);
		mTrackAnim.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Pushes past the target area, then snaps back into place.
				// Equation for graphing: 1.2-((x*1.55)-1.1)^2
				final float inner = (t * 1.55f) - 1.1f;
				// Worked values: t=0 gives -0.01, t≈0.71 gives the peak 1.2, and t=1 gives 0.9975.
				return 1.2f - inner * inner;
			}
		});

		mTrack = (ViewGroup) _Root.findViewById(R.id.tracks);
		mGripLeft = (FrameLayout) mTrack.findViewById(R.id.grip_left);
		mGripRight = (FrameLayout) mTrack.findViewById(R.id.grip_right);

		// By default the track animates and the grow direction is chosen automatically.
		animStyle = ANIM_AUTO;
		animateTrack = true;
	}

	public void animateTrack (boolean enabled) {
		animateTrack = enabled;
	}

	public void setAnimStyle(int mAnimStyle) {
		animStyle = mAnimStyle;
	}

	public void addMenuItem(PopupMenuItem menuItem) {
		_ItemList.add(menuItem);
	}

	/**
	 * Strips the listeners from the old items and empties that list, then keeps the given list
	 * object itself, without copying it.
	 */
	public void setMenuItems(ArrayList<PopupMenuItem> menuItems) {
		clear();
		_ItemList = menuItems;
	}

	/**
	 * Leaves the menu with no list at all, so setMenuItems must supply one before addMenuItem,
	 * show or setItemsTitleVisible is called again.
	 */
	public void clear(){
		if (_ItemList == null)
			return;
		
		for (PopupMenuItem item : _ItemList)
			item.setOnClickListener(null);
		
		_ItemList.clear();
		_ItemList = null;
	}
	
	public void setFrameVisible(boolean visible){
	  _ShowFrame = visible;
	}
	
	public void setGripVisible(boolean visible){
	  _ShowGrip = visible;
	}

	public void show () {
		preShow();
		
		// Rows are rebuilt before the measuring below, so the measured size includes them.
		createItemList();

		int xPos, yPos, arrowPos;

		int [] location = new int[2];

		anchor.getLocationOnScreen(location);

		// The anchor's bounds in screen coordinates, the same space as the base point and the
		// final window position.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());
			 
		_Root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		_Root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (! _ShowGrip){
		  if (mGripLeft != null)
		    mGripLeft.setVisibility(View.GONE);
		  if (mGripRight != null)
        mGripRight.setVisibility(View.GONE);
		}

     if (! _ShowFrame){
  		  if (mFrameTop != null)
          mFrameTop.setVisibility(View.GONE);
        if (mFrameBottom != null)
          mFrameBottom.setVisibility(View.GONE);
		  }
		  
		int rootHeight = _Root.getMeasuredHeight();
		int rootWidth = _Root.getMeasuredWidth();

		@SuppressWarnings("deprecation")
		int screenWidth = windowManager.getDefaultDisplay().getWidth();

		// onTop is never changed, so the down arrow and the PopUpMenu animation styles are always
		// the ones used.
		boolean bShowArrow = true, onTop = true;
		arrowPos = anchorRect.centerX();
		xPos = (int)_BaseX;
		yPos = (int)_BaseY;

		// calculate pos of popup menu
		if (xPos == 0 && yPos == 0){
			// No point given: None centers the menu just above the anchor with the arrow. Every
			// other alignment hides the arrow and centers the menu on that edge or corner of the
			// anchor. For example, Left with an anchor left edge of 100 and rootWidth 200 gives x
			// = 0, which the clamp below turns into 1.
			if (_Where == ButtonsAlignment.None){
				xPos = anchorRect.centerX() - (rootWidth / 2);
				yPos = anchorRect.top - rootHeight;
			}else{
				bShowArrow = false;
				if (_Where == ButtonsAlignment.Left){
					xPos = anchorRect.left - (rootWidth / 2);
					yPos = anchorRect.centerY() - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.Top){
					xPos = anchorRect.centerX() - (rootWidth / 2);
					yPos = anchorRect.top - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.Right){
					xPos = anchorRect.right - (rootWidth / 2);
					yPos = anchorRect.centerY() - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.Bottom){
					xPos = anchorRect.centerX() - (rootWidth / 2);
					yPos = anchorRect.bottom - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.LeftTop){
					xPos = anchorRect.left - (rootWidth / 2);
					yPos = anchorRect.top - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.LeftBottom){
					xPos = anchorRect.left - (rootWidth / 2);
					yPos = anchorRect.bottom - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.RightTop){
					xPos = anchorRect.right - (rootWidth / 2);
					yPos = anchorRect.top - (rootHeight / 2);
				}else if (_Where == ButtonsAlignment.RightBottom){
					xPos = anchorRect.right - (rootWidth / 2);
					yPos = anchorRect.bottom - (rootHeight / 2);
				}
			}
		} else {
			// Explicit point: the alignment says which side of the point the menu grows toward.
			// For example, LeftTop with point (500,400) and a 200x100 menu puts the top-left
			// corner at (300,300), so the menu's bottom-right corner meets the point.
			bShowArrow = false;
			if (_Where == ButtonsAlignment.None){
				xPos-= rootWidth / 2;
				yPos-= rootHeight / 2;
			}else if (_Where == ButtonsAlignment.Left){
				xPos-= rootWidth;
				yPos-= rootHeight / 2;
			}else if (_Where == ButtonsAlignment.Top){
				xPos-= rootWidth / 2;
				yPos-= rootHeight;
			}else if (_Where == ButtonsAlignment.Right){
				yPos-= rootHeight / 2;
			}else if (_Where == ButtonsAlignment.Bottom){
				xPos-= rootWidth / 2;
			}else if (_Where == ButtonsAlignment.LeftTop){
				xPos-= rootWidth;
				yPos-= rootHeight;
			}else if (_Where == ButtonsAlignment.LeftBottom){
				xPos-= rootWidth;
			}else if (_Where == ButtonsAlignment.RightTop){
				yPos-= rootHeight;
			}else if (_Where == ButtonsAlignment.RightBottom){
				// the given point already is the top-left corner of the menu
			}
		}

		// A start at or left of the screen edge is moved to pixel 1.
		if (xPos <= 0)
			xPos = 1;
		
		// Only a start at or past the screen width is pulled back so the menu ends one pixel
		// before the right edge. For example, width 1080 and rootWidth 300 gives x = 779.
		if (xPos >= screenWidth)
			xPos = screenWidth - rootWidth - 1;
		
		// Turns the anchor center from a screen x into an offset inside the popup. For example,
		// center 540 and x 440 give 100.
		arrowPos -= xPos;
		showArrow(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos, bShowArrow);

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// With NO_GRAVITY, xPos and yPos are the window's top-left corner on the screen.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		
		if (animateTrack) {
			mTrack.startAnimation(mTrackAnim);
		}
	}

	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		int arrowPos;

		// For ANIM_AUTO, the left quarter of the screen gives Left, the middle half gives Center
		// and the rest gives Right. On a 1080-pixel screen the quarter is 270, so arrowPos 200
		// gives Left, 600 gives Center and 900 gives Right. Any other animStyle leaves the
		// window's animation unchanged.
		arrowPos = requestedX - mArrowUp.getMeasuredWidth() / 2;

		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_AUTO:
			if (arrowPos <= screenWidth / 4) {
				window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
				window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			} else {
				window.setAnimationStyle(onTop? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}

			break;
		}
	}

	private void createItemList(){
		int index  = 1;
		PopupMenuItem _Item;
		
		// Removes the rows from the previous show, so repeated shows don't stack duplicate rows.
		for (View old : _AddedContainers)
			mTrack.removeView(old);
		_AddedContainers.clear();
		
		// Slots start at 1, after the track's first child, and hidden items take no slot.
		for (int i = 0; i < _ItemList.size(); i++){
			_Item = _ItemList.get(i);
			if (addItem(_Item, index)){
				// The container read back is the row just inserted by addItem.
				_AddedContainers.add(_Item.getContainer());
				index++;
			}
		}   		
	}
	
	/**
	 * Inflates a new row on every call, so each show gives the item a new container in place of
	 * the old one.
	 */
	private boolean addItem(PopupMenuItem item, int index){
		LinearLayout container;
		boolean bAdded = false;
		
		if (item.isVisible()){
			container = (LinearLayout)_Inflater.inflate(R.layout.popup_menu_item, null);
			if (container != null){
				if (_ItemsTitleVisible)
					item.setNameVisible(true);
				else
					item.setNameVisible(false);
					
				item.setContainer(container);					
	           	container = item.getContainer();
        		mTrack.addView(container, index);
        		bAdded = true;
			}
		}
		
		return bAdded;
	}
		
	private void showArrow(int whichArrow, int requestedX, boolean bShow) {
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp : mArrowDown;
		final View hideArrow = (whichArrow == R.id.arrow_up) ? mArrowDown : mArrowUp;

		// The up arrow's measured width is used for whichever arrow is shown.
		final int arrowWidth = mArrowUp.getMeasuredWidth();

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

		// Centers the arrow on requestedX. For example, 100 with a 20-pixel arrow gives a left
		// margin of 90.
		param.leftMargin = requestedX - arrowWidth / 2;

		// INVISIBLE rather than GONE keeps the arrow's space in the layout, so the menu's size
		// stays the same with or without the arrow.
		if (bShow)
			showArrow.setVisibility(View.VISIBLE);
		else
			showArrow.setVisibility(View.INVISIBLE);
		
		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Updates the current items. Rows built by later shows also take this flag in addItem.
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
