/*
 * Public fields carrying one GPS reading's accuracy, time text, X/Y, latitude, longitude and
 * altitude.
 */
package melvanix.runtime.sdk.core;

/**
* GPS事件参数
*/
public class GpsArgs 
{
    public float Accuracy;
    public String DateTime;
    public double X;
    public double Y;
    public double Latitude;
    public double Longitude;
    public float Altitude;
}
