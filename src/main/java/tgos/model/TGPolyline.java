/*
 * Holds one map polyline: its WGS84 points, drawing style and visibility, plus three copies of the
 * points for coarser zoom levels. setPoints converts the points into targetSR through
 * TGTransformation and fills those three lists. DrawPolyline picks one list by the current map
 * envelope width, converts it to screen points and draws it with a SimpleLineSymbol. setTargetSR
 * must be called before setPoints, and remove() only raises a flag that TGPolylineOverlay acts on
 * during its next draw.
 */
package tgos.model;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;

import tgos.TGTransformation;

public final class TGPolyline {

	private List<TGLatLng> points;
	/**
	 * Points converted into targetSR at full detail; points_Level2 and points_Level3 are thinned
	 * copies of this list, and for GCS_WGS_1984 all three names refer to the same list object.
	 */
	private List<TGLatLng> points_Level1 = new ArrayList<TGLatLng>();
	/**
	 * Used twice: as the minimum spacing kept in points_Level2, and in DrawPolyline as the
	 * envelope width divided by 1000 at which points_Level2 is drawn; Divide_2 plays the same two
	 * roles for points_Level3.
	 */
	double Divide_1 = 13.385416666666666;
	private List<TGLatLng> points_Level2 = new ArrayList<TGLatLng>();
	double Divide_2 = 133.85416666666666;
	private List<TGLatLng> points_Level3 = new ArrayList<TGLatLng>();

	private float width = 10;
	private int color = Color.BLACK;
	private SGOSLS style = SGOSLS.SGO_SLS_Solid;
	private float ZIndex = 0;
	private boolean visibility = true;
	private boolean geodesic = false;

	/**
	 * Cleared by remove(); TGPolylineOverlay.draw drops polylines whose flag is false before it
	 * draws.
	 */
	private boolean _exist = true;

	private ISpatialReference targetSR = null;

	/*
	 * 比較有沒有一樣的折線
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null)
			return false;

		if (!(other instanceof TGPolyline))
			return false;

		// The point lists are compared by reference, so two polylines are equal only when they
		// share the same list instance and all style fields match.
		return ((points == ((TGPolyline) other).getPoints())
				&& (width == ((TGPolyline) other).getWidth())
				&& (color == ((TGPolyline) other).getColor())
				&& (style == ((TGPolyline) other).getStyle())
				&& (ZIndex == ((TGPolyline) other).getZIndex())
				&& (visibility == ((TGPolyline) other).isVisible()) && (geodesic == ((TGPolyline) other)
				.isGeodesic()));
	}

	public ISpatialReference getTargetSR() {
		return targetSR;
	}

	public void setTargetSR(ISpatialReference targetSR) {
		this.targetSR = targetSR;
	}

	public int getColor() {
		return this.color;
	}

	/**
	 * The id is the decimal text of hashCode(), so it is only as unique as that hash.
	 */
	public String getId() {
		return String.valueOf(this.hashCode());
	}

	public List<TGLatLng> getPoints() {
		return this.points;
	}

	public float getWidth() {

		return this.width;
	}

	public SGOSLS getStyle() {
		return this.style;
	}

	public float getZIndex() {

		return this.ZIndex;
	}

	public int hasCode() {
		return this.hashCode();
	}

	public boolean isGeodesic() {
		return this.geodesic;
	}

	public boolean isVisible() {
		return this.visibility;
	}

	public void remove() {
		_exist = false;
	}

	boolean getExist() {
		return _exist;
	}

	public void setColor(int Color) {
		this.color = Color;
	}

	public void setGeodesic(boolean geodesicStatus) {
		this.geodesic = geodesicStatus;
	}

	/**
	 * targetSR must already be set, because it is used in the transformation and dereferenced for
	 * its name below.
	 */
	public void setPoints(List<TGLatLng> Points) {
		this.points = Points;
		points_Level1 = TGTransformation.WGS84toSpatialReference(targetSR,
				points);

		// Non-WGS84 targets get two thinned copies; in the WGS84 branch the thresholds are not
		// applied, so every zoom level draws the full list.
		if (!targetSR.getName().equalsIgnoreCase("GCS_WGS_1984")) {
			points_Level2 = SimplifyLinePoints(points_Level1, Divide_1);
			points_Level3 = SimplifyLinePoints(points_Level1, Divide_2);
		} else {
			points_Level2 = points_Level1;
			points_Level3 = points_Level1;
		}
	}

	/**
	 * Keeps the first and last points, and keeps an interior point only when it lies more than
	 * divide from the last kept point; for example, x = 0, 5, 20, 22, 30 with divide 13.4 gives 0,
	 * 20, 30. Lists of up to two points, including an empty one, are copied unchanged.
	 */
	private List<TGLatLng> SimplifyLinePoints(List<TGLatLng> originPts,
			double divide) {
		List<TGLatLng> Simplify_points = new ArrayList<TGLatLng>();
		if (originPts.size() > 2) {
			Simplify_points.add(originPts.get(0));
			for (int i = 1; i < originPts.size() - 1; i++) {
				TGLatLng nextPt = originPts.get(i);
				double dis = TwoPtDistance(
						Simplify_points.get(Simplify_points.size() - 1), nextPt);
				// The test is strict, so a point at exactly divide from the last kept point is
				// dropped.
				if (dis > divide)
					Simplify_points.add(nextPt);
			}
			Simplify_points.add(originPts.get(originPts.size() - 1));
		} else {
			// nothing to simplify, keep the points as they are
			Simplify_points.addAll(originPts);
		}
		return Simplify_points;
	}

	/**
	 * Straight-line distance in the units of the stored coordinates, without any geodesic
	 * correction.
	 */
	private double TwoPtDistance(TGLatLng pt1, TGLatLng pt2) {
		return Math.sqrt((pt1.getLon() - pt2.getLon())
				* (pt1.getLon() - pt2.getLon())
				+ ((pt1.getLat() - pt2.getLat()) * (pt1.getLat() - pt2.getLat())));
	}

	public void setVisible(boolean visible) {
		this.visibility = visible;
	}

	public void setWidth(float Width) {
		this.width = Width;
	}

	public void setStyle(SGOSLS Style) {
		this.style = Style;
	}

	public void setZIndex(float zIndex) {
		this.ZIndex = zIndex;
	}

	public void DrawPolyline(IMapView sender, Canvas canvas) {

		DisplayTransformation dispTrans = (DisplayTransformation) sender
				.getIDisplay().getDisplayTransformation();

		List<Point> myPoints = new ArrayList<Point>();

		List<TGLatLng> points_97 = points_Level1;
		IEnvelope iEnve = sender.getIDisplay().getDisplayTransformation()
				.getEnvelope();
		// With an envelope width of 20000, 20000 / 1000 = 20 reaches Divide_1 but not Divide_2, so
		// points_Level2 is drawn; a width below Divide_1 * 1000 keeps the full points_Level1.
		if (iEnve.getWidth() / 1000 >= Divide_2) {
			points_97 = points_Level3;
		} else if (iEnve.getWidth() / 1000 >= Divide_1) {
			points_97 = points_Level2;
		}

		for (TGLatLng latlngPoint : points_97) {

			// The stored points are already in map coordinates, so only the map-to-device step is
			// needed here.
			Point pixel_point = dispTrans.FromMapPoint(latlngPoint);
			myPoints.add(pixel_point);
		}

		SimpleLineSymbol line = new SimpleLineSymbol();
		line.setSimpleLineStyle(style);
		line.setColor(color);
		line.setWidth(width);
		line.DrawDeviceLine(canvas, myPoints);

	}

}
