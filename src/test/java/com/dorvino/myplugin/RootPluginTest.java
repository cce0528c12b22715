package com.dorvino.myplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.app.cellc.MainActivity;
import com.app.cellc.MainActivityTest;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RootPluginTest {

	/** Keeps the first result the plug-in sends, as the page would see it. */
	static class Answer extends CallbackContext {
		PluginResult result;

		Answer() {
			super("RootPlugin1", null);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			if (result == null) {
				result = pluginResult;
			}
		}
	}

	@Test
	public void checkRootedAnswersFromTheBuildAndSu() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CordovaPlugin plugin = MainActivityTest.plugins(activity).getPlugin("RootPlugin");

		ShadowBuild.setTags("test-keys");
		Answer rooted = new Answer();
		plugin.execute("checkRooted", "[]", rooted);
		assertEquals(PluginResult.Status.OK.ordinal(), rooted.result.getStatus());

		// No test-keys and no Superuser.apk: su here either waits for input past the 3 s limit
		// or is missing, an error both ways.
		ShadowBuild.setTags("release-keys");
		Answer notRooted = new Answer();
		plugin.execute("checkRooted", "[]", notRooted);
		assertEquals(PluginResult.Status.ERROR.ordinal(), notRooted.result.getStatus());

		assertFalse(plugin.execute("isRooted", "[]", new Answer()));
	}
}
