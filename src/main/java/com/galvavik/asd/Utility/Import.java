/*
 * Reads waypoints from a file and appends them to the caller's list, picking a reader by
 * extension: KML, delimited text for .csv or .txt, or a feature file for .shp or .geo. The return
 * value is not a success flag. It is false only when some point lies outside longitude -180..180
 * or latitude -90..90, so callers can tell whether the data look geographic. Errors are caught and
 * kept in a static last-error string that is reset at each call. Points read before an error stay
 * in the list.
 */
package com.galvavik.asd.Utility;

import com.galvavik.asd.Kml.KMLFile;
import com.galvavik.asd.Kml.KMLPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.Waypoints;

public class Import {

	private static String _LastErrorString = "";

	public static String getLastErrorString() {
		return _LastErrorString;
	}

	public static boolean ImportWaypointsFromFile(String fileName,
			Waypoints waypoints) {
		_LastErrorString = "";
		boolean isWGS84 = true;

		// 根据不同的文件类型获取数据
		Filename strFile = new Filename(fileName, '/', '.');
		// The extension keeps its dot and is compared ignoring case. Any other extension leaves
		// the list unchanged and returns true.
		String strExt = strFile.getExtension();
		if (strExt.equalsIgnoreCase(".kml")) {
			try {
				isWGS84 = ImportWaypointsFromXmlFile(fileName, waypoints);
			} catch (Exception e) {
				_LastErrorString = e.getMessage();
			}
		} else if (strExt.equalsIgnoreCase(".csv")
				|| strExt.equalsIgnoreCase(".txt")) {
			isWGS84 = ImportWaypointsFromTextFile(fileName, waypoints);
		} else if (strExt.equalsIgnoreCase(".shp")
				|| strExt.equalsIgnoreCase(".geo")) {
			isWGS84 = ImportWaypointsFromFeatureFile(fileName, waypoints);
		}
		return isWGS84;
	}

	private static boolean ImportWaypointsFromXmlFile(String _FileName,
			Waypoints tmpWaypoints) {
		boolean isWGS84 = true;
		KMLFile kmlFile = new KMLFile(_FileName);
		try {
			if (kmlFile != null) {
				kmlFile.Load();
				ArrayList<KMLPoint> kmlPoints = kmlFile.getPoints();
				if (kmlPoints != null) {
					for (KMLPoint kmlPt : kmlPoints) {
						String strName = kmlPt.getName();
						// Longitude becomes X, latitude Y and altitude Z.
						Double X = kmlPt.getCoords().getLongitude();
						Double Y = kmlPt.getCoords().getLatitude();
						Double Z = kmlPt.getCoords().getAltitude();
						// A single out-of-range point, such as X = 500000, makes the whole result
						// false.
						if (X > 180 || X < -180 || Y > 90 || Y < -90)
							isWGS84 = false;
						Waypoint pt = new Waypoint();
						pt.setName(strName);
						pt.setX(X);
						pt.setY(Y);
						pt.setZ(Z);
						tmpWaypoints.add(pt);
					}
				}
			}
		} catch (Exception e) {
			_LastErrorString = e.getMessage();
		}
		return isWGS84;
	}

	private static boolean ImportWaypointsFromTextFile(String _FileName,
			Waypoints tmpWaypoints) {
		boolean isWGS84 = true;
		// Reassigning the parameter only affects this method. With null, points go into a local
		// list the caller never sees.
		if (tmpWaypoints == null)
			tmpWaypoints = new Waypoints();

		File f = new File(_FileName);

		try {
			FileInputStream fileIS = new FileInputStream(f);

			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
			String readString = new String();

			while ((readString = buf.readLine()) != null) {
				boolean bContinue = true;
				String name;
				double X = 0;
				double Y = 0;
				double Z = 0;
				// Splits on comma or semicolon, and lines with fewer than three fields are
				// skipped. parseDouble trims spaces, so "p1, 12.5, 45" reads X as 12.5, and Z
				// stays 0 when absent. A line whose numbers fail to parse, such as the header
				// "NAME, X, Y, Z", is skipped.
				String[] strContent = readString.split("[,;]");
				if (strContent.length >= 3) {
					name = strContent[0];
					try {
						X = Double.parseDouble(strContent[1]);
						Y = Double.parseDouble(strContent[2]);
						if (strContent.length >= 4)
							Z = Double.parseDouble(strContent[3]);
					} catch (Exception e) {
						bContinue = false;
					}
					if (bContinue) {
						if (X < -180 || X > 180 || Y < -90 || Y > 90)
							isWGS84 = false;
						Waypoint pt = new Waypoint();
						pt.setName(name);
						pt.setX(X);
						pt.setY(Y);
						pt.setZ(Z);
						tmpWaypoints.add(pt);
					}
				}
			}
			buf.close();
		} catch (Exception e) {
			_LastErrorString = e.getMessage();
		}
		return isWGS84;
	}

	private static boolean ImportWaypointsFromFeatureFile(String _FileName,
			Waypoints tmpWaypoints) {
		boolean isWGS84 = true;
		if (tmpWaypoints == null)
			tmpWaypoints = new Waypoints();

		try {
			// Coordinates come from the attribute values by position, not from the geometry. Index
			// 0 is the name via String.valueOf, and indexes 1 to 3 must be Double, matching the
			// NAME, X, Y, Z order that Export writes. Any other type throws ClassCastException,
			// which stops the loop and keeps the message.
			IFeatureLayer _FeatureLayer = (IFeatureLayer) Utility.createMapLayer(_FileName);
			IFeatureFile _FeatureFile = _FeatureLayer.getFeatureClass().getFeatureFile();
			if (_FeatureFile != null) {
				int _recordCount = _FeatureFile.getRecordCount();
				for (int i = 0; i < _recordCount; i++) {
					Object[] _values = _FeatureFile.getFeature(i).getValues();
					String strName = String.valueOf(_values[0]);
					Double X = (Double)_values[1];
					Double Y = (Double)_values[2];
					Double Z = (Double)_values[3];
					if (X > 180 || X < -180 || Y > 90 || Y < -90)
						isWGS84 = false;
					Waypoint pt = new Waypoint();
					pt.setName(strName);
					pt.setX(X);
					pt.setY(Y);
					pt.setZ(Z);
					tmpWaypoints.add(pt);
				}
			}
		} catch (Exception e) {
			_LastErrorString = e.getMessage();
		}
		return isWGS84;
	}


}
