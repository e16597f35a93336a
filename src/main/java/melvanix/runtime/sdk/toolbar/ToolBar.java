/*
 * Builds a floating bar of buttons over an anchor view group and rebuilds it lazily from stored
 * settings. Setters only record layout, title and item options and raise _Modified. show() then
 * runs RecheckLayout to inflate a fresh root and items strip, createItemList to insert each
 * visible ToolBarItem, and createTitle to add the title beside them. Last, it posts the root onto
 * the anchor from the UI thread, with margins from CreateRelativeParams. The anchor must be a
 * ViewGroup whose context is an Activity. Alignment decides which parent corner the bar hugs, the
 * order items are inserted in, and the side on which origin, shift and offsets act.
 */
package melvanix.runtime.sdk.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

import java.util.ArrayList;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.view.OutlineTextView;

public class ToolBar {
	/**
	 * Parent the bar is added to. It is cast to ViewGroup wherever views are attached, and its ID
	 * is the key for the part tags set on the bar's views.
	 */
	protected final View anchor;
	protected Resources _Resources = null;
	private final Context _Context;
	private final LayoutInflater _Inflater;
	private RelativeLayout _Root;
	/**
	 * Holds the buttons and the title. In vertical mode it sits inside _Scroll; in horizontal mode
	 * it sits directly inside _Root.
	 */
	private LinearLayout _Items;
	private ScrollView _Scroll;
	private OutlineTextView _Title;
	private ImageView _TitleImageView;

	private View.OnClickListener _Listener;
	private View.OnLongClickListener _LongClickListener;

	private ArrayList<ToolBarItem> _ItemList;

	/**
	 * Both constructors start it at -1; it is only stored and returned.
	 */
	private Integer _ID;

	private boolean _Minimized = false;
	/**
	 * -1 means there is no header button. Otherwise it is an index into _ItemList for the item
	 * left showing when the bar is minimized.
	 */
	private int _HeaderButtonIndex = -1;
	/**
	 * Most setters set this flag. show() rebuilds only while it is true or when asked to refresh,
	 * and it clears the flag after a rebuild.
	 */
	private boolean _Modified = false;
	private Object _ParentItem = null;
	private int _ToolBarTitleStyle = ToolBarTitleStyle.Text;
	private String _TitleText = null;
	private int _TitleTextColor = Color.WHITE;
	private int _TitleTextOutlineColor = Color.LTGRAY;
	private boolean _Visible = false;
	private boolean _TitleVisible = false;
	private boolean _ButtonsVisible = true;
	private boolean _ButtonsTitleVisible = true;
	private int _ButtonsTitleColor = Color.DKGRAY;

	// image
	private Drawable _TitleImage = null;

	// layout
	private float _ButtonsTitleSize = 14;
	private NinePatchDrawable _Background = null;
	private int _ButtonsSizeMode = ButtonsSizeMode.Auto;
	private float _ButtonsWidth = -1;
	private float _ButtonsHeight = -1;
	private int _ButtonsDirection = ButtonsDirection.Horizontal;
	private int _ButtonsAlignment = ButtonsAlignment.LeftTop;
	private int _ButtonsBackgroundRange = ButtonsBackgroundRange.FitButtons;
	/**
	 * Stays -1 until the first setOriginX call, which copies that origin here; later origins leave
	 * it unchanged.
	 */
	private int _InitialX = -1;
	private int _InitialY = -1;
	private int _OriginX = 0;
	private int _OriginY = 0;
	/**
	 * Accumulated by setShiftX and setShiftY and added to the origin when the root's margins are
	 * computed.
	 */
	private int _ShiftX = 0;
	private int _ShiftY = 0;
	/**
	 * Start offsets become inner margins of the items strip on the sides of the aligned corner;
	 * end offsets go on the opposite sides.
	 */
	private int _StartOffsetX = 0;
	private int _StartOffsetY = 0;
	private int _EndOffsetX = 0;
	private int _EndOffsetY = 0;
	private int _ButtonsPadding = 1;
	private float _TitleOffset = 0;
	private float _TitleTextScale = 1.0f;
	private float _TitleTextSize = 14;

	/**
	 * Inflates the toolbar layout as the root and attaches it to the anchor at once with
	 * wrap-content size. The first show() replaces it with a freshly inflated root.
	 */
	public ToolBar(View anchor, Resources resources) {
		this.anchor = anchor;
		_Resources = resources;
		_HeaderButtonIndex = -1;

		// show() later casts this context to Activity to reach the UI thread.
		this._Context = anchor.getContext();

		this._Inflater = (LayoutInflater) _Context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._Root = (RelativeLayout) _Inflater.inflate(_Resources
				.getLayout(R.layout.toolbar), null);
		this._ID = -1;

		LayoutParams paramr = new LayoutParams(
 LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		((ViewGroup) anchor).addView(_Root, paramr);

		// Marking the bar modified makes the first show() build it even without a refresh.
		_Modified = true;
	}

	/**
	 * Uses the caller's layout as the initial root instead of inflating one. RecheckLayout still
	 * swaps it for an inflated toolbar layout on the first show().
	 */
	public ToolBar(View anchor, Resources resources, RelativeLayout relativeLayout) {
		this.anchor = anchor;
		_Resources = resources;
		_HeaderButtonIndex = -1;

		this._Context = anchor.getContext();

		this._Inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this._Root = relativeLayout;
		this._ID = -1;

		LayoutParams paramr = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		((ViewGroup) anchor).addView(_Root, paramr);

		_Modified = true;
	}

	/**
	 * Drops references to views, listeners and items when the bar is collected. Clearing _ItemList
	 * also empties any list handed in through setItems, because that list object itself is stored.
	 */
	protected void finalize() {
		try {
			super.finalize();
			if (_ItemList != null) {
				_ItemList.clear();
				_ItemList = null;
			}
			if (_Background != null) {
				_Background = null;
			}
			if (_Root != null) {
				_Root = null;
			}
			if (_Items != null) {
				_Items = null;
			}
			if (_Title != null) {
				_Title = null;
			}
			if (_TitleImageView != null) {
				_TitleImageView = null;
			}
			if (_Listener != null) {
				_Listener = null;
			}
			if (_LongClickListener != null) {
				_LongClickListener = null;
			}
			if (_Resources != null)
				_Resources = null;
		} catch (Exception ex) {
			// Failures are logged with the class and method of a frame from the current stack and
			// shown as an alert, the same reporting used by the other catch blocks here.
			StackTraceElement[] stacks = Thread.currentThread()
					.getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the listener into each item that has none, so listeners set on individual items win.
	 * Passing null stores null but leaves the items untouched. The bar, the items strip and the
	 * title pick up the stored listener only when they are rebuilt.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		_Listener = listener;
		if (_Listener != null && _ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				if (item.getOnClickListener() == null)
					item.setOnClickListener(_Listener);
			}
		}
	}

	public View.OnClickListener getListener() {
		return _Listener;
	}

	/**
	 * Same rule as setOnClickListener: items that already have a long-click listener keep it.
	 */
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		_LongClickListener = listener;
		if (_LongClickListener != null && _ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				if (item.getOnLongClickListener() == null)
					item.setOnLongClickListener(_LongClickListener);
			}
		}
	}

	public View.OnLongClickListener getLongClickListener() {
		return _LongClickListener;
	}

	public View getAnchor() {
		return anchor;
	}

	public RelativeLayout getRootView() {
		return _Root;
	}

	public void setID(Integer id) {
		_ID = id;
	}

	public int getID() {
		return _ID;
	}

	/**
	 * Shows without forcing a rebuild, so it does nothing if no setting has changed since the last
	 * show.
	 */
	public void show() {
		show(false);
	}

	/**
	 * Builds on the calling thread, then posts only the attach step to the UI thread. _Visible and
	 * _Modified are updated before that post has run. A context that is not an Activity fails the
	 * cast and ends in the alert.
	 */
	public void show(boolean refresh) {
		try {
			// Without refresh an unchanged bar is left alone, so calling show twice in a row
			// attaches the root only once.
			if (refresh || _Modified) {
				// Order matters here. RecheckLayout supplies the new _Root and _Items that the
				// next two calls fill. The title must come after the buttons, so that inserting it
				// at 0 or appending it puts it before or after all of them.
				RecheckLayout();
				createItemList();
				createTitle();
				Activity Host = (Activity) _Context;
				Host.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// The params are computed when the post runs, from the origin, shift
							// and alignment values at that moment.
							RelativeLayout.LayoutParams paramr = CreateRelativeParams();
							((ViewGroup) anchor).addView(_Root,paramr);
						} catch (Exception ex) {
							StackTraceElement[] stacks = Thread
									.currentThread().getStackTrace();
							String classname = stacks[2].getClassName();
							String methodname = stacks[2].getMethodName();
							Log.WriteLog(classname, methodname,
									ex.toString());
							Design
									.ShowAlert("ToolBar", ex.toString());
						}
					}
				});
				_Visible = true;
				_Modified = false;
			}
		} catch (Exception e) {
			Design.ShowAlert("ToolBar", e.toString());
		}
	}

	/**
	 * Detaches the root and forgets it. Because _Modified is set here, the next show() inflates a
	 * new root.
	 */
	public void hide() {
		try {
			if (_Root != null) {
				((ViewGroup) anchor).removeView(_Root);
				_Root = null;
			}
			_Visible = false;
			_Modified = true;
		} catch (Exception ex) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		}
	}

	/**
	 * FitParent stretches the root along the button direction, and origin plus shift becomes the
	 * margin on the two sides of the aligned corner. Example: RightBottom with origin (20, 30) and
	 * shift (-5, 0) gives rightMargin 15 and bottomMargin 30. An alignment outside the four values
	 * gets no corner rule and no margins.
	 */
	private LayoutParams CreateRelativeParams() {
		LayoutParams paramr = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		if (paramr != null) {
			if (_ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent) {
				if (_ButtonsDirection == ButtonsDirection.Horizontal) {
					paramr = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
				} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
					paramr = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
				}
			}
			paramr.alignWithParent = true;
			if (_ButtonsAlignment == ButtonsAlignment.LeftTop) {
				paramr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramr.leftMargin = _OriginX + _ShiftX;
				paramr.topMargin = _OriginY + _ShiftY;
			} else if (_ButtonsAlignment == ButtonsAlignment.RightTop) {
				paramr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				paramr.rightMargin = _OriginX + _ShiftX;
				paramr.topMargin = _OriginY + _ShiftY;
			} else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom) {
				paramr.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramr.leftMargin = _OriginX + _ShiftX;
				paramr.bottomMargin = _OriginY + _ShiftY;
			} else if (_ButtonsAlignment == ButtonsAlignment.RightBottom) {
				paramr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				paramr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				paramr.rightMargin = _OriginX + _ShiftX;
				paramr.bottomMargin = _OriginY + _ShiftY;
			}
		}
		return paramr;
	}

	/**
	 * Tears down the current root, strip and scroll view, then inflates new ones and places the
	 * strip in the root with inner margins from the offsets. The new root is not attached to the
	 * anchor here; show() does that, so calling this alone leaves the bar detached.
	 */
	public void RecheckLayout() {
		try {
			if (_Inflater != null) {
				if (_Root != null) {
					// Only the parts belonging to the current direction are removed one by one;
					// anything else goes away with the root when it is detached below.
					if (_ButtonsDirection == ButtonsDirection.Horizontal) {
						if (_Items != null) {
							_Items.setOnClickListener(null);
							_Root.removeView(_Items);
							_Items = null;
						}
					} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
						if (_Scroll != null) {
							if (_Items != null) {
								_Items.setOnClickListener(null);
								_Root.removeView(_Items);
								_Items = null;
							}
							_Root.removeView(_Scroll);
							_Scroll = null;
						}
					}

					((ViewGroup) anchor).removeView(_Root);
					_Root = null;
				}
				// Inflated with a null parent, so the root has no parent until show() attaches it.
				_Root = (RelativeLayout) _Inflater.inflate(_Resources
						.getLayout(R.layout.toolbar), null);

				if (_Root != null) {
					// The root's gravity follows the horizontal side of the alignment.
					if (_ButtonsAlignment == ButtonsAlignment.RightTop
							|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
						_Root.setGravity(Gravity.RIGHT);
					} else if (_ButtonsAlignment == ButtonsAlignment.LeftTop
							|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
						_Root.setGravity(Gravity.LEFT);
					}

					if (_ButtonsDirection == ButtonsDirection.Horizontal) {
						_Items = (LinearLayout) _Inflater.inflate(
								_Resources
										.getLayout(R.layout.toolbar_horizontal),
								null);
					} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
						_Scroll = (ScrollView) _Inflater.inflate(_Resources
								.getLayout(R.layout.toolbar_vertical), null);
						// In vertical mode the strip is the child with id items inside the scroll
						// view, so the scroll view is what gets added to the root.
						_Items = (LinearLayout) _Scroll
								.findViewById(R.id.items);
					}

					_Root.setOnClickListener(_Listener);
					_Root.setFocusable(true);
					_Root.setClickable(true);
					// The keyed tag stores ToolBarID.Bar under the anchor's ID. The strip and the
					// title use the same key with Items and Title, which tells the three parts
					// apart even though they share _Listener.
					_Root.setTag(0);
					_Root.setTag(anchor.getId(), ToolBarID.Bar);

					if (_Items != null) {
						if (_Background != null)
							_Items.setBackgroundDrawable(_Background);
						_Items.setOnClickListener(_Listener);
						_Items.setFocusable(true);
						_Items.setClickable(true);
						_Items.setTag(0);
						_Items.setTag(anchor.getId(), ToolBarID.Items);

						RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(
 LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						if (_ButtonsDirection == ButtonsDirection.Horizontal
								&& _ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent) {
							paramr = new RelativeLayout.LayoutParams(
 LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT);
						} else if (_ButtonsDirection == ButtonsDirection.Vertical
								&& _ButtonsBackgroundRange == ButtonsBackgroundRange.FitParent) {
							paramr = new RelativeLayout.LayoutParams(
 LayoutParams.WRAP_CONTENT,
									LayoutParams.FILL_PARENT);
						}

						// Start offsets go on the sides of the aligned corner and end offsets on
						// the opposite sides. Example: RightTop with start (8, 4) and end (2, 6)
						// gives right 8, top 4, left 2, bottom 6.
						if (_ButtonsAlignment == ButtonsAlignment.LeftTop) {
							paramr.leftMargin = _StartOffsetX;
							paramr.topMargin = _StartOffsetY;
							paramr.rightMargin = _EndOffsetX;
							paramr.bottomMargin = _EndOffsetY;
						} else if (_ButtonsAlignment == ButtonsAlignment.RightTop) {
							paramr.leftMargin = _EndOffsetX;
							paramr.topMargin = _StartOffsetY;
							paramr.rightMargin = _StartOffsetX;
							paramr.bottomMargin = _EndOffsetY;
						} else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom) {
							paramr.leftMargin = _StartOffsetX;
							paramr.topMargin = _EndOffsetY;
							paramr.rightMargin = _EndOffsetX;
							paramr.bottomMargin = _StartOffsetY;
						} else if (_ButtonsAlignment == ButtonsAlignment.RightBottom) {
							paramr.leftMargin = _EndOffsetX;
							paramr.topMargin = _EndOffsetY;
							paramr.rightMargin = _StartOffsetX;
							paramr.bottomMargin = _StartOffsetY;
						}
						paramr.alignWithParent = true;

						// A horizontal strip is added directly; a vertical strip is added through
						// its scroll view.
						if (_ButtonsDirection == ButtonsDirection.Horizontal) {
							_Root.addView(_Items, paramr);
						} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
							_Root.addView(_Scroll, paramr);
						}

					}
				}
			}

		} catch (Exception ex) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		}
	}

	/**
	 * Adds the title to _Items as a weighted child, so RecheckLayout must have created the strip
	 * first. Nothing is added unless the title is visible and has text or an image, depending on
	 * the selected style.
	 */
	private void createTitle() {
		try {
			if (_ToolBarTitleStyle == ToolBarTitleStyle.Text) {
				if (_TitleText != null && _TitleVisible) {
					LinearLayout container = (LinearLayout) _Inflater.inflate(
							_Resources.getLayout(R.layout.toolbar_title), null);
					if (container != null) {
						container.setOnClickListener(_Listener);
						container.setFocusable(true);
						container.setClickable(true);
						container.setTag(0);
						container.setTag(anchor.getId(), ToolBarID.Title);

						_Title = (OutlineTextView) container
								.findViewById(R.id.title);
						_Title.setGravity(Gravity.CENTER_VERTICAL);
						// The size and scale are applied the same way as in the setters further
						// down.
						_Title.setTextSize(_TitleTextSize * _TitleTextScale);
						_Title.setText(_TitleText);
						_Title.setTextColor(_TitleTextColor);
						_Title.setTextOutlineColor(_TitleTextOutlineColor);

						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
 LayoutParams.FILL_PARENT,
								LayoutParams.WRAP_CONTENT);
						param.gravity = Gravity.CENTER_VERTICAL;
						param
								.setMargins((int) _TitleOffset,
										(int) _TitleOffset, (int) _TitleOffset,
										(int) _TitleOffset);
						param.weight = 1;

						// Left-aligned bars append the title after the buttons and push it right.
						// Right-aligned bars insert it at 0 ahead of the buttons and push it left.
						// Either way the title sits at the end away from the anchored corner.
						if (_ButtonsAlignment == ButtonsAlignment.LeftTop
								|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
							param.gravity = param.gravity | Gravity.RIGHT;
							_Items.addView(container, param);
						} else if (_ButtonsAlignment == ButtonsAlignment.RightTop
								|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
							param.gravity = param.gravity | Gravity.LEFT;
							_Items.addView(container, 0, param);
						}
					}
				}
			} else if (_ToolBarTitleStyle == ToolBarTitleStyle.Image) {
				if (_TitleImage != null && _TitleVisible) {
					LinearLayout container = (LinearLayout) _Inflater.inflate(
 R.layout.toolbar_title_image, null);
					if (container != null) {
						container.setOnClickListener(_Listener);
						container.setFocusable(true);
						container.setClickable(true);
						container.setTag(0);
						container.setTag(anchor.getId(), ToolBarID.Title);

						_TitleImageView = (ImageView) container
								.findViewById(R.id.title);
						_TitleImageView.setBackgroundDrawable(_TitleImage);

						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
 LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						param.gravity = Gravity.CENTER_VERTICAL;
						param
								.setMargins((int) _TitleOffset,
										(int) _TitleOffset, (int) _TitleOffset,
										(int) _TitleOffset);
						param.weight = 1;

						if (_ButtonsAlignment == ButtonsAlignment.LeftTop
								|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
							param.gravity = param.gravity | Gravity.RIGHT;
							container.setGravity(Gravity.RIGHT);
							_Items.addView(container, param);
						} else if (_ButtonsAlignment == ButtonsAlignment.RightTop
								|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
							param.gravity = param.gravity | Gravity.LEFT;
							container.setGravity(Gravity.LEFT);
							_Items.addView(container, 0, param);
						}
					}
				}
			}

		} catch (Exception ex) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		}
	}

	/**
	 * Inserts visible items into _Items from position 1 onward. index grows only when addItem
	 * reports an insert, so hidden items leave no gap. Example with items [A, B hidden, C]: a
	 * left-aligned horizontal bar puts A at 1 and C at 2. A right-aligned bar walks backwards,
	 * putting C at 1 and A at 2, so A ends up next to the anchored right side. Vertical bars
	 * reverse the same way for bottom alignment.
	 */
	private void createItemList() {
		try {
			int index = 1;
			if (_ItemList == null)
				return;
			if (_ButtonsDirection == ButtonsDirection.Horizontal) {
				if (_ButtonsAlignment == ButtonsAlignment.LeftTop
						|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
					for (int i = 0; i < _ItemList.size(); i++) {
						if (addItem(_ItemList.get(i), index)) {
							index++;
						}
					}
				} else if (_ButtonsAlignment == ButtonsAlignment.RightTop
						|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
					for (int i = _ItemList.size() - 1; i >= 0; i--) {
						if (addItem(_ItemList.get(i), index)) {
							index++;
						}
					}
				}
			} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
				if (_ButtonsAlignment == ButtonsAlignment.LeftTop
						|| _ButtonsAlignment == ButtonsAlignment.RightTop) {
					for (int i = 0; i < _ItemList.size(); i++) {
						if (addItem(_ItemList.get(i), index)) {
							index++;
						}
					}
				} else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom
						|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
					for (int i = _ItemList.size() - 1; i >= 0; i--) {
						if (addItem(_ItemList.get(i), index)) {
							index++;
						}
					}
				}
			}
		} catch (Exception ex) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		}
	}

	/**
	 * Gives a visible item a fresh container and hands it the bar's listeners where it has none.
	 * The container is inserted at index with _ButtonsPadding on every side. Returns false for a
	 * hidden item or when an exception was caught.
	 */
	private boolean addItem(ToolBarItem item, int index) {
		boolean bAdded = false;
		try {
			if (item.isVisible()) {
				LinearLayout container = (LinearLayout) _Inflater.inflate(
						_Resources.getLayout(R.layout.toolbar_item), null);

				item.setContainer(container);
				if (item.getOnClickListener() == null)
					item.setOnClickListener(_Listener);
				if (item.getOnLongClickListener() == null)
					item.setOnLongClickListener(_LongClickListener);

				// The view added is whatever container the item reports back after setContainer.
				container = item.getContainer();

				// integrate views
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
 LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				// Same size mode pins each button to the aligned edge across the strip: top or
				// bottom for horizontal bars, left or right for vertical ones. In other modes
				// gravity stays unset.
				if (_ButtonsSizeMode == ButtonsSizeMode.Same) {
					if (_ButtonsDirection == ButtonsDirection.Horizontal) {
						if (_ButtonsAlignment == ButtonsAlignment.LeftTop
								|| _ButtonsAlignment == ButtonsAlignment.RightTop) {
							param.gravity = Gravity.TOP;
						} else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom
								|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
							param.gravity = Gravity.BOTTOM;
						}
					} else if (_ButtonsDirection == ButtonsDirection.Vertical) {
						if (_ButtonsAlignment == ButtonsAlignment.RightTop
								|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
							param.gravity = Gravity.RIGHT;
						} else if (_ButtonsAlignment == ButtonsAlignment.LeftTop
								|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
							param.gravity = Gravity.LEFT;
						}
					}
				}
				// With padding 1, neighbouring buttons end up 2 pixels apart, because both of
				// their margins add up.
				param.leftMargin = _ButtonsPadding;
				param.rightMargin = _ButtonsPadding;
				param.topMargin = _ButtonsPadding;
				param.bottomMargin = _ButtonsPadding;
				_Items.addView(container, index, param);

				bAdded = true;
			}
		} catch (Exception ex) {
			StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
			String classname = stacks[2].getClassName();
			String methodname = stacks[2].getMethodName();
			Log.WriteLog(classname, methodname, ex.toString());
			Design.ShowAlert("ToolBar", ex.toString());
		}
		return bAdded;

	}

	// Action Modified
	public void setModified(boolean modified) {
		_Modified = modified;
	}

	// Action HeaderButton
	public int getHeaderButtonID() {
		// Returns the ID of the header item, or -1 when no header index is set.
		return _HeaderButtonIndex >= 0 ? _ItemList.get(_HeaderButtonIndex)
				.getID() : -1;
	}

	public int getHeaderButtonIndex() {
		return _HeaderButtonIndex;
	}

	public void setHeaderButtonIndex(int index) {
		_HeaderButtonIndex = index;
	}

	public boolean isMinimized() {
		return _Minimized;
	}

	/**
	 * Hides every item except the header and rebuilds. Since addItem skips hidden items, only the
	 * header button stays on the bar. Does nothing while no header index is set.
	 */
	public void minimizeBar() {
		if (_HeaderButtonIndex >= 0) {
			ArrayList<ToolBarItem> items = getItems();
			for (int i = 0; i < items.size(); i++) {
				if (i != _HeaderButtonIndex) {
					ToolBarItem item = items.get(i);
					item.setVisible(false);
				}
			}
			show(true);
			_Minimized = true;
		}
	}

	/**
	 * Shows every non-header item again, including any that were hidden before minimizing, and
	 * then rebuilds.
	 */
	public void restoreBar() {
		if (_HeaderButtonIndex >= 0) {
			ArrayList<ToolBarItem> items = getItems();
			for (int i = 0; i < items.size(); i++) {
				if (i != _HeaderButtonIndex) {
					ToolBarItem item = items.get(i);
					item.setVisible(true);
				}
			}
			show(true);
			_Minimized = false;
		}
	}

	/**
	 * Measures the root unconstrained on each call, so it returns the natural content width even
	 * before a layout pass. Returns 0 after hide().
	 */
	public int getWidth() {
		int width = 0;
		if (_Root != null) {
			_Root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width = _Root.getMeasuredWidth();
		}
		return width;
	}

	public int getHeight() {
		int height = 0;
		if (_Root != null) {
			_Root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = _Root.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * Returns the root's top from its last layout pass, or 0 once hide() has dropped the root;
	 * measuring does not move that position.
	 */
	public int getTop() {
		int top = 0;
		if (_Root != null) {
			_Root.measure(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			top = _Root.getTop();
		}
		return top;
	}

	public int getLeft() {
		int left = 0;
		if (_Root != null) {
			_Root.measure(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			left = _Root.getLeft();
		}
		return left;
	}

	public int getBottom() {
		int bottom = 0;
		if (_Root != null) {
			_Root.measure(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			bottom = _Root.getBottom();
		}
		return bottom;
	}

	public int getRight() {
		int right = 0;
		if (_Root != null) {
			_Root.measure(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			right = _Root.getRight();
		}
		return right;
	}

	/**
	 * Title size and scale multiply; for example, size 14 and scale 1.5 give 21. An existing title
	 * view updates at once, without a rebuild.
	 */
	public void setTitleTextSize(float size) {
		_TitleTextSize = size;
		if (_Title != null)
			_Title.setTextSize(_TitleTextSize * _TitleTextScale);
	}

	public void setTitleTextScale(float scale) {
		_TitleTextScale = scale;
		if (_Title != null)
			_Title.setTextSize(_TitleTextSize * _TitleTextScale);
	}

	/**
	 * Takes effect only when show() rebuilds the buttons.
	 */
	public void setButtonsPadding(int padding) {
		_ButtonsPadding = padding;
		_Modified = true;
	}

	/**
	 * Pushes the setting to every item at once and also marks the bar for a rebuild.
	 */
	public void setButtonsTitleVisible(boolean visible) {
		_ButtonsTitleVisible = visible;
		if (_ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				item.setNameVisible(_ButtonsTitleVisible);
			}
		}
		_Modified = true;
	}

	public void setButtonsTitleColor(int color) {
		_ButtonsTitleColor = color;
		if (_ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				item.setNameColor(_ButtonsTitleColor);
			}
		}
		_Modified = true;
	}

	public void setButtonsTitleSize(float size) {
		_ButtonsTitleSize = size;
		if (_ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				item.setNameSize(_ButtonsTitleSize);
			}
		}
		_Modified = true;
	}

	public int getInitialX() {
		return _InitialX;
	}

	public int getInitialY() {
		return _InitialY;
	}

	public int getOriginX() {
		return _OriginX;
	}

	public int getOriginY() {
		return _OriginY;
	}

	public int getShiftX() {
		return _ShiftX;
	}

	public int getShiftY() {
		return _ShiftY;
	}

	public int getStartOffsetX() {
		return _StartOffsetX;
	}

	public int getStartOffsetY() {
		return _StartOffsetY;
	}

	public int getEndOffsetX() {
		return _EndOffsetX;
	}

	public int getEndOffsetY() {
		return _EndOffsetY;
	}

	public float getTitleOffset() {
		return _TitleOffset;
	}

	public void setOrigin(int originX, int originY) {
		setOriginX(originX);
		setOriginY(originY);
	}

	/**
	 * Also records the first origin as the initial one. Example: setOriginX(40) then
	 * setOriginX(60) leaves InitialX at 40 and OriginX at 60.
	 */
	public void setOriginX(int origin) {
		_OriginX = origin;
		if (_InitialX == -1) {
			_InitialX = _OriginX;
		}
		_Modified = true;
	}

	public void setOriginY(int origin) {
		_OriginY = origin;
		if (_InitialY == -1) {
			_InitialY = _OriginY;
		}
		_Modified = true;
	}

	public void setShift(int shiftX, int shiftY) {
		setShiftX(shiftX);
		setShiftY(shiftY);
	}

	/**
	 * Adds to the accumulated shift instead of replacing it. For right alignment the sign is
	 * flipped, because the margin then counts from the right edge; a positive shift therefore
	 * always moves the bar rightwards. Example, right-aligned: a shift of 10 applied twice gives
	 * _ShiftX -20, shrinking the right margin by 20. An alignment outside the four values resets
	 * the shift to 0.
	 */
	public void setShiftX(int shift) {
		int x = 0;
		if (_ButtonsAlignment == ButtonsAlignment.LeftTop
				|| _ButtonsAlignment == ButtonsAlignment.LeftBottom) {
			x = _ShiftX + shift;
		} else if (_ButtonsAlignment == ButtonsAlignment.RightTop
				|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
			x = _ShiftX - shift;
		}
		_ShiftX = x;
		_Modified = true;
	}

	/**
	 * Works like setShiftX vertically: bottom alignment subtracts, so a positive shift always
	 * moves the bar down on screen.
	 */
	public void setShiftY(int shift) {
		int y = 0;
		if (_ButtonsAlignment == ButtonsAlignment.LeftTop
				|| _ButtonsAlignment == ButtonsAlignment.RightTop) {
			y = _ShiftY + shift;
		} else if (_ButtonsAlignment == ButtonsAlignment.LeftBottom
				|| _ButtonsAlignment == ButtonsAlignment.RightBottom) {
			y = _ShiftY - shift;
		}
		_ShiftY = y;
		_Modified = true;
	}

	public void setOffset(int offsetX, int offsetY) {
		setOffsetX(offsetX);
		setOffsetY(offsetY);
	}

	/**
	 * Sets the same inner margin on both horizontal sides of the strip.
	 */
	public void setOffsetX(int offset) {
		_StartOffsetX = offset;
		_EndOffsetX = offset;
		_Modified = true;
	}

	public void setOffsetY(int offset) {
		_StartOffsetY = offset;
		_EndOffsetY = offset;
		_Modified = true;
	}

	public void setStartOffset(int offsetX, int offsetY) {
		setStartOffsetX(offsetX);
		setStartOffsetY(offsetY);
	}

	public void setEndOffset(int offsetX, int offsetY) {
		setEndOffsetX(offsetX);
		setEndOffsetY(offsetY);
	}

	public void setStartOffsetX(int offset) {
		_StartOffsetX = offset;
		_Modified = true;
	}

	public void setStartOffsetY(int offset) {
		_StartOffsetY = offset;
		_Modified = true;
	}

	public void setEndOffsetX(int offset) {
		_EndOffsetX = offset;
		_Modified = true;
	}

	public void setEndOffsetY(int offset) {
		_EndOffsetY = offset;
		_Modified = true;
	}

	public void setTitleOffset(float offset) {
		_TitleOffset = offset;
		_Modified = true;
	}

	public void setButtonsDirection(int direction) {
		_ButtonsDirection = direction;
		_Modified = true;
	}

	public void setButtonsAlignment(int align) {
		_ButtonsAlignment = align;
		_Modified = true;
	}

	public void setButtonsBackgroundRange(int range) {
		_ButtonsBackgroundRange = range;
		_Modified = true;
	}

	public void setBackground(NinePatchDrawable bmp) {
		_Background = bmp;
		_Modified = true;
	}

	// Action Visible

	public boolean isVisible() {
		return _Visible;
	}

	/**
	 * Only records the flag and marks the bar for a rebuild. Nothing in the build path reads it,
	 * so the root stays attached or detached until show() or hide().
	 */
	public void setVisible(boolean visible) {
		_Visible = visible;
		_Modified = true;
	}

	public boolean isButtonsVisible() {
		return _ButtonsVisible;
	}

	/**
	 * Applies the flag to every item. _Visible becomes false only when both the title and the
	 * buttons are hidden.
	 */
	public void setButtonsVisible(boolean visible) {
		_ButtonsVisible = visible;
		if (_ItemList != null) {
			for (ToolBarItem item : _ItemList) {
				item.setVisible(_ButtonsVisible);
			}
		}
		if (!_TitleVisible && !_ButtonsVisible) {
			_Visible = false;
		} else {
			_Visible = true;
		}
		_Modified = true;
	}

	public boolean isTitleVisible() {
		return _TitleVisible;
	}

	public void setTitleVisible(boolean visible) {
		_TitleVisible = visible;
		if (!_TitleVisible && !_ButtonsVisible) {
			_Visible = false;
		} else {
			_Visible = true;
		}
		_Modified = true;
	}

	// Title text
	public int getTitleStyle() {
		return _ToolBarTitleStyle;
	}

	/**
	 * Does not mark the bar modified, so the new style appears on the next rebuild triggered by
	 * refresh or by another setter.
	 */
	public void setTitleStyle(int style) {
		_ToolBarTitleStyle = style;
	}

	public String getTitleText() {
		return _TitleText;
	}

	/**
	 * A non-null text turns the title on, while null keeps the current title visibility. An
	 * existing title view is updated in place. A title that was never built appears only after a
	 * later rebuild, since this does not set _Modified.
	 */
	public void setTitleText(String title) {
		_TitleText = title;
		if (_TitleText != null)
			_TitleVisible = true;

		if (_Title != null) {
			_Title.setText(_TitleText);
		}
	}

	public int getTitleTextColor() {
		return _TitleTextColor;
	}

	public void setTitleTextColor(int color) {
		_TitleTextColor = color;
		if (_Title != null) {
			_Title.setTextColor(_TitleTextColor);
		}

	}

	public int getTitleTextOutlineColor() {
		return _TitleTextOutlineColor;
	}

	public void setTitleTextOutlineColor(int color) {
		_TitleTextOutlineColor = color;
		if (_Title != null) {
			_Title.setTextOutlineColor(_TitleTextOutlineColor);
		}
	}

	// Title image
	public Drawable getTitleImage() {
		return _TitleImage;
	}

	/**
	 * Same rule as setTitleText: a non-null image turns the title on, and an existing image view
	 * is updated in place.
	 */
	public void setTitleImage(Drawable image) {
		_TitleImage = image;
		if (_TitleImage != null)
			_TitleVisible = true;

		if (_TitleImageView != null)
			_TitleImageView.setBackgroundDrawable(_TitleImage);
	}

	/**
	 * Like setTitleStyle, this does not mark the bar modified; addItem reads the mode on the next
	 * rebuild.
	 */
	public void setButtonsSizeMode(int sizemode) {
		_ButtonsSizeMode = sizemode;
	}

	public int getButtonsSizeMode() {
		return _ButtonsSizeMode;
	}

	public float getButtonsWidth() {
		return _ButtonsWidth;
	}

	public float getButtonsHeight() {
		return _ButtonsHeight;
	}

	// Action ParentItem
	public void setParentItem(Object item) {
		_ParentItem = item;
	}

	public Object getParentItem() {
		return _ParentItem;
	}

	// Action Items
	public void setItems(ArrayList<ToolBarItem> items) {
		// Stores the caller's list itself, so later changes to that list reach the bar on the next
		// rebuild.
		this._ItemList = items;
		_Modified = true;
	}

	public ArrayList<ToolBarItem> getItems() {
		return this._ItemList;
	}

	/**
	 * Creates the list on first use and returns the new count, which is one more than the added
	 * item's index.
	 */
	public int add(ToolBarItem item) {
		if (_ItemList == null)
			_ItemList = new ArrayList<ToolBarItem>();
		_ItemList.add(item);
		_Modified = true;
		return _ItemList.size();
	}

	public boolean remove(ToolBarItem item) {
		boolean bRemoved = false;
		if (_ItemList != null) {
			// Breaking right after the removal stops the for-each from advancing its iterator over
			// a list that has just changed, which would throw ConcurrentModificationException.
			for (ToolBarItem element : _ItemList) {
				if (element.equals(item)) {
					_ItemList.remove(item);
					bRemoved = true;
					_Modified = true;
					break;
				}
			}
		}
		return bRemoved;
	}

	/**
	 * An index out of range or a missing list returns false and leaves the bar unmodified.
	 */
	public boolean remove(int index) {
		boolean bRemoved = false;
		if (_ItemList != null && index >= 0 && index < _ItemList.size()) {
			_ItemList.remove(index);
			bRemoved = true;
			_Modified = true;
		}
		return bRemoved;
	}

	public ToolBarItem get(int index) {
		return _ItemList != null && index >= 0 && index < _ItemList.size() ? _ItemList
				.get(index)
				: null;
	}

	public int indexOf(ToolBarItem item) {
		return _ItemList != null ? _ItemList.indexOf(item) : -1;
	}

	public int size() {
		return _ItemList != null ? _ItemList.size() : 0;
	}

	/**
	 * Empties the list in place, which also empties a list given through setItems.
	 */
	public void clear() {
		if (_ItemList != null) {
			_ItemList.clear();
		}
		_Modified = true;
	}
	
}
