/*
 * Stand-in for an SGS map server (the SGSPWS agent "<host>/SGSPWS/SGSPAgent.ashx/", reached
 * through SGS.txt / the SGS manager, and by the TGOS map client) together with the TGOS service
 * check ("/Rec/Verify.aspx", "/Rec/count.aspx"); that check is the TGOS licence, so it always
 * refuses. A local HTTP server built from its own config of users and services (folder, name, spatial reference, extent, tile scales, layers
 * with fields and features). It answers Login (session cookie), GetPublishedFolders,
 * GetResources, GetAllTiles, GetResource, GetLayerInformation, GetCacheImage (the tile of the
 * requested scale/layer/x/y index) and GetImage (the requested box) drawn from the features, and
 * keeps the features in memory for Update (insert, update, delete), GetGIDs, GetFeatures and Query
 * (by WKT geometry or by expression such as [NAME]="Park" AND [AREA]>10). JDK only.
 */
package stubs.servers;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Each connection carries one request. handle parses the request line, the headers and a
 * Content-Length body, and dispatch merges the query and POST parameters under lower-case keys
 * before it chooses the operation from the path after ".ashx". Services own layers and layers own
 * features. The operations past GetResources find their service by ResourceName, "folder\name.cfg"
 * with slashes taken as backslashes, and layer operations then find the layer by name. A Login
 * adds a random session id to the shared set, but every later operation also accepts a valid user
 * name and password sent with it. Update changes the features in memory under the layer's lock,
 * and drawing and queries re-parse each feature's WKT.
 */
public class SgsMapServer {

	/** SGS field type codes: 3 integer, 5 double, 8 string. */
	public static final int INTEGER = 3, DOUBLE = 5, STRING = 8;
	/** SGS geometry type codes. */
	public static final int POINT = 1, LINE = 2, POLYGON = 3;

	public static class Feature {
		public final int gid;
		public String wkt;
		public String[] values;

		Feature(int gid, String wkt, String[] values) {
			this.gid = gid;
			this.wkt = wkt;
			this.values = values;
		}
	}

	public static class Layer {
		final String name;
		final int geometryType;
		final Color color;
		final List<String[]> fields = new ArrayList<>();
		final List<Feature> features = new ArrayList<>();
		boolean editable;
		int nextGid = 1;

		public Layer(String name, int geometryType, int argb) {
			this.name = name;
			this.geometryType = geometryType;
			this.color = new Color(argb, true);
		}

		public Layer field(String name, int type, int length, int precision) {
			fields.add(new String[] { name, String.valueOf(type), String.valueOf(length), String.valueOf(precision) });
			return this;
		}

		public Layer editable() {
			editable = true;
			return this;
		}

		public synchronized Layer feature(String wkt, String... values) {
			features.add(new Feature(nextGid++, wkt, Arrays.copyOf(values, fields.size())));
			return this;
		}

		public synchronized List<Feature> getFeatures() {
			return new ArrayList<>(features);
		}

		synchronized Feature find(int gid) {
			for (Feature f : features)
				if (f.gid == gid)
					return f;
			return null;
		}

		int fieldIndex(String name) {
			for (int i = 0; i < fields.size(); i++)
				if (fields.get(i)[0].equalsIgnoreCase(name))
					return i;
			return -1;
		}
	}

	public static class Service {
		final String folder, name, title, srWkt;
		final double left, bottom, right, top;
		final List<Layer> layers = new ArrayList<>();
		int tileSize;
		double cornerLeft, cornerLower;
		double[] factors = new double[0];

		/** folder "" puts the service at the root (ResourceName=name.cfg). */
		public Service(String folder, String name, String title, String srWkt, double left, double bottom, double right, double top) {
			this.folder = folder;
			this.name = name;
			this.title = title;
			this.srWkt = srWkt;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
			this.top = top;
		}

		public Service layer(Layer layer) {
			layers.add(layer);
			return this;
		}

		/** Cached tiles: factors are map units per pixel, in rising order; without them the service draws whole images. */
		public Service tiles(int tileSize, double cornerLeft, double cornerLower, double... factors) {
			this.tileSize = tileSize;
			this.cornerLeft = cornerLeft;
			this.cornerLower = cornerLower;
			this.factors = factors;
			return this;
		}

		String resourceName() {
			return (folder.length() > 0 ? folder + "\\" : "") + name + ".cfg";
		}
	}

	private final Map<String, String> users = new HashMap<>();
	private final List<Service> services = new ArrayList<>();
	private final Set<String> sessions = new HashSet<>();
	private final List<String> requests = new ArrayList<>();
	private ServerSocket server;

	public SgsMapServer user(String name, String password) {
		users.put(name, password);
		return this;
	}

	public SgsMapServer service(Service service) {
		services.add(service);
		return this;
	}

	/** The operations served so far, e.g. "Login", "GetCacheImage", "Verify.aspx". */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public Layer getLayer(String serviceName, String layerName) {
		for (Service s : services)
			if (s.name.equalsIgnoreCase(serviceName))
				for (Layer l : s.layers)
					if (l.name.equalsIgnoreCase(layerName))
						return l;
		return null;
	}

	/** Binds host:port (0 = a free port) and returns the bound port. */
	public int start(String host, int port) throws IOException {
		server = SocketAcceptor.start(host, port, "sgs-map-server", this::handle);
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	// ---- HTTP ----

	private static class Reply {
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body = new byte[0];
		String cookie;

		Reply text(int status, String text) {
			this.status = status;
			this.body = text.getBytes(StandardCharsets.UTF_8);
			return this;
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(15000);
			InputStream in = s.getInputStream();
			String requestLine = readLine(in);
			if (requestLine == null || requestLine.isEmpty())
				return;
			Map<String, String> headers = new HashMap<>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0)
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
			// the target runs to the last " HTTP/": clients send raw backslashes and spaces
			int first = requestLine.indexOf(' ');
			int last = requestLine.lastIndexOf(" HTTP/");
			String method = requestLine.substring(0, first);
			String target = requestLine.substring(first + 1, last > first ? last : requestLine.length());
			String body = "";
			// Only Content-Length is read. A body sent with Transfer-Encoding: chunked is left
			// unread and its parameters are ignored, whereas an HTTP/1.1 server must decode
			// chunked bodies.
			if (headers.containsKey("content-length")) {
				byte[] data = in.readNBytes(Integer.parseInt(headers.get("content-length")));
				body = new String(data, StandardCharsets.UTF_8);
			}
			Reply reply;
			try {
				reply = dispatch(method, target, body, headers.get("cookie"));
			} catch (Exception e) {
				reply = new Reply().text(500, errorPage("Server error: " + e));
				reply.type = "text/html; charset=utf-8";
			}
			OutputStream out = s.getOutputStream();
			StringBuilder head = new StringBuilder("HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n");
			head.append("Content-Type: ").append(reply.type).append("\r\n");
			head.append("Content-Length: ").append(reply.body.length).append("\r\n");
			if (reply.cookie != null)
				head.append("Set-Cookie: SGSSession=").append(reply.cookie).append("; Path=/\r\n");
			// Every reply closes its connection, so a client needs a new connection for each
			// request. An HTTP/1.1 server keeps a connection open by default.
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!method.equals("HEAD"))
				out.write(reply.body);
			out.flush();
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				buffer.write(c);
		if (c == -1 && buffer.size() == 0)
			return null;
		return buffer.toString(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parseParams(String query, Map<String, String> params) {
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value.replace(" ", "%20"), "UTF-8");
			} catch (Exception e) {
				// keep the raw text
			}
			params.put(key.toLowerCase(Locale.ROOT), value);
		}
		return params;
	}

	private static String errorPage(String title) {
		return "<!DOCTYPE html>\n<html>\n<head><title>" + xml(title) + "</title></head>\n<body><h1>" + xml(title) + "</h1></body>\n</html>";
	}

	private Reply dispatch(String method, String target, String body, String cookie) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> p = parseParams(q < 0 ? "" : target.substring(q + 1), new LinkedHashMap<>());
		if (method.equals("POST"))
			parseParams(body, p);
		Reply reply = new Reply();
		if (path.startsWith("/Rec/")) {
			String op = path.substring(5);
			log(op);
			if (op.equalsIgnoreCase("Verify.aspx"))
				return reply.text(200, "false");
			return reply.text(200, "OK");
		}
		int ashx = path.indexOf(".ashx");
		if (ashx < 0)
			return reply.text(404, "");
		String op = path.substring(ashx + 5).replace("/", "");
		log(op.isEmpty() ? "Alive" : op);
		if (op.isEmpty())
			return reply.text(200, "<result Status=\"true\"/>");
		if (op.equalsIgnoreCase("Login")) {
			if (!validUser(p)) {
				reply.type = "text/html; charset=utf-8";
				return reply.text(401, errorPage("Login failed: wrong user name or password"));
			}
			reply.cookie = UUID.randomUUID().toString();
			synchronized (sessions) {
				sessions.add(reply.cookie);
			}
			return reply.text(200, "<result Status=\"true\" Version=\"1\" Edition=\"2\"/>");
		}
		if (!validUser(p) && !validSession(cookie)) {
			reply.type = "text/html; charset=utf-8";
			return reply.text(401, errorPage("Not logged in"));
		}
		if (op.equalsIgnoreCase("GetPublishedFolders"))
			return reply.text(200, folders());
		if (op.equalsIgnoreCase("GetResources"))
			return reply.text(200, resources(p.getOrDefault("foldername", "")));
		Service service = findService(p.getOrDefault("resourcename", ""));
		if (service == null)
			return reply.text(404, "");
		if (op.equalsIgnoreCase("GetAllTiles"))
			return reply.text(200, allTiles(service));
		if (op.equalsIgnoreCase("GetResource"))
			return reply.text(200, resource(service));
		if (op.equalsIgnoreCase("GetCacheImage"))
			return png(reply, cacheImage(service, p));
		if (op.equalsIgnoreCase("GetImage"))
			return png(reply, image(service, p));
		Layer layer = null;
		for (Layer l : service.layers)
			if (l.name.equalsIgnoreCase(p.getOrDefault("layername", "")))
				layer = l;
		if (layer == null)
			return reply.text(404, "");
		if (op.equalsIgnoreCase("GetLayerInformation"))
			return reply.text(200, layerInformation(service, layer));
		if (op.equalsIgnoreCase("Update"))
			return update(reply, layer, p);
		if (op.equalsIgnoreCase("GetGIDs")) {
			StringBuilder sb = new StringBuilder("<result>");
			for (Feature f : layer.getFeatures())
				sb.append("<GID>").append(f.gid).append("</GID>");
			return reply.text(200, sb.append("</result>").toString());
		}
		if (op.equalsIgnoreCase("GetFeatures")) {
			List<Feature> found = new ArrayList<>();
			for (String gid : p.getOrDefault("gids", "").split(","))
				if (gid.trim().matches("\\d+") && layer.find(Integer.parseInt(gid.trim())) != null)
					found.add(layer.find(Integer.parseInt(gid.trim())));
			return reply.text(200, features(layer, found));
		}
		if (op.equalsIgnoreCase("Query")) {
			List<Feature> found = new ArrayList<>();
			for (Feature f : layer.getFeatures()) {
				if (p.containsKey("geom") && !Geometry.parse(f.wkt).intersects(Geometry.parse(p.get("geom"))))
					continue;
				if (p.containsKey("expr") && !new Expression(p.get("expr"), layer, f).evaluate())
					continue;
				found.add(f);
			}
			return reply.text(200, features(layer, found));
		}
		return reply.text(404, "");
	}

	private void log(String op) {
		synchronized (requests) {
			requests.add(op);
		}
	}

	private boolean validUser(Map<String, String> p) {
		String password = users.get(p.getOrDefault("username", ""));
		return password != null && password.equals(p.get("password"));
	}

	private boolean validSession(String cookie) {
		if (cookie == null)
			return false;
		synchronized (sessions) {
			for (String part : cookie.split(";"))
				if (part.trim().startsWith("SGSSession=") && sessions.contains(part.trim().substring(11)))
					return true;
		}
		return false;
	}

	private Service findService(String resourceName) {
		for (Service s : services)
			if (s.resourceName().equalsIgnoreCase(resourceName.replace('/', '\\')))
				return s;
		return null;
	}

	// ---- documents ----

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String num(double value) {
		return value == Math.rint(value) && Math.abs(value) < 1e15 ? String.valueOf((long) value) : String.valueOf(value);
	}

	private static String envelope(double left, double bottom, double right, double top) {
		return "<Envelope Left=\"" + num(left) + "\" Bottom=\"" + num(bottom) + "\" Right=\"" + num(right) + "\" Top=\"" + num(top) + "\"/>";
	}

	private String folders() {
		List<String> list = new ArrayList<>();
		for (Service s : services)
			if (s.folder.length() > 0 && !list.contains(s.folder))
				list.add(s.folder);
		StringBuilder sb = new StringBuilder("<result>");
		for (String f : list)
			sb.append("<Folder>").append(xml(f)).append("</Folder>");
		return sb.append("</result>").toString();
	}

	private String resources(String folder) {
		StringBuilder sb = new StringBuilder("<result>");
		for (Service s : services)
			if (s.folder.equalsIgnoreCase(folder))
				sb.append("<Resource Type=\"Map\" Name=\"").append(xml(s.name)).append("\"><Title>").append(xml(s.title)).append("</Title></Resource>");
		return sb.append("</result>").toString();
	}

	private static int[] bounds(Service s, int scale) {
		double w = s.factors[scale] * s.tileSize;
		return new int[] { (int) Math.floor((s.left - s.cornerLeft) / w), (int) Math.floor((s.bottom - s.cornerLower) / w),
				(int) Math.floor((s.right - s.cornerLeft) / w), (int) Math.floor((s.top - s.cornerLower) / w) };
	}

	private String allTiles(Service s) {
		StringBuilder sb = new StringBuilder("<result><Tiles><LayersCount>" + s.layers.size() + "</LayersCount><Scales>");
		for (int i = 0; i < s.factors.length; i++) {
			int[] b = bounds(s, i);
			double w = s.factors[i] * s.tileSize;
			sb.append("<Scale Name=\"1:").append(num(s.factors[i])).append("\" Index=\"").append(i).append("\" Factor=\"").append(num(s.factors[i])).append("\">");
			sb.append("<BoundIndex MinX=\"" + b[0] + "\" MinY=\"" + b[1] + "\" MaxX=\"" + b[2] + "\" MaxY=\"" + b[3] + "\"/>");
			sb.append(envelope(s.cornerLeft + b[0] * w, s.cornerLower + b[1] * w, s.cornerLeft + (b[2] + 1) * w, s.cornerLower + (b[3] + 1) * w));
			sb.append("</Scale>");
		}
		return sb.append("</Scales></Tiles></result>").toString();
	}

	private String resource(Service s) {
		StringBuilder sb = new StringBuilder("<result><LayerContent><SpatialReference>").append(xml(s.srWkt)).append("</SpatialReference>");
		sb.append("<Layers>");
		for (Layer l : s.layers)
			sb.append("<Layer Name=\"").append(xml(l.name)).append("\">").append(envelope(s.left, s.bottom, s.right, s.top)).append("</Layer>");
		sb.append("</Layers>");
		if (s.factors.length > 0) {
			sb.append("<CacheSetting TileWidth=\"" + s.tileSize + "\" TileHeight=\"" + s.tileSize + "\" CornerLeft=\"" + num(s.cornerLeft)
					+ "\" CornerLower=\"" + num(s.cornerLower) + "\">" + envelope(s.left, s.bottom, s.right, s.top) + "</CacheSetting><Scales>");
			for (double f : s.factors)
				sb.append("<Scale><Factor>").append(num(f)).append("</Factor></Scale>");
			sb.append("</Scales>");
		}
		sb.append("<AllowLayers>");
		for (Layer l : s.layers)
			if (l.editable)
				sb.append("<AllowLayer>").append(xml(l.name)).append("</AllowLayer>");
		return sb.append("</AllowLayers></LayerContent></result>").toString();
	}

	private String layerInformation(Service s, Layer l) {
		StringBuilder sb = new StringBuilder("<result><LayerInfo Name=\"" + xml(l.name) + "\" Edition=\"1\" GeometryType=\"" + l.geometryType
				+ "\" FeatureCount=\"" + l.getFeatures().size() + "\" SpatialReference=\"" + xml(s.srWkt) + "\"><Fields>");
		for (String[] f : l.fields)
			sb.append("<Field Name=\"" + xml(f[0]) + "\" Type=\"" + f[1] + "\" Length=\"" + f[2] + "\" Precision=\"" + f[3] + "\"/>");
		return sb.append("</Fields></LayerInfo></result>").toString();
	}

	private static String features(Layer l, List<Feature> found) {
		StringBuilder sb = new StringBuilder("<result>");
		for (Feature f : found) {
			sb.append("<Feature ID=\"").append(f.gid).append("\"><Values>");
			for (int i = 0; i < l.fields.size(); i++) {
				String name = l.fields.get(i)[0];
				sb.append('<').append(name).append('>').append(xml(f.values[i] == null ? "" : f.values[i])).append("</").append(name).append('>');
			}
			sb.append("</Values><Geometry>").append(xml(f.wkt)).append("</Geometry></Feature>");
		}
		return sb.append("</result>").toString();
	}

	/** GIDs empty: insert; GEOM or Values sent: update; neither sent: delete. */
	private Reply update(Reply reply, Layer layer, Map<String, String> p) {
		if (!layer.editable)
			return reply.text(403, "<result Status=\"false\">Layer " + xml(layer.name) + " is not editable</result>");
		String gids = p.getOrDefault("gids", "").trim();
		String geom = p.getOrDefault("geom", "").trim();
		String[] values = p.containsKey("values") && p.get("values").length() > 0 ? p.get("values").split(",", -1) : null;
		synchronized (layer) {
			if (gids.isEmpty()) {
				if (geom.isEmpty() || Geometry.parse(geom) == null)
					return reply.text(400, "<result Status=\"false\">A new feature needs a geometry</result>");
				layer.feature(geom, values == null ? new String[0] : values);
				return reply.text(200, "<result GID=\"" + (layer.nextGid - 1) + "\"/>");
			}
			StringBuilder done = new StringBuilder();
			for (String gid : gids.split(",")) {
				Feature f = gid.trim().matches("\\d+") ? layer.find(Integer.parseInt(gid.trim())) : null;
				if (f == null)
					return reply.text(404, "<result Status=\"false\">No feature " + xml(gid) + "</result>");
				if (!p.containsKey("geom") && !p.containsKey("values")) {
					layer.features.remove(f);
					done.append("Feature GID ").append(f.gid).append(" deleted. ");
				} else {
					if (!geom.isEmpty() && Geometry.parse(geom) != null)
						f.wkt = geom;
					if (values != null)
						f.values = Arrays.copyOf(values, layer.fields.size());
				}
			}
			if (done.length() > 0)
				return reply.text(200, "<result Status=\"true\">" + done.toString().trim() + "</result>");
			return reply.text(200, "<result GID=\"" + gids + "\"/>");
		}
	}

	// ---- drawing ----

	private static Reply png(Reply reply, BufferedImage image) throws IOException {
		if (image == null)
			return reply.text(404, "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		reply.type = "image/png";
		reply.body = out.toByteArray();
		return reply;
	}

	private static int intParam(Map<String, String> p, String key) {
		return (int) Double.parseDouble(p.getOrDefault(key, "0"));
	}

	private BufferedImage cacheImage(Service s, Map<String, String> p) {
		int scale = intParam(p, "scaleindex"), layer = intParam(p, "layerindex");
		if (scale < 0 || scale >= s.factors.length || layer < 0 || layer >= s.layers.size())
			return null;
		double w = s.factors[scale] * s.tileSize;
		double left = s.cornerLeft + intParam(p, "xindex") * w, bottom = s.cornerLower + intParam(p, "yindex") * w;
		BufferedImage image = new BufferedImage(s.tileSize, s.tileSize, BufferedImage.TYPE_INT_ARGB);
		draw(image, s.layers.get(layer), left, bottom + w, s.factors[scale], s.factors[scale]);
		return image;
	}

	private BufferedImage image(Service s, Map<String, String> p) {
		int width = intParam(p, "width"), height = intParam(p, "height");
		if (width <= 0 || height <= 0)
			return null;
		double left = Double.parseDouble(p.get("left")), top = Double.parseDouble(p.get("top"));
		double xres = (Double.parseDouble(p.get("right")) - left) / width, yres = (top - Double.parseDouble(p.get("bottom"))) / height;
		List<String> names = p.containsKey("layername") ? Arrays.asList(p.get("layername").toLowerCase(Locale.ROOT).split(",")) : null;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = s.layers.size() - 1; i >= 0; i--)
			if (names == null || names.contains(s.layers.get(i).name.toLowerCase(Locale.ROOT)))
				draw(image, s.layers.get(i), left, top, xres, yres);
		return image;
	}

	private static void draw(BufferedImage image, Layer layer, double left, double top, double xres, double yres) {
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(2f));
		for (Feature f : layer.getFeatures()) {
			Geometry geometry = Geometry.parse(f.wkt);
			if (geometry == null)
				continue;
			Path2D.Double path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
			for (List<double[]> part : geometry.parts) {
				for (int i = 0; i < part.size(); i++) {
					double x = (part.get(i)[0] - left) / xres, y = (top - part.get(i)[1]) / yres;
					if (geometry.type.equals("POINT")) {
						g.setColor(layer.color);
						g.fillOval((int) x - 4, (int) y - 4, 9, 9);
					} else if (i == 0)
						path.moveTo(x, y);
					else
						path.lineTo(x, y);
				}
				if (geometry.type.equals("POLYGON"))
					path.closePath();
			}
			if (geometry.type.equals("POLYGON")) {
				g.setColor(new Color(layer.color.getRed(), layer.color.getGreen(), layer.color.getBlue(), layer.color.getAlpha() / 2));
				g.fill(path);
			}
			g.setColor(layer.color);
			g.draw(path);
		}
		g.dispose();
	}

	// ---- geometry: POINT, LINESTRING, POLYGON and their MULTI forms ----

	static class Geometry {
		final String type;
		final List<List<double[]>> parts = new ArrayList<>();

		Geometry(String type) {
			this.type = type;
		}

		static Geometry parse(String wkt) {
			if (wkt == null)
				return null;
			String text = wkt.trim().toUpperCase(Locale.ROOT);
			int open = text.indexOf('(');
			if (open < 0)
				return null;
			String type = text.substring(0, open).trim().replace("MULTI", "").replace("LINESTRING", "LINE");
			if (!type.equals("POINT") && !type.equals("LINE") && !type.equals("POLYGON"))
				return null;
			Geometry g = new Geometry(type);
			// every innermost (...) holds one ring, line or point list
			int start = -1;
			for (int i = open; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '(')
					start = i;
				else if (c == ')' && start >= 0) {
					List<double[]> part = new ArrayList<>();
					for (String xy : text.substring(start + 1, i).split(",")) {
						String[] v = xy.trim().split("\\s+");
						if (v.length >= 2)
							part.add(new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]) });
					}
					if (type.equals("POINT"))
						for (double[] pt : part)
							g.parts.add(new ArrayList<>(List.of(pt)));
					else if (!part.isEmpty())
						g.parts.add(part);
					start = -1;
				}
			}
			return g.parts.isEmpty() ? null : g;
		}

		boolean intersects(Geometry other) {
			if (other == null)
				return false;
			if (contains(this, other) || contains(other, this))
				return true;
			for (List<double[]> a : parts)
				for (List<double[]> b : other.parts)
					for (int i = 0; i + 1 < a.size(); i++)
						for (int j = 0; j + 1 < b.size(); j++)
							if (crosses(a.get(i), a.get(i + 1), b.get(j), b.get(j + 1)))
								return true;
			return false;
		}

		/** Some vertex of inner lies inside a polygon of outer. */
		private static boolean contains(Geometry outer, Geometry inner) {
			if (!outer.type.equals("POLYGON"))
				return false;
			for (List<double[]> part : inner.parts)
				for (double[] pt : part) {
					boolean inside = false;
					for (List<double[]> ring : outer.parts)
						for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++)
							if ((ring.get(i)[1] > pt[1]) != (ring.get(j)[1] > pt[1]) && pt[0] < (ring.get(j)[0] - ring.get(i)[0])
									* (pt[1] - ring.get(i)[1]) / (ring.get(j)[1] - ring.get(i)[1]) + ring.get(i)[0])
								inside = !inside;
					if (inside)
						return true;
				}
			return false;
		}

		private static boolean crosses(double[] p1, double[] p2, double[] p3, double[] p4) {
			double d1 = side(p3, p4, p1), d2 = side(p3, p4, p2), d3 = side(p1, p2, p3), d4 = side(p1, p2, p4);
			return ((d1 > 0) != (d2 > 0) || d1 == 0 || d2 == 0) && ((d3 > 0) != (d4 > 0) || d3 == 0 || d4 == 0)
					&& Math.max(p1[0], p2[0]) >= Math.min(p3[0], p4[0]) && Math.max(p3[0], p4[0]) >= Math.min(p1[0], p2[0])
					&& Math.max(p1[1], p2[1]) >= Math.min(p3[1], p4[1]) && Math.max(p3[1], p4[1]) >= Math.min(p1[1], p2[1]);
		}

		private static double side(double[] a, double[] b, double[] c) {
			return (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0]);
		}
	}

	// ---- expressions: [FIELD] op value, joined by AND / OR, with parentheses ----

	static class Expression {
		private final List<String> tokens = new ArrayList<>();
		private final Layer layer;
		private final Feature feature;
		private int pos;

		Expression(String text, Layer layer, Feature feature) {
			this.layer = layer;
			this.feature = feature;
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (Character.isWhitespace(c))
					i++;
				else if (c == '[') {
					int end = text.indexOf(']', i);
					tokens.add("F" + text.substring(i + 1, end));
					i = end + 1;
				} else if (c == '"' || c == '\'') {
					int end = text.indexOf(c, i + 1);
					tokens.add("S" + text.substring(i + 1, end));
					i = end + 1;
				} else if ("()".indexOf(c) >= 0) {
					tokens.add(String.valueOf(c));
					i++;
				} else if ("=<>!".indexOf(c) >= 0) {
					int j = i + 1;
					while (j < text.length() && "=<>".indexOf(text.charAt(j)) >= 0)
						j++;
					tokens.add(text.substring(i, j));
					i = j;
				} else {
					int j = i;
					while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && "()=<>![\"'".indexOf(text.charAt(j)) < 0)
						j++;
					String word = text.substring(i, j);
					tokens.add(word.matches("-?[0-9.]+") ? "N" + word
							: word.equalsIgnoreCase("AND") || word.equalsIgnoreCase("OR") || word.equalsIgnoreCase("LIKE") ? word.toUpperCase(Locale.ROOT) : "F" + word);
					i = j;
				}
			}
		}

		boolean evaluate() {
			pos = 0;
			return or();
		}

		private String peek() {
			return pos < tokens.size() ? tokens.get(pos) : "";
		}

		private boolean or() {
			boolean value = and();
			while (peek().equals("OR")) {
				pos++;
				value = and() | value;
			}
			return value;
		}

		private boolean and() {
			boolean value = term();
			while (peek().equals("AND")) {
				pos++;
				value = term() & value;
			}
			return value;
		}

		private boolean term() {
			if (peek().equals("(")) {
				pos++;
				boolean value = or();
				pos++;
				return value;
			}
			String left = operand(tokens.get(pos++));
			String op = tokens.get(pos++);
			String right = operand(tokens.get(pos++));
			if (op.equals("LIKE"))
				return left.toLowerCase(Locale.ROOT).matches(right.toLowerCase(Locale.ROOT).replace(".", "\\.").replace("%", ".*").replace("_", "."));
			int cmp;
			try {
				cmp = Double.compare(Double.parseDouble(left), Double.parseDouble(right));
			} catch (NumberFormatException e) {
				cmp = left.compareToIgnoreCase(right);
			}
			switch (op) {
			case "=":
			case "==":
				return cmp == 0;
			case "<>":
			case "!=":
				return cmp != 0;
			case "<":
				return cmp < 0;
			case ">":
				return cmp > 0;
			case "<=":
				return cmp <= 0;
			case ">=":
				return cmp >= 0;
			default:
				throw new IllegalArgumentException("Unknown operator " + op);
			}
		}

		private String operand(String token) {
			if (token.startsWith("F")) {
				int i = layer.fieldIndex(token.substring(1));
				if (i < 0)
					throw new IllegalArgumentException("Unknown field " + token.substring(1));
				return feature.values[i] == null ? "" : feature.values[i];
			}
			return token.substring(1);
		}
	}
}
