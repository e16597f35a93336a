/*
 * Shows a swipeable What's New screen: onCreate inflates a layout, and createView fills its
 * ViewPager with five full-size bitmaps decoded from raw resources and ties a circle page
 * indicator to it. The fifth image, and what a tap on it does, depend on
 * Main.getSuperSurvVersion(): for M3 and M3_LITE the tap starts a market details intent, otherwise
 * it closes the screen. The close button stays hidden until the pager builds the last page.
 * Leaving by back or by the close button returns RESULT_OK with the launching intent to the
 * caller.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavik.asd.ViewPagerIndicator.CirclePageIndicator;
import com.galvavik.asd.ViewPagerIndicator.PageIndicator;

import java.io.InputStream;
import java.util.ArrayList;

import melvanix.runtime.sdk.tool.IntentAdapter;

public class WhatsNEWS extends Activity {

	private LayoutInflater	inflater	= null;

	CheckBox				quickStartCheckBox	= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflater must be set before createView runs, because createView uses it to inflate
		// the layout.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(createView());
	}


	@Override
	public void onBackPressed() {

		// The intent that started the activity is passed back unchanged as the result data.
		Intent i = getIntent();
		
		setResult(RESULT_OK, i);

		finish();	
	}


	public ViewGroup createView() {

		try {

			ViewGroup ContentView = (ViewGroup) inflater.inflate(
					R.layout.whatsnews_imageivew, null);
			final ImageView ButtonPrev = (ImageView) ContentView
					.findViewById(R.id.ButtonClose);
			
			// Hidden at first; instantiateItem makes it visible only when it builds the last page.
			ButtonPrev.setVisibility(View.INVISIBLE);
			
			ViewPager viewPager = (ViewPager) ContentView
					.findViewById(R.id.viewPager);
			
			PageIndicator indicator = (CirclePageIndicator)ContentView
					.findViewById(R.id.indicator);

			final ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();

			TextView titleTextView = (TextView) ContentView
					.findViewById(R.id.quickstart_imageviewtitle);
			
			titleTextView.setText("What's New");
			
			// 1
			InputStream is = this.getResources().openRawResource(
					R.drawable.whats_new_1);
			// inSampleSize 1 decodes at full resolution, and all five images use the same options.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null,
					getBitmapOptions(1));
			arrayBitmap.add(bitmap);

			// 2
			is = this.getResources().openRawResource(R.drawable.whats_new_2);
			bitmap = BitmapFactory.decodeStream(is, null, getBitmapOptions(1));
			arrayBitmap.add(bitmap);

			// 3
			is = this.getResources().openRawResource(R.drawable.whats_new_3);
			bitmap = BitmapFactory.decodeStream(is, null, getBitmapOptions(1));
			arrayBitmap.add(bitmap);

			// 4
			is = this.getResources().openRawResource(R.drawable.whats_new_4);
			bitmap = BitmapFactory.decodeStream(is, null, getBitmapOptions(1));
			arrayBitmap.add(bitmap);

			// 5
			
			if (Main.getSuperSurvVersion() == VERSION.M3
					|| Main.getSuperSurvVersion() == VERSION.M3_LITE) {
				is = this.getResources()
						.openRawResource(R.drawable.whats_new_5_m3);
				// M3 and M3_LITE get a separate fifth image; the same version test in the click
				// handler decides what tapping it does.
				bitmap = BitmapFactory
						.decodeStream(is, null, getBitmapOptions(1));
				arrayBitmap.add(bitmap);

			} else {

				is = this.getResources().openRawResource(
						R.drawable.whats_new_5_pro);

				Bitmap bitmap1 = BitmapFactory.decodeStream(is, null,
						getBitmapOptions(1));
				arrayBitmap.add(bitmap1);
			}
			
			// Each page's view is the object returned by instantiateItem, so isViewFromObject can
			// compare by identity and destroyItem can remove that object directly.
			PagerAdapter padapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}
				@Override
				public int getCount() {
					return arrayBitmap.size();
				}

				@Override
				public void destroyItem(ViewGroup view, int position, Object object) {
					view.removeView((View) object);
				}

				@SuppressWarnings("deprecation")
				@Override
				public Object instantiateItem(ViewGroup container, int position) {

					ImageView imageview = new ImageView(getBaseContext());
					imageview.setImageBitmap(arrayBitmap.get(position));
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// Only the final page, at index size - 1 (4 with five images), gets the tap
					// handler and reveals the close button. ViewPager can build this page while
					// its neighbour is current, so the button may appear one page early, and
					// nothing here hides it again.
					if (position == arrayBitmap.size()-1) {
						
						imageview.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								
								if (Main.getSuperSurvVersion() == VERSION.M3
										|| Main.getSuperSurvVersion() == VERSION.M3_LITE) {

									// On M3 or M3_LITE, tapping the last image starts a market
									// details intent built by IntentAdapter instead of closing the
									// screen.
									Intent intent = IntentAdapter.getIntent(
											IntentAdapter.IntentType.MARKET,
											"market://details?id=supersurv.gpsplugin");
									
									startActivity(intent);
									
								} else {									
									
									onBackPressed();
								}
							}
						});
						
						ButtonPrev.setVisibility(View.VISIBLE);
						
						ButtonPrev.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onBackPressed();
							}
						});
					}

					((ViewPager) container).addView(imageview, 0);
					
					return imageview;
				}

			};

			viewPager.setAdapter(padapter);
			indicator.setViewPager(viewPager);
			return ContentView;
		} catch (Exception e) {

			e.getMessage();
			// Any exception while inflating, finding views or decoding makes createView return
			// null instead of a view.
			return null;
		}
	}

	/**
	 * Builds decode options from the given inSampleSize: 1 keeps full size, and 2 would halve both
	 * width and height. The purgeable and input-shareable flags let the system reclaim the pixel
	 * memory and decode again from the shared input.
	 */
	public BitmapFactory.Options getBitmapOptions(int sample) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = sample;

		return options;
	}

}
