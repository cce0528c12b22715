/*
 * Stand-in for the dialogs plug-in (cordova-plugin-dialogs). MainActivity dismisses the dialogs
 * this class keeps in static fields; the served plug-in keeps them per instance, so it can't serve.
 * It shows the alert, spinner and progress dialogs that the page asks for, and nothing more.
 */
package org.apache.cordova.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Notification extends CordovaPlugin {

	public static boolean isDialogrunning = false;
	public static ProgressDialog progressDialog = null;
	public static ProgressDialog spinnerDialog = null;
	public static AlertDialog dialog = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		final Activity activity = cordova.getActivity();
		if (action.equals("alert")) {
			final String message = args.getString(0);
			final String title = args.getString(1);
			final String buttonLabel = args.getString(2);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
							.setPositiveButton(buttonLabel, null).show();
				}
			});
		} else if (action.equals("activityStart")) {
			final String title = args.getString(0);
			final String message = args.getString(1);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					spinnerDialog = ProgressDialog.show(activity, title, message, true, true);
				}
			});
		} else if (action.equals("progressStart")) {
			final String title = args.getString(0);
			final String message = args.getString(1);
			activity.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setTitle(title);
					progressDialog.setMessage(message);
					progressDialog.show();
				}
			});
		} else {
			return false;
		}
		isDialogrunning = true;
		callbackContext.success();
		return true;
	}
}
