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

/**
 * Row adapter over SettingObject items. Type 0 rows use the separator layout and every other type
 * uses the item layout.
 */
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
		int settingType = -1;
        SettingObject setting = this.getItem (position);
         
        TextView title = null;
        TextView info = null;
        LinearLayout settingView;
        
        if (setting != null) 
        	settingType = setting.getType();
 
        // Labels are looked up only when a new layout is inflated here; a passed-in convertView is
        // returned without looking them up.
        if (convertView == null) 
        {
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
        }
         
        // Title and info are set only for a layout inflated in this call.
        if (title != null)
        	title.setText(setting.getTitle());
         
        if (info != null)
        	info.setText(setting.getDescription());
         
        return settingView;
    }	
}
