/*
 * Shows a long toast with an icon beside text, built from a custom layout whose image and text
 * views are filled before the toast is centered vertically.
 */
package com.galvavik.asd.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavik.asd.R;

public class IconToast {
  public static void ShowIconToast(Context context,Drawable icon,String strText)
  {
 	  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // Inflated with no parent since setView hands the layout to the toast.
    View layout1 = inflater.inflate(R.layout.toast_icon_information, null);
	  ImageView image = (ImageView) layout1.findViewById(R.id.image);
	  image.setImageDrawable(icon);
	  TextView text = (TextView) layout1.findViewById(R.id.text);
	  text.setText(strText);

	  Toast toast = new Toast(context);
	  toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	  toast.setDuration(Toast.LENGTH_LONG);
	  toast.setView(layout1);
	  toast.show();
  }
}
