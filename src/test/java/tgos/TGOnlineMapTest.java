package tgos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.galvavik.asd.supersurvlite.SuperSurv.MapTest;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.MapExplorerTool;

import stubs.servers.SgsMapServer;
import tgos.model.TGBitmapDescriptor;
import tgos.model.TGBitmapDescriptorFactory;
import tgos.model.TGLatLng;
import tgos.model.TGMarker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class TGOnlineMapTest {
	static final String TWD97 = "PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\",SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]],PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"Latitude_Of_Origin\",0],PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999],PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0],UNIT[\"Meter\",1]]";

	/** A map in an activity whose manifest names this TGOS app, key and host; laid out and its surface made. */
	static TGOnlineMap map(String appId, String apiKey, int port) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle meta = new Bundle();
		meta.putString("com.tgos.sdk.AppID", appId);
		meta.putString("com.tgos.sdk.APIKey", apiKey);
		meta.putString("com.tgos.sdk.Server", "http://127.0.0.1:" + port);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
		TGOnlineMap map = new TGOnlineMap(activity);
		activity.setContentView(map);
		shadowOf(Looper.getMainLooper()).idle();
		((MapTest.DeviceSurface) Shadow.extract(map)).create();
		return map;
	}

	@Test
	public void mapStaysEmptyWhenTheLicenceServerRefusesTheAppKey() throws Exception {
		SgsMapServer server = new SgsMapServer().user("YOUR_SERVER_ACCOUNT", "YOUR_SERVER_PASSWORD")
				.service(new SgsMapServer.Service("", "TGOSMAP", "TGOS map", TWD97, 300000, 2760000, 304000, 2764000).tiles(256, 300000, 2760000, 2, 4, 8, 16));
		int port = server.start("127.0.0.1", 0);
		try {
			TGOnlineMap map = map("app-1", "key-1", port);
			// both of the code's verify requests are answered with a refusal
			for (int i = 0; i < 40 && java.util.Collections.frequency(server.getRequests(), "Verify.aspx") < 2; i++)
				Thread.sleep(50);
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, java.util.Collections.frequency(server.getRequests(), "Verify.aspx"));
			assertEquals(0, map.getMap().getLayers().size());
			assertFalse(server.getRequests().contains("GetCacheImage"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void zoomGesturesSwitchedOffLeavePanningOn() throws Exception {
		SgsMapServer server = new SgsMapServer();
		TGOnlineMap map = map("app-1", "key-1", server.start("127.0.0.1", 0));
		try {
			map.getUiSetting().setZoomGesturesEnabled(false);
			assertTrue(((MapExplorerTool) map.getCurrentTool()).enableScrollGestures());
		} finally {
			map.getUiSetting().setZoomGesturesEnabled(true);
			server.stop();
		}
	}

	/** One finger goes down at (x0, y0), moves to (x1, y1) and lifts there. */
	static void touch(TGOnlineMap map, float x0, float y0, float x1, float y1) {
		map.onTouch(map, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		map.onTouch(map, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
		map.onTouch(map, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void aTapClicksTheMapOnceAndAPanNotAtAll() throws Exception {
		SgsMapServer server = new SgsMapServer();
		TGOnlineMap map = map("app-1", "key-1", server.start("127.0.0.1", 0));
		try {
			List<TGLatLng> clicks = new ArrayList<TGLatLng>();
			map.setOnMapClickListener(point -> clicks.add(point));
			touch(map, 100, 100, 100, 100);
			assertEquals(1, clicks.size());
			touch(map, 100, 100, 300, 100);
			assertEquals(1, clicks.size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void titleOnlyInfoWindowAnswersATapOnIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TGMapsInitializer.initialize(activity);
		SGSMapView view = new SGSMapView(activity);
		SGSMapLayer layer = new SGSMapLayer();
		layer.setSpatialReference((ISpatialReference) CoordinateSystemWktReader.Parse(TWD97));
		view.getMap().getLayers().add(layer);
		TGMarker marker = new TGMarker();
		marker.setPosition(new TGLatLng(25.04, 121.5));
		marker.setTitle("Well 7");
		TGBitmapDescriptor icon = TGBitmapDescriptorFactory.defaultMarker();
		marker.setIcon(icon);
		marker.shownInfoWindow();
		marker.DrawMarker(view, new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

		melvanix.runtime.sdk.definition.Point at = view.getIDisplay().getDisplayTransformation()
				.FromMapPoint(TGTransformation.WGS84toSpatialReference(layer.getSpatialReference(), new TGLatLng(25.04, 121.5)));
		float iconTop = at.getY() - icon.getBitmap().getHeight() * activity.getResources().getDisplayMetrics().density;
		// the window's lower edge sits 8 px above the icon
		assertTrue(marker.isInfoWindowContains(at.getX(), iconTop - 10));
	}
}
