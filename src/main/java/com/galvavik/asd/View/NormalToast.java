/*
 * Shows a long-duration text-only toast built from a custom layout; the two-argument overload
 * delegates with Gravity.CENTER, which maps to no margin.
 */
package com.galvavik.asd.View;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavik.asd.R;

public class NormalToast {
  public static void ShowNormalToast(Context context,String strText)
  {
	  ShowNormalToast(context,strText,Gravity.CENTER);
  }
  
  public static void ShowNormalToast(Context context,String strText,int gravity)
  {
 	  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

     View layout1 = inflater.inflate(R.layout.toast_normal_information, null);
	  TextView text = (TextView) layout1.findViewById(R.id.text);
	  text.setText(strText);
	  
	  Toast toast = new Toast(context);  
	  // always centered; the requested gravity only shifts the toast by a vertical margin
	  toast.setGravity(Gravity.CENTER, 0, 0);
	  // Exact match only: TOP sets a 0.3 vertical margin and BOTTOM 0.25, fractions of the
	  // container height; CENTER or a combined value such as TOP|LEFT gets none.
	  if(gravity==Gravity.TOP){
		  toast.setMargin(0, 0.3f);
	  }else if(gravity==Gravity.BOTTOM)
	  {
		  toast.setMargin(0, 0.25f);
	  }
	  
	  toast.setDuration(Toast.LENGTH_LONG);
	  toast.setView(layout1);
	  toast.show();
  }
}
