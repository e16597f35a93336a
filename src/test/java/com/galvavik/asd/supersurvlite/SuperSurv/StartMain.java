package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: launches Main as Android does (launcher intent, the app's Config), lets the splash
 * pass, prints what the screen shows and writes target/start-main.png (and start-top.png for a
 * screen Main started on top of it). Run with the README's
 * start command; it is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {
	@Test
	public void start() throws Exception {
		Activity main = MainRunner.launch().get();
		System.out.println("Title: " + main.getTitle());
		print(main.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView());
		}
		screenshot(main.getWindow().getDecorView(), new File("target/start-main.png"));
		// a screen Main started (what's new, quick start) stands on top of it, as on a device
		Intent started = org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity();
		if (started != null && started.getComponent() != null) {
			Activity top = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			System.out.println("On top: " + started.getComponent().getShortClassName() + ", title: " + top.getTitle());
			print(top.getWindow().getDecorView());
			screenshot(top.getWindow().getDecorView(), new File("target/start-top.png"));
		}
		if (dialog != null && dialog.isShowing())
			screenshot(dialog.getWindow().getDecorView(), new File("target/start-main-dialog.png"));
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}

	static void screenshot(View view, File file) throws Exception {
		if (view.getWidth() == 0)
			view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getPath());
	}
}
