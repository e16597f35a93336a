/*
 * Stand-in for a GPS receiver shared over TCP (the app's "TCP connection" GPS source, set by IP
 * and port in the GPS settings). A local server: on connect it sends, once per interval, the NMEA
 * sentences (RMC, VTG, GGA, GSA, GSV, ZDA) of a track it computes from its start point, speed and
 * heading, with DOPs computed from its satellites' geometry and correct checksums. JDK only.
 */
package stubs.servers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class NmeaTcpFeed {
	private static final double EARTH_RADIUS = 6371008.8;
	private static final int[] PRNS = { 2, 5, 7, 9, 13, 16, 20, 27, 30 };
	private static final double ELEVATION_MASK = 10;

	private final double startLat;
	private final double startLon;
	private final double altitude;
	private final double speed;
	private final double heading;
	private final long intervalMs;
	private final long startTime = System.currentTimeMillis();
	private final List<Socket> clients = new ArrayList<>();
	private ServerSocket server;
	private volatile boolean running;

	/**
	 * @param speed metres per second
	 * @param heading degrees clockwise from north
	 */
	public NmeaTcpFeed(double startLat, double startLon, double altitude, double speed, double heading, long intervalMs) {
		this.startLat = startLat;
		this.startLon = startLon;
		this.altitude = altitude;
		this.speed = speed;
		this.heading = heading;
		this.intervalMs = intervalMs;
	}

	/** Binds host:port (0 = a free port) and returns the bound port. */
	public int start(String host, int port) throws IOException {
		running = true;
		server = SocketAcceptor.start(host, port, "nmea-feed", client -> {
			synchronized (clients) {
				clients.add(client);
			}
			serve(client);
		});
		return server.getLocalPort();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		running = false;
		server.close();
		synchronized (clients) {
			for (Socket client : clients) {
				client.close();
			}
			clients.clear();
		}
	}

	private void serve(Socket client) {
		try {
			OutputStream out = client.getOutputStream();
			while (running && !client.isClosed()) {
				// One epoch per write, so a reader gets whole lines in one chunk.
				out.write(epoch(System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(intervalMs);
			}
		} catch (IOException | InterruptedException e) {
			// client gone or server stopped
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(client);
			}
		}
	}

	/** Position at time t: start point moved speed × elapsed along the heading (great circle). */
	public double[] positionAt(long t) {
		double distance = speed * (t - startTime) / 1000.0;
		double delta = distance / EARTH_RADIUS;
		double theta = Math.toRadians(heading);
		double phi1 = Math.toRadians(startLat);
		double lambda1 = Math.toRadians(startLon);
		double phi2 = Math.asin(Math.sin(phi1) * Math.cos(delta) + Math.cos(phi1) * Math.sin(delta) * Math.cos(theta));
		double lambda2 = lambda1 + Math.atan2(Math.sin(theta) * Math.sin(delta) * Math.cos(phi1),
				Math.cos(delta) - Math.sin(phi1) * Math.sin(phi2));
		double lon = (Math.toDegrees(lambda2) + 540) % 360 - 180;
		return new double[] { Math.toDegrees(phi2), lon };
	}

	/** Satellites as {prn, elevation, azimuth}; the sky turns slowly with time. */
	double[][] satellitesAt(long t) {
		double turn = (t - startTime) / 1000.0 * 0.004;
		double[][] sats = new double[PRNS.length][];
		for (int i = 0; i < PRNS.length; i++) {
			double azimuth = (i * 360.0 / PRNS.length + PRNS[i] * 7 + turn) % 360;
			double elevation = 5 + (PRNS[i] * 37 % 80);
			sats[i] = new double[] { PRNS[i], elevation, azimuth };
		}
		return sats;
	}

	/** {PDOP, HDOP, VDOP} of the satellites above the mask: Q = (GᵀG)⁻¹ over rows [e, n, u, 1]. */
	static double[] dops(List<double[]> used) {
		double[][] n = new double[4][4];
		for (double[] s : used) {
			double el = Math.toRadians(s[1]);
			double az = Math.toRadians(s[2]);
			double[] g = { Math.cos(el) * Math.sin(az), Math.cos(el) * Math.cos(az), Math.sin(el), 1 };
			for (int r = 0; r < 4; r++)
				for (int c = 0; c < 4; c++)
					n[r][c] += g[r] * g[c];
		}
		double[][] q = invert(n);
		return new double[] { Math.sqrt(q[0][0] + q[1][1] + q[2][2]), Math.sqrt(q[0][0] + q[1][1]), Math.sqrt(q[2][2]) };
	}

	private static double[][] invert(double[][] m) {
		int size = m.length;
		double[][] a = new double[size][2 * size];
		for (int r = 0; r < size; r++) {
			System.arraycopy(m[r], 0, a[r], 0, size);
			a[r][size + r] = 1;
		}
		for (int col = 0; col < size; col++) {
			int pivot = col;
			for (int r = col + 1; r < size; r++)
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col]))
					pivot = r;
			double[] tmp = a[col];
			a[col] = a[pivot];
			a[pivot] = tmp;
			double p = a[col][col];
			for (int c = 0; c < 2 * size; c++)
				a[col][c] /= p;
			for (int r = 0; r < size; r++) {
				if (r == col)
					continue;
				double f = a[r][col];
				for (int c = 0; c < 2 * size; c++)
					a[r][c] -= f * a[col][c];
			}
		}
		double[][] inv = new double[size][size];
		for (int r = 0; r < size; r++)
			System.arraycopy(a[r], size, inv[r], 0, size);
		return inv;
	}

	/** The sentences of one epoch, each ending in CR LF. */
	public String epoch(long t) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.setTimeInMillis(t);
		String time = String.format(Locale.US, "%02d%02d%02d.%02d", utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE),
				utc.get(Calendar.SECOND), utc.get(Calendar.MILLISECOND) / 10);
		String date = String.format(Locale.US, "%02d%02d%02d", utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.MONTH) + 1,
				utc.get(Calendar.YEAR) % 100);
		double[] pos = positionAt(t);
		String lat = angle(Math.abs(pos[0]), 2) + "," + (pos[0] < 0 ? "S" : "N");
		String lon = angle(Math.abs(pos[1]), 3) + "," + (pos[1] < 0 ? "W" : "E");
		double knots = speed * 3600 / 1852;

		double[][] sats = satellitesAt(t);
		List<double[]> used = new ArrayList<>();
		for (double[] s : sats)
			if (s[1] >= ELEVATION_MASK)
				used.add(s);
		double[] dop = dops(used);

		StringBuilder out = new StringBuilder();
		out.append(sentence(String.format(Locale.US, "GPRMC,%s,A,%s,%s,%.2f,%.1f,%s,,,A", time, lat, lon, knots, heading, date)));
		out.append(sentence(String.format(Locale.US, "GPVTG,%.1f,T,,M,%.2f,N,%.2f,K,A", heading, knots, speed * 3.6)));
		out.append(sentence(String.format(Locale.US, "GPGGA,%s,%s,%s,1,%02d,%.1f,%.1f,M,0.0,M,,", time, lat, lon, used.size(), dop[1], altitude)));
		StringBuilder gsa = new StringBuilder("GPGSA,A,3");
		for (int i = 0; i < 12; i++)
			gsa.append(',').append(i < used.size() ? String.format(Locale.US, "%02d", (int) used.get(i)[0]) : "");
		gsa.append(String.format(Locale.US, ",%.1f,%.1f,%.1f", dop[0], dop[1], dop[2]));
		out.append(sentence(gsa.toString()));
		int count = (sats.length + 3) / 4;
		for (int k = 0; k < count; k++) {
			StringBuilder gsv = new StringBuilder(String.format(Locale.US, "GPGSV,%d,%d,%02d", count, k + 1, sats.length));
			for (int i = k * 4; i < Math.min(sats.length, k * 4 + 4); i++) {
				double[] s = sats[i];
				// Signal strength grows with elevation; satellites under the mask are not tracked.
				String snr = s[1] >= ELEVATION_MASK ? String.format(Locale.US, "%02d", (int) (30 + s[1] / 5)) : "";
				gsv.append(String.format(Locale.US, ",%02d,%02d,%03d,%s", (int) s[0], (int) s[1], (int) s[2], snr));
			}
			out.append(sentence(gsv.toString()));
		}
		out.append(sentence(String.format(Locale.US, "GPZDA,%s,%02d,%02d,%04d,00,00", time, utc.get(Calendar.DAY_OF_MONTH),
				utc.get(Calendar.MONTH) + 1, utc.get(Calendar.YEAR))));
		return out.toString();
	}

	/** Degrees to NMEA (d)ddmm.mmmmm. */
	private static String angle(double degrees, int width) {
		int d = (int) degrees;
		double minutes = (degrees - d) * 60;
		if (minutes >= 59.999995) {
			d++;
			minutes = 0;
		}
		return String.format(Locale.US, "%0" + width + "d%08.5f", d, minutes);
	}

	static String sentence(String body) {
		int checksum = 0;
		for (int i = 0; i < body.length(); i++)
			checksum ^= body.charAt(i);
		return String.format("$%s*%02X\r\n", body, checksum);
	}

	/** java stubs.servers.NmeaTcpFeed [port [lat lon altitude speed heading intervalMs]] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		NmeaTcpFeed feed = args.length >= 7
				? new NmeaTcpFeed(Double.parseDouble(args[1]), Double.parseDouble(args[2]), Double.parseDouble(args[3]),
						Double.parseDouble(args[4]), Double.parseDouble(args[5]), Long.parseLong(args[6]))
				: new NmeaTcpFeed(24.1750, 120.6500, 100, 1.5, 45, 1000);
		System.out.println("NMEA feed on 127.0.0.1:" + feed.start("127.0.0.1", port));
		Thread.currentThread().join();
	}
}
