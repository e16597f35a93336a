/*
 * Converts longitude and latitude points between two geographic coordinate systems through a
 * geocentric datum shift. Each point is turned into Cartesian X, Y, Z on the source ellipsoid,
 * then moved by a seven-parameter Bursa-Wolf translation, rotation and scale. It is then converted
 * back to geodetic on the target ellipsoid and written into the same PointD after being normalised
 * against the input. Inverse runs this chain the other way, with the ellipsoids swapped. GT1 and
 * GT2 rebuild the ellipsoid constants at the start of every call, so source and target must be set
 * first; if either is null, the points are left untouched.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class GeographicTransform extends SpatialReferenceInfo implements IGeographicTransform
{
    
    
    /**
     * Supplies the seven shift values: parameters 0 to 2 are translations, 3 to 5 are rotations,
     * and 6 is a scale offset that is added to 1. An all-zero set therefore leaves Cartesian
     * coordinates unchanged.
     */
    protected IParameterInfo _ParameterInfo = new MercatorProjection();
    protected IGeographicCoordinateSystem _SourceGCS = null;
    protected IGeographicCoordinateSystem _TargetGCS = null;
    // Source ellipsoid: semi-major axis, flattening, prime meridian (radians), radians per angular unit
    protected double _SA = 0.00000;
    protected double _SF = 0.00000;
    protected double _SP = 0.00000;
    protected double _SU = 0.00000;
    // Target ellipsoid: semi-major axis, flattening, prime meridian (radians), radians per angular unit
    protected double _TA = 0.00000;
    protected double _TF = 0.00000;
    protected double _TP = 0.00000;
    protected double _TU = 0.00000;


    @Override
    public IParameterInfo getDefaultParameterInfo()
    {
        return null;
    }

    @Override
    public IParameterInfo getParameterInfo()
    {
        return _ParameterInfo;
    }

    @Override
    public IGeographicCoordinateSystem getSourceGCS()
    {
        return _SourceGCS;
    }

    @Override
    public void setSourceGCS(IGeographicCoordinateSystem gcs)
    {
        _SourceGCS = gcs;
    }

    @Override
    public IGeographicCoordinateSystem getTargetGCS()
    {
        return _TargetGCS;
    }

    @Override
    public void setTargetGCS(IGeographicCoordinateSystem gcs)
    {
        _TargetGCS = gcs;
    }

    /**
     * Changes every point in the list in place. Input height is taken as zero and the computed
     * height is dropped, so only X (longitude) and Y (latitude) change.
     */
    @Override
    public void Forward(List<PointD> Points)
    {
        if (_SourceGCS != null && _TargetGCS != null)
        {
            // Clearing the constants first means that a lookup failing inside GT1's or GT2's try
            // blocks leaves zero, rather than a value from an earlier call.
            _SA = 0;
            _SF = 0;
            _SP = 0;
            _SU = 0;
            _TA = 0;
            _TF = 0;
            _TP = 0;
            _TU = 0;

            // GT1 fills the _S fields from the source system and GT2 fills the _T fields from the
            // target. A missing datum or ellipsoid throws out of this method, because those
            // lookups sit outside any try block.
            GT1(_SourceGCS);
            GT2(_TargetGCS);

            GeoCartesian pt = new GeoCartesian();
            GeoGeodetic locat = new GeoGeodetic();

            for (int i = 0; i < Points.size(); i++)
            {                
                locat._Longitude = Points.get(i).X;
                locat._Latitude = Points.get(i).Y;
                locat._Height = 0.0f;
                pt = GeodeticToCartesian(locat, _SA, _SF, _SP, _SU);
                pt = BursaWolfTransform(pt, _ParameterInfo.getParameter(0).getValue(), _ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(), _ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(), _ParameterInfo.getParameter(5).getValue(), 1 + _ParameterInfo.getParameter(6).getValue());
                locat = CartesianToGeodetic(pt, _TA, _TF, _TP, _TU);                
                // Writes the result back into the list element, compared against that element's
                // original coordinates.
                EnsureCoord(Points.get(i), locat._Longitude, locat._Latitude);
            }
        }
    }

    /**
     * Single-point form of the list Forward, with the same steps; the point is changed in place.
     */
    @Override
    public void Forward(PointD Point)
    {
        if (_SourceGCS != null && _TargetGCS != null)
        {
            _SA = 0;
            _SF = 0;
            _SP = 0;
            _SU = 0;
            _TA = 0;
            _TF = 0;
            _TP = 0;
            _TU = 0;

            GT1(_SourceGCS);
            GT2(_TargetGCS);

            GeoCartesian pt = new GeoCartesian();
            GeoGeodetic locat = new GeoGeodetic();

            locat._Longitude = Point.X;
            locat._Latitude = Point.Y;
            locat._Height = 0.0f;
            pt = GeodeticToCartesian(locat, _SA, _SF, _SP, _SU);
            pt = BursaWolfTransform(pt, _ParameterInfo.getParameter(0).getValue(), _ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(), _ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(), _ParameterInfo.getParameter(5).getValue(), 1 + _ParameterInfo.getParameter(6).getValue());
            locat = CartesianToGeodetic(pt, _TA, _TF, _TP, _TU);
            EnsureCoord(Point, locat._Longitude, locat._Latitude);

        }
    }

    /**
     * Reverses Forward: points are read as target-system coordinates, converted on the target
     * ellipsoid, shifted by the inverse Bursa-Wolf step and returned on the source ellipsoid.
     */
    @Override
    public void Inverse(List<PointD> Points)
    {
        if (_SourceGCS != null && _TargetGCS != null)
        {
            _SA = 0;
            _SF = 0;
            _SP = 0;
            _SU = 0;
            _TA = 0;
            _TF = 0;
            _TP = 0;
            _TU = 0;

            GT1(_SourceGCS);
            GT2(_TargetGCS);

            GeoCartesian pt = new GeoCartesian();
            GeoGeodetic locat = new GeoGeodetic();

            for (int i = 0; i < Points.size(); i++)
            {                
                locat._Longitude = Points.get(i).X;
                locat._Latitude = Points.get(i).Y;
                locat._Height = 0.0f;
                pt = GeodeticToCartesian(locat, _TA, _TF, _TP, _TU);
                // BursaWolfTransformI alters pt in place, which affects nothing else here because
                // pt is the new object just returned by GeodeticToCartesian.
                pt = BursaWolfTransformI(pt, _ParameterInfo.getParameter(0).getValue(), _ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(), _ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(), _ParameterInfo.getParameter(5).getValue(), 1 + _ParameterInfo.getParameter(6).getValue());
                locat = CartesianToGeodetic(pt, _SA, _SF, _SP, _SU);                
                EnsureCoord(Points.get(i), locat._Longitude, locat._Latitude);
            }
        }
    }

    /**
     * Single-point form of the list Inverse, changing the point in place.
     */
    @Override
    public void Inverse(PointD Point)
    {
        if (_SourceGCS != null && _TargetGCS != null)
        {
            _SA = 0;
            _SF = 0;
            _SP = 0;
            _SU = 0;
            _TA = 0;
            _TF = 0;
            _TP = 0;
            _TU = 0;

            GT1(_SourceGCS);
            GT2(_TargetGCS);
            
            GeoCartesian pt = new GeoCartesian();
            GeoGeodetic locat = new GeoGeodetic();

            locat._Longitude = Point.X;
            locat._Latitude = Point.Y;
            locat._Height = 0.0f;
            pt = GeodeticToCartesian(locat, _TA, _TF, _TP, _TU);
            pt = BursaWolfTransformI(pt, _ParameterInfo.getParameter(0).getValue(), _ParameterInfo.getParameter(1).getValue(), _ParameterInfo.getParameter(2).getValue(), _ParameterInfo.getParameter(3).getValue(), _ParameterInfo.getParameter(4).getValue(), _ParameterInfo.getParameter(5).getValue(), 1 + _ParameterInfo.getParameter(6).getValue());            
            locat = CartesianToGeodetic(pt, _SA, _SF, _SP, _SU);
            EnsureCoord(Point, locat._Longitude, locat._Latitude);        
        }
    }
    
    @Override
    public String getWellKnownText()
    {
        return null;
    }
      
    // Normalizes the transformed coordinate so it stays closest to the original point
    protected void EnsureCoord(PointD point, double tX, double tY)
    {
        // When the transformed latitude is exactly zero, the input longitude replaces the
        // transformed one.
        if (tY == 0.0) tX = point.X;

        // Shifts each value by whole turns of 360 into the range from 180 below the input up to,
        // but not including, 180 above it. For input X 170 and tX -175, floor((-175 - 170 + 180) /
        // 360) is -1, so tX becomes 185.
        tX = tX - 360.0 * Math.floor((tX - point.X + 180.0) / 360.0);
        tY = tY - 360.0 * Math.floor((tY - point.Y + 180.0) / 360.0);

        // x2 is the longitude moved half a turn toward the input; a is the summed absolute
        // difference between the plain result and the input.
        double x2 = tX + (tX > point.X ? -180 : 180);
        double a = Math.abs(tX - point.X) + Math.abs(tY - point.Y);

        // The pole-crossing form (longitude shifted 180, latitude reflected through 90 or -90) is
        // taken only when its summed difference is strictly smaller, and north is tried first. For
        // input (0, 89) and result (0, 91), a is 2 while the reflected (180, 89) scores 180, so
        // the result is kept.
        if (Math.abs(x2 - point.X) + Math.abs(180.0 - tY - point.Y) < a)
        {
            tX = x2;
            tY = 180.0 - tY;
        }
        else if (Math.abs(x2 - point.X) + Math.abs(-180.0 - tY - point.Y) < a)
        {
            tX = x2;
            tY = -180.0 - tY;
        }
        point.X = tX;
        point.Y = tY;
    }
        
    /**
     * Reads the source constants: _SA is the semi-major axis and _SF is the flattening, the
     * reciprocal of the inverse flattening. For example, 298.257223563 gives about 0.0033528107.
     * An inverse flattening of 0 leaves _SF at 0, which makes the eccentricity 0 as for a sphere.
     */
    protected void GT1(IGeographicCoordinateSystem pGCS)
    {       
        IHorizontalDatum datum = pGCS.getHorizontalDatum();
        IEllipsoid elp = datum.getEllipsoid();
        _SA = elp.getSemiMajorAxis();
        _SF = elp.getInverseFlattening();
        if (_SF != 0.0)
        {
            _SF = 1.0 / _SF;
        }                
        try
        {
            // The prime meridian longitude is in the system's angular unit, so it is multiplied by
            // radians per unit. With a null unit, _SP stays 0, and any exception is logged and
            // alerted without stopping the call.
            IPrimeMeridian pm = pGCS.getPrimeMeridian();
            double pml = pm.getLongitude();
            IAngularUnit pmau = pGCS.getAngularUnit();
            if (pmau != null)
            {
                double rpu = pmau.getRadiansPerUnit();
                _SP = pml * rpu;
            }
        }
        catch(Exception ex)
        { 
            String fullClassName=Thread.currentThread().getStackTrace()[2].getClassName();
            String className=fullClassName.substring(fullClassName.lastIndexOf(".")+1); 
            String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName,ex.toString());
            Design.ShowAlert("GeographicTransform.GT", ex.toString());
        }
        try
        {
            // _SU is the factor that turns point coordinates into radians, about 0.0174532925 for
            // degrees.
            IAngularUnit au = pGCS.getAngularUnit();
            _SU = au.getRadiansPerUnit();
        }
        catch(Exception ex)
        {
            String fullClassName=Thread.currentThread().getStackTrace()[2].getClassName();
            String className=fullClassName.substring(fullClassName.lastIndexOf(".")+1); 
            String methodName= Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName,ex.toString());
            Design.ShowAlert("GeographicTransform.GT", ex.toString());
        }
           
    }
    
    /**
     * Mirror of GT1 that fills the _T fields from the target system, with the same zero defaults
     * and the same handling of failures.
     */
    protected void GT2(IGeographicCoordinateSystem pGCS)
    {
        IHorizontalDatum datum = pGCS.getHorizontalDatum();
        IEllipsoid elp = datum.getEllipsoid();
        _TA = elp.getSemiMajorAxis();
        _TF = elp.getInverseFlattening();
        if (_TF != 0.0)
        {
            _TF = 1.0 / _TF;
        }
       
        try
        {
            IPrimeMeridian pm = pGCS.getPrimeMeridian();
            double pml = pm.getLongitude();
            IAngularUnit pmau = pGCS.getAngularUnit();
            if (pmau != null)
            {
                double rpu = pmau.getRadiansPerUnit();
                _TP = pml * rpu;
            }
        }
        catch (Exception ex)
        {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ShowAlert("GeographicTransform.GT", ex.toString());
               
        }
        try
        {
            IAngularUnit au = pGCS.getAngularUnit();
            _TU = au.getRadiansPerUnit();
        }
        catch (Exception ex)
        {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            Design.ShowAlert("GeographicTransform.GT", ex.toString());     
        }           
    }
        
    // Geodetic (longitude, latitude, height) to geocentric Cartesian coordinates
    protected GeoCartesian GeodeticToCartesian(GeoGeodetic locat, double semiMajorAxis, double flattening, double primeMeridianRadians, double angularUnitRadians)
    {
        double es, Sin_Lat, Cos_Lat, N;
        GeoCartesian pt;
        // es is the first eccentricity squared, 2f minus f squared, which is 0 when the flattening
        // is 0.
        es = 2.0 * flattening - flattening * flattening;
        // Coordinates are converted to radians by the unit factor. The prime meridian offset is
        // already in radians and is added to longitude only.
        double lat = locat._Latitude * angularUnitRadians;
        double lon = locat._Longitude * angularUnitRadians + primeMeridianRadians;
        Sin_Lat = Math.sin(lat);
        Cos_Lat = Math.cos(lat);
        // N is the prime vertical radius of curvature and equals the semi-major axis at latitude
        // 0, so latitude 0, longitude 0 and height 0 give (a, 0, 0).
        N = semiMajorAxis / Math.sqrt(1.0 - es * Sin_Lat * Sin_Lat);
        pt = new GeoCartesian();
        pt.setX((locat._Height + N) * Cos_Lat * Math.cos(lon));
        pt.setY((locat._Height + N) * Cos_Lat * Math.sin(lon));
        // At latitude 90 and height 0, (1 - es) N reduces to a(1 - f), the semi-minor axis.
        pt.setZ((((1.0 - es) * N) + locat._Height) * Sin_Lat);

        return pt;
    }

    // Geocentric Cartesian to geodetic coordinates (iteration-free approximation)
    protected GeoGeodetic CartesianToGeodetic(GeoCartesian locat, double semiMajorAxis, double flattening, double primeMeridianRadians, double angularUnitRadians)
    {
        GeoGeodetic pt;
        double  ru, b, es, AD_C, W2, W, Z, T0, S0, Sin_B0, Cos_B0, Sin3_B0, Sum, T1, S1, Sin_p1, Cos_p1, Rn;
        int At_Pole;

        double COS_67P5 = 0.3826834323650898;

        pt = new GeoGeodetic();
        // ru turns radians back into the caller's angular unit, reversing the factor used in
        // GeodeticToCartesian.
        ru = 1.0 / angularUnitRadians;
        b = semiMajorAxis * (1.0 - flattening);
        es = 2.0 * flattening - flattening * flattening;
        At_Pole = 0;
        // Longitude comes from atan2 of Y and X, giving radians from -pi to pi, except when X is
        // 0.
        if (locat.getX() != 0.0)
        {
            pt._Longitude = Math.atan2(locat.getY(), locat.getX());
        }
        else
        {
            if (locat.getY() != 0.0)
            {
                pt._Longitude = Math.PI * 0.5 * Math.sin(locat.getY());
            }
            else
            {
                // With X and Y both 0, the point lies on the polar axis, and At_Pole keeps the
                // latitude set in this branch from being overwritten below.
                At_Pole = 1;
                pt._Longitude = 0.0;
                // The exact geocentre returns at once, with latitude 90 units, height equal to
                // minus the semi-minor axis, and longitude set to minus the prime meridian in
                // units.
                if (locat.getZ() == 0.0)
                {
                    pt._Longitude = -(primeMeridianRadians) * ru;
                    pt._Latitude = (Math.PI / 2.0) * ru;
                    pt._Height = -b;
                    return pt;
                }
                pt._Latitude = 0.5 * Math.PI * Math.sin(locat.getZ());
            }
        }
        // Geocent_ep2 is the second eccentricity squared: a squared over b squared, minus 1.
        double Geocent_ep2 = semiMajorAxis * semiMajorAxis / (b * b) - 1.0;
        AD_C = 1.0026;
        W2 = locat.getX() * locat.getX() + locat.getY() * locat.getY();
        W = Math.sqrt(W2);
        Z = locat.getZ();
        // Makes a single correction step: a first latitude estimate from Z scaled by AD_C gives
        // Sin_B0 and Cos_B0, which yield the refined Sin_p1 and Cos_p1 with no further iteration.
        T0 = Z * AD_C;
        S0 = Math.sqrt(T0 * T0 + W2);
        Sin_B0 = T0 / S0;
        Cos_B0 = W / S0;
        Sin3_B0 = Sin_B0 * Sin_B0 * Sin_B0;
        T1 = Z + b * Geocent_ep2 * Sin3_B0;
        Sum = W - semiMajorAxis * es * Cos_B0 * Cos_B0 * Cos_B0;
        S1 = Math.sqrt(T1 * T1 + Sum * Sum);
        Sin_p1 = T1 / S1;
        Cos_p1 = Sum / S1;
        Rn = semiMajorAxis / Math.sqrt(1.0 - es * Sin_p1 * Sin_p1);
        // Height is W / cos - Rn while the refined latitude lies within 67.5 degrees of the
        // equator, using the negated cosine when it is negative. Nearer the poles, the Z / sin
        // form is used, which avoids dividing by a small cosine.
        if (Cos_p1 >= COS_67P5)
        {
            pt._Height = W / Cos_p1 - Rn;
        }
        else
        {
            if (Cos_p1 <= -COS_67P5)
            {
                pt._Height = W / -Cos_p1 - Rn;
            }
            else
            {
                pt._Height = locat.getZ() / Sin_p1 + (es - 1.0) * Rn;
            }
        }
        if (At_Pole == 0)
        {
            // atan of the sine-to-cosine ratio keeps latitude between -pi/2 and pi/2.
            pt._Latitude = Math.atan(Sin_p1 / Cos_p1);
        }
        // Removing the prime meridian and multiplying by ru returns values in the system's unit.
        // For example, pi/2 radians with a degree factor becomes 90.
        pt._Longitude = (pt._Longitude - primeMeridianRadians) * ru;
        pt._Latitude = pt._Latitude * ru;
        return pt;        
    }

    // Seven-parameter Bursa-Wolf transformation: translation, rotation and scale
    protected GeoCartesian BursaWolfTransform(GeoCartesian vect, double dx, double dy, double dz, double rx, double ry, double rz, double sf)
    {
        GeoCartesian pos = new GeoCartesian();
        // Applies a linearised rotation whose entries are the rotation values themselves, so these
        // must be small angles in radians; the result is then scaled by sf and translated. With
        // zero rotations, sf 1 and dx 5, the point moves only 5 along X.
        pos.setX((vect.getX() + vect.getY() * rz - vect.getZ() * ry) * sf + dx);
        pos.setY((-rz * vect.getX() + vect.getY() + vect.getZ() * rx) * sf + dy);
        pos.setZ(((vect.getX() * ry - vect.getY() * rx + vect.getZ())) * sf + dz);
        return pos;        
    }

    // Inverse of BursaWolfTransform; modifies the input vector in place before rotating
    protected GeoCartesian BursaWolfTransformI(GeoCartesian vect, double dx, double dy, double dz, double rx, double ry, double rz, double sf)
    {
        // Undoes translation and scale first, writing the values back into vect, so the caller's
        // object is changed.
        vect.setX((vect.getX() - dx) / sf);
        vect.setY((vect.getY() - dy) / sf);
        vect.setZ((vect.getZ() - dz) / sf);
        GeoCartesian pos = new GeoCartesian();
        // Applies the transposed rotation matrix, which reverses the forward small-angle rotation
        // only to first order in the rotation values.
        pos.setX(vect.getX() - vect.getY() * rz + vect.getZ() * ry);
        pos.setY(vect.getX() * rz + vect.getY() - vect.getZ() * rx);
        pos.setZ(-ry * vect.getX() + vect.getY() * rx + vect.getZ());
        return pos;
    }
}
