/*
 * Keeps a home-screen widget updated: each update reads the saved "namekey" and "appkey" from the
 * "LocalFile" preferences. With both present it POSTs a GetSummary request through Volley and
 * hands the result to MyWidgetIntentReceiver, calling parseJsonFeed on success or
 * internetConnectionError on failure. If either key is missing it calls validateLogin instead.
 * Whatever the outcome, each update attaches a "changeProgressBar" broadcast to the button and
 * pushes the layout to every widget instance; the getters and setters only store and return fields
 * on this provider object.
 */
package com.app.cellc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWidget extends AppWidgetProvider {

	/**
	 * Filled by onUpdate; if "namekey" is absent from preferences these keep their earlier values,
	 * which are null on a new instance.
	 */
	String nameKeyStr=null;
	String appKeyStr=null;
	Context context=null; 
	Context localContext = null;
	Intent intent =null;


	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}


	public Context getLocalContext() {
		return localContext;
	}

	public void setLocalContext(Context localContext) {
		this.localContext = localContext;
	}

	public String getAppKeyStr() {
		return appKeyStr;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setAppKeyStr(String appKeyStr) {
		this.appKeyStr = appKeyStr;
	}

	public String getNameKeyStr() {
		return nameKeyStr;
	}

	public void setNameKeyStr(String nameKeyStr) {
		this.nameKeyStr = nameKeyStr;
	}


	/**
	 * Overriding method onUpdate to create your widget view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		Log.v("Inside onUpdate","Inside onUpdate");
		// Final copy so the anonymous Volley listeners can capture the context.
		final Context widgetContext=context;
		RemoteViews remoteViews ;
		
		remoteViews= new RemoteViews(context.getPackageName(),
				R.layout.main);


		SharedPreferences sharedPref;
		sharedPref = context.getSharedPreferences(
				"LocalFile", Context.MODE_PRIVATE);
	
		// "appkey" is read only when "namekey" exists, so a stored appkey on its own is ignored.
		if(sharedPref!=null&&sharedPref.getString("namekey", null)!=null){
			nameKeyStr = sharedPref.getString("namekey", null);
			appKeyStr = sharedPref.getString("appkey", null);
			
			Log.v("nameKeyStr==",nameKeyStr);
			// the app key itself is a credential and is not written to the log
			Log.v("appKeyStr==",appKeyStr!=null ? "present" : "null");

			Log.v("MyWidget.java Inside onUpdate",nameKeyStr);
		}


		// The request needs both values; the following branch handles either one being null.
		if (nameKeyStr!=null&& appKeyStr!=null) {

			// The map becomes the JSON body, e.g.
			// {"activity":"GetSummary","appKey":...,"MSISDN":...}.
			Map<String, String> jsonParams = new HashMap<String, String>();
			jsonParams.put("activity",
					"GetSummary");
			jsonParams.put("appKey", appKeyStr);
			jsonParams.put("MSISDN", nameKeyStr);

			Log.v("MyWidget.java appkey", "present");


			// A new queue is made on every update, and whichever callback fires stops it after its
			// single request.
			final RequestQueue queue = Volley.newRequestQueue(context);
			String URL = WidgetConstant.balanceRestURL;

			Log.v("MyWidget.java changeProgressBar111 URL", URL);
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(
					Request.Method.POST, URL,
					new JSONObject(jsonParams),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Stopping before parsing ends this queue's worker threads, since it
							// carries no other requests.
							queue.stop();
							Log.v("MyWidget.java WidgetExample","Response => " + response.toString());
							MyWidgetIntentReceiver obj=new MyWidgetIntentReceiver();
							obj.parseJsonFeed(response,widgetContext);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							queue.stop();
							Log.v("WidgetExample", "Error => "+ error.toString());
							Log.v("error", "error");
							MyWidgetIntentReceiver obj=new MyWidgetIntentReceiver();
							obj.internetConnectionError(widgetContext);
						}
					});

			// 50 s timeout, no retries
			jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
					50000,
					0,
					DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// add() returns at once, so onUpdate attaches the click intent and pushes the layout
			// before any response or error callback runs.
			queue.add(jsObjRequest);
			
		} else if (nameKeyStr==null|| appKeyStr==null) {
			
			Log.v("MyWidget.java WidgetExample", String.valueOf(nameKeyStr));
			// A fresh receiver object is created for each call, so no instance state is shared
			// with the network callbacks.
			MyWidgetIntentReceiver obj=new MyWidgetIntentReceiver();
			obj.validateLogin(widgetContext);
		}




		//Attach an on-click listener to the widget button.You need an intent that only our AppWidgetProvider gets.

		remoteViews.setOnClickPendingIntent(R.id.imageButton1,
				buildButtonPendingIntent(context));


		// Instruct the widget manager to update the widget
		pushWidgetUpdate(context, remoteViews);
	}


	/**
	 * Listener for a widget button click.
	 */

	public static PendingIntent buildButtonPendingIntent(Context context) {
		Log.v("MyWidget.java Inside buildButtonPendingIntent","Inside buildButtonPendingIntent");
		Intent intent = new Intent();
		// An implicit intent with only an action, delivered to receivers whose filter matches
		// "changeProgressBar".
		intent.setAction("changeProgressBar");
		// With request code 0 and FLAG_UPDATE_CURRENT, every call yields the same PendingIntent,
		// updated in place rather than duplicated.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Push an update to the widget for a specific view item.

	 */
	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		Log.v("MyWidget.javaInside pushWidgetUpdate","Inside pushWidgetUpdate");
		// Targeting the provider class makes updateAppWidget replace the views of every instance,
		// not just the appWidgetIds passed to onUpdate.
		ComponentName myWidget = new ComponentName(context,
				MyWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(myWidget, remoteViews);
	}

}
