/*
 * Writes two small georeferenced rasters beside DATA, starts MainActivity under Robolectric with a
 * shadowed drawing surface, renders its map and checks the drawn colours, the second layer's
 * extent and a cached tile file. The west raster is encoded to JPEG2000 by the external
 * opj_compress tool from a PPM, and the east one is PNG bytes under the .sid name; each gets a
 * six-line world file. colorAt turns map coordinates into a pixel of the display's last bitmap, so
 * it needs a render first, while halves and write build the input files.
 */
package melvanix.runtime.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.galvavik.asd.supersurvlite.SuperSurv.MapTest;

import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.Point;

/** The SDK sample: a map of a JPEG2000 and a MrSID raster with zoom and full-extent buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class MainActivityTest {
	/**
	 * Path prefix without extension: .ppm, .jp2, .j2w, .sid and .sdw are appended to it, so its
	 * parent directory must exist before any write.
	 */
	static final String DATA = "/sdcard/RasterDSDK/data/meg_cr20";

	@Test
	public void sampleShowsItsRastersAndButtons() throws Exception {
		new File(DATA).getParentFile().mkdirs();
		// both 32 x 64 cells of 2 m: the JPEG2000 west of x 0 (red over blue), the MrSID east
		Bitmap west = halves(Color.RED, Color.BLUE);
		ByteArrayOutputStream ppm = new ByteArrayOutputStream();
		// Binary PPM header giving width 32, height 64 and maximum sample 255; three bytes per
		// pixel follow, row by row, which the y-outer, x-inner loop produces.
		ppm.write("P6\n32 64\n255\n".getBytes());
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 32; x++) {
				int c = west.getPixel(x, y);
				ppm.write(new byte[] { (byte) Color.red(c), (byte) Color.green(c), (byte) Color.blue(c) });
			}
		write(DATA + ".ppm", ppm.toByteArray());
		// waitFor blocks until the encoder exits, and a nonzero exit status fails the test before
		// any map is built.
		assertEquals(0, new ProcessBuilder("opj_compress", "-i", DATA + ".ppm", "-o", DATA + ".jp2", "-n", "3").inheritIO().start().waitFor());
		// World file lines give a 2 m pixel width, two zero rotations, a -2 m pixel height and
		// then the centre of the top-left pixel at (-63, 63), so the 32 x 64 image spans x -64 to
		// 0 and y -64 to 64, with red above y 0 and blue below.
		write(DATA + ".j2w", "2\n0\n0\n-2\n-63\n63\n".getBytes());
		ByteArrayOutputStream sid = new ByteArrayOutputStream();
		halves(Color.GREEN, Color.YELLOW).compress(Bitmap.CompressFormat.PNG, 100, sid);
		write(DATA + ".sid", sid.toByteArray());
		// Same cell size with the top-left centre at (1, 63), so this raster spans x 0 to 64, the
		// envelope checked below.
		write(DATA + ".sdw", "2\n0\n0\n-2\n1\n63\n".getBytes());

		MainActivity sample = Robolectric.buildActivity(MainActivity.class).setup().get();
		SGMapView map = (SGMapView) sample.getMapView();
		assertSame(map, ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0));
		((MapTest.DeviceSurface) Shadow.extract(map)).create();
		map.invalidate(true);

		// zoom in, full extent, zoom out
		assertEquals(3, map.getQuickExplorer().size());
		// Map point (-32, 32) lies in the west raster's upper, red half; (-32, -32) lies in its
		// lower, blue half.
		assertEquals(Color.RED, colorAt(map, -32, 32));
		assertEquals(Color.BLUE, colorAt(map, -32, -32));
		IEnvelope east = ((RasterLayer) map.getMap().getLayers().get(1)).GetEnvelope();
		assertEquals(0, east.getMinX(), 0);
		assertEquals(64, east.getMaxX(), 0);
		// its tiles are cut from the MrSID raster into the cache beside it
		assertTrue(new File(new File(DATA).getParent(), "temp/meg_cr20.sid_1.0_8_8.jpg").isFile());
	}

	/**
	 * Converts a map coordinate to a device pixel with the display transformation and reads it
	 * from the display's bitmap.
	 */
	public static int colorAt(SGMapView map, double x, double y) {
		Point p = map.getIDisplay().getDisplayTransformation().FromMapPoint(x, y);
		return map.getIDisplay().getBitmap().getPixel(p.getX(), p.getY());
	}

	/**
	 * Rows 0 to 31 get the top colour and rows 32 to 63 the bottom one.
	 */
	static Bitmap halves(int top, int bottom) {
		Bitmap b = Bitmap.createBitmap(32, 64, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 32; x++)
				b.setPixel(x, y, y < 32 ? top : bottom);
		return b;
	}

	public static void write(String path, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(bytes);
		out.close();
	}
}
