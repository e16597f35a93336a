/*
 * Feeds a list view with connection-setting rows built from a caller-supplied list of maps, each
 * giving the row's type, title, info text, two drawables and an Integer checked flag. The
 * constructor copies each flag into a boolean array. getView rebinds rows and flips that array
 * whenever a row's checkbox changes, so hasChecked reports the current checkbox states rather than
 * the maps' values. The two image click listeners are shared by all rows, and each image carries
 * its row position as its tag so a listener can tell rows apart. getView attaches a listener only
 * if it is non-null, so a row bound before its listener is set has none until it is bound again.
 */
package com.galvavik.asd.SGS;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ConnectionSettingAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views and is stored as the row's tag, so a recycled row skips the
	 * findViewById lookups; separator rows fill only title.
	 */
	public final class ListItemViews {
		public TextView title;
		public TextView info;
		public CheckBox check;
		public ImageView imagestar;
		public ImageView imageset;
	}
	
	//control type
	private static final int TYPE_SEPARATOR = 0;
	private static final int TYPE_ONLY_TEXT = 1;
	private static final int TYPE_TEXT_IMAGE = 3;
	/**
	 * Evaluates to 2, so the types cover 0 to 3 and TYPE_MAX_COUNT of 4 spans them, as
	 * getViewTypeCount requires.
	 */
	private static final int TYPE_TEXT_CHECKBOX = TYPE_SEPARATOR + 2;
	private static final int TYPE_MAX_COUNT = 4;
	
	private List<Map<String, Object>> listItems;
	private LayoutInflater listContainer;
	
	private Context context;
	private boolean _HasSetting = true;
	/**
	 * One entry per item, seeded from the maps at construction and afterwards changed only by
	 * checkbox events.
	 */
	private boolean hasChecked[];
	
	private View.OnClickListener _ImageStarOnListener;
	private View.OnClickListener _ImageSetOnListener;
	
	public ConnectionSettingAdapter(Context context, List<Map<String, Object>> listItems, boolean hasSetting) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.hasChecked = new boolean[getCount()];
		for (int i = 0; i < listItems.size(); i++) {
			Map<String, Object> map = listItems.get(i);
			// The "checked" value must be an Integer; any non-zero value counts as checked, e.g. 1
			// gives true and 0 gives false.
			this.hasChecked[i] = ((Integer)map.get("checked") != 0);
		}
		_HasSetting = hasSetting;
	}
	
	public ConnectionSettingAdapter(Context context, List<Map<String, Object>> listItems) {
		this(context, listItems, true);
	}
	
	@Override
	protected void finalize() {
		try {
	        super.finalize();
	        
	        if (_ImageStarOnListener != null) {
	        	_ImageStarOnListener = null;
	        }
	        
	        if (_ImageSetOnListener != null) {
	        	_ImageSetOnListener = null;
	        }
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Toggles rather than sets, which relies on each change event coming from a real flip; getView
	 * detaches the listener before restoring state so its own setChecked never toggles.
	 */
	private void checkedChange(int checkedID) {
		hasChecked[checkedID] = !hasChecked[checkedID];
	}	
	
	public boolean hasChecked(int checkedID) {
		return hasChecked[checkedID];
	}
	
	public void setImageStarOnClickListener(View.OnClickListener listener) {
		_ImageStarOnListener = listener;
	}
	
	public View.OnClickListener getImageStarOnClickListener() {
		return _ImageStarOnListener;
	}
	
	public void setImageSetOnClickListener(View.OnClickListener listener) {
		_ImageSetOnListener = listener;
	}
	
	public View.OnClickListener getImageSetOnClickListener() {
		return _ImageSetOnListener;
	}	
	
	
	/**
	 * The map's "type" Integer picks the layout and must lie in 0 to 3 so the list only hands back
	 * a recycled view of the same type.
	 */
	public int getItemViewType(int position) {
		Map<String, Object> map = listItems.get(position);
		return (Integer) map.get("type");
	}
	
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int selectID = position;

		ListItemViews listItemView = null;
		Map<String, Object> map =  listItems.get(position);

		int settingType = getItemViewType(position);
		if (convertView == null) {
			listItemView = new ListItemViews();
			if (settingType == TYPE_SEPARATOR) {
				// A separator is a bare TextView with no info, check or image views, so the null
				// checks further down skip those parts for it.
				convertView = new TextView(context);
				listItemView.title = (TextView)convertView;
			}
			else {
				convertView = listContainer.inflate(R.layout.connection_setting_item, null);
				if (convertView != null) {
				    listItemView.title = (TextView)convertView.findViewById(R.id.titleItem);
				    listItemView.info = (TextView)convertView.findViewById(R.id.infoItem);
				    listItemView.check = (CheckBox)convertView.findViewById(R.id.checkItem);
				    listItemView.imagestar = (ImageView)convertView.findViewById(R.id.imageStarItem);
				    listItemView.imageset = (ImageView)convertView.findViewById(R.id.imageSetItem);
				}
			}

			// Hides the parts a type does not use: only-text hides star and checkbox, the checkbox
			// type hides star, and the image type hides the checkbox.
			if (settingType == TYPE_SEPARATOR) {
			}
			else if (settingType == TYPE_ONLY_TEXT) {
				listItemView.imagestar.setVisibility(View.GONE);
				listItemView.check.setVisibility(View.GONE);
			}
			else if (settingType == TYPE_TEXT_CHECKBOX) {
				listItemView.imagestar.setVisibility(View.GONE);
			}
			else if (settingType == TYPE_TEXT_IMAGE) {
				listItemView.check.setVisibility(View.GONE);
			}
			
			// Runs only when a row is first built; recycled rows keep the visibility set here.
			if (!_HasSetting && listItemView.imageset != null)
				listItemView.imageset.setVisibility(View.GONE);
			
			convertView.setTag(listItemView);
		}
		else {
			listItemView = (ListItemViews)convertView.getTag();
		}
		listItemView.title.setText((String)map.get("title"));
		
		if (listItemView.imagestar != null) {
		    listItemView.imagestar.setBackgroundDrawable((Drawable)map.get("imagestar"));
		    // The position tag lets the shared star listener find which row was clicked; it is
		    // reset on every bind because views are recycled.
		    listItemView.imagestar.setTag(position);

		    if (_ImageStarOnListener != null)
		    	listItemView.imagestar.setOnClickListener(_ImageStarOnListener);
		}
		
		if (listItemView.imageset != null) {
		    listItemView.imageset.setBackgroundDrawable((Drawable)map.get("imageset"));    
		    listItemView.imageset.setTag(position);
		    
		    if (_ImageSetOnListener != null)
		    	listItemView.imageset.setOnClickListener(_ImageSetOnListener);
		}
		
		if (listItemView.info != null) {
		    listItemView.info.setText((String)map.get("info"));
		}
		
		if (listItemView.check != null) {
		    // detach the listener of a recycled row so restoring the state does not toggle another item
		    listItemView.check.setOnCheckedChangeListener(null);
		    // Restores from hasChecked, not from the map, so a toggled state survives scrolling.
		    listItemView.check.setChecked(hasChecked[position]);
		    listItemView.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// selectID is a final copy of position captured by this listener, so each
					// listener flips its own row's entry.
					checkedChange(selectID);
			    }
		    });
		}
		
		return convertView;
	}
}
