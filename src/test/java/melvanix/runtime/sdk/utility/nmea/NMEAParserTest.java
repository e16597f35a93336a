package melvanix.runtime.sdk.utility.nmea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.location.Location;

import melvanix.runtime.sdk.definition.IGPSNmea;

@RunWith(RobolectricTestRunner.class)
public class NMEAParserTest {

	@Test
	public void sentencesGivePositionFixDopsAndSatellites() {
		NMEAParser parser = new NMEAParser();
		final List<String> raw = new ArrayList<String>();
		final List<Location> fixes = new ArrayList<Location>();
		final List<IGPSNmea> gsv = new ArrayList<IGPSNmea>();
		parser.AddNmeaLocationListener(new INmeaLocationListener() {
			public void ReceivingNmeaRawData(long timestamp, String rawData) {
				raw.add(rawData);
			}
			public void NmeaLocationChanged(Location location) {
				fixes.add(location);
			}
			public void GPSGSVChanged(IGPSNmea iGPSNmea) {
				gsv.add(iGPSNmea);
			}
		});
		assertEquals(NMEAParser.NMEAType.NONE, parser.getCurrentNMEAType());

		parser.parseNmeaSentence("$GPRMC,123519.00,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*44");
		parser.parseNmeaSentence("$GPVTG,084.4,T,081.3,M,022.4,N,041.5,K*48");
		// empty PRN slots
		parser.parseNmeaSentence("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39");
		// bad checksum: ignored
		parser.parseNmeaSentence("$GPGGA,123519.00,4907.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69");
		parser.parseNmeaSentence("$GPGGA,123519.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69");
		parser.parseNmeaSentence("$GPGSV,2,1,08,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*75");
		// empty SNR field (satellite not tracked)
		parser.parseNmeaSentence("$GPGSV,2,2,08,04,62,120,,05,33,201,38,09,55,020,44,24,12,250,30*75");

		assertEquals(6, raw.size());
		assertEquals(NMEAParser.NMEAType.GSV, parser.getCurrentNMEAType());

		assertEquals(1, fixes.size());
		Location fix = fixes.get(0);
		assertEquals(48 + 7.038 / 60, fix.getLatitude(), 1e-9);
		assertEquals(11 + 31.0 / 60, fix.getLongitude(), 1e-9);
		assertEquals(545.4, fix.getAltitude(), 1e-9);
		assertEquals(41.5 / 3.6, fix.getSpeed(), 1e-3);
		assertEquals(84.4f, fix.getBearing(), 1e-3f);
		// GPS fix (quality 1) with PDOP 2.5: 3 × sqrt(2.5² × 4.84 + 1)
		assertEquals(3 * Math.sqrt(2.5 * 2.5 * 4.84 + 1), fix.getAccuracy(), 1e-3);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(1994, Calendar.MARCH, 23, 12, 35, 19);
		assertEquals(utc.getTimeInMillis(), fix.getTime());

		assertEquals(2, gsv.size());
		GPGSV second = (GPGSV) gsv.get(1);
		assertEquals(4, second.getCount());
		assertEquals("04", second.getGPGSVData(0).getPrn());
		assertEquals("", second.getGPGSVData(0).getSnr());
		assertTrue(second.getGPGSVData(0).usedInFix());
		assertTrue(second.getGPGSVData(2).usedInFix());
		assertEquals("A", second.getGPGSVData(0).getRMCStatus());
		GPGSV first = (GPGSV) gsv.get(0);
		assertFalse(first.getGPGSVData(0).usedInFix());
		assertTrue(first.getGPGSVData(2).usedInFix());

		GPGSA gsa = (GPGSA) parser.parseNmeaSentenceToGPSNmea("$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39");
		assertEquals("2.5", gsa.getPDOP());
		assertEquals("1.3", gsa.getHDOP());
		assertEquals("2.1", gsa.getVDOP());
		assertEquals(5, gsa.getPRNs().size());
		GPGGA gga = (GPGGA) parser.parseNmeaSentenceToGPSNmea("$GPGGA,123519.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69");
		assertEquals("1", gga.getQuality());
		assertEquals("08", gga.getSatelliteCount());
		GPRMC rmc = (GPRMC) parser.parseNmeaSentenceToGPSNmea("$GPRMC,123519.00,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*44");
		assertEquals("123519.00", rmc.getTime());
		assertEquals("022.4", rmc.getSpeedKnots());
		assertNull(parser.parseNmeaSentenceToGPSNmea("$GPGGA,123519.00,4907.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*69"));
		assertEquals(0x69, parser.computeChecksum("GPGGA,123519.00,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,"));
	}

	// RMC gives time and speed in knots, VTG speed in km/h, a GSA without a fix its DOPs
	@Test
	public void utilityReadsRmcVtgAndGsaFields() {
		GPRMC rmc = (GPRMC) NMEAUtility.parseNmeaSentenceToGPSNmea("$GPRMC,123519.00,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*44");
		assertEquals("123519.00", rmc.getTime());
		assertEquals("022.4", rmc.getSpeedKnots());
		GPVTG vtg = (GPVTG) NMEAUtility.parseNmeaSentenceToGPSNmea("$GPVTG,084.4,T,081.3,M,022.4,N,041.5,K*48");
		assertEquals("041.5", vtg.getSpeedKm());
		GPGSA gsa = (GPGSA) NMEAUtility.parseNmeaSentenceToGPSNmea("$GPGSA,A,1,,,,,,,,,,,,,99.99,99.99,99.99*30");
		assertEquals("99.99", gsa.getPDOP());
		assertEquals("99.99", gsa.getVDOP());
	}

	@Test
	public void ggaGivesAltitudeAndGeoidalSeparation() {
		GPGGA gga = (GPGGA) new NMEAParser().parseNmeaSentenceToGPSNmea("$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76");
		assertEquals("61.7", gga.getAntennaAltitude());
		assertEquals("55.2", gga.getGeoidalSeparation());
	}
}
