/*
 * Holds the state of one toolbar button (ID, name, icons, background, visibility, enabled and
 * selected flags, click listeners) and copies it onto a LinearLayout container. Most setters store
 * a value and call invalidate. Until setContainer attaches a view, invalidate does nothing; after
 * that it refreshes the container and its icon and title children. Width and height come from
 * measuring that container.
 */
package melvanix.runtime.sdk.toolbar;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;

import melvanix.runtime.sdk.R;

public class ToolBarItem implements Serializable {
	private static final long serialVersionUID = 5349833440825790686L;

	/**
	 * -1 marks an item with no ID; invalidate stores the ID as the container's tag.
	 */
	private int _ID = -1;
	private LinearLayout _Container = null;
	/**
	 * Extra data held for callers; this class only stores and returns it.
	 */
	private Bundle _Bundle = null;

	private Drawable _Icon = null;
	private Drawable _DisabledIcon = null;
	private Drawable _SelectedIcon = null;
	private Drawable _Background = null;

	/**
	 * Title text, its size in dip and its colour, used by invalidate.
	 */
	private String _Name = "";
	private float _NameSize = 14;
	private int _NameColor = Color.DKGRAY;
	/**
	 * _Visible shows or hides the whole container, while the other two flags hide only the icon or
	 * only the title.
	 */
	private boolean _NameVisible= true;
	private boolean _IconVisible=true;
	private boolean _Visible = true;
	private boolean _Enabled = true;
	private boolean _Selected = false;

	private View.OnClickListener _Listener;
	private View.OnLongClickListener _LongClickListener;

	public ToolBarItem() {
	}

	public ToolBarItem(int pID, String pName) {
		Initialize(pID, pName, null);
	}

	public ToolBarItem(int pID, String pName, Drawable pIcon) {
		Initialize(pID, pName, pIcon);
	}

	/**
	 * Leaves the ID at -1 and the name null, so invalidate never changes the title text of such an
	 * item.
	 */
	public ToolBarItem(Drawable pDrawable) {
		Initialize(-1, null, pDrawable);
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
			
			if(_Container!=null) _Container = null;
			
			if(_Icon!=null) _Icon = null;
			if(_DisabledIcon!=null) _DisabledIcon = null;
			if(_SelectedIcon!=null) _SelectedIcon = null;
			
			if(_Background!=null) _Background = null;
			
			if(_Listener!=null) _Listener = null;
			
			if(_LongClickListener!=null) _LongClickListener = null;
		} catch(Exception ex) {
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}

	private void Initialize(int pID, String pName, Drawable pIcon) {
		_ID = pID;
		_Name = pName;
		_Icon = pIcon;
	}

	//Applies the item's state to its container view
	public void invalidate() {
		// Without a container, state changes are only stored; setContainer applies them later.
		if(_Container!=null) {
			if(isVisible()) {
			    _Container.setVisibility(LinearLayout.VISIBLE);

				Integer lID = getID();
				String lTitle = getName();
				Drawable lIcon = getIcon(); 
				Drawable lIconSelected = getSelectedIcon();
				Drawable lIconDiabled = getDisabledIcon();
				View.OnClickListener lListener = getOnClickListener();
				View.OnLongClickListener lLongClickListener = getOnLongClickListener();
				
				// The container must contain child views with the ids icon and title.
				ImageView imgIcon = (ImageView) _Container.findViewById(R.id.icon);
			    TextView lblTitle = (TextView) _Container.findViewById(R.id.title);
			    
			    // The background and the listeners are applied only when non-null, so a null value
			    // leaves whatever the container already has.
			    if(_Background!=null) _Container.setBackgroundDrawable(_Background);
			    
			    if(lListener!=null) {
			    	_Container.setOnClickListener(lListener);
			    }
			    if(lLongClickListener!=null) {
			    	_Container.setOnLongClickListener(lLongClickListener);
			    }
			    
			    // The ID is set as an Integer tag so that a shared click listener can tell which
			    // button the view belongs to.
			    _Container.setTag(lID);
			    _Container.setFocusable(true);
			    _Container.setClickable(true);
			    _Container.setEnabled(isEnabled());
			    
			    // A null name leaves the title's text, colour and size unchanged.
			    if(lTitle!=null) {
			    	lblTitle.setText(lTitle);
			    	lblTitle.setTextColor(_NameColor);
			    	lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, _NameSize);
			    }
			    
			    if(_IconVisible) {
			    	imgIcon.setVisibility(ImageView.VISIBLE);
				    // An enabled, selected item shows the selected icon, a disabled item shows the
				    // disabled icon, and all others show the normal icon; a missing selected or
				    // disabled icon falls back to the normal one. Disabled takes priority, so an
				    // item that is both selected and disabled shows the disabled icon.
				    if(isEnabled()) {
				    	if(isSelected()) {
				    		if(lIconSelected!=null) {
				    			imgIcon.setImageDrawable(lIconSelected);
				    		} else {
						    	imgIcon.setImageDrawable(lIcon);
				    		}
				    	} else {
						    imgIcon.setImageDrawable(lIcon);
				    	}
				    } else {
				    	if(lIconDiabled!=null) {
				    		imgIcon.setImageDrawable(lIconDiabled);
				    	} else {
						    imgIcon.setImageDrawable(lIcon);
				    	}
				    }
			    } else {
			    	imgIcon.setVisibility(ImageView.GONE);
			    }
			    
			    if(_NameVisible) {
			    	lblTitle.setVisibility(TextView.VISIBLE);
			    } else {
			    	lblTitle.setVisibility(TextView.GONE);
			    }
			} else {
			    // GONE also removes the item from layout, so a hidden button takes no space.
			    _Container.setVisibility(LinearLayout.GONE);
			}
		}
	}
	
	public int getWidth() {
		int w = 0;
		if(_Container!=null) {
			// Measuring with UNSPECIFIED on both axes gives the container's natural size, whatever
			// its parent; without a container the result is 0.
			_Container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			w = _Container.getMeasuredWidth();
		}
		return w;
	}
	
	public int getHeight() {
		int h = 0;
		if(_Container!=null) {
			_Container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			h = _Container.getMeasuredHeight();
		}
		return h;
	}
	
	public int getID() {
		return _ID;
	}

	public void setID(int pID) {
		_ID = pID;
	}
	
	public Drawable getBackground() {
		return _Background;
	}
	
	/**
	 * Calls no invalidate, so a new background shows only on the next invalidate.
	 */
	public void setBackground(Drawable pBitmap) {
		_Background = pBitmap;
	}

	public Drawable getIcon() {
		return _Icon;
	}

	/**
	 * Passes null for the disabled and selected icons, and the three-argument form fills those
	 * only when they are currently null, so both existing icons are kept.
	 */
	public void setIcon(Drawable pIcon) {
		setIcon(pIcon, null, null);
		invalidate();
	}

	/**
	 * For example, if _DisabledIcon is already set, pDisabledIcon is ignored; only setDisabledIcon
	 * or setSelectedIcon replaces an existing icon.
	 */
	public void setIcon(Drawable pIcon, Drawable pDisabledIcon, Drawable pSelectedIcon) {
		_Icon = pIcon;
		if(_DisabledIcon==null) _DisabledIcon = pDisabledIcon;
		if(_SelectedIcon==null) _SelectedIcon = pSelectedIcon;
		invalidate();
	}
	
	public Drawable getDisabledIcon() {
		return _DisabledIcon;
	}

	public void setDisabledIcon(Drawable pIcon) {
		_DisabledIcon = pIcon;
		invalidate();
	}
	
	public Drawable getSelectedIcon() {
		return _SelectedIcon;
	}

	public void setSelectedIcon(Drawable pIcon) {
		_SelectedIcon = pIcon;
		invalidate();
	}

	public String getName() {
		return _Name;
	}

	public void setName(String pName) {
		_Name = pName;
		invalidate();
	}

	public int getNameColor() {
		return _NameColor;
	}

	public void setNameColor(int pColor) {
		_NameColor = pColor;
		invalidate();
	}

	public float getNameSize() {
		return _NameSize;
	}

	public void setNameSize(float pSize) {
		_NameSize = pSize;
		invalidate();
	}

	public LinearLayout getContainer() {
		return _Container;
	}

	/**
	 * The current state is applied to the new container; the old view is not reset.
	 */
	public void setContainer(LinearLayout pContainer) {
		if(_Container!=null){
			_Container = null;
		}
		_Container = pContainer;
		invalidate();
	}

	public Bundle getBundle() {
		return _Bundle;
	}

	public void setBundle(Bundle pBundle) {
		_Bundle = pBundle;
	}

	/**
	 * The listener setters call no invalidate, so a new listener reaches the container only on the
	 * next invalidate.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		_Listener = listener;
	}

	public View.OnClickListener getOnClickListener() {
		return _Listener;
	}
	
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		_LongClickListener = listener;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return _LongClickListener;
	}

	public boolean isVisible() {
		return _Visible;
	}

	public void setVisible(boolean pVisible) {
		_Visible = pVisible;
		invalidate();
	}
	
	public boolean isNameVisible() {
		return _NameVisible;
	}
	
	public boolean isIconVisible() {
		return _IconVisible;
	}
	
	/**
	 * _Visible is derived here: hiding both the name and the icon hides the item, and showing
	 * either makes it visible again. For example, setVisible(false) followed by
	 * setNameVisible(true) leaves the item visible.
	 */
	public void setNameVisible(boolean pVisible) {
		_NameVisible=pVisible;
		if(!_NameVisible && !_IconVisible) {
			_Visible = false;
		} else {
			_Visible = true;
		}
		invalidate();
	}

	public void setIconVisible(boolean pVisible) {
		_IconVisible=pVisible;
		if(!_NameVisible && !_IconVisible) {
			_Visible = false;
		} else {
			_Visible = true;
		}
		invalidate();
	}
	
	public boolean isSelected() {
		return _Selected;
	}

	public void setSelected(boolean pSelected) {
		_Selected = pSelected;
		invalidate();
	}
	
	public boolean isEnabled() {
		return _Enabled;
	}

	public void setEnabled(boolean pEnabled) {
		_Enabled = pEnabled;
		invalidate();
	}
}
