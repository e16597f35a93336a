/*
 * Builder that gathers polyline points and style settings before a TGPolyline is created, starting
 * from the same defaults as TGPolyline: width 10, black, solid, visible. Every setter returns the
 * same object, so calls can be chained.
 */
package tgos.model;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import melvanix.runtime.sdk.definition.SGOSLS;

public final class TGPolylineOptions {

	/**
	 * getPoints returns this list itself, so changes made through it also change the builder.
	 */
	private List<TGLatLng> points = new ArrayList<TGLatLng>();

	private float width = 10;
	private int color = Color.BLACK;
	private SGOSLS style = SGOSLS.SGO_SLS_Solid;
	private float ZIndex = 0;
	private boolean visibility = true;
	private boolean geodesic = false;

	public TGPolylineOptions add(TGLatLng point) {
		points.add(point);
		return this;
	}

	/**
	 * Points are appended in argument order after any points added earlier.
	 */
	public TGPolylineOptions add(TGLatLng... Points) {
		for (TGLatLng point : Points) {
			points.add(point);
		}
		return this;
	}

	public TGPolylineOptions addAll(Iterable<TGLatLng> Points) {
		// The argument is cast to Collection before adding, so it must really be a Collection or a
		// ClassCastException is thrown.
		points.addAll((Collection<? extends TGLatLng>) Points);
		return this;
	}

	public TGPolylineOptions color(int Color) {
		this.color = Color;
		return this;

	}

	public TGPolylineOptions style(SGOSLS Style) {
		this.style = Style;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	public TGPolylineOptions geodesic(boolean geodesicStatus) {
		this.geodesic = geodesicStatus;
		return this;

	}

	public int getColor() {
		return this.color;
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

	public boolean isGeodesic() {
		return this.geodesic;
	}

	public boolean isVisible() {
		return this.visibility;
	}

	public void writeToParcel(Parcel out, int flags) {

	}

	public TGPolylineOptions visible(boolean visible) {
		this.visibility = visible;
		return this;
	}

	public TGPolylineOptions width(float Width) {
		this.width = Width;
		return this;
	}

	public TGPolylineOptions zIndex(float zIndex) {
		this.ZIndex = zIndex;
		return this;
	}

}
