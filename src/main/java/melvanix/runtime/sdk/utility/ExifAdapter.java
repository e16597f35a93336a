package melvanix.runtime.sdk.utility;

import java.io.IOException;

import android.location.Location;
import android.media.ExifInterface;

/** Writes GPS positions into the EXIF data of an image. */
public class ExifAdapter {

	public static void UpdateGeoTag(ExifInterface exif, Location location) throws IOException {
		UpdateGeoTag(exif, location.getLongitude(), location.getLatitude());
	}

	/** Note the order: longitude first. The file is saved by saveAttributes. */
	public static void UpdateGeoTag(ExifInterface exif, double longitude, double latitude) throws IOException {
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRationalDMS(latitude));
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRationalDMS(longitude));
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
		exif.saveAttributes();
	}

	/** "d/1,m/1,s/1000" of the absolute value, seconds in thousandths. */
	private static String toRationalDMS(double value) {
		long milliSeconds = Math.round(Math.abs(value) * 3600000.0);
		long degrees = milliSeconds / 3600000;
		long minutes = (milliSeconds % 3600000) / 60000;
		long seconds = milliSeconds % 60000;
		return degrees + "/1," + minutes + "/1," + seconds + "/1000";
	}
}
