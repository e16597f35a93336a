package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import android.content.Intent;
import android.graphics.Bitmap;

import melvanix.runtime.sdk.MainActivity;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IMapLayer;

/**
 * The start of the SDK sample melvanix.runtime.sdk.MainActivity: launches it as Android does,
 * prints what the screen shows (title, texts, the map's layers) and writes the map surface to
 * target/start-sdk-sample.png. Its rasters are read from /sdcard/RasterDSDK/data/meg_cr20.sid and
 * .jp2. Run with the README's start command; it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapTest.DeviceSurface.class)
public class StartSdkSample {
	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName("com.galvavik.asd.supersurvlite.SuperSurv", MainActivity.class.getName());
		MainActivity sample = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		SGMapView map = (SGMapView) sample.getMapView();
		MapTest.DeviceSurface surface = (MapTest.DeviceSurface) Shadow.extract(map);
		surface.create();
		MainRunner.idle(1000);
		map.invalidate(true);
		System.out.println("Title: " + sample.getTitle());
		StartMain.print(sample.getWindow().getDecorView());
		for (int i = 0; i < map.getMap().getLayers().size(); i++) {
			IMapLayer layer = map.getMap().getLayers().get(i);
			System.out.println("  Layer: " + layer.getName() + (layer.getVisible() ? "" : " (hidden)"));
		}
		System.out.println("  Map buttons: " + map.getQuickExplorer().size());
		File file = new File("target/start-sdk-sample.png");
		FileOutputStream out = new FileOutputStream(file);
		surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}
}
