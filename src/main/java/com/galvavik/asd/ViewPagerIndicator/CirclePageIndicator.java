/*
 * Draws a page indicator for a ViewPager and passes its page events on. setViewPager makes this
 * view the pager's page change listener, so onPageScrolled and onPageSelected update mCurrentPage
 * and mPageOffset, redraw, and then forward each event to the listener set by
 * setOnPageChangeListener. onMeasure and onDraw both read the page count from the pager's adapter;
 * notifyDataSetChanged remeasures and redraws after that count changes.
 */
package com.galvavik.asd.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one per page of the bound ViewPager, centred in the view: the pages as grey
 * rings and the current page as a filled circle that follows the scrolling.
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The radius is 3 dp, which is 6 px at density 2; the ring outline is 1 dp wide.
		mRadius = 3 * density;
		mPaintPage.setStyle(Paint.Style.STROKE);
		mPaintPage.setStrokeWidth(density);
		mPaintPage.setColor(0xFFBBBBBB);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mViewPager == null || mViewPager.getAdapter() == null)
			return;
		int count = mViewPager.getAdapter().getCount();
		if (count == 0)
			return;

		float spacing = mRadius * 3;
		// Centres are 3 radii apart, leaving one radius of gap between circles; left is the first
		// centre. Example: radius 6 and 4 pages span 54 px between first and last centre, so in a
		// content width of 67 the first centre is at 6.5.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - spacing * (count - 1)) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * spacing, cy, mRadius, mPaintPage);
		// While scrolling, the fill sits between page circles: page 1 with offset 0.5 puts it
		// halfway between the second and third ring.
		canvas.drawCircle(left + (mCurrentPage + mPageOffset) * spacing, cy, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int count = (mViewPager != null && mViewPager.getAdapter() != null) ? mViewPager.getAdapter().getCount() : 0;
		// Matches the row onDraw draws: count diameters plus count - 1 gaps of one radius, plus
		// one pixel. With 4 pages of radius 6 that is 48 + 18 + 1 = 67 px plus padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager viewPager)
	{
		if (mViewPager == viewPager)
			return;
		// The old pager's listener is cleared so that pager no longer drives this indicator.
		if (mViewPager != null)
			mViewPager.setOnPageChangeListener(null);
		mViewPager = viewPager;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition)
	{
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item)
	{
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged()
	{
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position)
	{
		// During a scroll, onPageScrolled sets the position; applying a selection then would make
		// the fill jump ahead of the scroll.
		if (mPageOffset == 0)
		{
			mCurrentPage = position;
			invalidate();
		}
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}
}
