/*
 * Robolectric tests of Main's GPS features, driven through its settings screens. Positions come
 * from local stub servers (an NMEA feed over TCP and an NTRIP caster), from a shadowed Bluetooth
 * socket, from plain files used as serial ports, or from WaypointTest helpers. The GPS threads
 * post to the main looper, so await idles it until a check holds. Other helpers open a settings
 * row, choose a source, and save by backing out of both screens while confirming each dialog.
 * After each test WaypointTest.freshGps runs, because LocationAdapter keeps connections in static
 * fields that outlive the activity.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.back;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.fix;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.navigationTitle;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.ok;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.run;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.tagged;
import static com.galvavik.asd.supersurvlite.SuperSurv.WaypointTest.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.Dialog.Gps.LogNmeaService;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.Dialog.Setting.SettingFunction;
import com.galvavik.asd.ToolBar.NavigationBarID;
import com.galvavik.asd.utility.Constants;

import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.serialport.SerialPortFinder;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.LocationAdapterTest;
import stubs.servers.NmeaTcpFeed;
import stubs.servers.NtripCaster;

/** GPS sources and status: the GPS settings' sources, NTRIP, the status screen, the NMEA log, the readout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LocationAdapterTest.LegacyGpsStatusLocationManager.class, MapTest.DeviceSurface.class })
public class GpsTest {
	// Runs after every test, whether it passed or failed, so no source connected by one test keeps
	// feeding the next.
	@After
	public void freshGps() {
		WaypointTest.freshGps();
	}


	interface Condition {
		boolean holds();
	}

	/** Runs the main looper, where the GPS threads post, until the condition holds. */
	static void await(Condition c) throws InterruptedException {
		// At most 200 rounds of 100 ms looper time plus a 50 ms sleep, about 30 s in all. The
		// final assert fails the test if the condition never held.
		for (int i = 0; i < 200 && !c.holds(); i++) {
			MainRunner.idle(100);
			Thread.sleep(50);
		}
		assertTrue(c.holds());
	}

	/** Options menu → Settings, then the row of the given function. */
	static DialogSettings settings(Main main, int function) {
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		DialogSettings settings = run(main, DialogSettings.class);
		ListView rows = (ListView) settings.findViewById(R.id.setting_items);
		// Each row is a map whose function key holds a SettingFunction value. Clicking the
		// matching row opens its screen, which the caller picks up with run.
		for (int i = 0; i < rows.getCount(); i++)
			if (Integer.valueOf(function).equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("function")))
				shadowOf(rows).performItemClick(i);
		return settings;
	}

	/** Leaves the GPS settings and the settings screen, saving both. */
	static void save(Main main, DialogSettings settings, DialogGPSSettings gps) {
		// Order matters: each back press brings up a save confirmation that ok accepts, and back
		// then returns control to the parent screen.
		gps.onBackPressed();
		ok();
		back(settings, gps);
		settings.onBackPressed();
		ok();
		back(main, settings);
	}

	/** Settings → Use GPS → TCP connection to the feed on 127.0.0.1:port. */
	static void useTcp(Main main, int port, boolean follow) {
		DialogSettings settings = settings(main, SettingFunction.UseGPS);
		DialogGPSSettings gps = run(settings, DialogGPSSettings.class);
		((Spinner) gps.findViewById(R.id.show_use_gps)).setSelection(2);
		MainRunner.idle(100);
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.EditText_serverIP)).setText("127.0.0.1");
		((EditText) address.findViewById(R.id.EditText_ServerPort)).setText(String.valueOf(port));
		address.findViewById(R.id.Button_OK).performClick();
		((ToggleButton) gps.findViewById(R.id.show_auto_positioning)).setChecked(follow);
		save(main, settings, gps);
	}

	static String readout(Main main) {
		return texts(main.getWindow().getDecorView());
	}

	@Test
	public void gpsSourcesFeedTheMapAndItFollows() throws Exception {
		// a receiver shared over TCP: 20 m/s to the north-east, an epoch every 200 ms
		NmeaTcpFeed feed = new NmeaTcpFeed(24.2, 120.5, 50, 20, 45, 200);
		int port = feed.start("127.0.0.1", 0);
		final Main main = WaypointTest.openProject();
		useTcp(main, port, true);
		// E120°30' is the feed's starting longitude of 120.5 degrees, so this waits for the first
		// position to appear.
		await(() -> readout(main).contains("E120°30'"));
		// Two seconds at 20 m/s is about 40 m of movement before the map centre is compared with
		// where the feed now places the receiver.
		Thread.sleep(2000);
		MainRunner.idle(300);
		double[] now = feed.positionAt(System.currentTimeMillis());
		feed.stop();
		// auto-follow keeps the map centred on the moving receiver, a 10 m step behind at most
		assertEquals(now[0], main.getMapView().getIDisplay().getDisplayTransformation().getCenterY(), 0.0003);
		assertEquals(now[1], main.getMapView().getIDisplay().getDisplayTransformation().getCenterX(), 0.0003);
		// The TCP source must be saved in the project file with the chosen address and port.
		assertTrue(WaypointTest.spp(main).contains("<TCPConnection IP=\"127.0.0.1\" Port=\"" + port + "\"/>"));

		// a paired Bluetooth receiver
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice receiver = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(receiver).setName("GNSS receiver");
		// The device must be bonded to appear in the receiver list, where choose(0) picks it.
		shadowOf(adapter).setBondedDevices(Collections.singleton(receiver));
		DialogSettings settings = settings(main, SettingFunction.UseGPS);
		DialogGPSSettings gps = run(settings, DialogGPSSettings.class);
		((Spinner) gps.findViewById(R.id.show_use_gps)).setSelection(1);
		MainRunner.idle(100);
		WaypointTest.choose(0);
		// await repeats the call until it returns true, so the test goes on only once Bluetooth is
		// enabled.
		await(() -> LocationAdapter.EnableBluetoothWorker());
		save(main, settings, gps);
		// The socket is read by reflection from a static field so that its shadow can be fed NMEA
		// bytes as if the receiver had sent them.
		Field socket = LocationAdapter.class.getDeclaredField("_BluetoothSocket");
		socket.setAccessible(true);
		ShadowBluetoothSocket link = shadowOf((BluetoothSocket) socket.get(null));
		link.getInputStreamFeeder().write(new NmeaTcpFeed(25.0, 121.0, 80, 0, 0, 1000).epoch(System.currentTimeMillis()).getBytes("US-ASCII"));
		// One epoch at 25 N, 121 E and 80 m height has zero minutes and seconds, so the readout
		// line is exact.
		await(() -> readout(main).contains("E121°00'00.0\",N25°00'00.0\", H:80.00 m"));
		LocationAdapter.disconnectBlueToothDevice();
	}

	/** Index of the spinner item whose text is text. */
	static int item(Spinner spinner, String text) {
		// Items are compared with equals, so only a String equal to text matches. No match throws
		// an error naming the text.
		for (int i = 0; i < spinner.getCount(); i++)
			if (text.equals(spinner.getItemAtPosition(i)))
				return i;
		throw new AssertionError(text);
	}

	@Test
	public void ntripCorrectionsReachTheSerialReceiver() throws Exception {
		final NtripCaster caster = new NtripCaster("surveyor", "secret", 300)
				.addMount(new NtripCaster.Mount("TCHU", "Taichung base", "RTCM 3.2", 11, 24.15, 120.67, 80));
		int port = caster.start("127.0.0.1", 0);
		// a device with two serial ports and the receiver's NMEA port, as files
		File dev = new File("/sdcard/dev");
		dev.mkdirs();
		Files.write(new File(dev, "drivers").toPath(), "serial               /sdcard/dev/ttyS       4 64-65 serial\n".getBytes());
		final File corrections = new File(dev, "ttyS1");
		final File receiver = new File(dev, "ttyMT1");
		for (File f : new File[] { new File(dev, "ttyS0"), corrections, receiver })
			Files.write(f.toPath(), new byte[0]);
		try {
			final Main main = WaypointTest.openProject();
			SerialPortFinder.setDriversFile(new File(dev, "drivers").getPath());
			LocationAdapter.setSerialReadDevice(receiver.getPath());
			DialogSettings settings = settings(main, SettingFunction.UseGPS);
			DialogGPSSettings gps = run(settings, DialogGPSSettings.class);
			((Spinner) gps.findViewById(R.id.show_use_gps)).setSelection(3);
			MainRunner.idle(100);
			Spinner ports = (Spinner) gps.findViewById(R.id.show_serial_port);
			// Corrections are written to ttyS1, chosen in the port list by its path.
			ports.setSelection(item(ports, corrections.getPath()));
			((Spinner) gps.findViewById(R.id.show_baudrate)).setSelection(1);
			MainRunner.idle(100);
			gps.findViewById(R.id.ntripSettingButton).performClick();
			NTRIPSettingDialog ntrip = run(gps, NTRIPSettingDialog.class);
			((EditText) ntrip.findViewById(R.id.EditTextServer)).setText("127.0.0.1");
			((EditText) ntrip.findViewById(R.id.EditTextNtripPort)).setText(String.valueOf(port));
			((EditText) ntrip.findViewById(R.id.EditTextUsername)).setText("surveyor");
			((EditText) ntrip.findViewById(R.id.EditTextPassword)).setText("secret");
			ntrip.findViewById(R.id.MountPointButton).performClick();
			final Spinner mounts = (Spinner) ntrip.findViewById(R.id.SpinnerMountPoint);
			// The mount list is fetched from the caster in the background. Each item joins the
			// mount name and its format, as in TCHU(RTCM 3.2).
			await(() -> mounts.getCount() > 0);
			assertEquals("TCHU(RTCM 3.2)", mounts.getSelectedItem());
			ntrip.findViewById(R.id.Button_OK).performClick();
			back(gps, ntrip);
			((ToggleButton) gps.findViewById(R.id.show_ntrip)).setChecked(true);
			save(main, settings, gps);
			// the receiver reports its fix: its GGA goes to the caster, the caster's RTCM to the receiver
			final NmeaTcpFeed rover = new NmeaTcpFeed(24.176, 120.651, 60, 0, 0, 1000);
			// Each round appends a new epoch to the receiver file, so positions keep arriving
			// until all three checks hold. For example, 24.176 degrees is 24°10.56', which is NMEA
			// 2410.56000 and 24°10'33.6"; 120.651 degrees is 12039.06000.
			await(() -> {
				try {
					Files.write(receiver.toPath(), rover.epoch(System.currentTimeMillis()).getBytes(), StandardOpenOption.APPEND);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				return readout(main).contains("N24°10'33.6\"") && corrections.length() > 0
						&& caster.getReceivedNmea().toString().contains("2410.56000,N,12039.06000,E");
			});
			byte[] rtcm = Files.readAllBytes(corrections.toPath());
			// whole RTCM 3 frames of 1005: preamble D3, 19 bytes of message, CRC
			assertEquals((byte) 0xD3, rtcm[0]);
			assertEquals(19, rtcm[2]);
			assertEquals(0, rtcm.length % 25);
		} finally {
			// The static NTRIP and serial connections are closed even when the test fails.
			LocationAdapter.StopNTRIPConnect();
			LocationAdapter.disconnectSerialPort();
			caster.stop();
		}
	}

	/** Main on a project holding the given NTRIP connection element, and its NTRIP settings opened. */
	static NTRIPSettingDialog ntripSettings(String connection) throws Exception {
		Main main = WaypointTest.openProject(connection);
		DialogGPSSettings gps = run(settings(main, SettingFunction.UseGPS), DialogGPSSettings.class);
		gps.findViewById(R.id.ntripSettingButton).performClick();
		return run(gps, NTRIPSettingDialog.class);
	}

	@Test
	public void ntripMountListLoadsWhileTheSettingsShow() throws Exception {
		final NtripCaster caster = new NtripCaster("surveyor", "secret", 1000)
				.addMount(new NtripCaster.Mount("TCHU", "Taichung base", "RTCM 3.2", 11, 24.15, 120.67, 80))
				.addMount(new NtripCaster.Mount("KHSN", "Kaohsiung base", "RTCM 3.0", 12, 22.63, 120.30, 20));
		// a caster that sends its source table only once the settings have opened
		final CountDownLatch opened = new CountDownLatch(1);
		// The test owns the socket so the source table can be held back until the latch opens,
		// after the settings have shown.
		final ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket client = server.accept()) {
				opened.await();
				client.getOutputStream().write(caster.sourceTable().getBytes("US-ASCII"));
			} catch (Exception e) {
			}
		}).start();
		NTRIPSettingDialog ntrip = ntripSettings("<NTRIPConnection MountPoint=\"KHSN\" RTCMVersion=\"RTCM 3.0\" Server=\"127.0.0.1\" port=\"" + server.getLocalPort() + "\"/>");
		opened.countDown();
		final Spinner mounts = (Spinner) ntrip.findViewById(R.id.SpinnerMountPoint);
		// Both mounts arrive, and KHSN, saved in the project, stays selected.
		await(() -> mounts.getCount() == 2);
		assertEquals("KHSN(RTCM 3.0)", mounts.getSelectedItem());
		server.close();
	}

	@Test
	public void ntripMountPointIsKeptWhenTheListDoesNotLoad() throws Exception {
		// Binding and then closing a socket leaves a port with nothing listening, so loading the
		// list fails.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		NTRIPSettingDialog ntrip = ntripSettings("<NTRIPConnection MountPoint=\"TCHU\" RTCMVersion=\"RTCM 3.2\" Server=\"127.0.0.1\" port=\"" + gone.getLocalPort() + "\"/>");
		// Gives the failed connection time to be handled before OK is pressed.
		MainRunner.idle(500);
		ntrip.findViewById(R.id.Button_OK).performClick();
		// Although the list stayed empty, the result keeps the mount point and RTCM version from
		// the project.
		NTRIPConnection kept = (NTRIPConnection) shadowOf(ntrip).getResultIntent().getSerializableExtra(Constants.SPPXML_NTRIPConncetion);
		assertEquals("TCHU", kept.getMountPoint());
		assertEquals("RTCM 3.2", kept.getRTCMVersion());
	}

	@Test
	public void ntripPortMustBeANumber() throws Exception {
		NTRIPSettingDialog ntrip = ntripSettings("");
		((EditText) ntrip.findViewById(R.id.EditTextServer)).setText("127.0.0.1");
		((EditText) ntrip.findViewById(R.id.EditTextNtripPort)).setText("2101a");
		ntrip.findViewById(R.id.Button_OK).performClick();
		assertFalse(ntrip.isFinishing());
	}

	@Test
	public void statusScreenShowsTheFeedAndLogsNmea() throws Exception {
		NmeaTcpFeed feed = new NmeaTcpFeed(24.2, 120.5, 50, 20, 45, 200);
		int port = feed.start("127.0.0.1", 0);
		try {
			final Main main = WaypointTest.openProject();
			useTcp(main, port, false);
			GpsInfoDialog status = run(settings(main, SettingFunction.ShowGPSStatus), GpsInfoDialog.class);
			// each tab runs its own activity, as the tab host starts it
			final Activity[] tabs = new Activity[4];
			for (int i = 0; i < 4; i++) {
				status.getTabHost().setCurrentTab(i);
				Intent page = shadowOf(shadowOf(status.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				tabs[i] = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().get();
			}
			// the NMEA page starts paused, and says so
			assertEquals(tabs[3].getString(R.string.button_START), ((TextView) tabs[3].findViewById(R.id.ButtonPause)).getText().toString());
			// START resumes the NMEA page. Save then starts LogNmeaService, which the test builds
			// from the recorded start intent so that it actually runs.
			tabs[3].findViewById(R.id.ButtonPause).performClick();
			tabs[3].findViewById(R.id.ButtonSave).performClick();
			ServiceController<LogNmeaService> log = Robolectric.buildService(LogNmeaService.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
			await(() -> texts(tabs[0].getWindow().getDecorView()).contains("HDOP\n1.0\n")
					&& texts(tabs[1].getWindow().getDecorView()).contains("Azimuth\n45.0\n")
					&& texts(tabs[2].getWindow().getDecorView()).contains("27\n109\n44\n38\n")
					&& texts(tabs[3].getWindow().getDecorView()).contains("$GP"));
			double[] now = feed.positionAt(System.currentTimeMillis());
			// The latitude is cut from the page text as the line after Latitude. 0.0002 degrees,
			// about 22 m, allows for movement since the last epoch.
			assertEquals(now[0], Double.parseDouble(texts(tabs[0].getWindow().getDecorView()).replaceAll("(?s).*Latitude\n([0-9.]+)\n.*", "$1")), 0.0002);
			Thread.sleep(1000);
			MainRunner.idle(100);
			// A second Save must stop the service. destroy then ends it before its log file is
			// read.
			tabs[3].findViewById(R.id.ButtonSave).performClick();
			assertEquals(LogNmeaService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
			log.destroy();
			String logged = new String(Files.readAllBytes(new File(WaypointTest.PROJECT, "gps nmea.log").toPath()));
			// $GPGSV,3,3,09 is the third of three GSV sentences reporting nine satellites, so the
			// log holds whole cycles.
			assertTrue(logged.startsWith("$GP") && logged.contains("$GPGGA,") && logged.contains("$GPGSV,3,3,09,"));
		} finally {
			feed.stop();
		}
	}

	@Test
	public void readoutFollowsTheFixAndSwitchesItsLines() throws Exception {
		final Main main = WaypointTest.openProject();
		// Arguments are longitude, latitude and height; 120.5 and 24.25 read as E120°30'00.0" and
		// N24°15'00.0".
		fix(120.5, 24.25, 30);
		assertTrue(readout(main).contains("E120°30'00.0\",N24°15'00.0\", H:30.00 m"));
		fix(120.75, 24.5, 31);
		assertTrue(readout(main).contains("E120°45'00.0\",N24°30'00.0\", H:31.00 m"));
		// the title shows the next line, the position in map units
		navigationTitle(main.getWindow().getDecorView()).performClick();
		// X is the longitude and Y the latitude, shown to three decimals, with Z the height.
		assertTrue(readout(main).contains("X=120.750, Y=24.500, Z=31.00"));
		// without a target the GPS button switches past navigation to the bare indicator
		tagged(main.findViewById(R.id.MapLayout), NavigationBarID.GPS).performClick();
		assertNull(navigationTitle(main.getWindow().getDecorView()));
		// A long click on the indicator opens the status screen on page 3, the NMEA tab.
		tagged(main.findViewById(R.id.MapLayout), NavigationBarID.IND).performLongClick();
		Intent status = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GpsInfoDialog.class.getName(), status.getComponent().getClassName());
		assertEquals(3, status.getIntExtra("page", 0));
	}
}
