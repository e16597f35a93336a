package com.galvavik.asd.Menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow shown over an anchor view. The content is only stored by setContentView and put
 * into the window by preShow, so a subclass may also place its content elsewhere.
 */
public class MenuPopupWindow {
	protected final View anchor;
	protected final PopupWindow window;
	protected final WindowManager windowManager;
	private View _Root = null;

	public MenuPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		this.windowManager = (WindowManager) anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	protected void setContentView(View root) {
		_Root = root;
	}

	/**
	 * A touch outside the window dismisses it (PopupWindow does this once it has a background).
	 */
	protected void preShow() {
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(_Root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public void dismiss() {
		window.dismiss();
	}
}
