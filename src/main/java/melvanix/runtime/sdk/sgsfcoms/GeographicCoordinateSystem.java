/*
 * Describes a geographic coordinate system as an angular unit, a horizontal datum and a prime
 * meridian, plus inherited naming fields. It renders them as a GEOGCS well-known-text element by
 * nesting each component's own text. A static collection shared by all instances records each
 * object built with the no-argument constructor; the full constructor does not add to it. The
 * transform code reads the datum's ellipsoid, the prime meridian and the angular unit through the
 * interface getters.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class GeographicCoordinateSystem extends SpatialReferenceInfo implements IGeographicCoordinateSystem, ISpatialReference, IPersistXML
{

    /**
     * One list for the whole class, so registrations from every default-constructed instance
     * accumulate here.
     */
    protected static GeographicCoordinateSystemCollection _GCSS = new GeographicCoordinateSystemCollection();
    protected IAngularUnit _AngularUnit = null;
    protected IHorizontalDatum _HorizontalDatum = null;
    protected IPrimeMeridian _PrimeMeridian = null;
    protected String _Usage = "";    
       
    public GeographicCoordinateSystem()
    {         
        _GCSS.add(this);
    }
   
    /**
     * Stores the components and naming fields; the usage text keeps its empty default.
     */
    public GeographicCoordinateSystem(IAngularUnit angularUnit, IHorizontalDatum horizontalDatum, IPrimeMeridian primeMeridian, List<AxisInfo> axisInfo,String name, String authority, int authorityCode, String alias, String abbreviation, String remarks)
    {
        try
        {             
            _Abbreviation = abbreviation;
            _Alias = alias;
            _Authority = authority;
            _Code = authorityCode;
            _Name = name;
            _Remarks = remarks;       
            _AngularUnit = angularUnit;            
            _PrimeMeridian = primeMeridian;
            _HorizontalDatum = horizontalDatum;     
        }
        catch (Exception ex)
        {
            // Index 2 of the current thread's stack trace is typically the caller of this
            // constructor, so the log names the caller's class and method.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
            // The exception is logged and exported rather than rethrown, so the object is still
            // returned with whatever fields were set before the failure.
            Design.ExportException("GeographicCoordinateSystem",ex.toString());
        }
    }

    @Override
    public String getWellKnownText()
    {
        
            // The datum, prime meridian and angular unit must all be set, because each one's text
            // is requested. With authority "A" and code 4, the text ends with ,AUTHORITY["A","4"]]
            // after the unit.
            return _Authority.length() == 0 ? "GEOGCS[\"" + this.getName() + "\"," + _HorizontalDatum.getWellKnownText() + "," + _PrimeMeridian.getWellKnownText() + "," + _AngularUnit.getWellKnownText() + "]" : "GEOGCS[\"" + this.getName() + "\"," + _HorizontalDatum.getWellKnownText() + "," + _PrimeMeridian.getWellKnownText() + "," + _AngularUnit.getWellKnownText() + ",AUTHORITY[\"" + _Authority + "\",\"" + String.valueOf(_Code) + "\"]]";
    }


    @Override
    public void LoadXML(Document document,Node node)
    {
 
    }

    @Override
    public void SaveXML(Document document,Node node)
    {
 
    }

    @Override
    public IAngularUnit getAngularUnit()
    {
        return _AngularUnit;
    }

    @Override
    public void setAngularUnit(IAngularUnit angularUnit)
    {
        _AngularUnit = angularUnit;
    }

    @Override
    public IHorizontalDatum getHorizontalDatum()
    {
        return _HorizontalDatum;
    }

    @Override
    public void setHorizontalDatum(IHorizontalDatum horizontalDatum)
    {
        _HorizontalDatum = horizontalDatum;
    }

    @Override
    public IPrimeMeridian getPrimeMeridian()
    {
        return _PrimeMeridian;
    }

    @Override
    public void setPrimeMeridian(IPrimeMeridian primeMeridian)
    {
        _PrimeMeridian = primeMeridian;
    }

    @Override
    public String getUsage()
    {
        return _Usage;
    }

    @Override
    public void setUsage(String value)
    {
        _Usage = value;
    }
    
    
}
