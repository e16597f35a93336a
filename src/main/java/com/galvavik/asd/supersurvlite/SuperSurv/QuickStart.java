/*
 * Shows a quick-start guide screen with a three-row list of topics, plus mail, web-page and leave
 * buttons, and hands the state of a "show again" check box back to the caller. onCreate builds and
 * keeps the list layout. Tapping a row calls createQuickStartImageView, which swaps in a pager of
 * tutorial bitmaps for that topic. The close button on the pager swaps the kept list layout back
 * in. Leaving, by back press or the leave button, goes through onBackPressed, which sets the
 * result and finishes.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavik.asd.ViewPagerIndicator.CirclePageIndicator;
import com.galvavik.asd.ViewPagerIndicator.PageIndicator;
import com.galvavik.asd.utility.Constants;

import java.io.InputStream;
import java.util.ArrayList;

import melvanix.runtime.sdk.tool.IntentAdapter;

public class QuickStart extends Activity
{
	/**
	 * Set in onCreate and reused by createQuickStartImageView, so the pager view can only be built
	 * after onCreate has run.
	 */
	private LayoutInflater inflater = null;
	/**
	 * When true, the pager's close button is hidden. On a first start the user can then only leave
	 * the pager through onBackPressed, which ends the activity.
	 */
	private boolean bAppFirstStart = true;
	/**
	 * Parallel to description and indexed by row position. The icon choice in getView and the id
	 * branches in createQuickStartImageView assume the same order and exactly three entries.
	 */
	private String title [] = {"Collect Data in the Field", "Query", "GPS Track" };
	private String description [] = {"Add new Features and attributes with OpenStreetMap",
			                         "Find the features by Identify tool and attribute query",
			                         "Record and display the track on the map"
			                         };
	/**
	 * Its checked state is the only value returned to the caller, under
	 * Constants.SPPXML_QuickStartGuide.
	 */
	CheckBox quickStartCheckBox = null;
	/**
	 * Kept as a field so the close button can restore the list screen without rebuilding it.
	 * Because the same view is reused, the check box keeps whatever the user set.
	 */
	LinearLayout _QuickStartLayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_QuickStartLayout = (LinearLayout)inflater.inflate(R.layout.quickstart, null);
		
		Bundle bundle = getIntent().getExtras(); 
        // Both flags default to true when the extra is absent, so a caller that sends neither gets
        // a first-start screen with the box checked.
        bAppFirstStart = bundle.getBoolean("bAppFirstStart", true);
		boolean bCheckQuickStart = bundle.getBoolean(Constants.SPPXML_QuickStartGuide, true);
		
		quickStartCheckBox = (CheckBox)_QuickStartLayout.findViewById(R.id.checkBox_quickstart);
		quickStartCheckBox.setChecked(bCheckQuickStart);
		
		// AddListView
		ListView list = (ListView)_QuickStartLayout.findViewById(R.id.quickstart_list);
		// The row id passed to onItemClick equals the row position, because getItemId returns
		// position. That id is used directly as the title index in createQuickStartImageView.
		MyAdapter Myadapter = new MyAdapter(QuickStart.this);
		list.setAdapter(Myadapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
						
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) 
			{
				// Replaces the whole content view with the pager, which detaches the list layout
				// but leaves it held in _QuickStartLayout.
				ViewGroup p = createQuickStartImageView(id);
				setContentView(p);
			
			}
		});
		
  
		
		// QuickStart Email Button
		ImageView imageviewEmail = (ImageView)_QuickStartLayout.findViewById(R.id.quickstart_email);
		imageviewEmail.setOnClickListener(new View.OnClickListener() 
		{
		   public void onClick(View v) 
		   {
			   // Wrapping the intent in a chooser makes the system offer an app picker titled
			   // "Send email" instead of using a default handler.
			   Intent emailIntent = IntentAdapter.getEmailEntent("support@mail.example", "Help", "");
		       QuickStart.this.startActivity(Intent.createChooser(emailIntent, "Send email"));
		   }
	    });
		
		// QuickStart DocumentView
		ImageView imageviewDocument = (ImageView)_QuickStartLayout.findViewById(R.id.quickstart_document);
		imageviewDocument.setOnClickListener(new View.OnClickListener() 
		{
		   public void onClick(View v) 
		   {
			   Intent Intent = IntentAdapter.getWebIntent("http://www.docs.example/product.aspx");
		       QuickStart.this.startActivity(Intent);
		   }
	    });
		
		
		// QuickStart Leave Button
		ImageView imageviewLeave = (ImageView)_QuickStartLayout.findViewById(R.id.quickstart_leave);
		imageviewLeave.setOnClickListener(new View.OnClickListener() 
		{
		   public void onClick(View v) 
		   {
			   // Routes through onBackPressed so the leave button returns the same result as the
			   // hardware back key.
			   onBackPressed();
		   }
	    });
		
		
		setContentView(_QuickStartLayout);
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// Reuses the intent that started this activity as the result data. Extras already on it
		// remain, and the quick-start flag is overwritten.
		Intent callerIntent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.SPPXML_QuickStartGuide, quickStartCheckBox.isChecked());
        callerIntent.putExtras(bundle);

        // The result is always RESULT_OK, so the caller tells choices apart only by the boolean
        // extra.
        setResult(RESULT_OK, callerIntent);
        finish();
	}
	
	  /**
	   * Supplies the three list rows from the outer title and description arrays. Because it is an
	   * inner class, it reads those arrays directly.
	   */
	  public class MyAdapter extends BaseAdapter  
		{
		   private LayoutInflater myInflater ;
		     
		   public MyAdapter(Context c)
		   {
		      myInflater = LayoutInflater.from(c);
		   }
		  
		   @Override
		   public int getCount()
		   { 
			  // The row count follows title.length; description must be at least as long, or
			  // getView fails on the extra rows.
			  return title.length; 
		   }

		   @Override
		   public Object getItem(int position) 
		   {
		      return title[position];
		   }

		   @Override
		   public long getItemId(int position) 
		   {
		      // The position doubles as the id, which createQuickStartImageView relies on to pick
		      // a topic.
		      return position;
		   }
		    
		   @Override
		   public View getView(int position, View convertView, ViewGroup parent)
		   {
		      View view; 
		      // Inflates a fresh row on every call and ignores convertView, so no row view is
		      // recycled.
		      view = myInflater.inflate(R.layout.quickstart_listview, null);
		      
		      ImageView logo = (ImageView) view.findViewById(R.id.imglogo);
		      TextView name = (TextView) view.findViewById(R.id.name);
		      TextView list = (TextView) view.findViewById(R.id.txtengname);
		      
		      // Icons are chosen by position, with 0, 1 and 2 matching the title order: collect
		      // data, query, GPS track.
		      if (position == 0)
		      {
		    	  logo.setImageResource(R.drawable.quickstart_icon_collectdata);
		      }
		      else if (position == 1)
		      {
		    	  logo.setImageResource(R.drawable.quickstart_icon_query);
		      }
		      else if (position == 2)
		      {
		    	  logo.setImageResource(R.drawable.quickstart_icon_gpstrack);
		      }
		      
		      name.setText(title[position]);
		      list.setText(description[position]);

		      return view;
		   }
		}	
	
	 /**
	  * Builds the pager screen for topic id (0, 1 or 2). It sets the title from title[id], decodes
	  * that topic's drawables in order into a list, and binds them to a ViewPager with a circle
	  * indicator. Any exception while inflating or decoding makes it return null instead of the
	  * view.
	  */
	 public ViewGroup createQuickStartImageView(long id)
	 {		  
		 try 
		 {			 
			 
				// Create the paged image view
				ViewGroup _QuickStartMultiTouch = (ViewGroup) inflater.inflate(R.layout.quickstart_imageivew, null);
				
				ImageView _ButtonClose = (ImageView)_QuickStartMultiTouch.findViewById(R.id.ButtonClose);
				// The close button is hidden but still takes up its place, since INVISIBLE keeps
				// the view's space in the layout.
				if (bAppFirstStart == true)
				{
					_ButtonClose.setVisibility(android.view.View.INVISIBLE);
				}
				else
				{
					_ButtonClose.setOnClickListener(new View.OnClickListener() 
					{				
						public void onClick(View v) 
						{
							// Restores the kept list layout, bringing back the same list and check
							// box state as before.
							setContentView(_QuickStartLayout);
						}
					});
				}

		        
				final ViewPager viewPager = (ViewPager)_QuickStartMultiTouch.findViewById(R.id.viewPager);
				PageIndicator indicator = (CirclePageIndicator)_QuickStartMultiTouch.findViewById(R.id.indicator);				  
			    
			    // get result array    
				 final ArrayList<Bitmap> arrayBitmap = new ArrayList<Bitmap>();
				 
				 //"Collect Data in the Field"
				 if (id == 0)
				 {
					 // The local TextView named title hides the field, so this.title is needed to
					 // reach the string array.
					 TextView title = (TextView)_QuickStartMultiTouch.findViewById(R.id.quickstart_imageviewtitle);
					 title.setText(this.title[(int)id]);
						 
					 InputStream inputStream = getResources().openRawResource(R.drawable.quickstart_collect_data_s1);
					 // Decodes at full resolution, because getBitmapOptions(1) sets a sample size
					 // of 1. All five bitmaps stay in memory while the pager exists.
					 Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					
					 inputStream = getResources().openRawResource(R.drawable.quickstart_collect_data_s2);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_collect_data_s3);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_collect_data_s4);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
										
					 inputStream = getResources().openRawResource(R.drawable.quickstart_collect_data_s5);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					 					
				 }
				 
				 //"Query"
				 else if (id == 1)
				 {
					 TextView title = (TextView)_QuickStartMultiTouch.findViewById(R.id.quickstart_imageviewtitle);
					 title.setText(this.title[(int)id]);
						 
					 // Eight query pages, decoded in file order. Their order in arrayBitmap is the
					 // page order.
					 InputStream inputStream = getResources().openRawResource(R.drawable.quickstart_query_q1);
					 Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q2);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
										 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q3);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q4);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q5);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q6);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);	
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q7);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);	
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_query_q8);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);	
				 }
				 
				 //"GPS Track"
				 else if (id == 2)
				 {
					 TextView title = (TextView)_QuickStartMultiTouch.findViewById(R.id.quickstart_imageviewtitle);
					 title.setText(this.title[(int)id]);
						 
					 // Six GPS track pages. An id outside 0 to 2 matches no branch, leaving an
					 // untitled pager with zero pages.
					 InputStream inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g1);
					 Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g2);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
										 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g3);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g4);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
								
					 inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g5);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);
					 
					 inputStream = getResources().openRawResource(R.drawable.quickstart_gpstrack_g6);
					 bitmap = BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(1));
					 arrayBitmap.add(bitmap);				 

				 }
				 
			     // Pager adapter showing one bitmap per page
			     PagerAdapter _PagerAdapter = new PagerAdapter()
			     {

	                // 判断要显示的是否是view,一般写成这样的
						@Override
						public boolean isViewFromObject(View arg0, Object arg1) 
						{
							// instantiateItem returns the ImageView itself as the page key, so an
							// identity check is enough here.
							return arg0 == arg1;
						}

					// 返回要滑动的VIew的个数
						@Override
						public int getCount() 
						{
							// Page count is fixed when the adapter is built: 5, 8 or 6, depending
							// on the topic.
							return arrayBitmap.size();
						}

						@Override
						public void destroyItem(ViewGroup container, int position, Object object) 
						{
							((ViewPager) container).removeView((View) object);
						}
						
	                   @Override
	                   public Object instantiateItem(ViewGroup container, int position) 
	                   {
	                       // A new ImageView is created each time the pager asks for a page. Only
	                       // the decoded bitmaps are shared between these views.
	                       ImageView imageView = new ImageView(getBaseContext());
	                     
	                       imageView.setImageBitmap(arrayBitmap.get(position));
	                       // FIT_XY stretches each bitmap to fill the page without keeping its
	                       // aspect ratio.
	                       imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	                         
	                       ((ViewPager) container).addView(imageView, 0);
	                       return imageView;
	                   }
	                };
	  
	                // The adapter must be set before the indicator is attached, because the
	                // indicator reads the pager's adapter to draw one dot per page.
	                viewPager.setAdapter(_PagerAdapter);
	                indicator.setViewPager(viewPager);
			       
		         return _QuickStartMultiTouch;
		 } 
		 catch (Exception e) 
		 {			
			e.getMessage();
			return null;
		 }

	 }
		 
	 /**
	  * Returns decode options for the tutorial bitmaps. inSampleSize is the downscale factor: 1
	  * keeps full size, and 2 would halve both width and height, so a 1000x800 image would decode
	  * as 500x400. The purgeable and input-shareable flags are set on every call.
	  */
	 public BitmapFactory.Options getBitmapOptions(int scaleSize) 
	 {
	       BitmapFactory.Options options = new BitmapFactory.Options();
	       options.inPurgeable = true;
	       options.inInputShareable = true;
	       options.inSampleSize = scaleSize;
	         
	       return options;
	 }

		
}
