package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;

import melvanix.runtime.sdk.tool.Log;

/**
 * HTTP and socket helpers. The text methods give "" when nothing could be read, the bitmap methods
 * give null; only HttpRequestMessage throws.
 */
public class Net {

	private static final int _ConnectTimeout = 15000;
	private static final int _ReadTimeout = 30000;
	private static final int _SocketReadTimeout = 10000;

	/**
	 * Allows network access on the calling (UI) thread.
	 */
	public static void enableNetwork() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	public static String getTextFromUrl(String url, String charset) {
		return getTextFromUrl(url, charset, "", "");
	}

	/**
	 * GET with HTTP Basic authentication when account is not empty. The body of an error reply is
	 * returned as well, so callers can see a service exception.
	 */
	public static String getTextFromUrl(String url, String charset, String account, String password) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, account, password, _ConnectTimeout, _ReadTimeout);
			return readText(conn, charset);
		} catch (Exception ex) {
			Log.WriteLog("Net", "getTextFromUrl", url + ": " + ex.toString(), Log.LogLevel.ERROR);
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * POST of a form-encoded body such as "&LayerName=..&GIDs=..".
	 */
	public static String getTextFromUrlByPost(String url, String body, String charset) {
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, "", "", _ConnectTimeout, _ReadTimeout);
			byte[] data = (body == null ? "" : body).getBytes(toCharset(charset));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + toCharset(charset).name());
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			return readText(conn, charset);
		} catch (Exception ex) {
			Log.WriteLog("Net", "getTextFromUrlByPost", url + ": " + ex.toString(), Log.LogLevel.ERROR);
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Sends requestLine and headers (both already CRLF-terminated) over a raw TCP connection and
	 * reads the reply until the peer closes the connection or stops sending.
	 */
	public static String getTextFromSocket(String host, int port, String requestLine, String headers) {
		Socket socket = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), _ConnectTimeout);
			socket.setSoTimeout(_SocketReadTimeout);
			OutputStream out = socket.getOutputStream();
			out.write((requestLine + headers).getBytes("ISO-8859-1"));
			out.flush();
			InputStream in = socket.getInputStream();
			byte[] chunk = new byte[4096];
			int n;
			try {
				while ((n = in.read(chunk)) != -1)
					buffer.write(chunk, 0, n);
			} catch (SocketTimeoutException ex) {
				// A caster that keeps the connection open: keep what has arrived.
			}
		} catch (Exception ex) {
			Log.WriteLog("Net", "getTextFromSocket", host + ":" + port + ": " + ex.toString(), Log.LogLevel.ERROR);
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ex) {
				}
			}
		}
		try {
			return buffer.toString("UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * GET with the given connect and read timeout. Failures, including error replies, are thrown.
	 */
	public static String HttpRequestMessage(String url, int timeoutMs) throws Exception {
		HttpURLConnection conn = openConnection(url, "", "", timeoutMs, timeoutMs);
		try {
			InputStream in = conn.getInputStream();
			try {
				return new String(readAll(in), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public static Bitmap getBitmapFromUrl(String url) {
		return getBitmapFromUrl(url, "", "");
	}

	/**
	 * Decodes the image streamed from the reply; null when the request fails or the reply is not
	 * an image.
	 */
	public static Bitmap getBitmapFromUrl(String url, String account, String password) {
		if (url == null || url.length() == 0)
			return null;
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, account, password, _ConnectTimeout, _ReadTimeout);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			Log.WriteLog("Net", "getBitmapFromUrl", url + ": " + ex.toString(), Log.LogLevel.ERROR);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Reads the whole reply into memory first and decodes it from there; used when decoding the
	 * stream directly gave nothing.
	 */
	public static Bitmap getBitMapFromHttpResponse(String url) {
		if (url == null || url.length() == 0)
			return null;
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, "", "", _ConnectTimeout, _ReadTimeout);
			InputStream in = conn.getInputStream();
			byte[] data;
			try {
				data = readAll(in);
			} finally {
				in.close();
			}
			if (data.length == 0)
				return null;
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception ex) {
			Log.WriteLog("Net", "getBitMapFromHttpResponse", url + ": " + ex.toString(), Log.LogLevel.ERROR);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static HttpURLConnection openConnection(String url, String account, String password, int connectTimeout, int readTimeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setUseCaches(false);
		if (account != null && account.length() > 0) {
			String credentials = account + ":" + (password == null ? "" : password);
			conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
		}
		return conn;
	}

	private static String readText(HttpURLConnection conn, String charset) throws IOException {
		InputStream in;
		try {
			in = conn.getInputStream();
		} catch (IOException ex) {
			in = conn.getErrorStream();
			if (in == null)
				throw ex;
		}
		try {
			return new String(readAll(in), toCharset(charset));
		} finally {
			in.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1)
			buffer.write(chunk, 0, n);
		return buffer.toByteArray();
	}

	private static Charset toCharset(String charset) {
		try {
			if (charset != null && charset.length() > 0)
				return Charset.forName(charset);
		} catch (Exception ex) {
			Log.WriteLog("Net", "toCharset", charset + ": " + ex.toString(), Log.LogLevel.ERROR);
		}
		return Charset.forName("UTF-8");
	}
}
