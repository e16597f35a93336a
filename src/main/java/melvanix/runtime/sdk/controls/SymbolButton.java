/*
 * Previews an ISymbol on a SurfaceView. invalidate locks the surface canvas, fills it with the
 * background colour and draws the symbol by its kind: a point at the centre, a horizontal line, or
 * a closed square. It then adds an optional border and posts the canvas. setSymbol and the
 * surfaceCreated and surfaceChanged callbacks all redraw. setBackgroundColor and setShowBorder
 * only store their values until the next invalidate. Drawing errors are logged and shown as an
 * alert.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class SymbolButton extends SurfaceView implements SurfaceHolder.Callback
{
	private ISymbol _Symbol = null;

	private int _Width;
	private int _Height;
	private SurfaceHolder _SurfaceHolder = null;

	private int _BackgroundColor = Color.WHITE;
	private Paint _Paint = null;
	/**
	 * A null value makes the border check in invalidate throw, which its catch logs and alerts.
	 */
	private Boolean _ShowBorder = true;

	public SymbolButton(Context context)
	{
		super(context);

		_SurfaceHolder = this.getHolder();
		_SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		// Registering as callback lets surfaceCreated and surfaceChanged draw the first frames.
		_SurfaceHolder.addCallback(this);

		// create a paint
		_Paint = new Paint();
		// Stroke style makes the border an outline rather than a filled rectangle.
		_Paint.setStyle(Paint.Style.STROKE);
	}

	public void setSymbol(ISymbol symbol)
	{
		_Symbol = symbol;
		// If the surface has no size yet, invalidate returns and a later surface callback draws.
		invalidate(true);
	}

	public ISymbol getSymbol()
	{
		return _Symbol;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Stores the colour without calling the View method; it is used as the fill on the next
		// invalidate.
		_BackgroundColor = color;
	}

	public int getBackgroundColor()
	{
		return _BackgroundColor;
	}

	/**
	 * 在表面上绘制背景、符号预览和边框。
	 */
	public void invalidate(Boolean redraw)
	{
		// Declared outside the try so the catch can post a canvas locked before the failure.
		Canvas viewcanvas = null;
		try
		{
			// Size is read from the view each time, replacing the values stored by surfaceChanged.
			_Width = this.getWidth();
			_Height = this.getHeight();
			if (_Width <= 0 || _Height <= 0 || _SurfaceHolder == null)
			{
				return;
			}
			viewcanvas = _SurfaceHolder.lockCanvas();// 获取 Canvas, or NULL if an error occurred.
			if (viewcanvas == null)
			{
				return;
			}
			viewcanvas.drawColor(_BackgroundColor);
			if (_Symbol != null)
			{
				if (_Symbol instanceof IPointSymbol)
				{
					IPointSymbol pointsymbol = (IPointSymbol) _Symbol;
					pointsymbol.DrawDevicePoint(viewcanvas, new Point(_Width / 2, _Height / 2));
				}
				else if (_Symbol instanceof ILineSymbol)
				{
					ILineSymbol linesymbol = (ILineSymbol) _Symbol;
					List<Point> points = new ArrayList<Point>();
					// Spans the middle three fifths at half height; for width 100, x runs from 20
					// to 80.
					points.add(new Point(_Width / 5, _Height / 2));
					points.add(new Point(_Width * 4 / 5, _Height / 2));
					linesymbol.DrawDeviceLine(viewcanvas, points);
				}
				else if (_Symbol instanceof IFillSymbol)
				{
					IFillSymbol fillsymbol = (IFillSymbol) _Symbol;
					List<Point> points = new ArrayList<Point>();
					// The fifth point repeats the first to close the ring; a 100x60 view gives
					// corners (20,12) and (80,48).
					points.add(new Point(_Width / 5, _Height / 5));
					points.add(new Point(_Width * 4 / 5, _Height / 5));
					points.add(new Point(_Width * 4 / 5, _Height * 4 / 5));
					points.add(new Point(_Width / 5, _Height * 4 / 5));
					points.add(new Point(_Width / 5, _Height / 5));
					List<List<Point>> points2 = new ArrayList<List<Point>>();
					points2.add(points);
					fillsymbol.DrawDevicePolygon(viewcanvas, points2);
				}
			}

			if (_ShowBorder)
			{
				// Ending at width - 1 and height - 1 keeps the right and bottom edges on the last
				// pixel column and row.
				viewcanvas.drawRect(0, 0, _Width - 1, _Height - 1, _Paint);
			}

			// Each successful lockCanvas is paired with one post, here or in the catch below.
			Canvas lockedcanvas = viewcanvas;
			// Cleared before posting so that, if the post throws, the catch does not post the same
			// canvas again.
			viewcanvas = null;
			_SurfaceHolder.unlockCanvasAndPost(lockedcanvas);
		}
		catch (Exception ex)
		{
			String classfullname = Thread.currentThread().getStackTrace()[2].getClassName();
			String classname = classfullname.substring(classfullname.lastIndexOf(".") + 1);
			String methodname = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(classfullname, methodname, ex.toString());
			Design.ShowAlert("SymbolButton.invalidate", ex.toString());
			// Posts a canvas still locked when the failure happened, so the surface is not left
			// locked.
			if (viewcanvas != null)
			{
				_SurfaceHolder.unlockCanvasAndPost(viewcanvas);
			}
		}
	}

	public Boolean getShowBorder()
	{
		return _ShowBorder;
	}

	public void setShowBorder(Boolean showBorder)
	{
		// Only stores the flag; the border changes on the next invalidate.
		this._ShowBorder = showBorder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Errors inside invalidate are handled there; anything else thrown here is ignored.
		try
		{
			_Width = width;
			_Height = height;
			invalidate(true);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		invalidate(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
