/*
 * Builds the on-disk project that SearchTest opens and supplies the helpers it drives Main with.
 * write() writes the .spp, .prj and hand-assembled .shp, .shx and .dbf bytes for two polygon
 * records; launch() starts Main on it and creates the map surface. tap, click, awaitDialog and tip
 * then act on or read the running activity, each idling Main's looper so posted work finishes.
 * map() and surface() give the SGMapView and its DeviceSurface shadow that the other helpers
 * share.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;

/**
 * The project "Project" (the one res/raw/config.xml opens) in TWD97 / TM2 with the polygon layer
 * Layer/Parcel.shp: two 100 m squares, North (250000..250100) and South (250200..250300), both
 * from y 2700000 to 2700100. Fields HA (double), NAME, DATE, TIME, LINK.
 */
final class SurveyData {
	/**
	 * Transverse Mercator with false easting 250000 and central meridian 121, so x 250000 lies on
	 * that meridian; written into the .spp with quotes XML-escaped and as Parcel.prj.
	 */
	static final String WKT = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",250000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",121.0],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
	static final File PROJECT = new File(MainRunner.DATA_ROOT, "Project");
	/**
	 * One row per square in .dbf field order HA, NAME, DATE, TIME, LINK; each value must fit its
	 * field length, since the padding format widens short values but never cuts long ones.
	 */
	static final String[][] RECORDS = { { "1.0", "North Field", "2024/05/01", "09:30", "https://parcels.example/north" },
			{ "1.0", "South Field", "2024/06/15", "14:00", "https://parcels.example/south" } };

	private SurveyData() {
	}

	/** Clears the data root and writes the project; extra is more SPP content (e.g. a unit system). */
	static void write(String extra) throws Exception {
		MainRunner.clearDataRoot();
		File layer = new File(PROJECT, "Layer");
		layer.mkdirs();
		write(new File(PROJECT, "Project.spp"), "<root><doc><SRWKT>" + WKT.replace("\"", "&quot;")
				+ "</SRWKT><ViewEnvelope>249900,2699800,250400,2700300</ViewEnvelope>" + extra + "</doc></root>");
		write(new File(layer, "Parcel.prj"), WKT);
		// Each shape record is an 8-byte header plus 128 bytes of content (4 type, 32 box, 4 part
		// count, 4 point count, 4 part start, 5 points of 16), 136 in all; each .shx entry is 8
		// bytes; both follow a 100-byte header.
		ByteBuffer shp = header(100 + 2 * 136, 250000, 250300), shx = header(100 + 2 * 8, 250000, 250300);
		for (int i = 0; i < 2; i++) {
			double x0 = 250000 + 200 * i;
			// Byte order is sticky on a ByteBuffer, so each record resets it to big-endian; the
			// .shx offset is the record start in 16-bit words, 50 for the first and (100 + 136) /
			// 2 = 118 for the second, and 64 words are the 128 content bytes.
			shx.order(ByteOrder.BIG_ENDIAN).putInt(shp.position() / 2).putInt(64);
			shp.order(ByteOrder.BIG_ENDIAN).putInt(i + 1).putInt(64).order(ByteOrder.LITTLE_ENDIAN).putInt(5)
					.putDouble(x0).putDouble(2700000).putDouble(x0 + 100).putDouble(2700100).putInt(1).putInt(5).putInt(0);
			// Five points close the ring on its start; for i = 1 the square spans 250200..250300.
			double[] ring = { x0, 2700000, x0, 2700100, x0 + 100, 2700100, x0 + 100, 2700000, x0, 2700000 };
			for (double d : ring)
				shp.putDouble(d);
		}
		write(new File(layer, "Parcel.shp"), shp.array());
		write(new File(layer, "Parcel.shx"), shx.array());
		String[] names = { "HA", "NAME", "DATE", "TIME", "LINK" };
		int[] lengths = { 8, 20, 10, 5, 40 };
		// 32-byte header, 32 bytes per field descriptor, the header terminator, two 84-byte
		// records and the end marker: 362 bytes.
		ByteBuffer dbf = ByteBuffer.allocate(32 + 32 * 5 + 1 + 2 * 84 + 1).order(ByteOrder.LITTLE_ENDIAN);
		// 193 = 32 + 5 * 32 + 1 is the header length and 84 = 1 + 8 + 20 + 10 + 5 + 40 the record
		// length, the leading byte being each record's deletion flag.
		dbf.put((byte) 3).put((byte) 124).put((byte) 6).put((byte) 1).putInt(2).putShort((short) 193).putShort((short) 84).position(32);
		for (int f = 0; f < 5; f++) {
			// Each descriptor is 32 bytes: 11-byte name, type, 4 unused, length, decimal count and
			// 14 more; HA is the numeric field with 2 decimals, the rest are character fields.
			dbf.put(name11(names[f])).put((byte) (f == 0 ? 'F' : 'C')).putInt(0).put((byte) lengths[f]).put((byte) (f == 0 ? 2 : 0)).put(new byte[14]);
		}
		dbf.put((byte) 0x0D);
		for (String[] record : RECORDS) {
			// A blank flag marks the record as not deleted; values follow left-aligned and
			// blank-padded.
			dbf.put((byte) ' ');
			for (int f = 0; f < 5; f++)
				dbf.put(String.format("%-" + lengths[f] + "s", record[f]).getBytes(StandardCharsets.US_ASCII));
		}
		dbf.put((byte) 0x1A);
		write(new File(layer, "Parcel.dbf"), dbf.array());
	}

	/**
	 * The name must be at most 11 ASCII characters or the copy throws; unused bytes stay zero.
	 */
	private static byte[] name11(String name) {
		byte[] b = new byte[11];
		System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, b, 0, name.length());
		return b;
	}

	/**
	 * Writes the shared header: file length in 16-bit words at offset 24, then little-endian
	 * fields and the box both squares fit in, leaving the position at 100 for the records.
	 */
	private static ByteBuffer header(int bytes, double minX, double maxX) {
		ByteBuffer b = ByteBuffer.allocate(bytes).order(ByteOrder.BIG_ENDIAN);
		b.putInt(9994).position(24);
		b.putInt(bytes / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
		b.putDouble(minX).putDouble(2700000).putDouble(maxX).putDouble(2700100).position(100);
		return b;
	}

	/**
	 * A String goes out as UTF-8; any other content must be a byte[].
	 */
	private static void write(File file, Object content) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
		out.close();
	}

	static SGMapView map(Main main) {
		return (SGMapView) main.getMapView();
	}

	/** Launches Main on the project; its map surface is made as on a device (MapTest.DeviceSurface). */
	static Main launch() {
		Main main = MainRunner.launch().get();
		// The surface must exist before the map can draw or convert taps; the idle lets the first
		// draw run.
		surface(main).create();
		MainRunner.idle(300);
		return main;
	}

	static MapTest.DeviceSurface surface(Main main) {
		return org.robolectric.shadow.api.Shadow.extract(map(main));
	}

	/** A finger tap on the map at map coordinates x, y; the map reports it 600 ms later. */
	static void tap(Main main, double x, double y) {
		SGMapView map = map(main);
		// Uses the current display transformation, so a pan or zoom made earlier is taken into
		// account.
		Point p = map.getIDisplay().getDisplayTransformation().FromMapPoint(new PointD(x, y));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) p.getX(), (float) p.getY(), 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, (float) p.getX(), (float) p.getY(), 0));
		MainRunner.idle(700);
	}

	/** Clicks the main menu item id, or the shown toolbar button titled title that carries id as its tag. */
	static void click(Main main, int id, String... title) {
		item(main, id, title).performClick();
		MainRunner.idle(300);
	}

	static View item(Main main, int id, String... title) {
		return find(main.getWindow().getDecorView(), id, title);
	}

	private static View find(View v, int id, String[] title) {
		// A match must be shown, tagged with the Integer id and, when a title is given, hold
		// exactly that one line of text; the search is depth-first, returns the first match in
		// child order, or null.
		if (v.isShown() && Integer.valueOf(id).equals(v.getTag()) && (title.length == 0 || texts(v).equals(title[0] + "\n")))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id, title);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Runs the main looper until a dialog other than before shows (the jobs run in their own threads). */
	static android.app.Dialog awaitDialog(android.app.Dialog before) throws InterruptedException {
		// At most 100 rounds of a 100 ms idle and a 50 ms sleep; before is compared by identity,
		// progress dialogs are passed over so a busy indicator does not count, and null means
		// timeout.
		for (int i = 0; i < 100; i++) {
			MainRunner.idle(100);
			android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			if (d != before && d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog)) {
				MainRunner.idle(200); // laid out
				return d;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** The lines the map tip shows, or null when it shows none. */
	static String tip(Main main) throws Exception {
		// Reads Main's private _Tip and the tip's _Text by reflection; the lines count only while
		// the tip is visible.
		java.lang.reflect.Field f = Main.class.getDeclaredField("_Tip");
		f.setAccessible(true);
		com.galvavik.asd.Utility.Tip tip = (com.galvavik.asd.Utility.Tip) f.get(main);
		f = tip.getClass().getDeclaredField("_Text");
		f.setAccessible(true);
		return tip.isVisible() ? String.join("\n", (java.util.List<String>) f.get(tip)) : null;
	}

	/**
	 * Depth-first: every TextView, buttons and edit boxes included, adds its text and a newline,
	 * so a single label yields that label plus a newline, which find() compares against.
	 */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.widget.TextView)
			sb.append(((android.widget.TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
