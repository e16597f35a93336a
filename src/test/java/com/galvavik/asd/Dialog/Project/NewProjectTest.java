/*
 * Robolectric tests of the new-project screen. One test fills in the folder name, online map type
 * and spatial reference, and checks the extras returned on OK. The other checks that an empty name
 * or an existing folder shows a toast and leaves the screen open. Both tests pass the data root in
 * the DefaultPath extra, backed by a temporary folder that is fresh for each test.
 */
package com.galvavik.asd.Dialog.Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewProjectTest {

	/**
	 * A new folder for each test means the existing-folder check sees only the folder that test
	 * creates.
	 */
	@Rule
	public TemporaryFolder dataRoot = new TemporaryFolder();

	@Test
	public void returnsTheFolderSpatialReferenceAndOnlineMapThatMainReads() {
		String wkt = "PROJCS[\"TWD97 / TM2 zone 121\",GEOGCS[\"TWD97\"]]";
		Intent start = new Intent();
		start.putExtra("DefaultPath", dataRoot.getRoot().getPath());
		start.putExtra("UseOnlineMapToolProject", true);
		start.putExtra("OpenGoogleMap", true);
		NewProject activity = Robolectric.buildActivity(NewProject.class, start).setup().get();

		((EditText) activity.findViewById(R.id.new_project_folder_name)).setText("Survey1");
		// OpenStreetMap types come first (6), then Google Roadmap, Satellite, ...
		((Spinner) activity.findViewById(R.id.new_project_online_map_type)).setSelection(7);

		// The spatial reference button starts a chooser for a result. The shadow answers it with
		// RESULT_OK and a WKT, as the chooser would.
		activity.findViewById(R.id.new_project_spatial_reference).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent selectSR = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(selectSR, Activity.RESULT_OK, new Intent().putExtra("SpatialReferenceWKT", wkt));

		activity.findViewById(R.id.Button_OK).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bundle result = shadow.getResultIntent().getExtras();
		// FolderName is the full path: the DefaultPath root joined with the typed name.
		assertEquals(new File(dataRoot.getRoot(), "Survey1").getPath(), result.getString("FolderName"));
		assertEquals(wkt, result.getString("SpatialReferenceWKT"));
		assertTrue(result.getBoolean("UseOnlineMapToolProject"));
		// Spinner indices 0 to 5 are the OpenStreetMap types and 6 is Roadmap, so index 7 comes
		// back as the GoogleMap source with type SATELLITE.
		assertEquals("GoogleMap", result.getString("SelectedGoogleOrOpenStreet"));
		assertEquals("SATELLITE", result.getString("SelectedOnlineMapType"));
	}

	static CharSequence toast() {
		// Only the latest toast is read, so each check must directly follow the click that raised
		// its message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.galvavik.asd.R.id.text)).getText();
	}

	@Test
	public void anEmptyNameOrAnExistingFolderKeepsTheFormOpen() throws Exception {
		dataRoot.newFolder("Survey1");
		NewProject activity = Robolectric.buildActivity(NewProject.class, new Intent().putExtra("DefaultPath", dataRoot.getRoot().getPath())).setup().get();
		activity.findViewById(R.id.Button_OK).performClick();
		// With no name typed, the first click only shows the project-name prompt.
		assertEquals("Project name", toast().toString());
		((EditText) activity.findViewById(R.id.new_project_folder_name)).setText("Survey1");
		activity.findViewById(R.id.Button_OK).performClick();
		assertEquals("Folder Survey1 already exists", toast().toString());
		assertFalse(activity.isFinishing());
	}
}
