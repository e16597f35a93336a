/*
 * Stateless helpers except for the lazily parsed WGS84 reference kept in _WGS84. The
 * spatial-reference methods compare systems field by field, find EPSG WKT through a byte-offset
 * index, and convert points with a fresh SpatialTransform from WGS84. Search, identify, hyperlink
 * and KML settings live as named extensions on each layer, told apart by their LayerName property.
 * getLayerEntries builds one entry list in layer order that getEditableLayersPath, the
 * getEditableLayers*Settings methods and the SetLayers*Settings write-back all rebuild, so the
 * table dialog's lists line up only while the layers stay the same between these calls.
 */
package melvanix.runtime.sdk.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.cyrerix.ncs.api.CBlockingDecoder;
import com.cyrerix.ncs.api.CFileInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.BinarySpatialOperator;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.JPEG2000RasterClass;
import melvanix.runtime.sdk.dataaccess.MrSIDFileRasterClass;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGeometryCollection;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IParameterInfo;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.IProjection;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.impl.Extension;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.Settings;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.Filename;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.XML;

import stubs.mrsid.MrSIDDecoder;

/**
 * Static helpers of the SDK: files, layers, features, settings stored on layers, symbols,
 * spatial references and URLs. Every method logs and swallows its own errors, except
 * createMapLayer, which passes the licence exception on.
 */
public class Utility {

	/**
	 * Tag under which every method here logs.
	 */
	private static final String CLASS_NAME = "Utility";

	// Extension names and property names of the per-layer settings kept in the layer's XML
	private static final String EXT_SEARCH = "LayerSearchSetting";
	private static final String EXT_IDENTIFY = "LayerIdentifySetting";
	private static final String EXT_HYPERLINK = "LayerHyperlinkSetting";
	private static final String EXT_KML = "LayerKMLSetting";
	/**
	 * The property that names the (sub-)layer an extension belongs to; SGS layers carry one
	 * extension per sub-layer told apart by this value.
	 */
	private static final String PROP_LAYERNAME = "LayerName";
	private static final String PROP_SEARCHABLE = "Searchable";
	private static final String PROP_SEARCHFIELDS = "SearchFields";
	private static final String PROP_IDENTIFIABLE = "Identifiable";
	private static final String PROP_IDENTIFYFIELDS = "IdentifyFields";
	private static final String PROP_HYPERLINKENABLE = "HyperlinkEnable";
	private static final String PROP_HYPERLINKFIELDS = "HyperlinkFields";
	private static final String PROP_HYPERLINKTYPE = "HyperlinkType";
	private static final String PROP_DEFAULTTYPE = "DefaultType";

	/**
	 * WGS84 geographic system in WKT, parsed on first use by getWGS84.
	 */
	private static final String WGS84_WKT = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]";
	/**
	 * Parse cache without a lock; two threads may each parse once and the later assignment stays,
	 * and a null parse result makes the next call parse again.
	 */
	private static ISpatialReference _WGS84 = null;

	/**
	 * Milliseconds: getSGSLayerFieldsName waits 5 s to connect and twice that, 10 s, for reading.
	 */
	private static final int NETWORK_TIMEOUT = 5000;

	/** Folder that sgsfcoms.Settings.InitializeEPSG copies the EPSG tables into (FileUtilities' default). */
	private static final String SGSFCOMS_CONFIG_FOLDER = "MelvaNix.Engine.Mobile.SGSFCOMs.config";

	//region Files / system

	public static boolean CheckExists(String path) {
		try {
			// A null path gives false before a File is made.
			return path != null && new File(path).exists();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CheckExists", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	public static boolean isDirectory(String path) {
		try {
			return path != null && new File(path).isDirectory();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "isDirectory", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** Creates the folder and its parents; true when it exists afterwards. */
	public static boolean CreateDirectory(String path) {
		try {
			File dir = new File(path);
			// mkdirs' result is not used; success is judged by isDirectory afterwards, so a folder
			// made by another caller in between also counts.
			if (!dir.isDirectory())
				dir.mkdirs();
			return dir.isDirectory();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CreateDirectory", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** An existing destination is kept, and false returned, unless overwrite is set. */
	public static boolean CopyFile(String src, String dst, boolean overwrite) {
		try {
			// Only a regular file is copied; a folder or a missing source returns false.
			if (!new File(src).isFile())
				return false;
			// With overwrite false an existing destination is left untouched and false returned.
			if (new File(dst).exists() && !overwrite)
				return false;
			IO.CopyFile(src, dst);
			return true;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CopyFile", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	public static boolean RemoveFile(String path) {
		try {
			File file = new File(path);
			// False both for a missing file and for a failed delete.
			return file.exists() && file.delete();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "RemoveFile", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** Deletes the folder with everything in it. */
	public static void DeleteRecursive(File dir) {
		try {
			// A null or missing folder does nothing.
			if (dir != null && dir.exists())
				IO.deleteDir(dir.getPath());
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "DeleteRecursive", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** Root of the external storage, where the app keeps its data folder. */
	public static String getSDCard() {
		try {
			File root = Environment.getExternalStorageDirectory();
			// "" when the platform gives no storage root.
			return root != null ? root.getPath() : "";
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getSDCard", ex.toString(), Log.LogLevel.ERROR);
			return "";
		}
	}

	/** Lines of a UTF-8 text file, or null when the file is missing or unreadable. */
	public static ArrayList<String> ReadTextFile(String path) {
		BufferedReader reader = null;
		try {
			File file = new File(path);
			// Null means no file (missing or a folder); an empty file gives an empty list, so
			// callers can tell the two apart.
			if (!file.isFile())
				return null;
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			ArrayList<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
			return lines;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ReadTextFile", ex.toString(), Log.LogLevel.ERROR);
			return null;
		} finally {
			// Closed after a read error as well; a close failure is ignored.
			try {
				if (reader != null)
					reader.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** Writes the lines as UTF-8 text, replacing the file. */
	public static boolean WriteTextFile(String path, ArrayList<String> lines) {
		BufferedWriter writer = null;
		try {
			// The file is truncated on open, so an error part way leaves it partly written and the
			// method returns false.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, false), "UTF-8"));
			for (int i = 0; i < lines.size(); i++) {
				writer.write(lines.get(i));
				// newLine writes the platform's line separator after each line, the last one
				// included.
				writer.newLine();
			}
			writer.flush();
			return true;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "WriteTextFile", ex.toString(), Log.LogLevel.ERROR);
			return false;
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** RandomAccessFile mode for the permissions: "rw" when writing is allowed, else "r". */
	public static String FileEnumPermissionToString(EnumSet<IFilePermissions.FilePermissionEnum> permissions) {
		// A null set, or one without w, gives read-only "r".
		if (permissions != null && permissions.contains(IFilePermissions.FilePermissionEnum.w))
			return "rw";
		return "r";
	}

	public static boolean isMobileNetworkConnected(ConnectivityManager connectivityManager) {
		return isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_MOBILE, "isMobileNetworkConnected");
	}

	public static boolean isWifiNetworkConnected(ConnectivityManager connectivityManager) {
		return isNetworkConnected(connectivityManager, ConnectivityManager.TYPE_WIFI, "isWifiNetworkConnected");
	}

	/**
	 * Shared by the mobile and Wi-Fi checks; a null manager or no NetworkInfo for the type gives
	 * false.
	 */
	private static boolean isNetworkConnected(ConnectivityManager connectivityManager, int type, String methodName) {
		try {
			if (connectivityManager == null)
				return false;
			NetworkInfo info = connectivityManager.getNetworkInfo(type);
			return info != null && info.isConnected();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, methodName, ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** Time from the network as the system keeps it (NITZ/NTP); null when it has none. */
	public static Date GetNetworkClockDate() {
		try {
			// Below API 33 no query is made and null is returned; from 33 on,
			// currentNetworkTimeClock throws DateTimeException when the system has no network
			// time, which lands in the catch and also gives null.
			if (Build.VERSION.SDK_INT >= 33)
				return new Date(SystemClock.currentNetworkTimeClock().millis());
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "GetNetworkClockDate", ex.toString(), Log.LogLevel.ERROR);
		}
		return null;
	}

	/** Current date as yyyy<sep>MM<sep>dd. */
	public static String getDate(String separator) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; with "-" the result has the shape
		// yyyy-MM-dd, and %02d pads month 7 and day 5 to "07" and "05".
		return String.format(Locale.US, "%04d%s%02d%s%02d", c.get(Calendar.YEAR), separator,
				c.get(Calendar.MONTH) + 1, separator, c.get(Calendar.DAY_OF_MONTH));
	}

	/** Current time as HH<sep>mm<sep>ss. */
	public static String getTime(String separator) {
		Calendar c = Calendar.getInstance();
		// HOUR_OF_DAY is the 24-hour clock; with ":" nine past five seconds past nine reads
		// "09:09:05".
		return String.format(Locale.US, "%02d%s%02d%s%02d", c.get(Calendar.HOUR_OF_DAY), separator,
				c.get(Calendar.MINUTE), separator, c.get(Calendar.SECOND));
	}

	/** Text scale from the screen density (1 on a 160 dpi screen); the current one without metrics. */
	public static float CalculateTextScale(DisplayMetrics displayMetrics, float current) {
		// density is the scale against 160 dpi, e.g. 2.0 on a 320 dpi screen; missing metrics or a
		// non-positive density keep the current scale.
		if (displayMetrics == null || displayMetrics.density <= 0)
			return current;
		return displayMetrics.density;
	}

	//endregion

	//region Colours / strings / URLs

	/** "a,r,g,b" (0..255 each) to a colour. */
	public static int ColorStringToInt(String color) {
		try {
			// Alpha comes first; fewer than four parts or a non-number throws, is logged and gives
			// opaque white.
			String[] parts = color.split(",");
			return Color.argb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ColorStringToInt", color + ": " + ex.toString(), Log.LogLevel.ERROR);
			return Color.WHITE;
		}
	}

	/** A colour as "a,r,g,b", the inverse of ColorStringToInt. */
	public static String IntToColorString(int color) {
		// Opaque red gives "255,255,0,0", which ColorStringToInt turns back into the same colour.
		return Color.alpha(color) + "," + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color);
	}

	/**
	 * Sets the query key (e.g. "BBOX=") to value. An existing key, matched ignoring case, gets the
	 * new value; otherwise "key=value&" is appended, so the next key can follow directly.
	 */
	public static String ReplaceURL(String url, String key, String value) {
		try {
			int start = findURLKey(url, key);
			if (start >= 0) {
				int valueStart = start + key.length();
				int end = url.indexOf('&', valueStart);
				// The key is the last parameter, so everything after it is replaced.
				if (end < 0)
					return url.substring(0, valueStart) + value;
				return url.substring(0, valueStart) + value + url.substring(end);
			}
			String result = url;
			if (result.indexOf('?') < 0)
				result += "?";
			else if (!result.endsWith("?") && !result.endsWith("&"))
				result += "&";
			return result + key + value + "&";
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ReplaceURL", ex.toString(), Log.LogLevel.ERROR);
			return url;
		}
	}

	/** Value of the query key (e.g. "VERSION="), "" when absent. */
	public static String ParseURL(String url, String key) {
		try {
			int start = findURLKey(url, key);
			if (start < 0)
				return "";
			// Example: "...?VERSION=1.1.1&REQUEST=GetMap" with key "version=" gives "1.1.1"; the
			// key matches ignoring case but the value keeps the url's own case.
			int valueStart = start + key.length();
			int end = url.indexOf('&', valueStart);
			return end < 0 ? url.substring(valueStart) : url.substring(valueStart, end);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ParseURL", ex.toString(), Log.LogLevel.ERROR);
			return "";
		}
	}

	/** Index of key in the query part, only where a parameter starts (after '?' or '&'). */
	private static int findURLKey(String url, String key) {
		// Without '?' no key is found, so ReplaceURL appends and ParseURL returns "".
		int query = url.indexOf('?');
		if (query < 0)
			return -1;
		String lowerUrl = url.toLowerCase(Locale.US);
		String lowerKey = key.toLowerCase(Locale.US);
		// The search starts after '?', so every hit has index at least 1 and the character before
		// it can be read.
		int index = lowerUrl.indexOf(lowerKey, query + 1);
		while (index >= 0) {
			// A hit counts only where a parameter starts, so key "X=" is not found inside "MAX=5";
			// the search then goes on from the next character.
			char before = url.charAt(index - 1);
			if (before == '?' || before == '&')
				return index;
			index = lowerUrl.indexOf(lowerKey, index + 1);
		}
		return -1;
	}

	/** "minX,minY,maxX,maxY". */
	public static String EnvelopeToEnvelopeString(IEnvelope envelope) {
		if (envelope == null)
			return "";
		// Numbers in Double.toString form, e.g. "0.0,1.5,10.0,20.0"; a null envelope gives "".
		return envelope.getMinX() + "," + envelope.getMinY() + "," + envelope.getMaxX() + "," + envelope.getMaxY();
	}

	/** Inverse of EnvelopeToEnvelopeString; null when the text does not hold four numbers. */
	public static Envelope EnvelopeStringToEnvelope(String text) {
		try {
			String[] parts = text.split(",");
			// Any other count of parts gives null; the text order is minX,minY,maxX,maxY while the
			// Envelope constructor takes minX, maxX, minY, maxY.
			if (parts.length != 4)
				return null;
			double minX = Double.parseDouble(parts[0].trim());
			double minY = Double.parseDouble(parts[1].trim());
			double maxX = Double.parseDouble(parts[2].trim());
			double maxY = Double.parseDouble(parts[3].trim());
			return new Envelope(minX, maxX, minY, maxY);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "EnvelopeStringToEnvelope", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	//endregion

	//region Spatial reference

	/**
	 * True when both describe the same coordinate system: same WKT, or the same ellipsoid, prime
	 * meridian and units and, for projected systems, the same projection and parameter values.
	 */
	public static boolean CompareISpatialReference(ISpatialReference sr1, ISpatialReference sr2) {
		try {
			// Two nulls count as equal, one null as different.
			if (sr1 == null || sr2 == null)
				return sr1 == sr2;
			if (sr1 == sr2)
				return true;
			String wkt1 = sr1.getWellKnownText();
			String wkt2 = sr2.getWellKnownText();
			// Spaces are removed and case ignored before comparing, so WKT differing only in
			// spacing or name case match here.
			if (wkt1 != null && wkt2 != null && wkt1.replace(" ", "").equalsIgnoreCase(wkt2.replace(" ", "")))
				return true;
			// Different WKT, e.g. other names for the same system, is checked by value from here
			// on.
			if (sr1 instanceof IProjectedCoordinateSystem && sr2 instanceof IProjectedCoordinateSystem) {
				IProjectedCoordinateSystem pcs1 = (IProjectedCoordinateSystem) sr1;
				IProjectedCoordinateSystem pcs2 = (IProjectedCoordinateSystem) sr2;
				if (!CompareGCS(pcs1.getGeographicCoordinateSystem(), pcs2.getGeographicCoordinateSystem()))
					return false;
				// Units are compared only when both systems have one.
				if (pcs1.getLinearUnit() != null && pcs2.getLinearUnit() != null
						&& !SameValue(pcs1.getLinearUnit().getMetersPerUnit(), pcs2.getLinearUnit().getMetersPerUnit()))
					return false;
				return CompareProjection(pcs1.getProjection(), pcs2.getProjection());
			}
			// A projected against a geographic system falls through to false.
			if (sr1 instanceof IGeographicCoordinateSystem && sr2 instanceof IGeographicCoordinateSystem)
				return CompareGCS((IGeographicCoordinateSystem) sr1, (IGeographicCoordinateSystem) sr2);
			return false;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CompareISpatialReference", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	private static boolean CompareGCS(IGeographicCoordinateSystem gcs1, IGeographicCoordinateSystem gcs2) {
		// Datum names are not compared: two systems with the same ellipsoid, prime meridian and
		// angular unit count as equal.
		if (gcs1 == null || gcs2 == null)
			return gcs1 == gcs2;
		// Without a datum or an ellipsoid on either side, only the names are compared, ignoring
		// case.
		if (gcs1.getHorizontalDatum() == null || gcs2.getHorizontalDatum() == null
				|| gcs1.getHorizontalDatum().getEllipsoid() == null || gcs2.getHorizontalDatum().getEllipsoid() == null)
			return SameName(gcs1, gcs2);
		if (!SameValue(gcs1.getHorizontalDatum().getEllipsoid().getSemiMajorAxis(), gcs2.getHorizontalDatum().getEllipsoid().getSemiMajorAxis()))
			return false;
		if (!SameValue(gcs1.getHorizontalDatum().getEllipsoid().getInverseFlattening(), gcs2.getHorizontalDatum().getEllipsoid().getInverseFlattening()))
			return false;
		// Prime meridian and angular unit are checked only where both systems have them.
		if (gcs1.getPrimeMeridian() != null && gcs2.getPrimeMeridian() != null
				&& !SameValue(gcs1.getPrimeMeridian().getLongitude(), gcs2.getPrimeMeridian().getLongitude()))
			return false;
		if (gcs1.getAngularUnit() != null && gcs2.getAngularUnit() != null
				&& !SameValue(gcs1.getAngularUnit().getRadiansPerUnit(), gcs2.getAngularUnit().getRadiansPerUnit()))
			return false;
		return true;
	}

	/** The WKT reader maps synonymous projection names to one class; parameters match by name, a missing one counting as 0. */
	private static boolean CompareProjection(IProjection p1, IProjection p2) {
		if (p1 == null || p2 == null)
			return p1 == p2;
		// Projections of different classes never match, whatever their parameters.
		if (p1.getClass() != p2.getClass())
			return false;
		Map<String, Double> values1 = ProjectionParameters(p1);
		Map<String, Double> values2 = ProjectionParameters(p2);
		for (String name : values1.keySet()) {
			// A parameter missing on the other side counts as 0: false_easting 500000 against none
			// differs, false_northing 0 against none matches.
			Double v2 = values2.containsKey(name) ? values2.get(name) : 0d;
			if (!SameValue(values1.get(name), v2))
				return false;
		}
		// Covers parameters that only the second projection has.
		for (String name : values2.keySet()) {
			if (!values1.containsKey(name) && !SameValue(values2.get(name), 0d))
				return false;
		}
		return true;
	}

	/**
	 * Names are lower-cased so "False_Easting" and "false_easting" meet; a later parameter with
	 * the same name overwrites the earlier one. A projection that is not an IParameterInfo gives
	 * an empty map, so only its class is compared.
	 */
	private static Map<String, Double> ProjectionParameters(IProjection projection) {
		Map<String, Double> values = new HashMap<String, Double>();
		if (projection instanceof IParameterInfo) {
			IParameterInfo info = (IParameterInfo) projection;
			for (int i = 0; i < info.getNumParameters(); i++) {
				if (info.getParameter(i) != null && info.getParameter(i).getName() != null)
					values.put(info.getParameter(i).getName().toLowerCase(Locale.US), info.getParameter(i).getValue());
			}
		}
		return values;
	}

	private static boolean SameValue(double a, double b) {
		// Relative tolerance of 1e-9 of the larger magnitude, absolute 1e-9 below 1: 6378137
		// against 6378137.004 differs by 0.004, under 0.0064, so same; 0.5 against 0.5000000011
		// differs by 1.1e-9, so different.
		return Math.abs(a - b) <= 1e-9 * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
	}

	private static boolean SameName(ISpatialReferenceInfo a, ISpatialReferenceInfo b) {
		// A null name on the first side gives false even when both names are null.
		return a.getName() != null && a.getName().equalsIgnoreCase(b.getName());
	}

	private static ISpatialReference getWGS84() {
		// A failing parse throws to the caller's catch; nothing is cached then.
		if (_WGS84 == null)
			_WGS84 = (ISpatialReference) CoordinateSystemWktReader.Parse(WGS84_WKT);
		return _WGS84;
	}

	/**
	 * Converts in place: toMap true takes WGS84 longitude/latitude to sr, false takes sr
	 * coordinates back to WGS84 longitude/latitude.
	 */
	public static void ConvertCoordinateFromWGS84(PointD point, ISpatialReference sr, boolean toMap) {
		try {
			// A new transform each call, so its datum step is looked up afresh for the given sr.
			SpatialTransform transform = new SpatialTransform();
			transform.setSourceSpatialReference(getWGS84());
			transform.setTargetSpatialReference(sr);
			// Forward goes WGS84 to sr; Inverse takes sr coordinates back to WGS84.
			if (toMap)
				transform.Forward(point);
			else
				transform.Inverse(point);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ConvertCoordinateFromWGS84", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	public static void ConvertCoordinateFromWGS84(List<PointD> points, ISpatialReference sr, boolean toMap) {
		try {
			// One transform serves every point, so the datum step is looked up once; each point
			// still goes through the single-point overload, and a null list throws and is logged.
			SpatialTransform transform = new SpatialTransform();
			transform.setSourceSpatialReference(getWGS84());
			transform.setTargetSpatialReference(sr);
			for (int i = 0; i < points.size(); i++) {
				if (toMap)
					transform.Forward(points.get(i));
				else
					transform.Inverse(points.get(i));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "ConvertCoordinateFromWGS84", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** EPSG number of "EPSG:3857", "urn:ogc:def:crs:EPSG::3857" and the like; -1 if none. */
	public static int GetEPSGCode(String crs) {
		try {
			if (crs == null)
				return -1;
			// "EPSG" is found ignoring case and the number must end the text, trailing spaces
			// allowed: "urn:ogc:def:crs:EPSG::3857" leaves "::3857" and gives 3857, while
			// "EPSG:3857x" gives -1.
			int index = crs.toUpperCase(Locale.US).indexOf("EPSG");
			if (index < 0)
				return -1;
			Matcher matcher = Pattern.compile("(\\d+)\\s*$").matcher(crs.substring(index + 4));
			// A number too large for int makes parseInt throw, which is logged and gives -1.
			if (matcher.find())
				return Integer.parseInt(matcher.group(1));
			return -1;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "GetEPSGCode", ex.toString(), Log.LogLevel.ERROR);
			return -1;
		}
	}

	/**
	 * The coordinate system of an EPSG code, read from the EPSG tables that
	 * sgsfcoms.Settings.InitializeEPSG copies into the SGSFCOMs config folder; null if unknown.
	 */
	public static ISpatialReference GetSpatialReferenceFromEPSG(int code) {
		try {
			// Zero and negative codes return null before any file is touched.
			if (code <= 0)
				return null;
			File folder = new File(Environment.getExternalStorageDirectory(), SGSFCOMS_CONFIG_FOLDER);
			File table = new File(folder, "EPSGcode.xml");
			File index = new File(folder, "EPSGcodeIndex.dat");
			// InitializeEPSG is tried only when a table file is missing and it has not run yet;
			// both files are checked again afterwards.
			if ((!table.isFile() || !index.isFile()) && !Settings.isInitializeEPSG)
				Settings.InitializeEPSG();
			if (!table.isFile() || !index.isFile())
				return null;
			String wkt = FindEPSGWkt(table, index, code);
			if (wkt == null || wkt.length() == 0)
				return null;
			return (ISpatialReference) CoordinateSystemWktReader.Parse(wkt);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "GetSpatialReferenceFromEPSG", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	/**
	 * EPSGcodeIndex.dat holds one "code,offset,length" line per code; offset and length are the
	 * bytes of that code's WKT (UTF-8) inside EPSGcode.xml.
	 */
	private static String FindEPSGWkt(File table, File index, int code) throws Exception {
		// The index is read whole on every lookup and scanned line by line.
		ArrayList<String> lines = ReadTextFile(index.getPath());
		if (lines == null)
			return null;
		// The comma in the prefix keeps code 3857 from matching a line for 38570.
		String prefix = code + ",";
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			if (!line.startsWith(prefix))
				continue;
			String[] parts = line.split(",");
			// Offset and length count bytes, so the slice is read with seek and decoded after
			// reading; "4326,1200,350" reads 350 bytes from byte 1200.
			long offset = Long.parseLong(parts[1].trim());
			int length = Integer.parseInt(parts[2].trim());
			byte[] bytes = new byte[length];
			RandomAccessFile file = new RandomAccessFile(table, "r");
			try {
				file.seek(offset);
				file.readFully(bytes);
			} finally {
				file.close();
			}
			// The first matching line decides; later lines with the same code are not read.
			return new String(bytes, "UTF-8").trim();
		}
		return null;
	}

	/** Sets the layer's spatial reference from the WKT in the .prj beside the feature file. */
	public static void LoadPRJ(IGeoDataset layer, String featureFilePath) {
		try {
			// "/data/roads.shp" looks for "/data/roads.prj"; without that file the layer keeps its
			// reference.
			String prj = Filename.changeExtension(featureFilePath, ".prj");
			if (!new File(prj).isFile())
				return;
			ISpatialReferenceInfo info = CoordinateSystemWktReader.ParseFile(prj);
			// A parse result that is not a spatial reference leaves the layer unchanged.
			if (info instanceof ISpatialReference)
				layer.setSpatialReference((ISpatialReference) info);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "LoadPRJ", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** Writes the WKT into the .prj beside the feature file. */
	public static boolean CreatePrjFile(String featureFilePath, String wkt) {
		// Nothing is written for null or empty WKT.
		if (wkt == null || wkt.length() == 0)
			return false;
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(wkt);
		// The WKT is one line and replaces any existing .prj.
		return WriteTextFile(Filename.changeExtension(featureFilePath, ".prj"), lines);
	}

	//endregion

	//region Layers, features, files

	/**
	 * Opens the file as a layer chosen by its extension: .shp/.geo feature layers, .kml, .sgt,
	 * .stc (or its .stp/.xml descriptor; the package's first layer) and .sid/.jp2 raster layers.
	 * Null for other files or when opening fails.
	 */
	public static IMapLayer createMapLayer(String path) throws MelvaNixLicenseException {
		// The extension is compared lower-cased and without its dot, so "ROADS.SHP" opens as a
		// shapefile.
		String ext = IO.getFileExtension(path).toLowerCase(Locale.US);
		try {
			if (ext.equals("shp") || ext.equals("geo")) {
				IFeatureClass featureClass;
				if (ext.equals("shp")) {
					ShapeFileFeatureClass shapeClass = new ShapeFileFeatureClass();
					shapeClass.OpenFromFile(path);
					featureClass = shapeClass;
				} else {
					GeoFileFeatureClass geoClass = new GeoFileFeatureClass();
					geoClass.OpenFromFile(path);
					featureClass = geoClass;
				}
				// A null feature file means the open did not succeed, so no layer is returned.
				if (featureClass.getFeatureFile() == null)
					return null;
				FeatureLayer layer = new FeatureLayer();
				layer.setFeatureClass(featureClass);
				LoadPRJ(layer, path);
				return layer;
			} else if (ext.equals("kml")) {
				// Missing files are turned away before the open is attempted.
				if (!new File(path).isFile())
					return null;
				KMLFileFeatureClass kmlClass = new KMLFileFeatureClass();
				kmlClass.OpenFromFile(path);
				KMLMapLayer layer = new KMLMapLayer();
				layer.setFeatureClass(kmlClass);
				LoadPRJ(layer, path);
				return layer;
			} else if (ext.equals("sgt")) {
				if (!new File(path).isFile())
					return null;
				SgtMapLayer layer = new SgtMapLayer();
				layer.OpenFromFile(path);
				return layer;
			} else if (ext.equals("stc") || ext.equals("stp") || ext.equals("xml")) {
				StcMapLayer layer = new StcMapLayer();
				// Index 0 is set before OpenFromFile, which then opens the package's first layer.
				layer.setLayerIndex(0);
				// OpenFromFile reports failure by its result, which gives null here.
				if (!layer.OpenFromFile(path))
					return null;
				return layer;
			} else if (ext.equals("sid") || ext.equals("jp2")) {
				if (!new File(path).isFile())
					return null;
				RasterLayer layer = new RasterLayer();
				if (ext.equals("sid"))
					layer.setRasterClass(createRasterClass(path));
				else
					layer.setRasterClass(createJPEG2000RasterClass(path));
				LoadPRJ(layer, path);
				return layer;
			}
		} catch (MelvaNixLicenseException ex) {
			// The licence exception leaves the method; any other exception is logged and gives
			// null.
			throw ex;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "createMapLayer", path + ": " + ex.toString(), Log.LogLevel.ERROR);
		}
		return null;
	}

	/** MrSID raster class of the file, with size, bands and extent; its tiles come from getMrSIDBitmap. */
	public static MrSIDFileRasterClass createRasterClass(String path) {
		MrSIDFileRasterClass rasterClass = new MrSIDFileRasterClass();
		try {
			rasterClass.setFilePath(path);
			MrSIDDecoder decoder = new MrSIDDecoder(path);
			rasterClass.setWidth(decoder.getWidth());
			rasterClass.setHeight(decoder.getHeight());
			rasterClass.setBandCount(decoder.getBandCount());
			rasterClass.setCellSizeX(decoder.getCellSizeX());
			rasterClass.setCellSizeY(decoder.getCellSizeY());
			// The far corner is origin plus size times cell size; a negative cell size makes it
			// lie below the origin, hence min and max. Origin Y 2000, height 100, cell Y -10 gives
			// Y2 1000 and the Y range 1000 to 2000.
			double x2 = decoder.getOriginX() + decoder.getWidth() * decoder.getCellSizeX();
			double y2 = decoder.getOriginY() + decoder.getHeight() * decoder.getCellSizeY();
			rasterClass.setEnvelope(new Envelope(Math.min(decoder.getOriginX(), x2), Math.max(decoder.getOriginX(), x2),
					Math.min(decoder.getOriginY(), y2), Math.max(decoder.getOriginY(), y2)));
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "createRasterClass", ex.toString(), Log.LogLevel.ERROR);
		}
		// Returned after a failure too, with whatever was set before the error.
		return rasterClass;
	}

	/** JPEG2000 raster class of the file, with size, bands and extent read through the ECW/JP2 decoder. */
	public static JPEG2000RasterClass createJPEG2000RasterClass(String path) {
		JPEG2000RasterClass rasterClass = new JPEG2000RasterClass();
		try {
			rasterClass.setFilePath(path);
			CBlockingDecoder decoder = new CBlockingDecoder();
			decoder.Open(path);
			CFileInfo info = new CFileInfo();
			decoder.GetFileInfo(info);
			long width = info.GetSizeX();
			long height = info.GetSizeY();
			double originX = info.GetOriginX();
			double originY = info.GetOriginY();
			double cellX = info.GetCellIncrementX();
			double cellY = info.GetCellIncrementY();
			rasterClass.setWidth(width);
			rasterClass.setHeight(height);
			rasterClass.setBandCount(info.GetNumberOfBands());
			rasterClass.setCellSizeX(cellX);
			rasterClass.setCellSizeY(cellY);
			decoder.Close();
			// The far corner is found as in createRasterClass, min and max covering negative cell
			// increments.
			double x2 = originX + width * cellX;
			double y2 = originY + height * cellY;
			rasterClass.setEnvelope(new Envelope(Math.min(originX, x2), Math.max(originX, x2),
					Math.min(originY, y2), Math.max(originY, y2)));
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "createJPEG2000RasterClass", ex.toString(), Log.LogLevel.ERROR);
		}
		return rasterClass;
	}

	/** Sampled so that the bitmap is no smaller than reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int sampleSize = 1;
			if (reqWidth > 0 && reqHeight > 0) {
				// Doubles the sample size while the halved image still meets the request in both
				// directions. A 4000x3000 image with request 1000x700 steps 1 to 2 to 4 and stops
				// at 8 (500 < 1000), decoding 1000x750; a request of 0 or less keeps 1, the full
				// size.
				while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight)
					sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(filePath, options);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "decodeSampledBitmapFromResource", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	/**
	 * Renders the tile envelope of the MrSID raster at the magnification (1 = full resolution)
	 * into a JPEG cache file. The raster's top row lies at its envelope's max Y.
	 */
	public static void getMrSIDBitmap(MrSIDFileRasterClass rasterClass, Envelope tileEnvelope, String jpgPath, double magnification) {
		try {
			MrSIDDecoder decoder = new MrSIDDecoder(rasterClass.getFilePath());
			// Absolute cell sizes, since the Y cell size is often negative.
			double cellX = Math.abs(decoder.getCellSizeX()), cellY = Math.abs(decoder.getCellSizeY());
			// Column counted from the raster's left edge, row counted down from its top at max Y.
			// Raster min X 0, max Y 1000, cell 2, tile min X 100, max Y 800, 200 by 100 wide gives
			// x 50, y 100, 100 by 50 pixels; magnification 0.5 asks for 50 by 25.
			int x = (int) Math.round((tileEnvelope.getMinX() - rasterClass.GetEnvelope().getMinX()) / cellX);
			int y = (int) Math.round((rasterClass.GetEnvelope().getMaxY() - tileEnvelope.getMaxY()) / cellY);
			int width = (int) Math.round(tileEnvelope.getWidth() / cellX);
			int height = (int) Math.round(tileEnvelope.getHeight() / cellY);
			Bitmap tile = decoder.read(x, y, width, height, (int) Math.round(width * magnification), (int) Math.round(height * magnification));
			FileOutputStream out = new FileOutputStream(jpgPath);
			// JPEG quality 90.
			tile.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getMrSIDBitmap", jpgPath + ": " + ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** Writes an empty shapefile (.shp, .shx), its .dbf with the fields, and the .cpg. */
	public static boolean CreateShapeFile(String shpPath, ShapeType type, IField[] fields, String codePage) {
		try {
			// An empty .shp and .shx share this header, since both then are exactly the 100-byte
			// header.
			byte[] header = ShapeHeader(type);
			WriteBytes(Filename.changeExtension(shpPath, ".shp"), header);
			WriteBytes(Filename.changeExtension(shpPath, ".shx"), header);
			return CreateDbfFile(shpPath, fields, codePage);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CreateShapeFile", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** ESRI main-file header of an empty file: length 50 words, version 1000, zero extents. */
	private static byte[] ShapeHeader(ShapeType type) {
		// File code and length (in 16-bit words, 50 = 100 bytes) are big-endian; version and shape
		// type are little-endian. Bytes 36 to 99, the bounding box, stay zero from allocation.
		ByteBuffer buffer = ByteBuffer.allocate(100);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(0, 9994);
		buffer.putInt(24, 50);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(28, 1000);
		buffer.putInt(32, type.type);
		return buffer.array();
	}

	/**
	 * Writes an empty .geo (version 2 header: "GEO", private byte, version, type, record count
	 * and the x, y, z ranges as doubles), its .dbf with the fields, and the .cpg.
	 */
	public static boolean CreateGeoFile(String geoPath, GeoType type, IField[] fields, String codePage) {
		try {
			// 64 bytes: 4 bytes of signature, 3 ints (12 bytes) and 6 doubles (48 bytes), written
			// in order from position 0.
			ByteBuffer buffer = ByteBuffer.allocate(64);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put((byte) 'G');
			buffer.put((byte) 'E');
			buffer.put((byte) 'O');
			buffer.put((byte) 0);
			buffer.putInt(2);
			buffer.putInt(type.type);
			// Record count 0.
			buffer.putInt(0);
			for (int i = 0; i < 6; i++)
				buffer.putDouble(0d);
			WriteBytes(Filename.changeExtension(geoPath, ".geo"), buffer.array());
			return CreateDbfFile(geoPath, fields, codePage);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CreateGeoFile", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/**
	 * dBASE III file without records: string fields as C, integers as N, doubles as F, decimals
	 * as N with their precision. Field names are written in the code page, which also goes into
	 * the .cpg in the form DBFAdapter reads back ("UTF-8", or "950" for windows-950).
	 */
	private static boolean CreateDbfFile(String featurePath, IField[] fields, String codePage) throws Exception {
		// An empty or null code page means UTF-8.
		String charset = (codePage == null || codePage.length() == 0) ? "utf-8" : codePage;
		int count = fields == null ? 0 : fields.length;
		// 32-byte file header, 32 bytes per field descriptor and the 0x0D terminator; 3 fields
		// give 129. The extra byte holds the end-of-file mark 0x1A.
		int headerLength = 32 + 32 * count + 1;
		// Starts at 1 for the deletion flag byte each record begins with.
		int recordLength = 1;
		ByteBuffer buffer = ByteBuffer.allocate(headerLength + 1);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		Calendar now = Calendar.getInstance();
		buffer.put(0, (byte) 0x03);
		// The date of writing, year stored as years since 1900 and month counted from 1.
		buffer.put(1, (byte) (now.get(Calendar.YEAR) - 1900));
		buffer.put(2, (byte) (now.get(Calendar.MONTH) + 1));
		buffer.put(3, (byte) now.get(Calendar.DAY_OF_MONTH));
		// No records.
		buffer.putInt(4, 0);
		buffer.putShort(8, (short) headerLength);
		for (int i = 0; i < count; i++) {
			IField field = fields[i];
			int offset = 32 + 32 * i;
			// The name is encoded in the code page and cut to 10 bytes; the rest of the 11-byte
			// name area stays zero from allocation.
			byte[] name = field.getName().getBytes(charset);
			for (int b = 0; b < name.length && b < 10; b++)
				buffer.put(offset + b, name[b]);
			// Any type not listed below is written as character data.
			char type = 'C';
			int decimals = 0;
			if (field.getType() == SGOFT.SGO_FT_Integer) {
				type = 'N';
			} else if (field.getType() == SGOFT.SGO_FT_Double) {
				type = 'F';
				decimals = (int) field.getPrecision();
			} else if (field.getType() == SGOFT.SGO_FT_Decimal) {
				type = 'N';
				decimals = (int) field.getPrecision();
			}
			// The length field is one byte, so lengths are capped at 255; fields of length 10 and
			// 20 give a record length of 31.
			int length = (int) Math.min(field.getLength(), 255);
			buffer.put(offset + 11, (byte) type);
			buffer.put(offset + 16, (byte) length);
			buffer.put(offset + 17, (byte) decimals);
			recordLength += length;
		}
		buffer.putShort(10, (short) recordLength);
		buffer.put(headerLength - 1, (byte) 0x0D);
		buffer.put(headerLength, (byte) 0x1A);
		WriteBytes(Filename.changeExtension(featurePath, ".dbf"), buffer.array());

		// "utf8" or "utf-8" become "UTF-8", "windows-950" becomes "950", and other names such as
		// "big5" are written as given.
		String cpg = charset;
		if (cpg.equalsIgnoreCase("utf-8") || cpg.equalsIgnoreCase("utf8"))
			cpg = "UTF-8";
		else if (cpg.equalsIgnoreCase("utf-7"))
			cpg = "UTF-7";
		else if (cpg.toLowerCase(Locale.US).startsWith("windows-"))
			cpg = cpg.substring("windows-".length());
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(cpg);
		return WriteTextFile(Filename.changeExtension(featurePath, ".cpg"), lines);
	}

	private static void WriteBytes(String path, byte[] bytes) throws Exception {
		// Truncates any existing file.
		FileOutputStream out = new FileOutputStream(path, false);
		try {
			out.write(bytes);
			out.flush();
		} finally {
			out.close();
		}
	}

	public static SimpleEnvelope getExtent(ILineString line) {
		// Starts inverted so the first point sets all four bounds; a line without points keeps min
		// above max.
		SimpleEnvelope envelope = new SimpleEnvelope(Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE);
		ExtendExtent(envelope, line.Points());
		return envelope;
	}

	public static SimpleEnvelope getExtent(IPolygon polygon) {
		SimpleEnvelope envelope = new SimpleEnvelope(Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE);
		// Every ring, holes included, widens the extent.
		List<ILinearRing> rings = polygon.getRings();
		for (int i = 0; i < rings.size(); i++)
			ExtendExtent(envelope, rings.get(i).Points());
		return envelope;
	}

	private static void ExtendExtent(SimpleEnvelope envelope, List<PointD> points) {
		for (int i = 0; i < points.size(); i++) {
			PointD p = points.get(i);
			if (p.X < envelope.getMinX())
				envelope.setMinX(p.X);
			if (p.X > envelope.getMaxX())
				envelope.setMaxX(p.X);
			if (p.Y < envelope.getMinY())
				envelope.setMinY(p.Y);
			if (p.Y > envelope.getMaxY())
				envelope.setMaxY(p.Y);
		}
	}

	/** Of the layer's features touching the search box, the one nearest to (x, y); null if none. */
	public static IFeature FindNearestFeatureByEnvelope(IFeatureLayer layer, SimpleEnvelope searchBox, double x, double y) {
		try {
			// One Envelope serves as the filter geometry and for the intersection tests.
			Envelope box = new Envelope(searchBox.getMinX(), searchBox.getMaxX(), searchBox.getMinY(), searchBox.getMaxY());
			IFeature nearest = null;
			double nearestDistance = Double.MAX_VALUE;
			// KML layers are searched through their feature class; a cursor that is not a List is
			// not read, and null is returned.
			if (layer instanceof KMLMapLayer) {
				BinarySpatialOperator filter = new BinarySpatialOperator();
				filter.setGoemetry(box);
				IFeatureCursor cursor = layer.getFeatureClass().Search(filter);
				if (cursor instanceof List) {
					List<?> features = (List<?>) cursor;
					for (int i = 0; i < features.size(); i++) {
						IFeature feature = (IFeature) features.get(i);
						double distance = DistanceToGeometry(feature.getGeometry(), x, y);
						if (distance < nearestDistance) {
							nearestDistance = distance;
							nearest = feature;
						}
					}
				}
				return nearest;
			}
			// Other layers are scanned record by record: the cheap boundary overlap first, then
			// the full geometry test, which collections skip.
			IFeatureFile file = layer.getFeatureClass().getFeatureFile();
			int nearestIndex = -1;
			for (int i = 0; i < file.getRecordCount(); i++) {
				SimpleGeometry boundary = file.getBoundary(i);
				if (boundary == null || !boundary.overlap(box))
					continue;
				IGeometry geometry = file.getGeometry(i);
				if (geometry == null || !box.intersect(geometry) && !(geometry instanceof IGeometryCollection))
					continue;
				double distance = DistanceToGeometry(geometry, x, y);
				// Strict less-than keeps the earliest of equally near features.
				if (distance < nearestDistance) {
					nearestDistance = distance;
					nearestIndex = i;
				}
			}
			// Only the winning record is read as a feature.
			if (nearestIndex >= 0)
				nearest = file.getFeature(nearestIndex);
			return nearest;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "FindNearestFeatureByEnvelope", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	/** 0 inside a polygon, otherwise the distance to the nearest vertex or edge. */
	private static double DistanceToGeometry(IGeometry geometry, double x, double y) {
		double distance = Double.MAX_VALUE;
		if (geometry instanceof IPoint) {
			distance = SpatialAdapter.DistanceFrom2Points(x, y, ((IPoint) geometry).getX(), ((IPoint) geometry).getY());
		} else if (geometry instanceof IPolygon) {
			List<ILinearRing> rings = ((IPolygon) geometry).getRings();
			// Containment is tested against the first ring only; otherwise the distance is to the
			// nearest edge of any ring.
			if (rings.size() > 0 && SpatialAdapter.PointInPolygon(x, y, rings.get(0).Points()))
				return 0;
			for (int i = 0; i < rings.size(); i++)
				distance = Math.min(distance, DistanceToLine(rings.get(i).Points(), x, y));
		} else if (geometry instanceof ILineString) {
			distance = DistanceToLine(((ILineString) geometry).Points(), x, y);
		} else if (geometry instanceof IGeometryCollection) {
			IGeometryCollection collection = (IGeometryCollection) geometry;
			// A collection is as near as its nearest member, found recursively.
			for (int i = 0; i < collection.NumGeometries(); i++)
				distance = Math.min(distance, DistanceToGeometry(collection.GetGeometry(i), x, y));
		}
		// Other geometry kinds keep MAX_VALUE and so never win.
		return distance;
	}

	private static double DistanceToLine(List<PointD> points, double x, double y) {
		double distance = Double.MAX_VALUE;
		// One point gives the point distance; an empty list keeps MAX_VALUE.
		if (points.size() == 1)
			return SpatialAdapter.DistanceFrom2Points(x, y, points.get(0).X, points.get(0).Y);
		for (int i = 0; i < points.size() - 1; i++) {
			distance = Math.min(distance, SpatialAdapter.DistanceFromPointToLine(x, y,
					points.get(i).X, points.get(i).Y, points.get(i + 1).X, points.get(i + 1).Y));
		}
		return distance;
	}

	/** A new feature with the layer's fields and empty values, not yet stored. */
	public static IFeature createEmptyFeature(IMapLayer layer) {
		try {
			// Feature layers create through their feature file, KML layers through their editable
			// class; other layers give null.
			if (layer instanceof FeatureLayer)
				return ((FeatureLayer) layer).getFeatureClass().getFeatureFile().createEmptyFeature();
			if (layer instanceof KMLMapLayer)
				return ((IFeatureClassEdit) ((KMLMapLayer) layer).getFeatureClass()).createEmptyFeature();
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "createEmptyFeature", ex.toString(), Log.LogLevel.ERROR);
		}
		return null;
	}

	public static boolean addFeature(IMapLayer layer, IFeature feature) {
		try {
			if (layer instanceof FeatureLayer) {
				((FeatureLayer) layer).getFeatureClass().getFeatureFile().addFeature(feature);
				// True as soon as the call returns without an exception.
				return true;
			}
			if (layer instanceof KMLMapLayer) {
				((IFeatureClassEdit) ((KMLMapLayer) layer).getFeatureClass()).addFeature(feature);
				return true;
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "addFeature", ex.toString(), Log.LogLevel.ERROR);
		}
		return false;
	}

	public static boolean updateFeature(IMapLayer layer, IFeature feature) {
		try {
			// Stays null for other layer kinds, which gives false.
			Boolean result = null;
			if (layer instanceof FeatureLayer)
				result = ((FeatureLayer) layer).getFeatureClass().getFeatureFile().updateFeature(feature);
			else if (layer instanceof KMLMapLayer)
				result = ((IFeatureClassEdit) ((KMLMapLayer) layer).getFeatureClass()).updateFeature(feature);
			return Boolean.TRUE.equals(result);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "updateFeature", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	public static boolean deleteFeature(IMapLayer layer, int id) {
		try {
			Boolean result = null;
			if (layer instanceof FeatureLayer)
				result = ((FeatureLayer) layer).getFeatureClass().getFeatureFile().deleteFeature(id);
			else if (layer instanceof KMLMapLayer)
				result = ((IFeatureClassEdit) ((KMLMapLayer) layer).getFeatureClass()).deleteFeature(id);
			return Boolean.TRUE.equals(result);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "deleteFeature", ex.toString(), Log.LogLevel.ERROR);
			return false;
		}
	}

	/** Every feature of a feature or KML layer, in record order. */
	public static ArrayList<IFeature> getAllFeature(IMapLayer layer) {
		// Null records are skipped, so positions in the list can differ from record numbers.
		ArrayList<IFeature> features = new ArrayList<IFeature>();
		try {
			if (layer instanceof FeatureLayer) {
				IFeatureFile file = ((FeatureLayer) layer).getFeatureClass().getFeatureFile();
				for (int i = 0; i < file.getRecordCount(); i++) {
					IFeature feature = file.getFeature(i);
					if (feature != null)
						features.add(feature);
				}
			} else if (layer instanceof KMLMapLayer) {
				KMLFileFeatureClass kmlClass = (KMLFileFeatureClass) ((KMLMapLayer) layer).getFeatureClass();
				for (int i = 0; i < kmlClass.getRecordCount(); i++) {
					IFeature feature = kmlClass.getFeature(i);
					if (feature != null)
						features.add(feature);
				}
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getAllFeature", ex.toString(), Log.LogLevel.ERROR);
		}
		return features;
	}

	/** Values as text of the named fields (matched ignoring case), in the order of the names; "" for unknown fields. */
	public static String[] getFeatureFieldValues(IFeature feature, String[] fieldNames) {
		try {
			// Every slot starts as "", so fields or values missing on the feature leave ""
			// everywhere; a null name array throws and gives null.
			String[] values = new String[fieldNames.length];
			IFields fields = feature.getFields();
			Object[] featureValues = feature.getValues();
			for (int i = 0; i < fieldNames.length; i++) {
				values[i] = "";
				if (fields == null || featureValues == null)
					continue;
				int f = getFieldIndex(fields, fieldNames[i]);
				if (f >= 0 && f < featureValues.length)
					values[i] = featureValues[f] == null ? "" : String.valueOf(featureValues[f]);
			}
			return values;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getFeatureFieldValues", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	/** Position of the first field named name, ignoring case and surrounding spaces; -1 if none. */
	public static int getFieldIndex(IFields fields, String name) {
		// Both names are trimmed before the case-insensitive comparison.
		for (int f = 0; f < fields.size(); f++)
			if (fields.get(f).getName().trim().equalsIgnoreCase(name.trim()))
				return f;
		return -1;
	}

	/** Path of the data file of a feature or KML layer; "" for other layers. */
	public static String GetLayerFilePath(IMapLayer layer) {
		try {
			if (layer instanceof FeatureLayer) {
				IFeatureClass featureClass = ((FeatureLayer) layer).getFeatureClass();
				// A layer without a class or file falls through to "".
				if (featureClass != null && featureClass.getFeatureFile() != null)
					return featureClass.getFeatureFile().getFilePath();
			} else if (layer instanceof KMLMapLayer) {
				IFeatureClass featureClass = ((KMLMapLayer) layer).getFeatureClass();
				if (featureClass instanceof KMLFileFeatureClass)
					return ((KMLFileFeatureClass) featureClass).getFilePath();
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "GetLayerFilePath", ex.toString(), Log.LogLevel.ERROR);
		}
		return "";
	}

	/** Fields of a .dbf, typed as ShapeFileFeatureClass types them (C string, N integer, F double). */
	public static IField[] getDbfFields(String dbfPath) {
		DBFAdapter adapter = null;
		try {
			if (!new File(dbfPath).isFile())
				return null;
			adapter = new DBFAdapter(dbfPath, true);
			IField[] fields = new IField[adapter.getFieldCount()];
			for (int i = 0; i < fields.length; i++) {
				Field field = new Field();
				field.setName(adapter.getField(i).getName());
				field.setLength(adapter.getField(i).getLength());
				field.setPrecision(adapter.getField(i).getDecimalCount());
				// N with decimals becomes a double, N without an integer; a type other than C, N
				// or F leaves the field's own default type.
				if (adapter.getField(i).getType() == 'C')
					field.setType(SGOFT.SGO_FT_BSTR);
				else if (adapter.getField(i).getType() == 'N')
					field.setType(adapter.getField(i).getDecimalCount() > 0 ? SGOFT.SGO_FT_Double : SGOFT.SGO_FT_Integer);
				else if (adapter.getField(i).getType() == 'F')
					field.setType(SGOFT.SGO_FT_Double);
				fields[i] = field;
			}
			return fields;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getDbfFields", ex.toString(), Log.LogLevel.ERROR);
			return null;
		} finally {
			// The adapter is closed after a failed read as well.
			try {
				if (adapter != null)
					adapter.close();
			} catch (Exception ignored) {
			}
		}
	}

	public static String[] getDbfFieldsName(String dbfPath) {
		// Names in .dbf order; null when the .dbf is missing or unreadable.
		IField[] fields = getDbfFields(dbfPath);
		if (fields == null)
			return null;
		String[] names = new String[fields.length];
		for (int i = 0; i < fields.length; i++)
			names[i] = fields[i].getName();
		return names;
	}

	/** Names of the ExtendedData Data elements of the placemarks, each name once, in file order. */
	public static String[] getKMLFieldsName(String kmlPath) {
		try {
			// A document that cannot be read gives null; a KML without Data gives an empty array.
			Document doc = XML.getDocumentFromFile(kmlPath, "utf8");
			if (doc == null)
				return null;
			ArrayList<String> names = new ArrayList<String>();
			NodeList dataNodes = doc.getElementsByTagName("Data");
			for (int i = 0; i < dataNodes.getLength(); i++) {
				Node parent = dataNodes.item(i).getParentNode();
				// Only Data elements directly under ExtendedData count; names are compared with
				// case when dropping repeats.
				if (parent == null || !parent.getNodeName().equals("ExtendedData"))
					continue;
				String name = XML.getAttributeTextFromNode(dataNodes.item(i), "name");
				if (name != null && name.length() > 0 && !names.contains(name))
					names.add(name);
			}
			return names.toArray(new String[names.size()]);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getKMLFieldsName", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	/**
	 * Field names of an SGS sub-layer. The url is the layer's GetLayerInformation request with
	 * its LayerName (see getEditableLayersPath); the answer is read as SGSMapLayer reads it:
	 * the element children of LayerInfo hold the field elements, whose Name attribute is the name.
	 */
	public static String[] getSGSLayerFieldsName(String sgsUrl) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(sgsUrl).openConnection();
			connection.setConnectTimeout(NETWORK_TIMEOUT);
			connection.setReadTimeout(NETWORK_TIMEOUT * 2);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole answer is held in memory before parsing and decoded as UTF-8.
			while ((n = in.read(buffer)) != -1)
				bytes.write(buffer, 0, n);
			in.close();
			Document doc = XML.getDocumentFromString(bytes.toString("UTF-8"));
			if (doc == null)
				return null;
			ArrayList<String> names = new ArrayList<String>();
			// Every element is checked, so LayerInfo is found at any depth and in any case.
			NodeList all = doc.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Node layerInfo = all.item(i);
				if (!layerInfo.getNodeName().equalsIgnoreCase("LayerInfo"))
					continue;
				// Names are collected from the elements two levels below LayerInfo, across all
				// groups, repeats kept.
				NodeList groups = layerInfo.getChildNodes();
				for (int g = 0; g < groups.getLength(); g++) {
					if (groups.item(g).getNodeType() != Node.ELEMENT_NODE)
						continue;
					NodeList fieldNodes = groups.item(g).getChildNodes();
					for (int f = 0; f < fieldNodes.getLength(); f++) {
						if (fieldNodes.item(f).getNodeType() != Node.ELEMENT_NODE)
							continue;
						String name = AttributeIgnoreCase((Element) fieldNodes.item(f), "Name");
						if (name != null)
							names.add(name);
					}
				}
			}
			return names.toArray(new String[names.size()]);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getSGSLayerFieldsName", ex.toString(), Log.LogLevel.ERROR);
			return null;
		} finally {
			// The connection is released on every path.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * First attribute whose name matches ignoring case; null when none does.
	 */
	private static String AttributeIgnoreCase(Element element, String name) {
		for (int i = 0; i < element.getAttributes().getLength(); i++) {
			Node attribute = element.getAttributes().item(i);
			if (attribute.getNodeName().equalsIgnoreCase(name))
				return attribute.getNodeValue();
		}
		return null;
	}

	public static ArrayList<IMapLayer> getAllLayers(ILayerGroup layers) {
		// A new list, so later changes to it leave the group alone.
		ArrayList<IMapLayer> result = new ArrayList<IMapLayer>();
		for (int i = 0; i < layers.size(); i++)
			result.add(layers.get(i));
		return result;
	}

	public static ArrayList<IMapLayer> getAllVisibleLayers(ILayerGroup layers) {
		ArrayList<IMapLayer> result = new ArrayList<IMapLayer>();
		for (int i = 0; i < layers.size(); i++) {
			// A null visibility counts as hidden.
			if (Boolean.TRUE.equals(layers.get(i).getVisible()))
				result.add(layers.get(i));
		}
		return result;
	}

	/** Feature, KML and SGS layers that allow editing. */
	public static ArrayList<IMapLayer> getEditableLayers(ILayerGroup layers) {
		ArrayList<IMapLayer> result = new ArrayList<IMapLayer>();
		for (int i = 0; i < layers.size(); i++) {
			IMapLayer layer = layers.get(i);
			// A null editable flag counts as not editable.
			if ((layer instanceof FeatureLayer || layer instanceof KMLMapLayer || layer instanceof SGSMapLayer)
					&& Boolean.TRUE.equals(layer.getEditable()))
				result.add(layer);
		}
		return result;
	}

	/** One table entry: a file layer under the layer path, or one sub-layer of an SGS layer. */
	private static class LayerEntry {
		IMapLayer Layer;
		String LayerName;
		String Path;

		LayerEntry(IMapLayer layer, String layerName, String path) {
			Layer = layer;
			LayerName = layerName;
			Path = path;
		}
	}

	/**
	 * The entries of the table settings, in layer order. An SGS sub-layer's path is its
	 * GetLayerInformation request for that sub-layer followed by "/<encoded name>.sgs", so the
	 * table dialog shows the name and, after "=/" becomes "=" and ".sgs" is removed, asks
	 * getSGSLayerFieldsName for the fields.
	 */
	private static ArrayList<LayerEntry> getLayerEntries(ILayerGroup layers, String layerPath) {
		// Concatenated in layer order; an SGS layer adds one entry per sub-layer.
		ArrayList<LayerEntry> entries = new ArrayList<LayerEntry>();
		for (int i = 0; i < layers.size(); i++)
			entries.addAll(getLayerEntries(layers.get(i), layerPath));
		return entries;
	}

	private static ArrayList<LayerEntry> getLayerEntries(IMapLayer layer, String layerPath) {
		ArrayList<LayerEntry> entries = new ArrayList<LayerEntry>();
		try {
			if (layer instanceof SGSMapLayer) {
				SGSMapLayer sgsLayer = (SGSMapLayer) layer;
				List<SGSMapLayer.SGSLayer> subLayers = sgsLayer.getSGSLayers();
				// A null sub-layer list adds nothing.
				for (int i = 0; subLayers != null && i < subLayers.size(); i++) {
					String name = subLayers.get(i).Name;
					// URLEncoder turns spaces into '+', so sub-layer "Road A" ends the path in
					// "&LayerName=/Road+A.sgs".
					String path = Filename.combinePath(sgsLayer.getConnectionSGSLayerInformationString() + "&LayerName=",
							URLEncoder.encode(name, "UTF-8") + ".sgs");
					entries.add(new LayerEntry(layer, name, path));
				}
			} else if (layer instanceof FeatureLayer || layer instanceof KMLMapLayer) {
				String path = GetLayerFilePath(layer);
				// A null layerPath accepts every file; otherwise a plain string prefix test
				// decides.
				if (path != null && path.length() > 0 && (layerPath == null || path.startsWith(layerPath)))
					entries.add(new LayerEntry(layer, layer.getName(), path));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "getLayerEntries", ex.toString(), Log.LogLevel.ERROR);
		}
		return entries;
	}

	/** SGS layers and the feature and KML layers whose file lies under layerPath. */
	public static ArrayList<IMapLayer> getSearchableLayers(ILayerGroup layers, String layerPath) {
		ArrayList<IMapLayer> result = new ArrayList<IMapLayer>();
		ArrayList<LayerEntry> entries = getLayerEntries(layers, layerPath);
		for (int i = 0; i < entries.size(); i++) {
			// An SGS layer with several entries is listed once, at its first entry.
			if (!result.contains(entries.get(i).Layer))
				result.add(entries.get(i).Layer);
		}
		return result;
	}

	/** Paths of the table entries; the getEditableLayers*Settings lists run parallel to it. */
	public static ArrayList<String> getEditableLayersPath(ILayerGroup layers, String layerPath) {
		ArrayList<String> result = new ArrayList<String>();
		ArrayList<LayerEntry> entries = getLayerEntries(layers, layerPath);
		for (int i = 0; i < entries.size(); i++)
			result.add(entries.get(i).Path);
		return result;
	}

	//endregion

	//region Renderers / symbols

	public static IFeatureRenderer CreatePointFeatureRenderer() {
		SimpleRenderer renderer = new SimpleRenderer();
		// Each renderer wraps a fresh symbol from the no-argument factories below.
		renderer.setSymbol(CreatePointSymbol());
		return renderer;
	}

	public static IFeatureRenderer CreatePolylineFeatureRenderer() {
		SimpleRenderer renderer = new SimpleRenderer();
		renderer.setSymbol(CreateLineSymbol());
		return renderer;
	}

	public static IFeatureRenderer CreatePolygonFeatureRenderer() {
		SimpleRenderer renderer = new SimpleRenderer();
		renderer.setSymbol(CreateFillSymbol());
		return renderer;
	}

	/** Default symbol of a new layer, in the next colour of the palette. */
	public static ISimplePointSymbol CreatePointSymbol() {
		// With nextColor true nothing is set beyond construction, so the symbol keeps the
		// constructor's defaults.
		return CreatePointSymbol(true);
	}

	public static ISimpleLineSymbol CreateLineSymbol() {
		return CreateLineSymbol(true);
	}

	public static ISimpleFillSymbol CreateFillSymbol() {
		return CreateFillSymbol(true);
	}

	/** With nextColor false: the fixed cyan highlight of the selected feature. */
	public static ISimplePointSymbol CreatePointSymbol(boolean nextColor) {
		SimplePointSymbol symbol = new SimplePointSymbol();
		// The highlight is a cyan circle with a black outline 2 wide.
		if (!nextColor)
			SetPointHighlight(symbol, Color.CYAN);
		return symbol;
	}

	public static ISimpleLineSymbol CreateLineSymbol(boolean nextColor) {
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		if (!nextColor)
			SetLineHighlight(symbol, Color.CYAN);
		return symbol;
	}

	public static ISimpleFillSymbol CreateFillSymbol(boolean nextColor) {
		SimpleFillSymbol symbol = new SimpleFillSymbol();
		SimpleLineSymbol outline = new SimpleLineSymbol();
		symbol.setOutline(outline);
		if (!nextColor) {
			symbol.setColor(Color.CYAN);
			symbol.setTransparency(50);
			SetLineHighlight(outline, Color.CYAN);
		}
		return symbol;
	}

	/** Red highlight of query results. */
	public static ISimplePointSymbol CreateDrawPointSymbol() {
		SimplePointSymbol symbol = new SimplePointSymbol();
		// Same styles as the selection highlight, in red.
		SetPointHighlight(symbol, Color.RED);
		return symbol;
	}

	public static ISimpleLineSymbol CreateDrawLineSymbol() {
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		SetLineHighlight(symbol, Color.RED);
		return symbol;
	}

	public static ISimpleFillSymbol CreateDrawFillSymbol() {
		SimpleFillSymbol symbol = new SimpleFillSymbol();
		SimpleLineSymbol outline = new SimpleLineSymbol();
		SetLineHighlight(outline, Color.RED);
		symbol.setOutline(outline);
		symbol.setColor(Color.RED);
		symbol.setTransparency(50);
		return symbol;
	}

	/**
	 * Shared by the cyan selection and red result point symbols.
	 */
	private static void SetPointHighlight(SimplePointSymbol symbol, int color) {
		symbol.setColor(color);
		symbol.setSimplePointStyle(SGOSPS.SGO_SPS_Circle);
		symbol.setOutlineColor(Color.BLACK);
		symbol.setOutlineWidth(2);
	}

	/**
	 * Shared by all line highlights and fill outlines: solid, 4 wide.
	 */
	private static void SetLineHighlight(SimpleLineSymbol symbol, int color) {
		symbol.setColor(color);
		symbol.setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
		symbol.setWidth(4);
	}

	//endregion

	//region Per-layer search / identify / hyperlink / KML settings (extensions of the layer)

	private static IExtensionCollection getExtensions(IMapLayer layer) {
		// A layer that cannot hold extensions gives null; one without a collection gets an empty
		// one attached, so even reading settings may change the layer.
		if (!(layer instanceof IExtensionContainer))
			return null;
		IExtensionContainer container = (IExtensionContainer) layer;
		if (container.getExtensionCollection() == null)
			container.setExtensionCollection(new ExtensionCollection());
		return container.getExtensionCollection();
	}

	private static ArrayList<IExtension> FindExtensions(IMapLayer layer, String extensionName) {
		ArrayList<IExtension> result = new ArrayList<IExtension>();
		IExtensionCollection extensions = getExtensions(layer);
		// Names are compared exactly, with case; a null collection gives an empty list.
		for (int i = 0; extensions != null && i < extensions.size(); i++) {
			if (extensionName.equals(extensions.get(i).getName()))
				result.add(extensions.get(i));
		}
		return result;
	}

	/** The extension of that kind for the (sub-)layer name, added when create is set. */
	private static IExtension FindExtension(IMapLayer layer, String extensionName, String layerName, boolean create) {
		ArrayList<IExtension> found = FindExtensions(layer, extensionName);
		// A layer other than SGS has one entry, which follows the layer when it is renamed
		if (!(layer instanceof SGSMapLayer) && found.size() > 0)
			return found.get(0);
		// SGS sub-layers are matched by their stored LayerName, with case.
		for (int i = 0; i < found.size(); i++) {
			String name = found.get(i).getPropertyValue(PROP_LAYERNAME);
			if (name != null && name.equals(layerName))
				return found.get(i);
		}
		// Without create a missing setting gives null, which the To*Setting readers turn into a
		// default setting.
		if (!create)
			return null;
		// The new extension carries only LayerName; the caller sets the rest.
		IExtensionCollection extensions = getExtensions(layer);
		if (extensions == null)
			return null;
		Extension extension = new Extension();
		extension.setName(extensionName);
		extension.setProperty(PROP_LAYERNAME, layerName);
		extensions.add(extension);
		return extension;
	}

	private static void RemoveExtensions(IMapLayer layer, String extensionName) {
		IExtensionCollection extensions = getExtensions(layer);
		// Walks backwards so removing an item does not shift the ones still to visit.
		for (int i = extensions == null ? -1 : extensions.size() - 1; i >= 0; i--) {
			if (extensionName.equals(extensions.get(i).getName()))
				extensions.remove(i);
		}
	}

	/** Layer names that carry settings: the sub-layers of an SGS layer, else the layer itself. */
	private static ArrayList<String> SettingLayerNames(IMapLayer layer) {
		ArrayList<String> names = new ArrayList<String>();
		// A null sub-layer list gives no names.
		if (layer instanceof SGSMapLayer) {
			List<SGSMapLayer.SGSLayer> subLayers = ((SGSMapLayer) layer).getSGSLayers();
			for (int i = 0; subLayers != null && i < subLayers.size(); i++)
				names.add(subLayers.get(i).Name);
		} else {
			names.add(layer.getName());
		}
		return names;
	}

	private static LayerSearchSetting ToSearchSetting(IExtension extension, String layerName) {
		LayerSearchSetting setting = new LayerSearchSetting();
		setting.setLayerName(layerName);
		if (extension != null) {
			// Boolean.valueOf is true only for "true", ignoring case; a missing value gives false.
			setting.setSearchable(Boolean.valueOf(extension.getPropertyValue(PROP_SEARCHABLE)));
			String fields = extension.getPropertyValue(PROP_SEARCHFIELDS);
			setting.setSearchFields(fields == null ? "" : fields);
		}
		return setting;
	}

	private static LayerIdentifySetting ToIdentifySetting(IExtension extension, String layerName) {
		LayerIdentifySetting setting = new LayerIdentifySetting();
		setting.setLayerName(layerName);
		if (extension != null) {
			setting.enableIdentifier(Boolean.valueOf(extension.getPropertyValue(PROP_IDENTIFIABLE)));
			String fields = extension.getPropertyValue(PROP_IDENTIFYFIELDS);
			setting.setIdentifyFields(fields == null ? "" : fields);
		}
		return setting;
	}

	private static LayerHyperlinkSetting ToHyperlinkSetting(IExtension extension, String layerName) {
		LayerHyperlinkSetting setting = new LayerHyperlinkSetting();
		setting.SetLayerName(layerName);
		if (extension != null) {
			setting.SetHyperlinkEnable(Boolean.valueOf(extension.getPropertyValue(PROP_HYPERLINKENABLE)));
			String fields = extension.getPropertyValue(PROP_HYPERLINKFIELDS);
			setting.SetHyperlinkField(fields == null ? "" : fields);
			String type = extension.getPropertyValue(PROP_HYPERLINKTYPE);
			if (type != null && type.length() > 0) {
				// A number no type has becomes NONE; text that is not a number throws to the
				// caller's catch.
				IntentAdapter.IntentType intentType = IntentAdapter.IntentType.fromInteger(Integer.parseInt(type));
				if (intentType != null)
					setting.SetFieldType(intentType);
			}
		}
		return setting;
	}

	/** Reads one kind of setting from its extension of a (sub-)layer. */
	private interface SettingReader<T> {
		T Read(IExtension extension, String layerName);
	}

	/**
	 * One setting per extension in collection order, named by its stored LayerName; any failure
	 * discards them all and returns null.
	 */
	private static <T> List<T> GetLayerSettings(IMapLayer layer, String extensionName, SettingReader<T> reader, String methodName) {
		try {
			List<T> settings = new ArrayList<T>();
			ArrayList<IExtension> found = FindExtensions(layer, extensionName);
			for (int i = 0; i < found.size(); i++)
				settings.add(reader.Read(found.get(i), found.get(i).getPropertyValue(PROP_LAYERNAME)));
			return settings;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, methodName, ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	public static List<LayerSearchSetting> GetLayerSearchSettings(IMapLayer layer) {
		// The method reference fills SettingReader with the search-setting reader.
		return GetLayerSettings(layer, EXT_SEARCH, Utility::ToSearchSetting, "GetLayerSearchSettings");
	}

	public static List<LayerIdentifySetting> GetLayerIdentifySettings(IMapLayer layer) {
		return GetLayerSettings(layer, EXT_IDENTIFY, Utility::ToIdentifySetting, "GetLayerIdentifySettings");
	}

	public static List<LayerHyperlinkSetting> GetLayerHyperlinkSettings(IMapLayer layer) {
		return GetLayerSettings(layer, EXT_HYPERLINK, Utility::ToHyperlinkSetting, "GetLayerHyperlinkSettings");
	}

	/**
	 * Replaces the layer's settings of that kind by disabled ones, one per (sub-)layer: each
	 * extension gets the given property names and values (name, value, name, value...).
	 */
	private static void CreateLayerSettings(IMapLayer layer, String extensionName, String methodName, String... properties) {
		try {
			// Old extensions of the kind are removed first, so settings of sub-layers that are
			// gone disappear and no duplicates build up; two sub-layers with the same name share
			// one extension.
			RemoveExtensions(layer, extensionName);
			ArrayList<String> names = SettingLayerNames(layer);
			for (int i = 0; i < names.size(); i++) {
				IExtension extension = FindExtension(layer, extensionName, names.get(i), true);
				// Properties come in name/value pairs; an odd count throws on the missing value
				// and is logged.
				for (int j = 0; j < properties.length; j += 2)
					extension.setProperty(properties[j], properties[j + 1]);
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, methodName, ex.toString(), Log.LogLevel.ERROR);
		}
	}

	public static void CreateLayerSearchSettings(IMapLayer layer) {
		// A fresh setting is off and has no fields.
		CreateLayerSettings(layer, EXT_SEARCH, "CreateLayerSearchSettings", PROP_SEARCHABLE, String.valueOf(false), PROP_SEARCHFIELDS, "");
	}

	public static void CreateLayerIdentifySettings(IMapLayer layer) {
		CreateLayerSettings(layer, EXT_IDENTIFY, "CreateLayerIdentifySettings", PROP_IDENTIFIABLE, String.valueOf(false), PROP_IDENTIFYFIELDS, "");
	}

	public static void CreateLayerHyperlinkSettings(IMapLayer layer) {
		// The type is stored as a number, "0" for NONE.
		CreateLayerSettings(layer, EXT_HYPERLINK, "CreateLayerHyperlinkSettings", PROP_HYPERLINKENABLE, String.valueOf(false), PROP_HYPERLINKFIELDS, "",
				PROP_HYPERLINKTYPE, String.valueOf(IntentAdapter.IntentType.NONE.getValue()));
	}

	/** The KML setting of the layer, null if it has none. */
	public static LayerKMLSetting GetLayerKMLSettings(IMapLayer layer) {
		try {
			ArrayList<IExtension> found = FindExtensions(layer, EXT_KML);
			// Only the first KML extension is read.
			if (found.size() == 0)
				return null;
			LayerKMLSetting setting = new LayerKMLSetting();
			String type = found.get(0).getPropertyValue(PROP_DEFAULTTYPE);
			setting.setDefaultType(type == null ? "" : type);
			return setting;
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "GetLayerKMLSettings", ex.toString(), Log.LogLevel.ERROR);
			return null;
		}
	}

	public static void CreateLayerKMLSettings(IMapLayer layer) {
		try {
			RemoveExtensions(layer, EXT_KML);
			// After the removal FindExtension creates a new extension under the layer's name; a
			// layer that cannot hold extensions gives null here, and the throw is logged.
			FindExtension(layer, EXT_KML, layer.getName(), true).setProperty(PROP_DEFAULTTYPE, "");
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "CreateLayerKMLSettings", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** Geometry type ("Point", "Line", "Polygon" or other) that new features of the KML layer get. */
	public static void SetLayerKMLSettings(IMapLayer layer, String type) {
		try {
			ArrayList<IExtension> found = FindExtensions(layer, EXT_KML);
			// The first existing KML extension is updated; a new one is made only when there is
			// none.
			IExtension extension = found.size() > 0 ? found.get(0) : FindExtension(layer, EXT_KML, layer.getName(), true);
			extension.setProperty(PROP_DEFAULTTYPE, type == null ? "" : type);
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "SetLayerKMLSettings", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	/** The settings of that kind of each table entry, in entry order. */
	private static <T> ArrayList<T> SettingsOf(ArrayList<LayerEntry> entries, String extensionName, SettingReader<T> reader, String methodName) {
		// Missing extensions are not created but read as defaults; a failure keeps the settings
		// read so far.
		ArrayList<T> settings = new ArrayList<T>();
		try {
			for (int i = 0; i < entries.size(); i++) {
				LayerEntry entry = entries.get(i);
				settings.add(reader.Read(FindExtension(entry.Layer, extensionName, entry.LayerName, false), entry.LayerName));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, methodName, ex.toString(), Log.LogLevel.ERROR);
		}
		return settings;
	}

	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(ILayerGroup layers, String layerPath) {
		// layerPath limits the entries to files under it, as in getEditableLayersPath.
		return SettingsOf(getLayerEntries(layers, layerPath), EXT_SEARCH, Utility::ToSearchSetting, "getEditableLayersSearchSettings");
	}

	/** Null when the layer is not one of the table's layers. */
	public static ArrayList<LayerSearchSetting> getEditableLayersSearchSettings(IMapLayer layer, String layerPath) {
		ArrayList<LayerEntry> entries = getLayerEntries(layer, layerPath);
		// Null tells that the layer has no entry, as against an empty list.
		return entries.size() == 0 ? null : SettingsOf(entries, EXT_SEARCH, Utility::ToSearchSetting, "getEditableLayersSearchSettings");
	}

	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(ILayerGroup layers, String layerPath) {
		return SettingsOf(getLayerEntries(layers, layerPath), EXT_IDENTIFY, Utility::ToIdentifySetting, "getEditableLayersIdentifySettings");
	}

	public static ArrayList<LayerIdentifySetting> getEditableLayersIdentifySettings(IMapLayer layer, String layerPath) {
		ArrayList<LayerEntry> entries = getLayerEntries(layer, layerPath);
		return entries.size() == 0 ? null : SettingsOf(entries, EXT_IDENTIFY, Utility::ToIdentifySetting, "getEditableLayersIdentifySettings");
	}

	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(ILayerGroup layers, String layerPath) {
		return SettingsOf(getLayerEntries(layers, layerPath), EXT_HYPERLINK, Utility::ToHyperlinkSetting, "getEditableLayersHyperlinkSettings");
	}

	public static ArrayList<LayerHyperlinkSetting> getEditableLayersHyperlinkSettings(IMapLayer layer, String layerPath) {
		ArrayList<LayerEntry> entries = getLayerEntries(layer, layerPath);
		return entries.size() == 0 ? null : SettingsOf(entries, EXT_HYPERLINK, Utility::ToHyperlinkSetting, "getEditableLayersHyperlinkSettings");
	}

	/**
	 * Writes back what the table settings dialog returned: per entry path, the comma-separated
	 * search fields; only the entry at searchLayerIndex (-1 for none) is searchable.
	 */
	public static void SetLayersSearchSettings(ILayerGroup layers, ArrayList<String> layerPaths, ArrayList<String> fields, int searchLayerIndex) {
		try {
			// All entries are considered and matched by path against the dialog's list; an entry
			// whose path is absent, or has no field text, keeps its settings.
			ArrayList<LayerEntry> entries = getLayerEntries(layers, null);
			for (int i = 0; i < entries.size(); i++) {
				LayerEntry entry = entries.get(i);
				// indexOf takes the first occurrence, so a repeated path uses the first row's
				// values.
				int index = layerPaths.indexOf(entry.Path);
				if (index < 0 || index >= fields.size())
					continue;
				IExtension extension = FindExtension(entry.Layer, EXT_SEARCH, entry.LayerName, true);
				extension.setProperty(PROP_SEARCHFIELDS, fields.get(index) == null ? "" : fields.get(index));
				// Only the row at searchLayerIndex turns searchable; with index 2, the entry
				// listed third is true and every other listed entry false, and -1 turns them all
				// off.
				extension.setProperty(PROP_SEARCHABLE, String.valueOf(index == searchLayerIndex));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "SetLayersSearchSettings", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	public static void SetLayersIdentifySettings(ILayerGroup layers, ArrayList<String> layerPaths, ArrayList<String> fields, boolean[] enabled) {
		try {
			ArrayList<LayerEntry> entries = getLayerEntries(layers, null);
			for (int i = 0; i < entries.size(); i++) {
				LayerEntry entry = entries.get(i);
				int index = layerPaths.indexOf(entry.Path);
				if (index < 0 || index >= fields.size())
					continue;
				IExtension extension = FindExtension(entry.Layer, EXT_IDENTIFY, entry.LayerName, true);
				extension.setProperty(PROP_IDENTIFYFIELDS, fields.get(index) == null ? "" : fields.get(index));
				// A null or short enabled array leaves the entry unidentifiable.
				extension.setProperty(PROP_IDENTIFIABLE, String.valueOf(enabled != null && index < enabled.length && enabled[index]));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "SetLayersIdentifySettings", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	public static void SetLayersHyperlinkSettings(ILayerGroup layers, ArrayList<String> layerPaths, ArrayList<LayerHyperlinkSetting> settings) {
		try {
			if (settings == null)
				return;
			ArrayList<LayerEntry> entries = getLayerEntries(layers, null);
			for (int i = 0; i < entries.size(); i++) {
				LayerEntry entry = entries.get(i);
				int index = layerPaths.indexOf(entry.Path);
				// A null row leaves that entry's hyperlink settings as they were.
				if (index < 0 || index >= settings.size() || settings.get(index) == null)
					continue;
				LayerHyperlinkSetting setting = settings.get(index);
				IExtension extension = FindExtension(entry.Layer, EXT_HYPERLINK, entry.LayerName, true);
				extension.setProperty(PROP_HYPERLINKENABLE, String.valueOf(setting.GetHyperlinkEnable()));
				extension.setProperty(PROP_HYPERLINKFIELDS, setting.GetHyperlinkField() == null ? "" : setting.GetHyperlinkField());
				// A null type is stored as NONE's value 0.
				IntentAdapter.IntentType type = setting.getFieldType() == null ? IntentAdapter.IntentType.NONE : setting.getFieldType();
				extension.setProperty(PROP_HYPERLINKTYPE, String.valueOf(type.getValue()));
			}
		} catch (Exception ex) {
			Log.WriteLog(CLASS_NAME, "SetLayersHyperlinkSettings", ex.toString(), Log.LogLevel.ERROR);
		}
	}

	//endregion
}
