/*
 * Builds an MBTiles SQLite file with metadata, tiles and a scale table, in which every tile is a
 * solid colour encoding its zoom, column and row, then opens it with MbtilesMapLayer. One test
 * renders it as the only layer of the sample activity's map and reads pixels back to see which
 * tile landed where. A second shifts all zooms up by 2 and checks the extent, and a third checks
 * that a format outside MBTiles 1.1 makes open return false. The layer registers itself in static
 * TileLayerAdapter state, which the @After method clears.
 */
package melvanix.runtime.sdk.mbtiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.galvavik.asd.supersurvlite.SuperSurv.MapTest;

import melvanix.runtime.sdk.MainActivity;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.Point;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class MbtilesMapLayerTest {
	/**
	 * Well-known text of the WGS 84 Pseudo-Mercator system, EPSG 3857, stored as the srs metadata.
	 */
	static final String MERCATOR = "PROJCS[\"WGS 84 / Pseudo-Mercator\",GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Popular Visualisation Pseudo Mercator\"],PARAMETER[\"False_Easting\",0.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],UNIT[\"Meter\",1.0],AUTHORITY[\"EPSG\",\"3857\"]]";

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so town.mbtiles is created anew in
	 * each.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Clearing this static state keeps the layer from outliving the test that opened it.
	 */
	@After
	public void unregister() {
		// the map's layer group registered the layer as the tile layer of every map
		TileLayerAdapter.setTileLayer(null);
	}

	/**
	 * Opaque ARGB with red 60 + 50 x column, green 60 + 50 x row and blue 100 x zoom, since shifts
	 * bind tighter than |. For zoom 1, column 3 and row 2 this gives red 210, green 160 and blue
	 * 100. The largest column and row, 3, give 210, below 256, so the channels never overlap.
	 */
	static int colour(int zoom, int col, int row) {
		return 0xFF000000 | (60 + col * 50) << 16 | (60 + row * 50) << 8 | zoom * 100;
	}

	/** Zoom 0: 2 x 2 tiles of 10 m pixels from (300000, 2700000) up and right; zoom 1: 4 x 4 of 5 m. */
	File mbtiles(String format) throws Exception {
		File file = new File(folder.getRoot(), "town.mbtiles");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
		db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
		db.execSQL("CREATE TABLE scale (zoom_level INTEGER, resolution REAL, scale_denominator REAL, min_row INTEGER, min_col INTEGER, max_row INTEGER, max_col INTEGER, origin_x REAL, origin_y REAL)");
		String[][] metadata = { { "name", "Town" }, { "type", "baselayer" }, { "version", "1.1" }, { "description", "Town map" },
				{ "format", format }, { "minzoom", "0" }, { "maxzoom", "1" }, { "srs", MERCATOR } };
		for (String[] pair : metadata)
			db.execSQL("INSERT INTO metadata VALUES (?, ?)", pair);
		for (int zoom = 0; zoom <= 1; zoom++) {
			// 2 << zoom gives 2 tiles per side at zoom 0 and 4 at zoom 1.
			int count = 2 << zoom;
			// Resolution halves per zoom, 10 then 5 m per pixel, and the scale denominator divides
			// it by 0.00028 m, the standard 0.28 mm rendering pixel, so zoom 0 gives about 35714.
			// Rows and columns run 0 to count - 1 from origin (300000, 2700000).
			db.execSQL("INSERT INTO scale VALUES (?, ?, ?, 0, 0, ?, ?, 300000, 2700000)",
					new Object[] { zoom, 10.0 / (1 << zoom), 10.0 / (1 << zoom) / 0.00028, count - 1, count - 1 });
			for (int col = 0; col < count; col++) {
				for (int row = 0; row < count; row++) {
					// A 256-pixel tile covers 2560 m at zoom 0 and 1280 m at zoom 1.
					Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
					tile.eraseColor(colour(zoom, col, row));
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					tile.compress(Bitmap.CompressFormat.PNG, 100, png);
					ContentValues values = new ContentValues();
					values.put("zoom_level", zoom);
					values.put("tile_column", col);
					values.put("tile_row", row);
					values.put("tile_data", png.toByteArray());
					db.insert("tiles", null, values);
				}
			}
		}
		// Closing before returning lets the layer open a finished file.
		db.close();
		return file;
	}

	@Test
	public void showsTheTilesAndMetadataOfAnMbtilesFile() throws Exception {
		MbtilesMapLayer layer = new MbtilesMapLayer(mbtiles("png").getPath());
		assertTrue(layer.open(true, "1.1"));
		assertEquals("Town", layer.getMetadata().name);
		assertEquals("Town map", layer.getMetadata().description);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SGMapView map = (SGMapView) activity.getMapView();
		((MapTest.DeviceSurface) Shadow.extract(map)).create();
		// Removes the sample's own rasters so only the MBTiles layer is drawn.
		map.getMap().getLayers().clear();
		map.getMap().getLayers().add(layer);
		map.FullExtent();
		map.invalidate(true);
		// the map fits the layer at zoom 0 (10 m pixels); tile rows count upward from the origin
		IDisplayTransformation dt = map.getIDisplay().getDisplayTransformation();
		Bitmap bmp = map.getIDisplay().getBitmap();
		// A point 100 m inside the origin falls in zoom-0 column 0, row 0; y 2702700 is 2700 m up,
		// past the 2560 m tile height, so it falls in row 1.
		Point bottomLeft = dt.FromMapPoint(300100, 2700100), aboveIt = dt.FromMapPoint(300100, 2702700);
		assertEquals(colour(0, 0, 0), bmp.getPixel(bottomLeft.getX(), bottomLeft.getY()));
		assertEquals(colour(0, 0, 1), bmp.getPixel(aboveIt.getX(), aboveIt.getY()));
	}

	@Test
	public void opensAnMbtilesFileWhoseZoomsStartAbove0() throws Exception {
		// the same tiles as zooms 2 and 3
		File file = mbtiles("png");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// SQLite turns the text values into numbers for + 2, so minzoom becomes 2 and maxzoom 3.
		db.execSQL("UPDATE metadata SET value = value + 2 WHERE name IN ('minzoom', 'maxzoom')");
		db.execSQL("UPDATE tiles SET zoom_level = zoom_level + 2");
		db.execSQL("UPDATE scale SET zoom_level = zoom_level + 2");
		db.close();
		MbtilesMapLayer layer = new MbtilesMapLayer(file.getPath());
		assertTrue(layer.open(true, "1.1"));
		// the extent is that of zoom 2: one more tile of 10 m pixels up and right of the origin
		assertEquals(300000, layer.GetEnvelope().getMinX(), 1e-6);
		assertEquals(2700000, layer.GetEnvelope().getMinY(), 1e-6);
		// 302560 is the origin plus 2560 m, one 256-pixel tile at 10 m per pixel.
		assertEquals(302560, layer.GetEnvelope().getMaxX(), 1e-6);
		assertEquals(2702560, layer.GetEnvelope().getMaxY(), 1e-6);
	}

	/**
	 * Only the format metadata differs from the first test's file, so the refusal comes from
	 * "webp".
	 */
	@Test
	public void metadataAgainstItsVersionIsRefused() throws Exception {
		// MBTiles 1.1 tiles are png or jpg
		assertFalse(new MbtilesMapLayer(mbtiles("webp").getPath()).open(true, "1.1"));
	}
}
