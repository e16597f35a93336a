/*
 * Robolectric tests of taking a photo from Main and confirming it in CameraExif. takePhoto
 * simulates a GPS position and answers the camera intent by writing a small JPEG to the requested
 * file. It then opens CameraExif on the intent Main starts next. The tests then either save the
 * edited position as EXIF GPS tags, or run in demo mode with config.xml pointed at a local
 * PhotoUploadServer and check what the server received. The location manager shadow from
 * LocationAdapterTest replaces the platform one, so positions are injected directly.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galvavik.asd.Dialog.Camera.CameraExif;

import melvanix.runtime.sdk.utility.LocationAdapterTest;
import stubs.servers.PhotoUploadServer;

/** Taking a geotagged photo and its upload in demo mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class CameraTest {

	/** At a GPS fix lon, lat: options menu Camera; the camera answers with a photo; CameraExif opens on it. */
	private static CameraExif takePhoto(Main main, double lon, double lat) throws Exception {
		// A current time stamp and a short idle let Main take up the position before the camera
		// menu item is clicked, so CameraExif opens showing it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(lon);
		fix.setLatitude(lat);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MainRunner.idle(300);
		ShadowActivity shadow = shadowOf(main);
		shadow.clickMenuItem(R.id.menu_camera);
		Intent capture = shadow.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The JPEG is written to the path Main asked for before the result is delivered, as a real
		// camera would. A blank 64x48 bitmap is enough to carry EXIF tags.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		Intent confirm = shadow.getNextStartedActivityForResult().intent;
		// Main may start other screens before CameraExif, so started intents are skipped until the
		// CameraExif one is reached.
		while (!CameraExif.class.getName().equals(confirm.getComponent().getClassName())) // past the start's What's new
			confirm = shadow.getNextStartedActivityForResult().intent;
		CameraExif exif = Robolectric.buildActivity(CameraExif.class, confirm).setup().get();
		// The fields show the position to eight decimals, so 121.5 reads 121.50000000.
		// String.format uses the default locale, as the screen does, so the German test expects a
		// decimal comma here too.
		assertEquals(String.format("%.8f", lon), ((EditText) exif.findViewById(R.id.EditText_Longitude)).getText().toString());
		assertEquals(String.format("%.8f", lat), ((EditText) exif.findViewById(R.id.EditText_Latitude)).getText().toString());
		return exif;
	}

	private static float[] latLong(String file) throws Exception {
		float[] latLong = new float[2];
		// getLatLong returns false when the file has no GPS tags, which fails the test at this
		// point. Index 0 is latitude and index 1 is longitude.
		assertTrue(new ExifInterface(file).getLatLong(latLong));
		return latLong;
	}

	/** Starts Main in demo mode with photos uploaded to the local server on port. */
	private static Main launchInDemoMode(int port) throws Exception {
		// The bundled config is copied with the upload URL redirected to the local server and Demo
		// switched on, then written to the files folder before Main launches and reads it.
		String config = new String(Files.readAllBytes(new File("src/main/res/raw/config.xml").toPath()), StandardCharsets.UTF_8)
				.replace("http://upload.example/", "http://127.0.0.1:" + port + "/").replace("Demo=\"False\"", "Demo=\"True\"");
		File files = RuntimeEnvironment.getApplication().getFilesDir(); // where Main keeps config.xml
		Files.write(new File(files, "config.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(files, "version.xml").toPath(), "versionCode=1".getBytes(StandardCharsets.UTF_8));
		return MainRunner.launch().get();
	}

	/** Presses Update and Upload and waits a while for the screen to finish. */
	private static void upload(CameraExif exif) throws Exception {
		exif.findViewById(R.id.Button_Update_Upload).performClick();
		// Polls at most 100 times, each round a 50 ms sleep plus 100 ms of looper time, so the
		// upload's outcome can reach the screen. The caller asserts the result itself.
		for (int i = 0; i < 100 && !exif.isFinishing(); i++) {
			Thread.sleep(50);
			MainRunner.idle(100);
		}
	}

	@Test
	public void photoPositionIsWrittenAsExifGpsTags() throws Exception {
		SurveyData.write("");
		Main main = MainRunner.launch().get();
		CameraExif exif = takePhoto(main, 121.5, 25.04);
		((EditText) exif.findViewById(R.id.EditText_Latitude)).setText("25.05");
		String photo = exif.getIntent().getStringExtra("Filename");
		assertTrue(photo.startsWith(new File(SurveyData.PROJECT, "Photo").getPath()));
		exif.findViewById(R.id.Button_Update).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(exif).getResultCode());
		float[] latLong = latLong(photo);
		assertEquals(25.05, latLong[0], 1e-5);
		assertEquals(121.5, latLong[1], 1e-5);
	}

	@Test
	public void demoModeUploadsThePhotoWithItsPositionAndDescription() throws Exception {
		SurveyData.write("");
		File received = Files.createTempDirectory("received").toFile();
		PhotoUploadServer server = new PhotoUploadServer("/AndroidUpload/UploadImage.aspx", received);
		// Port 0 lets the server pick a free port, which start returns.
		int port = server.start("127.0.0.1", 0);
		try {
			Main main = launchInDemoMode(port);
			CameraExif exif = takePhoto(main, 121.0, 24.407014);
			String photo = exif.getIntent().getStringExtra("Filename");
			((EditText) exif.findViewById(R.id.EditText_Description)).setText("North Field gate");
			upload(exif);
			assertEquals(Activity.RESULT_OK, shadowOf(exif).getResultCode());
			String name = new File(photo).getName();
			// Each upload is one tab-separated line: the name without its last four characters
			// (the extension with its dot), X, Y, description, then the file name.
			String[] upload = new String(Files.readAllBytes(new File(received, "uploads.txt").toPath()), StandardCharsets.UTF_8).trim().split("\t");
			assertEquals(name.substring(0, name.length() - 4), upload[0]);
			// sent in TWD97 / TM2: 121 E, 24.407014 N is 250000, 2700100
			assertEquals(250000, Double.parseDouble(upload[1]), 0.5);
			assertEquals(2700100, Double.parseDouble(upload[2]), 0.5);
			assertEquals("North Field gate", upload[3]);
			assertEquals(name, upload[4]);
			// The received file must match the photo byte for byte, and the description must also
			// have been written into the photo's EXIF.
			assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), Files.readAllBytes(new File(received, name).toPath()));
			assertEquals("North Field gate", new ExifInterface(photo).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION));
			assertEquals(24.407014, latLong(photo)[0], 1e-5);
		} finally {
			server.stop();
		}
	}

	@Test
	public void demoModeUploadsWhereTheLocaleWritesADecimalComma() throws Exception {
		SurveyData.write("");
		File received = Files.createTempDirectory("received").toFile();
		PhotoUploadServer server = new PhotoUploadServer("/AndroidUpload/UploadImage.aspx", received);
		int port = server.start("127.0.0.1", 0);
		// The locale is saved so the finally block can restore it; otherwise later tests would run
		// in German.
		Locale locale = Locale.getDefault();
		try {
			Main main = launchInDemoMode(port);
			// German only after Main starts: NumberFormatAdapter keeps the format of its first use for
			// every later test. The position fields now read "121,00000000".
			Locale.setDefault(Locale.GERMANY);
			CameraExif exif = takePhoto(main, 121.0, 24.407014);
			String name = new File(exif.getIntent().getStringExtra("Filename")).getName();
			upload(exif);
			assertEquals(Activity.RESULT_OK, shadowOf(exif).getResultCode());
			// Only arrival is checked: the comma in the position fields must not stop the upload.
			assertTrue(new File(received, name).exists());
		} finally {
			Locale.setDefault(locale);
			server.stop();
		}
	}
}
