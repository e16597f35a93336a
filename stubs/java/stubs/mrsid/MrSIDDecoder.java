package stubs.mrsid;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the MrSID decoder behind tool.Utility.createRasterClass / getMrSIDBitmap. No MrSID
 * decoder can be had here, so this one reads a raster that Android itself decodes (PNG, JPEG...)
 * from the .sid path; a real MrSID file is refused with a message saying so. Georeferencing
 * comes from the world file beside it (.sdw, else .wld); without one the raster is in pixel units
 * (origin 0,0, cell size 1).
 */
public class MrSIDDecoder {
	private final String _Path;
	private final int _Width, _Height;
	private double _OriginX = 0, _OriginY = 0, _CellX = 1, _CellY = 1;

	public MrSIDDecoder(String path) throws IOException {
		_Path = path;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("MrSID stand-in: no MrSID decoder is available here, only rasters Android decodes: " + path);
		_Width = options.outWidth;
		_Height = options.outHeight;
		String base = path.substring(0, path.lastIndexOf('.'));
		for (String ext : new String[] { ".sdw", ".wld" }) {
			File world = new File(base + ext);
			if (!world.isFile())
				continue;
			double[] v = new double[6];
			BufferedReader reader = new BufferedReader(new FileReader(world));
			try {
				for (int i = 0; i < 6; i++)
					v[i] = Double.parseDouble(reader.readLine().trim());
			} finally {
				reader.close();
			}
			// a world file names the centre of the top-left cell; the origin is its outer corner
			_CellX = v[0];
			_CellY = v[3];
			_OriginX = v[4] - v[0] / 2;
			_OriginY = v[5] - v[3] / 2;
			break;
		}
	}

	public int getWidth() {
		return _Width;
	}

	public int getHeight() {
		return _Height;
	}

	public int getBandCount() {
		return 3;
	}

	public double getOriginX() {
		return _OriginX;
	}

	public double getOriginY() {
		return _OriginY;
	}

	public double getCellSizeX() {
		return _CellX;
	}

	public double getCellSizeY() {
		return _CellY;
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/** The window x, y, width, height of the raster (in cells), scaled to outWidth x outHeight. */
	public Bitmap read(int x, int y, int width, int height, int outWidth, int outHeight) throws IOException {
		Bitmap whole = decode(_Path, null);
		if (whole == null)
			throw new IOException("MrSID stand-in: cannot read " + _Path);
		int x0 = Math.max(0, x), y0 = Math.max(0, y);
		int x1 = Math.min(_Width, x + width), y1 = Math.min(_Height, y + height);
		if (x1 <= x0 || y1 <= y0)
			throw new IOException("MrSID stand-in: window outside " + _Path);
		Bitmap window = Bitmap.createBitmap(whole, x0, y0, x1 - x0, y1 - y0);
		return Bitmap.createScaledBitmap(window, Math.max(1, outWidth), Math.max(1, outHeight), false);
	}
}
