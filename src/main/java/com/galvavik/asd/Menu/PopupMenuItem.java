/*
 * Describes one menu entry: an id, a title, icons for the normal, selected and disabled states,
 * display flags, a click listener and an attached Bundle. It draws itself into whatever row layout
 * setContainer binds it to. invalidate() copies the current state into that row and is called by
 * most setters, so a change shows at once when a row is bound and only later if none is.
 * Visibility is derived: changing either the name or the icon visibility sets the item visible
 * exactly when at least one of them is shown.
 */
package com.galvavik.asd.Menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavik.asd.R;

import java.io.Serializable;

public class PopupMenuItem implements Serializable {
	private static final long serialVersionUID = 9128012148400033736L;
	
	private int _ID = -1;
	private String _Name;
	private LinearLayout _Container = null;
	private Bundle _Bundle = null;
	private Drawable _TextViewBackgroundDrawable = null, _Icon = null, _SelectedIcon = null, _DisabledIcon = null;
	private boolean _NameVisible = true, _IconVisible = true, _Visible = true, _Enabled = true, _Selected = false;
	private View.OnClickListener _Listener;

	public PopupMenuItem(){
		
	}
	
	public PopupMenuItem(int ID, String Name){
		Initialize(ID, Name, null);
	}

	public PopupMenuItem(int ID, String Name, Drawable Icon){
		Initialize(ID, Name, Icon);
	}
	
	public PopupMenuItem(Drawable Icon){
		_Icon = Icon;
	}
		
	@Override
	protected void finalize(){
		
		try{
			super.finalize();
			
			if (_Container != null)
			  _Container = null;
			
			if (_Icon != null)
				_Icon = null;
			
			if (_DisabledIcon != null)
				_DisabledIcon = null;

			if (_SelectedIcon != null)
				_SelectedIcon = null;

			if (_Listener != null)
				_Listener = null;
		} catch (Exception e){
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void Initialize(int ID, String Name, Drawable Icon) {
		_ID = ID;
		_Name = Name;
		_Icon = Icon;
	}

	/**
	 * Does nothing without a row. A hidden item only has its row set to GONE, and the rest of its
	 * state is written on a later call once it is visible again.
	 */
	public void invalidate(){
		if (_Container == null)
			return;
		
		String textTitle;
		
		if (isVisible())
          _Container.setVisibility(View.VISIBLE);
		else{
          _Container.setVisibility(View.GONE);
          return;
		}		
		Integer ID = getID();
		textTitle = getName();
		Drawable Draw = getIcon(), DrawSelected = getSelectedIcon(), DrawDisabled = getDisabledIcon();
		View.OnClickListener Listener = getOnClickListener();
		ImageView img = (ImageView)_Container.findViewById(R.id.icon);
		TextView textView = (TextView)_Container.findViewById(R.id.title);
		if (_TextViewBackgroundDrawable != null)
			textView.setBackgroundDrawable(_TextViewBackgroundDrawable);
		
		if (Listener != null)
			_Container.setOnClickListener(Listener);
		// The ID goes into the row's tag, so one shared click listener can tell which item was
		// clicked.
		_Container.setTag(ID);
		_Container.setFocusable(true);
		_Container.setClickable(true);
           
		// The TextView must be selected for the MARQUEE ellipsize mode to scroll a long title.
		textView.setSelected(true);
		textView.setHorizontallyScrolling(true);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
		if (textTitle != null)
		    textView.setText(textTitle);

		// Icon choice: enabled and selected uses the selected icon, disabled uses the disabled
		// icon, and each falls back to the normal icon when its own is null.
		if (_IconVisible){
		    img.setVisibility(View.VISIBLE);
            if (isEnabled()){
              if (isSelected()){
            	if (DrawSelected != null)
                  img.setImageDrawable(DrawSelected);
            	else
                  img.setImageDrawable(Draw);
              } else {
                img.setImageDrawable(Draw);
              }
            }else{
              if (DrawDisabled != null)
                img.setImageDrawable(DrawDisabled);
              else
                img.setImageDrawable(Draw);
            }
		} else
          img.setVisibility(View.GONE);
       	if (_NameVisible)
       		textView.setVisibility(View.VISIBLE);
       	else
       		textView.setVisibility(View.GONE);
	}
	
	public int getID() {
		return _ID;
	}

	public void setID(int ID) {
		_ID = ID;
	}
		
	public void setName(String Name){
		_Name = Name;
		
		invalidate();
	}
	
	public String getName(){
		return _Name;
	}
	
	public void setIcon(Drawable Icon){
		// Passing nulls changes only the main icon, because the three-argument form keeps any
		// selected or disabled icon already set.
		setIcon(Icon, null, null);
		
		invalidate();
	}
	
	public void setIcon(Drawable Icon, Drawable IconDisabled, Drawable IconSelected){
		_Icon = Icon;
		// The disabled and selected icons here only fill empty slots. Replacing ones already set
		// needs setDisabledIcon or setSelectedIcon.
		if (_DisabledIcon == null)
			_DisabledIcon = IconDisabled;
		if (_SelectedIcon == null)
			_SelectedIcon = IconSelected;
		
		invalidate();
	}
	
	public Drawable getIcon() {
		return _Icon;
	}
	
	public void setSelectedIcon(Drawable Icon){
		_SelectedIcon = Icon;
		
		invalidate();
	}
	
	public Drawable getSelectedIcon() {
		return _SelectedIcon;
	}
	
	public void setDisabledIcon(Drawable Icon){
		_DisabledIcon = Icon;
		
		invalidate();
	}
	
	public Drawable getDisabledIcon() {
		return _DisabledIcon;
	}
		
	public LinearLayout getContainer() {
		return _Container;
	}
	
	/**
	 * Binding renders the current state into the new row right away.
	 */
	public void setContainer(LinearLayout Container){
		if (_Container != null)
			_Container = null;
		
		_Container = Container;
		
		invalidate();
	}	
	
	public Bundle getBundle() {
		return _Bundle;
	}

	public void setBundle(Bundle Bundle){
		_Bundle = Bundle;
	}
	
	/**
	 * Doesn't call invalidate; a bound row picks up the listener on its next invalidate.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		_Listener = listener;
	}

	public View.OnClickListener getOnClickListener(){
		return _Listener;
	
	}

	public boolean isVisible() {
		return _Visible;
	}

	/**
	 * A later setNameVisible or setIconVisible recomputes this flag and can override it.
	 */
	public void setVisible(boolean flag) {
		_Visible = flag;
		
		invalidate();
	}
	
	public boolean isNameVisible() {
		return _NameVisible;
	}

	public boolean isIconVisible() {
		return _IconVisible;
	}

	public void setNameVisible(boolean Visible){
		_NameVisible = Visible;
		// For example, hiding the icon and then the name makes the item invisible and its row
		// GONE. Showing the name again makes it visible even after an earlier setVisible(false).
		if (_NameVisible == false && _IconVisible == false)
			_Visible = false;
		else
			_Visible = true;
			
		invalidate();
	}

	public void setIconVisible(boolean Visible){
		_IconVisible = Visible;
		if (_NameVisible == false && _IconVisible == false)
			_Visible = false;
		else
			_Visible = true;
			
		invalidate();
	}

	public void setSelected(boolean selected){
		_Selected = selected;
		
		invalidate();
	}

	public boolean isSelected(){
	    return _Selected;
    }

	public void setEnabled(boolean enabled){
		_Enabled = enabled;
		
		invalidate();
	}

	public boolean isEnabled(){
	    return _Enabled;
    }

	/**
	 * Like the listener, this is applied to a bound row only on its next invalidate.
	 */
	public void setTextViewBackgroundDrawable(Drawable dtawable){
		_TextViewBackgroundDrawable = dtawable;
	}

	public Drawable getTextViewBackgroundDrawable(){
	    return _TextViewBackgroundDrawable;
    }
}
