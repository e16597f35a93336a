/*
 * Checks the settings screen that Main opens: each row starts its screen or dialog, and changed
 * values end up in the project's .spp or in config.xml in the app's files folder, or are exported
 * to and imported from a file on external storage. settings() builds the common start: a fresh
 * data root with one project named Project, a launched Main and its DialogSettings, with main
 * keeping that Main for later calls. Changed screens are closed with save, which answers Yes and
 * hands the result back up the chain, child before parent.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galvavik.asd.Dialog.NumberPicker;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserExport;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserImport;
import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.SGS.SGSManager;
import com.galvavik.asd.wms.WMSSettingDialog;
import com.galvavik.asd.wmts.WMTSSettingDialog;

import melvanix.runtime.sdk.utility.LocationAdapterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class MainSettingsTest {
	/** Clicks the settings row with this title. */
	@SuppressWarnings("unchecked")
	static void item(Activity settings, int title) {
		// Rows are matched by their title string: each adapter item is a map whose title entry
		// holds the row's text. Every matching row is clicked; with none, nothing happens and the
		// test fails later on what it expected.
		ListView list = (ListView) settings.findViewById(R.id.setting_items);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (settings.getString(title).equals(((Map<String, Object>) list.getAdapter().getItem(i)).get("title")))
				shadowOf(list).performItemClick(i);
		// Lets the click's handler run so its dialog or activity request exists before the caller
		// looks for it.
		MainRunner.idle(200);
	}

	/**
	 * Shared by the helpers and the tests of this class; each settings() call replaces it.
	 */
	static Main main;

	static DialogSettings settings() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		// Consumes Main's pending request, so the SystemSettings request must be the next one Main
		// started for a result.
		return run(main, DialogSettings.class, ActivityRequest.SystemSettings);
	}

	/** Back on a changed screen, and Yes to save. */
	static void save(Activity parent, Activity screen) {
		// On a screen with changes, back asks whether to save rather than closing at once.
		screen.onBackPressed();
		button(DialogInterface.BUTTON_POSITIVE);
		// The screen has finished with its result by now; back delivers it to the parent.
		back(parent, screen);
	}

	static String spp() throws Exception {
		return read(new File(MainRunner.DATA_ROOT, "Project/Project.spp"));
	}

	@Test
	public void unitsAndBackgroundColourAreStoredInTheProject() throws Exception {
		DialogSettings settings = settings();
		item(settings, R.string.title_setting_unit_system);
		// The second choice of the unit list is stored as 2 in the .spp.
		shadowOf(dialog()).clickOnItem(1);
		button(DialogInterface.BUTTON_POSITIVE);
		item(settings, R.string.title_setting_set_data_background_color);
		((SeekBar) dialog().findViewById(melvanix.runtime.sdk.R.id.color_alpha)).setProgress(128);
		button(DialogInterface.BUTTON_POSITIVE);
		save(main, settings);
		assertTrue(spp(), spp().contains("<UnitSystem>2</UnitSystem>"));
		// Only alpha was moved, to 128, so the colour is written alpha first with the other
		// channels still at 255.
		assertTrue(spp(), spp().contains("<BackgroundColor>128,255,255,255</BackgroundColor>"));
	}

	@Test
	public void everyItemOpensItsScreen() throws Exception {
		DialogSettings settings = settings();
		// Null in the second column marks a row that shows a dialog instead of starting a screen.
		Object[][] rows = { { R.string.title_setting_map_element, DialogMapElementSettings.class },
				{ R.string.title_setting_sgt_map, FileBrowserImport.class }, { R.string.title_setting_set_data_background_color, null },
				{ R.string.title_setting_sgs_server, SGSManager.class }, { R.string.title_setting_wmts_server, WMTSSettingDialog.class },
				{ R.string.title_setting_wms_server, WMSSettingDialog.class }, { R.string.title_setting_use_gps, DialogGPSSettings.class },
				{ R.string.title_setting_show_gps_status, GpsInfoDialog.class }, { R.string.title_setting_show_project_info, null },
				{ R.string.title_setting_unit_system, null }, { R.string.title_setting_quickstart, QuickStart.class } };
		for (Object[] row : rows) {
			item(settings, (Integer) row[0]);
			if (row[1] == null) {
				assertTrue(dialog().isShowing());
				dialog().dismiss();
			} else {
				// Taking the next started request keeps one row's intent from being read as the
				// next row's.
				ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
				assertEquals(((Class<?>) row[1]).getName(), started.intent.getComponent().getClassName());
				// Building the screen from the intent it was started with checks that it opens
				// with what the settings screen sends.
				assertNotNull(Robolectric.buildActivity((Class<? extends Activity>) row[1], started.intent).setup().get().getWindow().getDecorView());
			}
		}
	}

	@Test
	public void mapElementSettingsAreStoredInTheProject() throws Exception {
		DialogSettings settings = settings();
		item(settings, R.string.title_setting_map_element);
		DialogMapElementSettings elements = run(settings, DialogMapElementSettings.class, ActivityRequest.SetMapElement);
		elements.findViewById(R.id.show_compass).performClick();
		elements.findViewById(R.id.show_scalebar).performClick();
		// Opens the snap tolerance dialog; its value is set straight on the picker and confirmed
		// with its OK button.
		elements.findViewById(R.id.map_snap_tolerance).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.snap_tolerance)).setCurrent(12);
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_OK).performClick();
		// Two saves: the map element screen returns to settings, then settings returns to Main,
		// which writes the .spp.
		save(settings, elements);
		save(main, settings);
		// One click on each switch flips it, giving these stored values.
		assertTrue(spp(), spp().contains("<CompassVisible>false</CompassVisible>"));
		assertTrue(spp(), spp().contains("<ScaleBarVisible>true</ScaleBarVisible>"));
		assertTrue(spp(), spp().contains("<MapSnapTolerance>12</MapSnapTolerance>"));
	}

	@Test
	public void gpsSettingsAreStoredInTheConfig() throws Exception {
		DialogSettings settings = settings();
		item(settings, R.string.title_setting_use_gps);
		DialogGPSSettings gps = run(settings, DialogGPSSettings.class, ActivityRequest.SetGPSSetting);
		gps.findViewById(R.id.show_auto_positioning).performClick();
		// The distance picker uses the snap_tolerance id as well, so the same lookup finds its
		// number picker.
		gps.findViewById(R.id.auto_position_distance).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.snap_tolerance)).setCurrent(30);
		ShadowDialog.getLatestDialog().findViewById(R.id.Button_OK).performClick();
		save(settings, gps);
		save(main, settings);
		// GPS settings land in config.xml in the app's files folder, not in the .spp; the check
		// expects the two attributes next to each other in this order.
		String config = read(new File(main.getFilesDir(), "config.xml"));
		assertTrue(config, config.contains("AutoPosition=\"True\" AutoPositionDistance=\"30\""));
	}

	@Test
	public void settingsSaveToAndLoadFromTheSdCard() throws Exception {
		DialogSettings settings = settings();
		RoboMenu menu = new RoboMenu();
		// hidden until it is asked for the third time after the one preparing it when the screen opened
		assertFalse(settings.onPrepareOptionsMenu(menu));
		assertFalse(settings.onPrepareOptionsMenu(menu));
		assertTrue(settings.onPrepareOptionsMenu(menu));
		// Exports the current config through the export file browser under the
		// SaveSettingsToSDCard request.
		shadowOf(settings).clickMenuItem(R.id.menu_save_settings_to_sdcard);
		FileBrowserExport export = run(settings, FileBrowserExport.class, ActivityRequest.SaveSettingsToSDCard);
		((EditText) export.findViewById(R.id.EditText_FileName)).setText("mine.xml");
		export.findViewById(R.id.Button_OK).performClick();
		back(settings, export);
		File mine = new File(Environment.getExternalStorageDirectory(), "mine.xml");
		String saved = read(mine);
		// A fresh config has auto positioning off, which the edit below turns on.
		assertTrue(saved, saved.contains("AutoPosition=\"False\""));

		// Two values are changed so the import shows in both a flag and the photo upload address.
		write(mine, saved.replace("AutoPosition=\"False\"", "AutoPosition=\"True\"").replace("UploadImage.aspx", "Other.aspx"));
		shadowOf(settings).clickMenuItem(R.id.menu_load_settings_from_sdcard);
		FileBrowserImport load = run(settings, FileBrowserImport.class, ActivityRequest.LoadSettingsFromSDCard);
		((EditText) load.findViewById(R.id.EditText_FileName)).setText(mine.getPath());
		load.findViewById(R.id.Button_OK).performClick();
		back(settings, load);
		// The import updates the config in memory and writes config.xml as well.
		assertTrue(Main._Config.isAutoPosition());
		assertTrue(Main._Config.getPhotoUploadURL().endsWith("/Other.aspx"));
		assertTrue(read(new File(main.getFilesDir(), "config.xml")).contains("AutoPosition=\"True\""));
	}

	@Test
	public void aSettingsFileNotTheAppsChangesNothing() throws Exception {
		DialogSettings settings = settings();
		File config = new File(main.getFilesDir(), "config.xml");
		String before = read(config);
		File other = new File(Environment.getExternalStorageDirectory(), "other.xml");
		// Well-formed XML that is not a settings file, to show the import leaves the config alone.
		write(other, "<?xml version=\"1.0\"?><Layers><Layer Name=\"Roads\"/></Layers>");
		shadowOf(settings).clickMenuItem(R.id.menu_load_settings_from_sdcard);
		FileBrowserImport load = run(settings, FileBrowserImport.class, ActivityRequest.LoadSettingsFromSDCard);
		((EditText) load.findViewById(R.id.EditText_FileName)).setText(other.getPath());
		load.findViewById(R.id.Button_OK).performClick();
		back(settings, load);
		assertEquals(before, read(config));
		// The config stays loaded and keeps its data root after the rejected file.
		assertTrue(Main._Config.isLoaded());
		assertEquals(MainRunner.DATA_ROOT.getPath(), Main._Config.getDataPathRoot());
	}
}
