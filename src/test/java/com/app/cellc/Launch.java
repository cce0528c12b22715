/*
 * Starts the local balance service, points the widget's endpoint at it, opens the app through its
 * launcher intent and prints the page the web view loaded. When -Dmsisdn is given, the sign-in
 * values are stored in the app's preferences before the widget is placed, so the request sent on
 * placement already uses them. The widget is then placed and pressed twice, and each result is
 * printed: the balance lines, the prompt or message, or the toast that a press raised.
 */
package com.app.cellc;

import static com.app.cellc.ShadowHomeScreen.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import carrier.BalanceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: runs the app under Robolectric as a phone would, against the balance
 * service stand-in. mvn -q test -Dtest=Launch -Dmsisdn=NUMBER -Dappkey=KEY [-Drefresh=SECONDS]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		BalanceService service = BalanceService.start();
		// This is set before any widget exists, because placing the widget sends its request at
		// once.
		WidgetConstant.balanceRestURL = service.url();
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			System.out.println("App started, page: " + shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());

			String msisdn = System.getProperty("msisdn");
			if (msisdn != null) {
				SharedPreferences.Editor editor = app.getSharedPreferences("LocalFile", Context.MODE_PRIVATE).edit();
				// Without -Dappkey this puts null, which Android treats as removing the key, so
				// the widget shows its login prompt.
				editor.putString("namekey", msisdn).putString("appkey", System.getProperty("appkey"));
				if (System.getProperty("refresh") != null) {
					editor.putString("refreshIntval", System.getProperty("refresh"));
				}
				// commit writes synchronously, so the values are stored before the widget reads
				// them below.
				editor.commit();
			}

			int widgetId = ShadowHomeScreen.place();
			show("Widget placed", widgetId);
			for (int press = 1; press <= 2; press++) {
				// A person's second press comes a moment later; within one second the code counts
				// no interval.
				Thread.sleep(1100);
				// A press either raises a toast or redraws the widget; comparing the toast count
				// before and after the press tells which one happened.
				int toasts = ShadowToast.shownToastCount();
				ShadowHomeScreen.press(widgetId);
				if (ShadowToast.shownToastCount() > toasts) {
					System.out.println("Refresh " + press + ": toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
				} else {
					show("Refresh " + press, widgetId);
				}
			}
		} finally {
			// Stopping the service in finally frees its port even when a step above throws.
			service.stop();
		}
	}

	private static void show(String when, int widgetId) {
		View widget = ShadowHomeScreen.view(widgetId);
		// The prompts contain line breaks, which are flattened here so each message prints on one
		// line.
		System.out.println(when + ": " + text(widget, R.id.MSISDN).replace('\n', ' '));
		// The login prompt hides this layout, and then only the first line is printed.
		if (widget.findViewById(R.id.layoutProgressbarData).getVisibility() == View.VISIBLE) {
			System.out.println("  Last refreshed " + text(widget, R.id.idDate) + " " + text(widget, R.id.idTime));
			System.out.println("  Minutes " + text(widget, R.id.firstSlash));
			System.out.println("  Data    " + text(widget, R.id.secondSlash) + " " + text(widget, R.id.airtimeText));
			System.out.println("  SMS     " + text(widget, R.id.thirdSlash));
		}
	}
}
