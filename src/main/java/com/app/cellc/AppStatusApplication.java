package com.app.cellc;

import android.app.Application;
import android.content.ComponentCallbacks2;

/**
 * The app's Application. It notes when the app's screen is hidden, so that MainActivity.onStart
 * can tell a return from the background.
 */
public class AppStatusApplication extends Application {

	/** Set when the app's screen is hidden; MainActivity.onStart reads and clears it. */
	public static boolean wasInBackground = false;

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			wasInBackground = true;
		}
	}
}
