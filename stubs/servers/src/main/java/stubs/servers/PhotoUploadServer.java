/*
 * Stand-in for the photo upload endpoint (CameraExif's upload in demo mode, default
 * http://upload.example/AndroidUpload/UploadImage.aspx, set through config.xml Photo@UploadURL).
 * A local HTTP server: a POST to its path carries the JPEG as the body and the headers EventID,
 * Longitude, Latitude, Description and ImageFileName. It stores the photo as <folder>/<ImageFileName>
 * and appends "EventID<TAB>Longitude<TAB>Latitude<TAB>Description<TAB>ImageFileName" to
 * <folder>/uploads.txt; a missing header or an empty body gets 400, another path 404, another
 * method 405. JDK only.
 */
package stubs.servers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PhotoUploadServer {
	static final String[] HEADERS = { "EventID", "Longitude", "Latitude", "Description", "ImageFileName" };

	private final String path;
	private final File folder;
	private HttpServer server;

	/** path: the upload address's path, e.g. /AndroidUpload/UploadImage.aspx; folder: where uploads go. */
	public PhotoUploadServer(String path, File folder) {
		this.path = path;
		this.folder = folder;
	}

	/** Starts on host and port (0: a free one) and returns the port. */
	public int start(String host, int port) throws IOException {
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer = "OK";
		try (InputStream in = exchange.getRequestBody()) {
			byte[] body = in.readAllBytes();
			String[] values = new String[HEADERS.length];
			for (int i = 0; i < HEADERS.length; i++)
				values[i] = exchange.getRequestHeaders().getFirst(HEADERS[i]);
			String name = values[4] == null ? null : new File(values[4]).getName();
			if (!exchange.getRequestURI().getPath().equals(path)) {
				status = 404;
				answer = "No such upload address";
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				answer = "POST only";
			} else if (java.util.Arrays.asList(values).contains(null) || name.isEmpty() || body.length == 0) {
				status = 400;
				answer = "A header or the photo is missing";
			} else {
				Files.write(new File(folder, name).toPath(), body);
				Files.write(new File(folder, "uploads.txt").toPath(), (String.join("\t", values) + "\n").getBytes(StandardCharsets.UTF_8),
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}
}
