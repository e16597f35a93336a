/*
 * Wraps an android.location.Location, copying its longitude, latitude and altitude into separate
 * X, Y and Z fields at construction.
 */
package melvanix.runtime.sdk.utility;

public class Location extends android.location.Location {

    private double _X;
    private double _Y;
    private double _Z;

    public Location(android.location.Location l) {
        super(l);
        try {
            _X = l.getLongitude();// 经度
            _Y = l.getLatitude();// 纬度
            _Z = l.getAltitude();// 获得海拔
        } catch (Exception ex) {

        }
    }

    /**
     * Setters change only these copies; inherited getters such as getLongitude keep the
     * constructor's values.
     */
    public void setX(double _X) {
        this._X = _X;
    }

    public double getX() {
        return _X;
    }

    public void setY(double _Y) {
        this._Y = _Y;
    }

    public double getY() {
        return _Y;
    }

    public void setZ(double _Z) {
        this._Z = _Z;
    }

    public double getZ() {
        return _Z;
    }

}
