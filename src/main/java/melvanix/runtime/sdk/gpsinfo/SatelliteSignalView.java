package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.View;

import melvanix.runtime.sdk.R;

/**
 * Bar chart of each satellite's SNR, one fixed-width box per satellite, drawn with a separate
 * image for each fix state.
 */
public class SatelliteSignalView extends View {

	private Paint _LinePaint; // General paint for thick lines.
	private Paint _ThinLinePaint; // General paint for thin lines.
	private Paint _BarPaintUsed; // Paint for the bars of satellites used in the
									// current location fix.
	private Paint _BarPaintUnused; // Paint for the bars of satellites not used
									// in the current location fix.
	private Paint _BarPaintNoFix; // Paint for the bars of satellites while
									// there is no location fix yet.
	private Paint _BarOutlinePaint; // Paint for the the outline around the
									// satellite bars.
	private Paint _TextPaint; // Paint for the text annotation.
	private Paint _Background;
	private GpsStatus _GpsStatus = null;
	private LocationManager _LocationManager = null;

	private NinePatchDrawable _DrawUsed;
	private NinePatchDrawable _DrawUnused;
	private NinePatchDrawable _DrawNoFix;

	public SatelliteSignalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_LocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		_LinePaint = new Paint();
		_LinePaint.setColor(Color.LTGRAY);
		_LinePaint.setAntiAlias(true);
		_LinePaint.setStyle(Paint.Style.STROKE);
		_LinePaint.setStrokeWidth(1F);
		_ThinLinePaint = new Paint(_LinePaint);
		_ThinLinePaint.setStrokeWidth(0.5F);

		_BarPaintUsed = new Paint();
		_BarPaintUsed.setColor(0xff66d7e8);
		_BarPaintUsed.setAntiAlias(true);
		_BarPaintUsed.setStyle(Style.FILL);
		_BarPaintUsed.setStrokeWidth(1F);

		_BarPaintUnused = new Paint(_BarPaintUsed);
		_BarPaintUnused.setColor(0xff49680b);

		_BarPaintNoFix = new Paint(_BarPaintUsed);
		_BarPaintNoFix.setColor(0xfff25388);

		_BarOutlinePaint = new Paint();
		_BarOutlinePaint.setColor(Color.WHITE);
		_BarOutlinePaint.setAntiAlias(true);
		_BarOutlinePaint.setStyle(Style.STROKE);
		_BarOutlinePaint.setStrokeWidth(1F);

		_TextPaint = new Paint();
		_TextPaint.setColor(Color.WHITE);
		_TextPaint.setTextSize(15F);
		_TextPaint.setTextAlign(Align.CENTER);

		_Background = new Paint();
		_Background.setColor(0xff222222);

		_DrawUsed = (NinePatchDrawable) this.getResources().getDrawable(
				R.drawable.sdk_signal_used);
		_DrawUnused = (NinePatchDrawable) this.getResources().getDrawable(
				R.drawable.sdk_signal_unused);
		_DrawNoFix = (NinePatchDrawable) this.getResources().getDrawable(
				R.drawable.sdk_signal_nofix);
	}

	public SatelliteSignalView(Context context) {
		this(context, null);
	}

	public SatelliteSignalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Draw a NinePatch stretched to the given rectangle.
	 */
	private void DrawNinePatchDrawable(NinePatchDrawable n, RectF r, Canvas c,
			Paint p) {
		// Width and height are truncated to int, which is why callers round the rectangle to whole
		// pixels first.
		int w = (int) r.width();
		int h = (int) r.height();
		if (w <= 0 || h <= 0) return;
		n.setBounds(new Rect(0, 0, w, h));
		// A new bitmap of the bar's size is allocated for every bar on every draw; the nine-patch
		// is rendered into it and then copied into r.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas copyCavas = new Canvas(bitmap);
		n.draw(copyCavas);
		c.drawBitmap(bitmap, new Rect(0, 0, w, h), r, p);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int bottomPadding = 25; // Pixels at the bottom of the widget for text
								// annotations.
		int topPadding = 35; // Pixels subtracted from the height to prevent
								// clipping of the top signal bar.
		int signalLines = 4; // Number of signal indicator lines.
		// The top padding keeps a full 100 dBHz bar from being clipped.
		float usableHeight = getHeight() - topPadding; // Height of the
														// signal bars, in
														// pixels.

		// Determine how to scale the bars for display.
		float scale = (float) (usableHeight / 100F);

		// Fill the background.
		canvas.drawPaint(_Background);

		// Draw the baseline.
		canvas.drawLine(0, getHeight() - bottomPadding, getWidth(), getHeight()
				- bottomPadding, _LinePaint);

		// Draw the dotted signal lines.
		for (int i = 0; i < signalLines; i++) {
			// Lines sit at 100, 75, 50 and 25 dBHz above the baseline. 100 / signalLines is
			// integer division, so any count that doesn't divide 100 spaces the lines unevenly.
			canvas.drawLine(0, getHeight() - bottomPadding - 100 * scale
					+ (100 / signalLines * i) * scale, // dBHz
					getWidth(), getHeight() - bottomPadding - 100 * scale
							+ (100 / signalLines * i) * scale, _ThinLinePaint);
		}

		// Draw the satellite signal bars.
		if (_LocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Reuses the previous status object instead of allocating a new one each frame.
			_GpsStatus = _LocationManager.getGpsStatus(_GpsStatus);
			// Fixes the box width: a 480 px view gives 40 px boxes and 34 px bars. A 500 px view
			// gives 41 px boxes, leaving 8 px split as 4 px on each side.
			int maxSatellites = 12;
			// Draw the bars of signal strength for the satellites.
			int i = 0;

			// Width of each box in pixels, cast to int to ensure boxes do not
			// spill over end due to rounding errors.
			float boxWidth = (int) Math.floor(getWidth() / maxSatellites);

			// Width of a bar, padded by a few pixels either side in its box.
			float barWidth = boxWidth - 6;

			// Entire width of all boxes combined.
			float totalBoxesWidth = boxWidth * maxSatellites;

			// The difference between the widget and the boxes.
			float whiteSpace = getWidth() - totalBoxesWidth;

			// Half the left/right padding.
			float halfPadding = whiteSpace / 2;
			for (GpsSatellite satellite : _GpsStatus.getSatellites()) {
				// The 3 px offset centres the bar in its box, since barWidth is boxWidth minus 6.
				float left = (i * boxWidth) + halfPadding + 3;
				// The SNR is scaled by pixels per dBHz. With a 235 px height, scale is 2, so SNR
				// 50 gives a 100 px bar.
				float top = getHeight() - bottomPadding
						- (satellite.getSnr() * scale);
				float right = left + barWidth;
				float bottom = getHeight() - bottomPadding;
				RectF r = new RectF();
				r.left = Math.round(left);
				r.right = Math.round(right);
				r.top = Math.round(top);
				r.bottom = Math.round(bottom);
				// There are three states: the satellite is used in the fix; it is unused but a
				// first fix has occurred (TTFF > 0); or there is no fix yet.
				if (satellite.usedInFix()) {

					DrawNinePatchDrawable(_DrawUsed, r, canvas, _BarPaintUsed);
				} else {
					if (_GpsStatus.getTimeToFirstFix() > 0) {

						DrawNinePatchDrawable(_DrawUnused, r, canvas,
								_BarPaintUnused);
					} else {

						DrawNinePatchDrawable(_DrawNoFix, r, canvas,
								_BarPaintNoFix);
					}
				}

				// Draw the label with the satellite number below the bars.
				canvas.drawText(new Integer(satellite.getPrn()).toString(), // satellite
																			// number
						left + (barWidth / 2), // align with centre of bar
						getHeight() - bottomPadding + 15, // a small gap below
															// the bars
						_TextPaint);

				i++;
			}
		}
	}
}
