/*
 * Stand-in for the licence server (license/LicenseAdapter.getLicString:
 * GET /DeployLicense/DeployLicense.asp?Alias=..&SerialNum=..&MacAddr=..), reached through
 * LicenseAdapter.setLicenseServer. It issues no licence: every request is refused with an empty
 * reply, which the code reads as a wrong serial number. It keeps the queries it was sent. JDK only.
 */
package stubs.servers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class LicenseServer {

	private final List<Map<String, String>> requests = new ArrayList<>();
	private HttpServer server;

	/** Listens on host:port (0 for a free port) and returns the port. */
	public int start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/DeployLicense/DeployLicense.asp", exchange -> {
			Map<String, String> query = new LinkedHashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			if (raw != null)
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			synchronized (requests) {
				requests.add(query);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	/** The queries received (Alias, SerialNum, MacAddr), oldest first. */
	public List<Map<String, String>> getRequests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}
}
