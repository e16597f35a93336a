/*
 * Drives Main through its project menu under Robolectric and checks what reaches disk and the map.
 * It covers a new project's folder and .spp, opening one of several projects, saving the view and
 * waypoints, and the project info shown in settings. Each test first empties the data root, writes
 * or creates projects, then launches Main through MainRunner, which resets Main's static config so
 * the .spp is read afresh. Helpers come from MainStartTest: run and back pass an activity's
 * request and result between Main and the child screen, and dialog and button act on the newest
 * dialog.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.MainStartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galvavik.asd.Dialog.Project.NewProject;

import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.utility.LocationAdapterTest;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class MainProjectTest {
	@Test
	public void newProjectMakesItsFolderAndSpp() throws Exception {
		MainRunner.clearDataRoot();
		Main main = launch();
		// On an empty data root Main opens with the starter choice; it is dismissed so the menu
		// can be used.
		dialog().dismiss();
		shadowOf(main).clickMenuItem(R.id.menu_new_project);
		shadowOf(dialog()).clickOnItem(0);
		button(DialogInterface.BUTTON_POSITIVE);
		// Fails unless Main's next activity started for a result is NewProject under
		// SelectNewProjectDirectory; the form is then built and resumed with that intent.
		NewProject form = run(main, NewProject.class, ActivityRequest.SelectNewProjectDirectory);
		((EditText) form.findViewById(R.id.new_project_folder_name)).setText("Survey1");
		form.findViewById(R.id.new_project_spatial_reference).performClick();
		Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
		// The spatial reference picker is not run; its result is handed straight to the form,
		// carrying the WGS 84 WKT under SpatialReferenceWKT.
		shadowOf(form).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("SpatialReferenceWKT", WKT));
		form.findViewById(R.id.Button_OK).performClick();
		back(main, form);
		File folder = new File(MainRunner.DATA_ROOT, "Survey1");
		assertTrue(read(new File(folder, "Survey1.spp")).contains("<SRWKT>" + WKT + "</SRWKT>"));
		for (String sub : new String[] { "Track", "Waypoints", "Photo", "Layer" })
			assertTrue(sub, new File(folder, sub).isDirectory());
	}

	@Test
	public void openProjectLoadsTheChosenOne() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		project("Other", "Roads");
		Main main = launch();
		shadowOf(main).clickMenuItem(R.id.menu_open_project);
		ListView list = dialog().getListView();
		// Picks the row by its text, so the test does not depend on where Other sits in the list.
		for (int i = 0; i < list.getCount(); i++)
			if ("Other".equals(list.getItemAtPosition(i)))
				shadowOf(dialog()).clickOnItem(i);
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Roads", main.getMapView().getMap().getLayers().get(0).getName());
		// Opening also switches the stored project path to the chosen folder.
		assertEquals(new File(MainRunner.DATA_ROOT, "Other").getPath(), Main._Config.getProjectPath());
	}

	/** A new project whose .spp holds the waypoint W1; its .spp is returned. */
	static File projectWithWaypoint() throws Exception {
		MainRunner.clearDataRoot();
		project("Project");
		File spp = new File(MainRunner.DATA_ROOT, "Project/Project.spp");
		// Relies on project() writing the .spp as one root holding one doc, so the waypoint
		// collection lands inside doc.
		write(spp, read(spp).replace("</doc>", "<WaypointCollection><MelvaNix.Engine.Mobile.Waypoint Text=\"W1\" X=\"121\" Y=\"24\" Z=\"0\"/></WaypointCollection></doc>"));
		return spp;
	}

	@Test
	public void saveKeepsViewAndWaypointsForTheNextOpen() throws Exception {
		File spp = projectWithWaypoint();
		Main main = launch();
		IDisplayTransformation view = main.getMapView().getIDisplay().getDisplayTransformation();
		view.setCenterX(121.25);
		view.setCenterY(24.5);
		view.setMapScale(0.001);
		shadowOf(main).clickMenuItem(R.id.menu_save_project);
		assertTrue(read(spp).contains("Text=\"W1\""));

		// A second launch resets Main's static config, so these values can only come from the
		// saved .spp.
		main = launch();
		view = main.getMapView().getIDisplay().getDisplayTransformation();
		assertEquals(121.25, view.getCenterX(), 1e-6);
		assertEquals(24.5, view.getCenterY(), 1e-6);
		assertEquals(0.001, view.getMapScale(), 1e-9);
		assertEquals("W1", main.getWaypointList().get(0).getName());
	}

	@Test
	public void projectWithWaypointsOpensThroughTheMapViewAlone() throws Exception {
		File spp = projectWithWaypoint();
		// Open is called with only the map view, apart from Main's own project loading, and must
		// still return true with waypoints present.
		assertTrue(new SPPDocument().Open(launch().getMapView(), spp.getPath()));
	}

	@Test
	public void settingsShowProjectInfo() throws Exception {
		MainSettingsTest.item(MainSettingsTest.settings(), R.string.title_setting_show_project_info);
		String shown = texts(dialog().getWindow().getDecorView());
		// texts() joins each shown text with a bar, so this matches the name, the path and the
		// coordinate system shown in three consecutive text views.
		assertTrue(shown, shown.contains("Project|" + new File(MainRunner.DATA_ROOT, "Project").getPath() + "|GCS_WGS_1984|"));
	}
}
