/*
 * Fills polygons with parallel hatch lines. For each non-empty ring it draws lines from the line
 * symbol into an off-screen bitmap the size of the ring's envelope, installs that bitmap as a
 * repeating shader on the shared paint, and appends the ring to one path. After the loop the whole
 * path is filled once. Angle, interval and offset choose how the hatch is laid out, and an
 * optional outline symbol strokes each ring on the target canvas. XML load and save do nothing,
 * and the int-array overload only returns true.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IFillSymbolEx;
import melvanix.runtime.sdk.definition.ILineFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**
 * 
 * Line filled symbol.
 * 
 *
 */
public class LineFillSymbol implements IFillSymbol, IFillSymbolEx, ILineFillSymbol, IPersistXML {

	// Field

	/**
	 * Angle in 0-360.
	 */
	private double _Angle;

	/**
	 * Interval in device units.
	 */
	private double _Interval;

	/**
	 * The symbol of line to paint the shape.
	 */
	private ILineSymbol _Line;

	/**
	 * Offset in device units.
	 */
	private double _Offset;

	/**
	 * The symbol to outline the shape.
	 */
	private ILineSymbol _Outline;

	/**
	 * The paint object.
	 */
	private Paint _Paint;

	// Construct

	public LineFillSymbol() {
		_Angle = 0;
		_Interval = 10;
		_Line = null;
		_Offset = 0;
		_Outline = null;
		_Paint = new Paint();

		// Replaces the null assigned above with a default line symbol, so a freshly built symbol
		// already has a hatch line to draw.
		_Line = new SimpleLineSymbol();
	}

	// Property

	/**
	 * Angle in 0-360.
	 */
	public double getAngle() {
		return _Angle;
	}

	public void setAngle(double angle) {
		_Angle = angle;
	}

	/**
	 * Interval in device units.
	 */
	public double getInterval() {
		return _Interval;
	}

	public void setInterval(double interval) {
		_Interval = interval;
	}

	/**
	 * The symbol of line to paint the shape.
	 */
	public ILineSymbol getLine() {
		return _Line;
	}

	public void setLine(ILineSymbol symbol) {
		_Line = symbol;
	}

	/**
	 * Offset in device units.
	 */
	public double getOffset() {
		return _Offset;
	}

	public void setOffset(double offset) {
		_Offset = offset;
	}

	public ILineSymbol getOutline() {
		return _Outline;
	}

	public void setOutline(ILineSymbol symbol) {
		_Outline = symbol;
	}

	// Method

	public Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> points) {
		// Two reusable points form the segment handed to the line symbol: the first is stepped
		// along one axis and the second is recomputed from it on every pass.
		List<Point> linepoints = new ArrayList<Point>();
		linepoints.add(new Point());
		linepoints.add(new Point());

		// One path collects every ring so that a single drawPath after the loop fills them all
		// together.
		Path _Path = new Path();

		for (int i = 0; i < points.size(); i++) {
			List<Point> pts = points.get(i);
			if (pts.size() == 0) continue;
			SimpleEnvelope _SimpleEnvelope = SpatialAdapter.getFixedEnvelopeByPoints(pts);

			// A zero-width or zero-height envelope returns true at once, so later rings are
			// skipped and the collected path is never filled.
			if (_SimpleEnvelope.getWidth() <= 0 || _SimpleEnvelope.getHeight() <= 0) return true;

			// Twice the envelope diagonal, e.g. 30 by 40 gives a diagonal of 50 and a radius of
			// 100, passed as the length to GetRotatePoint.
			double _Radius = 2 * Math.sqrt(Math.pow(_SimpleEnvelope.getWidth(), 2)
					+ Math.pow(_SimpleEnvelope.getHeight(), 2));
			// The bitmap matches the envelope, truncated to whole pixels, e.g. a 30.7 wide
			// envelope gives a 30 pixel wide tile.
			Bitmap bmp = Bitmap.createBitmap((int) _SimpleEnvelope.getWidth(), (int) _SimpleEnvelope.getHeight(),
					Bitmap.Config.ARGB_4444);
			Canvas _Canvas = new Canvas(bmp);
			// Start points run from offset minus _DrawMax to just under twice _DrawMax, e.g. 30 by
			// 40 with offset 0 steps from -40 up to 79.
			int _DrawMax = (int) Math.max(_SimpleEnvelope.getWidth(), _SimpleEnvelope.getHeight());
			int _Step = Math.max(1, (int) _Interval);

			// Angles below 45 (negatives included), between 135 and 225, or between 315 and 360
			// step the start along y at x 0; exactly 45, 135, 225, 315 and anything of 360 or more
			// step along x at y 0.
			if (_Angle < 45 || (_Angle > 135 && _Angle < 225) || (_Angle > 315 && _Angle < 360)) {
				linepoints.get(0).setX(0);
				linepoints.get(0).setY(((int) _Offset + 0) - _DrawMax);
				while (linepoints.get(0).getY() < _DrawMax * 2) {
					linepoints.set(1, SpatialAdapter.GetRotatePoint(_Radius, _Angle, 0, linepoints.get(0)));
					_Line.DrawDeviceLine(_Canvas, linepoints);
					// The interval is truncated to int, and values below 1 advance y by 1.
					linepoints.get(0).setY(linepoints.get(0).getY() + _Step);
				}
			} else {
				linepoints.get(0).setX(((int) _Offset + 0) - _DrawMax);
				linepoints.get(0).setY(0);
				while (linepoints.get(0).getX() < _DrawMax * 2) {
					linepoints.set(1, SpatialAdapter.GetRotatePoint(_Radius, _Angle, 0, linepoints.get(0)));
					_Line.DrawDeviceLine(_Canvas, linepoints);
					linepoints.get(0).setX(linepoints.get(0).getX() + _Step);
				}
			}

			// Each ring replaces the shader set for the previous one, so the tile of the last
			// non-empty ring is the one in effect when the path is drawn.
			_Paint.setShader(new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

			// The contour starts at the first point and lineTo repeats it; the path is never
			// closed explicitly, but filling treats the open contour as closed.
			_Path.moveTo(pts.get(0).getX(), pts.get(0).getY());
			for (int p = 0; p < pts.size(); p++) {
				_Path.lineTo(pts.get(p).getX(), pts.get(p).getY());
			}
			// Outlines go straight to the target canvas inside the loop, before the fill after the
			// loop, so the fill is painted over them.
			if (_Outline != null) _Outline.DrawDeviceLine(canvas, pts);
		}
		canvas.drawPath(_Path, _Paint);
		return true;
	}

	public Boolean DrawDevicePolygon(Canvas canvas, int[][] points) {
		return true;
	}

	public void LoadXML(Document document, Node node) {
	}

	public void SaveXML(Document document, Node node) {
	}

}
