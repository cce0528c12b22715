package com.dorvino.myplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.app.cellc.MainActivity;
import com.app.cellc.MainActivityTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

		// No test-keys and no Superuser.apk: su comes from the folder that pom.xml puts first on
		// the tests' PATH. One that starts a shell counts as root...
		ShadowBuild.setTags("release-keys");
		Path su = Files.createDirectories(Paths.get(System.getenv("PATH").split(":")[0])).resolve("su");
		Files.write(su, "#!/bin/sh\nexec /bin/sh\n".getBytes());
		su.toFile().setExecutable(true);
		Answer shell = new Answer();
		plugin.execute("checkRooted", "[]", shell);
		assertEquals(PluginResult.Status.OK.ordinal(), shell.result.getStatus());

		// ...and one that doesn't end within 3 s gives an error.
		Files.write(su, "#!/bin/sh\nexec sleep 10\n".getBytes());
		Answer notRooted = new Answer();
		plugin.execute("checkRooted", "[]", notRooted);
		assertEquals(PluginResult.Status.ERROR.ordinal(), notRooted.result.getStatus());

		assertFalse(plugin.execute("isRooted", "[]", new Answer()));
	}
}
