/*
 * Drives GPS track recording through the tracking toolbar on the waypoint tests' project, feeding
 * simulated fixes and checking the files written and the notification shown. Each test opens the
 * project with the shared helpers, opens the toolbar from the track menu, toggles recording with
 * its Pause item and ends it with Stop. GPS state is static, so it is reset after every test.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.fix;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.menu;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.tagged;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Element;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.galvavik.asd.Dialog.Notify.NotifyActivity;
import com.galvavik.asd.ToolBar.TrackingBarID;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import melvanix.runtime.sdk.utility.XML;

/** GPS tracks: recording, its notification, and a previous track as reference. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LocationAdapterTest.LegacyGpsStatusLocationManager.class, MapTest.DeviceSurface.class })
public class TrackTest {
	// Runs after each test so the location adapter's static state no longer holds this test's last
	// fix or source settings when the next test starts.
	@After
	public void freshGps() {
		WaypointTest.freshGps();
	}

	// Recorded tracks are written here, and a shapefile placed here shows up in the
	// reference-track list.
	static final File TRACKS = new File(WaypointTest.PROJECT, "Track");

	// Clicks the visible view tagged with a tracking-toolbar ID under the drag layer, then idles
	// 300 ms so the click's posted work runs before the next fix or assertion.
	static void bar(Main main, int item) {
		tagged(main.findViewById(R.id.drag_layer), item).performClick();
		MainRunner.idle(300);
	}

	// The first Pause press starts recording and later presses toggle the pause. The fix at
	// latitude 24.203 arrives while paused, so it must appear in neither the shapefile nor the
	// KML.
	@Test
	public void recordsTrackWithPauseAndResume() throws Exception {
		Main main = WaypointTest.openProject();
		menu(main, R.id.menu_track, R.id.menu_track_toolbar);
		bar(main, TrackingBarID.Pause);
		fix(120.5, 24.2, 10);
		fix(120.5, 24.201, 11);
		fix(120.5, 24.202, 12);
		bar(main, TrackingBarID.Pause);
		fix(120.5, 24.203, 13);
		bar(main, TrackingBarID.Pause);
		fix(120.5, 24.204, 14);
		fix(120.5, 24.205, 15);
		bar(main, TrackingBarID.Stop);
		// All of a track's files share one stem: Utility.getDate("") plus _01, with the .prj, .shp
		// and .kml side by side.
		String base = new File(TRACKS, Utility.getDate("") + "_01").getPath();
		assertTrue(new String(Files.readAllBytes(new File(base + ".prj").toPath())).startsWith("GEOGCS[\"GCS_WGS_1984\""));
		IFeatureFile shp = ((IFeatureLayer) Utility.createMapLayer(base + ".shp")).getFeatureClass().getFeatureFile();
		assertEquals("BeginTime", shp.getFields().get(0).getName());
		assertEquals("FinishTime", shp.getFields().get(1).getName());
		assertEquals("LENGTH", shp.getFields().get(2).getName());
		// the paused stretch is not recorded: one line before the pause, one after
		assertEquals(2, shp.getRecordCount());
		assertEquals(3, ((SGLineString) shp.getGeometry(0)).getNumPoints());
		// LENGTH is in metres. Two steps of 0.001° latitude at about 111.32 m each (6378137 ×
		// π/180 per degree) give 222.64. The line after the pause has one step, giving 111.32.
		assertEquals(222.64, (Double) shp.getFeature(0).getValues()[2], 0.01);
		assertEquals(111.32, (Double) shp.getFeature(1).getValues()[2], 0.01);
		String kml = new String(Files.readAllBytes(new File(base + ".kml").toPath()));
		// There is one placemark per recorded fix, three before the pause and two after. Splitting
		// yields one more piece than there are separators, hence the minus one.
		assertEquals(5, kml.split("<Placemark>").length - 1);
		assertTrue(kml.contains("<coordinates>120.5,24.205,15.0</coordinates>"));
		// a new file gets the kml root with its namespace, which map viewers need
		Element root = XML.getDocumentFromFile(base + ".kml", "utf8").getDocumentElement();
		assertEquals("kml", root.getTagName());
		assertEquals("http://earth.google.com/kml/2.1", root.getAttribute("xmlns"));
	}

	// Notification id 1 follows the recorder. Its icon shows logging or paused, a tap opens
	// NotifyActivity, which toasts a status and finishes at once, and Stop removes it.
	@Test
	public void trackingNotificationTellsPointsAndFile() throws Exception {
		Main main = WaypointTest.openProject();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		menu(main, R.id.menu_track, R.id.menu_track_toolbar);
		bar(main, TrackingBarID.Pause);
		fix(120.5, 24.2, 10);
		fix(120.5, 24.201, 11);
		Notification logging = shadowOf(nm).getNotification(1);
		assertEquals(R.drawable.track_logging, logging.icon);
		// Replays the notification's content intent as a tap would; the toast reports the two
		// fixes taken so far.
		NotifyActivity tapped = Robolectric.buildActivity(NotifyActivity.class, shadowOf(logging.contentIntent).getSavedIntent()).setup().get();
		assertTrue(tapped.isFinishing());
		assertEquals("已取得軌跡點數量 = 2", toast());
		bar(main, TrackingBarID.Pause);
		Notification paused = shadowOf(nm).getNotification(1);
		assertEquals(R.drawable.track_paused, paused.icon);
		Robolectric.buildActivity(NotifyActivity.class, shadowOf(paused.contentIntent).getSavedIntent()).setup();
		// While paused, the toast instead reports the points saved and the track's path without
		// extension.
		assertEquals("已暫存 2 個軌跡點至軌跡檔案 : " + new File(TRACKS, Utility.getDate("") + "_01").getPath(), toast());
		bar(main, TrackingBarID.Stop);
		assertNull(shadowOf(nm).getNotification(1));
	}

	// Writes a one-line polyline shapefile with a LENGTH field into the tracks folder, then loads
	// it as the reference from the track menu.
	@Test
	public void showsPreviousTrackAsReference() throws Exception {
		Main main = WaypointTest.openProject();
		TRACKS.mkdirs();
		String shp = new File(TRACKS, "20240101_01.shp").getPath();
		Utility.CreateShapeFile(shp, ShapeType.Shape_Polyline, new IField[] { new Field("LENGTH", SGOFT.SGO_FT_Double, 19, 11) }, "utf-8");
		IMapLayer track = Utility.createMapLayer(shp);
		IFeature line = Utility.createEmptyFeature(track);
		line.setGeometry(GeometryWktReader.Parse("LINESTRING(120.51 24.21, 120.52 24.23)"));
		line.setValues(new Object[] { 2400.0 });
		Utility.addFeature(track, line);
		menu(main, R.id.menu_track, R.id.menu_track_openref);
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 1 is the file; choosing row 0 at the end of the test clears the reference.
		assertEquals("20240101_01.shp", list.getListView().getItemAtPosition(1));
		shadowOf(list).clickOnItem(1);
		WaypointTest.ok();
		assertEquals("TrackReference", main.getMapView().getMap().getLayers().get(0).getName());
		// The map centres on the line's extent: (120.51 + 120.52) / 2 = 120.515.
		assertEquals(120.515, main.getMapView().getIDisplay().getDisplayTransformation().getCenterX(), 1e-6);
		menu(main, R.id.menu_track, R.id.menu_track_openref);
		// Choosing row 0 and confirming removes the TrackReference layer, leaving no layers.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		WaypointTest.ok();
		assertEquals(0, main.getMapView().getMap().getLayers().size());
	}
}
