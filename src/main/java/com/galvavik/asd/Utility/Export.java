/*
 * Writes a list of waypoints to a file whose format is picked by its extension: KML,
 * comma-separated text for .csv or .txt, or a point feature file for .shp or .geo. Each branch can
 * also write a companion projection file holding WGS 84 well-known text; the feature branches do
 * so only when they create a new file. The KML and text branches keep any failure message in a
 * static last-error string that callers read through getLastErrorString after the call. The
 * feature branches log failures and pass them to Design instead.
 */
package com.galvavik.asd.Utility;

import com.galvavik.asd.Kml.KMLFile;
import com.galvavik.asd.Kml.KMLPoint;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;

public class Export {

	/**
	 * Shared by all calls and reset at the start of each export, so it only describes the most
	 * recent call.
	 */
	private static String _LastErrorString = "";

	public static String getLastErrorString() {
		return _LastErrorString;
	}

	/**
	 * Quotes a value only when it holds a comma, CR or LF, doubling any inner quotes: a,"b becomes
	 * "a,""b". Other values pass through unchanged, including ones that hold a quote. A null
	 * passes through too and is written as the text null by the string concatenation.
	 */
	private static String csvField(String s) {
		if (s == null || (s.indexOf(',') < 0 && s.indexOf('\r') < 0 && s.indexOf('\n') < 0)) {
			return s;
		}
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	/**
	 * WGS 84 geographic coordinate system in well-known text, written as the projection file
	 * beside the exported data.
	 */
	private static String _dataSRWKT = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]";

	public static boolean ExportWaypointsToFile(String fileName,
			Waypoints waypoints) {
		_LastErrorString = "";
		boolean isOK = false;

		// The separator is fixed to '/'. This constructor also overwrites Filename's static
		// separators, which its static helpers use afterwards.
		Filename strFile = new Filename(fileName, '/', '.');
		String strExt = strFile.getExtension();
		// The extension keeps its dot and is compared ignoring case, so "route.KML" takes this
		// branch.
		if (strExt.equalsIgnoreCase(".kml")) {
			Utility.CreatePrjFile(fileName, _dataSRWKT);
			// The document name is the file name without folder or extension, so "a/route.kml"
			// gives "route". Points are added in list order before Save writes them.
			KMLFile kmlFile = new KMLFile(fileName);
			kmlFile.setName(strFile.getFilenameWithoutExtension());
			for (int i = 0; i < waypoints.size(); i++) {
				Waypoint _pt = waypoints.get(i);
				String strName = _pt.getName();
				Double x = _pt.getX();
				Double y = _pt.getY();
				Double z = _pt.getZ();
				KMLPoint kmlPoint = new KMLPoint(x, y, z, strName, "");
				kmlFile.addPoint(kmlPoint);
			}
			kmlFile.Save();
			// Save catches its own failures and keeps the message as the file's last error.
			_LastErrorString = kmlFile.getLastError();
			// An empty error string after Save is the only sign of success here.
			return _LastErrorString.length() == 0;
		} else if (strExt.equalsIgnoreCase(".csv")
				|| strExt.equalsIgnoreCase(".txt")) {
			File f = new File(fileName);

			try {
				if (f.exists()) {
					// Deleting and recreating the file replaces any earlier content rather than
					// adding to it.
					f.delete();
				}
				f.createNewFile();
				Utility.CreatePrjFile(fileName, _dataSRWKT);
				FileWriter writer = new FileWriter(f);
				// Rows end with CRLF. Coordinates use Double's default string form, so 12.5 is
				// written as 12.5 and 0.0001 as 1.0E-4.
				writer.append("NAME, X, Y, Z\r\n");
				for (int i = 0; i < waypoints.size(); i++) {
					Waypoint _pt = waypoints.get(i);
					String strName = _pt.getName();
					Double x = _pt.getX();
					Double y = _pt.getY();
					Double z = _pt.getZ();
					writer.append(csvField(strName) + "," + x + "," + y + "," + z
							+ "\r\n");
				}
				writer.flush();
				writer.close();
				return true;
			} catch (IOException e) {
				// An I/O failure leaves its message here and falls through to return false.
				_LastErrorString = e.getMessage();
			}
		} else if (strExt.equalsIgnoreCase(".shp")) {
			IField[] _fields = null;
			try {
				// 公共字段名称 NAME, X, Y, Z
				_fields = new IField[4];
				// Field order must match the value array built for each waypoint below, since
				// values are set by position.
				_fields[0] = new Field("NAME", SGOFT.SGO_FT_BSTR, 20L, 0L);
				_fields[1] = new Field("X", SGOFT.SGO_FT_Double, 19L, 11L);
				_fields[2] = new Field("Y", SGOFT.SGO_FT_Double, 19L, 11L);
				_fields[3] = new Field("Z", SGOFT.SGO_FT_Double, 19L, 11L);

				// When the file already exists, its schema and projection are kept and new
				// features are added to it. The file must then already have these four fields in
				// this order.
				if (!new File(fileName).exists()) {
					Utility.CreateShapeFile(fileName,
							ShapeType.Shape_Point, _fields, "utf-8");
					Utility.CreatePrjFile(fileName, _dataSRWKT);
				}
				IFeatureLayer _FeatureLayer = null;

				try {
					// A licence failure is only printed and the layer stays null. The first
					// addFeature then throws into the outer catch, unless the list is empty, in
					// which case the method returns true.
					_FeatureLayer = (IFeatureLayer) Utility.createMapLayer(fileName);
				} catch (MelvaNixLicenseException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < waypoints.size(); i++) {
					// Each feature gets its own Fields collection, filled with the shared schema
					// objects.
					Feature _Feature = new Feature();
					
					Waypoint _pt = waypoints.get(i);
					String strName = _pt.getName();
					Double x = _pt.getX();
					Double y = _pt.getY();
					Double z = _pt.getZ();
					// The geometry carries only X and Y; Z is kept only in the Z attribute.
					IPoint _Point = new SGPoint(x, y);
					_Feature.setGeometry(_Point);

					_Feature.setFields(new Fields());
					for (int f = 0; f < _fields.length; f++) {
						_Feature.getFields().add(_fields[f]);
					}
					
					Object[] _values = new Object[4];
					_values[0] = strName;
					_values[1] = x;
					_values[2] = y;
					_values[3] = z;
					
					_Feature.setValues(_values);
					_FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
				}
				return true; 
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// Java log
				String fullClassName = Thread.currentThread().getStackTrace()[2]
						.getClassName();
				String methodName = Thread.currentThread().getStackTrace()[2]
						.getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
				// Failures here go to the log and to Design, not to the last-error string, which
				// stays empty; the method then returns false.
				Design.ExportException("Export.ExportWaypointsToFile()",
						ex.toString());
			}
		} else if (strExt.equalsIgnoreCase(".geo")) {
			// Same steps as the .shp branch, but a new file is created as a geo point file. Keep
			// the field list and value order the same in both branches.
			IField[] _fields = null;
			try {
				// 公共字段名称 NAME, X, Y, Z
				_fields = new IField[4];
				_fields[0] = new Field("NAME", SGOFT.SGO_FT_BSTR, 20L, 0L);
				_fields[1] = new Field("X", SGOFT.SGO_FT_Double, 19L, 11L);
				_fields[2] = new Field("Y", SGOFT.SGO_FT_Double, 19L, 11L);
				_fields[3] = new Field("Z", SGOFT.SGO_FT_Double, 19L, 11L);

				if (!new File(fileName).exists()) {
					Utility.CreateGeoFile(fileName, GeoType.Geo_Point,
							_fields, "utf-8");
					Utility.CreatePrjFile(fileName, _dataSRWKT);
				}
				IFeatureLayer _FeatureLayer = null;

				try {
					_FeatureLayer = (IFeatureLayer) Utility.createMapLayer(fileName);
				} catch (MelvaNixLicenseException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < waypoints.size(); i++) {
					Feature _Feature = new Feature();
					
					Waypoint _pt = waypoints.get(i);
					String strName = _pt.getName();
					Double x = _pt.getX();
					Double y = _pt.getY();
					Double z = _pt.getZ();
					IPoint _Point = new SGPoint(x, y);
					_Feature.setGeometry(_Point);

					_Feature.setFields(new Fields());
					for (int f = 0; f < _fields.length; f++) {
						_Feature.getFields().add(_fields[f]);
					}
					
					Object[] _values = new Object[4];
					_values[0] = strName;
					_values[1] = x;
					_values[2] = y;
					_values[3] = z;
					
					_Feature.setValues(_values);
					_FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
				}
				return true; 
				
			} catch (Exception ex) {
				ex.printStackTrace();
				// Java log
				String fullClassName = Thread.currentThread().getStackTrace()[2]
						.getClassName();
				String methodName = Thread.currentThread().getStackTrace()[2]
						.getMethodName();
				Log.WriteLog(fullClassName, methodName, ex.toString());
				Design.ExportException("Export.ExportWaypointsToFile()",
						ex.toString());
			}
		}
		// Reached only after a failure, or when the extension is none of .kml, .csv, .txt, .shp or
		// .geo.
		return isOK;
	}

}
