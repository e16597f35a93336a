/*
 * Feeds IconifiedText rows to a list view. It builds an IconifiedTextView for each row or refills
 * a recycled one in place, and uses the list given to setListItems directly rather than a copy.
 */
package com.galvavik.asd.Dialog;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class IconifiedTextListAdapter extends BaseAdapter
{
	private Context mContext;
	// Kept by reference: the activities index the same list on item click.
	private List<IconifiedText> mItems = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context)
	{
		mContext = context;
	}

	public void setListItems(List<IconifiedText> items)
	{
		// Does not notify observers, so a caller that swaps lists on a shown view must call
		// notifyDataSetChanged().
		mItems = items;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		IconifiedText item = mItems.get(position);
		// A convertView of any other type is ignored, and a new view is built.
		if (convertView instanceof IconifiedTextView)
		{
			IconifiedTextView view = (IconifiedTextView) convertView;
			view.setText(item.getText());
			view.setIcon(item.getIcon());
			return view;
		}
		return new IconifiedTextView(mContext, item);
	}
}
