/*
 * Stand-in for an OGC map server: WMS 1.1.1 and 1.3.0 (GetCapabilities, GetMap) and WMTS 1.0.0
 * (GetCapabilities, GetTile, key-value requests), as the app's WMS and WMTS settings reach it.
 * The capabilities are built from its own layer list (name, title, CRS, bounding box in that
 * CRS's metres, colour); each WMTS layer gets a tile matrix set whose level 0 is one tile over its
 * box and each next level doubles the rows and columns. GetMap draws the layers over the
 * requested BBOX (their colour inside their box, a grid line every tenth of the box); GetTile
 * draws the tile like TileServer (colour of level/column/row, outline, label). JDK only.
 */
package stubs.servers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every path goes to one handler. It records the raw query, reads the key-value parameters with
 * upper-case keys and chooses the operation from SERVICE and REQUEST. A missing or unparsable
 * parameter (for example a GetMap without BBOX, which gives a null pointer on split) throws a
 * runtime exception, and that becomes a 400 InvalidParameterValue report. Capabilities and images
 * are rebuilt from the layer list on each request. A GetTile must name the "<layer>-grid" matrix
 * set that the capabilities advertise for that layer.
 */
public class OgcServer {

	/** A published layer: its box in its CRS (e.g. "EPSG:3857"), in metres. */
	public static class Layer {
		final String name, title, crs;
		final double minx, miny, maxx, maxy;
		final int colour;

		public Layer(String name, String title, String crs, double minx, double miny, double maxx, double maxy, int colour) {
			this.name = name;
			this.title = title;
			this.crs = crs;
			this.minx = minx;
			this.miny = miny;
			this.maxx = maxx;
			this.maxy = maxy;
			this.colour = colour;
		}
	}

	private final String title;
	private final int levels;
	private final List<Layer> layers = new ArrayList<>();
	private final List<String> requests = new ArrayList<>();
	private HttpServer server;

	/** levels: the number of WMTS tile matrices of each layer. */
	public OgcServer(String title, int levels) {
		this.title = title;
		this.levels = levels;
	}

	public OgcServer addLayer(Layer layer) {
		layers.add(layer);
		return this;
	}

	/** Request queries, in arrival order. */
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
		String raw = exchange.getRequestURI().getRawQuery();
		synchronized (requests) {
			requests.add(raw == null ? "" : raw);
		}
		Map<String, String> q = query(raw == null ? "" : raw);
		String service = q.getOrDefault("SERVICE", ""), request = q.getOrDefault("REQUEST", "");
		try {
			if (service.equalsIgnoreCase("WMS") && request.equalsIgnoreCase("GetCapabilities")) {
				boolean v130 = "1.3.0".equals(q.get("VERSION"));
				sendText(exchange, 200, wmsCapabilities(v130));
			} else if (service.equalsIgnoreCase("WMS") && request.equalsIgnoreCase("GetMap"))
				getMap(exchange, q);
			else if (service.equalsIgnoreCase("WMTS") && request.equalsIgnoreCase("GetCapabilities"))
				sendText(exchange, 200, wmtsCapabilities());
			else if (service.equalsIgnoreCase("WMTS") && request.equalsIgnoreCase("GetTile"))
				getTile(exchange, q);
			else
				sendText(exchange, 400, exception("OperationNotSupported", service + " " + request));
		} catch (RuntimeException ex) {
			sendText(exchange, 400, exception("InvalidParameterValue", ex.toString()));
		}
	}

	private String wmsCapabilities(boolean v130) {
		String srs = v130 ? "CRS" : "SRS";
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		s.append(v130 ? "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\">"
				: "<WMT_MS_Capabilities version=\"1.1.1\">");
		s.append("<Service><Name>").append(v130 ? "WMS" : "OGC:WMS").append("</Name><Title>").append(title).append("</Title></Service>");
		s.append("<Capability><Request><GetCapabilities><Format>").append(v130 ? "text/xml" : "application/vnd.ogc.wms_xml")
				.append("</Format></GetCapabilities><GetMap><Format>image/png</Format><Format>image/jpeg</Format></GetMap></Request>");
		s.append("<Exception><Format>").append(v130 ? "XML" : "application/vnd.ogc.se_xml").append("</Format></Exception>");
		s.append("<Layer><Title>").append(title).append("</Title>");
		for (Layer layer : layers) {
			s.append("<Layer queryable=\"0\"><Name>").append(layer.name).append("</Name><Title>").append(layer.title).append("</Title>");
			s.append('<').append(srs).append('>').append(layer.crs).append("</").append(srs).append('>');
			s.append("<BoundingBox ").append(srs).append("=\"").append(layer.crs).append('"')
					.append(String.format(Locale.US, " minx=\"%s\" miny=\"%s\" maxx=\"%s\" maxy=\"%s\"/>", layer.minx, layer.miny, layer.maxx, layer.maxy));
			s.append("<Style><Name>default</Name><Title>default</Title></Style></Layer>");
		}
		s.append("</Layer></Capability>").append(v130 ? "</WMS_Capabilities>" : "</WMT_MS_Capabilities>");
		return s.toString();
	}

	private String wmtsCapabilities() {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		s.append("<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">");
		s.append("<ows:ServiceIdentification><ows:Title>").append(title)
				.append("</ows:Title><ows:ServiceType>OGC WMTS</ows:ServiceType><ows:ServiceTypeVersion>1.0.0</ows:ServiceTypeVersion></ows:ServiceIdentification><Contents>");
		for (Layer layer : layers) {
			s.append("<Layer><ows:Title>").append(layer.title).append("</ows:Title>");
			s.append("<ows:BoundingBox crs=\"").append(urn(layer.crs)).append("\">")
					.append(String.format(Locale.US, "<ows:LowerCorner>%s %s</ows:LowerCorner><ows:UpperCorner>%s %s</ows:UpperCorner>", layer.minx, layer.miny, layer.maxx, layer.maxy))
					.append("</ows:BoundingBox><ows:Identifier>").append(layer.name).append("</ows:Identifier>");
			s.append("<Style isDefault=\"true\"><ows:Identifier>default</ows:Identifier></Style><Format>image/png</Format>");
			s.append("<TileMatrixSetLink><TileMatrixSet>").append(layer.name).append("-grid</TileMatrixSet></TileMatrixSetLink></Layer>");
		}
		for (Layer layer : layers) {
			s.append("<TileMatrixSet><ows:Identifier>").append(layer.name).append("-grid</ows:Identifier><ows:SupportedCRS>")
					.append(urn(layer.crs)).append("</ows:SupportedCRS>");
			for (int level = 0; level < levels; level++) {
				double tileSize = Math.max(layer.maxx - layer.minx, layer.maxy - layer.miny) / (1 << level);
				s.append(String.format(Locale.US, "<TileMatrix><ows:Identifier>%d</ows:Identifier><ScaleDenominator>%s</ScaleDenominator>"
						+ "<TopLeftCorner>%s %s</TopLeftCorner><TileWidth>%d</TileWidth><TileHeight>%d</TileHeight>"
						+ "<MatrixWidth>%d</MatrixWidth><MatrixHeight>%d</MatrixHeight></TileMatrix>",
						level, tileSize / TileServer.TILE / 0.00028, layer.minx, layer.maxy, TileServer.TILE, TileServer.TILE, 1 << level, 1 << level));
			}
			s.append("</TileMatrixSet>");
		}
		s.append("</Contents></Capabilities>");
		return s.toString();
	}

	private void getMap(HttpExchange exchange, Map<String, String> q) throws IOException {
		String crs = q.containsKey("CRS") ? q.get("CRS") : q.get("SRS");
		// BBOX is always read as minx,miny,maxx,maxy, whatever the VERSION. A WMS 1.3.0 server
		// instead follows the CRS's axis order, so for EPSG:4326 it expects latitude first.
		String[] box = q.get("BBOX").split(",");
		double minx = Double.parseDouble(box[0]), miny = Double.parseDouble(box[1]);
		double maxx = Double.parseDouble(box[2]), maxy = Double.parseDouble(box[3]);
		int w = Integer.parseInt(q.get("WIDTH")), h = Integer.parseInt(q.get("HEIGHT"));
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		double sx = w / (maxx - minx), sy = h / (maxy - miny);
		for (String name : q.get("LAYERS").split(",")) {
			Layer layer = find(name);
			if (layer == null) {
				sendText(exchange, 400, exception("LayerNotDefined", name));
				return;
			}
			if (!layer.crs.equalsIgnoreCase(crs)) {
				sendText(exchange, 400, exception("InvalidSRS", crs));
				return;
			}
			int left = (int) Math.round((layer.minx - minx) * sx), right = (int) Math.round((layer.maxx - minx) * sx);
			int top = (int) Math.round((maxy - layer.maxy) * sy), bottom = (int) Math.round((maxy - layer.miny) * sy);
			g.setColor(new Color(layer.colour));
			g.fillRect(left, top, right - left, bottom - top);
			g.setColor(Color.BLACK);
			for (int i = 0; i <= 10; i++) {
				g.drawLine(left + (right - left) * i / 10, top, left + (right - left) * i / 10, bottom);
				g.drawLine(left, top + (bottom - top) * i / 10, right, top + (bottom - top) * i / 10);
			}
			g.drawString(layer.name, left + 4, top + 14);
		}
		g.dispose();
		// FORMAT, STYLES, TRANSPARENT and BGCOLOR are never read. The answer is always a PNG that
		// is transparent outside the layers, even when image/jpeg, which the capabilities list,
		// was asked for. A WMS returns the format named by FORMAT.
		send(exchange, 200, "image/png", TileServer.png(image));
	}

	private void getTile(HttpExchange exchange, Map<String, String> q) throws IOException {
		Layer layer = find(q.get("LAYER"));
		if (layer == null || !(layer.name + "-grid").equals(q.get("TILEMATRIXSET"))) {
			sendText(exchange, 400, exception("InvalidParameterValue", q.get("LAYER") + " " + q.get("TILEMATRIXSET")));
			return;
		}
		int level = Integer.parseInt(q.get("TILEMATRIX"));
		int row = Integer.parseInt(q.get("TILEROW")), col = Integer.parseInt(q.get("TILECOL"));
		if (level >= levels || row < 0 || col < 0 || row >= 1 << level || col >= 1 << level) {
			sendText(exchange, 400, exception("TileOutOfRange", level + "/" + row + "/" + col));
			return;
		}
		// STYLE and FORMAT, which a WMTS GetTile must carry, are neither checked nor used. The
		// picture depends only on level, column and row, not on which layer was asked for.
		send(exchange, 200, "image/png", TileServer.png(TileServer.draw(level, (long) col * TileServer.TILE, (long) row * TileServer.TILE, TileServer.TILE, TileServer.TILE)));
	}

	private Layer find(String name) {
		for (Layer layer : layers)
			if (layer.name.equals(name))
				return layer;
		return null;
	}

	private static String urn(String crs) {
		return "urn:ogc:def:crs:EPSG::" + crs.substring(crs.indexOf(':') + 1);
	}

	private static String exception(String code, String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.3.0\"><ServiceException code=\""
				+ code + "\">" + text + "</ServiceException></ServiceExceptionReport>";
	}

	/** The query's parameters, keys in upper case, values decoded. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq).toUpperCase(Locale.US), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "text/xml; charset=UTF-8", text.getBytes("UTF-8"));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
