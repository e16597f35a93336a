/*
 * Draws a map-scale label such as "1: 25000" at a device point over a translucent white box, and
 * lets the user tap that box to type a new scale. OnDraw stores the drawing map view and the box
 * bounds, and HitTest later reads both, so a tap can match only after at least one draw with a
 * background symbol. calScaleValue turns the display transformation's raw map scale into the shown
 * value. The dialog's OK handler applies the inverse conversion, writes the result back to the
 * transformation and redraws the view.
 */
package melvanix.runtime.sdk.mapelement;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class ScaleTextElement implements IMapElement {
	private IGeometry _Geometry = null;
	private boolean _Visible = true;
	private IFillSymbol _BackgroundFillSymbol = null;
	private Rect _DrawRect = new Rect();
	private Context _Context = null;
	private IMapView _MapView = null;
	/**
	 * Red 24-pixel paint; its measurements size both the label and the tap box.
	 */
	private Paint _Paint = new Paint();

	public ScaleTextElement(Context context) {
		_Context = context;
		_BackgroundFillSymbol = new SimpleFillSymbol();
		((SimpleFillSymbol)_BackgroundFillSymbol).setColor(Color.WHITE);
		((SimpleFillSymbol)_BackgroundFillSymbol).setTransparency(50);
		_Paint.setColor(Color.RED);
		_Paint.setTextSize(24);
	}

	@Override
	public void OnDraw(final IMapView sender, Canvas canvas) {
		if (_Geometry != null) {
			_MapView = sender;
			// The geometry is the left end of the text baseline in device pixels, and fractions
			// are truncated.
			final int l = (int)((IPoint)_Geometry).getX();
			final int t = (int)((IPoint)_Geometry).getY();
			// Horizontal padding of the background box on each side, in pixels.
			int se = 10;
			double mapScale = calScaleValue(_MapView);
			String str = String.format("1: %1$.0f", mapScale);
			int w = (int)_Paint.measureText(str);
			int r = l + w;
			int h = (int)(_Paint.descent() - _Paint.ascent());
			// Canvas y grows downward, so the box top b lies one text height above the baseline t,
			// and the bottom sits 5 pixels below it. Example: l=100, t=200, w=80, h=28 gives a box
			// from (90,172) to (190,205).
			int b = t - h;
			if (_BackgroundFillSymbol != null) {
				List<Point> pointList = new ArrayList<Point>();
				pointList.add(new Point(l - se, t + 5));
				pointList.add(new Point(r + se,t + 5));
				pointList.add(new Point(r + se,b));
				pointList.add(new Point(l - se,b));
				// Repeating the first corner closes the ring.
				pointList.add(new Point(l - se,t + 5));
				List<List<Point>> polygonList = new ArrayList<List<Point>>();
				polygonList.add(pointList);
				_BackgroundFillSymbol.DrawDevicePolygon(canvas, polygonList);
				// The tap box is recorded only when a background is drawn; with a null symbol it
				// keeps its previous bounds, which start empty so that no tap matches.
				_DrawRect.left = l - se;
				_DrawRect.right = r + se;
				_DrawRect.top = b;
				_DrawRect.bottom = t + 5;
			}
			canvas.drawText(str, l, t, _Paint);
		}
	}

	/**
	 * Last edit text longer than one character, shared by every dialog this element opens.
	 */
	String _pastText = "";
	@Override
	public boolean HitTest(float x, float y) {
		boolean retValue = false;
		if (_DrawRect.contains((int)x, (int)y) == true) {
			AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context);
			final EditText editText = new EditText(_Context);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// _MapView is the view from the last OnDraw. The dialog text has no space after the
			// colon, and the OK handler strips "1:" before parsing.
			double mapScale = calScaleValue(_MapView);
			String ss = String.format("1:%1$.0f", mapScale);
			editText.setText(ss);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setGravity(Gravity.CENTER);
			editText.setLayoutParams(lp);
			editText.setSelection(editText.length());
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String editTextValue = editText.getText().toString();
					// Any edit that leaves one character or fewer is reverted to the last longer
					// text, if there is one. _pastText is kept across dialogs.
					if (editTextValue.length() <= 1) {
						if (_pastText.length() > 1) {
							// setText fires this watcher again; that nested call sees the
							// restored, longer text and only stores it back into _pastText.
							editText.setText(_pastText);
							editText.setSelection(editText.length());
						}
					}
					else {
						_pastText = editTextValue;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {}
			});
			builderMap.setTitle(R.string.mes_enter_scale_value);
			builderMap.setView(editText);
			builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tmpStr = editText.getText().toString();
					tmpStr = tmpStr.replace("1:", "");
					try {
						// Empty or non-numeric text throws here, and the catch block reports it
						// instead of changing the scale.
						double newScaleValue = Double.valueOf(tmpStr);
						if (_MapView != null) {
							DisplayTransformation dispTrans = (DisplayTransformation)_MapView.getIDisplay().getDisplayTransformation();
							if (_MapView.getMap().getSpatialReference() != null) {
								if (_MapView.getMap().getSpatialReference() instanceof GeographicCoordinateSystem) {
									GeographicCoordinateSystem gcoordinateSystem = (GeographicCoordinateSystem)_MapView.getMap().getSpatialReference();
									IHorizontalDatum pHorizontalDatum = gcoordinateSystem.getHorizontalDatum();
									IEllipsoid pEllipsoid = pHorizontalDatum.getEllipsoid();
									ILinearUnit pLinearUnit = pEllipsoid.getAxisUnit();
									IAngularUnit pUnit = gcoordinateSystem.getAngularUnit();
									double pRadiansPerUnit = pUnit.getRadiansPerUnit();
									double a = pRadiansPerUnit * pEllipsoid.getSemiMajorAxis() * pLinearUnit.getMetersPerUnit();
									// Inverse of calScaleValue: dividing by the same factor a and
									// then by 100 restores the raw map scale, so entering the
									// shown value leaves the scale as it was. Example: with a
									// projected reference, typing 1:5000 sets a raw scale of 50.
									newScaleValue = newScaleValue / a;
								}
							}
							dispTrans.setMapScale(newScaleValue / 100.0f);
							_MapView.invalidate(true);
						}
					} catch (Exception ex) {
						// Frame 0 is getStackTrace and frame 1 is this onClick, so index 2 names
						// the code that invoked the click listener; its class and method are
						// written to the log.
						final String cn = Thread.currentThread().getStackTrace()[2].getClassName();
						final String sn = cn.substring(cn.lastIndexOf(".")+1);
						final String fn = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(cn, fn, ex.toString());
						Design.ShowAlert("Scale Value Error", ex.toString());
					}
				}
			});
			builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alert = builderMap.create();
			alert.show();
			// Returning true reports the tap as consumed; a tap outside the box opens nothing and
			// returns false.
			retValue = true;
		}
		return retValue;
	}

	@Override
	public void SetGeometry(IGeometry geometry) {
		// Non-point geometries are ignored and the previous geometry stays, because OnDraw casts
		// it to IPoint.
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

	/**
	 * For a geographic reference the raw scale is multiplied by a, the meters covered by one
	 * angular unit along the semi-major axis (radians per unit times axis length times meters per
	 * axis unit). Every result is then multiplied by 100 and raised to at least 1. Example: a
	 * projected map with raw scale 0.004 gives 0.4, which is shown as 1.
	 */
	private double calScaleValue(IMapView _MapView) {
		DisplayTransformation dispTrans = (DisplayTransformation)_MapView.getIDisplay().getDisplayTransformation();
		double mapScale = dispTrans.getMapScale();
		if (_MapView.getMap().getSpatialReference() != null) {
			if (_MapView.getMap().getSpatialReference() instanceof GeographicCoordinateSystem) {
				GeographicCoordinateSystem gcoordinateSystem = (GeographicCoordinateSystem)_MapView.getMap().getSpatialReference();
				IHorizontalDatum pHorizontalDatum = gcoordinateSystem.getHorizontalDatum();
				IEllipsoid pEllipsoid = pHorizontalDatum.getEllipsoid();
				ILinearUnit pLinearUnit = pEllipsoid.getAxisUnit();
				IAngularUnit pUnit = gcoordinateSystem.getAngularUnit();
				double pRadiansPerUnit = pUnit.getRadiansPerUnit();
				double a = pRadiansPerUnit * pEllipsoid.getSemiMajorAxis() * pLinearUnit.getMetersPerUnit();
				mapScale = mapScale * a;
			}
		}
		mapScale = mapScale * 100.0f;
		if (mapScale <= 1) {
			mapScale = 1;
		}
		return mapScale;
	}
}
