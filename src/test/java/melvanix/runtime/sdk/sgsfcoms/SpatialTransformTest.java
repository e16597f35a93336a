/*
 * Checks coordinate transforms between geographic and projected systems against fixed reference
 * values, and that WKT definitions parse and print back unchanged. Each transform test builds a
 * SpatialTransform and sets its source and then its target spatial reference. It then moves one
 * PointD in place with Forward and back with Inverse. Systems come from the authority factory's
 * built-in codes, from WKT constants, from .prj files, or from the EPSG resource file through its
 * index. One test writes the engine's configuration file and reinitialises Settings, then deletes
 * the file and reinitialises again to restore the built-in tables.
 */
package melvanix.runtime.sdk.sgsfcoms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import melvanix.runtime.sdk.definition.IProjectedCoordinateSystem;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;
import melvanix.runtime.sdk.definition.SRP;
import melvanix.runtime.sdk.definition.SRPCS;

/**
 * Reference values come from PROJ (cs2cs) with the same EPSG definitions.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialTransformTest {

	/**
	 * Transverse Mercator on GRS 1980 with central meridian 121, scale 0.9999 and false easting
	 * 250000. prjReadAndWrittenBack expects this text back apart from the prime meridian's number.
	 */
	private static final String TWD97_PRJ = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137.0,298.257222101]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",250000.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",121.0],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"Latitude_Of_Origin\",0.0],UNIT[\"Meter\",1.0]]";

	private static final String WORLD_MERCATOR_PRJ = "PROJCS[\"World_Mercator\",GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Mercator\"],PARAMETER[\"False_Easting\",0.0],PARAMETER[\"False_Northing\",0.0],PARAMETER[\"Central_Meridian\",0.0],PARAMETER[\"Standard_Parallel_1\",0.0],UNIT[\"Meter\",1.0]]";

	/**
	 * A double stereographic system whose false origin is not zero. Running the inverse at that
	 * origin must give back its central meridian and latitude of origin.
	 */
	private static final String RD_NEW_PRJ = "PROJCS[\"RD_New\",GEOGCS[\"GCS_Amersfoort\",DATUM[\"D_Amersfoort\",SPHEROID[\"Bessel_1841\",6377397.155,299.1528128]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Double_Stereographic\"],PARAMETER[\"False_Easting\",155000.0],PARAMETER[\"False_Northing\",463000.0],PARAMETER[\"Central_Meridian\",5.38763888888889],PARAMETER[\"Scale_Factor\",0.9999079],PARAMETER[\"Latitude_Of_Origin\",52.15616055555555],UNIT[\"Meter\",1.0]]";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit creates a new test instance for each test, so every test gets its own factory.
	 */
	private final SpatialReferenceAuthorityFactory factory = new SpatialReferenceAuthorityFactory();

	@Test
	public void wgs84ToTwd97Tm2AndBack() {
		SpatialTransform st = new SpatialTransform();
		st.setSourceSpatialReference(factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
		st.setTargetSpatialReference(factory.CreateProjectedCoordinateSystem(SRPCS.SRPCS_TWD97));
		PointD p = new PointD(121.5, 25.0);
		// Forward replaces p's longitude and latitude with easting and northing in metres, checked
		// to 5 mm.
		st.Forward(p);
		assertEquals(300470.4123, p.X, 0.005);
		assertEquals(2765870.6337, p.Y, 0.005);
		// The inverse starts from the projected values just computed, and 1e-7 degrees is about a
		// centimetre on the ground.
		st.Inverse(p);
		assertEquals(121.5, p.X, 1e-7);
		assertEquals(25.0, p.Y, 1e-7);
	}

	@Test
	public void wgs84ToWebMercatorAndBack() throws Exception {
		SpatialTransform st = new SpatialTransform();
		// Both systems are parsed from EPSG WKT text, so the reader and the transform are tested
		// together.
		st.setSourceSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(epsgWkt(4326)));
		st.setTargetSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(epsgWkt(3857)));
		PointD p = new PointD(121.5, 25.0);
		st.Forward(p);
		assertEquals(13525318.1314, p.X, 0.001);
		assertEquals(2875744.6244, p.Y, 0.001);
		st.Inverse(p);
		assertEquals(121.5, p.X, 1e-9);
		assertEquals(25.0, p.Y, 1e-9);
	}

	@Test
	public void osgb36ToWgs84DatumShift() {
		SpatialTransform st = new SpatialTransform();
		st.setSourceSpatialReference(factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_OSGB_1936));
		st.setTargetSpatialReference(factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
		PointD p = new PointD(-1.5, 52.0);
		st.Forward(p);
		// EPSG:1314 (OSGB36 to WGS 84 (6)), seven parameters
		assertEquals(-1.501468393, p.X, 1e-7);
		assertEquals(52.000432094, p.Y, 1e-7);
		// The inverse applies the seven-parameter shift backwards and must restore the OSGB36
		// position.
		st.Inverse(p);
		assertEquals(-1.5, p.X, 1e-7);
		assertEquals(52.0, p.Y, 1e-7);
	}

	@Test
	public void prjReadAndWrittenBack() throws Exception {
		File prj = folder.newFile("twd97.prj");
		FileWriter writer = new FileWriter(prj);
		writer.write(TWD97_PRJ);
		writer.close();
		ISpatialReference sr = (ISpatialReference) CoordinateSystemWktReader.ParseFile(prj.getPath());
		// getWellKnownText prints the parsed system, which is compared with the input text.
		String wkt = sr.getWellKnownText();
		// a prime meridian at 0 is written as 0
		assertEquals(TWD97_PRJ.replace("PRIMEM[\"Greenwich\",0.0]", "PRIMEM[\"Greenwich\",0]"), wkt);
		// Parsing the printed text again must print the same text, so the output holds through a
		// second round trip.
		assertEquals(wkt, CoordinateSystemWktReader.Parse(wkt).getWellKnownText());

		// the same system with its axes given, in GEOGCS and in PROJCS
		File withAxes = folder.newFile("twd97_axes.prj");
		writer = new FileWriter(withAxes);
		// AXIS clauses are inserted after the GEOGCS degree unit and after the PROJCS metre unit.
		// Each replaced text occurs once in the constant. The printed WKT is expected to leave
		// them out and match the plain file's output.
		writer.write(TWD97_PRJ.replace("0.0174532925199433]", "0.0174532925199433],AXIS[\"Lon\",EAST],AXIS[\"Lat\",NORTH]")
				.replace("UNIT[\"Meter\",1.0]", "UNIT[\"Meter\",1.0],AXIS[\"X\",EAST],AXIS[\"Y\",NORTH]"));
		writer.close();
		assertEquals(wkt, CoordinateSystemWktReader.ParseFile(withAxes.getPath()).getWellKnownText());
	}

	@Test
	public void wgs84ToWorldMercator() {
		IProjectedCoordinateSystem mercator = (IProjectedCoordinateSystem) CoordinateSystemWktReader.Parse(WORLD_MERCATOR_PRJ);
		SpatialTransform st = new SpatialTransform();
		// The source is the projection's own geographic system, so no datum shift is involved,
		// only the Mercator projection.
		st.setSourceSpatialReference(mercator.getGeographicCoordinateSystem());
		st.setTargetSpatialReference(mercator);
		PointD p = new PointD(1.0, 0.0);
		st.Forward(p);
		// One degree of longitude on the equator is 6378137 × π / 180 ≈ 111319.4908 m, and y stays
		// 0 at latitude 0.
		assertEquals(111319.4908, p.X, 0.001);
		assertEquals(0.0, p.Y, 0.001);
	}

	@Test
	public void rdNewFalseOriginBackToAmersfoort() throws Exception {
		IProjectedCoordinateSystem rd = (IProjectedCoordinateSystem) CoordinateSystemWktReader.Parse(RD_NEW_PRJ);
		SpatialTransform st = new SpatialTransform();
		st.setSourceSpatialReference(rd.getGeographicCoordinateSystem());
		st.setTargetSpatialReference(rd);
		// The point is the projection's false origin (155000, 463000).
		PointD p = new PointD(155000.0, 463000.0);
		// on its own thread: Robolectric's @Test(timeout) only interrupts, which a busy loop ignores
		Thread inverse = new Thread(() -> st.Inverse(p));
		// join waits at most ten seconds. The thread is a daemon so that, if it is still looping,
		// it does not keep the test JVM alive.
		inverse.setDaemon(true);
		inverse.start();
		inverse.join(10000);
		assertFalse("inverse still running", inverse.isAlive());
		// The expected values are the central meridian and latitude of origin from the WKT, to
		// 1e-9 degrees.
		assertEquals(5.38763888888889, p.X, 1e-9);
		assertEquals(52.15616055555556, p.Y, 1e-9);
	}

	@Test
	public void configSystemWithoutScaleFactorProjectsAtScaleOne() throws Exception {
		Settings.Initialize();// the built-in tables; the file below replaces only the SRPCS one
		// The entry maps the TWD97 code to Transverse Mercator with only a central meridian,
		// giving no scale factor or false easting.
		File config = new File("/sdcard/MelvaNix.Engine.Mobile.SGSFCOMs.config/SGSFCOMs.xml");
		config.getParentFile().mkdirs();
		// The code is written from the enum's type field and the other references as ordinals, so
		// the file depends on the enum order.
		Files.write(config.toPath(), ("<SGSFCOMs><SRPCSInfos>\n<SRPCS Code=\"" + SRPCS.SRPCS_TWD97.type + "\" Name=\"TM121\" SRP=\""
				+ SRP.SRP_Transverse_Mercator.ordinal() + "\" SRGCS=\"" + SRGCS.SRGCS_TWD_1997.ordinal() + "\" SRLU=\""
				+ SRLU.SRLU_Meter.ordinal() + "\"><central_meridian>121</central_meridian></SRPCS>\n</SRPCSInfos></SGSFCOMs>").getBytes());
		try {
			// Reinitialising makes Settings read the file just written.
			Settings.Initialize();
			SpatialTransform st = new SpatialTransform();
			st.setSourceSpatialReference(factory.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
			st.setTargetSpatialReference(factory.CreateProjectedCoordinateSystem(SRPCS.SRPCS_TWD97));
			PointD p = new PointD(121.5, 25.0);
			st.Forward(p);
			// TWD97's value without its false easting and 0.9999 scale
			assertEquals((300470.4123 - 250000) / 0.9999, p.X, 0.01);
			assertEquals(2765870.6337 / 0.9999, p.Y, 0.01);
		} finally {
			// The file is removed before reinitialising, so tests that follow see the built-in
			// tables again.
			config.delete();
			Settings.Initialize();
		}
	}

	/** WKT of an EPSG code, found through the raw resources' index (code,offset,length lines). */
	private static String epsgWkt(int code) throws Exception {
		// The path is relative to the working directory. Each index line reads code,offset,length.
		// The matching length of bytes at that offset in epsgcode.xml is decoded as UTF-8. null is
		// returned when the code is not in the index.
		File raw = new File("src/main/res/raw");
		for (String line : Files.readAllLines(new File(raw, "epsgcodeindex.dat").toPath(), StandardCharsets.US_ASCII)) {
			String[] f = line.split(",");
			if (Integer.parseInt(f[0]) == code) {
				// readFully throws if the file ends before the indexed length is read.
				byte[] b = new byte[Integer.parseInt(f[2])];
				RandomAccessFile in = new RandomAccessFile(new File(raw, "epsgcode.xml"), "r");
				in.seek(Long.parseLong(f[1]));
				in.readFully(b);
				in.close();
				return new String(b, StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
