package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;

import melvanix.runtime.sdk.tool.Log;

/** Writes files into one base folder. */
public class FileUtilities {

	private String _BaseFolder;

	/** A null or empty folder means MelvaNix.Engine.Mobile.SGSFCOMs.config on external storage. */
	public FileUtilities(String baseFolder) {
		if (baseFolder == null || baseFolder.length() == 0)
			baseFolder = new File(Environment.getExternalStorageDirectory(), "MelvaNix.Engine.Mobile.SGSFCOMs.config").getPath();
		_BaseFolder = baseFolder;
	}

	/**
	 * Copies the stream to baseFolder/fileName and closes it. An existing file is kept when
	 * overwrite is false, which counts as success. A failed copy leaves no file behind.
	 */
	public boolean write(String fileName, InputStream in, boolean overwrite) {
		if (fileName == null || in == null)
			return false;
		File file = new File(_BaseFolder, fileName);
		OutputStream out = null;
		try {
			if (file.exists() && !overwrite)
				return true;
			File parent = file.getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs())
				return false;
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			out.flush();
			out.close();
			out = null;
			return true;
		} catch (Exception ex) {
			Log.WriteLog("FileUtilities", "write", file.getPath() + ": " + ex.toString());
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				out = null;
			}
			file.delete();
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
