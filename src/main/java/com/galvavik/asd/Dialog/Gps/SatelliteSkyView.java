package com.galvavik.asd.Dialog.Gps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.util.AttributeSet;
import android.view.View;

import com.galvavik.asd.R;

import java.util.Iterator;
import java.util.List;

import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.nmea.GPGSV;

/**
 * Sky plot of satellites. It draws live GpsStatus data while GPS is on and a status is set;
 * otherwise it draws the parsed GPGSV list. North is at the top, east at the right, the zenith at
 * the centre and the horizon at the outer circle.
 */
class SatelliteSkyView extends View
{
	private boolean _EnforceLog=true;
	private List<GPGSV> _GpgsvList=null;

	public SatelliteSkyView(Context context) {
		this(context, null);
	} // public SatelliteSkyView(Context context) 

	public SatelliteSkyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	} // public SatelliteSkyView(Context context, AttributeSet attrs) 

	public SatelliteSkyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		try
		{
			_GridPaint = new Paint();
			_GridPaint.setColor(0xFF7C7C7C);
			_GridPaint.setAntiAlias(true);
			_GridPaint.setStyle(Paint.Style.STROKE);
			_GridPaint.setStrokeWidth(1);

			_Background = new Paint();
			_Background.setColor(0xFF001D45);

			_TextPaint = new Paint();
			_TextPaint.setColor(0xFFFFFFFF);
			_TextPaint.setTextSize(15);
			_TextPaint.setTextAlign(Paint.Align.CENTER);

			// Get the bitmaps that can be used:
			_SatelliteBitmapUsed = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_used)).getBitmap();
			_SatelliteBitmapUnused = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_unused)).getBitmap();
			_SatelliteBitmapNoFix = ((BitmapDrawable)getResources().getDrawable(R.drawable.sat_nofix)).getBitmap();
			// The centring offset is taken from the used-in-fix bitmap only, so all three bitmaps
			// are expected to share its size.
			_BitmapAdjustmentX = _SatelliteBitmapUsed.getWidth() / 2;
			_BitmapAdjustmentY = _SatelliteBitmapUsed.getHeight() / 2;
		}
		catch(Exception ex)
		{
			// If a drawable fails to load, the remaining bitmap fields stay null and every later
			// satellite draw throws inside onDraw's catch.
			Log.WriteLog(SatelliteSkyView.class.getCanonicalName(),"SatelliteSkyView", "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
		}
	} // public SatelliteSkyView(Context context, AttributeSet attrs, int defStyle) 

	ILocationAdapter _LocationManager = null;
	public void setLocationAdapter(ILocationAdapter locationAdapter)
	{
		this._LocationManager = locationAdapter;
	} // public void setLocationAdapter(ILocationAdapter locationAdapter)

	GpsStatus _gpsStatus = null;
	/**
	 * Used to set the current GPS status that will be displayed by the SatelliteView
	 * @param gpsStatus - The GPS status to display
	 */
	public void setGPSStatus(GpsStatus gpsStatus) {
		this._gpsStatus = gpsStatus;
	} // public void setGPSStatus(GpsStatus gpsStatus) 
	
	/**
	 * None of the setters trigger a redraw; new data appears only on the next onDraw.
	 */
	public void setGSV(List<GPGSV> gpgsv)
	{
		this._GpgsvList = gpgsv; 
	}//public void setGSV(List<GPGSV> gpgsv)

	private Paint _GridPaint;
	private Paint _Background;
	private Paint _TextPaint;
	// Bitmaps
	private Bitmap _SatelliteBitmapUsed;
	private Bitmap _SatelliteBitmapUnused;
	private Bitmap _SatelliteBitmapNoFix;
	private float _BitmapAdjustmentX;
	private float _BitmapAdjustmentY;

	@Override 
	protected void onDraw(Canvas canvas) {
		try
		{
			super.onDraw(canvas);

			// Outer radius is half the shorter side minus an 8 px margin, e.g. a 400x300 view
			// gives cx=200, cy=150, a=142.
			int cx = getWidth() / 2;
			int cy = getHeight() / 2;
			int a = cx;
			int b = cy;
			if(b < a) a = b;
			a -= 8;

			Paint gridPaint = _GridPaint; 
			Paint textPaint = _TextPaint; 

			// Draw Background:
			canvas.drawPaint(_Background);

			// Draw Outside Grid circle:
			canvas.drawCircle(cx, cy, a, gridPaint);
			// With a=142 the inner rings have radii 123 and 71.
			canvas.drawCircle(cx, cy, (int) Math.round(a * 0.866), gridPaint);
			canvas.drawCircle(cx, cy, (int) Math.round(a * 0.5), gridPaint);

			// Draw horizontal/vertical lines:
			canvas.drawLine(cx - a, cy, cx + a, cy, gridPaint);
			canvas.drawLine(cx, cy + a, cx, cy - a, gridPaint);

			// Maps 90 degrees of elevation onto the outer radius, e.g. a=142 gives about 1.58 px
			// per degree.
			float scale = ((float) a / 90f);
			// _LocationManager must be set before the first draw; a null adapter throws here, and
			// only the grid is shown.
			if(_LocationManager.isGpsOn() && _gpsStatus != null)
			{
				Iterator<GpsSatellite> it = _gpsStatus.getSatellites().iterator();
				float mX = 0;
				float mY = 0;
				float theta = 0f;
				float rad = 0f;
				float elevation = 0f;

				while (it.hasNext()) {
					GpsSatellite sat = (GpsSatellite) it.next();
					// Azimuth 0 gives theta -90, so mX=0 and mY=1; with the negative offset below
					// the point lands above centre. Azimuth 90 gives mX=-1, which lands right of
					// centre.
					theta = -(sat.getAzimuth() + 90f);
					rad = (float) (theta * Math.PI / 180.0);

					mX = (float) Math.cos(rad);
					mY = (float) -Math.sin(rad);

					// Negative for elevations 0..90: a zenith of 90 gives 0, the centre; a horizon
					// of 0 gives -90, the outer circle.
					elevation = sat.getElevation() - 90.0f;

					// Skips entries with a negative azimuth, a negative PRN, or a raw elevation
					// above 180.
					if (!(elevation > 90.0f)
							&& !(sat.getAzimuth() < 0.0f)
							&& (sat.getPrn() >= 0)) {
						float x = ((mX * (elevation * scale)) + cx)- _BitmapAdjustmentX;
						float y = ((mY * (elevation * scale)) + cy)- _BitmapAdjustmentY;

						int xRounded = Math.round(x);
						int yRounded = Math.round(y);

						// Draw the satellite on screen, note that the coordinates
						// need to be adjusted with half a bitmap in order that
						// the bitmap will be dead center for the satellite.

						if (sat.usedInFix()) {
							canvas.drawBitmap(_SatelliteBitmapUsed, xRounded, yRounded, gridPaint);
						} else if (_gpsStatus.getTimeToFirstFix() > 0) {
							canvas.drawBitmap(_SatelliteBitmapUnused, xRounded,	yRounded, gridPaint);
						} else {
							canvas.drawBitmap(_SatelliteBitmapNoFix, xRounded,yRounded, gridPaint);
						} // if (sat.usedInFix())

						// Draw the PRN at the satellite position:
						Integer satNr = new Integer(sat.getPrn());
						canvas.drawText(satNr.toString(), xRounded, yRounded,textPaint);
					} // if (!(elevation > 90.0f) && ...)
				} // while (it.hasNext()) 
			}//if(_LocationManager.isGpsOn() && _gpsStatus != null)
			else
			{
				if(_GpgsvList != null && _GpgsvList.size() > 0)
				{
					float mX=0,mY=0;
					float theta=0f,rad=0f,elevation=0f,x=0,y=0;
					int lID,nGSVCount,i,k;
					for(i=0;i<_GpgsvList.size();i++)
					{
						GPGSV _Gpgsv =_GpgsvList.get(i);
						nGSVCount = _Gpgsv.getCount();
						for(k=0;k<nGSVCount;k++)
						{
							// Non-numeric or empty PRN, azimuth or elevation fields throw
							// NumberFormatException; that satellite is skipped.
							float Azimuth, Elevation;
							try
							{
								lID = Integer.valueOf(_Gpgsv.getGPGSVData(k).getPrn());
								Azimuth = Float.parseFloat(_Gpgsv.getGPGSVData(k).getAzimuth());
								Elevation = Float.parseFloat(_Gpgsv.getGPGSVData(k).getElevation());
							}
							catch(NumberFormatException nfe)
							{
								continue;
							}
							boolean bUsedInFix = _Gpgsv.getGPGSVData(k).usedInFix();
							String RMCStatus = _Gpgsv.getGPGSVData(k).getRMCStatus();

							theta = -(90f + Azimuth);
							rad = (float) (theta * Math.PI / 180.0);

							mX = (float) Math.cos(rad);
							mY = (float) -Math.sin(rad);

							elevation = Elevation - 90.0f;

							if (!(elevation > 90.0f) && !(Azimuth < 0.0f) && (lID >= 0)) 
							{
								x = ((mX * (elevation * scale)) + cx)- _BitmapAdjustmentX;
								y = ((mY * (elevation * scale)) + cy)- _BitmapAdjustmentY;

								int xRounded = Math.round(x);
								int yRounded = Math.round(y);

								if (bUsedInFix) {
									canvas.drawBitmap(_SatelliteBitmapUsed, xRounded, yRounded, gridPaint);
								} else {
									// Only an RMC status of "A" counts as having a fix; null,
									// empty or any other value draws the no-fix bitmap.
									if(RMCStatus != null && !RMCStatus.equals("") && RMCStatus.equals("A"))
										canvas.drawBitmap(_SatelliteBitmapUnused, xRounded,	yRounded, gridPaint);
									else
										canvas.drawBitmap(_SatelliteBitmapNoFix, xRounded,yRounded, gridPaint);
								} // if (bUsedInFix)

								// Draw the PRN at the satellite position:
								canvas.drawText(String.valueOf(lID), xRounded, yRounded,textPaint);
							}//if (!(elevation > 90.0f) && !(Azimuth < 0.0f) && (lID >= 0)) 
						}//for(k=0;k<nGSVCount;k++)
					}//for(i=0;i<_GpgsvList.size();i++)
				}//if(_GpgsvList != null && _GpgsvList.size() > 0)
			}//if(_LocationManager.isGpsOn() && _gpsStatus != null) else
		}
		catch(Exception ex)
		{
			Log.WriteLog(SatelliteSkyView.class.getCanonicalName(),"onDraw", "Exception: " + ex.getStackTrace(), _EnforceLog, Log.LogLevel.ERROR);
		}
	} // protected void onDraw(Canvas canvas) 

} // class SatelliteSkyView extends View
