/*
 * Reads Well-Known Text (WKT) coordinate-system definitions, from a file or a string, into
 * spatial-reference objects such as units, ellipsoids, datums, prime meridians, and geographic and
 * projected coordinate systems. Parse splits the text into tokens and dispatches on the first
 * keyword. Each reader then takes its own values from the shared tokenizer and reads ahead into
 * the static _Token field, which the calling reader inspects to choose the next section. Because
 * _Token is shared static state, every call enters through the synchronized Parse. A failure at
 * any level is logged, passed to Design.ExportException and returned as null rather than thrown.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import melvanix.runtime.sdk.definition.IAngularUnit;
import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IHorizontalDatum;
import melvanix.runtime.sdk.definition.ILinearUnit;
import melvanix.runtime.sdk.definition.IPrimeMeridian;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.IUnit;
import melvanix.runtime.sdk.sgsfcoms.projection.BonneProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.DoubleStereographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.KrovakProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.LambertConformalConicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.MercatorProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.MollweideProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.OrthographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.PolyconicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.PseudoMercatorProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.RobinsonProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.StereographicProjection;
import melvanix.runtime.sdk.sgsfcoms.projection.TransverseMercatorProjection;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/** 
 空间参考WKT文件读取转换工具
*/
public class CoordinateSystemWktReader
{
    /** 
     分析WKT文件
     
     @param filepath WKT文件路径
     @return 空间参考信息
    */
    public static ISpatialReferenceInfo ParseFile(String filepath)
    {
        // Stays null when the file does not exist, so a missing path returns null without logging
        // anything.
        ISpatialReference returnObject = null;

        try
        {
            File f = new File(filepath);
            if (f.exists())
            {
                // The first line is read on its own and starts the concatenation. For an empty
                // file it is null, so the replace call below throws, and the outer catch returns
                // null.
                String wktXml = "";
                BufferedReader bufReader = new BufferedReader(new FileReader(f));
                wktXml = bufReader.readLine();
    
                try {
                    // Lines are appended with no separator until end of file or the first empty
                    // line, so anything after a blank line is ignored.
                    while (true) {
                        String currentLine = bufReader.readLine();
                        if (currentLine !=null && currentLine.length()>0) {
                            wktXml += currentLine;
                        } else {
                            break;
                        }
                    }
                }catch (Exception ex) {
                    // Index 2 of the stack trace is the caller of the current method, so the log
                    // names the method that called this one.
                    String className = Thread.currentThread().getStackTrace()[2].getClassName();
                    className.substring(className.lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(className, methodName, ex.toString());
                }
                // Only tabs are stripped, so indentation must use tabs. A space before a keyword
                // would stay inside its token and stop it matching. The cast requires an
                // ISpatialReference result; any other type throws ClassCastException, which the
                // catch below turns into null.
                returnObject = (ISpatialReference)Parse(wktXml.replace("\t", "").replace("\n", ""));
                bufReader.close();
            }
        }catch(Exception ex){
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            // Errors are reported here as well as logged, and the method then returns null instead
            // of rethrowing.
            Design.ExportException("CSWktReader.ParseFile", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /** 
     分析WKT
     
     @param wkt WKT文本
     @return 空间参考信息
    */
    public static synchronized ISpatialReferenceInfo Parse(String wkt)
    {
        ISpatialReferenceInfo returnObject = null;

        try
        {
            // Brackets, double quotes and commas are all delimiters and are dropped, and adjacent
            // delimiters produce no empty tokens. For example, UNIT["metre",1] yields UNIT, metre,
            // 1. Nesting is lost, so the readers depend only on the order of keywords.
            StringTokenizer tokens = new StringTokenizer(wkt, "[]\",", false);
            
            if (tokens.hasMoreTokens())
            {
                // The first token is the root keyword. A keyword not listed below leaves the
                // result null. A top-level UNIT is always read as a linear unit.
                _Token = tokens.nextToken();
                
                if(_Token.equalsIgnoreCase("UNIT"))
                {
                    returnObject = ReadLinearUnit(tokens);
                }
                else if (_Token.equalsIgnoreCase("SPHEROID"))
                {
                    returnObject = ReadEllipsoid(tokens);
                }
                else if (_Token.equalsIgnoreCase("DATUM"))
                {
                    returnObject = ReadHorizontalDatum(tokens);
                }
                else if (_Token.equalsIgnoreCase("PRIMEM"))
                {
                    returnObject = ReadPrimeMeridian(tokens);
                }
                else if (_Token.equalsIgnoreCase("GEOGCS"))
                {
                    returnObject = ReadGeographicCoordinateSystem(tokens);
                }
                else if (_Token.equalsIgnoreCase("PROJCS"))
                {
                    returnObject = ReadProjectedCoordinateSystem(tokens);
                }                
            }
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.Parse", ex.toString());
            returnObject = null;
        }
        return returnObject;        
    }

    //#region Privates

    private static String _Token = "";
    /**
     * Called after the GEOGCS keyword has been consumed. It reads the name, then loops over DATUM,
     * PRIMEM, UNIT, AXIS and AUTHORITY sections in any order until it meets another keyword or
     * runs out of tokens. Inside PROJCS, the GEOGCS UNIT reader reads ahead PROJECTION into
     * _Token. The loop then breaks, and the projected reader sees PROJECTION next.
     */
    private static IGeographicCoordinateSystem ReadGeographicCoordinateSystem(StringTokenizer tokens)
    {
        try
        {
            IHorizontalDatum h = null;
            IPrimeMeridian p = null;
            IAngularUnit u = null;
            List<AxisInfo> axis = new ArrayList<AxisInfo>(2);
            String authorityName = "";
            long authorityCode = -1;
            // The GEOGCS keyword is already consumed, so the next token is the quoted name, for
            // example WGS 84.
            String gcsName = tokens.nextToken();

            // Primes _Token with the first sub-section keyword, which the loop switches on.
            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();
            }

            // Each branch leaves the following keyword in _Token. The tokenizer check ends the
            // loop when a reader hit the end and could not advance _Token, which would otherwise
            // re-run the same branch.
            while (tokens.hasMoreTokens())
            {
                if (_Token.equalsIgnoreCase("DATUM"))
                {
                    h = ReadHorizontalDatum(tokens);
                }
                else if (_Token.equalsIgnoreCase("PRIMEM"))
                {
                    p = ReadPrimeMeridian(tokens);
                }
                else if (_Token.equalsIgnoreCase("UNIT"))
                {
                    // UNIT inside GEOGCS is read as radians per unit, for example degree with
                    // 0.0174532925199433.
                    u = ReadAngularUnit(tokens);
                }
                else if (_Token.equalsIgnoreCase("PRIMEM"))
                {
                    p = ReadPrimeMeridian(tokens);
                }
                else if (_Token.equalsIgnoreCase("AXIS"))
                {
                    axis.add(ReadAxis(tokens));
                }
                else if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    // The code is parsed as a long and cast to int at construction. If there is no
                    // AUTHORITY, it stays -1 and the name stays empty.
                    authorityCode = Long.parseLong(tokens.nextToken());

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
                else
                {
                    break;
                }
            }

            // With no AXIS section, the default order is longitude east, then latitude north.
            if (axis.size() == 0)
            {
                axis.add(new AxisInfo("Lon", AxisOrientationEnum.East));
                axis.add(new AxisInfo("Lat", AxisOrientationEnum.North));
            }

            return new GeographicCoordinateSystem(u, h, p, axis, gcsName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadGeographicCoordinateSystem", ex.toString());
            try
            {
                return null;
            }
            catch (Exception eex)
            {
                return null;
            }
        }
    }

    /**
     * Called after PROJCS has been consumed. It reads the name, then GEOGCS, PROJECTION, UNIT,
     * AXIS and AUTHORITY sections. PARAMETER entries are consumed inside ReadProjection, so the
     * loop sees UNIT after the projection.
     */
    private static IProjectedCoordinateSystem ReadProjectedCoordinateSystem(StringTokenizer tokens)
    {
        try
        {
            String authorityName = "";
            long authorityCode = -1;
            List<AxisInfo> axis = new ArrayList<AxisInfo>(2);
            IGeographicCoordinateSystem gcs = null;
            IProjection projection = null;
            IUnit u = null;
            String pcsName = tokens.nextToken();

            // Read without a check, so a PROJCS with nothing after its name throws
            // NoSuchElementException and returns null.
            _Token = tokens.nextToken();

            while (tokens.hasMoreTokens())
            {
                if (_Token.equalsIgnoreCase("GEOGCS"))
                {
                    gcs = ReadGeographicCoordinateSystem(tokens);
                }
                else if (_Token.equalsIgnoreCase("PROJECTION"))
                {
                    projection = ReadProjection(tokens);
                }
                else if (_Token.equalsIgnoreCase("UNIT"))
                {
                    u = ReadLinearUnit(tokens);
                }
                else if (_Token.equalsIgnoreCase("AXIS"))
                {
                    axis.add(ReadAxis(tokens));
                }
                else if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());
                    // AUTHORITY is treated as the last element of PROJCS, so the loop stops after
                    // it without reading ahead.
                    break;
                }
                else
                {
                    break;
                }
            }

            // The projection takes its ellipsoid from the GEOGCS datum and both of its units from
            // here. If GEOGCS, its datum or PROJECTION was not read, this throws
            // NullPointerException and the method returns null.
            projection.setEllipsoid(gcs.getHorizontalDatum().getEllipsoid());
            projection.setAngularUnit(gcs.getAngularUnit());
            // u comes only from ReadLinearUnit; when no UNIT is present it is null, and the cast
            // passes it through.
            projection.setLinearUnit((ILinearUnit)u);

            // With no AXIS section, the default is X east, then Y north.
            if (axis.size() == 0)
            {
                axis.add(new AxisInfo("X", AxisOrientationEnum.East));
                axis.add(new AxisInfo("Y", AxisOrientationEnum.North));
            }

            return new ProjectedCoordinateSystem(gcs.getHorizontalDatum(), gcs, (ILinearUnit)u, projection, pcsName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadProjectedCoordinateSystem", ex.toString());
            try
            {
                return null;
            }
            catch (Exception eex)
            {
                return null;
            }
        }
    }

    /**
     * Reads the unit name and its metres-per-unit value, then an optional AUTHORITY. For
     * UNIT["metre",1,AUTHORITY["EPSG","9001"]] this gives metre, 1.0, EPSG, 9001.
     */
    private static ILinearUnit ReadLinearUnit(StringTokenizer tokens)
    {
        LinearUnit returnObject = null;
        try
        {
            String unitName = tokens.nextToken();
            double metersPerUnit = Double.parseDouble(tokens.nextToken());
            String authorityName = "";
            long authorityCode = -1;

            // The token read here is not put back. If it is not AUTHORITY, it stays in _Token as
            // the caller's next keyword.
            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();

                if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());

                    // Reads ahead past the authority code so the caller finds its next keyword in
                    // _Token.
                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            returnObject = new LinearUnit(metersPerUnit, unitName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadLinearUnit", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * Same token layout as ReadLinearUnit, but the number is radians per unit. It is used only for
     * UNIT inside GEOGCS.
     */
    private static IAngularUnit ReadAngularUnit(StringTokenizer tokens)
    {
        AngularUnit returnObject = null;
        try
        {
            String unitName = tokens.nextToken();
            double radiansPerUnit = Double.parseDouble(tokens.nextToken());
            String authorityName = "";
            long authorityCode = -1;

            if (tokens.hasMoreTokens())
            {
                // If this is not AUTHORITY, it stays in _Token for the calling loop.
                _Token = tokens.nextToken();

                if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            returnObject = new AngularUnit(radiansPerUnit, unitName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadAngularUnit", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * For AXIS["Easting",EAST] this reads the name Easting and the orientation EAST, then reads
     * ahead the next keyword.
     */
    private static AxisInfo ReadAxis(StringTokenizer tokens)
    {
        AxisInfo returnObject = null;
        try
        {
            String name = tokens.nextToken();
            String orientation = tokens.nextToken();

            // The read-ahead happens before the orientation is matched, so _Token advances even
            // when the orientation is unrecognised.
            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();
            }

            // Upper-casing makes the orientation match case-insensitive. An orientation outside
            // the seven listed returns null, and the caller adds that null to its axis list.
            orientation = orientation.toUpperCase();
            if (orientation.equals("DOWN"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.Down);
            }
            else if (orientation.equals("EAST"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.East);
            }
            else if (orientation.equals("NORTH"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.North);
            }
            else if (orientation.equals("OTHER"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.Other);
            }
            else if (orientation.equals("SOUTH"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.South);
            }
            else if (orientation.equals("UP"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.Up);
            }
            else if (orientation.equals("WEST"))
            {
                returnObject = new AxisInfo(name, AxisOrientationEnum.West);
            }
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadAxis", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * Reads the SPHEROID name, semi-major axis and inverse flattening, for example 6378137 and
     * 298.257223563, then an optional AUTHORITY, leaving the next keyword in _Token.
     */
    private static IEllipsoid ReadEllipsoid(StringTokenizer tokens)
    {
        Ellipsoid returnObject = null;
        try
        {
            String name = tokens.nextToken();
            double semiMajorAxis = Double.parseDouble(tokens.nextToken());
            double inverseFlattening = Double.parseDouble(tokens.nextToken());
            String authorityName = "";
            long authorityCode = -1;

            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();

                if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            // The ellipsoid is always given a fixed metre unit, whatever units the surrounding WKT
            // declares.
            returnObject = new Ellipsoid(semiMajorAxis, 0.0, inverseFlattening, true, new LinearUnit(1.0, "metre", "EPSG", 9001, "m", "", "Also known as International metre. SI standard unit."), name, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadEllipsoid", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * Reads the projection name, then the PARAMETER name/value pairs that follow the PROJECTION
     * section. It builds a projection class chosen by name, with no authority.
     */
    private static IProjection ReadProjection(StringTokenizer tokens)
    {
        try
        {
            String name = tokens.nextToken();
            List<Parameter> parameters = new ArrayList<Parameter>();

            if (tokens.hasMoreTokens())
            {
                // Tokens before the first PARAMETER are skipped, such as an AUTHORITY pair inside
                // PROJECTION. If no PARAMETER ever follows, nextToken runs out and the method
                // returns null.
                _Token = tokens.nextToken();

                while (!_Token.equalsIgnoreCase("PARAMETER"))
                {
                    _Token = tokens.nextToken();
                }

                // Each parameter is a name followed by a number, for example central_meridian,
                // 117. The loop ends when the read-ahead token is another keyword, such as UNIT,
                // which the caller then handles.
                while (_Token.equalsIgnoreCase("PARAMETER"))
                {
                    String parameterName = tokens.nextToken();
                    double parameterValue = Double.parseDouble(tokens.nextToken());
                    parameters.add(new Parameter(parameterName, parameterValue));

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            // The projection's own authority is not read, so every projection is built with an
            // empty name and code -1.
            String authorityName = "";
            long authorityCode = -1;
            ParameterInfo p = null;

            // Names are matched case-insensitively. Several aliases share a class, and
            // Mercator_1SP maps to the pseudo-Mercator class rather than the Mercator class.
            if (name.equalsIgnoreCase("Lambert_Conformal_Conic"))
            {
                p = new LambertConformalConicProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Transverse_Mercator") || name.equalsIgnoreCase("Transverse Mercator") || name.equalsIgnoreCase("Gauss_Kruger"))
            {
                p = new TransverseMercatorProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Bonne"))
            {
                p = new BonneProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Mercator_1SP") || name.equalsIgnoreCase("Popular Visualisation Pseudo Mercator"))
            {
                p = new PseudoMercatorProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Mercator"))
            {
                p = new MercatorProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Mollweide"))
            {
                p = new MollweideProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Orthographic"))
            {
                p = new OrthographicProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Polyconic"))
            {
                p = new PolyconicProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Robinson"))
            {
                p = new RobinsonProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Stereographic"))
            {
                p = new StereographicProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Double_Stereographic"))
            {
                p = new DoubleStereographicProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            else if (name.equalsIgnoreCase("Krovak"))
            {
                p = new KrovakProjection(parameters, name, authorityName, (int)authorityCode, "", "", "");
            }
            // Null when the name matches none of the branches, which makes the projected reader
            // fail and return null.
            return p;
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadProjection", ex.toString());
            try
            {
                return null;
            }
            catch (Exception eex)
            {
                return null;
            }
        }
    }

    /**
     * Reads the DATUM name, then an optional SPHEROID, an optional TOWGS84 and an optional
     * AUTHORITY, in that order, as in
     * DATUM["WGS_1984",SPHEROID[...],TOWGS84[0,0,0,0,0,0,0],AUTHORITY["EPSG","6326"]].
     */
    private static IHorizontalDatum ReadHorizontalDatum(StringTokenizer tokens)
    {
        HorizontalDatum returnObject = null;
        try
        {
            String authorityName = "";
            long authorityCode = -1;
            IEllipsoid ellipsoid = null;
            String datumName = tokens.nextToken();

            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();

                // Without a SPHEROID the ellipsoid stays null.
                if (_Token.equalsIgnoreCase("SPHEROID"))
                {
                    ellipsoid = ReadEllipsoid(tokens);
                }
                // This is a separate if rather than else-if, because ReadEllipsoid leaves the next
                // keyword in _Token, which may be TOWGS84.
                if (_Token.equalsIgnoreCase("TOWGS84"))
                {
                    // The seven TOWGS84 values (three shifts, three rotations, scale) are consumed
                    // and discarded, then the next keyword is read ahead.
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();
                    _Token = tokens.nextToken();

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            // AUTHORITY is recognised only while tokens remain, since its name and code still have
            // to be read.
            if (tokens.hasMoreTokens())
            {
                if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            returnObject = new HorizontalDatum(ellipsoid, datumName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadHorizontalDatum", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }

    /**
     * Reads the PRIMEM name and longitude, for example Greenwich, 0, then an optional AUTHORITY,
     * leaving the next keyword in _Token.
     */
    private static IPrimeMeridian ReadPrimeMeridian(StringTokenizer tokens)
    {
        PrimeMeridian returnObject = null;
        try
        {
            String primeMeridianName = tokens.nextToken();
            double longitude = Double.parseDouble(tokens.nextToken());
            String authorityName = "";
            long authorityCode = -1;

            if (tokens.hasMoreTokens())
            {
                _Token = tokens.nextToken();

                if (_Token.equalsIgnoreCase("AUTHORITY"))
                {
                    authorityName = tokens.nextToken();
                    authorityCode = Long.parseLong(tokens.nextToken());

                    if (tokens.hasMoreTokens())
                    {
                        _Token = tokens.nextToken();
                    }
                }
            }

            // The longitude is always taken as degrees, regardless of the UNIT declared in the
            // enclosing GEOGCS.
            returnObject = new PrimeMeridian(longitude, AngularUnit.getDegrees(), primeMeridianName, authorityName, (int)authorityCode, "", "", "");
        }
        catch (Exception ex)
        {
            String className = Thread.currentThread().getStackTrace()[2].getClassName();
            className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString());

            Design.ExportException("CSWktReader.ReadPrimeMeridian", ex.toString());
            returnObject = null;
        }
        return returnObject;
    }
    //#endregion
}
