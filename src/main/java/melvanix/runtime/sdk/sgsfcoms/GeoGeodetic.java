/*
 * Package-private longitude, latitude and height, which the transform reads and writes directly.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class GeoGeodetic
{
    double _Height;
    double _Latitude;
    double _Longitude;
}
