/*
 * Stand-in for the online tile hosts of the map SDK (onlinemap/CommonImpl): the Google Static Maps
 * API (/maps/api/staticmap?center=lat,lon&zoom=z&size=WxH&...) and the OpenStreetMap-style z/x/y
 * tile servers (/[style/]z/x/y.png: OpenStreetMap, OpenCycleMap, CARTO, wmflabs). The app reaches
 * it through the TileServer line of its Settings.txt. Every image is drawn for the area asked
 * for, in Web-Mercator pixels: each 256-pixel tile of the grid filled with the colour of its own
 * zoom/x/y (tileColour), outlined and labelled, so a wrong or shifted tile shows. JDK only.
 */
package stubs.servers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TileServer {

	public static final int TILE = 256;
	private static final Pattern XYZ = Pattern.compile(".*/(\\d+)/(\\d+)/(\\d+)\\.png$");

	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	/** The colour of tile x/y (Google numbering, y from the top) at zoom z. */
	public static int tileColour(int z, int x, int y) {
		return 0xFF000000 | ((40 + x * 60) % 256) << 16 | ((40 + y * 60) % 256) << 8 | (z * 12) % 256;
	}

	/** Request paths with their queries, in arrival order. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** Binds host:port (0 = a free port) and returns the bound port. */
	public int start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		synchronized (requests) {
			requests.add(path + (query == null ? "" : "?" + query));
		}
		BufferedImage image = null;
		Matcher xyz = XYZ.matcher(path);
		if (path.endsWith("/staticmap") && query != null)
			image = staticMap(OgcServer.query(query));
		else if (xyz.matches()) {
			int z = Integer.parseInt(xyz.group(1));
			image = draw(z, Long.parseLong(xyz.group(2)) * TILE, Long.parseLong(xyz.group(3)) * TILE, TILE, TILE);
		}
		if (image == null) {
			OgcServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
			return;
		}
		OgcServer.send(exchange, 200, "image/png", png(image));
	}

	/** The static map: size WxH centred on the lat,lon centre at the zoom. */
	private static BufferedImage staticMap(Map<String, String> q) {
		String[] center = q.get("CENTER").split(",");
		String[] size = q.get("SIZE").split("x");
		int z = Integer.parseInt(q.get("ZOOM"));
		double lat = Math.toRadians(Double.parseDouble(center[0]));
		double world = (double) TILE * (1L << z);
		double px = (Double.parseDouble(center[1]) + 180) / 360 * world;
		double py = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world;
		int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
		return draw(z, Math.round(px - w / 2.0), Math.round(py - h / 2.0), w, h);
	}

	/** w x h pixels of the zoom-z tile grid whose top left is world pixel (left, top). */
	static BufferedImage draw(int z, long left, long top, int w, int h) {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (long ty = Math.floorDiv(top, TILE); ty * TILE < top + h; ty++) {
			for (long tx = Math.floorDiv(left, TILE); tx * TILE < left + w; tx++) {
				int x = (int) (tx * TILE - left), y = (int) (ty * TILE - top);
				g.setColor(new Color(tileColour(z, (int) tx, (int) ty)));
				g.fillRect(x, y, TILE, TILE);
				g.setColor(Color.BLACK);
				g.drawRect(x, y, TILE - 1, TILE - 1);
				g.drawString(z + "/" + tx + "/" + ty, x + 90, y + 128);
			}
		}
		g.dispose();
		return image;
	}

	static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
