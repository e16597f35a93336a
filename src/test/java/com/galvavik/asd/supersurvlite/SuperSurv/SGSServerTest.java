/*
 * Robolectric tests drive the app's map-server features against an in-process SgsMapServer that
 * answers on a local port and records the name of every request: managing connections in Settings,
 * drawing the service's tiles as a layer, failed and cancelled logons, editing features on the
 * server, identify and search, measuring, and preloading cached tiles. Most tests start from
 * connected, which writes the connection file and relaunches the app. They then check the server's
 * request log, toasts, dialogs and pixels read off the map's surface bitmap. The @After method
 * stops the server after each test.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.dialog;
import static com.galvavik.asd.supersurvlite.SuperSurv.MapTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavik.asd.Dialog.AccountPasswordDialog;
import com.galvavik.asd.Dialog.DialogResult;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.ToolBar.MeasureBarID;
import com.galvavik.asd.ToolBar.SearchBarID;
import com.galvavik.asd.SGS.ConnectionToolBarID;
import com.galvavik.asd.SGS.SGSConnectionSetting;
import com.galvavik.asd.SGS.SGSManager;
import com.galvavik.asd.Utility.SimpleCrypto;

import melvanix.runtime.sdk.activity.AdvancedAttributeEditingDialog;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import stubs.servers.SgsMapServer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { MapTest.DeviceSurface.class, LocationAdapterTest.LegacyGpsStatusLocationManager.class })
public class SGSServerTest {
	/** "SG" + the upper-cased android_id MainRunner gives + "SS" */
	static final String KEY = "SG9774D56D682E549CSS";
	// The connection file the app reads when it launches and writes when the server manager is
	// left with a save; connected writes it and the first test reads it back.
	static final File SGS_TXT = new File(MainRunner.DATA_ROOT, "Template/SGS.txt");

	// One user and one service, Maps\City, in TWD97, covering the 2000 m square from (250000,
	// 2650000) to (252000, 2652000) with 256 px tiles at scales 1, 2, 4 and 8, which gives the 85
	// tiles the preload test counts. Its one editable polygon layer has a NAME and an AREA field
	// and two features, Park and School. JUnit builds a new test instance for each test, so each
	// test gets a fresh server.
	final SgsMapServer server = new SgsMapServer().user("surveyor", "s3cret")
			.service(new SgsMapServer.Service("Maps", "City", "City map", TWD97, 250000, 2650000, 252000, 2652000).tiles(256, 250000, 2650000, 1, 2, 4, 8)
					.layer(new SgsMapServer.Layer("Parcels", SgsMapServer.POLYGON, 0xff2e7d32).field("NAME", SgsMapServer.STRING, 20, 0)
							.field("AREA", SgsMapServer.DOUBLE, 12, 2).editable()
							.feature("POLYGON ((250200 2650200, 250800 2650200, 250800 2650800, 250200 2650800, 250200 2650200))", "Park", "360000")
							.feature("POLYGON ((251600 2650200, 251900 2650200, 251900 2650500, 251600 2650500, 251600 2650200))", "School", "90000")));
	// Filled in by start with port 0, so the system picks a free port; the tests type it or write
	// it into the connection.
	int port;

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's worker threads talk to the server. */
	static void await(java.util.function.BooleanSupplier condition) throws Exception {
		// Up to 100 rounds of 100 ms of looper time plus 50 ms of real sleep, which lets the
		// worker threads reach the server; if the condition never holds, the final assertion
		// fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			MainRunner.idle(100);
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void tool(SGSManager manager, int id) {
		// Toolbar buttons are found by a tag equal to their ConnectionToolBarID constant.
		tap(manager.findViewById(com.galvavik.asd.SGS.R.id.ToolBar).findViewWithTag(id));
	}

	static void row(SGSManager manager, int position) {
		shadowOf((ListView) manager.findViewById(com.galvavik.asd.SGS.R.id.ConnectionsView)).performItemClick(position);
	}

	static String toast() {
		android.widget.Toast toast = ShadowToast.getLatestToast();
		// Null when no toast has been shown since the last reset; the text is read from the
		// toast's own view, so it relies on that view holding com.galvavik.asd.R.id.text.
		return toast == null ? null : ((TextView) toast.getView().findViewById(com.galvavik.asd.R.id.text)).getText().toString();
	}

	/** The set icon of a connection row: its services are asked from the server. */
	static void services(SGSManager manager, int position) {
		ListView list = (ListView) manager.findViewById(com.galvavik.asd.SGS.R.id.ConnectionsView);
		// Child views only exist once the items are populated, so position counts rows among the
		// list's children.
		shadowOf(list).populateItems();
		tap(list.getChildAt(position).findViewById(com.galvavik.asd.SGS.R.id.imageSetItem));
	}

	static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void connectionIsAddedEditedMadeDefaultAndSavedWithItsService() throws Exception {
		port = server.start("127.0.0.1", 0);
		Main main = newProject();
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		DialogSettings settings = started(main);
		MainSettingsTest.item(settings, R.string.title_setting_sgs_server);
		SGSManager manager = started(settings);

		tool(manager, ConnectionToolBarID.Add);
		SGSConnectionSetting add = started(manager);
		tap(add.findViewById(R.id.Button_OK));
		// OK with no name shows a toast and leaves the screen open; the reset makes the later
		// await on toast() wait for a new toast.
		assertEquals(add.getString(R.string.message_setting_need_name), toast());
		ShadowToast.reset();
		type(add, R.id.EditText_Name, "City office");
		type(add, R.id.EditText_Server, "127.0.0.1");
		type(add, R.id.EditText_Port, String.valueOf(port));
		type(add, R.id.EditText_Account, "surveyor");
		type(add, R.id.EditText_Password, "wrong");
		tap(add.findViewById(R.id.Button_OK));
		finished(manager, add);
		// The added connection is row 1, after the one already listed at row 0.
		services(manager, 1);
		await(() -> toast() != null);
		// The server's login failure text comes after a CRLF following the app's own message; this
		// is the first Login in the request log.
		assertEquals(manager.getString(R.string.message_get_service_list_error) + "\r\n(Login failed: wrong user name or password)", toast());

		row(manager, 1);
		tool(manager, ConnectionToolBarID.Edit);
		SGSConnectionSetting edit = started(manager);
		assertEquals(String.valueOf(port), ((EditText) edit.findViewById(R.id.EditText_Port)).getText().toString());
		type(edit, R.id.EditText_Password, "s3cret");
		tap(edit.findViewById(R.id.Button_OK));
		finished(manager, edit);

		row(manager, 1);
		// Row 1 is made the default and row 0 is removed after confirming, so City office moves up
		// to row 0.
		tool(manager, ConnectionToolBarID.Favorite);
		row(manager, 0);
		tool(manager, ConnectionToolBarID.Remove);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);

		services(manager, 0);
		// Waits until the services dialog lists the single service, shown by its description.
		await(() -> dialog().getListView() != null && dialog().getListView().getCount() == 1);
		assertEquals("City map", dialog().getListView().getAdapter().getItem(0));
		shadowOf(dialog().getListView()).performItemClick(0);
		click(dialog(), DialogInterface.BUTTON_POSITIVE);

		manager.onBackPressed();
		// Back asks whether to save; the positive button saves and closes the manager.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(manager.isFinishing());
		settings.onBackPressed();
		String saved = new String(Files.readAllBytes(SGS_TXT.toPath()), "UTF-8");
		// Only the start and the end are fixed, so the order of the keys in between is not
		// checked; the password follows Password= in encrypted form.
		assertTrue(saved, saved.startsWith("[City office]\nServer=127.0.0.1\nDefaultServer=true\nAccount=surveyor\nPassword="));
		assertTrue(saved, saved.endsWith("Port=" + port + "\nKeepAccountInfo=true\nService=/SGSPWS/SGSPAgent.ashx\nDefaultService=Maps\\City\n"));
		String password = saved.split("Password=")[1].split("\n")[0];
		// Decrypting with KEY gives back the password typed on the edit screen.
		assertEquals("s3cret", SimpleCrypto.decrypt(KEY, password));
		// the last three: the service's spatial reference checked against the project's
		assertEquals("[Login, Login, GetPublishedFolders, GetResources, Login, GetResource, GetLayerInformation]", server.getRequests().toString());
	}

	/** A TWD97 project whose SGS.txt names the stand-in as the default server with Maps\City, the device at a fix. */
	Main connected(String password) throws Exception {
		port = server.start("127.0.0.1", 0);
		newProject();
		// The port is the one start just picked; the password is encrypted with KEY as the app
		// stores it, and relaunching makes the app read this file.
		Files.write(SGS_TXT.toPath(), ("[City office]\nServer=127.0.0.1\nPort=" + port + "\nService=/SGSPWS/SGSPAgent.ashx\nDefaultService=Maps\\City\n"
				+ "DefaultServer=true\nAccount=surveyor\nPassword=" + SimpleCrypto.encrypt(KEY, password) + "\n").getBytes("UTF-8"));
		Main main = relaunch();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(121.015);
		fix.setLatitude(23.97);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MainRunner.idle(300);
		return main;
	}

	static int pixel(Main main, double x, double y) {
		// Map coordinates go to screen pixels through the display transformation; 0xffffffff is
		// the white map background.
		melvanix.runtime.sdk.definition.Point p = main.getMapView().getIDisplay().getDisplayTransformation().FromMapPoint(x, y);
		return ((DeviceSurface) Shadow.extract(main.getMapView())).bitmap.getPixel(p.getX(), p.getY());
	}

	static void switchOn(Main main) throws Exception {
		shadowOf(main).clickMenuItem(R.id.menu_switch_sgsmaplayer);
		// The menu item toggles the layer; this waits until names(main) lists only City.
		await(() -> names(main).equals("City"));
	}

	@Test
	public void sgsMapLayerIsDrawnFromTheServerTilesAndSwitchedOff() throws Exception {
		Main main = connected("s3cret");
		switchOn(main);
		// The point (250300, 2650300) lies inside Park, whose corners run from 250200 to 250800
		// both ways, so it turns from white once a tile arrives.
		await(() -> server.getRequests().contains("GetCacheImage") && pixel(main, 250300, 2650300) != 0xffffffff);
		// the parcel's fill, half of 0xff2e7d32 over the white map
		int parcel = pixel(main, 250300, 2650300);
		// Half of each channel over white: red (0x2e + 0xff) / 2 = (46 + 255) / 2 = 150 = 0x96 and
		// green (0x7d + 0xff) / 2 = 190 = 0xbe, give or take 2.
		assertEquals(0x96, android.graphics.Color.red(parcel), 2);
		assertEquals(0xbe, android.graphics.Color.green(parcel), 2);
		// (251500, 2651500) is outside Park and outside School, which spans 251600 to 251900 by
		// 2650200 to 2650500, so it stays white.
		assertEquals(0xffffffff, pixel(main, 251500, 2651500));

		// The second click turns the layer off, and the pixel is white again as soon as the click
		// returns.
		shadowOf(main).clickMenuItem(R.id.menu_switch_sgsmaplayer);
		assertEquals("", names(main));
		assertEquals(0xffffffff, pixel(main, 250300, 2650300));
	}

	@Test
	public void wrongPasswordLeavesTheLayerOff() throws Exception {
		Main main = connected("guess");
		shadowOf(main).clickMenuItem(R.id.menu_switch_sgsmaplayer);
		await(() -> toast() != null);
		assertEquals(main.getString(R.string.message_get_service_error), toast());
		assertEquals("", names(main));
		// The failed Login ends the exchange: no service, layer or tile request follows.
		assertEquals("[Alive, Login]", server.getRequests().toString());
	}

	@Test
	public void logonPromptLeftWithBackEndsAsCancel() throws Exception {
		// An empty stored password; the test only drives the logon prompt itself.
		Main main = connected("");
		// the prompt on a looper thread of its own: Robolectric's main looper cannot end a nested loop by an exception
		android.os.HandlerThread thread = new android.os.HandlerThread("logon");
		thread.start();
		android.os.Handler logon = new android.os.Handler(thread.getLooper());
		java.util.concurrent.CountDownLatch ended = new java.util.concurrent.CountDownLatch(1);
		int[] result = { -1 };
		logon.post(() -> {
			AccountPasswordDialog prompt = new AccountPasswordDialog(main, "127.0.0.1");
			// The back press is queued before showDialog, so it runs only once showDialog is
			// looping on this thread; showDialog then returns the result the back press left.
			logon.post(prompt::onBackPressed);
			result[0] = prompt.showDialog();
			ended.countDown();
		});
		// result starts at -1, so a prompt that never returned a value cannot pass as Cancel.
		assertTrue(ended.await(10, java.util.concurrent.TimeUnit.SECONDS));
		assertEquals(DialogResult.Cancel, result[0]);
	}

	@Test
	public void featureCollectedEditedAndDeletedOnTheServer() throws Exception {
		Main main = connected("s3cret");
		switchOn(main);
		// the layer, then its editable server layer
		SurveyTest.editLayer(main, "City");
		// Three taps make a triangle; OK closes the sketch, and the server stores the ring closed
		// back on its first point as the third feature.
		SurveyTest.tap(main, 251000, 2651000);
		SurveyTest.tap(main, 251400, 2651000);
		SurveyTest.tap(main, 251400, 2651400);
		SurveyTest.click(SurveyTest.collector(main).getOKItem());
		SurveyTest.ok();
		SgsMapServer.Layer parcels = server.getLayer("City", "Parcels");
		assertEquals(3, parcels.getFeatures().size());
		assertEquals("POLYGON ((251000.0 2651000.0,251400.0 2651000.0,251400.0 2651400.0,251000.0 2651000.0))", parcels.getFeatures().get(2).wkt);

		AdvancedAttributeEditingDialog form = started(main);
		// The form lists NAME first and AREA second, and the server keeps both values as strings.
		List<AdvancedAttribute> fields = (List<AdvancedAttribute>) SurveyTest.field(form, "_AdvancedAttributes");
		((EditText) fields.get(0)._EditView).setText("Pond");
		((EditText) fields.get(1)._EditView).setText("80000");
		form.findViewById(R.id.Button_OK).performClick();
		SurveyTest.back(main, form);
		assertEquals("[Pond, 80000]", Arrays.toString(parcels.getFeatures().get(2).values));

		SurveyTest.editorItem(main, SurveyTest.editor(main).getSelectFeatureItem());
		// The point (251300, 2651100) is 300 m east and 100 m north of the triangle's first
		// corner, inside it, so the new feature is selected and deleted, leaving Park and School
		// at index 1.
		SurveyTest.tap(main, 251300, 2651100);
		SurveyTest.click(SurveyTest.editor(main).getDeleteItem());
		SurveyTest.ok();
		assertEquals(2, parcels.getFeatures().size());
		assertEquals("School", parcels.getFeatures().get(1).values[0]);
	}

	@Test
	public void identifyAndSearchAnswerFromTheServer() throws Exception {
		Main main = connected("s3cret");
		switchOn(main);
		searchAndIdentifyParcels(main);

		SurveyData.click(main, SearchBarID.Identify, "Identify");
		SurveyData.tap(main, 250500, 2650500);
		android.app.Dialog result = SurveyData.awaitDialog(null);
		assertEquals("Parcels\nNAME: Park\nAREA: 360000\n", SurveyData.texts(result.findViewById(R.id.listView)));
		result.dismiss();
		// Counted after identify, since identify and tile drawing may send queries of their own;
		// the search must add exactly one.
		int queries = java.util.Collections.frequency(server.getRequests(), "Query");
		SurveyData.click(main, SearchBarID.Table, "Table");
		android.app.Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.field_value)).setText("School");
		search.findViewById(R.id.Button_OK).performClick();
		result = SurveyData.awaitDialog(search);
		assertEquals("Parcels:\nNAME: School\nAREA: 90000\n", SurveyData.texts(result.findViewById(R.id.listView)));
		// tiles may still be fetched in the background; the search itself is a query
		assertEquals(queries + 1, java.util.Collections.frequency(server.getRequests(), "Query"));
	}

	/** Search and identify, from the search bar's table settings: the server layer Parcels, all its fields. */
	static void searchAndIdentifyParcels(Main main) throws Exception {
		SurveyData.click(main, R.id.menu_search);
		SurveyData.click(main, SearchBarID.Setting, "Setting");
		DialogTableSettings settings = started(main);
		ExpandableListView list = settings.getExpandableListView();
		// For groups 0 and 1, children 0 and 1 each open a choice dialog whose first item is
		// picked and confirmed.
		for (int group = 0; group < 2; group++) {
			table(settings, list, group, 0);
			shadowOf(dialog()).clickOnItem(0);
			click(dialog(), DialogInterface.BUTTON_POSITIVE);
			table(settings, list, group, 1);
			shadowOf(dialog()).clickOnItem(0);
			click(dialog(), DialogInterface.BUTTON_POSITIVE);
		}
		settings.onBackPressed();
		// Back asks whether to keep the changes; the positive button keeps them.
		click(dialog(), DialogInterface.BUTTON_POSITIVE);
		finished(main, settings);
	}

	@Test
	public void identifySkipsAFeatureWhoseGeometryDoesNotParse() throws Exception {
		Main main = connected("s3cret");
		// a point with a height, which the app's WKT reader does not take
		server.getLayer("City", "Parcels").feature("POINT (250500 2650500 12)", "Well", "0");
		switchOn(main);
		searchAndIdentifyParcels(main);
		SurveyData.click(main, SearchBarID.Identify, "Identify");
		SurveyData.tap(main, 250500, 2650500);
		android.app.Dialog result = SurveyData.awaitDialog(null);
		assertNotNull(result);
		assertEquals("Parcels\nNAME: Park\nAREA: 360000\n", SurveyData.texts(result.findViewById(R.id.listView)));
	}

	@Test
	public void measuredFeatureOfASubLayerWithoutReferenceAsksForOne() throws Exception {
		Main main = connected("s3cret");
		switchOn(main);
		// the sub-layer's information came without a spatial reference
		((SGSMapLayer) view(main).getMap().getLayers().get(0)).getSGSLayers().get(0).SGSLayerInfo.SpatialReference = null;
		SurveyData.click(main, R.id.menu_measure);
		SurveyData.click(main, MeasureBarID.Feature, "Feature");
		SurveyData.tap(main, 250500, 2650500);
		// The result dialog and the question may both be showing; the question is found by its
		// exact message, three texts joined by CRLF.
		await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.listView) != null));
		String asked = main.getString(R.string.message_no_spatial_reference) + "\r\nParcels\r\n" + main.getString(R.string.message_add_as_map_sr);
		AlertDialog ask = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && asked.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).findFirst().orElse(null);
		assertNotNull(ask);
		// Taking the map's spatial reference gives the measured feature one.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		List<IFeature> measured = (List<IFeature>) SurveyTest.field(main, "_SelectedDrawFeatures");
		assertNotNull(measured.get(0).getGeometry().getSpatialReference());
	}

	@Test
	public void preloadedCachedMapIsDrawnWithoutAskingTheServer() throws Exception {
		Main main = connected("s3cret");
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		DialogSettings settings = started(main);
		MainSettingsTest.item(settings, R.string.title_setting_sgs_server);
		SGSManager manager = started(settings);
		row(manager, 0);
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(manager).clickMenuItem(R.id.menu_preload_cached_map);
		// the server is asked off the UI thread: the item returns at once, and the dialog shows before its count
		assertSame(before, ShadowDialog.getLatestDialog());
		// One main-looper task at a time, with 50 ms of sleep, until the worker posts the preload
		// dialog, for about 5 s at most.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		android.app.Dialog preload = ShadowDialog.getLatestDialog();
		TextView progress = (TextView) preload.findViewById(R.id.progressText);
		assertEquals(manager.getString(R.string.message_querying), progress.getText().toString());
		// scales 1, 2, 4 and 8 over 2000 m of 256 px tiles: 8x8 + 4x4 + 2x2 + 1
		await(() -> manager.getString(R.string.message_tiles_count, 85).equals(progress.getText().toString()));
		tap(preload.findViewById(R.id.btnDownload));
		await(() -> !preload.isShowing());
		assertEquals("85 / 85", progress.getText().toString());
		// One file per tile in the service's cache folder.
		assertEquals(85, new File(android.os.Environment.getExternalStorageDirectory(), "SGSCache/Maps/City").list().length);
		manager.onBackPressed();
		finished(settings, manager);
		settings.onBackPressed();
		click(dialog(), DialogInterface.BUTTON_NEGATIVE);
		finished(main, settings);

		// Tile requests so far; after switching on, the count must stay the same because the
		// preloaded tiles are drawn from the cache.
		int tiles = java.util.Collections.frequency(server.getRequests(), "GetCacheImage");
		switchOn(main);
		tapButton(view(main), 1);
		await(() -> pixel(main, 250300, 2650300) != 0xffffffff);
		assertEquals(tiles, java.util.Collections.frequency(server.getRequests(), "GetCacheImage"));
	}

	static void table(DialogTableSettings settings, ExpandableListView list, int group, int child) {
		// The child view comes from the adapter, and the click uses its flat position so that the
		// list's listener treats it as that group's child.
		View v = settings.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(v, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		MainRunner.idle(100);
	}
}
