/*
 * Exercises surveying and feature editing in Main from the user's side and checks the outcome in
 * the shapefiles on disk. launch() rebuilds a project with Point, Line and Polygon layers through
 * the SDK's writers and starts Main. The helpers press toolbar items, tap or drag on the map,
 * answer dialogs and build the activities Main starts from their intents, handing results back
 * with back(). GPS tests run gps(), which points the app at a local NMEA feed that stopFeed()
 * shuts after each test, and layers are re-read with read() so assertions see what the app wrote.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.dialog;
import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.write;
import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.byTag;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.Dialog.Setting.SettingFunction;

import melvanix.runtime.sdk.activity.AdvancedAttributeEditingDialog;
import melvanix.runtime.sdk.advancedAttributeEditing.*;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.definition.*;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import stubs.servers.NmeaTcpFeed;

/** Survey and feature editing, driven from Main as a user does; results read back from the layer files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LocationAdapterTest.LegacyGpsStatusLocationManager.class, MapTest.DeviceSurface.class })
public class SurveyTest {
	// Same projection as SurveyData's: false easting 250000 on central meridian 121, which is why
	// the GPS tests expect x 250000 for a receiver on that meridian.
	static final String WKT = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",250000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",121.0],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
	static final File LAYERS = new File(MainRunner.DATA_ROOT, "Project/Layer");
	// Set only by gps(); the @After method stops it so its server does not outlive the test.
	NmeaTcpFeed feed;

	@After
	public void stopFeed() throws Exception {
		if (feed != null)
			feed.stop();
	}

	/**
	 * The project res/raw/config.xml opens: a point layer with every attribute kind, a line layer
	 * with the road "Main St" and a polygon layer with the squares "North" and "South", made with
	 * the SDK's own shapefile and .cmf writers.
	 */
	static Main launch() throws Exception {
		MainRunner.clearDataRoot();
		// a new process holds no fix of an earlier test
		melvanix.runtime.sdk.utility.LocationAdapter._Location = null;
		LAYERS.mkdirs();
		// The 200 m view, 249900..250100 by 2699900..2700100, holds every layer's features, so
		// taps at their coordinates land on screen.
		write(new File(LAYERS.getParentFile(), "Project.spp"), "<root><doc><SRWKT>" + WKT.replace("\"", "&quot;")
				+ "</SRWKT><ViewEnvelope>249900,2699900,250100,2700100</ViewEnvelope></doc></root>");
		// Point gets one field of every attribute kind; its field order gives the form indices
		// used in editAttributesInTheForm.
		layer("Point", ShapeType.Shape_Point, "X", "Y", "KIND", "PLACE", "COUNT", "LENGTH", "AREA", "PHOTO", "VIDEO");
		ShapeFile lines = layer("Line", ShapeType.Shape_Polyline, "LENGTH");
		// Main St is Line record 0 and North and South are Polygon records 0 and 1, so collected
		// features become records 1 and 2 with those IDs.
		lines.addFeature(feature(lines, "LINESTRING (250000 2700080, 250100 2700080)", "Main St"));
		ShapeFile polygons = layer("Polygon", ShapeType.Shape_Polygon, "AREA");
		polygons.addFeature(feature(polygons, "POLYGON ((250000 2700000, 250000 2700040, 250040 2700040, 250040 2700000, 250000 2700000))", "North"));
		polygons.addFeature(feature(polygons, "POLYGON ((250060 2700000, 250060 2700040, 250100 2700040, 250100 2700000, 250060 2700000))", "South"));
		return MainRunner.launch().get();
	}

	// Creates an empty shapefile with ID, NAME, DATE, TIME and the given own fields, writes the
	// .cmf giving each field its attribute kind and a .prj, then reopens it; kinds is built in
	// field order, so kind i belongs to field i.
	static ShapeFile layer(String name, ShapeType type, String... own) throws Exception {
		List<IField> fields = new ArrayList<IField>();
		List<AdvancedAttribute> kinds = new ArrayList<AdvancedAttribute>();
		String[] names = new String[4 + own.length];
		System.arraycopy(new String[] { "ID", "NAME", "DATE", "TIME" }, 0, names, 0, 4);
		System.arraycopy(own, 0, names, 4, own.length);
		for (String n : names) {
			// The pattern must match the whole name; matches become doubles of width 19 with 11
			// decimals, except ID, an integer with none, and all others text of width 254.
			boolean number = n.matches("ID|X|Y|COUNT|LENGTH|AREA");
			Field f = new Field(n, n.equals("ID") ? SGOFT.SGO_FT_Integer : number ? SGOFT.SGO_FT_Double : SGOFT.SGO_FT_BSTR, number ? 19 : 254, number && !n.equals("ID") ? 11 : 0);
			fields.add(f);
			// Checked in order, so DATE, TIME, the GPS X and Y, LENGTH and AREA get their own
			// kinds before the generic numeric case that COUNT falls into, and NAME ends as
			// 40-character text.
			kinds.add(n.equals("DATE") ? new DateAttribute(f, n) : n.equals("TIME") ? new TimeAttribute(f, n) : n.equals("X") || n.equals("Y") ? new GPSAttribute(f, n, n.equals("X"), n.equals("Y"), false)
					: n.equals("KIND") ? new MenuAttribute(f, n) : n.equals("PLACE") ? places() : n.equals("LENGTH") ? new LengthAttribute(f, n)
					: n.equals("AREA") ? new AreaAttribute(f, n) : n.equals("PHOTO") ? new PhotoAttribute(f, n) : n.equals("VIDEO") ? new VideoAttribute(f, n)
					: number ? new NumericAttribute(f, n) : new TextAttribute(f, n, 40));
		}
		String shp = new File(LAYERS, name + ".shp").getPath();
		// The helper reports failure by returning false; asserting stops the test here rather than
		// later on a missing file.
		assertTrue(Utility.CreateShapeFile(shp, type, fields.toArray(new IField[0]), "UTF-8"));
		AdvancedAttributeAdapter.SaveAdvancedAttributes(kinds, shp.replace(".shp", ".cmf"));
		write(new File(LAYERS, name + ".prj"), WKT);
		return read(name);
	}

	/** An auto-complete attribute offering "Park" and "School", as a .cmf holds it. */
	static AdvancedAttribute places() {
		AutoCompleteTextAttribute a = new AutoCompleteTextAttribute();
		// PLACE loads its two items from XML as a .cmf holds them, neither a default.
		org.w3c.dom.Document d = melvanix.runtime.sdk.utility.XML.getDocumentFromString(
				"<a FieldName='PLACE' AttributeName='PLACE' Comment=''><Item Value='Park' Default='False'/><Item Value='School' Default='False'/></a>");
		a.LoadXML(d, d.getDocumentElement());
		return a;
	}

	// Fills only ID, set to the current record count so it equals the record's index once added,
	// and NAME; other values stay as createEmptyFeature left them.
	static IFeature feature(ShapeFile file, String wkt, String name) {
		IFeature f = file.createEmptyFeature();
		f.setGeometry(GeometryWktReader.Parse(wkt));
		Object[] values = f.getValues();
		values[0] = file.getRecordCount();
		values[1] = name;
		return f;
	}

	// Opens the file anew on every call, so it reflects what the app has written since.
	static ShapeFile read(String name) throws Exception {
		return new ShapeFile(new File(LAYERS, name + ".shp").getPath());
	}

	// Looks the field up by name in the feature's field list; null when the layer has no such
	// field.
	static Object value(ShapeFile file, int record, String field) {
		IFeature f = file.getFeature(record);
		for (int i = 0; i < f.getFields().size(); i++)
			if (f.getFields().get(i).getName().equals(field))
				return f.getValues()[i];
		return null;
	}

	static String wkt(ShapeFile file, int record) {
		return ((IWks) file.getGeometry(record)).ExportToWKT();
	}

	// getDeclaredField sees only the object's own class, not fields inherited from a superclass.
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// Main's toolbars are private fields, so they are read by reflection.
	static CollectorBar collector(Main main) throws Exception {
		return (CollectorBar) field(main, "_CollectorBar");
	}

	static EditorBar editor(Main main) throws Exception {
		return (EditorBar) field(main, "_EditorBar");
	}

	// Clicks the item's container view, where its click handling sits, then idles.
	static void click(ToolBarItem item) {
		item.getContainer().performClick();
		MainRunner.idle(300);
	}

	/** Shows the EditorBar (a short press on the CollectorBar header) and presses one of its items. */
	static void editorItem(Main main, ToolBarItem item) throws Exception {
		if (!editor(main).isVisible())
			click(collector(main).getHeaderItem());
		click(item);
	}

	/** The latest dialog's positive button. */
	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(300);
	}

	/** Picks the list item with this text in the latest dialog, then OK. */
	static void choose(String item) {
		// Clicks every item whose text equals the given one; OK is pressed even when none matched.
		ListView list = dialog().getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(String.valueOf(list.getItemAtPosition(i))))
				shadowOf(dialog()).clickOnItem(i);
		ok();
	}

	/** Survey menu, Choose layer to edit; a running edit job is finished first with its confirm. */
	static void editLayer(Main main, String name) {
		// The survey menu opens a popup, whose content view is searched by tag for the
		// select-edit-layer item.
		byTag(main.getWindow().getDecorView(), R.id.menu_survey).performClick();
		byTag(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.menu_select_edit_layer).performClick();
		MainRunner.idle(300);
		// A dialog without a list here is the confirm for the running edit job; after OK the layer
		// list is expected to follow.
		if (dialog().getListView() == null)
			ok();
		choose(name);
	}

	/** A finger tap on the map at map coordinates x, y. */
	static void tap(Main main, double x, double y) {
		SGMapView map = (SGMapView) main.getMapView();
		Point p = map.getIDisplay().getDisplayTransformation().FromMapPoint(new PointD(x, y));
		long t = SystemClock.uptimeMillis();
		// Screen pixels come from the current display transformation; the 700 ms idle gives the
		// map time to report the tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.getX(), p.getY(), 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.getX(), p.getY(), 0));
		MainRunner.idle(700);
	}

	/** The next activity of this type the caller started, or null; others it started (What's New) are passed over. */
	static Intent started(Activity caller, Class<? extends Activity> type) {
		// Drains the queue of started-for-result intents, so non-matching ones are gone for later
		// calls as well; null once the queue runs out.
		for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null;)
			if (type.getName().equals(r.intent.getComponent().getClassName()))
				return r.intent;
		return null;
	}

	/** Runs the activity the caller started, built from its intent as Android does. */
	static Activity run(Activity caller, Class<? extends Activity> type) {
		return Robolectric.buildActivity(type, started(caller, type)).setup().get();
	}

	static void back(Activity caller, Activity started) {
		// An activity built apart from its caller does not return its result by itself; this
		// passes the started intent, result code and data to the caller and idles so the caller
		// applies them.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		MainRunner.idle(300);
	}

	/** Points the app's GPS at the feed: Settings, Use GPS, TCP connection with the feed's address. */
	void gps(Main main, double lat, double lon, double speed) throws Exception {
		feed = new NmeaTcpFeed(lat, lon, 100, speed, 0, 200);
		// Port 0 lets the feed pick a free port, which start returns.
		int port = feed.start("127.0.0.1", 0);
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		Activity settings = run(main, DialogSettings.class);
		ListView list = (ListView) field(settings, "listView");
		// Each settings row is a map whose function entry names its setting; only the Use GPS row
		// is clicked.
		for (int i = 0; i < list.getCount(); i++)
			if (Integer.valueOf(SettingFunction.UseGPS).equals(((java.util.Map<?, ?>) list.getItemAtPosition(i)).get("function")))
				list.performItemClick(null, i, i);
		Activity gps = run(settings, DialogGPSSettings.class);
		((Spinner) gps.findViewById(R.id.show_use_gps)).setSelection(2);
		MainRunner.idle(100);
		android.app.Dialog tcp = ShadowDialog.getLatestDialog();
		((EditText) tcp.findViewById(R.id.EditText_serverIP)).setText("127.0.0.1");
		((EditText) tcp.findViewById(R.id.EditText_ServerPort)).setText(String.valueOf(port));
		tcp.findViewById(R.id.Button_OK).performClick();
		// Closing goes innermost first: the GPS screen confirms and hands its result to settings,
		// then settings confirms and hands its result to Main.
		gps.onBackPressed();
		ok();
		back(settings, gps);
		settings.onBackPressed();
		ok();
		back(main, settings);
		// Done once the app's fix lies within 0.001 degrees of the feed's latitude, about 110 m.
		waitFor(() -> main.getLocationAdapter().getLocation() != null && Math.abs(main.getLocationAdapter().getLocation().getLatitude() - lat) < 1e-3);
	}

	// Polls for up to 20 s, idling the looper and sleeping 20 ms each round so the app's threads
	// and handlers progress; the final call decides, so a condition true at the deadline still
	// passes and a false one fails as an assertion.
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			MainRunner.idle(100);
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/** EditorBar Set opens the survey settings; the changes go back to Main with Yes. */
	static Activity surveySettings(Main main) throws Exception {
		// Set sits on the EditorBar, so editorItem shows that bar first.
		editorItem(main, editor(main).getSetItem());
		return run(main, DialogSurveySettings.class);
	}

	static void saveSettings(Main main, Activity settings) {
		// Back asks whether to keep the changes, ok() answers yes, and back() hands the result to
		// Main.
		settings.onBackPressed();
		ok();
		back(main, settings);
	}

	@Test
	public void collectPointLineAndPolygonByTapping() throws Exception {
		Main main = launch();
		editLayer(main, "Point");
		assertTrue(collector(main).isVisible());
		// On a point layer one tap collects the feature at once and opens its attribute form.
		tap(main, 250010, 2700020);
		// the attribute form opens after each collected feature; leave it
		Activity form = run(main, AdvancedAttributeEditingDialog.class);
		// Cancelled, yet the assertions below find DATE, TIME, X and Y filled.
		form.findViewById(R.id.Button_Cancel).performClick();
		back(main, form);
		editLayer(main, "Line");
		tap(main, 250000, 2700000);
		tap(main, 250030, 2700040);
		click(collector(main).getOKItem());
		editLayer(main, "Polygon");
		tap(main, 250000, 2700050);
		tap(main, 250030, 2700090);
		// too few points: OK keeps the job open and writes nothing
		click(collector(main).getOKItem());
		// Still only North and South, and both tapped vertices stay in the open job.
		assertEquals(2, read("Polygon").getRecordCount());
		assertEquals(2, collector(main).getPointsCount());
		// The third vertex completes the triangle OK now writes as record 2.
		tap(main, 250060, 2700050);
		click(collector(main).getOKItem());

		ShapeFile points = read("Point");
		assertEquals(1, points.getRecordCount());
		assertEquals("POINT(250010.0 2700020.0)", wkt(points, 0));
		assertEquals(0, value(points, 0, "ID"));
		assertEquals(250010.0, (Double) value(points, 0, "X"), 1e-6);
		assertEquals(2700020.0, (Double) value(points, 0, "Y"), 1e-6);
		// Today's date in the app's slash form.
		assertEquals(Utility.getDate("/"), value(points, 0, "DATE"));
		assertTrue(String.valueOf(value(points, 0, "TIME")).matches("\\d\\d:\\d\\d:\\d\\d"));
		ShapeFile lines = read("Line");
		// Record 1, after Main St; its length is the hypotenuse of 30 and 40, 50 m.
		assertEquals("LINESTRING (250000.0 2700000.0,250030.0 2700040.0)", wkt(lines, 1));
		assertEquals(1, value(lines, 1, "ID"));
		// the code's surface length of the 50 m line
		assertEquals(50, (Double) value(lines, 1, "LENGTH"), 0.5);
		ShapeFile polygons = read("Polygon");
		// The ring closes on its first vertex; base 60 m times height 40 m over two is the 1200 m²
		// compared below.
		assertEquals("POLYGON ((250000.0 2700050.0,250030.0 2700090.0,250060.0 2700050.0,250000.0 2700050.0))", wkt(polygons, 2));
		assertEquals(2, value(polygons, 2, "ID"));
		// the code's area of the 1200 m² triangle: degrees scaled by a degree of longitude's length
		assertEquals(1098, (Double) value(polygons, 2, "AREA"), 1);
	}

	@Test
	public void undoAndRedoVertices() throws Exception {
		Main main = launch();
		editLayer(main, "Line");
		tap(main, 250000, 2700000);
		tap(main, 250030, 2700040);
		// Three vertices; two undos leave one and a redo brings back the second, so the line has
		// two.
		tap(main, 250060, 2700000);
		click(collector(main).getUndoItem());
		click(collector(main).getUndoItem());
		click(collector(main).getRedoItem());
		click(collector(main).getOKItem());
		assertEquals("LINESTRING (250000.0 2700000.0,250030.0 2700040.0)", wkt(read("Line"), 1));
	}

	/** Touches an attribute's box as a finger does, which opens its chooser. */
	static void touch(View v) {
		// Sends only an ACTION_UP at view point 1,1, with no down before it.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		MainRunner.idle(100);
	}

	/** The device's media store as the gallery's picks and the recorder's clips name it: every item is the clip. */
	public static class Gallery extends android.content.ContentProvider {
		static final String CLIP = "/sdcard/DCIM/clip.mp4";

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// A single-value row, so callers must ask for one column; the uri and filter are not
			// looked at.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
			cursor.addRow(new Object[] { CLIP });
			return cursor;
		}

		public String getType(android.net.Uri uri) {
			return "video/mp4";
		}

		public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens CLIP read-only; the file must exist, which
			// recordedVideoIsFoundWhereTheRecorderKeptIt ensures.
			return android.os.ParcelFileDescriptor.open(new File(CLIP), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Writes are not supported and change nothing.
			return null;
		}

		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void editAttributesInTheForm() throws Exception {
		Main main = launch();
		editLayer(main, "Point");
		tap(main, 250010, 2700020);
		Activity form = run(main, AdvancedAttributeEditingDialog.class);
		// The form's list is taken in field order: 1 NAME, 6 KIND, 7 PLACE, 8 COUNT, 11 PHOTO, 12
		// VIDEO.
		@SuppressWarnings("unchecked")
		List<AdvancedAttribute> kinds = (List<AdvancedAttribute>) field(form, "_AdvancedAttributes");
		((EditText) kinds.get(1)._EditView).setText("Well 7");
		((Spinner) kinds.get(6)._EditView).setSelection(2);
		((Spinner) kinds.get(7)._EditView).setSelection(1);
		((EditText) kinds.get(8)._EditView).setText("12.5");
		// the camera writes its picture where it was asked to
		touch(kinds.get(11)._EditView);
		// Item 1 of the photo chooser starts the camera, whose intent names the output file.
		shadowOf(dialog()).clickOnItem(1);
		MainRunner.idle(100);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		File photo = new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		// Writes an 8 by 8 JPEG at that path as the camera would; its result is RESULT_OK with no
		// data.
		java.io.FileOutputStream jpeg = new java.io.FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
		jpeg.close();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		// the gallery hands back a clip of the media store
		touch(kinds.get(12)._EditView);
		// Item 0 of the video chooser opens the gallery, answered with a media URI that Gallery
		// resolves to CLIP.
		shadowOf(dialog()).clickOnItem(0);
		MainRunner.idle(100);
		Robolectric.setupContentProvider(Gallery.class, "media");
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/video/media/1")));
		form.findViewById(R.id.Button_OK).performClick();
		back(main, form);

		ShapeFile points = read("Point");
		assertEquals("Well 7", value(points, 0, "NAME"));
		assertEquals("1", value(points, 0, "KIND"));
		assertEquals("Park", value(points, 0, "PLACE"));
		assertEquals(12.5, (Double) value(points, 0, "COUNT"), 1e-9);
		assertEquals(photo.getPath(), value(points, 0, "PHOTO"));
		assertEquals(Gallery.CLIP, value(points, 0, "VIDEO"));
		// TIME depends on the clock, so only its shape is checked; the hour may have one digit.
		assertTrue(String.valueOf(value(points, 0, "TIME")).matches("\\d+:\\d\\d:\\d\\d"));
		assertEquals(Utility.getDate("/"), value(points, 0, "DATE"));
		assertEquals(250010.0, (Double) value(points, 0, "X"), 1e-6);
	}

	@Test
	public void recordedVideoIsFoundWhereTheRecorderKeptIt() throws Exception {
		Main main = launch();
		editLayer(main, "Point");
		// the path asked for cannot be written, so the recorder's clip stays in its own folder
		VideoAttribute.setDefaultFilePath("/sdcard/missing/survey.mp4");
		tap(main, 250010, 2700020);
		Activity form = run(main, AdvancedAttributeEditingDialog.class);
		@SuppressWarnings("unchecked")
		List<AdvancedAttribute> kinds = (List<AdvancedAttribute>) field(form, "_AdvancedAttributes");
		touch(kinds.get(12)._EditView);
		// Item 1 of the video chooser starts the recorder.
		shadowOf(dialog()).clickOnItem(1);
		VideoAttribute.setDefaultFilePath("");
		MainRunner.idle(100);
		Robolectric.setupContentProvider(Gallery.class, "media");
		// The clip must exist for Gallery.openFile.
		new File(Gallery.CLIP).getParentFile().mkdirs();
		write(new File(Gallery.CLIP), "clip");
		Intent recorder = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/video/media/1")));
		form.findViewById(R.id.Button_OK).performClick();
		back(main, form);
		// The form stores the path the media store gives for the clip.
		assertEquals(Gallery.CLIP, value(read("Point"), 0, "VIDEO"));
	}

	@Test
	public void storedUnpaddedTimeIsKeptByTheAttributeForm() throws Exception {
		Main main = launch();
		ShapeFile polygons = read("Polygon");
		IFeature north = polygons.getFeature(0);
		// Index 3 is TIME; the one-digit hour is written straight into North's record before
		// editing.
		north.getValues()[3] = "9:05:03";
		assertTrue(polygons.updateFeature(north));
		editLayer(main, "Polygon");
		editorItem(main, editor(main).getSelectFeatureItem());
		// A tap inside North, 250000..250040 by 2700000..2700040, selects it for the attribute
		// form.
		tap(main, 250020, 2700020);
		click(editor(main).getAttributeItem());
		Activity form = run(main, AdvancedAttributeEditingDialog.class);
		// OK with no changes must write the time back as stored, not padded.
		form.findViewById(R.id.Button_OK).performClick();
		back(main, form);
		assertEquals("9:05:03", value(read("Polygon"), 0, "TIME"));
	}

	@Test
	public void selectAFeatureByTappingAndDeleteIt() throws Exception {
		Main main = launch();
		editLayer(main, "Polygon");
		editorItem(main, editor(main).getSelectFeatureItem());
		// Inside South, 250060..250100; the selection enables delete, move and attribute.
		tap(main, 250080, 2700020);
		assertTrue(editor(main).getDeleteItem().isEnabled() && editor(main).getMoveItem().isEnabled() && editor(main).getAttributeItem().isEnabled());
		click(editor(main).getDeleteItem());
		ok();
		ShapeFile polygons = read("Polygon");
		// After the confirmed delete only North remains, now record 0.
		assertEquals(1, polygons.getRecordCount());
		assertEquals("North", value(polygons, 0, "NAME"));
	}

	@Test
	public void locateAFeatureFromTheList() throws Exception {
		Main main = launch();
		editLayer(main, "Polygon");
		editorItem(main, editor(main).getLocateItem());
		// Locate lists features by name with their ID.
		choose("South (1)");
		IEnvelope view = main.getMapView().getIDisplay().getDisplayTransformation().getEnvelope();
		// The view is expected centered on 250060, 2700000 within 1 cm.
		assertEquals(250060, (view.getMinX() + view.getMaxX()) / 2, 0.01);
		assertEquals(2700000, (view.getMinY() + view.getMaxY()) / 2, 0.01);
	}

	/** A finger on the editing overlay: down at one map point, held, moved and lifted at another. */
	static void drag(Main main, double x0, double y0, double x1, double y1, long holdMs) throws Exception {
		// Edits are handled by the _MultiTouchView overlay, not the map, so events go there; the
		// looper idles holdMs between down and move so press-and-hold timers fire, and 0 gives a
		// plain drag.
		View overlay = (View) field(main, "_MultiTouchView");
		IDisplayTransformation t = main.getMapView().getIDisplay().getDisplayTransformation();
		Point a = t.FromMapPoint(new PointD(x0, y0)), b = t.FromMapPoint(new PointD(x1, y1));
		long now = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.getX(), a.getY(), 0));
		MainRunner.idle(holdMs);
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMs, MotionEvent.ACTION_MOVE, b.getX(), b.getY(), 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMs + 50, MotionEvent.ACTION_UP, b.getX(), b.getY(), 0));
		MainRunner.idle(100);
	}

	@Test
	public void moveAndReshapeAFeature() throws Exception {
		Main main = launch();
		editLayer(main, "Polygon");
		editorItem(main, editor(main).getSelectFeatureItem());
		// North is selected and put into move mode.
		tap(main, 250020, 2700020);
		click(editor(main).getMoveItem());
		// move a vertex, insert one by holding a side's middle, remove one by holding it and its delete mark
		drag(main, 250040, 2700040, 250050, 2700050, 0);
		drag(main, 250000, 2700020, 250000, 2700020, 800);
		drag(main, 250040, 2700000, 250040, 2700000, 800);
		// The delete mark's screen rectangle is read from the collector, its center converted to
		// map coordinates and tapped with a zero-length drag.
		android.graphics.RectF mark = (android.graphics.RectF) field(collector(main), "_ConfirmMenu");
		IDisplayTransformation t = main.getMapView().getIDisplay().getDisplayTransformation();
		PointD del = t.ToMapPoint(mark.centerX(), mark.centerY());
		drag(main, del.X, del.Y, del.X, del.Y, 0);
		// move the whole feature 10 m east by its move mark
		mark = (android.graphics.RectF) field(collector(main), "_MoveRect");
		PointD move = t.ToMapPoint(mark.centerX(), mark.centerY());
		drag(main, move.X, move.Y, move.X + 10, move.Y, 0);
		click(collector(main).getOKItem());
		ShapeFile polygons = read("Polygon");
		List<PointD> ring = ((IPolygon) polygons.getGeometry(0)).exteriorRing().Points();
		// Traced: corner 250040/2700040 moves to 250050/2700050, 250000/2700020 is inserted on the
		// west side and 250040/2700000 removed, giving 250000/2700000, 250000/2700020,
		// 250000/2700040, 250050/2700050 and the closing point; the 10 m move adds 10 to each x,
		// and 1 m allows for pixel rounding.
		double[] expected = { 250010, 2700000, 250010, 2700020, 250010, 2700040, 250060, 2700050, 250010, 2700000 };
		assertEquals(expected.length / 2, ring.size());
		for (int i = 0; i < ring.size(); i++) {
			assertEquals(expected[2 * i], ring.get(i).X, 1);
			assertEquals(expected[2 * i + 1], ring.get(i).Y, 1);
		}
		// South is untouched.
		assertEquals("South", value(polygons, 1, "NAME"));
	}

	@Test
	public void surveySettingsAreStoredAndUsed() throws Exception {
		Main main = launch();
		// snapping goes to the drawn vertices: show the layers (found in the folder, they start hidden)
		byTag(main.getWindow().getDecorView(), R.id.menu_manage_layer).performClick();
		byTag(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.menu_add_layer).performClick();
		MainRunner.idle(300);
		// Ticks the first entry of the add-layer list.
		dialog().getListView().getChildAt(0).findViewById(R.id.check).performClick();
		ok();
		editLayer(main, "Line");
		Activity settings = surveySettings(main);
		((android.widget.ToggleButton) settings.findViewById(R.id.editing_snap)).setChecked(true);
		((android.widget.ToggleButton) settings.findViewById(R.id.show_attribute_table)).setChecked(false);
		// Stores snapping on and no attribute form after collecting.
		saveSettings(main, settings);
		// a tap 1 m (under 5 px) from the end of Main St snaps onto it
		tap(main, 250001, 2700081);
		tap(main, 250050, 2700020);
		click(collector(main).getOKItem());
		// The first vertex is Main St's end 250000, 2700080, not the tapped point.
		assertEquals("LINESTRING (250000.0 2700080.0,250050.0 2700020.0)", wkt(read("Line"), 1));
		// With the attribute table off, no form is started after collecting.
		assertNull(started(main, AdvancedAttributeEditingDialog.class));
		// the project keeps them: leaving the app (finish editing, then back) writes the .spp
		main.onBackPressed();
		ok();
		main.onBackPressed();
		String spp = new String(java.nio.file.Files.readAllBytes(new File(LAYERS.getParentFile(), "Project.spp").toPath()), "UTF-8");
		assertTrue(spp, spp.contains("<EditingSnapping>true</EditingSnapping>") && spp.contains("<ShowAttributeTableAfterGotFeature>false<"));
	}

	static String message() {
		// String.valueOf turns a missing message into the text null instead of throwing.
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	@Test
	public void cancelAndFinishEditingWithTheConfirms() throws Exception {
		Main main = launch();
		editLayer(main, "Line");
		tap(main, 250000, 2700000);
		// picking the select tool mid-collection asks to discard the feature
		editorItem(main, editor(main).getSelectFeatureItem());
		assertEquals(main.getString(R.string.message_confirm_abort_editing_feature), message());
		ok();
		// OK discarded the collected vertex.
		assertEquals(0, collector(main).getPointsCount());
		// holding the header mid-collection asks to stop without saving
		click(collector(main).getAddPointByHandItem());
		tap(main, 250000, 2700000);
		collector(main).getHeaderItem().getContainer().performLongClick();
		assertEquals(main.getString(R.string.message_confirm_abort_editor_job), message());
		ok();
		assertFalse(collector(main).isVisible());
		// No layer is left in editing.
		assertNull(melvanix.runtime.sdk.tool.EditFeatureAdapter.getEditLayer());
		// Only Main St, so the abandoned vertex was not saved.
		assertEquals(1, read("Line").getRecordCount());
		// with nothing under way it asks to finish
		editLayer(main, "Line");
		collector(main).getHeaderItem().getContainer().performLongClick();
		assertEquals(main.getString(R.string.message_confirm_finish_editor_job), message());
		ok();
		assertFalse(collector(main).isVisible());
	}

	@Test
	public void addPointsByAveragedGps() throws Exception {
		Main main = launch();
		// a receiver standing still on the TM2 central meridian
		gps(main, 24.39, 121.0, 0);
		editLayer(main, "Point");
		// Averaging by time, 3 seconds.
		Activity settings = surveySettings(main);
		((EditText) settings.findViewById(R.id.GPSAverageTimeSEC)).setText("3");
		saveSettings(main, settings);
		click(collector(main).getAddPointByGPSSingleItem());
		// A progress dialog shows while fixes are averaged.
		assertTrue(((android.app.Dialog) field(main, "_ProgressAddByGPSDialog")).isShowing());
		waitFor(() -> read("Point").getRecordCount() == 1);
		// by number of fixes: 3 fixes come long before 60 s
		settings = surveySettings(main);
		((EditText) settings.findViewById(R.id.GPSAverageTimeSEC)).setText("60");
		// Switches averaging to a count of fixes, so the 60 s time is not what ends it.
		settings.findViewById(R.id.btnGPSAveragePosition).performClick();
		((EditText) settings.findViewById(R.id.GPSAverageTimePoint)).setText("3");
		saveSettings(main, settings);
		click(collector(main).getAddPointByGPSSingleItem());
		waitFor(() -> read("Point").getRecordCount() == 2);
		ShapeFile points = read("Point");
		for (int i = 0; i < 2; i++) {
			// Both points sit on x 250000 and share one y, since the receiver does not move.
			assertEquals(250000, (Double) value(points, i, "X"), 0.01);
			assertEquals((Double) value(points, 0, "Y"), (Double) value(points, i, "Y"), 0.01);
		}
	}

	@Test
	public void collectContinuouslyByGps() throws Exception {
		Main main = launch();
		// 5 m/s due north along the TM2 central meridian
		gps(main, 24.39, 121.0, 5);
		editLayer(main, "Line");
		// by time: a vertex every second
		click(collector(main).getAddPointByGPSContinuingItem());
		// Answers the dialog that starting continuous collection brings up.
		ok();
		waitFor(() -> collector(main).getPointsCount() >= 3);
		// Pressing the item again stops collecting once three vertices exist.
		click(collector(main).getAddPointByGPSContinuingItem());
		click(collector(main).getOKItem());
		// by position: a vertex every 2nd fix
		editLayer(main, "Polygon");
		Activity settings = surveySettings(main);
		// Switches continuous collection from time to position, with an interval of 2.
		settings.findViewById(R.id.btnGPSContiPosition).performClick();
		((EditText) settings.findViewById(R.id.GPSContiInterval)).setText("2");
		saveSettings(main, settings);
		click(collector(main).getAddPointByGPSContinuingItem());
		ok();
		waitFor(() -> collector(main).getPointsCount() >= 3);
		click(collector(main).getAddPointByGPSContinuingItem());
		click(collector(main).getOKItem());
		for (IGeometry g : new IGeometry[] { read("Line").getGeometry(1), read("Polygon").getGeometry(2) }) {
			List<PointD> pts = g instanceof IPolygon ? ((IPolygon) g).exteriorRing().Points() : ((ILineString) g).Points();
			// A polygon ring repeats its first point at the end, so that copy is not counted.
			int n = g instanceof IPolygon ? pts.size() - 1 : pts.size();
			assertTrue(n >= 3);
			// Every vertex lies on x 250000 and each y exceeds the one before, as the receiver
			// moves north.
			for (int i = 0; i < n; i++)
				assertTrue(Math.abs(pts.get(i).X - 250000) < 0.01 && (i == 0 || pts.get(i).Y > pts.get(i - 1).Y));
		}
	}
}
