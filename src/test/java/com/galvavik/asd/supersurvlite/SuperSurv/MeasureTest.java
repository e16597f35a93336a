/*
 * Drives the measure bar in a Robolectric run of Main. Each test writes survey data, launches Main
 * and picks a measure tool. It then taps map coordinates and checks the tip text or the dialog
 * that the tool produces.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvavik.asd.ToolBar.MeasureBarID;

/** The measure bar: a line's length, an area, a tapped feature, undo and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.DeviceSurface.class)
public class MeasureTest {

	/**
	 * The order matters: the data is written before launch so that Main starts on it, and the
	 * measure menu is opened before the tool is clicked so that the tool's bar item exists.
	 */
	private static Main measure(String spp, int tool, String title) throws Exception {
		SurveyData.write(spp);
		Main main = SurveyData.launch();
		SurveyData.click(main, R.id.menu_measure);
		SurveyData.click(main, tool, title);
		return main;
	}

	@Test
	public void lineLengthWithUndoThenCancel() throws Exception {
		Main main = measure("", MeasureBarID.Polyline, "Line");
		SurveyData.tap(main, 250000, 2700000);
		SurveyData.tap(main, 250100, 2700000);
		// This third vertex is removed by the Undo that follows, so the line runs (250000,2700000)
		// to (250100,2700000) to (250100,2700100): 100 m + 100 m = 200 m.
		SurveyData.tap(main, 250300, 2700300);
		SurveyData.click(main, MeasureBarID.Undo, "Undo");
		SurveyData.tap(main, 250100, 2700100);
		SurveyData.click(main, MeasureBarID.OK, "Finish");
		String tip = SurveyData.tip(main);
		assertTrue(tip, tip.matches("Length: \\d+\\.\\d m"));
		// The substring from 8 to length-2 strips the 8 characters of "Length: " and the trailing
		// " m"; the delta of 2 allows for the one-decimal rounding.
		assertEquals(200, Double.parseDouble(tip.substring(8, tip.length() - 2)), 2);

		// A tap after Finish begins a new line, so reopening the measure menu has a job in
		// progress and asks to abort it.
		SurveyData.tap(main, 250000, 2700000); // starts the next line
		SurveyData.click(main, R.id.menu_measure);
		AlertDialog abort = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.message_confirm_abort_measure_job), shadowOf(abort).getMessage());
		abort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(300);
		// Once the abort is confirmed, no Finish item can be found, so the measure bar has been
		// closed.
		assertNull(SurveyData.item(main, MeasureBarID.OK, "Finish"));
	}

	@Test
	public void areaInImperialUnits() throws Exception {
		Main main = measure("<UnitSystem>2</UnitSystem>", MeasureBarID.Polygon, "Area");
		// The four taps outline a 100 m by 100 m square, closed by Finish: 10000 sq m, which the
		// written UnitSystem value makes the tip report in acres.
		SurveyData.tap(main, 250000, 2700000);
		SurveyData.tap(main, 250000, 2700100);
		SurveyData.tap(main, 250100, 2700100);
		SurveyData.tap(main, 250100, 2700000);
		SurveyData.click(main, MeasureBarID.OK, "Finish");
		assertEquals("Area: 2.471 acres", SurveyData.tip(main)); // 100 m x 100 m = 107639 sq ft
	}

	@Test
	public void tappedFeatureGivesItsPerimeterAndArea() throws Exception {
		Main main = measure("", MeasureBarID.Feature, "Feature");
		// The tapped point lies inside the feature named Parcel; its 400 m perimeter and 10000 sq
		// m area fit a 100 m square.
		SurveyData.tap(main, 250250, 2700050);
		assertEquals("Parcel:\nPerimeter: 400.0 m\nArea: 10000.0 sq m\n",
				SurveyData.texts(SurveyData.awaitDialog(null).findViewById(R.id.listView)));
	}
}
