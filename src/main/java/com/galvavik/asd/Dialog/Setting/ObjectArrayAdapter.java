/*
 * Turns a list of SettingObject rows into views for a list, with one layout for each kind of row.
 * Objects of type 0 get the setting_separator layout with one label, and every other type gets
 * setting_item with a title label and an info label. getView reuses the recycled view when it
 * already holds the wanted label and otherwise inflates a fresh one, then copies in the title and,
 * for item rows, the description.
 */
package com.galvavik.asd.Dialog.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.util.List;

public class ObjectArrayAdapter extends ArrayAdapter<SettingObject>
{
	private Context context;
	private LayoutInflater inflater;
	private int resource;

	public ObjectArrayAdapter (Context context, int resource, List<SettingObject> objects) 
	{
		super (context, resource, objects);
        this.context = context;
        this.inflater = LayoutInflater.from (context);
        this.resource = resource;
	}

	@Override
    public View getView (int position, View convertView, ViewGroup parent) 
	{
		// Stays -1 when the list holds null at this position, so such a row takes the item layout.
		int settingType = -1;
        SettingObject setting = this.getItem (position);
         
        TextView title = null;
        TextView info = null;
        LinearLayout settingView;
        
        if (setting != null) 
        	settingType = setting.getType();
 
        // A new layout is inflated when no convertView is passed in or it does not match the row type;
        // otherwise the passed-in convertView is reused and its labels are looked up.
        if (convertView == null || convertView.findViewById(settingType == 0 ? R.id.textSeparator : R.id.titleItem) == null) 
        {
        	// This branch also covers a recycled view of the wrong kind: a separator view handed
        	// to a type 2 object has no titleItem, so the item layout is inflated anew.
        	if (settingType == 0)
        	{
        		settingView = (LinearLayout) inflater.inflate (R.layout.setting_separator, null);
        		title = (TextView) settingView.findViewById(R.id.textSeparator);
        	}
        	else
        	{
        		settingView = (LinearLayout) inflater.inflate (R.layout.setting_item, null);
        		title = (TextView) settingView.findViewById(R.id.titleItem);
        		info = (TextView) settingView.findViewById(R.id.infoItem);
        	}
        } 
        else 
        {
        	settingView = (LinearLayout) convertView;
        	if (settingType == 0)
        		title = (TextView) settingView.findViewById(R.id.textSeparator);
        	else
        	{
        		title = (TextView) settingView.findViewById(R.id.titleItem);
        		info = (TextView) settingView.findViewById(R.id.infoItem);
        	}
        }
         
        // Title and info are set on the labels found above.
        if (title != null)
        	title.setText(setting.getTitle());
         
        // Separator rows leave info null, so only item rows show a description.
        if (info != null)
        	info.setText(setting.getDescription());
         
        return settingView;
    }	
}
