/*
 * Contract for an indicator tied to a ViewPager; extending the page-change listener means
 * implementations receive paging events directly, besides binding, selection and refresh calls.
 */
package com.galvavik.asd.ViewPagerIndicator;

import android.support.v4.view.ViewPager;

public abstract interface PageIndicator
  extends ViewPager.OnPageChangeListener
{
	public abstract void setViewPager(ViewPager viewPager);
	
	public abstract void setViewPager(ViewPager viewPager, int initialPosition);
	
	public abstract void setCurrentItem(int item);
	
	public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	public abstract void notifyDataSetChanged();
}
