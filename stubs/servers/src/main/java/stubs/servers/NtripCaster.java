/*
 * Stand-in for an NTRIP caster (Ntrip 1.0, reached through the app's NTRIP settings: server,
 * port, user name, password, mount point). A local TCP server: "GET /" returns the source table
 * built from its mount points; "GET /<mount>" checks Basic authorization, answers "ICY 200 OK"
 * and streams RTCM 3 message 1005 (the mount's reference station position, CRC-24Q framed),
 * while reading back the NMEA GGA lines the client sends. JDK only.
 */
package stubs.servers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NtripCaster {

	/** A mount point: the reference station it streams. */
	public static class Mount {
		final String name;
		final String identifier;
		final String format;
		final int stationId;
		final double lat;
		final double lon;
		final double height;

		public Mount(String name, String identifier, String format, int stationId, double lat, double lon, double height) {
			this.name = name;
			this.identifier = identifier;
			this.format = format;
			this.stationId = stationId;
			this.lat = lat;
			this.lon = lon;
			this.height = height;
		}
	}

	private final String user;
	private final String password;
	private final long intervalMs;
	private final Map<String, Mount> mounts = new LinkedHashMap<>();
	private final List<String> receivedNmea = new ArrayList<>();
	private final List<Socket> clients = new ArrayList<>();
	private ServerSocket server;
	private volatile boolean running;

	public NtripCaster(String user, String password, long intervalMs) {
		this.user = user;
		this.password = password;
		this.intervalMs = intervalMs;
	}

	public NtripCaster addMount(Mount mount) {
		mounts.put(mount.name, mount);
		return this;
	}

	/** NMEA lines (GGA) the clients sent on their streams, in arrival order. */
	public List<String> getReceivedNmea() {
		synchronized (receivedNmea) {
			return new ArrayList<>(receivedNmea);
		}
	}

	/** Binds host:port (0 = a free port) and returns the bound port. */
	public int start(String host, int port) throws IOException {
		running = true;
		server = SocketAcceptor.start(host, port, "ntrip-caster", client -> {
			synchronized (clients) {
				clients.add(client);
			}
			handle(client);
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
			for (Socket client : clients)
				client.close();
			clients.clear();
		}
	}

	private void handle(Socket client) {
		try {
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			String requestLine = readLine(in);
			String authorization = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Authorization"))
					authorization = line.substring(colon + 1).trim();
			}
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2 || !parts[0].equals("GET")) {
				out.write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			Mount mount = mounts.get(parts[1].startsWith("/") ? parts[1].substring(1) : parts[1]);
			if (mount == null) {
				// Ntrip 1.0: "/" and unknown mount points get the source table.
				out.write(sourceTable().getBytes(StandardCharsets.US_ASCII));
				return;
			}
			if (!authorized(authorization)) {
				out.write(("HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount.name
						+ "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				return;
			}
			out.write("ICY 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			Thread reader = new Thread(() -> readNmea(in), "ntrip-caster-nmea");
			reader.setDaemon(true);
			reader.start();
			byte[] frame = rtcm1005(mount);
			while (running && !client.isClosed()) {
				out.write(frame);
				out.flush();
				Thread.sleep(intervalMs);
			}
		} catch (IOException | InterruptedException e) {
			// client gone or caster stopped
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

	private boolean authorized(String authorization) {
		if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		try {
			String credentials = new String(Base64.getMimeDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			return credentials.equals(user + ":" + password);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private void readNmea(InputStream in) {
		try {
			String line;
			while ((line = readLine(in)) != null) {
				if (line.startsWith("$")) {
					synchronized (receivedNmea) {
						receivedNmea.add(line);
					}
				}
			}
		} catch (IOException e) {
			// stream closed
		}
	}

	/** One line without its CR LF; null at end of stream. Reads byte by byte, so nothing is read ahead. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n')
				return line.toString("ISO-8859-1").replace("\r", "");
			line.write(b);
		}
		return line.size() > 0 ? line.toString("ISO-8859-1") : null;
	}

	/** SOURCETABLE 200 OK reply with one STR record per mount point. */
	public String sourceTable() {
		StringBuilder table = new StringBuilder();
		for (Mount m : mounts.values()) {
			// STR;mountpoint;identifier;format;format-details;carrier;nav-system;network;country;
			// latitude;longitude;nmea;solution;generator;compression;authentication;fee;bitrate;misc
			table.append(String.format(Locale.US, "STR;%s;%s;%s;1005(%d);0;GPS;LOCAL;XXX;%.2f;%.2f;1;0;NtripCaster stand-in;none;B;N;%d;\r\n",
					m.name, m.identifier, m.format, Math.max(1, intervalMs / 1000), m.lat, m.lon, 8 * 25 * 1000 / Math.max(1, intervalMs)));
		}
		table.append("ENDSOURCETABLE\r\n");
		return "SOURCETABLE 200 OK\r\nServer: NTRIP NtripCaster stand-in/1.0\r\nContent-Type: text/plain\r\nContent-Length: "
				+ table.length() + "\r\n\r\n" + table;
	}

	/** RTCM 3 message 1005: station ARP in ECEF (WGS 84), 0.1 mm units. */
	static byte[] rtcm1005(Mount m) {
		double a = 6378137.0;
		double f = 1 / 298.257223563;
		double e2 = f * (2 - f);
		double phi = Math.toRadians(m.lat);
		double lambda = Math.toRadians(m.lon);
		double n = a / Math.sqrt(1 - e2 * Math.sin(phi) * Math.sin(phi));
		double x = (n + m.height) * Math.cos(phi) * Math.cos(lambda);
		double y = (n + m.height) * Math.cos(phi) * Math.sin(lambda);
		double z = (n * (1 - e2) + m.height) * Math.sin(phi);

		byte[] payload = new byte[19];
		int pos = 0;
		pos = setBits(payload, pos, 12, 1005);
		pos = setBits(payload, pos, 12, m.stationId);
		pos = setBits(payload, pos, 6, 0); // ITRF realization year
		pos = setBits(payload, pos, 1, 1); // GPS
		pos = setBits(payload, pos, 1, 0); // GLONASS
		pos = setBits(payload, pos, 1, 0); // Galileo
		pos = setBits(payload, pos, 1, 0); // reference station (not physical)
		pos = setBits(payload, pos, 38, Math.round(x * 10000));
		pos = setBits(payload, pos, 1, 0); // single receiver oscillator
		pos = setBits(payload, pos, 1, 0); // reserved
		pos = setBits(payload, pos, 38, Math.round(y * 10000));
		pos = setBits(payload, pos, 2, 0); // quarter cycle indicator
		setBits(payload, pos, 38, Math.round(z * 10000));

		byte[] frame = new byte[3 + payload.length + 3];
		frame[0] = (byte) 0xD3;
		frame[1] = (byte) ((payload.length >> 8) & 0x03);
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		int crc = crc24q(frame, 3 + payload.length);
		frame[frame.length - 3] = (byte) (crc >> 16);
		frame[frame.length - 2] = (byte) (crc >> 8);
		frame[frame.length - 1] = (byte) crc;
		return frame;
	}

	/** Writes the low len bits of value (two's complement) big-endian at bit pos; returns the next pos. */
	private static int setBits(byte[] buf, int pos, int len, long value) {
		for (int i = len - 1; i >= 0; i--, pos++) {
			if (((value >> i) & 1) != 0)
				buf[pos / 8] |= (byte) (0x80 >> (pos % 8));
		}
		return pos;
	}

	static int crc24q(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= (data[i] & 0xFF) << 16;
			for (int j = 0; j < 8; j++) {
				crc <<= 1;
				if ((crc & 0x1000000) != 0)
					crc ^= 0x1864CFB;
			}
		}
		return crc & 0xFFFFFF;
	}

	/** java stubs.servers.NtripCaster [port [user password]] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		NtripCaster caster = new NtripCaster(args.length > 2 ? args[1] : "user", args.length > 2 ? args[2] : "pass", 1000)
				.addMount(new Mount("LOCAL1", "Local base", "RTCM 3.2", 1, 24.1750, 120.6500, 100));
		System.out.println("NTRIP caster on 127.0.0.1:" + caster.start("127.0.0.1", port));
		Thread.currentThread().join();
	}
}
