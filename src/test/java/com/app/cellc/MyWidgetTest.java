/*
 * Drives the home-screen widget against the local balance service through ShadowHomeScreen, by
 * placing it, pressing refresh, and reading the texts and progress bars it shows. Each test signs
 * in by writing the preferences the app's pages write, so the widget's request carries that number
 * and key. The tests cover the figures and their units, the login prompt for a missing or refused
 * key, the no-connection message when the service is gone, and the wait enforced between
 * refreshes. That wait depends on the wall clock, which clockAt moves by changing the default time
 * zone.
 */
package com.app.cellc;

import static com.app.cellc.ShadowHomeScreen.text;
import static com.app.cellc.ShadowHomeScreen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import carrier.BalanceService;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyWidgetTest {

	private static final String LOGIN = "Please login or refresh to \nview your account balances.";

	/**
	 * This is read when JUnit builds the instance for each test, before any clockAt call, so it
	 * holds the zone to restore.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private BalanceService service;

	@Before
	public void startService() throws Exception {
		service = BalanceService.start();
		// Each test gets a fresh service on a new port, and the widget reads its endpoint from
		// this field.
		WidgetConstant.balanceRestURL = service.url();
	}

	@After
	public void stopService() {
		service.stop();
		TimeZone.setDefault(zone);
	}

	/** Stores what the app's sign-in pages store. */
	private SharedPreferences.Editor signIn(String number, String key) {
		// The editor is returned uncommitted so a test can add more values; a null key stores
		// nothing, because putString with null removes the key.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LocalFile", Context.MODE_PRIVATE).edit()
				.putString("namekey", number).putString("appkey", key);
	}

	/** Sets the default time zone so that the clock reads this many seconds after midnight now. */
	private static void clockAt(int daySeconds) {
		// Milliseconds since midnight UTC, from 0 to 86,399,999.
		long now = System.currentTimeMillis() % 86400000L;
		// Adding a day keeps the dividend positive, because Java's % keeps the sign of the
		// dividend; daySeconds must lie between 0 and 86400.
		long offset = (daySeconds * 1000L - now + 86400000L) % 86400000L;
		// The offset is folded into the range -12 h to +12 h. For example, at 20:00 UTC with
		// daySeconds 36000 the offset is 36,000,000 - 72,000,000 + 86,400,000 = 50,400,000, which
		// is above 43,200,000, so the zone is -10 h and local time reads 10:00. The clock keeps
		// running after the call.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "clock"));
	}

	@Test
	public void placedWidgetShowsTheAccount() throws Exception {
		signIn("0840000001", "key-0001").commit();
		View widget = view(ShadowHomeScreen.place());

		assertEquals("0840000001", text(widget, R.id.MSISDN));
		assertEquals("7.45/20.25", text(widget, R.id.firstSlash));
		assertEquals("512.5/812.5", text(widget, R.id.secondSlash));
		assertEquals("MB REMAINING", text(widget, R.id.airtimeText));
		assertEquals("60/100", text(widget, R.id.thirdSlash));
		assertTrue(text(widget, R.id.idTime).matches("\\d\\d:\\d\\d"));
		ProgressBar sms = widget.findViewById(R.id.smsProgressbar);
		assertEquals(100, sms.getMax());
		assertEquals(60, sms.getProgress());
		assertEquals(View.VISIBLE, widget.findViewById(R.id.layoutProgressbarData).getVisibility());
	}

	@Test
	public void dataReadsInTheUnitOfWhatRemains() throws Exception {
		signIn("0840000002", "key-0002").commit();
		int widgetId = ShadowHomeScreen.place();
		// Here the remaining amount is in GB, and the total is shown in that same unit.
		assertEquals("1.5/2", text(view(widgetId), R.id.secondSlash));
		assertEquals("GB REMAINING", text(view(widgetId), R.id.airtimeText));

		// 800 MB left of 1500: both in MB, on an update and on a refresh.
		signIn("0840000003", "key-0003").commit();
		assertEquals("800/1500", text(view(ShadowHomeScreen.place()), R.id.secondSlash));
		// The press refreshes the first widget, which was placed with the GB account, now that the
		// MB account is signed in.
		ShadowHomeScreen.press(widgetId);
		assertEquals("800/1500", text(view(widgetId), R.id.secondSlash));
		assertEquals("MB REMAINING", text(view(widgetId), R.id.airtimeText));
	}

	@Test
	public void missingOrRefusedKeyShowsLoginPrompt() throws Exception {
		signIn("0840000001", null).commit();
		View missing = view(ShadowHomeScreen.place());
		assertEquals(LOGIN, text(missing, R.id.MSISDN));
		assertEquals(View.GONE, missing.findViewById(R.id.layoutProgressbarData).getVisibility());

		// A key that does not match the number's account is refused by the service and shows the
		// same prompt as a missing key.
		signIn("0840000001", "key-0002").commit();
		View refused = view(ShadowHomeScreen.place());
		assertEquals(LOGIN, text(refused, R.id.MSISDN));
		assertEquals(View.GONE, refused.findViewById(R.id.layoutProgressbarData).getVisibility());
	}

	@Test
	public void failedRequestShowsNoConnection() throws Exception {
		signIn("0840000001", "key-0001").commit();
		// The service is stopped before placing, so the request to its port fails.
		service.stop();
		View widget = view(ShadowHomeScreen.place());

		assertEquals("There is no internet connection at \nthe moment. Please try again later.",
				text(widget, R.id.MSISDN));
	}

	@Test
	public void refreshFetchesThenAsksToWait() throws Exception {
		// The local clock is set to 10:00:00, so both presses fall soon after 10:00.
		clockAt(36000);
		int widgetId = ShadowHomeScreen.place();
		assertEquals(LOGIN, text(view(widgetId), R.id.MSISDN));

		// The widget was placed before sign-in, so it first showed the prompt; the refresh
		// interval stored here is 300 s.
		signIn("0840000001", "key-0001").putString("refreshIntval", "300").commit();
		ShadowHomeScreen.press(widgetId);
		assertEquals("0840000001", text(view(widgetId), R.id.MSISDN));
		assertEquals("60/100", text(view(widgetId), R.id.thirdSlash));

		// Within the same second the code counts no interval yet.
		Thread.sleep(1100);
		ShadowHomeScreen.press(widgetId);
		// About 299 s of the 300 remain, shown in whole minutes: 299 / 60 gives 4.
		assertEquals("Please refresh after 4 minute(s)", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void intervalSpanningNoonStillHolds() throws Exception {
		int widgetId = ShadowHomeScreen.place();
		// First press at 11:58:00, the next at 12:00:30.
		signIn("0840000001", "key-0001").putString("refreshIntval", "300").putInt("secondsValue", 43080).commit();
		clockAt(43230);
		ShadowHomeScreen.press(widgetId);

		// From 43080 to 43230 is 150 s, which leaves 150 of the 300 s, and 150 / 60 gives 2
		// minutes.
		assertEquals("Please refresh after 2 minute(s)", ShadowToast.getTextOfLatestToast());
	}
}
