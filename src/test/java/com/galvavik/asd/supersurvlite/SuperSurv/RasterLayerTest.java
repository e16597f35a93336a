package com.galvavik.asd.supersurvlite.SuperSurv;

import static melvanix.runtime.sdk.MainActivityTest.colorAt;
import static melvanix.runtime.sdk.MainActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.galvavik.asd.Dialog.Setting.DialogSettings;

import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.Point;

/** Raster layers (JPEG2000 in the Layer folder) and local tile base maps (SGT / STC from Settings). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class RasterLayerTest {
	static final String WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
	static final String TWD97 = "GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
	/** Top-left, top-right, bottom-left, bottom-right quadrant of every test raster and tile. */
	static final int[] QUADRANTS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
	static final String DIR = "/sdcard/SuperSurv";

	@Test
	public void jp2InLayerFolderIsDrawnAtItsPlace() throws Exception {
		newProject();
		// 64 x 64 cells of 2 m, top-left corner at (-64, 64)
		String layer = DIR + "/P1/Layer/Ortho";
		ByteArrayOutputStream rgb = new ByteArrayOutputStream();
		rgb.write("P6\n64 64\n255\n".getBytes());
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++) {
				int c = QUADRANTS[(y < 32 ? 0 : 2) + (x < 32 ? 0 : 1)];
				rgb.write(new byte[] { (byte) Color.red(c), (byte) Color.green(c), (byte) Color.blue(c) });
			}
		write(layer + ".ppm", rgb.toByteArray());
		assertEquals(0, new ProcessBuilder("opj_compress", "-i", layer + ".ppm", "-o", layer + ".jp2", "-n", "3").inheritIO().start().waitFor());
		new java.io.File(layer + ".ppm").delete();
		write(layer + ".j2w", "2\n0\n0\n-2\n-63\n63\n".getBytes());
		write(layer + ".prj", WGS84.getBytes());

		// the project opens again and finds the file; Manage layer > Add layer shows it
		Main main = MainRunner.launch().get();
		SGMapView map = surface(main);
		main.getWindow().getDecorView().findViewWithTag(R.id.menu_manage_layer).performClick();
		MainRunner.idle(200);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(R.id.menu_add_layer).performClick();
		MainRunner.idle(200);
		AlertDialog layers = (AlertDialog) ShadowDialog.getLatestDialog();
		layers.getListView().getChildAt(0).findViewById(R.id.check).performClick();
		layers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(200);

		map.invalidate(true);
		assertQuadrantsAt(map);
		assertFalse(isQuadrantColour(colorAt(map, 0, 70)));
	}

	@Test
	public void sgtMapFromSettingsIsDrawnAsBaseMap() throws Exception {
		Main main = newProject();
		SGMapView map = surface(main);
		// one level (0), one 256 px tile covering -64..64 both ways
		String base = DIR + "/Base";
		write(base + ".sgt", "<SGT><MapExtent><Left>-64</Left><Top>64</Top><Right>64</Right><Bottom>-64</Bottom></MapExtent><ImageSize><Width>256</Width><Height>256</Height></ImageSize></SGT>".getBytes("UTF-16"));
		byte[] tile = png(quadrants(256));
		write(base + ".Content", tile);
		// level count and levels, (tile index, length) records, then one int per level and one more
		write(base + ".Index", ints(1, 0, 0, tile.length, 0, 0));

		Intent settingsIntent = openSettings(main);
		DialogSettings settings = pickMapFile(settingsIntent, base + ".sgt");
		// the package has no spatial reference: take the data's
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		settings.onBackPressed();
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		MainRunner.idle(200);

		map.invalidate(true);
		assertQuadrantsAt(map);
	}

	@Test
	public void stcMapFromSettingsIsDrawnAsBaseMap() throws Exception {
		Main main = newProject();
		SGMapView map = surface(main);
		String base = stc(WGS84);

		Intent settingsIntent = openSettings(main);
		DialogSettings settings = pickMapFile(settingsIntent, base + ".stp");
		settings.onBackPressed();
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		MainRunner.idle(200);
		// the package's blocks load on their own thread
		Thread.sleep(300);

		map.invalidate(true);
		assertQuadrantsAt(map);
	}

	@Test
	public void mapFileOfAnotherSpatialReferenceIsRefused() throws Exception {
		Main main = newProject();
		String base = stc(TWD97);

		Intent settingsIntent = openSettings(main);
		DialogSettings settings = pickMapFile(settingsIntent, base + ".stp");
		AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.message_different_spatial_reference_sgt), shadowOf(refused).getMessage().toString());
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		settings.onBackPressed();
		clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", shadowOf(settings).getResultIntent().getStringExtra("SgtMapFile"));
	}

	/** A new project P1 (WGS 84) made from the starter choice; its map has a surface. */
	static Main newProject() {
		// each test is a fresh process: the app's static caches start empty
		Main._Config = null;
		ReflectionHelpers.setStaticField(DialogSettings.class, "_Config", null);
		MainRunner.clearDataRoot();
		Main main = MainRunner.launch().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MainRunner.idle(200);
		Intent newProject = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(newProject, Activity.RESULT_OK,
				new Intent().putExtra("FolderName", DIR + "/P1").putExtra("SpatialReferenceWKT", WGS84));
		MainRunner.idle(1000);
		return main;
	}

	static SGMapView surface(Main main) {
		SGMapView map = (SGMapView) main.getMapView();
		((MapTest.DeviceSurface) Shadow.extract(map)).create();
		MainRunner.idle(200);
		return map;
	}

	/** An STC package Base.stc / Base.stp: one scale of 0.5 m, one 256 px tile from (-64, 64). */
	static String stc(String wkt) throws Exception {
		String base = DIR + "/Base";
		write(base + ".stp", ("<STC><SpatialReference>" + wkt + "</SpatialReference><LayerCount>1</LayerCount>"
				+ "<TileWidth>256</TileWidth><TileHeight>256</TileHeight><ScaleInfos><ScaleInfo><ID>0</ID>"
				+ "<Resolution>0.5</Resolution><Row>1</Row><Col>1</Col><OriginX>-64</OriginX><OriginY>64</OriginY>"
				+ "</ScaleInfo></ScaleInfos></STC>").getBytes("UTF-8"));
		byte[] tile = png(quadrants(256));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[32]);
		// block: columns, rows, layers, complete mark, 12 reserved bytes, next block (file, offset)
		out.write(ints(1, 1, 1, -1414812757, 0, 0, 0, 0, 0));
		// the tile record (file, offset, length), then the tile
		out.write(ints(0, 32 + 36 + 12, tile.length));
		out.write(tile);
		write(base + ".stc", out.toByteArray());
		return base;
	}

	/** Settings from the options menu; returns the intent Main started. */
	static Intent openSettings(Main main) {
		shadowOf(main).clickMenuItem(R.id.menu_system_setup);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/** Runs Settings, taps "Map file" and picks the file in the file browser. */
	static DialogSettings pickMapFile(Intent settingsIntent, String file) {
		DialogSettings settings = Robolectric.buildActivity(DialogSettings.class, settingsIntent).setup().get();
		shadowOf((ListView) settings.findViewById(R.id.setting_items)).performItemClick(1);
		Intent browse = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("FileName", file));
		return settings;
	}

	static void clickLatestDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		MainRunner.idle(100);
	}

	/** The QUADRANTS of a square centred on (0, 0) with half size 64, drawn at their map places. */
	static void assertQuadrantsAt(SGMapView map) {
		for (int q = 0; q < 4; q++)
			assertEquals(QUADRANTS[q], colorAt(map, q % 2 == 0 ? -32 : 32, q < 2 ? 32 : -32));
	}

	static boolean isQuadrantColour(int c) {
		for (int q : QUADRANTS)
			if (q == c)
				return true;
		return false;
	}

	static Bitmap quadrants(int size) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < size; y++)
			for (int x = 0; x < size; x++)
				b.setPixel(x, y, QUADRANTS[(y < size / 2 ? 0 : 2) + (x < size / 2 ? 0 : 1)]);
		return b;
	}

	static byte[] png(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

}
