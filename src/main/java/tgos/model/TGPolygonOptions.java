package tgos.model;

import android.graphics.Color;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 多边形
 */
public final class TGPolygonOptions {


    /**
     * Defaults match TGPolygon: width 10, black stroke, fill 0 (fully transparent ARGB).
     */
    private List<TGLatLng> points = new ArrayList<TGLatLng>();
    private List<List<TGLatLng>> holes = new ArrayList<List<TGLatLng>>();
    private float strokeWidth = 10;
    private int strokeColor = Color.BLACK;//是Stroke画笔的颜色
    private int fillColor = 0;
    private float ZIndex = 0;
    private boolean visibility = true;
    private boolean geodesic = false;


    /**
     * Add a vertex at the end of the polygon.
     */
    public TGPolygonOptions add(TGLatLng point) {
        this.points.add(point);
        return this;
    }

    /**
     * Add vertices to the end of the polyGon.
     */
    public TGPolygonOptions add(TGLatLng... Points) {

        for (TGLatLng point : Points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * Add vertices to the end of the polygon.
     */
    public TGPolygonOptions addAll(Iterable<TGLatLng> Points) {

        // Points must be a Collection; any other Iterable throws ClassCastException.
        this.points.addAll((Collection<TGLatLng>) Points);
        return this;
    }


    /**
     * Add hole (unfilled area) within polyGon.
     */
    public TGPolygonOptions addHoles(Iterable<TGLatLng> Points) {
        // Stores the caller's object itself, so later changes to it show up in the hole. It must
        // be a List, or the cast throws.
        this.holes.add((List<TGLatLng>) Points);
        return this;
    }


    /**
     * Add hole (unfilled area) within polyGon.
     */
    public TGPolygonOptions addHoles(TGLatLng... Points) {

        // Unlike the Iterable overload, this copies the points into a new list.
        List<TGLatLng> hole = new ArrayList<TGLatLng>();
        for (TGLatLng point : Points) {
            hole.add(point);
        }
        this.holes.add(hole);
        return this;
    }

    /**
     * Set fill color of the polyGon
     */
    public TGPolygonOptions fillColor(int Color) {

        this.fillColor = Color;
        return this;
    }

    /**
     * Called to indicate the polyGon should be geodesic in shape
     */
    public TGPolygonOptions geodesic(boolean geodesicStatus) {
        this.geodesic = geodesicStatus;
        return this;
    }

    /**
     * Set the outline color of the polygon
     */
    public TGPolygonOptions strokeColor(int Color) {
        this.strokeColor = Color;
        return this;
    }

    /**
     * Set the width of the polyGon edge.
     */
    public TGPolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    /**
     * Set the visibility of the polyGon
     */
    public TGPolygonOptions visible(boolean visible) {

        this.visibility = visible;
        return this;

    }

    /**
     * Set the zIndex of the polyGon
     */
    public TGPolygonOptions zIndex(float zIndex) {
    	this.ZIndex = zIndex;
        return this;
    }

    public int describeContents() {

        return 0;
    }

    /**
     * 多边形填充色
     */
    public int getFillColor() {

        return this.fillColor;
    }

    /**
     * Returns the live lists, not copies; changes to them change the options.
     */
    public List<List<TGLatLng>> getHoles() {
        return this.holes;
    }

    public List<TGLatLng> getPoints() {

        return this.points;
    }

    public int getStrokeColor() {

        return strokeColor;
    }

    public float getStrokeWidth() {

        return this.strokeWidth;
    }

    public float getZIndex() {

        return this.ZIndex;
    }

    public boolean isGeodesic() {

        return this.geodesic;
    }

    public boolean isVisible() {
        return visibility;
    }



    public void writeToParcel(Parcel out, int flags) {

    }


}
