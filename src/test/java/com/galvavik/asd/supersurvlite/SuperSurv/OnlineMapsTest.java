/*
 * Checks online base maps, WMS layers and WMTS layers end to end. project starts a local tile
 * server and a stub OGC server on free ports, points a fresh data root at them and launches Main
 * with a simulated GPS fix. It then builds a Web-Mercator project through NewProject and
 * SelectSpatialReference. setting and save walk the Settings activity chain, pausing and resuming
 * Main the way Android would, and they share the controller and settings fields, so project must
 * run first and setting must run before save. Results are read from pixels of the map's own bitmap
 * and from the requests that each server records.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavik.asd.Dialog.Project.NewProject;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.Dialog.Setting.SettingFunction;
import com.galvavik.asd.wms.WMSSettingDialog;
import com.galvavik.asd.wmts.WMTSSettingDialog;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.mapelement.HyperlinkTextElement;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.onlinemap.CommonImpl;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import stubs.servers.OgcServer;
import stubs.servers.TileServer;

/** Online base maps, WMS and WMTS layers, on a new Web-Mercator project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { MapTest.DeviceSurface.class, LocationAdapterTest.LegacyGpsStatusLocationManager.class })
public class OnlineMapsTest {
	// the GPS fix, 121.5 E 25.05 N, in Web-Mercator metres: zoom-18 tile 219545/112220
	static final double X = 13525318.1, Y = 2881887.2;

	// The tile server answers with tiles whose colour TileServer.tileColour gives for each
	// zoom/x/y, and it keeps each request path for later assertions.
	TileServer tiles = new TileServer();
	// The order of the layers sets their list index in the layer chooser: after the root (0) come
	// Roads (1), Parcels (2) in a different EPSG code, and Sea, whose box lies about 100 km from
	// the fix and so outside the view.
	OgcServer ogc = new OgcServer("Stand-in OGC", 4)
			.addLayer(new OgcServer.Layer("roads", "Roads", "EPSG:3857", X - 2000, Y - 2000, X + 2000, Y + 2000, 0xFF3366CC))
			.addLayer(new OgcServer.Layer("parcels", "Parcels", "EPSG:3826", 300000, 2760000, 310000, 2770000, 0xFFCC6633))
			.addLayer(new OgcServer.Layer("sea", "Sea", "EPSG:3857", X + 100000, Y - 100000, X + 104000, Y - 96000, 0xFF3399FF));
	// Both URLs are filled in by project; one test hands tileUrl to the WMTS dialog as a server
	// that is not an OGC service.
	String tileUrl, ogcUrl;
	// Set by setting and read by save, so save only works after setting.
	DialogSettings settings;
	// Kept from project so that setting and save can drive Main's lifecycle around the Settings
	// activities.
	ActivityController<Main> controller;

	@After
	public void stop() {
		// project starts both servers on fresh ports each time, so every test must release them
		// here.
		tiles.stop();
		ogc.stop();
	}

	/** Starts Main on an empty data root and makes a new Web-Mercator project where the GPS fix is. */
	Main project(String source, String type) throws Exception {
		// Port 0 lets the system choose a free port, and start returns it.
		tileUrl = "http://127.0.0.1:" + tiles.start("127.0.0.1", 0) + "/";
		ogcUrl = "http://127.0.0.1:" + ogc.start("127.0.0.1", 0) + "/ows";
		// Java allows the content handler factory to be set only once per JVM; the second setting
		// throws an Error, which is swallowed.
		try {
			// Android's URL.getContent() gives the reply's stream; a desktop JDK makes an image of image/*.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws java.io.IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
		// a new process: no tile layer registered, the EPSG tables copied again into this test's storage
		TileLayerAdapter.setTileLayer(null);
		melvanix.runtime.sdk.sgsfcoms.Settings.isInitializeEPSG = false;
		MainRunner.clearDataRoot();
		MainRunner.DATA_ROOT.mkdirs();
		// This line in Settings.txt points the app's tile requests at the local tile server.
		try (FileWriter out = new FileWriter(new File(MainRunner.DATA_ROOT, "Settings.txt"))) {
			out.write("TileServer=" + tileUrl + "\n");
		}
		// the tile cache folder, as a project's OnlineMapSDFolder names it: here in the data root
		CommonImpl.SetOnlineMapToolSDFolder(MainRunner.DATA_ROOT.getPath() + "/MapLayerCache/");
		controller = MainRunner.launch();
		Main main = controller.get();
		((MapTest.DeviceSurface) Shadow.extract(main.getMapView())).create();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.5);
		fix.setLatitude(25.05);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The orientation sensor is registered here so that later orientation events have a sensor
		// to come from and reach the map's listeners.
		shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// The latest dialog is the project starter: item 0 is used when there is no online source
		// and item 1 for an online-map project, and the assertion below checks that NewProject
		// received that choice.
		AlertDialog starter = (AlertDialog) ShadowDialog.getLatestDialog();
		choose(starter, source == null ? 0 : 1);
		starter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(500);
		// the form's spatial reference, as the user picks it
		NewProject form = run(main, NewProject.class);
		assertEquals(source != null, form.getIntent().getBooleanExtra("UseOnlineMapToolProject", false));
		form.findViewById(R.id.new_project_spatial_reference).performClick();
		SelectSpatialReference sr = run(form, SelectSpatialReference.class);
		// The tree of spatial references is walked row by row down to Pseudo-Mercator.
		for (String row : new String[] { "Projected Coordinate Systems", "World", "WGS 84 / Pseudo-Mercator" })
			WaypointTest.row(sr, row);
		sr.findViewById(R.id.Button_OK).performClick();
		// NewProject's result is built by hand: the folder "Online" under the data root and the
		// WKT that SelectSpatialReference returned.
		Intent result = new Intent().putExtra("FolderName", new File(MainRunner.DATA_ROOT, "Online").getPath())
				.putExtra("SpatialReferenceWKT", shadowOf(sr).getResultIntent().getStringExtra("SpatialReferenceWKT"));
		// The online source and map type are added only for an online-map project.
		if (source != null)
			result.putExtra("UseOnlineMapToolProject", true).putExtra("SelectedGoogleOrOpenStreet", source).putExtra("SelectedOnlineMapType", type);
		// The result is delivered to Main as NewProject's own activity result, so Main opens the
		// project as if the form had finished.
		shadowOf(main).receiveResult(form.getIntent(), Activity.RESULT_OK, result);
		MainRunner.idle(500);
		return main;
	}

	// Pops started-for-result activities, discarding each whose class differs, until one of the
	// wanted class turns up. If none does, the queue runs dry and the loop fails with an
	// exception.
	static Intent started(Activity starter, Class<?> cls) {
		Intent next;
		while (!(next = shadowOf(starter).getNextStartedActivityForResult().intent).getComponent().getClassName().equals(cls.getName()))
			;
		return next;
	}

	static <T extends Activity> T run(Activity starter, Class<T> cls) {
		// setup takes the activity through create, start and resume on the intent that was found.
		return Robolectric.buildActivity(cls, started(starter, cls)).setup().get();
	}

	static void choose(AlertDialog dialog, int item) {
		shadowOf(dialog.getListView()).performItemClick(item);
		MainRunner.idle(200);
	}

	// Scans every item and selects each one equal to the item, so with duplicates the last one
	// wins and with no match the selection is left unchanged.
	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(item))
				spinner.setSelection(i);
		MainRunner.idle(200);
	}

	/** Settings, the row of the function: the dialog it opens. */
	<T extends Activity> T setting(Main main, int function, Class<T> dialog) {
		// Main is paused and stopped because Settings now covers it.
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		controller.pause().stop();
		settings = run(main, DialogSettings.class);
		ListView list = (ListView) settings.findViewById(R.id.setting_items);
		// Each row is a Map, and the row whose "function" value equals the requested
		// SettingFunction code is clicked, which starts that setting's dialog.
		for (int i = 0; i < list.getCount(); i++)
			if (Integer.valueOf(function).equals(((Map<?, ?>) list.getItemAtPosition(i)).get("function")))
				shadowOf(list).performItemClick(i);
		return run(settings, dialog);
	}

	/** OK on the dialog, then Back and Yes (save) on Settings. */
	void save(Main main, Activity dialog) {
		// The sequence runs OK on the dialog, its result handed back to Settings, then Back on
		// Settings and Yes on the save prompt. Main is then restarted, given Settings' result and
		// resumed, in the order of Android's lifecycle.
		dialog.findViewById(R.id.Button_OK).performClick();
		back(settings, dialog);
		settings.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(200);
		controller.restart();
		back(main, settings);
		controller.resume();
		MainRunner.idle(500);
	}

	/** Settings, WMS server: the server and one of its layers (0 is the service's root layer). */
	void wms(Main main, int layer) {
		WMSSettingDialog wms = setting(main, SettingFunction.SetWMSServer, WMSSettingDialog.class);
		((EditText) wms.findViewById(R.id.edit_server_url)).setText(ogcUrl);
		wms.findViewById(R.id.button_select_layer).performClick();
		// Each choice opens its own list dialog: first the layer by index, then the first SRS/CRS
		// and the first format offered.
		choose((AlertDialog) ShadowDialog.getLatestDialog(), layer);
		wms.findViewById(R.id.button_select_SRSorCRS).performClick();
		choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
		wms.findViewById(R.id.button_select_format).performClick();
		choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
		save(main, wms);
	}

	/** The map's own drawing (its layers) shows the colour a little off the centre, within 5 s. */
	static void assertMapShows(Main main, int colour) throws InterruptedException {
		Bitmap map = main.getMapView().getIDisplay().getBitmap();
		// The sample point is 20 px right of and below the centre.
		int x = map.getWidth() / 2 + 20, y = map.getHeight() / 2 + 20;
		// The loop polls up to 50 times, sleeping and idling 100 ms each time, and stops as soon
		// as the pixel matches. The assertion compares hex strings so that a failure shows
		// readable colours.
		for (int i = 0; i < 50 && map.getPixel(x, y) != colour; i++) {
			Thread.sleep(100);
			MainRunner.idle(100);
		}
		assertEquals(Integer.toHexString(colour), Integer.toHexString(map.getPixel(x, y)));
	}

	@Test
	public void newOnlineMapProjectShowsTheBaseMapTiles() throws Exception {
		Main main = project("GoogleMap", "SATELLITE");
		assertMapShows(main, TileServer.tileColour(18, 219545, 112220));
		// The first tile request must ask for zoom 18 with a 256x306 PNG of the satellite map
		// type.
		assertTrue(tiles.getRequests().get(0).contains("&zoom=18&size=256x306&format=png&maptype=satellite&"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void googleBaseMapOnAGermanDeviceShowsTheFixsTile() throws Exception {
		Main main = project("GoogleMap", "SATELLITE");
		assertMapShows(main, TileServer.tileColour(18, 219545, 112220));
	}

	@Test
	public void googleTilesFetchedByUrlAreCachedEachUnderItsOwnTile() throws Exception {
		project(null, null);
		// the fix's zoom-18 tile and the one east of it
		for (double lon : new double[] { 121.5, 121.5 + 360.0 / (1 << 18) })
			CommonImpl.getGoogleMapTileByURL(CommonImpl.getGoogleMapTileURL(25.05, lon, 18, "satellite"), "satellite");
		// The cache folder is the one set under the data root in project; each tile is stored as
		// zoom_x_y.png.
		File cache = new File(MainRunner.DATA_ROOT, "MapLayerCache/Google/satellite");
		assertTrue(new File(cache, "18_219545_112220.png").exists());
		assertTrue(new File(cache, "18_219546_112220.png").exists());
	}

	@Test
	public void openStreetMapAttributionAppearsWithAnOsmLayer() throws Exception {
		Main main = project("OpenStreetMap", "CYCLEMAP");
		assertMapShows(main, TileServer.tileColour(18, 219545, 112220));
		// An OpenStreetMap cycle-map tile is requested at /cycle/zoom/x/y.png.
		assertTrue(tiles.getRequests().contains("/cycle/18/219545/112220.png"));
		// reopened, the project shows its link as the compass turns
		controller.pause().stop().destroy();
		main = MapTest.relaunch();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// A heading of 90 is sent to every orientation listener, after which the attribution link
		// is expected as the map's last element.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] { 90, 0, 0 }).build());
		MainRunner.idle(200);
		SGMapView map = (SGMapView) main.getMapView();
		IMapElement link = map.getMapElement(map.getMapElementSize() - 1);
		assertTrue(link instanceof HyperlinkTextElement);
		assertEquals("@OpenStreetMap Contributors", ((HyperlinkTextElement) link).getText());
	}

	@Test
	public void wmsLayerChosenInSettingsIsDrawn() throws Exception {
		Main main = project(null, null);
		wms(main, 1);
		assertTrue(main.getMapView().getMap().getLayers().get(0) instanceof WMSLayer);
		assertMapShows(main, 0xFF3366CC);
	}

	@Test
	public void wmsLayerInAnotherSpatialReferenceIsRefused() throws Exception {
		Main main = project(null, null);
		// Layer 2 (Parcels) is in a different spatial reference from the project's, so no layer is
		// added and the dialog names both references.
		wms(main, 2);
		assertEquals(0, main.getMapView().getMap().getLayers().size());
		assertEquals(main.getString(R.string.message_different_sr, "TWD_1997_TM_Taiwan", "WGS 84 / Pseudo-Mercator"),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	/** Settings, WMTS server: the server's Roads layer on its roads grid. */
	void wmtsRoads(Main main) {
		WMTSSettingDialog wmts = setting(main, SettingFunction.SetWMTSServer, WMTSSettingDialog.class);
		((EditText) wmts.findViewById(R.id.EditText_url)).setText(ogcUrl);
		wmts.findViewById(R.id.buttonGetLayer).performClick();
		select((Spinner) wmts.findViewById(R.id.spinner), "Roads");
		select((Spinner) wmts.findViewById(R.id.tileMatrixSpinner), "roads-grid");
		save(main, wmts);
	}

	@Test
	public void wmtsLayerChosenInSettingsIsDrawn() throws Exception {
		Main main = project(null, null);
		wmtsRoads(main);
		// level 3 of the roads grid: 8 x 8 tiles of 500 m, the fix on the corner of 3/3 and 4/4
		assertMapShows(main, TileServer.tileColour(3, 4, 4));
	}

	/** A GPS fix one 500 m tile east of the first, and Pan to GPS. */
	static void panOneTileEast(Main main) {
		// Web-Mercator x is 111319.49 m per degree of longitude, so this shift moves the fix 500 m
		// east: one level-3 tile of the roads grid, taking tile column 4 to 5.
		MapTest.fix(main, 121.5 + 500 / 111319.49, 25.05);
		// Pan to GPS recentres the view on the new fix, which brings the next tile column into
		// view.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pan_to_gps));
		MainRunner.idle(500);
	}

	@Test
	public void wmtsTilesFetchedAfterTheAppIsReopenedAreDrawn() throws Exception {
		Main main = project(null, null);
		wmtsRoads(main);
		assertMapShows(main, TileServer.tileColour(3, 4, 4));
		// Main is destroyed and relaunched so that the east tile must be fetched by the reopened
		// project's WMTS layer.
		controller.pause().stop().destroy();
		main = MapTest.relaunch();
		panOneTileEast(main);
		assertMapShows(main, TileServer.tileColour(3, 5, 4));
	}

	@Test
	public void wmtsTilesOfAPannedViewLoadBesideASecondWmtsLayer() throws Exception {
		Main main = project(null, null);
		wmtsRoads(main);
		assertMapShows(main, TileServer.tileColour(3, 4, 4));
		// a second WMTS layer, on top of the roads so drawn after them, whose tiles lie far off this view
		main.getMapView().getMap().getLayers().add(0, new WMTSLayerAdapter(ogcUrl, "", "", "").CreateWMTSLayer("sea", "sea-grid", false));
		// the roads' tiles still on the way land first
		Thread.sleep(1000);
		panOneTileEast(main);
		assertMapShows(main, TileServer.tileColour(3, 5, 4));
	}

	@Test
	public void wmtsServerWithoutCapabilitiesGivesTheCodesMessage() throws Exception {
		Main main = project(null, null);
		WMTSSettingDialog wmts = setting(main, SettingFunction.SetWMTSServer, WMTSSettingDialog.class);
		((EditText) wmts.findViewById(R.id.EditText_url)).setText(tileUrl);
		wmts.findViewById(R.id.buttonGetLayer).performClick();
		save(main, wmts);
		assertEquals(0, main.getMapView().getMap().getLayers().size());
		assertEquals(main.getString(R.string.message_wmts_create_fail),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(com.galvavik.asd.R.id.text)).getText().toString());
	}
}
