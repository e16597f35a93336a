/*
 * Draws a settable string at a device point through a text symbol and reports taps that fall on
 * it. OnDraw sizes the hit box from its own red 24-pixel paint and not from the text symbol, so a
 * different symbol font does not change the box. HitTest only checks that box and opens nothing.
 */
package melvanix.runtime.sdk.mapelement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;

public class TextElement implements IMapElement {
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	private IFillSymbol _BackgroundFillSymbol = null;
	private Rect _DrawRect = new Rect();
	private Context _Context = null;
	private IMapView _MapView = null;
	private Paint _Paint = new Paint();
	private ITextSymbol _TextSymbol = null;
	private String _Text = "";
	String _pastText = "";

	public TextElement(Context context) {
		_Context = context;
		_BackgroundFillSymbol = new SimpleFillSymbol();
		((SimpleFillSymbol)_BackgroundFillSymbol).setColor(Color.WHITE);
		((SimpleFillSymbol)_BackgroundFillSymbol).setTransparency(50);
		_Paint.setColor(Color.RED);
		_Paint.setTextSize(24);
		_TextSymbol = new TextSymbol();
	}

	@Override
	public void OnDraw(final IMapView sender, Canvas canvas) {
		if (_Geometry != null) {
			_MapView = sender;
			sender.getIDisplay();
			// Coordinates are truncated to whole pixels, and the same point is both the box's
			// bottom-left corner and the drawing anchor.
			Point textPoint = new Point((int)((IPoint)_Geometry).getX(), (int)((IPoint)_Geometry).getY());
			int l = textPoint.getX();
			int t = textPoint.getY();
			int w = (int)_Paint.measureText(_Text);
			int r = l + w;
			int h = (int)(_Paint.descent() - _Paint.ascent());
			// b = t - h puts the box top one text height above the baseline, since y grows
			// downward; unlike the scale label there is no padding. Example: point (50,120), width
			// 60, height 28 gives a box from (50,92) to (110,120).
			int b = t - h;
			_DrawRect.left = l;
			_DrawRect.right = r;
			_DrawRect.top = b;
			_DrawRect.bottom = t;
			// The bounds above are updated even when no text symbol is set.
			if (_TextSymbol != null) {
				_TextSymbol.DrawDeviceString(canvas, textPoint, SGOTA.SGO_TA_Left, _Text);
			}
		}
	}

	@Override
	public boolean HitTest(float x, float y) {
		// Before the first draw, or while the text is empty, the box has zero size and no point
		// matches.
		return _DrawRect.contains((int)x, (int)y);
	}

	@Override
	public void SetGeometry(IGeometry geometry) {
		// Non-point geometries are ignored and the earlier value is kept, because OnDraw casts to
		// IPoint.
		if (geometry instanceof IPoint) {
			_Geometry = geometry;
		}
	}

	@Override
	public IGeometry GetGeometry() {
		return _Geometry;
	}

	@Override
	public void SetVisible(boolean visible) {
		_Visible = visible;
	}

	@Override
	public boolean IsVisible() {
		return _Visible;
	}

	public void setBackgroundFillSymbol(IFillSymbol fillSymbol) {
		_BackgroundFillSymbol = fillSymbol;
	}

	public IFillSymbol getBackgroundFillSymbol() {
		return _BackgroundFillSymbol;
	}
	
	public void setTextSymbol(ITextSymbol textSymbol) {
		_TextSymbol = textSymbol;
	}
	
	public ITextSymbol getTextSymbol() {
		return _TextSymbol;
	}

	public void setText(String value) {
		// The new text affects the hit box only from the next OnDraw.
		_Text = value;
	}
	
	public String getText() {
		return _Text;
	}
}
