/*
 * Drives Main's search toolbar end to end over the two-square Parcel layer that SurveyData writes,
 * with the map drawn as on a device. configure() fills the table-settings screen as a user would,
 * one group per tool, and hands its result back to Main. Most tests start from it and then use
 * Identify, Table search or Hyperlink by clicking toolbar buttons and tapping map coordinates;
 * Coordinate and the missing-settings case start from a fresh launch instead. Results are read
 * from the dialog each job brings up, from map-surface pixels, from the started intent or from the
 * displayed envelope.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvavik.asd.ToolBar.SearchBarID;

import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;

/** Identify, attribute search, hyperlinks, coordinates and their table settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.DeviceSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

	/**
	 * Search bar Setting, as a user fills DialogTableSettings: search by NAME, DATE, TIME; identify
	 * NAME, DATE; hyperlink LINK as Web.
	 */
	static Main configure() throws Exception {
		// Writes a fresh project every call, clearing the data root, so settings from an earlier
		// test cannot carry into this one.
		SurveyData.write("");
		Main main = SurveyData.launch();
		SurveyData.click(main, R.id.menu_search);
		SurveyData.click(main, SearchBarID.Setting, "Setting");
		ShadowActivity shadow = shadowOf(main);
		// The Setting button starts DialogTableSettings for a result; Robolectric only records
		// that intent, so the screen is built here from it, extras included.
		Intent start = shadow.getNextStartedActivityForResult().intent;
		DialogTableSettings settings = Robolectric.buildActivity(DialogTableSettings.class, start).setup().get();
		ExpandableListView list = settings.getExpandableListView();
		// Groups 0, 1 and 2 are search, identify and hyperlink, as the values asserted in
		// tableSettingsAreKeptForTheLayer show; each has a layer row at child 0 and a field row at
		// child 1.
		for (int group = 0; group < 3; group++) {
			row(settings, list, group, 0); // "Set": pick the layer
			// Group 0 picks the first entry of the layer list and the other groups the second;
			// each pick is confirmed with OK before the field row is opened.
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(group == 0 ? 0 : 1);
			ok();
			row(settings, list, group, 1); // the layer: pick its fields
			AlertDialog fields = (AlertDialog) ShadowDialog.getLatestDialog();
			if (group < 2) {
				// Items 0 and 1 are passed over; the search group ticks items 2, 3 and 4 (NAME,
				// DATE, TIME) and the identify group, whose bound is 4 - 1, only 2 and 3 (NAME,
				// DATE).
				for (int f = 2; f <= 4 - group; f++) // past "all" and HA
					shadowOf(fields).clickOnItem(f);
			} else {
				// The hyperlink group shows a form instead of a list: its second and fourth
				// children are spinners, and the indices set here are the ones that give the LINK
				// field and Web type read back by tableSettingsAreKeptForTheLayer.
				LinearLayout form = (LinearLayout) shadowOf(fields).getView();
				((Spinner) form.getChildAt(1)).setSelection(4);
				((Spinner) form.getChildAt(3)).setSelection(2);
				// Idles so any posted spinner selection handling runs before OK reads the form.
				MainRunner.idle(100);
			}
			ok();
		}
		settings.onBackPressed();
		ok(); // save the settings
		// The settings screen was built apart from Main, so its result code and data are handed
		// over by hand; the 300 ms idle lets Main apply them.
		shadow.receiveResult(start, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		MainRunner.idle(300);
		return main;
	}

	/**
	 * Makes the child view from the adapter and turns the packed group/child position into the
	 * flat list position that performItemClick needs; the 100 ms idle lets the dialog the click
	 * opens show before the caller looks it up.
	 */
	private static void row(DialogTableSettings settings, ExpandableListView list, int group, int child) {
		View v = settings.getExpandableListAdapter().getChildView(group, child, false, null, list);
		list.performItemClick(v, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		MainRunner.idle(100);
	}

	/**
	 * Presses OK on whichever dialog is newest, so callers must use it only once the dialog they
	 * mean has opened.
	 */
	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(100);
	}

	/**
	 * Converts map coordinates to screen pixels with the live display transformation and reads
	 * that pixel's ARGB color from the surface bitmap; the point must be on screen or getPixel
	 * throws.
	 */
	private static int pixelAt(Main main, double x, double y) {
		Point p = SurveyData.map(main).getIDisplay().getDisplayTransformation().FromMapPoint(new PointD(x, y));
		return SurveyData.surface(main).bitmap.getPixel(p.getX(), p.getY());
	}

	@Test
	public void tableSettingsAreKeptForTheLayer() throws Exception {
		Main main = configure();
		SurveyData.click(main, SearchBarID.Setting, "Setting");
		// Opening Setting again starts the screen anew, and its extras carry what Main kept from
		// configure().
		Bundle again = shadowOf(main).getNextStartedActivityForResult().intent.getExtras();
		assertEquals("[NAME,DATE,TIME]", again.getStringArrayList("SearchSettings").toString());
		assertEquals(0, again.getInt("SearchLayer"));
		assertEquals("[NAME,DATE]", again.getStringArrayList("IdentifySettings").toString());
		assertTrue(again.getBooleanArray("IdentifyLayers")[0]);
		LayerHyperlinkSetting link = ((ArrayList<LayerHyperlinkSetting>) again.getSerializable("HyperlinkSettings")).get(0);
		assertTrue(link.GetHyperlinkEnable());
		assertEquals("LINK", link.GetHyperlinkField());
		assertEquals(IntentAdapter.IntentType.WEB, link.getFieldType());
	}

	@Test
	public void identifyListsTheConfiguredFieldsAndHighlightsTheHit() throws Exception {
		Main main = configure();
		// The tap lies inside the North square, 250000..250100 by 2700000..2700100.
		SurveyData.click(main, SearchBarID.Identify, "Identify");
		SurveyData.tap(main, 250050, 2700050);
		// A null before accepts any showing dialog that is not a progress dialog.
		Dialog result = SurveyData.awaitDialog(null);
		assertEquals("Parcel:\nNAME: North Field\nDATE: 2024/05/01\n", SurveyData.texts(((ListView) result.findViewById(R.id.listView))));
		// Masking with 0xff keeps the blue channel: inside North it drops below 0xc0, while South
		// at 250250 keeps the full 0xff, so only the hit is highlighted.
		assertTrue((pixelAt(main, 250050, 2700050) & 0xff) < 0xc0); // drawn over in red
		assertEquals(0xff, pixelAt(main, 250250, 2700050) & 0xff);
	}

	@Test
	public void tableSearchByTextDateAndTimeZoomsToThePickedFeature() throws Exception {
		Main main = configure();
		// Table opens the search dialog whose fields come from the configured NAME, DATE and TIME.
		SurveyData.click(main, SearchBarID.Table, "Table");
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.field_value)).setText("Field");
		// Android's date picker counts months from zero; the month range set here holds only
		// South's DATE, and the time bound (day -1 picks the time picker) is 12:00. With the text
		// Field matching both names, South is the one expected hit.
		pick(search, "1,S", 2024, 5, 1);
		pick(search, "1,E", 2024, 5, 30);
		pick(search, "2,S", 12, 0, -1);
		search.findViewById(R.id.Button_OK).performClick();
		// Passing the search dialog makes awaitDialog wait for a different one, the result list.
		Dialog result = SurveyData.awaitDialog(search);
		ListView list = (ListView) result.findViewById(R.id.listView);
		assertEquals("Parcel\nNAME: South Field\nDATE: 2024/06/15\nTIME: 14:00\n", SurveyData.texts(list));
		// Picking the row and OK zooms to it: the view must end centered on South's middle,
		// 250250, 2700050, within 1 m and under 200 m wide.
		shadowOf(list).performItemClick(0);
		result.findViewById(R.id.Button_OK).performClick();
		MainRunner.idle(300);
		IEnvelope shown = SurveyData.map(main).getIDisplay().getDisplayTransformation().getEnvelope();
		assertEquals(250250, (shown.getMinX() + shown.getMaxX()) / 2, 1);
		assertEquals(2700050, (shown.getMinY() + shown.getMaxY()) / 2, 1);
		assertTrue(shown.getMaxX() - shown.getMinX() < 200);
	}

	/** The date (day >= 0) or time picker behind the button tagged tag. */
	private static void pick(Dialog search, String tag, int a, int b, int day) {
		// Finds the button by its tag anywhere in the dialog's window, opens its picker, sets the
		// values and presses the picker's OK; with day below 0, a and b are hour and minute.
		search.getWindow().getDecorView().findViewWithTag(tag).performClick();
		MainRunner.idle(100);
		Dialog picker = ShadowDialog.getLatestDialog();
		if (day >= 0)
			((DatePickerDialog) picker).updateDate(a, b, day);
		else
			((TimePickerDialog) picker).updateTime(a, b);
		((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(100);
	}

	@Test
	public void hyperlinkOfTheTappedFeatureOpensItsWebPage() throws Exception {
		// The tap is inside South, whose LINK the started VIEW intent must carry.
		Main main = configure();
		SurveyData.click(main, SearchBarID.Hyperlink, "Hyperlink");
		SurveyData.tap(main, 250250, 2700050);
		Intent view = null;
		// The lookup runs off the main thread, so this polls up to 50 rounds of a 50 ms sleep and
		// a looper idle; if nothing starts, view stays null and the assertion below throws.
		for (int i = 0; i < 50 && view == null; i++) {
			Thread.sleep(50);
			MainRunner.idle(100);
			view = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://parcels.example/south", view.getDataString());
	}

	@Test
	public void coordinateOfTheTappedPointInLonLatAndTheDataSR() throws Exception {
		SurveyData.write("");
		Main main = SurveyData.launch();
		SurveyData.click(main, R.id.menu_search);
		SurveyData.click(main, SearchBarID.Coordinate, "Coordinate");
		SurveyData.tap(main, 250100, 2700100);
		// Expected lines: longitude and latitude, then the spatial reference name, then x and y;
		// the fixed substring offsets skip each line's label.
		String[] shown = SurveyData.texts(SurveyData.awaitDialog(null).findViewById(R.id.listView)).split("\n");
		assertEquals("TWD_1997_TM_Taiwan:", shown[2]);
		double lon = Double.parseDouble(shown[0].substring(11)), lat = Double.parseDouble(shown[1].substring(10));
		double x = Double.parseDouble(shown[3].substring(3)), y = Double.parseDouble(shown[4].substring(3));
		// 100 m east of the false easting lies just east of central meridian 121, hence a
		// longitude a little above 121; x and y only need to be within 2 m because the tap is
		// rounded to a pixel.
		assertEquals(121.000986, lon, 3e-5);
		assertEquals(24.407014, lat, 3e-5);
		assertEquals(250100, x, 2);
		assertEquals(2700100, y, 2);
	}

	@Test
	public void tableSearchWithoutSearchFieldsAsksToSetThemUp() throws Exception {
		// Without configure() no search fields exist, so Table asks to set them up instead of
		// opening the search dialog.
		SurveyData.write("");
		Main main = SurveyData.launch();
		SurveyData.click(main, R.id.menu_search);
		SurveyData.click(main, SearchBarID.Table, "Table");
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.message_confirm_table_settings), shadowOf(ask).getMessage());
	}
}
