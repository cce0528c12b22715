package com.dorvino.myplugin;

import android.os.Build;
import android.util.Log;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RootPlugin extends CordovaPlugin
{
	public final String ACTION_CHECK_DEVICE_ROOTED = "checkRooted";

	/**
	 * Returning false for an unknown action makes Cordova report it as invalid; the check path
	 * reports its result through the callback.
	 */
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException
	{
		boolean foundRoot = false;

		Log.v(this.getClass().getName(), action);

		if (action.equals(ACTION_CHECK_DEVICE_ROOTED))
		{
			String buildTags = android.os.Build.TAGS;

			if (buildTags != null && buildTags.contains("test-keys"))
			{
				Log.v(this.getClass().getName(), "contains test-keys");
				callbackContext.success();
				foundRoot = true;
			}
			else
			{
				try 
				{
					File file = new File("/system/app/Superuser.apk");

					if (file.exists())
					{
						Log.v(this.getClass().getName(), "Superuser exists");
						callbackContext.success();
						foundRoot = true;
					}
				}
				catch (Exception e)
				{
					// Ignored; fall through to the su check
				}

				if (!foundRoot)
				{
					// Succeeds if su launches and exits within the timeout, whatever its exit
					// code; a missing su makes exec throw, which is reported as an error. Either
					// way the action was known and has answered.
					canExecuteCommand("su", callbackContext);
					return true;
				}
			}
		}

		return foundRoot;
	}

	private static boolean canExecuteCommand(String command, CallbackContext callbackContext)
	{
		Process process = null;
		boolean executedSuccesfully;
		try {
			process = Runtime.getRuntime().exec(command);
			// su given no command starts a shell that reads its input; closing it lets that end.
			process.getOutputStream().close();
			Worker worker = new Worker(process);
			worker.start();
			try {
				// Wait at most 3 seconds for the command to finish
				worker.join(3000);
				// A non-null exit means waitFor returned inside the join window.
				if (worker.exit != null) {
					executedSuccesfully = true;
					callbackContext.success();
				} else {
					executedSuccesfully = false;
					callbackContext.error("Process Timed Out");
				}
			} catch (InterruptedException ex) {
				// Stops the worker's wait and re-asserts this thread's interrupt flag for callers.
				worker.interrupt();
				Thread.currentThread().interrupt();
				executedSuccesfully = false;
				callbackContext.error(ex.getMessage());
			} finally {
				// Killing the child on timeout lets the worker's waitFor return so the thread can
				// end.
				process.destroy();
			}
		} catch (Exception e) {
			Log.v("Main Catch ", e.getMessage());
			executedSuccesfully = false;
			callbackContext.error(e.getMessage());
		} finally {
			if (process != null) {
				Log.v("canExecuteCommand ", "Destroying process");
				process.destroy();
			}
		}

		return executedSuccesfully;
	}

	private static class Worker extends Thread
	{
		private final Process process;
		private Integer exit;
		private Worker(Process process) {
			this.process = process;
		}
		public void run() {
			try {
				exit = process.waitFor();
			} catch (InterruptedException ignore) {
				return;
			}
		}
	}



}
