/*
 * Checks MainActivity under Robolectric in three ways. The launcher must open it in portrait on
 * the bundled start page. Only a real return from the background may write the "foreground"
 * preference. Pausing must dismiss a dialog opened through the plug-in bridge. The plugins helper
 * reaches the Cordova plug-in manager behind the web view and is shared with the RootPlugin test.
 */
package com.app.cellc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The plug-in manager of the activity's Cordova web view (CordovaActivity gives it id 100). */
	public static PluginManager plugins(MainActivity activity) {
		// The view at that id is the engine's view, whose Cordova web view owns the plug-in
		// manager; the cast throws if the engine uses another view type.
		return ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView().getPluginManager();
	}

	@Test
	public void launcherStartsPortraitOnTheStartPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		WebView webView = activity.findViewById(100);
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
		// Opening the asset throws if index.html is not packaged, so a URL that points nowhere
		// fails the test.
		activity.getAssets().open("www/index.html").close();
	}

	@Test
	public void returnFromBackgroundWritesForegroundOnce() {
		// The flag is static and outlives each activity, so it is cleared first.
		AppStatusApplication.wasInBackground = false;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences prefs = controller.get().getSharedPreferences("LocalFile", Context.MODE_PRIVATE);

		// A stop and restart with no UI_HIDDEN trim is a return without the screen having been
		// hidden, so nothing is written.
		controller.pause().stop().restart();
		assertNull(prefs.getString("foreground", null));

		// This is the call the system makes when the app's UI is hidden, and it sets the flag
		// through AppStatusApplication.
		RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
		controller.stop().restart();
		assertEquals("SUCCESS", prefs.getString("foreground", null));

		prefs.edit().remove("foreground").commit();
		// The previous restart cleared the flag, so this third cycle writes nothing again.
		controller.stop().restart();
		assertNull(prefs.getString("foreground", null));
	}

	@Test
	public void pauseDismissesPluginDialog() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the dialogs plug-in's activityStart with a title and a message, as the page would;
		// idling the main looper then runs the UI work it posted.
		plugins(controller.get()).exec("Notification", "activityStart", "Notification1", "[\"Wait\",\"Loading\"]");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// MainActivity closes the plug-in's dialogs when it is paused.
		controller.pause();
		assertFalse(dialog.isShowing());
	}
}
