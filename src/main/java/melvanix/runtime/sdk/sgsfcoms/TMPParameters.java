/*
 * Holds five projection parameter values as mutable fields with getters and setters on top of
 * PParameters: central meridian, false easting, false northing, latitude of origin and scale
 * factor.
 */
package melvanix.runtime.sdk.sgsfcoms;

/**
 * 类名：TMPParameters
 */
public class TMPParameters extends PParameters {
    private double _CentralMeridian;
    private double _FalseEasting;
    private double _FalseNorthing;
    private double _LatitudeOfOrigin;
    private double _ScaleFactor;

    /**
     * Leaves all five values at 0.0.
     */
    public TMPParameters() {
    }

    public TMPParameters(double centralMeridian, double FalseEasting, double FalseNorthing, double LatitudeOfOrigin, double ScaleFactor) {
        _CentralMeridian = centralMeridian;
        _FalseEasting = FalseEasting;
        _FalseNorthing = FalseNorthing;
        _LatitudeOfOrigin = LatitudeOfOrigin;
        _ScaleFactor = ScaleFactor;
    }

    public void setCentralMeridian(double CentralMeridian) {
        _CentralMeridian = CentralMeridian;
    }

    public double getCentralMeridian() {
        return _CentralMeridian;
    }

    public void setFalseEasting(double FalseEasting) {
        _FalseEasting = FalseEasting;
    }

    public double getFalseEasting() {
        return _FalseEasting;
    }

    /**
     * Sets the false northing; callers must use this sed spelling, since the class declares no
     * setFalseNorthing.
     */
    public void sedFalseNorthing(double FalseNorthing) {
        _FalseNorthing = FalseNorthing;
    }

    public double getFalseNorthing() {
        return _FalseNorthing;
    }

    public void setLatitudeOfOrigin(double LatitudeOfOrigin) {
        _LatitudeOfOrigin = LatitudeOfOrigin;
    }

    public double getLatitudeOfOrigin() {
        return _LatitudeOfOrigin;
    }

    public void setScaleFactor(double ScaleFactor) {
        _ScaleFactor = ScaleFactor;
    }

    public double getScaleFactor() {
        return _ScaleFactor;
    }
}
