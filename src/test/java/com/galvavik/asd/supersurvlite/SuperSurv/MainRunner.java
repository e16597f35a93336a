package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.provider.Settings;

/** Launches Main as Android does (the launcher intent, the app's Config) and lets it pass its splash. */
public final class MainRunner {
	/** The data root that res/raw/config names. */
	public static final File DATA_ROOT = new File("/sdcard/SuperSurv");

	private MainRunner() {
	}

	/** Removes what an earlier run left in the data root, as on a device the app first starts on. */
	public static void clearDataRoot() {
		delete(DATA_ROOT);
	}

	public static ActivityController<Main> launch() {
		// a device has an id; Robolectric's has none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "9774d56d682e549c");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.galvavik.asd.supersurvlite.SuperSurv", Main.class.getName());
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launcher).setup();
		idle(10000);
		return controller;
	}

	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 100)
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
