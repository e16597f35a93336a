package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;

import melvanix.runtime.sdk.R;

/**
 * Polar sky plot: the outer circle is the horizon, the centre is the zenith, and north is up.
 */
class SatelliteSkyView extends View {

	private Paint _GridPaint; // General paint for lines.
	private Paint _Background; // Paint for the background.
	private Paint _TextPaint; // Paint for the text annotation.
	private GpsStatus _GpsStatus = null;
	private Bitmap _SatelliteBitmapUsed;
	private Bitmap _SatelliteBitmapUnused;
	private Bitmap _SatelliteBitmapNoFix;
	private LocationManager _LocationManager = null;
	private float _BitmapAdjustmentX;
	private float _BitmapAdjustmentY;

	public SatelliteSkyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_LocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		_GridPaint = new Paint();
		_GridPaint.setColor(0xff7c7c7c);
		_GridPaint.setAntiAlias(true);
		_GridPaint.setStyle(Paint.Style.STROKE);
		_GridPaint.setStrokeWidth(1F);

		_Background = new Paint();
		_Background.setColor(0xff001d45);

		_TextPaint = new Paint();
		_TextPaint.setColor(Color.WHITE);
		_TextPaint.setTextSize(15F);
		_TextPaint.setTextAlign(Align.CENTER);

		_SatelliteBitmapUsed = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sat_used)).getBitmap();

		_SatelliteBitmapUnused = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sat_unused)).getBitmap();

		_SatelliteBitmapNoFix = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sat_nofix)).getBitmap();

		// Half the icon size, used to centre each icon on its point; all three icons are assumed
		// to match the size of the "used" one.
		_BitmapAdjustmentX = _SatelliteBitmapUsed.getWidth() / 2;
		_BitmapAdjustmentY = _SatelliteBitmapUsed.getHeight() / 2;

	}

	public SatelliteSkyView(Context context) {
		this(context, null);
	}

	public SatelliteSkyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float centreY = getHeight() / 2;
		float centreX = getWidth() / 2;
		// The 8 px margin keeps the outer circle inside the view.
		int radius = Math.min(getHeight(), getWidth()) / 2 - 8;

		Paint gridPaint = _GridPaint;
		Paint textPaint = _TextPaint;
		// Fill the background.
		canvas.drawPaint(_Background);

		// Draw the grid.
		canvas.drawCircle(centreX, centreY, radius, gridPaint);
		canvas.drawCircle(centreX, centreY, (int) Math.round(radius * 0.866),
				gridPaint);
		// Under the linear scale below, this ring is where 45° elevation plots.
		canvas.drawCircle(centreX, centreY, (int) Math.round(radius * 0.5),
				gridPaint);
		canvas.drawLine(centreX - radius, centreY, centreX + radius, centreY,
				gridPaint);
		canvas.drawLine(centreX, centreY + radius, centreX, centreY - radius,
				gridPaint);

		// Determine the scale of the grid for drawing magnitude of satellites.
		float ratio = ((float) radius) / 90.0F;

		// Display satellite locations.
		if (_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			_GpsStatus = _LocationManager.getGpsStatus(_GpsStatus);
			for (GpsSatellite _sat : _GpsStatus.getSatellites()) {
				// Translate the polar degrees into screen coordinates.
				// The azimuths are scaled by -1 to normalize to a compass
				// and offset by 90 degrees to keep North at 'up'.
				float korrektAzimuth = -_sat.getAzimuth() - 90;

				// Convert degrees into radians, then into cartesian.
				float cartAzimuth = (float) ((korrektAzimuth) * Math.PI / 180.0F);
				float x = (float) Math.cos(cartAzimuth);
				float y = (float) -Math.sin(cartAzimuth);

				// Elevation offset by 90 degrees so that the zenith is at
				// the centre.
				float incidence = _sat.getElevation() - 90;
				// Skip satellites with an invalid magnitude factor, azimuth
				// or PRN.
				if (incidence > 90 || (_sat.getAzimuth() < 0)
						|| (_sat.getPrn() < 0))
					continue;

				// Incidence is zero or negative for elevations 0–90, so magnitude flips the
				// direction vector. That flip is what puts north up and east right. With radius
				// 90, azimuth 0 at elevation 0 plots 90 px above centre, and azimuth 90 plots 90
				// px right.
				float magnitude = incidence * ratio;

				x = (float) (centreX + x * magnitude);
				y = (float) (centreY + y * magnitude);

				// Shifts the point by half the icon size so the icon is centred on the satellite's
				// position.
				int Xpos = Math.round(x - _BitmapAdjustmentX);
				int Ypos = Math.round(y - _BitmapAdjustmentY);

				if (_sat.usedInFix()) {
					canvas.drawBitmap(_SatelliteBitmapUsed, Xpos, Ypos,
							gridPaint);
				} else {
					if (_GpsStatus.getTimeToFirstFix() > 0) {
						canvas.drawBitmap(_SatelliteBitmapUnused, Xpos, Ypos,
								gridPaint);
					} else {
						canvas.drawBitmap(_SatelliteBitmapNoFix, Xpos, Ypos,
								gridPaint);
					}
				}

				canvas.drawText(new Integer(_sat.getPrn()).toString(), Xpos,
						Ypos, textPaint);

			}
		}
	}
}
