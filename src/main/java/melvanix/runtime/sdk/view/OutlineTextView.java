package melvanix.runtime.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn with an outline: first stroked in the outline colour, then filled in the text
 * colour on top.
 */
public class OutlineTextView extends TextView
{
	private int _OutlineColor = 0;
	private float _OutlineWidth;
	// Set while onDraw swaps the text colour, so the swap does not ask for another draw.
	private boolean _Drawing = false;

	public OutlineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_OutlineWidth = 2 * getResources().getDisplayMetrics().density;
	}

	public void setTextOutlineColor(int color)
	{
		_OutlineColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		ColorStateList textColors = getTextColors();
		Paint paint = getPaint();

		_Drawing = true;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(_OutlineWidth);
		setTextColor(_OutlineColor);
		super.onDraw(canvas);

		paint.setStyle(Paint.Style.FILL);
		setTextColor(textColors);
		super.onDraw(canvas);
		_Drawing = false;
	}

	@Override
	public void invalidate()
	{
		if (!_Drawing)
			super.invalidate();
	}
}
