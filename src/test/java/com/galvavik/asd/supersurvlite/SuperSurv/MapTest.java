/*
 * Drives the map and its layers through Main under Robolectric with native graphics: zoom and pan
 * by touch, following GPS fixes, map elements, loading layer files, the add-layer list, layer
 * order, symbols and labels, and new layers and fields. Tests start from newProject, which makes
 * P1 in TWD97 through the starter choice, write layer files into its Layer folder, then relaunch
 * Main to load them. DeviceSurface gives the map's SurfaceView a bitmap to draw into, and create()
 * must run after each launch or returning screen. started and finished pass requests and results
 * between screens, and every step idles the looper.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.galvavik.asd.Dialog.Layer.NewLayer;
import com.galvavik.asd.Dialog.Setting.DialogSettings;
import com.galvavik.asd.utility.Constants;

import org.robolectric.fakes.RoboMenuItem;

import melvanix.runtime.sdk.activity.DraggableListView;
import melvanix.runtime.sdk.activity.FeatureLayerSettingDialog;
import melvanix.runtime.sdk.activity.LayerSettingDialog;
import melvanix.runtime.sdk.activity.NewFieldDialog;
import melvanix.runtime.sdk.activity.NewLayerDialog;
import melvanix.runtime.sdk.activity.SymbolPropertyDialog;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.mapelement.ScaleTextElement;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.LocationAdapterTest;

/** The map and its layers: a project P1 in TWD97 with layer files in its Layer folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class MapTest {
	/**
	 * Transverse Mercator with a false easting of 250000 m on central meridian 121°, so a point at
	 * 121° has easting 250000.
	 */
	static final String TWD97 = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",250000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",121.0],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";
	static final String WGS84 = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]";
	/**
	 * P matches the FolderName that newProject hands Main; L is its Layer folder.
	 */
	static final String P = "/sdcard/SuperSurv/P1/", L = P + "Layer/";

	@Test
	public void mapPannedZoomedAndSetToFullExtent() throws Exception {
		SGMapView map = view(projectWithLayers());
		IDisplayTransformation t = map.getIDisplay().getDisplayTransformation();
		// Scale here is map units per pixel: the drag below moves the centre by pixels times
		// scale.
		double scale = t.getMapScale(), x = t.getCenterX(), y = t.getCenterY();
		tapButton(map, 0);
		// Button 0 halves the scale and button 2 doubles it, so two taps take scale/2 to scale ×
		// 2.
		assertEquals(scale / 2, t.getMapScale(), 1e-9);
		tapButton(map, 2);
		tapButton(map, 2);
		assertEquals(scale * 2, t.getMapScale(), 1e-9);
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map, MotionEvent.ACTION_MOVE, 200, 150);
		touch(map, MotionEvent.ACTION_UP, 200, 150);
		// A drag 100 px right and 50 px down moves the centre 100 px west and 50 px north at the
		// doubled scale, since screen y grows downward and map y upward.
		assertEquals(x - 100 * scale * 2, t.getCenterX(), 1e-6);
		assertEquals(y + 50 * scale * 2, t.getCenterY(), 1e-6);
		tapButton(map, 1);
		IEnvelope e = t.getEnvelope();
		// Button 1 is full extent: the envelope must hold the Roads line, 250000..250400 by
		// 2700000..2700300, and stay under 1000 m on each side, so it was fitted to the layers.
		assertTrue(e.getMinX() <= 250000 && e.getMaxX() >= 250400 && e.getMinY() <= 2700000 && e.getMaxY() >= 2700300);
		assertTrue(e.getWidth() < 1000 && e.getHeight() < 1000);
	}

	@Test
	@Config(shadows = { DeviceSurface.class, LocationAdapterTest.LegacyGpsStatusLocationManager.class })
	public void mapPannedToTheGpsPositionAndFollowsIt() throws Exception {
		Main main = projectWithLayers();
		IDisplayTransformation t = view(main).getIDisplay().getDisplayTransformation();
		fix(main, 121.5, 25.0);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pan_to_gps));
		// 121.5° is 0.5° east of the central meridian, here 50470.41 m, so the easting is 250000 +
		// 50470.41.
		assertEquals(300470.41, t.getCenterX(), 0.01);
		assertEquals(2765870.63, t.getCenterY(), 0.01);
		// Settings return with the GPS auto position on
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_setup));
		// The settings screen is not run; its result turns on auto positioning with a 10 m
		// distance.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("Function", "UpdateSettings").putExtra("Updated", true)
						.putExtra(Constants.SPPXML_AutoPositionVisible, true).putExtra(Constants.SPPXML_AutoPositionDistance, 10));
		fix(main, 121.5, 25.001);
		// the first fix it follows only marks where the map was put
		assertEquals(2765870.63, t.getCenterY(), 0.01);
		// 0.002° of latitude north of the panned centre, about 221.5 m and well over 10 m, so the
		// map now centres on this fix.
		fix(main, 121.5, 25.002);
		assertEquals(300470.41, t.getCenterX(), 1);
		assertEquals(2765870.63 + 221.5, t.getCenterY(), 1);
	}

	/** A fix from the device's GPS, a second after the last (the app asks for one a second). */
	static void fix(Main main, double longitude, double latitude) {
		// The idle moves the clock a second past the last fix before this one is stamped.
		MainRunner.idle(1000);
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		// Both clocks are stamped with the current time so the fix carries a current age.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		fix.setAccuracy(3);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		MainRunner.idle(300);
	}

	static void tapButton(SGMapView map, int button) {
		// The quick explorer buttons drawn on the map; a tap is a down and an up at the centre of
		// the button's destination rectangle.
		Rect r = map.getQuickExplorer().get(button).getDstRect();
		touch(map, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
		touch(map, MotionEvent.ACTION_UP, r.centerX(), r.centerY());
	}

	static void touch(View view, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
		MainRunner.idle(action == MotionEvent.ACTION_UP ? 700 : 100);
	}

	@Test
	public void mapElementsSwitchedInSettings() throws Exception {
		newProject();
		Main main = relaunch();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_setup));
		DialogSettings settings = started(main);
		ListView items = (ListView) settings.findViewById(R.id.setting_items);
		// Row 0 of the settings list is the map element row.
		items.performItemClick(null, 0, 0);
		DialogMapElementSettings elements = started(settings);
		// Each click flips one switch: compass off, and scale bar, scale text and snapping on, as
		// the .spp checks below expect.
		for (int id : new int[] { R.id.show_compass, R.id.show_scalebar, R.id.show_scaletext, R.id.map_snapping })
			elements.findViewById(id).performClick();
		elements.onBackPressed();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// The element screen's result must reach settings before settings itself is closed.
		finished(settings, elements);
		settings.onBackPressed();
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		finished(main, settings);
		String spp = new String(Files.readAllBytes(new File(P + "P1.spp").toPath()));
		for (String saved : new String[] { "CompassVisible>false", "ScaleBarVisible>true", "ScaleTextVisible>true", "MapSnapping>true" })
			assertTrue(saved, spp.contains(saved));
		IMapElement text = view(main).getMapElement(view(main).getMapElementSize() - 1);
		assertTrue(text instanceof ScaleTextElement && text.IsVisible());
	}

	@Test
	public void layerFilesLoadWithTheProject() throws Exception {
		newProject();
		layer("Wells", ShapeType.Shape_Point, TWD97, "POINT(250100 2700100)");
		// Roads has no .prj and Other is in WGS 84 unlike the project, so each brings up its own
		// question on load.
		layer("Roads", GeoType.Geo_Polyline, null, "LINESTRING(250000 2700000, 250400 2700300)");
		layer("Other", ShapeType.Shape_Point, WGS84, "POINT(121 24)");
		Main main = relaunch();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("Roads.geo"));
		// The Other.shp dialog is the one shown just before the latest.
		AlertDialog other = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
		assertTrue(shadowOf(other).getMessage().toString().contains("Other.shp"));
		// Yes on the Roads.geo question writes the project's TWD97 as Roads.prj.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(TWD97, new String(Files.readAllBytes(new File(L + "Roads.prj").toPath())));
		// Only Roads and Wells are loaded, Roads first; Other, its question left open, is not in
		// the map.
		assertEquals("Roads Wells", names(main));
		// Layer 0 is Roads, whose file holds the one line written above.
		assertEquals(1, ((FeatureLayer) view(main).getMap().getLayers().get(0)).getFeatureClass().getFeatureFile().getRecordCount());
	}

	@Test
	public void layersShownAndHiddenFromTheAddLayerList() throws Exception {
		Main main = projectWithLayers();
		ILayerGroup layers = view(main).getMap().getLayers();
		assertTrue(layers.get(0).getVisible() && layers.get(1).getVisible());
		tap(menuItem(main, R.id.menu_manage_layer, R.id.menu_add_layer));
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 0 is select-all and rows 1 and 2 are the layers; unticking row 2 also clears
		// select-all.
		list.getListView().getChildAt(2).findViewById(R.id.check).performClick();
		assertFalse(((CheckBox) list.getListView().getChildAt(0).findViewById(R.id.check)).isChecked());
		click(list, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wells Roads", names(main));
		// Both layers stay listed; the unticked one, Roads at index 1, is only hidden.
		assertTrue(layers.get(0).getVisible() && !layers.get(1).getVisible());
	}

	@Test
	public void layerOrderSymbolAndLabelsSetAndDrawn() throws Exception {
		Main main = projectWithLayers();
		tap(menuItem(main, R.id.menu_manage_layer, R.id.menu_layer_setting));
		LayerSettingDialog settings = started(main);
		DraggableListView list = (DraggableListView) settings.findViewById(melvanix.runtime.sdk.R.id.LayerManagerListView);
		assertEquals("Wells Roads", names(main));
		// Row 0, Wells, is dragged onto row 1; the new order takes effect once the layer settings
		// screen returns OK.
		drag(list, 0, 1);
		// Row 1 is now Wells, whose feature layer settings open.
		list.performItemClick(list.getChildAt(1), 1, 1);
		FeatureLayerSettingDialog wells = started(settings);
		((ToggleButton) wells.findViewById(melvanix.runtime.sdk.R.id.show_label)).setChecked(true);
		// Turning labels on shows a dialog that is confirmed before going on.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		// Child 1 of the current symbol row opens the symbol properties.
		tap(((ViewGroup) wells.findViewById(melvanix.runtime.sdk.R.id.CurSym_LinearLayout)).getChildAt(1));
		SymbolPropertyDialog property = started(wells);
		((WheelView) property.findViewById(melvanix.runtime.sdk.R.id.Size_Wheel)).setCurrentItem(14);
		// The wheel's item 14 comes out as size 15 in the check below.
		tap(property.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(wells, property);
		tap(wells.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(settings, wells);
		tap(settings.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(main, settings);
		// The drag reversed the list, so Wells is now at index 1.
		assertEquals("Roads Wells", names(main));
		FeatureLayer layer = (FeatureLayer) view(main).getMap().getLayers().get(1);
		SimplePointSymbol symbol = (SimplePointSymbol) ((ISimpleRenderer) layer.getFeatureRenderer()).getSymbol();
		assertEquals(15, symbol.getSize());
		assertTrue(layer.getAnnotator() != null);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_project));
		String spp = new String(Files.readAllBytes(new File(P + "P1.spp").toPath()));
		// The saved .spp lists the layers in the new order.
		assertTrue(spp.indexOf("Roads.shp") < spp.indexOf("Wells.shp"));
		melvanix.runtime.sdk.definition.Point well = view(main).getIDisplay().getDisplayTransformation().FromMapPoint(250300, 2700200);
		// The second well at 250300, 2700200 is turned into a screen pixel, and the bitmap the map
		// drew must have the symbol's colour there; the picture is also written to
		// target/map-layers.png.
		assertEquals(symbol.getColor(), screenshot(main, "target/map-layers.png").getPixel(well.getX(), well.getY()));
	}

	@Test
	public void newShpLayerWithACustomFieldIsCreatedAndEdited() throws Exception {
		Main main = projectWithLayers();
		tap(menuItem(main, R.id.menu_survey, R.id.menu_new_edit_layer));
		NewLayer form = started(main);
		((EditText) form.findViewById(R.id.FileName)).setText("Wells");
		((RadioButton) form.findViewById(R.id.Button_Polygon)).setChecked(true);
		((RadioButton) form.findViewById(R.id.Button_SHP)).setChecked(true);
		tap(form.findViewById(R.id.Button_OK));
		// the name is taken: the form offers the next free one
		AlertDialog taken = (AlertDialog) ShadowDialog.getLatestDialog();
		// Wells exists, so the form offers Wells_01 and waits for Yes.
		assertTrue(shadowOf(taken).getMessage().toString().contains("Wells_01"));
		click(taken, DialogInterface.BUTTON_POSITIVE);
		finished(main, form);
		// A dialog after the form, answered Yes, opens the attribute field screen for the new
		// layer.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		NewLayerDialog fields = started(main);
		tap(fields.findViewById(melvanix.runtime.sdk.R.id.NewLayer_Header_Add));
		// Item 0 of the add menu opens the new field screen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		NewFieldDialog field = started(fields);
		tap(field.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		// OK with no field name shows a toast and keeps the screen open.
		assertEquals(field.getString(melvanix.runtime.sdk.R.string.msg_EmptyFieldName), ShadowToast.getTextOfLatestToast());
		assertFalse(field.isFinishing());
		((EditText) field.findViewById(melvanix.runtime.sdk.R.id.FieldName_EditText)).setText("HEIGHT");
		((EditText) field.findViewById(melvanix.runtime.sdk.R.id.AttriName_EditText)).setText("Height");
		tap(field.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(fields, field);
		tap(fields.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(main, fields);
		// A polygon shapefile layer is made with these six files.
		for (String ext : new String[] { ".shp", ".shx", ".dbf", ".cpg", ".prj", ".cmf" })
			assertTrue(ext, new File(L + "Wells_01" + ext).exists());
		// The polygon layer gets NAME, MEMO and AREA besides the added HEIGHT; containsAll lets
		// other fields exist too.
		assertTrue(Arrays.asList(Utility.getDbfFieldsName(L + "Wells_01.dbf")).containsAll(Arrays.asList("NAME", "MEMO", "AREA", "HEIGHT")));
		// The new layer goes on top of the list and starts in editing.
		assertEquals("Wells_01 Wells Roads", names(main));
		assertTrue(view(main).getMap().getLayers().get(0).getEditing());
	}

	/** Survey, New layer: a GEO layer of that file name, then OK. */
	private static NewLayer newGeoLayer(Main main, String name) throws Exception {
		tap(menuItem(main, R.id.menu_survey, R.id.menu_new_edit_layer));
		NewLayer form = started(main);
		((EditText) form.findViewById(R.id.FileName)).setText(name);
		((RadioButton) form.findViewById(R.id.Button_GEO)).setChecked(true);
		tap(form.findViewById(R.id.Button_OK));
		// The form is returned before any result is handed back, so callers can check whether it
		// finished.
		return form;
	}

	@Test
	public void newGeoLayerUnderATakenNameIsOfferedTheNextFreeOne() throws Exception {
		newProject();
		layer("plots", GeoType.Geo_Polygon, TWD97);
		layer("plots_01", GeoType.Geo_Polygon, TWD97);
		Main main = relaunch();
		NewLayer form = newGeoLayer(main, "plots");
		// plots_01 is taken as well
		assertFalse(form.isFinishing());
		// Both plots and plots_01 exist, so the offer skips to plots_02.
		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("plots_02"));
	}

	@Test
	public void attributeTableOfAnEmptyLayerIsCustomised() throws Exception {
		newProject();
		layer("Sites", ShapeType.Shape_Point, TWD97);
		Main main = relaunch();
		tap(menuItem(main, R.id.menu_manage_layer, R.id.menu_custom_attr_table));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		NewLayerDialog fields = started(main);
		tap(fields.findViewById(melvanix.runtime.sdk.R.id.NewLayer_Header_Add));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		NewFieldDialog field = started(fields);
		((EditText) field.findViewById(melvanix.runtime.sdk.R.id.FieldName_EditText)).setText("OWNER");
		tap(field.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		// OK on the field brings up a dialog that is confirmed before the field screen finishes.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		finished(fields, field);
		tap(fields.findViewById(melvanix.runtime.sdk.R.id.Button_OK));
		finished(main, fields);
		// The table ends with exactly NAME and the added OWNER, in that order.
		assertEquals(Arrays.asList("NAME", "OWNER"), Arrays.asList(Utility.getDbfFieldsName(L + "Sites.dbf")));
		// A .cmf file is written beside the layer.
		assertTrue(new File(L + "Sites.cmf").exists());
		assertEquals("Sites", names(main));
		// the view shows nothing yet, so editing waits for the map centre
		assertEquals(main.getString(R.string.message_lack_reference), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void mapCentreSetByCoordinatesWhenEditingStartsOnAnEmptyView() throws Exception {
		newProject();
		Main main = relaunch();
		NewLayer form = newGeoLayer(main, "Plots");
		finished(main, form);
		AlertDialog customise = (AlertDialog) ShadowDialog.getLatestDialog();
		// Choice 1 of the customise dialog; the screen it starts finishes during its own setup,
		// which finished() asserts.
		shadowOf(customise).clickOnItem(1);
		click(customise, DialogInterface.BUTTON_POSITIVE);
		finished(main, started(main));
		// Yes starts editing, which on an empty view asks for a centre by coordinates.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Dialog centre = ShadowDialog.getLatestDialog();
		((EditText) centre.findViewById(R.id.EditText_X)).setText("250200");
		((EditText) centre.findViewById(R.id.EditText_Y)).setText("2700150");
		// the scale is read as a whole number: the field takes no decimal point
		assertEquals(0, ((EditText) centre.findViewById(R.id.EditText_Scale)).getInputType() & InputType.TYPE_NUMBER_FLAG_DECIMAL);
		tap(centre.findViewById(R.id.Button_OK));
		IDisplayTransformation t = view(main).getIDisplay().getDisplayTransformation();
		assertEquals(250200, t.getCenterX(), 1e-6);
		assertEquals(2700150, t.getCenterY(), 1e-6);
		// With the scale left at its preset, the view width in pixels is turned into inches at 96
		// px per inch, into metres at 0.0254 m per inch, and multiplied by 5000: a 960 px view
		// gives 10 in, 0.254 m, so 1270 m wide.
		assertEquals(t.getViewWidth() * 0.0254 / 96 * 5000, t.getEnvelope().getWidth(), 1e-6);
		assertTrue(new File(L + "Plots.geo").exists());
		assertTrue(view(main).getMap().getLayers().get(0).getEditing());
	}

	static void drag(DraggableListView list, int from, int to) {
		// Rows are found by the vertical middle of each child; x stays at 10 px.
		float fromY = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2f;
		float toY = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		// The down is held for a second of looper time, and move and up are stamped 1100 and 1200
		// ms after it, so the list sees a held press before the move.
		MainRunner.idle(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1200, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Two layers from the Layer folder, shown through Layers → Add layer → select all. */
	static Main projectWithLayers() throws Exception {
		newProject();
		// Wells gets two points and Roads one line, all in TWD97 near the false easting.
		layer("Wells", ShapeType.Shape_Point, TWD97, "POINT(250100 2700100)", "POINT(250300 2700200)");
		layer("Roads", ShapeType.Shape_Polyline, TWD97, "LINESTRING(250000 2700000, 250400 2700300)");
		Main main = relaunch();
		tap(menuItem(main, R.id.menu_manage_layer, R.id.menu_add_layer));
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 0 of the add list ticks every layer.
		list.getListView().getChildAt(0).findViewById(R.id.check).performClick();
		click(list, DialogInterface.BUTTON_POSITIVE);
		return main;
	}

	/** A new project P1 in TWD97 through the starter choice on an empty data root. */
	static Main newProject() {
		MainRunner.clearDataRoot();
		Main main = MainRunner.launch().get();
		// Yes on the starter choice starts a new project screen for a result, answered here
		// without running it.
		click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("FolderName", "/sdcard/SuperSurv/P1").putExtra("SpatialReferenceWKT", TWD97));
		MainRunner.idle(500);
		return main;
	}

	/** Main started again on the last project, its map surface laid out as on a device. */
	static Main relaunch() {
		// Launch reads the last project again, so layers written to disk since then are loaded.
		Main main = MainRunner.launch().get();
		((DeviceSurface) Shadow.extract(view(main))).create();
		// The surface is created first so the map can draw; the idle lets loading finish.
		MainRunner.idle(500);
		return main;
	}

	/** A .shp (or, for a GeoType, .geo) in the Layer folder with a NAME field, the features as WKT, a .prj if wkt is set. */
	static void layer(String name, Enum<?> type, String wkt, String... features) throws Exception {
		// Each layer has one 20-character text field NAME, which every feature sets to the layer's
		// name.
		IField[] fields = new IField[] { new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0) };
		String path = L + name + (type instanceof GeoType ? ".geo" : ".shp");
		if (type instanceof GeoType)
			Utility.CreateGeoFile(path, (GeoType) type, fields, "utf-8");
		else
			Utility.CreateShapeFile(path, (ShapeType) type, fields, "utf-8");
		// With wkt null the layer gets no .prj, which Main asks about when it loads.
		if (wkt != null)
			Utility.CreatePrjFile(path, wkt);
		// Features are added one at a time from their WKT through a layer opened on the new file.
		IMapLayer layer = Utility.createMapLayer(path);
		for (String feature : features) {
			IFeature f = Utility.createEmptyFeature(layer);
			f.setGeometry(GeometryWktReader.Parse(feature));
			f.setValues(new Object[] { name });
			Utility.addFeature(layer, f);
		}
	}

	static SGMapView view(Main main) {
		return (SGMapView) main.getMapView();
	}

	static String names(Main main) {
		String names = "";
		ILayerGroup layers = view(main).getMap().getLayers();
		// Names in layer-group order, index 0 first, joined by single spaces; an empty group gives
		// "".
		for (int i = 0; i < layers.size(); i++)
			names += (i > 0 ? " " : "") + layers.get(i).getName();
		return names;
	}

	/** The item of the popup menu that the main-menu tab opens. */
	static View menuItem(Main main, int tab, int item) {
		// Tabs and popup items are found by tag, the tag being the menu id.
		tap(main.getWindow().getDecorView().findViewWithTag(tab));
		// The item is taken from the latest popup window the application saw.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag(item);
	}

	static void click(AlertDialog dialog, int button) {
		tap(dialog.getButton(button));
	}

	static void tap(View view) {
		// Fails if the view had no click listener to run.
		assertTrue(view.performClick());
		MainRunner.idle(300);
	}

	/** Starts, as Android does, the activity the parent last asked for. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Activity parent) throws Exception {
		// Takes the parent's next request for a result and builds the class its component names.
		Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
		T child = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		return child;
	}

	/** Hands the finished child's result to the parent, as Android does; Main's map surface comes back after it. */
	static void finished(Activity parent, Activity child) {
		// The child must have finished itself before its result is passed on.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		if (parent instanceof Main)
			((DeviceSurface) Shadow.extract(view((Main) parent))).create();
		MainRunner.idle(300);
	}

	static Bitmap screenshot(Main main, String file) throws Exception {
		// The bitmap the map last drew into, returned as the same object; PNG ignores the quality
		// of 100.
		Bitmap map = ((DeviceSurface) Shadow.extract(view(main))).bitmap;
		FileOutputStream out = new FileOutputStream(file);
		map.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return map;
	}

	/**
	 * A device surface: the canvas a SurfaceView locks draws into a bitmap of the view's size; while
	 * it is locked, another lock gets null, as on a device.
	 */
	@Implements(SurfaceView.class)
	public static class DeviceSurface extends ShadowSurfaceView {
		/**
		 * The real SurfaceView, whose size decides the bitmap's.
		 */
		@RealObject
		SurfaceView view;
		/**
		 * Kept across locks, so at an unchanged size each frame draws onto the last one.
		 */
		Bitmap bitmap;
		/**
		 * Set by lockCanvas and cleared only by unlockCanvasAndPost.
		 */
		boolean locked;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// A second lock before unlock gets null, which callers must handle as on a device.
				if (locked)
					return null;
				locked = true;
				// A new bitmap only when there is none or the view's size changed; the view must
				// have a non-zero size, or createBitmap throws.
				if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight())
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				return new Canvas(bitmap);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				locked = false;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			// The single holder of this shadow, so the view and the tests share its callbacks and
			// canvas.
			return holder;
		}

		/** As the system does once the laid-out surface exists. */
		public void create() {
			// Every registered callback gets surfaceCreated, then surfaceChanged with the view's
			// current size in RGBA_8888.
			for (SurfaceHolder.Callback c : holder.getCallbacks())
				c.surfaceCreated(holder);
			holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
	}
}
