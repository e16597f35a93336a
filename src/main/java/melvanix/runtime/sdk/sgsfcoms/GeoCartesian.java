/*
 * Mutable X, Y, Z holder for a geocentric Cartesian point, created and filled by the geodetic
 * conversion and Bursa-Wolf steps of the transform.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class GeoCartesian
{
    private double _X;
    private double _Y;
    private double _Z;

    public void setX(double x)
    {
        _X = x;
    }

    public double getX()
    {
        return _X;
    }

    public void setY(double y)
    {
        _Y = y;
    }

    public double getY()
    {
        return _Y;
    }


    public void setZ(double z)
    {
        _Z = z;
    }

    public double getZ()
    {
        return _Z;
    }
}
