package com.app.cellc;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the home screen's part for the tests and the start: Robolectric's AppWidgetManager ignores
 * updates by provider, the call the widget makes, so they are passed on to each placed widget.
 */
@Implements(AppWidgetManager.class)
public class ShadowHomeScreen extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	static ShadowHomeScreen get() {
		return Shadow.extract(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	/** What the placed widget shows now. */
	static View view(int widgetId) {
		return get().getViewFor(widgetId);
	}

	/** Places the widget, as a person does on the home screen, and waits for what it shows. */
	static int place() throws InterruptedException {
		int widgetId = get().createWidget(MyWidget.class, R.layout.main);
		awaitReply(widgetId);
		return widgetId;
	}

	/** Presses the widget's refresh button and waits for what it shows. */
	static void press(int widgetId) throws InterruptedException {
		view(widgetId).findViewById(R.id.imageButton1).performClick();
		awaitReply(widgetId);
	}

	/**
	 * Runs the main looper, where Volley answers, until the widget shows a number or a message
	 * instead of its loading view; ten seconds at most.
	 */
	static void awaitReply(int widgetId) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			View widget = view(widgetId);
			boolean shown = widget.findViewById(R.id.layoutLoading).getVisibility() == View.GONE
					&& text(widget, R.id.MSISDN).length() > 0;
			if (shown || System.currentTimeMillis() > end) {
				return;
			}
			Thread.sleep(20);
		}
	}

	static String text(View widget, int viewId) {
		return ((TextView) widget.findViewById(viewId)).getText().toString();
	}
}
