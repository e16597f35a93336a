/*
 * Drives the SDK's screens as an app does. Each test launches the app's Main and calls an
 * ActivityAdapter opener. It then builds the activity Robolectric recorded as started for a
 * result, works its views and reads the result the screen set before finishing. The order is open,
 * run, interact, result, because run consumes the next recorded start. The licence test instead
 * starts a local licence server and checks the request it got, the reported licence type and that
 * no licence file was written.
 */
package melvanix.runtime.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.galvavik.asd.AR.CameraDialog;
import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.supersurvlite.SuperSurv.Main;
import com.galvavik.asd.supersurvlite.SuperSurv.MainRunner;

import melvanix.runtime.sdk.ColorPicker;
import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.activity.AddWaypointDialog;
import melvanix.runtime.sdk.activity.EditWaypointDialog;
import melvanix.runtime.sdk.activity.WaypointsManagerDialog;
import melvanix.runtime.sdk.license.LicenseActivity;
import melvanix.runtime.sdk.license.LicenseAdapter;
import melvanix.runtime.sdk.license.LicenseType;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;
import stubs.servers.LicenseServer;

/** The SDK's screens as an app opens them: from its activity (the app's Main) through ActivityAdapter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class ActivityAdapterTest {
	/**
	 * Set afresh before every test, so no screen state carries over.
	 */
	private Main main;

	@Before
	public void startApp() {
		// The data root is cleared before launch, so files from an earlier test do not affect this
		// one.
		MainRunner.clearDataRoot();
		main = MainRunner.launch().get();
	}

	/** Runs the screen the caller started, as Android would. */
	private static <T extends Activity> T run(Activity caller, Class<T> cls) {
		// Each call takes the next pending start from the caller, so one run matches one opener
		// call. The class-name check fails if the opener started a different screen.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** What the finished screen hands back to its caller. */
	private static Bundle result(Activity activity, int code) {
		// Idling the main looper for 100 ms lets posted work finish before the screen is required
		// to be finishing with the given code.
		MainRunner.idle(100);
		assertTrue(activity.isFinishing());
		assertEquals(code, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getExtras();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void addedWaypointComesBack() {
		assertTrue(ActivityAdapter.openAddWaypointDialog(main));
		AddWaypointDialog add = run(main, AddWaypointDialog.class);
		type(add, R.id.EditText_Name, "Well 7");
		type(add, R.id.EditText_X, "120.65");
		type(add, R.id.EditText_Y, "24.175");
		((RadioButton) add.findViewById(R.id.Button_TWD97)).setChecked(true);
		add.findViewById(R.id.Button_OK).performClick();

		Bundle waypoint = result(add, Activity.RESULT_OK);
		assertEquals("Well 7", waypoint.getString("Name"));
		assertEquals("TWD97", waypoint.getString("CS"));
		assertEquals(120.65, waypoint.getDouble("X"), 0);
		assertEquals(24.175, waypoint.getDouble("Y"), 0);
	}

	@Test
	public void waypointWithoutNameComesBackNamelessAtTheBlankDefaults() {
		ActivityAdapter.openAddWaypointDialog(main);
		AddWaypointDialog add = run(main, AddWaypointDialog.class);
		// Only Y is touched, with a blank. Name comes back empty, CS falls back to WGS84 and the
		// blank Y reads as 0.
		type(add, R.id.EditText_Y, " ");
		add.findViewById(R.id.Button_OK).performClick();

		Bundle waypoint = result(add, Activity.RESULT_OK);
		assertEquals("", waypoint.getString("Name"));
		assertEquals("WGS84", waypoint.getString("CS"));
		assertEquals(0, waypoint.getDouble("Y"), 0);
	}

	@Test
	public void unreadableCoordinateKeepsTheAddWaypointDialogOpen() {
		ActivityAdapter.openAddWaypointDialog(main);
		AddWaypointDialog add = run(main, AddWaypointDialog.class);
		type(add, R.id.EditText_Name, "Well 7");
		// A lone minus sign is not a number, so OK must leave the dialog open instead of finishing
		// it.
		type(add, R.id.EditText_X, "-");
		add.findViewById(R.id.Button_OK).performClick();
		MainRunner.idle(100);
		assertFalse(add.isFinishing());
	}

	@Test
	public void waypointEditedInTheManagerComesBackAsTarget() {
		Waypoints waypoints = new Waypoints();
		waypoints.add(new Waypoint("A", 120.51, 24.21, 1));
		waypoints.add(new Waypoint("B", 120.52, 24.22, 2));
		assertTrue(ActivityAdapter.openWaypointsManagerDialog(main, waypoints));
		WaypointsManagerDialog manager = run(main, WaypointsManagerDialog.class);
		// Position 1, waypoint B, is selected before Edit, so the edit dialog opens on B.
		shadowOf((ListView) manager.findViewById(R.id.WaypointsView)).performItemClick(1);
		manager.findViewById(R.id.Button_Edit).performClick();
		EditWaypointDialog edit = run(manager, EditWaypointDialog.class);
		type(edit, R.id.EditText_Name, "B2");
		type(edit, R.id.EditText_Z, "5");
		edit.findViewById(R.id.Button_OK).performClick();
		// Robolectric does not hand the edit screen's result to its caller by itself, so it is
		// delivered to the manager here.
		shadowOf(manager).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		manager.findViewById(R.id.Button_SetAsTarget).performClick();

		Bundle result = result(manager, Activity.RESULT_OK);
		assertEquals("SetAsTarget", result.getString("Button"));
		// TargetID 1 is B's position. Its X is still 120.52, so only the typed name and Z changed.
		assertEquals(1, result.getInt("TargetID"));
		Waypoint edited = ((WaypointList) result.getSerializable("WaypointList")).get(1);
		assertEquals("B2", edited.getName());
		assertEquals(120.52, edited.getX(), 0);
		assertEquals(5, edited.getZ(), 0);
	}

	@Test
	public void gpsInfoOpensTheGpsStatusTabs() {
		assertTrue(ActivityAdapter.openGpsInfoDialog(main));
		GpsInfoDialog info = run(main, GpsInfoDialog.class);
		// The tab shown first is the general status tab, found by its title string.
		assertEquals(info.getString(R.string.title_gpsstatus_general), info.getTabHost().getCurrentTabTag());
		assertFalse(info.isFinishing());
	}

	@Test
	public void pickedColourComesBack() {
		assertTrue(ActivityAdapter.openColorPicker(main));
		ColorPicker picker = run(main, ColorPicker.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// the middle of the picker is half saturation, half brightness
		View view = ((ViewGroup) dialog.findViewById(R.id.ColorPicker)).getChildAt(0);
		// A down and an up at the centre of the picker view make one tap there.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The expected colour is hue 0 at half saturation and half brightness, as given by the
		// platform's conversion.
		assertEquals(Color.HSVToColor(new float[] { 0f, 0.5f, 0.5f }), result(picker, Activity.RESULT_OK).getInt("color"));
	}

	@Test
	public void augmentedRealityOpensTheCameraScreen() {
		assertTrue(ActivityAdapter.openAugmentedActivity(main));
		CameraDialog ar = run(main, CameraDialog.class);
		// Leaving with back and no choice must finish with RESULT_CANCELED, which result asserts.
		ar.onBackPressed();
		result(ar, Activity.RESULT_CANCELED);
	}

	@Test
	public void sdkLicenceIsRefusedByTheLicenceServer() throws Exception {
		LicenseServer server = new LicenseServer();
		// The server binds a free port, and that port is put into the licence server URL.
		LicenseAdapter.setLicenseServer("http://127.0.0.1:" + server.start("127.0.0.1", 0) + "/");
		List<EnumSet<LicenseType>> verified = new ArrayList<>();
		LicenseActivity licence = new LicenseActivity(main);
		// Each verification outcome the activity reports is collected for the final check.
		licence.setOnLicenseVerificationListener(verified::add);
		try {
			licence.CheckSDKLicense();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("ABCD-1234");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			MainRunner.idle(100);
		} finally {
			// In finally, so the listener is removed and the server stopped even if a step throws.
			licence.clearOnLicenseVerificationListener();
			server.stop();
		}
		// The first request must carry the alias SRS and the typed serial. A refusal gives one
		// callback holding only None, and no licence file is written.
		assertEquals("SRS", server.getRequests().get(0).get("Alias"));
		assertEquals("ABCD-1234", server.getRequests().get(0).get("SerialNum"));
		assertEquals(List.of(EnumSet.of(LicenseType.None)), verified);
		assertFalse(new File(main.getFilesDir(), "melvanixSDK.lic").exists());
	}
}
