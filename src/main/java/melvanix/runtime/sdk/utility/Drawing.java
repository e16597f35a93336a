/*
 * Provides static drawing helpers: a colour picker that steps through a fixed twelve-colour
 * palette under a class lock, a PNG writer that creates parent folders and deletes the file when
 * writing fails, and Base64 conversions handed to StringOperator. The palette index is the only
 * shared state.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.tool.Log;

public class Drawing {

	private static final int[] _Palette = {
		0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF00ACC1,
		0xFFFDD835, 0xFF6D4C41, 0xFFD81B60, 0xFF3949AB, 0xFF7CB342, 0xFF546E7A
	};

	private static int _NextColorIndex = 0;

	/** Colours of a fixed palette in turn, so that new default symbols differ. */
	public static synchronized int NextColor() {
		int color = _Palette[_NextColorIndex];
		// Wraps to 0 after the twelfth colour, so the thirteenth call returns the first colour
		// again.
		_NextColorIndex = (_NextColorIndex + 1) % _Palette.length;
		return color;
	}

	/** Writes the bitmap as PNG, creating the parent folders. False on failure. */
	public static boolean saveBitmap(Bitmap bmp, String path) {
		if (bmp == null || path == null || path.length() == 0)
			return false;
		File file = new File(path);
		FileOutputStream out = null;
		boolean saved = false;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists())
				parent.mkdirs();
			out = new FileOutputStream(file);
			saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception ex) {
			Log.WriteLog("Drawing", "saveBitmap", path + ": " + ex.toString());
			saved = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					saved = false;
				}
			}
		}
		// Removes a partial or empty file left by a failed compress, stream or close.
		if (!saved)
			file.delete();
		return saved;
	}

	public static Bitmap getBitmapFromBase64String(String str) {
		return StringOperator.FromBMPBase64String(str);
	}

	public static String getBase64StringFromBitmap(Bitmap bmp) {
		return StringOperator.BMPToBase64String(bmp);
	}
}
