package melvanix.runtime.sdk.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import android.app.Activity;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;
import stubs.servers.NmeaTcpFeed;
import stubs.servers.NtripCaster;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAdapterTest.LegacyGpsStatusLocationManager.class)
public class LocationAdapterTest {

	/**
	 * LocationAdapter.Start() registers a GpsStatus listener before its NMEA listener; from API 31
	 * on that call throws (Robolectric does the same), so Start() never reaches the NMEA listener.
	 * This shadow accepts GpsStatus listeners as the platforms before Android 11 did.
	 */
	@Implements(LocationManager.class)
	public static class LegacyGpsStatusLocationManager extends ShadowLocationManager {
		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
			return true;
		}

		@Implementation
		protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		}
	}

	private interface Condition {
		boolean holds();
	}

	/** Runs the main looper (where LocationAdapter posts its callbacks) until the condition holds. */
	private static boolean waitFor(Condition condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void tcpFeedPositionsReachTheListener() throws Exception {
		// 10 m/s due north from 24.175 N 120.65 E
		NmeaTcpFeed feed = new NmeaTcpFeed(24.175, 120.65, 100, 10, 0, 200);
		int port = feed.start("127.0.0.1", 0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationAdapter adapter = new LocationAdapter(activity);
		final List<Location> locations = new ArrayList<Location>();
		adapter.AddLocationAdapterListener(new ILocationAdapterListener() {
			public void LocationChanged(ILocationAdapter sender, Location location) {
				if (NMEAParser.PROVIDER.equals(location.getProvider()))
					locations.add(location);
			}
			public void GPSStatusChanged(String statusCD, int satellites, Bundle bundle, GpsStatus gpsstatus) {
			}
			public void GPSStatusChanged(IGPSNmea igpsnmea) {
			}
			public void NmeaReceived(long timestamp, String data) {
			}
		});
		try {
			adapter.Start();
			LocationAdapter.StartupTCPConnection("127.0.0.1", port);
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return locations.size() >= 2;
				}
			}, 10000));
			Location first = locations.get(0);
			Location last = locations.get(locations.size() - 1);
			assertEquals(24.175, first.getLatitude(), 0.01);
			assertEquals(120.65, first.getLongitude(), 1e-5);
			assertEquals(100, first.getAltitude(), 0.1);
			assertEquals(10, first.getSpeed(), 0.01);
			assertTrue(last.getTime() > first.getTime());
			assertTrue(last.getLatitude() > first.getLatitude());
		} finally {
			// Closing the feed ends the client: its reconnect fails and the thread stops.
			feed.stop();
			adapter.Stop();
		}
	}

	/** Connects to the caster with a default GGA at lat, lon and returns the first GGA it receives. */
	private static GPGGA firstGga(final NtripCaster caster, int port, String lat, String lon) throws Exception {
		NTRIPConnection connection = new NTRIPConnection();
		connection.setServer("127.0.0.1");
		connection.setPort(port);
		connection.setMountPoint("TCHU");
		connection.setUserName("surveyor");
		connection.setPassword("secret");
		connection.setLat(lat);
		connection.setLong(lon);
		connection.setSendDefaultGGA(true);
		connection.setVisible(true);
		LocationAdapter.StartupNTRIPConnection(connection);
		assertTrue(waitFor(new Condition() {
			public boolean holds() {
				return caster.getReceivedNmea().size() > 0;
			}
		}, 10000));
		return (GPGGA) new NMEAParser().parseNmeaSentenceToGPSNmea(caster.getReceivedNmea().get(0));
	}

	@Test
	public void ntripStreamGetsGgaAndSendsCorrections() throws Exception {
		final NtripCaster caster = new NtripCaster("surveyor", "secret", 200)
				.addMount(new NtripCaster.Mount("TCHU", "Taichung base", "RTCM 3.2", 11, 24.15, 120.67, 80));
		int port = caster.start("127.0.0.1", 0);
		try {
			GPGGA gga = firstGga(caster, port, "24.175", "120.65");
			assertEquals("2410.5000", gga.getLatitude());
			assertEquals("12039.0000", gga.getLongitude());
			LocationAdapter.getNtripReadByte();
			assertTrue(waitFor(new Condition() {
				public boolean holds() {
					return LocationAdapter.getNtripReadByte() > 0;
				}
			}, 5000));
		} finally {
			LocationAdapter.StopNTRIPConnect();
			caster.stop();
		}
	}

	@Test
	public void ggaMinutesBelow10KeepTheirLeadingZero() throws Exception {
		final NtripCaster caster = new NtripCaster("surveyor", "secret", 200)
				.addMount(new NtripCaster.Mount("TCHU", "Taichung base", "RTCM 3.2", 11, 24.15, 120.67, 80));
		int port = caster.start("127.0.0.1", 0);
		try {
			// 24.02 N is 24 deg 1.2 min, 120.05 E is 120 deg 3 min
			GPGGA gga = firstGga(caster, port, "24.02", "120.05");
			assertEquals("2401.2000", gga.getLatitude());
			assertEquals("12003.0000", gga.getLongitude());
		} finally {
			LocationAdapter.StopNTRIPConnect();
			caster.stop();
		}
	}
}
