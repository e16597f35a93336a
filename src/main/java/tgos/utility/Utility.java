/*
 * Extracts zip archives and passes two helpers through to IO. unzip reads the entries in order and
 * rejects any entry whose canonical path falls outside the destination folder. It creates folders
 * as they appear and copies each file through one shared buffer. The zip stream is closed at the
 * end, even when an entry fails.
 */
package tgos.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import melvanix.runtime.sdk.utility.IO;

public class Utility {

	public static String getFileExtension(String filename) {
		return IO.getFileExtension(filename);
	}

	public static int readInt(FileInputStream fis) throws IOException {
		return IO.readInt(fis);
	}

	/**
	 * Extracts every entry of the zip stream under destDir and closes the stream. Returns the
	 * extracted files (not the folders) in entry order.
	 */
	public static List<File> unzip(InputStream in, String destDir) throws IOException {
		List<File> files = new ArrayList<File>();
		File dest = new File(destDir);
		ZipInputStream zis = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			// The trailing separator stops a sibling such as /data/outer from passing as inside
			// /data/out.
			String destPath = dest.getCanonicalPath() + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dest, entry.getName());
				String filePath = file.getCanonicalPath();
				// Under /data/out, the entry "../x" resolves to /data/x and throws. The entry "./"
				// resolves to the destination itself and passes through the second test.
				if (!filePath.startsWith(destPath) && !(filePath + File.separator).equals(destPath))
					throw new IOException("Zip entry outside destination folder: " + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int n;
					// read returns -1 at the end of each entry, so this loop copies exactly one
					// entry before getNextEntry moves on.
					while ((n = zis.read(buffer)) > 0)
						out.write(buffer, 0, n);
				} finally {
					out.close();
				}
				files.add(file);
			}
		} finally {
			zis.close();
		}
		return files;
	}
}
