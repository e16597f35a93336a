/*
 * Feeds a settings ListView from maps keyed type, title, info, image and checked, and draws each
 * row as a separator, text only, text with a checkbox, or text with an image. Checkbox states live
 * in the hasChecked array, which the constructor seeds from each map's checked value and the
 * checkbox listeners flip; callers read the states back through hasChecked(int). Because
 * getItemViewType and getViewTypeCount are declared, the ListView hands getView only recycled
 * views of the same type, so the ListItemViews tag on such a view fits the row.
 */
package com.galvavik.asd.Dialog.Setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.util.List;
import java.util.Map;

public class SettingAdapter extends BaseAdapter
{
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_ONLY_TEXT = 1;
	private static final int TYPE_TEXT_CHECKBOX = 2;
	private static final int TYPE_TEXT_IMAGE = 3;
	/**
	 * getViewTypeCount reports this, so every map's type must lie between 0 and 3.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_TEXT_IMAGE + 1;
    
	private List<Map<String, Object>> listItems;
	private boolean[] hasChecked;
	private LayoutInflater listContainer;
	private Context context;
          
	public SettingAdapter (Context context, List<Map<String, Object>> listItems) 
	{
		this.context = context;
		listContainer = LayoutInflater.from (context);
		this.listItems = listItems;
		// One flag per row, its length fixed at listItems.size() at construction time.
		hasChecked = new boolean[getCount()];
		
		for (int i = 0; i < listItems.size (); i++)
		{
			Map<String, Object> item = listItems.get(i);
			// Every map needs a non-null Integer under checked; any non-zero value counts as
			// checked, so items holding 0, 1 and 2 seed false, true and true.
			hasChecked[i] = ((Integer)item.get("checked") == 0) ? false:true;
		}
    }
    
	/**
	 * Holder stored as a row view's tag so a recycled view's children need no new lookup;
	 * separator rows set info, check and image to null.
	 */
	public final class ListItemViews 
	{
		public TextView title;
        public TextView info;
        public CheckBox check;
        public ImageView image;
    } 
    
    /**
     * Toggles rather than sets the flag, so it relies on exactly one callback for each real change
     * of the box.
     */
    private void checkedChange (int checkedID) 
    {
        hasChecked[checkedID] = !hasChecked[checkedID];
    }
    
    public boolean hasChecked (int checkedID) 
    {
        return hasChecked[checkedID];
    }
    
    
  
    @Override
    public int getItemViewType(int position) 
    {
        Map<String, Object> item = listItems.get(position);
        return (Integer)item.get("type");
    }
 
    @Override
    public int getViewTypeCount() 
    {
        return TYPE_MAX_COUNT;
    }
  
    @Override  
    public int getCount() 
    {  
        return listItems.size();  
    }  
  
    @Override  
    public Map<String, Object> getItem(int position) 
    {  
        return listItems.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) 
    {  
        return position;  
    }  
  
    @Override  
    public View getView (int position, View convertView, ViewGroup parent) 
    {  
    	int selectID = position;
        ListItemViews listItemView;
        
        Map<String, Object> item = listItems.get(position);
        int settingType = getItemViewType(position);
  
        // General ListView optimization code.
        if (convertView == null) 
        {  
        	listItemView = new ListItemViews();
            // Gain the view through layout file.
            if (settingType == TYPE_SEPARATOR)
            {
            	convertView = listContainer.inflate(R.layout.setting_separator, null);
            	listItemView.title = (TextView) convertView.findViewById(R.id.textSeparator);
            	listItemView.info = null;
                listItemView.check = null;
                listItemView.image = null;
            }
            else
            {
            	convertView = listContainer.inflate(R.layout.setting_item, null);
            	listItemView.title = (TextView) convertView.findViewById(R.id.titleItem);
            	listItemView.info = (TextView) convertView.findViewById(R.id.infoItem);
            	listItemView.check = (CheckBox) convertView.findViewById(R.id.checkItem);
            	listItemView.image = (ImageView) convertView.findViewById(R.id.imageItem);
            }	
            
            // Item rows hide the parts their type does not use, but the hidden views stay in the
            // holder, so the setters below still run on them.
            if (settingType != TYPE_SEPARATOR)
        	{
        		if (settingType == TYPE_ONLY_TEXT)
        		{
        			listItemView.image.setVisibility(View.GONE);
        			listItemView.check.setVisibility(View.GONE);
        		}
        		else if (settingType == TYPE_TEXT_CHECKBOX)
        		{
        			listItemView.image.setVisibility(View.GONE);
        		}
        		else if (settingType == TYPE_TEXT_IMAGE)
        		{	
        			listItemView.check.setVisibility(View.GONE);
        		}
        	}
            
            convertView.setTag(listItemView);  
        }  
        else 
        {
        	listItemView = (ListItemViews)convertView.getTag();  
        }  
        
        // Setting value.  
        listItemView.title.setText ((String) item.get("title"));  
        
        // Runs for every non-separator row, hidden image included, so those rows' maps must hold a
        // non-null Integer under image.
        if (listItemView.image != null)
        	listItemView.image.setBackgroundResource((Integer) item.get("image"));
        
        if (listItemView.info != null)
        	listItemView.info.setText((String) item.get("info"));  
        
        if (listItemView.check != null)
        {
        	// Detach the listener of a recycled row so restoring the state does not toggle another item.
        	listItemView.check.setOnCheckedChangeListener(null);
        	// The box is set from hasChecked, not from the map, so toggles made earlier survive
        	// scrolling and view reuse.
        	listItemView.check.setChecked(hasChecked[position]);  
        	listItemView.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
        		public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) 
        		{
        			// selectID is this call's position, so the flag that is flipped belongs to the
        			// row this view shows now.
        			checkedChange(selectID);  
        		}  
        	});
        }
  
        return convertView;  
    }
}
