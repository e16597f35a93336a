/*
 * Keeps the picked colour as an HSV triple plus an alpha, shared by the dialog and its inner
 * ColorPickerView. Touches on the view write hue, saturation and value, and the seek bar writes
 * the alpha; both redraw the view. getColor joins them into one ARGB int, which the view uses to
 * fill its marker and the OK button hands to the listener. The view's drawing and its touch tests
 * use the same size formulas, so a touch lands on the colour drawn under it.
 */
package melvanix.runtime.sdk.controls;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import melvanix.runtime.sdk.R;

/**
 * Picks an ARGB colour: the hue on a ring, saturation (left to right) and brightness (bottom to
 * top) on the square inside it, and the alpha on a seek bar. OK gives the colour to the listener
 * with the key passed in.
 */
public class ColorPickerDialog extends AlertDialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(String key, int color);
	}

	private OnColorChangedListener _Listener;
	private String _Key;
	/**
	 * Hue in degrees from 0 to 360, then saturation and value from 0 to 1, in the form
	 * Color.colorToHSV gives.
	 */
	private float[] _Hsv = new float[3];
	private int _Alpha;

	private ColorPickerView _PickerView;
	private TextView _AlphaValue;
	private List<TextView> _TextViews = new ArrayList<TextView>();
	private List<Float> _TextSizes = new ArrayList<Float>();

	public ColorPickerDialog(Context context, OnColorChangedListener listener, String key, int initialColor)
	{
		super(context);

		_Listener = listener;
		_Key = key;
		Color.colorToHSV(initialColor, _Hsv);
		_Alpha = Color.alpha(initialColor);

		setTitle(R.string.settings_bg_color_dialog);

		View content = LayoutInflater.from(context).inflate(R.layout.color_picker, null);

		_PickerView = new ColorPickerView(context);
		((ViewGroup) content.findViewById(R.id.ColorPicker)).addView(_PickerView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		_AlphaValue = (TextView) content.findViewById(R.id.color_alpha_value);
		_AlphaValue.setText(String.valueOf(_Alpha));

		SeekBar alphaBar = (SeekBar) content.findViewById(R.id.color_alpha);
		alphaBar.setMax(255);
		alphaBar.setProgress(_Alpha);
		alphaBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				_Alpha = progress;
				_AlphaValue.setText(String.valueOf(_Alpha));
				// The picker view is redrawn because its square marker is filled with the full
				// colour, alpha included.
				_PickerView.invalidate();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});

		// Collected once the content is inflated, so each label, the alpha value label included,
		// is recorded with its size from the layout.
		collectTextViews(content);
		setView(content);

		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (_Listener != null)
					_Listener.colorChanged(_Key, getColor());
			}
		});
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	/**
	 * Scales the text of the dialog's labels from their size in the layout.
	 */
	public void setTextScale(float scale)
	{
		// Sizes come from the list taken at construction, so scales do not compound: two calls
		// with 2 give twice the layout size, not four times.
		for (int i = 0; i < _TextViews.size(); i++)
			_TextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, _TextSizes.get(i) * scale);
	}

	private int getColor()
	{
		return Color.HSVToColor(_Alpha, _Hsv);
	}

	private void collectTextViews(View view)
	{
		if (view instanceof TextView)
		{
			_TextViews.add((TextView) view);
			_TextSizes.add(((TextView) view).getTextSize());
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTextViews(group.getChildAt(i));
		}
	}

	private class ColorPickerView extends View
	{
		private static final int TRACK_NONE = 0;
		private static final int TRACK_HUE = 1;
		private static final int TRACK_SQUARE = 2;

		private final int[] _HueColors = new int[] { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000 };
		private Paint _RingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint _SquarePaint = new Paint();
		private Paint _MarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int _Tracking = TRACK_NONE;
		private float _Density;

		public ColorPickerView(Context context)
		{
			super(context);
			_Density = getResources().getDisplayMetrics().density;
			_RingPaint.setStyle(Paint.Style.STROKE);
			_MarkerPaint.setStrokeWidth(2 * _Density);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int size = (int) (240 * _Density);
			int width = resolveSize(size, widthMeasureSpec);
			int height = resolveSize(size, heightMeasureSpec);
			size = Math.min(width, height);
			setMeasuredDimension(size, size);
		}

		private float getOuterRadius()
		{
			// Example: a 240 px square at density 1 gives an outer radius of 116, a ring 23.2 wide
			// and a half side of (116 - 29) * 0.7 = 60.9. The square's corners, about 86 from the
			// centre, therefore stay inside the point where the ring's touch zone starts, 87.
			return Math.min(getWidth(), getHeight()) / 2f - 4 * _Density;
		}

		private float getRingWidth()
		{
			return getOuterRadius() * 0.2f;
		}

		// Half the side of the saturation/brightness square.
		private float getHalfSide()
		{
			return (getOuterRadius() - getRingWidth() * 1.25f) * 0.7f;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float ringWidth = getRingWidth();
			float ringRadius = getOuterRadius() - ringWidth / 2f;
			float half = getHalfSide();
			if (half <= 0)
				return;

			_RingPaint.setShader(new SweepGradient(cx, cy, _HueColors, null));
			_RingPaint.setStrokeWidth(ringWidth);
			canvas.drawCircle(cx, cy, ringRadius, _RingPaint);

			int hueColor = Color.HSVToColor(new float[] { _Hsv[0], 1f, 1f });
			// Two layers make the square: white to the pure hue from left to right gives
			// saturation, then transparent to black from top to bottom darkens toward value 0.
			_SquarePaint.setShader(new LinearGradient(cx - half, 0, cx + half, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
			canvas.drawRect(cx - half, cy - half, cx + half, cy + half, _SquarePaint);
			_SquarePaint.setShader(new LinearGradient(0, cy - half, 0, cy + half, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
			canvas.drawRect(cx - half, cy - half, cx + half, cy + half, _SquarePaint);

			double angle = Math.toRadians(_Hsv[0]);
			// Screen y grows downward, so angles run clockwise from the right, the same direction
			// as the sweep gradient; hue 90 sits straight below the centre.
			float hx = cx + (float) (ringRadius * Math.cos(angle));
			float hy = cy + (float) (ringRadius * Math.sin(angle));
			_MarkerPaint.setStyle(Paint.Style.STROKE);
			_MarkerPaint.setColor(Color.WHITE);
			canvas.drawCircle(hx, hy, ringWidth / 2f, _MarkerPaint);

			float sx = cx - half + _Hsv[1] * 2 * half;
			float sy = cy + half - _Hsv[2] * 2 * half;
			_MarkerPaint.setStyle(Paint.Style.FILL);
			_MarkerPaint.setColor(getColor());
			canvas.drawCircle(sx, sy, ringWidth / 2f, _MarkerPaint);
			_MarkerPaint.setStyle(Paint.Style.STROKE);
			// The outline is black on bright colours and white on dark ones, so the marker stays
			// visible.
			_MarkerPaint.setColor(_Hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
			canvas.drawCircle(sx, sy, ringWidth / 2f, _MarkerPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			float x = event.getX() - cx;
			float y = event.getY() - cy;

			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				float distance = (float) Math.hypot(x, y);
				// The zone is chosen on the down event and kept for the whole gesture, so a drag
				// that starts on the ring keeps changing the hue even over the square. The ring
				// zone starts 1.25 ring widths inward, a little wider than the drawn ring.
				if (distance > getOuterRadius())
					_Tracking = TRACK_NONE;
				else if (distance >= getOuterRadius() - getRingWidth() * 1.25f)
					_Tracking = TRACK_HUE;
				else
					_Tracking = TRACK_SQUARE;
				// fall through: the touched point is picked at once
			case MotionEvent.ACTION_MOVE:
				if (_Tracking == TRACK_HUE)
				{
					// atan2 gives -180 to 180, and negative angles are moved into 0 to 360: a
					// touch straight above the centre gives -90, which becomes 270.
					float hue = (float) Math.toDegrees(Math.atan2(y, x));
					_Hsv[0] = (hue < 0) ? hue + 360f : hue;
				}
				else if (_Tracking == TRACK_SQUARE)
				{
					float half = getHalfSide();
					// Both values are clamped to 0..1, so a drag past the square keeps the nearest
					// edge value; the right edge is full saturation and the top edge full
					// brightness.
					_Hsv[1] = Math.max(0f, Math.min(1f, (x + half) / (2 * half)));
					_Hsv[2] = Math.max(0f, Math.min(1f, (half - y) / (2 * half)));
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				_Tracking = TRACK_NONE;
				break;
			}
			return true;
		}
	}
}
