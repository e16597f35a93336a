/*
 * Custom View drawing a signal-strength bar chart: one bar per satellite, its height proportional
 * to SNR on a 0–100 scale, with the PRN printed beneath it. There are two data sources. When the
 * location adapter reports GPS on and a GpsStatus has been set, bars come from the platform
 * satellites. Otherwise they come from a list of parsed GPGSV sentences. The setters only store
 * references, so callers must trigger a redraw after calling them. setLocationAdapter must be
 * called before the first draw, because onDraw queries the adapter before anything else.
 */
package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.AttributeSet;
import android.view.View;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.util.List;

import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.nmea.GPGSV;

public class SatelliteSignalView extends View
{
	private boolean _EnforceLog = true;
	private Paint _LinePaint;
	private Paint _ThinLinePaint;
	private Paint _BarPaintUsed;
	private Paint _BarPaintUnused;
	private Paint _BarPaintNoFix;
	private Paint _BarOutlinePaint;
	private Paint _TextPaint;
	private Paint _Background;
	private NinePatchDrawable _DrawUsed;
	private NinePatchDrawable _DrawUnused;
	private NinePatchDrawable _DrawNoFix;
	
	/**
	 * Fallback source: one or more GSV sentences, walked in order with one running bar index
	 * across all of them.
	 */
	private List<GPGSV> _GpgsvList = null;

	/**
	 * Primary source, used only while the adapter reports GPS on.
	 */
	GpsStatus _gpsStatus = null;
    ILocationAdapter _LocationManager = null;

    /**
     * Both shorter constructors delegate to the three-argument one, with null attributes and style
     * 0.
     */
    public SatelliteSignalView(Context context) 
	{
        this(context, null);
    }

    public SatelliteSignalView(Context context, AttributeSet attrs) 
    {
        this(context, attrs, 0);
    }

    public SatelliteSignalView(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
    	
    	try
    	{
	        _LinePaint = new Paint();
	        _LinePaint.setColor(0xffcccccc);
	        _LinePaint.setAntiAlias(true);
	        _LinePaint.setStyle(Paint.Style.STROKE);
	        _LinePaint.setStrokeWidth(1.0f);
	
	        // The copy constructor keeps colour, anti-alias and style, so the thin grid lines
	        // differ from the thick ones only in stroke width.
	        _ThinLinePaint = new Paint(_LinePaint);
	        _ThinLinePaint.setStrokeWidth(0.5f);
	
	        _BarPaintUsed = new Paint();
	        _BarPaintUsed.setColor(0xff66d7e8);
	        _BarPaintUsed.setAntiAlias(true);
	        _BarPaintUsed.setStyle(Paint.Style.FILL);
	        _BarPaintUsed.setStrokeWidth(1.0f);
	
	        // Unused and no-fix bars copy the used fill paint and change only the colour.
	        _BarPaintUnused = new Paint(_BarPaintUsed);
	        _BarPaintUnused.setColor(0xff49680b);
	
	        _BarPaintNoFix = new Paint(_BarPaintUsed);
	        _BarPaintNoFix.setColor(0xfff25388);
	
	        _BarOutlinePaint = new Paint();
	        _BarOutlinePaint.setColor(0xffffffff);
	        _BarOutlinePaint.setAntiAlias(true);
	        _BarOutlinePaint.setStyle(Paint.Style.STROKE);
	        _BarOutlinePaint.setStrokeWidth(1.0f);
	
	        _TextPaint = new Paint();
	        _TextPaint.setColor(0xffffffff);
	        _TextPaint.setTextSize(15f);
	        _TextPaint.setTextAlign(Paint.Align.CENTER);
	
	        _Background = new Paint();
	        _Background.setColor(0xff222222);
	
	        // The casts require these drawables to be nine-patches; if one fails, the exception is
	        // caught below and the later drawables are not loaded.
	        _DrawUsed = (NinePatchDrawable)getResources().getDrawable(R.drawable.signal_used);
	        _DrawUnused = (NinePatchDrawable)getResources().getDrawable(R.drawable.signal_unused);
	        _DrawNoFix = (NinePatchDrawable)getResources().getDrawable(R.drawable.signal_nofix);
    	}
    	catch (Exception ex)
    	{
    		Log.WriteLog("com.galvavik.asd.Dialog.Gps.SatelliteSignalView", "SatelliteSignalView", "Exception: " + ex.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
    	}
    }

    public void setLocationAdapter(ILocationAdapter locationAdapter)
    {
    	_LocationManager = locationAdapter;
    }

    public void setGPSStatus(GpsStatus gpsStatus) 
    {
        _gpsStatus = gpsStatus;
    }
    
    public void setGSV(List<GPGSV> gpgsv) 
    {
        _GpgsvList = gpgsv;
    }

    /**
     * Renders a nine-patch at the target's own pixel size, then draws that bitmap into the target
     * rect with the given paint, so the stretchable regions are laid out for the real bar size.
     */
    private void DrawNinePatchDrawable(NinePatchDrawable npd, RectF rect, Canvas canvas, Paint paint) 
    {
    	try
    	{
	        int width = (int) rect.width();
	        // A zero-height rect becomes one pixel tall; a zero width makes createBitmap throw,
	        // which is caught and logged, so no bar is drawn.
	        int height = (int) rect.height() <= 0 ? 1 : (int) rect.height();
	        npd.setBounds(new Rect(0, 0, width, height));
	
	        // render the nine-patch into an offscreen bitmap, then scale it into the target rect
	        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(bmp);
	        npd.draw(c);
	
	        canvas.drawBitmap(bmp, new Rect(0, 0, width, height), rect, paint);
    	}
    	catch (Exception ex)
    	{
    		Log.WriteLog("com.galvavik.asd.Dialog.Gps.SatelliteSignalView", "DrawNinePatchDrawable", "Exception: " + ex.getStackTrace(),_EnforceLog, Log.LogLevel.ERROR);
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) 
    {	
    	try
    	{
	        super.onDraw(canvas);
	
	        // SNR is scaled against 100, with grid lines every 25 units.
	        final int OVERALL_MAX = 100;
	        final int VERTICAL_SCALE_UNITS = 25; 
	        final int TOP_MARGIN = 10; // only top margin is used
	
	        // Example: a height of 235 gives bottomY 210 and maxHeight 200, so verticalScale is
	        // 2.0 and the 100-unit line sits at y 10, exactly the top margin.
	        int bottomY = getHeight() - (TOP_MARGIN + 15); // 15: text height
	        int maxHeight = getHeight() - 35; // top, bottom, text margin
	
	        float verticalScale = maxHeight / (float) OVERALL_MAX;
	
	        // paint background
	        canvas.drawPaint(_Background);
	
	        // Baseline at zero SNR, then thin lines at 100, 50, 25 and 75 units above it.
	        canvas.drawLine(0, bottomY, getWidth(), bottomY, _LinePaint);
	        canvas.drawLine(0, bottomY - VERTICAL_SCALE_UNITS * 4 * verticalScale, getWidth(), bottomY - VERTICAL_SCALE_UNITS * 4 * verticalScale, _ThinLinePaint);
	        canvas.drawLine(0, bottomY - VERTICAL_SCALE_UNITS * 2 * verticalScale, getWidth(), bottomY - VERTICAL_SCALE_UNITS * 2 * verticalScale, _ThinLinePaint);
	        canvas.drawLine(0, bottomY - VERTICAL_SCALE_UNITS * verticalScale, getWidth(), bottomY - VERTICAL_SCALE_UNITS * verticalScale, _ThinLinePaint);
	        canvas.drawLine(0, bottomY - VERTICAL_SCALE_UNITS * 3 * verticalScale, getWidth(), bottomY - VERTICAL_SCALE_UNITS * 3 * verticalScale, _ThinLinePaint);
	
	        float barWidth;
	        float barPadding;
	        int maxNumberOfSatellites;
	
	        // The platform status wins whenever GPS is on; the GSV list is drawn only when that
	        // branch is not taken.
	        if (_LocationManager.isGpsOn() && _gpsStatus != null) 
	        {
	            int index = 0;
	            maxNumberOfSatellites = 12;
	            // Integer division happens before floor; a width of 500 gives a bar slot of 41 and
	            // a padding of (500 - 492) / 2 = 4, centering twelve slots.
	            barWidth = (float) Math.floor(getWidth() / maxNumberOfSatellites);
	            barPadding = (getWidth() - maxNumberOfSatellites * barWidth) / 2;
	
	            for (GpsSatellite satellite : _gpsStatus.getSatellites()) 
	            {
	                // Each bar is inset 3 px on both sides of its slot; for index 0 at width 500,
	                // left is 7 and right is 42.
	                float left = index * (barWidth) + barPadding + 3;
	                float top = bottomY - (satellite.getSnr() * verticalScale);
	                float right = left + barWidth - 6;
	                float bottom = bottomY;
	
	                RectF rect = new RectF();
	                rect.left = Math.round(left);
	                rect.right = Math.round(right);
	                rect.top = Math.round(top);
	                rect.bottom = Math.round(bottom);
	
	                // An SNR of 0 gives zero height, so the satellite is skipped without a label
	                // and does not advance index, leaving no gap.
	                if (rect.height() <= 0) continue;
	
	                if (satellite.usedInFix()) 
	                {
	                    DrawNinePatchDrawable(_DrawUsed, rect, canvas, _BarPaintUsed);
	                } 
	                else 
	                {
	                    // A bar not used in the fix is still drawn as "unused" once a first fix
	                    // has occurred; before that it uses the no-fix drawable.
	                    if (_gpsStatus.getTimeToFirstFix() > 0) 
	                    {
	                        DrawNinePatchDrawable(_DrawUnused, rect, canvas, _BarPaintUnused);
	                    } 
	                    else 
	                    {
	                        DrawNinePatchDrawable(_DrawNoFix, rect, canvas, _BarPaintNoFix);
	                    }
	                }
	                // The label is centered under the bar: with slot 41 and left 7, x is 17.5 + 7
	                // = 24.5, and y is 15 px below the baseline.
	                canvas.drawText(new Integer(satellite.getPrn()).toString(), (barWidth - 6) / 2 + left, bottomY + 15, _TextPaint);
	
	                index++;
	            }
	        }
	        else if(_GpgsvList != null && _GpgsvList.size() > 0)
	        {
	        	// Same slot layout as the platform branch, so both sources produce identical bar
	        	// geometry.
	        	int index = 0;
	        	maxNumberOfSatellites = 12;
	            barWidth = (float) Math.floor(getWidth() / maxNumberOfSatellites);
	            barPadding = (getWidth() - maxNumberOfSatellites * barWidth) / 2;
	            
	            for(int i = 0; i<_GpgsvList.size();i++)
	            {
	            	GPGSV _Gpgsv = _GpgsvList.get(i);	            	
	            	for (int j = 0; j < _Gpgsv.getCount(); j++) 
	            	{  	  
	            		// GSV values arrive as strings; a PRN that is not an integer throws, and
	            		// the rest of the frame is abandoned by the catch below.
	            		Boolean isUsedInFix = _Gpgsv.getGPGSVData(j).usedInFix();
	            		int prn = Integer.valueOf(_Gpgsv.getGPGSVData(j).getPrn());
	            		// An empty SNR field means zero, so the bar-height check skips that
	            		// satellite.
	            		float snr = _Gpgsv.getGPGSVData(j).getSnr().equals("") ? 0 : Float.valueOf(_Gpgsv.getGPGSVData(j).getSnr()); 
	            		String RMCStatus = _Gpgsv.getGPGSVData(j).getRMCStatus();
	            		
	            		float left = index * (barWidth) + barPadding + 3;
		                float top = bottomY - (snr * verticalScale);
		                float right = left + barWidth - 6;
		                float bottom = bottomY;

		                RectF rect = new RectF();
		                rect.left = Math.round(left);
		                rect.right = Math.round(right);
		                rect.top = Math.round(top);
		                rect.bottom = Math.round(bottom);

		                if (rect.height() <= 0) continue;

		                if (isUsedInFix) 
		                {
		                    DrawNinePatchDrawable(_DrawUsed, rect, canvas, _BarPaintUsed);
		                } 
		                else 
		                {
		                    // Only an RMC status of "A" counts as having a fix for bars that are
		                    // not used in it; any other status, or none, draws the no-fix bar.
		                    if (RMCStatus != null && !RMCStatus.equals("") && RMCStatus.equals("A")) 
		                    {
		                    	DrawNinePatchDrawable(_DrawUnused, rect, canvas, _BarPaintUnused);
		                    } 
		                    else 
		                    {
		                    	
		                    	DrawNinePatchDrawable(_DrawNoFix, rect, canvas, _BarPaintNoFix);
		                    }
		                }
		                canvas.drawText(String.valueOf(prn), (barWidth - 6) / 2 + left, bottomY + 15, _TextPaint);

		                index++;
	            	}
	            }
	        }
    	}
    	catch (Exception ex)
    	{
    		// Any failure while drawing is logged with its full stack trace, leaving whatever was
    		// already painted in this frame.
    		Log.WriteLog("com.galvavik.asd.Dialog.Gps.SatelliteSignalView", "onDraw", "Exception: " + android.util.Log.getStackTraceString(ex),_EnforceLog, Log.LogLevel.ERROR);
    	}
    }
}
