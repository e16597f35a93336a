/*
 * Exercises the tool-level Utility helpers on real files in a temporary folder. It covers creating
 * shapefile and geo layers and adding, updating, deleting and reading features in them and in KML.
 * It also reads hand-written PointZ records, saves layer settings through XML, numbers free file
 * names, edits WMS URL values and converts WGS84 points by EPSG code. Most checks reopen the file
 * with createMapLayer, so what is asserted is what reached disk. Main is launched before each test
 * because layers open only once the app has granted its licence.
 */
package melvanix.runtime.sdk.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.galvavik.asd.supersurvlite.SuperSurv.MainRunner;

import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.utility.Filename;
import melvanix.runtime.sdk.utility.XML;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The SDK's layers open behind the app's licence, which Main grants at its start. */
	@Before
	public void startApp() {
		MainRunner.clearDataRoot();
		MainRunner.launch();
	}

	/**
	 * Every created layer gets these two fields, NAME text of width 20 and AREA double of width 12
	 * with 3 decimals, so values are given in that order.
	 */
	private static final IField[] FIELDS = { new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0), new Field("AREA", SGOFT.SGO_FT_Double, 12, 3) };

	@Test
	public void newShapefileAndGeoLayersKeepTheirFeatures() throws Exception {
		// The three arrays are matched by index, so each geometry runs once as a shapefile and
		// once as a geo file with the same steps.
		String[] wkts = { "POINT (10 20)", "LINESTRING (0 0, 10 0, 10 5)", "POLYGON ((0 0, 4 0, 4 3, 0 0))" };
		ShapeType[] shapeTypes = { ShapeType.Shape_Point, ShapeType.Shape_Polyline, ShapeType.Shape_Polygon };
		GeoType[] geoTypes = { GeoType.Geo_Point, GeoType.Geo_Polyline, GeoType.Geo_Polygon };
		for (int i = 0; i < wkts.length; i++) {
			String shp = new File(folder.getRoot(), "layer" + i + ".shp").getPath();
			String geo = new File(folder.getRoot(), "layer" + i + ".geo").getPath();
			assertTrue(Utility.CreateShapeFile(shp, shapeTypes[i], FIELDS, "UTF-8"));
			assertTrue(Utility.CreateGeoFile(geo, geoTypes[i], FIELDS, "UTF-8"));
			for (String path : new String[] { shp, geo }) {
				IMapLayer layer = Utility.createMapLayer(path);
				IFeature first = Utility.createEmptyFeature(layer);
				first.setGeometry(GeometryWktReader.Parse(wkts[i]));
				first.setValues(new Object[] { "first", 1.5 });
				assertTrue(Utility.addFeature(layer, first));
				IFeature second = Utility.createEmptyFeature(layer);
				second.setGeometry(GeometryWktReader.Parse(wkts[i]));
				second.setValues(new Object[] { "second", 2.5 });
				assertTrue(Utility.addFeature(layer, second));
				// Features come back in the order added. The second, at index 1, is edited, then
				// the first is deleted, so one feature with "edited" and 3.25 must remain.
				IFeature edited = Utility.getAllFeature(layer).get(1);
				edited.setValues(new Object[] { "edited", 3.25 });
				assertTrue(path, Utility.updateFeature(layer, edited));
				assertTrue(Utility.deleteFeature(layer, Utility.getAllFeature(layer).get(0).getIdentifier()));

				List<IFeature> read = Utility.getAllFeature(Utility.createMapLayer(path));
				assertEquals(path, 1, read.size());
				// Trimmed, so padding to the field width does not change the comparison.
				assertEquals("edited", read.get(0).getValues()[0].toString().trim());
				assertEquals(3.25, ((Number) read.get(0).getValues()[1]).doubleValue(), 1e-9);
				// Both geometries go through the same ExportToWKT, so the comparison does not
				// depend on number formatting.
				assertEquals(path, ((IWks) GeometryWktReader.Parse(wkts[i])).ExportToWKT(), ((IWks) read.get(0).getGeometry()).ExportToWKT());
			}
		}
	}

	/** Writes the text as sites.kml in the test folder; its path is returned. */
	private String kml(String text) throws Exception {
		// Every call overwrites the same sites.kml, and each test uses one.
		File kml = new File(folder.getRoot(), "sites.kml");
		Files.write(kml.toPath(), text.getBytes());
		return kml.getPath();
	}

	@Test
	public void kmlLayerSavesEachOfTwoEdits() throws Exception {
		String kml = kml("<kml>\n<Document>\n<Folder>\n<Placemark>\n<ExtendedData>\n<Data name=\"NAME\">\n<value>well</value>\n</Data>\n</ExtendedData>\n"
				+ "<Point>\n<coordinates>121.5,25.0,0</coordinates>\n</Point>\n</Placemark>\n</Folder>\n</Document>\n</kml>\n");
		IMapLayer layer = Utility.createMapLayer(kml);
		for (String name : new String[] { "first edit", "second edit" }) {
			// The feature is fetched afresh each round, so the second update starts from what the
			// first one saved. Both must succeed, and the reopened file must show the second.
			IFeature well = Utility.getAllFeature(layer).get(0);
			well.getValues()[0] = name;
			assertTrue(name, Utility.updateFeature(layer, well));
		}
		assertEquals("second edit", Utility.getAllFeature(Utility.createMapLayer(kml)).get(0).getValues()[0]);
	}

	@Test
	public void kmlFeaturesCarryTheirOwnPlacemarksAttributes() throws Exception {
		String kml = kml("<kml>\n  <Document>\n    <Folder>\n      <name>Sites</name>\n      <Placemark>\n"
				+ "        <ExtendedData><Data name=\"NAME\"><value>well</value></Data></ExtendedData>\n        <Point><coordinates>121.5,25.0,0</coordinates></Point>\n"
				+ "      </Placemark>\n      <Placemark>\n        <ExtendedData><Data name=\"NAME\"><value>road</value></Data></ExtendedData>\n        <MultiGeometry>\n"
				+ "          <LineString><coordinates>121.6,25.1,0 121.7,25.1,0</coordinates></LineString>\n        </MultiGeometry>\n      </Placemark>\n"
				+ "    </Folder>\n  </Document>\n</kml>\n");
		IMapLayer layer = Utility.createMapLayer(kml);
		// The search box is 0.01 degrees around the well's point. The hit must carry the well's
		// own NAME, and the road must keep "road", so attributes do not shift between placemarks.
		IFeature hit = Utility.FindNearestFeatureByEnvelope((IFeatureLayer) layer, new SimpleEnvelope(121.49, 121.51, 24.99, 25.01), 121.5, 25.0);
		assertEquals("well", hit.getValues()[0]);
		assertEquals("road", Utility.getAllFeature(layer).get(1).getValues()[0]);
	}

	@Test
	public void kmlMultiGeometryFeatureUpdateWritesItsCoordinates() throws Exception {
		String kml = kml("<kml><Document><Folder><Placemark><MultiGeometry><LineString><coordinates>121.6,25.1,0 121.7,25.1,0</coordinates></LineString></MultiGeometry></Placemark></Folder></Document></kml>");
		IMapLayer layer = Utility.createMapLayer(kml);
		IFeature road = Utility.getAllFeature(layer).get(0);
		// The line inside the MultiGeometry is replaced by a new one. The reopened file must give
		// the same WKT, so the update writes into the MultiGeometry's coordinates.
		road.setGeometry(GeometryWktReader.Parse("LINESTRING (121.6 25.1, 121.8 25.2)"));
		assertTrue(Utility.updateFeature(layer, road));
		assertEquals(((IWks) road.getGeometry()).ExportToWKT(), ((IWks) Utility.getAllFeature(Utility.createMapLayer(kml)).get(0).getGeometry()).ExportToWKT());
	}

	@Test
	public void kmlLineAndRingTuplesOnSeparateLinesEachGiveAPoint() throws Exception {
		// Tuples are split by newlines and a tab instead of spaces. Each tuple must still give one
		// vertex: three for the line and four for the closed ring.
		String kml = kml("<kml><Document><Folder><Placemark><LineString><coordinates>\n121.5,25.0,0\n121.6,25.0,0\t121.6,25.1,0\n</coordinates></LineString></Placemark>"
				+ "<Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>\n121.5,25.0,0\n121.6,25.0,0\n121.6,25.1,0\n121.5,25.0,0\n</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
				+ "</Folder></Document></kml>");
		List<IFeature> read = Utility.getAllFeature(Utility.createMapLayer(kml));
		assertEquals(((IWks) GeometryWktReader.Parse("LINESTRING (121.5 25.0, 121.6 25.0, 121.6 25.1)")).ExportToWKT(), ((IWks) read.get(0).getGeometry()).ExportToWKT());
		assertEquals(((IWks) GeometryWktReader.Parse("POLYGON ((121.5 25.0, 121.6 25.0, 121.6 25.1, 121.5 25.0))")).ExportToWKT(), ((IWks) read.get(1).getGeometry()).ExportToWKT());
	}

	@Test
	public void kmlFeatureDeleteReportsSuccess() throws Exception {
		String kml = kml("<kml><Document><Folder><Placemark><Point><coordinates>121.5,25.0,0</coordinates></Point></Placemark></Folder></Document></kml>");
		// The only placemark has identifier 0. After deleting it, the layer is empty and no
		// Placemark text is left in the file.
		assertTrue(Utility.deleteFeature(Utility.createMapLayer(kml), 0));
		assertEquals(0, Utility.getAllFeature(Utility.createMapLayer(kml)).size());
		assertFalse(new String(Files.readAllBytes(new File(kml).toPath())).contains("Placemark"));
	}

	@Test
	public void kmlFeatureAddedWherePlacemarksSitUnderDocument() throws Exception {
		// The placemark sits directly under Document with no Folder, and the added one must be
		// written so that reopening counts two.
		String kml = kml("<kml><Document><Placemark><Point><coordinates>121.5,25.0,0</coordinates></Point></Placemark></Document></kml>");
		IMapLayer layer = Utility.createMapLayer(kml);
		IFeature added = Utility.createEmptyFeature(layer);
		added.setGeometry(GeometryWktReader.Parse("POINT (121.6 25.1)"));
		assertTrue(Utility.addFeature(layer, added));
		assertEquals(2, Utility.getAllFeature(Utility.createMapLayer(kml)).size());
	}

	@Test
	public void pointZShapefileReadsEachPointFromItsOwnRecord() throws Exception {
		String shp = new File(folder.getRoot(), "wells.shp").getPath();
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_PointZ, FIELDS, "UTF-8"));
		// two PointZ records of 18 words each (type, X, Y, Z, M), so 22 words apart with their heads
		try (RandomAccessFile main = new RandomAccessFile(shp, "rw");
				RandomAccessFile index = new RandomAccessFile(shp.replace(".shp", ".shx"), "rw")) {
			for (int i = 0; i < 2; i++) {
				// Each record has an 8-byte big-endian head (record number from 1, content length
				// 18 words). Then come little-endian type, X, Y, Z and M, which are 36 bytes. That
				// makes 44 bytes, or 22 sixteen-bit words, per record.
				ByteBuffer record = ByteBuffer.allocate(44).putInt(i + 1).putInt(18).order(ByteOrder.LITTLE_ENDIAN)
						.putInt(ShapeType.Shape_PointZ.type).putDouble(250000 + 10 * i).putDouble(2700100 + 10 * i).putDouble(35).putDouble(0);
				// Records follow the 100-byte file header, so the second starts at byte 144.
				main.seek(100 + 44 * i);
				main.write(record.array());
				index.seek(100 + 8 * i);
				// Index entries are 8 bytes, with offsets in words: 100 bytes is 50 words, plus 22
				// for each earlier record, so the second is at 72.
				index.writeInt(50 + 22 * i);
				index.writeInt(18);
			}
			// The file lengths at byte 24 are in words. 50 + 44 = 94 words is 188 bytes, which is
			// 100 + 2 × 44. 50 + 8 = 58 words is 116 bytes, which is 100 + 2 × 8. writeInt writes
			// big-endian, as the header needs.
			main.seek(24);
			main.writeInt(50 + 44);
			index.seek(24);
			index.writeInt(50 + 8);
		}
		List<IFeature> read = Utility.getAllFeature(Utility.createMapLayer(shp));
		assertEquals(2, read.size());
		// The second point must come from its own record, at 250010, 2700110.
		assertEquals(((IWks) GeometryWktReader.Parse("POINT (250010 2700110)")).ExportToWKT(), ((IWks) read.get(1).getGeometry()).ExportToWKT());
	}

	@Test
	public void shapefileWithoutItsShxGivesNoLayer() throws Exception {
		String shp = new File(folder.getRoot(), "roads.shp").getPath();
		assertTrue(Utility.CreateShapeFile(shp, ShapeType.Shape_Polyline, FIELDS, "UTF-8"));
		// The .shp and its fields stay, and only the .shx is removed, which is enough for
		// createMapLayer to return null.
		assertTrue(new File(shp.replace(".shp", ".shx")).delete());
		assertNull(Utility.createMapLayer(shp));
	}

	@Test
	public void layerSettingsSurviveTheLayersXml() throws Exception {
		String shp = new File(folder.getRoot(), "roads.shp").getPath();
		Utility.CreateShapeFile(shp, ShapeType.Shape_Polyline, FIELDS, "UTF-8");
		FeatureLayer layer = (FeatureLayer) Utility.createMapLayer(shp);
		Utility.CreateLayerSearchSettings(layer);
		Utility.CreateLayerIdentifySettings(layer);
		Utility.CreateLayerHyperlinkSettings(layer);
		melvanix.runtime.sdk.core.LayerGroup group = new melvanix.runtime.sdk.core.LayerGroup();
		group.add(layer);
		// The editable-layer paths under the folder select which layers of the group the search
		// and identify settings are applied to.
		ArrayList<String> paths = Utility.getEditableLayersPath(group, folder.getRoot().getPath());
		ArrayList<String> fields = new ArrayList<String>();
		fields.add("NAME");
		Utility.SetLayersSearchSettings(group, paths, fields, 0);
		Utility.SetLayersIdentifySettings(group, paths, fields, new boolean[] { true });

		Document document = XML.createDocument();
		Element node = document.createElement("Layer");
		document.appendChild(node);
		layer.SaveXML(document, node);
		FeatureLayer reloaded = new FeatureLayer();
		// The saved node is turned into a string and parsed again, so the reloaded layer reads
		// from a separate node.
		reloaded.LoadXML(document, XML.getNodeFromString(XML.getStringFromNode(node)));

		assertTrue(Utility.GetLayerSearchSettings(reloaded).get(0).isSearchable());
		assertEquals("NAME", Utility.GetLayerIdentifySettings(reloaded).get(0).getIdentifyFields());
		assertTrue(Utility.GetLayerIdentifySettings(reloaded).get(0).enableIdentifier());
	}

	@Test
	public void nextAvailableFileNumbersWithTheGivenSeparator() throws Exception {
		String dir = folder.getRoot().getPath();
		folder.newFile("wp-01.kml");
		// The name the first call returns is created as a file. With wp-01 and that file present,
		// the next free number expected is 03.
		new File(Filename.nextAvailableFile(dir, "wp.kml", "-", "01")).createNewFile();
		assertEquals("wp-03.kml", new File(Filename.nextAvailableFile(dir, "wp.kml", "-", "01")).getName());
		// The app's own Filename helper must give the same name for the same folder.
		assertEquals("wp-03.kml", new File(com.galvavik.asd.Utility.Filename.nextAvailableFile(dir, "wp.kml", "-", "01")).getName());
	}

	@Test
	public void wmsUrlValuesAreReplacedAndRead() {
		String url = "http://127.0.0.1:1/wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&BBOX=0,0,1,1&WIDTH=256";
		// HEIGHT is not in the URL, yet it reads back as 128, so replacing a missing key is
		// expected to add it.
		url = Utility.ReplaceURL(url, "BBOX=", "10,20,30,40");
		url = Utility.ReplaceURL(url, "HEIGHT=", "128");
		// The lower-case "bbox=" still finds BBOX, so the lookup is expected to ignore case.
		assertEquals("10,20,30,40", Utility.ParseURL(url, "bbox="));
		assertEquals("128", Utility.ParseURL(url, "HEIGHT="));
		assertEquals("256", Utility.ParseURL(url, "WIDTH="));
	}

	@Test
	public void epsgCodeGivesTheSystemThatWgs84IsConvertedTo() {
		// EPSG 3826 is TWD97 TM2 zone 121, so the expected values match the TWD97 transform, here
		// to 1 cm.
		ISpatialReference twd97 = Utility.GetSpatialReferenceFromEPSG(3826);
		assertNotNull(twd97);
		PointD point = new PointD(121.5, 25.0);
		Utility.ConvertCoordinateFromWGS84(point, twd97, true);
		assertEquals(300470.41, point.X, 0.01);
		assertEquals(2765870.63, point.Y, 0.01);
		// With false the conversion runs back to WGS84 and must restore the starting point.
		Utility.ConvertCoordinateFromWGS84(point, twd97, false);
		assertEquals(121.5, point.X, 1e-7);
		assertEquals(25.0, point.Y, 1e-7);
	}
}
