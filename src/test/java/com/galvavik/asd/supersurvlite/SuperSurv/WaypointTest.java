/*
 * Exercises waypoint features end to end on a freshly written WGS 84 project, and supplies the UI
 * and GPS helpers that the track tests import. Each test starts from openProject, which wipes the
 * data root, writes the .spp and launches Main. Tests then drive the UI through tag-based view
 * lookup, popup menus and dialogs, with run and back building each activity started for result and
 * returning its result to the starter, as the platform would. Results are mostly checked by saving
 * the project and matching waypoint attributes in the .spp with stored. GPS state is static, so it
 * is reset before launch and after every test.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavik.asd.AR.CameraDialog;
import com.galvavik.asd.Dialog.IconifiedText;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserExport;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserImport;
import com.galvavik.asd.Dialog.Waypoint.DialogAddWaypoint;
import com.galvavik.asd.Dialog.Waypoint.EditWaypoint;
import com.galvavik.asd.Dialog.Waypoint.WaypointsManager;

import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.serialport.SerialPortFinder;
import melvanix.runtime.sdk.toolbar.ToolBarID;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.LocationAdapterTest;

/** Waypoints, on a project in WGS 84 whose map surface is laid out as on a device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LocationAdapterTest.LegacyGpsStatusLocationManager.class, MapTest.DeviceSurface.class })
public class WaypointTest {
	// Spatial reference written into the project file; openProject escapes its quotes as &quot;
	// because the text sits inside an XML element.
	static final String WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.017453292519943295],AUTHORITY[\"EPSG\",\"4326\"]]";
	// openProject wipes and recreates this folder, so files a test writes here last only until the
	// next openProject.
	static final File PROJECT = new File(MainRunner.DATA_ROOT, "Project");
	// Three waypoints, A, B and C, each 0.01° apart on both axes and all with Z 1, as .spp
	// elements for openProject(String).
	static final String WAYPOINTS = "<WaypointCollection>" + waypoint("A", 120.51, 24.21) + waypoint("B", 120.52, 24.22) + waypoint("C", 120.53, 24.23) + "</WaypointCollection>";

	// Attributes come in Text, X, Y, Z order, the order stored's pattern expects. Names go in as
	// they are, so they must not contain quotes or markup.
	static String waypoint(String name, double x, double y) {
		return "<MelvaNix.Engine.Mobile.Waypoint Text=\"" + name + "\" X=\"" + x + "\" Y=\"" + y + "\" Z=\"1\"/>";
	}

	static Main openProject() throws Exception {
		return openProject("");
	}

	/** Main on project Project (WGS 84, doc holding the given .spp elements), as the app last left it. */
	static Main openProject(String doc) throws Exception {
		// Clears everything under the data root first so no project, track or waypoint file from
		// an earlier test is read.
		MainRunner.clearDataRoot();
		PROJECT.mkdirs();
		// The view envelope spans 120.4–120.6 by 24.1–24.3, so every coordinate these tests use
		// starts inside the view.
		Files.write(new File(PROJECT, "Project.spp").toPath(), ("<root><doc><SRWKT>" + WGS84.replace("\"", "&quot;")
				+ "</SRWKT><ViewEnvelope>120.4,24.1,120.6,24.3</ViewEnvelope>" + doc + "</doc></root>").getBytes("UTF-8"));
		// Reset before launch so Main starts its location handling with no fix and the default
		// sources.
		freshGps();
		Main main = MainRunner.launch().get();
		((MapTest.DeviceSurface) Shadow.extract(main.getMapView())).create();
		MainRunner.idle(500);
		return main;
	}

	/** GPS state as in a new process (it is static): no fix yet, the device's GPS in use, the serial ports as built. */
	static void freshGps() {
		// With the static last location cleared, anything needing a position waits for the next
		// simulated fix.
		LocationAdapter._Location = null;
		LocationAdapter.EnableIntervalGPS(true);
		SerialPortFinder.setDriversFile("/proc/tty/drivers");
		LocationAdapter.setSerialReadDevice("/dev/ttyMT1");
	}

	@After
	public void endGps() {
		freshGps();
	}

	/** The intent the starter last started for result that names cls. */
	static Intent started(Activity starter, String cls) {
		Intent i;
		// Pops started-for-result intents until one's class name ends with cls; the intents passed
		// over are consumed and lost to later calls.
		while (!(i = shadowOf(starter).getNextStartedActivityForResult().intent).getComponent().getClassName().endsWith(cls))
			;
		return i;
	}

	/** Runs the activity the starter started, as Android does. */
	static <T extends Activity> T run(Activity starter, Class<T> cls) {
		// setup drives the activity through create, start and resume with the starter's intent, so
		// it reads its extras as on a device.
		return Robolectric.buildActivity(cls, started(starter, cls.getSimpleName())).setup().get();
	}

	/** Hands the finished activity's result back to its starter. */
	static void back(Activity starter, Activity done) {
		assertTrue(done.isFinishing());
		// receiveResult finds the original request by this intent, so the intent must name the
		// finished activity's class. The idle lets the starter act on the result.
		shadowOf(starter).receiveResult(new Intent(starter, done.getClass()), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		MainRunner.idle(500);
	}

	static View tagged(View v, int tag) {
		// Depth-first search for a visible view whose tag equals the Integer. Hidden views are
		// skipped even when tagged, and the first match in child order wins.
		if (Integer.valueOf(tag).equals(v.getTag()) && v.isShown())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tagged(((ViewGroup) v).getChildAt(i), tag);
			if (found != null)
				return found;
		}
		// Returns null when nothing visible under v carries the tag.
		return null;
	}

	static void popup(int item) {
		// Menus open as popup windows; the item is found by tag in the most recent one.
		tagged(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item).performClick();
		MainRunner.idle(100);
	}

	/** Taps a main-menu tab, then an item of the popup menu it opens. */
	static void menu(Main main, int tab, int item) {
		tagged(main.getWindow().getDecorView(), tab).performClick();
		popup(item);
	}

	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(100);
	}

	/** Picks the item of the latest choice dialog and confirms. */
	static void choose(int item) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		ok();
	}

	/** Saves the project from the options menu and returns its .spp. */
	static String spp(Main main) throws Exception {
		// Saves through the options menu item as a user would, then reads the written file as
		// UTF-8.
		shadowOf(main).clickMenuItem(R.id.menu_save_project);
		return new String(Files.readAllBytes(new File(PROJECT, "Project.spp").toPath()), "UTF-8");
	}

	/** Time of the last fix: a second apart each, as the provider reports them. */
	static long fixTime = System.currentTimeMillis();

	/** A fix from the device's GPS provider. */
	static void fix(double lon, double lat, double alt) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		l.setAltitude(alt);
		l.setAccuracy(5);
		// Pre-increment: each fix is stamped one second after the previous one, the first at the
		// start time plus 1000 ms, so times keep rising across tests in one run.
		l.setTime(fixTime += 1000);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Idles 1100 ms, a little over the fix spacing, so the app handles this fix before the
		// next fix or assertion.
		MainRunner.idle(1100);
	}

	/** The text of the latest toast (the app's toasts carry their own view). */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/** The texts shown under v, one a line. */
	static String texts(View v) {
		// Parent text comes before child text and hidden text views add nothing, so assertions use
		// contains on the joined result.
		String t = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			t += texts(((ViewGroup) v).getChildAt(i));
		return t;
	}

	/** The navigation bar's title, which a tap moves to its next line. */
	static View navigationTitle(View v) {
		// Matches on two tags: the plain tag 0, and the tag under key R.id.MapLayout equal to
		// ToolBarID.Title.
		if (Integer.valueOf(0).equals(v.getTag()) && Integer.valueOf(ToolBarID.Title).equals(v.getTag(R.id.MapLayout)) && v.isShown())
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = navigationTitle(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	static double[] stored(String spp, String name) {
		// The name goes into the pattern unescaped, so it must hold no regex characters. The four
		// attributes must be adjacent and in order, and only the first match is read.
		Matcher m = Pattern.compile("Text=\"" + name + "\" X=\"([^\"]+)\" Y=\"([^\"]+)\" Z=\"([^\"]+)\"").matcher(spp);
		assertTrue(name, m.find());
		return new double[] { Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)) };
	}

	@Test
	public void addsWaypointAtLongPressedPointInDms() throws Exception {
		Main main = openProject();
		View map = (View) main.getMapView();
		long t = SystemClock.uptimeMillis();
		// A down and an up at (200, 300) one second apart, with the looper idled between, make a
		// long press that opens the map's context popup.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		MainRunner.idle(1000);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 300, 0));
		popup(R.id.menu_context_add_waypoint);
		DialogAddWaypoint add = run(main, DialogAddWaypoint.class);
		// the dialog offers the pressed point
		PointD pressed = main.getMapView().getIDisplay().getDisplayTransformation().ToMapPoint(200, 300);
		assertEquals(pressed.X, Double.parseDouble(((EditText) add.findViewById(R.id.EditText_Lon84)).getText().toString()), 1e-9);
		assertEquals(pressed.Y, Double.parseDouble(((EditText) add.findViewById(R.id.EditText_Lat84)).getText().toString()), 1e-9);
		((EditText) add.findViewById(R.id.EditText_Name)).setText("Well");
		((EditText) add.findViewById(R.id.EditText_Lon84)).setText("120 31 30 E");
		((EditText) add.findViewById(R.id.EditText_Lat84)).setText("24 8 30.75 N");
		((EditText) add.findViewById(R.id.EditText_Z84)).setText("12.5");
		add.findViewById(R.id.Button_OK).performClick();
		back(main, add);
		// Degrees, minutes, seconds: 120 + 31/60 + 30/3600 = 120.525 and 24 + 8/60 + 30.75/3600 =
		// 24.141875. The height is kept as typed.
		assertArrayEquals(new double[] { 120.525, 24.141875, 12.5 }, stored(spp(main), "Well"), 1e-9);
	}

	@Test
	public void addsWaypointFromGpsFix() throws Exception {
		Main main = openProject();
		fix(120.5, 24.2, 30);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_add_by_gps);
		DialogAddWaypoint add = run(main, DialogAddWaypoint.class);
		((EditText) add.findViewById(R.id.EditText_Name)).setText("Gate");
		add.findViewById(R.id.Button_OK).performClick();
		back(main, add);
		// The dialog is prefilled from the last fix, including its altitude of 30.
		assertArrayEquals(new double[] { 120.5, 24.2, 30 }, stored(spp(main), "Gate"), 1e-9);
	}

	@Test
	public void newWaypointNeedsAFreeName() throws Exception {
		Main main = openProject(WAYPOINTS);
		fix(120.5, 24.2, 30);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_add_by_gps);
		DialogAddWaypoint add = run(main, DialogAddWaypoint.class);
		add.findViewById(R.id.Button_OK).performClick();
		assertEquals(main.getString(R.string.message_waypoint_need_name), toast());
		((EditText) add.findViewById(R.id.EditText_Name)).setText("b ");
		add.findViewById(R.id.Button_OK).performClick();
		assertEquals(main.getString(R.string.title_exist_waypoint_with_name, "b"), toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void managesWaypoints() throws Exception {
		Main main = openProject(WAYPOINTS);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_manager);
		WaypointsManager manager = run(main, WaypointsManager.class);
		ListView list = (ListView) manager.findViewById(R.id.WaypointsView);
		// Row 0 is A. After it is renamed A1, row 1 is still B, which is the row removed.
		shadowOf(list).performItemClick(0);
		manager.findViewById(R.id.Button_Edit).performClick();
		EditWaypoint edit = run(manager, EditWaypoint.class);
		((EditText) edit.findViewById(R.id.EditText_Name)).setText("A1");
		((EditText) edit.findViewById(R.id.EditText_Lon84)).setText("120.55");
		edit.findViewById(R.id.Button_OK).performClick();
		back(manager, edit);
		shadowOf(list).performItemClick(1);
		manager.findViewById(R.id.Button_Remove).performClick();
		ok();
		((CheckBox) manager.findViewById(R.id.CheckBox_DisplayWaypoints)).setChecked(false);
		manager.onBackPressed();
		ok();
		back(main, manager);
		String spp = spp(main);
		// Only the longitude was edited, so A1 keeps A's latitude of 24.21 and Z of 1.
		assertArrayEquals(new double[] { 120.55, 24.21, 1 }, stored(spp, "A1"), 1e-9);
		assertFalse(spp.contains("Text=\"B\""));
		assertTrue(spp.contains("Text=\"C\""));
		// hidden waypoints cannot be gone to
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_position);
		assertEquals(main.getString(R.string.message_waypoint_invisible), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.getLatestDialog().dismiss();
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_manager);
		manager = run(main, WaypointsManager.class);
		manager.findViewById(R.id.Button_RemoveAll).performClick();
		ok();
		manager.onBackPressed();
		ok();
		back(main, manager);
		assertFalse(spp(main).contains("Text="));
	}

	@Test
	public void editedWaypointTakesDegreesMinutesSeconds() throws Exception {
		Main main = openProject(WAYPOINTS);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_manager);
		WaypointsManager manager = run(main, WaypointsManager.class);
		shadowOf((ListView) manager.findViewById(R.id.WaypointsView)).performItemClick(0);
		manager.findViewById(R.id.Button_Edit).performClick();
		EditWaypoint edit = run(manager, EditWaypoint.class);
		((EditText) edit.findViewById(R.id.EditText_Lon84)).setText("120 33 18 E");
		((EditText) edit.findViewById(R.id.EditText_Lat84)).setText("24 12 36 S");
		edit.findViewById(R.id.Button_OK).performClick();
		back(manager, edit);
		manager.onBackPressed();
		ok();
		back(main, manager);
		// 120 + 33/60 + 18/3600 = 120.555. S makes the latitude negative: −(24 + 12/60 + 36/3600)
		// = −24.21.
		assertArrayEquals(new double[] { 120.555, -24.21, 1 }, stored(spp(main), "A"), 1e-9);
	}

	/** Taps the list row whose text is text. */
	static void row(Activity a, String text) {
		// The file browsers and the spatial reference picker all list IconifiedText rows in a view
		// with this id.
		ListView list = (ListView) a.findViewById(R.id.FileBrowserView);
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(((IconifiedText) list.getItemAtPosition(i)).getText())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		fail(text);
	}

	static void importFile(WaypointsManager manager, String name) {
		manager.findViewById(R.id.Button_ImportWaypoint).performClick();
		FileBrowserImport browser = run(manager, FileBrowserImport.class);
		row(browser, name);
		browser.findViewById(R.id.Button_OK).performClick();
		back(manager, browser);
	}

	@Test
	public void importsAndExportsWaypoints() throws Exception {
		Main main = openProject(WAYPOINTS);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_manager);
		WaypointsManager manager = run(main, WaypointsManager.class);
		// The index into types is used as the file-type spinner position, so this order must
		// follow the spinner's.
		String[] types = { ".kml", ".txt", ".csv", ".shp", ".geo" };
		for (int i = 0; i < types.length; i++) {
			manager.findViewById(R.id.Button_ExportWaypoint).performClick();
			FileBrowserExport browser = run(manager, FileBrowserExport.class);
			((Spinner) browser.findViewById(R.id.SpinnerFileType)).setSelection(i);
			((EditText) browser.findViewById(R.id.EditText_FileName)).setText("wp");
			browser.findViewById(R.id.Button_OK).performClick();
			back(manager, browser);
			assertTrue(new File(PROJECT, "Waypoints/wp" + types[i]).exists());
		}
		assertTrue(new String(Files.readAllBytes(new File(PROJECT, "Waypoints/wp.kml").toPath())).contains("<kml xmlns=\"http://earth.google.com/kml/2.1\">"));
		ListView list = (ListView) manager.findViewById(R.id.WaypointsView);
		for (String type : types) {
			manager.findViewById(R.id.Button_RemoveAll).performClick();
			ok();
			importFile(manager, "wp" + type);
			// The list is emptied first, so exactly the three exported waypoints must come back
			// from every format; the type is the failure message.
			assertEquals(type, 3, list.getCount());
		}
		// a file in TWD97 / TM2 metres: the user names its spatial reference
		Files.write(new File(PROJECT, "Waypoints/tm2.csv").toPath(), "T1,250000,2675000,5\r\n".getBytes());
		importFile(manager, "tm2.csv");
		// Importing this file starts the spatial reference picker, walked down by row text.
		SelectSpatialReference sr = run(manager, SelectSpatialReference.class);
		row(sr, "Projected Coordinate Systems");
		row(sr, "Taiwan");
		row(sr, "TWD97 / TM2 zone 121");
		sr.findViewById(R.id.Button_OK).performClick();
		back(manager, sr);
		manager.onBackPressed();
		ok();
		back(main, manager);
		String spp = spp(main);
		// C has gone through every export and import and still keeps its coordinates to 1e-9.
		assertArrayEquals(new double[] { 120.53, 24.23, 1 }, stored(spp, "C"), 1e-9);
		assertArrayEquals(new double[] { 121, 24.180381, 5 }, stored(spp, "T1"), 1e-6);
	}

	@Test
	public void goesToWaypoint() throws Exception {
		Main main = openProject(WAYPOINTS);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_position);
		// In this list item 2 is C, and the map centres on it.
		choose(2);
		assertEquals(120.53, main.getMapView().getIDisplay().getDisplayTransformation().getCenterX(), 1e-9);
		assertEquals(24.23, main.getMapView().getIDisplay().getDisplayTransformation().getCenterY(), 1e-9);
	}

	@Test
	public void guidesToWaypointAsThePositionMoves() throws Exception {
		Main main = openProject(WAYPOINTS);
		fix(120.5, 24.2, 30);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_guide);
		choose(2);
		// Item 2 of the guide list is B, 0.02° east and north of the fix. That is 0.02 × 111.32 km
		// × cos 24.2° ≈ 2.03 km east and 2.23 km north, about 3.01 km.
		assertTrue(texts(main.getWindow().getDecorView()).contains("B : 3.01 km"));
		// a tap on the title shows the direction; both lines follow the moving position
		navigationTitle(main.getWindow().getDecorView()).performClick();
		assertTrue(texts(main.getWindow().getDecorView()).contains("Direction: 45° (ahead right)"));
		fix(120.53, 24.2, 30);
		// The expected directions match atan2 of the plain degree differences. East 0.02 and north
		// 0.02 give 45°; after the move, east −0.01 and north 0.02 give −26.6°, shown as 333°.
		assertTrue(texts(main.getWindow().getDecorView()).contains("Direction: 333° (ahead left)"));
		navigationTitle(main.getWindow().getDecorView()).performClick();
		// The second tap goes back to distance, now √(1.02² + 2.23²) ≈ 2.45 km.
		assertTrue(texts(main.getWindow().getDecorView()).contains("B : 2.45 km"));
	}

	// Native graphics mode makes the overlay's bitmap hold real drawn pixels, which the yellow
	// count needs.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void arViewShowsWaypointsAhead() throws Exception {
		// N1 lies 0.005° due north of the fix, about 0.56 km.
		Main main = openProject("<WaypointCollection>" + waypoint("N1", 120.5, 24.205) + "</WaypointCollection>");
		fix(120.5, 24.2, 30);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before the AR activity starts so it can register for it. The event's
		// first value, an azimuth of 5°, faces the view nearly north toward N1.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		menu(main, R.id.menu_waypoint, R.id.menu_waypoint_ar);
		CameraDialog ar = run(main, CameraDialog.class);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 5, 0, 0 }).build());
		// the overlay draws its radar and cards into its own bitmap before posting it
		View overlay = ((ViewGroup) ar.findViewById(R.id.CameraLayout)).getChildAt(0);
		java.lang.reflect.Field f = overlay.getClass().getDeclaredField("bmp");
		f.setAccessible(true);
		Bitmap radar = (Bitmap) f.get(overlay);
		int yellow = 0;
		for (int x = 0; x < radar.getWidth(); x++)
			for (int y = 0; y < radar.getHeight(); y++)
				if ((radar.getPixel(x, y) & 0xFFFFFF) == 0xFFFF00)
					yellow++;
		assertTrue(yellow > 0);
		ar.onBackPressed();
		assertTrue(ar.isFinishing());
	}
}
