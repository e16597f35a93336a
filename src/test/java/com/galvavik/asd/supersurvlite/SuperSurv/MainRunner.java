package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.provider.Settings;

import com.galvavik.asd.Dialog.Setting.DialogSettings;

/** Launches Main as Android does (the launcher intent, the app's Config) and lets it pass its splash. */
public final class MainRunner {
	/** The data root that res/raw/config names. */
	public static final File DATA_ROOT = new File("/sdcard/SuperSurv");

	private MainRunner() {
	}

	/** Removes what an earlier run left in the data root and on the SD card, as on a device the app first starts on. */
	public static void clearDataRoot() {
		delete(DATA_ROOT);
		File[] sdcard = android.os.Environment.getExternalStorageDirectory().listFiles();
		if (sdcard != null)
			for (File file : sdcard)
				delete(file);
	}

	public static ActivityController<Main> launch() {
		// static caches hold the app object of an earlier test; a new process starts without them
		Main._Config = null;
		ReflectionHelpers.setStaticField(DialogSettings.class, "_Config", null);
		// Robolectric's network clock starts in 1970; this machine has no network time
		ShadowSystemClock.setNetworkTimeAvailable(false);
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
