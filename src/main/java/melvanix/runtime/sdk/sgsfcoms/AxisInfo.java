/*
 * Pairs an axis name with an orientation and formats them as WKT, e.g. AXIS["Lat", NORTH].
 */
package melvanix.runtime.sdk.sgsfcoms;

public class AxisInfo {
    private String _Name;
    private AxisOrientationEnum _Orientation;

    public AxisInfo(String name, AxisOrientationEnum orientation) {
        this._Name = name;
        this._Orientation = orientation;
    }

    public String getWKT() {
        // A null orientation throws a NullPointerException here.
        return "AXIS[\"" + this._Name + "\", " + this._Orientation.toString().toUpperCase() + "]";
    }
}
