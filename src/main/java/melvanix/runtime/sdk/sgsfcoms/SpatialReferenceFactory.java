/*
 * Builds spatial-reference objects from SR* codes. Each Create method looks up a descriptor record
 * in Supported by code.type, copies its name and values into a new concrete object, and calls the
 * other Create methods for the parts that object contains. A projected system pulls in a
 * geographic system, which pulls in a datum with its ellipsoid, a prime meridian and an angular
 * unit. Each Create method catches its own exceptions, logs them under the caller's class and
 * method, reports them through Design.ExportException and returns null. A part that fails
 * therefore becomes a null field in its parent, unless the parent dereferences it.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITransverseMercatorParameterInfo;
import melvanix.runtime.sdk.definition.SRAU;
import melvanix.runtime.sdk.definition.SRD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRGT;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRPCS;
import melvanix.runtime.sdk.definition.SRPM;
import melvanix.runtime.sdk.definition.SRS;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.TransverseMercatorProjection;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class SpatialReferenceFactory
{

	/**
	 * Assembles the system in a fixed order. The geographic system comes first, because its
	 * datum's ellipsoid is copied onto the projection at the end. Then come the linear unit and
	 * the projection, whose Transverse Mercator parameters are filled from the record. Any
	 * exception outside the inner try makes the whole result null.
	 */
	static IProjectedCoordinateSystem CreateProjectedCoordinateSystem(SRPCS code)
	{
		try
		{

			SRPCSInfo pcsInfo = Supported.FindPCSInfo(code.type);

			ProjectedCoordinateSystem projectedCoordinateSystem = new ProjectedCoordinateSystem();

			projectedCoordinateSystem.setCode(code.type);
			projectedCoordinateSystem.setName(pcsInfo.getName());

            IGeographicCoordinateSystem geographicCoordinateSystem = CreateGeographicCoordinateSystem(pcsInfo.getGeographicCoordinateSystem());
            projectedCoordinateSystem.setGeographicCoordinateSystem(geographicCoordinateSystem);

            // The system and its projection each get their own LinearUnit instance, built from the
            // same record code.
            projectedCoordinateSystem.setLinearUnit(SpatialReferenceFactory.CreateLinearUnit(pcsInfo.getLinearUnit()));

            IProjection projection = SpatialReferenceFactory.CreateProjection(pcsInfo.getProjectionParameters().getProjection());
            projectedCoordinateSystem.setProjection(projection);

            try
            {
            	// Only Transverse Mercator projections receive parameters, and the record's
            	// parameters are cast to TMPParameters. If that cast or a setter fails, the error
            	// is only logged and assembly continues with the projection's existing parameter
            	// values.
            	if (projection instanceof ITransverseMercatorParameterInfo)
            	{
            		((ITransverseMercatorParameterInfo)projection).setCentralMeridian(((TMPParameters)pcsInfo.getProjectionParameters()).getCentralMeridian());
                    ((ITransverseMercatorParameterInfo)projection).setFalseEasting(((TMPParameters)pcsInfo.getProjectionParameters()).getFalseEasting());
                    ((ITransverseMercatorParameterInfo)projection).setFalseNorthing(((TMPParameters)pcsInfo.getProjectionParameters()).getFalseNorthing());
                    ((ITransverseMercatorParameterInfo)projection).setScaleFactor(((TMPParameters)pcsInfo.getProjectionParameters()).getScaleFactor());
            	}
            }
            catch (Exception exception)
            {
                // On a typical JVM, frame 0 is getStackTrace and frame 1 is this method, so index
                // 2 files the log entry under the caller of this method.
                String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
                // Strips the package, e.g.
                // "melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory" becomes
                // "SpatialReferenceAuthorityFactory".
                CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
                String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            }

            // The angular unit is set to decimal degrees whatever angular unit the geographic
            // system uses.
            projection.setAngularUnit(SpatialReferenceFactory.CreateAngularUnit(SRAU.SRAU_Decimal_Degree));
            projection.setLinearUnit(SpatialReferenceFactory.CreateLinearUnit(pcsInfo.getLinearUnit()));
            // Example: for an SRP code other than Transverse Mercator or Mercator,
            // CreateProjection returns null and the instanceof check above is false.
            // setAngularUnit then throws on the null projection, and the outer catch returns null.
            // A null geographic system or datum fails the same way here.
            projection.setEllipsoid(geographicCoordinateSystem.getHorizontalDatum().getEllipsoid());

            return projectedCoordinateSystem;
		}
        catch (Exception exception)
        {
            // The loop body runs only once, because it returns on its first pass.
            while (true)
            {
                String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
                CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
                String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
                Design.ExportException("SpatialReferenceFactory.CreateProjectedCoordinateSystem", exception.toString());
                return null;
            }
        }
	}
	
    /**
     * Looks the system up by the record's name in the shared GeographicCoordinateSystem._GCSS
     * collection first. A hit is returned as it is, without checking its code, datum, meridian or
     * unit. A miss builds a new system from the record.
     */
    static IGeographicCoordinateSystem CreateGeographicCoordinateSystem(SRGCS code)
    {
        try
        {
            SRGCSInfo gcsInfo = Supported.FindGCSInfo(code.type);

            GeographicCoordinateSystem geographic = GeographicCoordinateSystem._GCSS.FindElement(gcsInfo.getName());
            if (null == geographic)
            {
                geographic = new GeographicCoordinateSystem();
                geographic.setCode(code.type);
                geographic.setName(gcsInfo.getName());
                geographic.setHorizontalDatum(SpatialReferenceFactory.CreateHorizontalDatum(gcsInfo.getHorizontalDatum()));
                geographic.setPrimeMeridian(SpatialReferenceFactory.CreatePrimeMeridian(gcsInfo.getPrimeMeridian()));
                geographic.setAngularUnit(SpatialReferenceFactory.CreateAngularUnit(gcsInfo.getAngularUnit()));

                // A failed meridian lookup leaves it null and skips this step. Otherwise the
                // meridian gets its own AngularUnit instance with the same code as the system's
                // unit.
                if (null != geographic.getPrimeMeridian())
                {
                    geographic.getPrimeMeridian().setAngularUnit(SpatialReferenceFactory.CreateAngularUnit(gcsInfo.getAngularUnit()));
                }
            }

            return geographic;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateGeographicCoordinateSystem", exception.toString());
            return null;
        }
    }
	
    /**
     * Only SRP_Transverse_Mercator and SRP_Mercator produce an object. The record lookup runs
     * before that check, so every code is looked up first. Any other code throws, is caught here,
     * and the caller receives null.
     */
    static IProjection CreateProjection(SRP code)
    {
        try
        {
            SRPInfo projectionInfo = Supported.FindProjectionInfo(code.type);

            IProjection projection = null;
            
            if (code == SRP.SRP_Transverse_Mercator)
            {
                projection = new TransverseMercatorProjection();
            }
            else if (code == SRP.SRP_Mercator)
            {
                projection = new MercatorProjection();
            }
            else
            {
                // The message names SRP_Unknown for every unsupported code, not the code actually
                // passed.
                throw new Exception("MelvaNix.Engine.Mobile.SGSFCOMs.SpatialReferenceFactory.CreateProjection(): SRP.SRP_Unknown");
            }

            projection.setCode(code.type);
            projection.setName(projectionInfo.getName());

            return projection;
        }
        catch (Exception exception)
        {
            IProjection projection = null;
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateProjection", exception.toString());
            return projection;
        }
    }
    
    /**
     * Builds a datum transform between two geographic systems, with seven values in slots 0 to 6:
     * DX, DY, DZ, RX, RY, RZ, SF. With bforward false, the looked-up record itself is edited:
     * source and target are swapped, all seven values change sign, and the code becomes
     * SRGT_Unknown.type. Example: DX 100 and SF 2.5 become DX -100 and SF -2.5. A null bforward
     * throws on unboxing inside the try, so the result is null.
     */
    static IGeographicTransform CreateGeographicTransform(SRGT code,Boolean bforward)
    {
    	GeographicTransform geographicTransform = null;
        try
        {
        	SRGTInfo gtInfo = Supported.FindSRGTInfo(code.type);

        	geographicTransform = new GeographicTransform();
        	
        	if (!bforward)
        	{
        		gtInfo.setCode(SRGT.SRGT_Unknown.type);
        		SRGCS tmpGCS = gtInfo.getSourceGCS();
        		gtInfo.setSourceGCS(gtInfo.getTargetGCS());
        		gtInfo.setTargetGCS(tmpGCS);
        		gtInfo.setDX(-gtInfo.getDX());
        		gtInfo.setDY(-gtInfo.getDY());
        		gtInfo.setDZ(-gtInfo.getDZ());
        		gtInfo.setRX(-gtInfo.getRX());
        		gtInfo.setRY(-gtInfo.getRY());
        		gtInfo.setRZ(-gtInfo.getRZ());
        		gtInfo.setSF(-gtInfo.getSF());
        	}

        	geographicTransform.setCode(gtInfo.getCode());

        	// Each side goes through CreateGeographicCoordinateSystem, so a system already in
        	// _GCSS is reused. A side that fails is set to null without stopping the build.
        	geographicTransform.setSourceGCS(CreateGeographicCoordinateSystem(gtInfo.getSourceGCS()));
        	geographicTransform.setTargetGCS(CreateGeographicCoordinateSystem(gtInfo.getTargetGCS()));

        	// These slot indices must stay in step with the parameter order that
        	// GeographicTransform's parameter info holds.
        	geographicTransform.getParameterInfo().getParameter(0).setValue(gtInfo.getDX());
        	geographicTransform.getParameterInfo().getParameter(1).setValue(gtInfo.getDY());
        	geographicTransform.getParameterInfo().getParameter(2).setValue(gtInfo.getDZ());
        	geographicTransform.getParameterInfo().getParameter(3).setValue(gtInfo.getRX());
        	geographicTransform.getParameterInfo().getParameter(4).setValue(gtInfo.getRY());
        	geographicTransform.getParameterInfo().getParameter(5).setValue(gtInfo.getRZ());
        	geographicTransform.getParameterInfo().getParameter(6).setValue(gtInfo.getSF());
        	
        	return geographicTransform;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateGeographicTransform", exception.toString());
            return null;
        }
    }

    /**
     * Names the datum from its record and gives it the ellipsoid for the record's spheroid code.
     * If CreateEllipsoid fails, the datum is still returned, with a null ellipsoid.
     */
    static IHorizontalDatum CreateHorizontalDatum(SRD code)
    {
        HorizontalDatum horizontalDatum = null;
        try
        {
            SRDInfo datumInfo = Supported.FindDatumInfo(code.type);

            horizontalDatum = new HorizontalDatum();

            horizontalDatum.setCode(code.type);
            horizontalDatum.setName(datumInfo.getName());

            horizontalDatum.setEllipsoid(CreateEllipsoid(datumInfo.getSpheroid()));

            return horizontalDatum;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateHorizontalDatum", exception.toString());
            return null;
        }
    }
    
    /**
     * Only the code, semi-major axis, inverse flattening and name are set, all taken from the
     * spheroid record.
     */
    static IEllipsoid CreateEllipsoid(SRS code)
    {
        Ellipsoid ellipsoid = null;
        try
        {
            SRSInfo spheroidInfo = Supported.FindSpheroidInfo(code.type);

            ellipsoid = new Ellipsoid();
            ellipsoid.setCode(code.type);

            ellipsoid.setSemiMajorAxis(spheroidInfo.getSemiMajorAxis());
            ellipsoid.setInverseFlattening(spheroidInfo.getInverseFlattening());
            ellipsoid.setName(spheroidInfo.getName());

            return ellipsoid;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateEllipsoid", exception.toString());
            return null;
        }
    }
    
    /**
     * Sets only the code, longitude and name. The angular unit is left unset, and
     * CreateGeographicCoordinateSystem assigns it afterwards.
     */
    static IPrimeMeridian CreatePrimeMeridian(SRPM code)
    {
        PrimeMeridian primeMeridian = null;
        try
        {
            SRPMInfo primeMeridianInfo = Supported.FindPrimeMeridianInfo(code.type);

            primeMeridian = new PrimeMeridian();

            primeMeridian.setCode(code.type);
            primeMeridian.setLongitude(primeMeridianInfo.getLongitude());
            primeMeridian.setName(primeMeridianInfo.getName());

            return primeMeridian;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreatePrimeMeridian", exception.toString());
            return null;
        }
    }
    
    /**
     * Linear and angular units read the same SRUInfo record type. getRatio is stored as meters per
     * unit here and as radians per unit in CreateAngularUnit.
     */
    static ILinearUnit CreateLinearUnit(SRLU code)
    {
        LinearUnit linearUnit = null;
        try
        {
            SRUInfo unitInfo = Supported.FindLinearUnitInfo(code.type);

            linearUnit = new LinearUnit();

            linearUnit.setCode(code.type);

            linearUnit.setMetersPerUnit(unitInfo.getRatio());
            linearUnit.setName(unitInfo.getName());

            return linearUnit;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateLinearUnit", exception.toString());
            return null;
        }
    }

    static IAngularUnit CreateAngularUnit(SRAU code)
    {
        AngularUnit angularUnit = null;
        try
        {
            SRUInfo unitInfo = Supported.FindAngularUnitInfo(code.type);

            angularUnit = new AngularUnit();

            angularUnit.setCode(code.type);

            angularUnit.setRadiansPerUnit(unitInfo.getRatio());
            angularUnit.setName(unitInfo.getName());

            return angularUnit;
        }
        catch (Exception exception)
        {
            String CLASSNAME = Thread.currentThread().getStackTrace()[2].getClassName();
            CLASSNAME = CLASSNAME.substring(CLASSNAME.lastIndexOf(".")+1);
            String METHODNAME = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(CLASSNAME, METHODNAME,exception.toString());
            Design.ExportException("SpatialReferenceFactory.CreateAngularUnit", exception.toString());
            return null;
        }
    }
    /**
     * Returns null for every input, because no well-known-text parsing happens here.
     */
    public static ISpatialReference staticCreateFromWKT(String wktSpatialReference)
    {

        return null;
    }
}
