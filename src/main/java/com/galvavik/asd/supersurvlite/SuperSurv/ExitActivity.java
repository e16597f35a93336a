/*
 * Ends the app's process, first starting Main with FLAG_ACTIVITY_CLEAR_TOP when the launching
 * intent's extras hold "Restart" set to true.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExitActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to no restart when the "Restart" key is absent.
		boolean isRestartApp = false;
		Bundle bd = this.getIntent().getExtras();
		if (bd.containsKey("Restart")) {
			isRestartApp = bd.getBoolean("Restart");
		}

		if (isRestartApp) {
			Intent i = new Intent(this, Main.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
		// Kill Process
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
