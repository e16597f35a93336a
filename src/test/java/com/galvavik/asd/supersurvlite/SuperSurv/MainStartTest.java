/*
 * Checks what Main does as it starts and leaves: the first-start news and starter choice, loading
 * an existing project, the trial gate and about box, the quick start guide, saving on exit,
 * prompts to turn on location and network, and the position display. It also holds the helpers the
 * other test classes import statically: project writes a project folder on disk, launch starts
 * Main through MainRunner, dialog and button act on the latest dialog, texts and byTag walk a view
 * tree, and run and back carry a request from parent to child and its result back.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.LocationAdapterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class MainStartTest {
	/**
	 * WKT of the WGS 84 geographic system, written into every project and layer that project()
	 * makes.
	 */
	static final String WKT = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";

	/** Writes the project folder res/raw/config.xml names, with a point layer "Wells" in its Layer folder. */
	static void project(String name) throws Exception {
		project(name, "Wells");
	}

	static void project(String name, String layer) throws Exception {
		File layers = new File(MainRunner.DATA_ROOT, name + "/Layer");
		layers.mkdirs();
		// The .spp is XML, so the WKT's quotes are written as &quot;; the root holds a single doc
		// element that other helpers insert into before its closing tag.
		write(new File(layers.getParentFile(), name + ".spp"), "<root><doc><SRWKT>" + WKT.replace("\"", "&quot;") + "</SRWKT></doc></root>");
		// Fails the test at once if the shapefile cannot be made, rather than later when the
		// project opens.
		assertTrue(Utility.CreateShapeFile(new File(layers, layer + ".shp").getPath(), ShapeType.Shape_Point,
				new IField[] { new Field("ID", SGOFT.SGO_FT_Integer, 8, 0) }, "UTF-8"));
		// The .prj beside the shapefile gives the layer the same system as the project.
		write(new File(layers, layer + ".prj"), WKT);
	}

	static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	static String read(File file) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static Main launch() {
		return MainRunner.launch().get();
	}

	static AlertDialog dialog() {
		// The latest dialog Robolectric saw, cast to AlertDialog: null if none was shown, a
		// ClassCastException if it was another kind.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void button(int which) {
		dialog().getButton(which).performClick();
		// 200 ms of main looper time lets the click's handler finish, for example close the dialog
		// or start an activity.
		MainRunner.idle(200);
	}

	static String texts(View v) {
		// Depth first, each shown TextView, buttons and edit fields included, adds its text and a
		// bar; a shown title "A" over a shown text "B" gives "A|B|".
		String s = v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static View byTag(View v, Object tag) {
		// Returns the first shown view, depth first, whose tag equals tag, or null when there is
		// none, so a caller that clicks the result fails with a NullPointerException.
		if (tag.equals(v.getTag()) && v.isShown())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = byTag(((ViewGroup) v).getChildAt(i), tag);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Runs the activity Main started for a result and hands its result back to Main. */
	static <T extends Activity> T run(Activity parent, Class<T> type, int requestCode) {
		// Each call removes the next request from the parent's queue, so calls must come in the
		// order the activities were started.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		// setup() creates, starts and resumes the child with the intent the parent sent.
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	static void back(Activity parent, Activity activity) {
		ShadowActivity s = shadowOf(activity);
		// The parent's shadow finds the request code by the intent it started, so the child's own
		// intent is passed back with its result code and data.
		shadowOf(parent).receiveResult(activity.getIntent(), s.getResultCode(), s.getResultIntent());
		MainRunner.idle(300);
	}

	@Test
	public void firstStartShowsWhatsNewAndTheStarterChoice() {
		MainRunner.clearDataRoot();
		Main main = launch();
		// A first start both starts the news screen and shows the starter choice, whose first of
		// two rows is New project.
		assertEquals(WhatsNEWS.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AlertDialog starter = dialog();
		assertTrue(starter.isShowing());
		assertEquals(2, starter.getListView().getCount());
		assertEquals(main.getString(R.string.menu_new_project), starter.getListView().getItemAtPosition(0));
	}

	@Test
	public void anExistingProjectOpensWithItsLayers() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		Main main = launch();
		assertEquals(1, main.getMapView().getMap().getLayers().size());
		assertEquals("Wells", main.getMapView().getMap().getLayers().get(0).getName());
		// With a project on disk no starter choice or other dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void trialGateClosesAfterSevenDays() throws Exception {
		// The trial stamp file on external storage; clearDataRoot removes it, so the first launch
		// below is a first start.
		File stamp = new File(Environment.getExternalStorageDirectory(), "su.st");
		MainRunner.clearDataRoot();
		Main main = launch();
		dialog().dismiss();
		// Main menu tabs are found by tag; within the trial, survey opens its popup and no dialog.
		byTag(main.getWindow().getDecorView(), R.id.menu_survey).performClick();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(dialog().isShowing());

		// A stamp eight days old, one day past the seven-day trial.
		write(stamp, "" + (System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
		main = launch();
		for (int id : new int[] { R.id.menu_survey, R.id.menu_waypoint, R.id.menu_measure }) {
			dialog().dismiss();
			byTag(main.getWindow().getDecorView(), id).performClick();
			assertEquals("Trial Time Expired", shadowOf(dialog()).getTitle());
		}
		button(DialogInterface.BUTTON_POSITIVE);
		// Yes on the expiry dialog starts a view of the store address asserted here.
		assertEquals("market://details?id=com.galvavik.asd.supersurv_pro.SuperSurv", shadowOf(main).getNextStartedActivity().getDataString());

		// a first-start time in the future does not open it again
		write(stamp, "" + (System.currentTimeMillis() + 3600 * 1000));
		main = launch();
		dialog().dismiss();
		byTag(main.getWindow().getDecorView(), R.id.menu_survey).performClick();
		assertEquals("Trial Time Expired", shadowOf(dialog()).getTitle());
	}

	@Test
	public void whatsNewThenQuickStartStoresDontShowAgain() {
		MainRunner.clearDataRoot();
		Main main = launch();
		WhatsNEWS news = run(main, WhatsNEWS.class, ActivityRequest.WhatsNEWSDialog);
		ViewPager pager = (ViewPager) news.findViewById(R.id.viewPager);
		// Five news pages; close is pressed on the last one, index 4.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		MainRunner.idle(300);
		news.findViewById(R.id.ButtonClose).performClick();
		back(main, news);
		QuickStart quick = run(main, QuickStart.class, ActivityRequest.QuickStart);
		CheckBox show = (CheckBox) quick.findViewById(R.id.checkBox_quickstart);
		// The guide starts with its show-again box ticked; one click clears it.
		assertTrue(show.isChecked());
		show.performClick();
		shadowOf((ListView) quick.findViewById(R.id.quickstart_list)).performItemClick(1);
		// The second guide topic opens a pager of eight pages.
		assertEquals(8, ((ViewPager) quick.findViewById(R.id.viewPager)).getAdapter().getCount());
		quick.findViewById(R.id.ButtonClose).performClick();
		quick.findViewById(R.id.quickstart_leave).performClick();
		back(main, quick);
		assertFalse(Main._Config.isShowQuickStartGuide());
	}

	@Test
	public void aboutShowsVersionAndTrialDaysLeft() throws Exception {
		MainRunner.clearDataRoot();
		// first started a day and a bit ago: six days and a part are left, counted as 6
		write(new File(Environment.getExternalStorageDirectory(), "su.st"), "" + (System.currentTimeMillis() - 25L * 3600 * 1000));
		Main main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_item_about);
		String shown = texts(dialog().getWindow().getDecorView());
		// The dialog's texts as texts() joins them, so the title and the version line are
		// adjacent.
		assertTrue(shown, shown.contains("About SuperSurv|Version "));
		assertTrue(shown, shown.contains("Trial Time: 6 Day(s)"));
	}

	@Test
	public void backSavesTheProjectAndExitsAfterConfirm() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		File spp = new File(MainRunner.DATA_ROOT, "Project/Project.spp");
		Main main = launch();
		main.onBackPressed();
		MainRunner.idle(200);
		// Back saves the project first: the layer name now appears in the .spp, which project()
		// wrote without it.
		assertTrue(read(spp).contains("Wells"));
		assertEquals(main.getString(R.string.message_confirm_exit), shadowOf(dialog()).getMessage());
		button(DialogInterface.BUTTON_POSITIVE);
		// Yes on the exit prompt kills the process, seen through Robolectric's process shadow.
		assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void promptsOpenLocationAndNetworkSettings() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With location turned off, launch asks to open the location settings.
		shadowOf(lm).setLocationEnabled(false);
		ActivityController<Main> controller = MainRunner.launch();
		Main main = controller.get();
		assertEquals(main.getString(R.string.message_confirm_open_location_provider), shadowOf(dialog()).getMessage());
		button(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		assertEquals(ActivityRequest.LocationProviderSettings, settings.requestCode);
		// No location listener is registered while location is off.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// the user turns on network location there (not GPS) and comes back: asked about GPS, once a process
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// _askedUseGPS is static, so it survives across launches and tests; it is cleared so the
		// GPS question can be asked here.
		ReflectionHelpers.setStaticField(Main.class, "_askedUseGPS", false);
		// Main is stopped while the settings screen is in front and restarted after its result
		// arrives, as on a device.
		controller.pause().stop();
		shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		controller.restart().start().resume();
		MainRunner.idle(300);
		assertEquals(main.getString(R.string.message_confirm_open_gps), shadowOf(dialog()).getMessage());
		// No to GPS still leaves location updates from the network provider.
		button(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are removed, so the map layer switch finds no connection and asks to
		// open network settings.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(main).clickMenuItem(R.id.menu_switch_sgsmaplayer);
		assertEquals(main.getString(R.string.message_confirm_open_network_service), shadowOf(dialog()).getMessage());
		button(DialogInterface.BUTTON_POSITIVE);
		settings = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
		assertEquals(ActivityRequest.WirelessSettings, settings.requestCode);
	}

	@Test
	public void userSettingsPositionIsShownAsTheGpsPosition() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		// Settings.txt in the data root sets the position shown; the GPS fix below is at a
		// different place.
		write(new File(MainRunner.DATA_ROOT, "Settings.txt"), "Longitude=-122.4194\nLatitude=-37.7749\n");
		Main main = launch();
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(120.1);
		fix.setLatitude(23.2);
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix);
		MainRunner.idle(500);
		String shown = texts(main.getWindow().getDecorView());
		// The Settings.txt position in degrees, minutes and seconds, W and S for the negative
		// values: 0.4194 × 60 = 25.164', and 0.164 × 60 = 9.84" rounds to 09.8; latitude 0.7749 ×
		// 60 = 46.494', and 0.494 × 60 = 29.64" rounds to 29.6.
		assertTrue(shown, shown.contains("W122\u00B025'09.8\",S37\u00B046'29.6\""));
	}
}
