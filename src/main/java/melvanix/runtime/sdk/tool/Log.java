/*
 * Every message goes through the five-argument WriteLog; the shorter overloads pass enforce false
 * and, without a level, ERROR. It writes to logcat first and then, depending on the shared static
 * flag, calls writeFile. writeFile formats one timestamped line and appends it under _Lock to the
 * day's file in the folder named by _LogFolderName. enableRecord and SetLogFolderName may be
 * called at any time, and later messages follow the new values.
 */
package melvanix.runtime.sdk.tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Environment;

/**
 * Application log. Every message goes to logcat; when recording is enabled (or the caller
 * enforces it) the message is also appended to a daily file under the external storage folder
 * set by SetLogFolderName. None of the methods throw, since they are called from catch blocks.
 */
public class Log {

	public static enum LogLevel {
		ERROR,
		DEBUG,
		INFO
	}

	/**
	 * Serialises folder creation and the append, so lines from concurrent callers are each written
	 * whole.
	 */
	private static final Object _Lock = new Object();
	/**
	 * Volatile, so a switch made on one thread is seen by WriteLog on another without taking the
	 * lock.
	 */
	private static volatile boolean _IsRecord = false;
	private static volatile String _LogFolderName = "log";

	public static void enableRecord(boolean enable) {
		_IsRecord = enable;
	}

	public static void SetLogFolderName(String folderName) {
		// Null or blank names are ignored and the previous folder stays; " logs " is stored as
		// "logs".
		if (folderName != null && folderName.trim().length() > 0)
			_LogFolderName = folderName.trim();
	}

	public static void WriteLog(String className, String methodName, String message) {
		WriteLog(className, methodName, message, false, LogLevel.ERROR);
	}

	public static void WriteLog(String className, String methodName, String message, LogLevel level) {
		WriteLog(className, methodName, message, false, level);
	}

	public static void WriteLog(String className, String methodName, String message, boolean enforce, LogLevel level) {
		try {
			// A null level counts as ERROR, both for the logcat priority and for the "[ERROR]" tag
			// in the file.
			if (level == null)
				level = LogLevel.ERROR;
			String tag = (className == null || className.length() == 0) ? "Log" : className;
			// String.valueOf turns a null method or message into "null" instead of throwing.
			String text = String.valueOf(methodName) + ": " + String.valueOf(message);
			// A failure in logcat output is swallowed here, so the file write below still happens.
			try {
				switch (level) {
				case DEBUG:
					android.util.Log.d(tag, text);
					break;
				case INFO:
					android.util.Log.i(tag, text);
					break;
				default:
					android.util.Log.e(tag, text);
					break;
				}
			} catch (Throwable t) {
			}
			// enforce writes this one message to the file even while recording is off.
			if (_IsRecord || enforce)
				writeFile(tag, text, level);
		} catch (Throwable t) {
		}
	}

	private static void writeFile(String tag, String text, LogLevel level) {
		Writer writer = null;
		try {
			File root = Environment.getExternalStorageDirectory();
			if (root == null)
				return;
			Date now = new Date();
			// For example "<timestamp> [INFO] Utility.CopyFile: text" followed by CRLF; the tag
			// and the method are joined by a dot.
			String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
					+ " [" + level.name() + "] " + tag + "." + text + "\r\n";
			synchronized (_Lock) {
				File folder = new File(root, _LogFolderName);
				if (!folder.exists() && !folder.mkdirs())
					return;
				// The same Date gives the timestamp and the file name, so a line written across
				// midnight goes into the file of its own day.
				File file = new File(folder, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
				// Append mode keeps the day's earlier lines.
				writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
				writer.write(line);
				writer.flush();
			}
		} catch (Throwable t) {
		} finally {
			// Closes the writer after a failed write as well; close errors are dropped.
			if (writer != null) {
				try {
					writer.close();
				} catch (Throwable t) {
				}
			}
		}
	}
}
