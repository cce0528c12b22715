/*
 * Handles the widget's refresh broadcast. For the "changeProgressBar" action it throttles presses
 * by a stored interval, and then either shows a toast with the remaining wait or shows a loading
 * view and posts a GetSummary request with Volley. The account number, app key and interval come
 * from the "LocalFile" preferences, which also hold the start time of the current interval. A
 * successful response is turned into free-minute, SMS and data figures. These fill three progress
 * bars and their remaining/total labels on a RemoteViews that MyWidget.pushWidgetUpdate pushes.
 * Missing keys, response code "2" and request errors push a layout with a login or no-connection
 * message instead.
 */
package com.app.cellc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Volley listeners created in onReceive keep a reference to this instance, so the fields it
 * fills are still set when the private parseJsonFeed runs on the response.
 */
public class MyWidgetIntentReceiver extends BroadcastReceiver {
	
	/**
	 * Set by onReceive before the toast or the request. The private parseJsonFeed and the error
	 * listener read it, so they depend on that order.
	 */
	Context localContext=null;
	/**
	 * Value of the "namekey" preference. It is sent as MSISDN in the request and shown as the
	 * widget's number text.
	 */
	String nameKeyStr =null;
	/**
	 * Value of the "appkey" preference, sent as appKey. The request is made only when this and
	 * nameKeyStr are both non-null.
	 */
	String appKeyStr =null;
	/**
	 * Raw "refreshIntval" preference. It is parsed as whole seconds and compared with second
	 * differences.
	 */
	String refreshStringval=null;
	/**
	 * onReceive parses into a local of the same name, so this field changes only through
	 * setRefreshIntVal.
	 */
	int refreshIntVal=0;
	private static final String SHOW_DIALOG_ACTION =null;
	/**
	 * Elapsed seconds read back from the "difference" preference to build the toast text.
	 */
	int difference=0;
	String dialogText = null;
		
		public int getRefreshIntVal() {
			return refreshIntVal;
		}

		public void setRefreshIntVal(int refreshIntVal) {
			this.refreshIntVal = refreshIntVal;
		}

		public String getRefreshStringval() {
			return refreshStringval;
		}

		public void setRefreshStringval(String refreshStringval) {
			this.refreshStringval = refreshStringval;
		}

		public String getAppKeyStr() {
			return appKeyStr;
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

		public Context getLocalContext() {
			return localContext;
		}

		public void setLocalContext(Context localContext) {
			this.localContext = localContext;
		}

		/**
		 * Reads the preferences on every broadcast but acts only on "changeProgressBar". Example
		 * with refreshIntval "300": a first press at 10:00:00 finds secondsValue 0, stores 36000
		 * and fetches. A press at 10:02:00 gives 120, which is stored as "difference" and produces
		 * "Please refresh after 3 minute(s)". A press at 10:05:30 gives 330, which moves
		 * secondsValue to 36330 and fetches.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stays 0 when no earlier refresh is stored. That keeps the difference at 0, which
			// makes the press fetch.
			int daySecondsnew=0;
			int diffrence=0;
			//*********getting System Date And Time********//
			Calendar c = Calendar.getInstance();
			// Seconds since midnight, from 0 to 86399; across midnight the difference below turns
			// negative. Example: 10:02:05 gives 5 + 120 + 36000 = 36125.
			int daySeconds = c.get(Calendar.SECOND) + c.get(Calendar.MINUTE)*60 + c.get(Calendar.HOUR_OF_DAY)*3600;
					  // Every preference key this class reads or writes lives in this "LocalFile"
					  // store.
					  SharedPreferences sharedPref = context.getSharedPreferences(
								"LocalFile", Context.MODE_PRIVATE); 
				// Keys are reloaded only when "namekey" exists. Otherwise the fields keep their
				// current values, which start as null.
				if (sharedPref != null && sharedPref.getString("namekey", null)!=null) {
					nameKeyStr = sharedPref.getString("namekey", null);
					appKeyStr = sharedPref.getString("appkey", null);
					refreshStringval=sharedPref.getString("refreshIntval",
							null);
					Log.d("Devon MyWidgetIntentreceiver","++++++++++++++SharedPref not null ++++++++++++");
					Log.v("MyWidgetIntentreceiver nameKeyStr==", nameKeyStr);
					Log.v("MyWidgetIntentreceiver appKeyStr==", appKeyStr != null ? "<set>" : "<null>");
					Log.v("MyWidgetIntentreceiver refreshStringval", refreshStringval);
			}
				else
				{
					Log.d("sharedPref","sharedPref null");
					
				}
					// This local shadows the field. A missing or non-numeric preference gives 0,
					// and with an interval of 0 every press fetches, because any difference passes
					// the reset check below.
					int refreshIntVal;
					try
					{
					refreshIntVal =Integer.parseInt(refreshStringval);
					}
					catch(Exception e)
					{
						Log.e("Devon ERROR", e.getMessage());
						refreshIntVal = 0;
					}
					
					// Any other action, or a null intent, ends here after the preference reads.
					if (intent != null && "changeProgressBar".equals(intent.getAction())) {
					
					 // Remember the time of the first refresh, otherwise store the seconds elapsed since it
					 if(sharedPref!=null && sharedPref.getInt("secondsValue", 0)==0 )
					 {
						 // 0 also means no refresh stored, so a start recorded at exactly 00:00:00
						 // reads as none on the next press.
						 SharedPreferences.Editor editor = context.getSharedPreferences("LocalFile",  context.MODE_PRIVATE).edit();
					 editor.putInt("secondsValue",daySeconds);
					 editor.commit();
					 }
					 else if(sharedPref!=null && sharedPref.getInt("secondsValue", 0)!=0)
					 {
						int seconds =sharedPref.getInt("secondsValue", 0);
						 // Recomputed from the same Calendar instance, so it equals daySeconds.
						 daySecondsnew = c.get(Calendar.SECOND) + c.get(Calendar.MINUTE)*60 + c.get(Calendar.HOUR_OF_DAY)*3600;
						
						 // Committed so the toast branch can read it back through the difference
						 // field.
						 diffrence=daySecondsnew-seconds;
						 SharedPreferences.Editor editor = context.getSharedPreferences("LocalFile",  context.MODE_PRIVATE).edit();
						 editor.putInt("difference",diffrence);
						 editor.commit();
						 
						 
					 }
				
					 // A negative difference restarts the interval
					 if(diffrence<0)
					 {
					 // Storing the current time starts a fresh interval. Example: stored 86000 and
					 // now 100 give -85900, so secondsValue becomes 100 and this press fetches.
					 SharedPreferences.Editor editor = context.getSharedPreferences("LocalFile",  context.MODE_PRIVATE).edit();
					 editor.putInt("secondsValue",daySecondsnew);
					 editor.commit();
					 diffrence=0;
					 }
					
					 // Once the interval has passed, the current time becomes the new start and
					 // this press falls through to the fetch.
					 if(diffrence>=refreshIntVal)
					 {
						
						 SharedPreferences.Editor editor = context.getSharedPreferences("LocalFile",  context.MODE_PRIVATE).edit();
						 editor.putInt("secondsValue",daySecondsnew);
						 editor.commit();
					 }
					
					// Only a positive difference short of the interval shows a toast. A difference
					// of 0 (first press, reset, or a press in the same second) fetches, and so
					// does one that reaches the interval.
					if(diffrence!=0 && (diffrence<refreshIntVal)) 
					{
						localContext= context;
					 
						 SharedPreferences sharedPref1 = context.getSharedPreferences("LocalFile",  context.MODE_PRIVATE);
							difference=sharedPref1.getInt("difference",0);
							// Positive here, because the stored difference is above 0 and below
							// the interval.
							int value=refreshIntVal-difference;
							
							if(value<60)
					 		{
					 			dialogText="Please refresh after "+value+ " second(s)";
					 		}
							else if(value>=60)
					 		{
					 			// Integer division drops leftover seconds, so 150 gives "2
					 			// minute(s)" and 59 stays "59 second(s)".
					 			int valueMinute = value/60;
					 			dialogText="Please refresh after "+valueMinute+ " minute(s)";
					 		}
							else if(value==0)
					 		{
					 			dialogText="You can launch now";
					 		}
					 		
					 		Toast.makeText(getLocalContext(), dialogText,
								    Toast.LENGTH_LONG).show();
					 		
					 	}	
				else
				{	
					localContext= context;
					

				
				// Shows the loading view before the network call starts, and sets the button's
				// pending intent on this new view.
				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(), R.layout.main);
				
				remoteViews.setViewVisibility(R.id.layoutLoading,	View.VISIBLE);
				
			
				remoteViews.setOnClickPendingIntent(R.id.imageButton1,
						MyWidget.buildButtonPendingIntent(context));
				
				
				MyWidget.pushWidgetUpdate(context, remoteViews);
			
			// The request needs both keys. Otherwise the same view is switched to the login
			// prompt.
			if (nameKeyStr != null && appKeyStr != null) {
			 
			 // post json Data
					Map<String,String> jsonParams = new HashMap<String, String>();
					// The POST body is a flat JSON object of three strings: activity, appKey and
					// MSISDN.
					jsonParams.put("activity", "GetSummary");
					jsonParams.put("appKey", appKeyStr);
				    jsonParams.put("MSISDN", nameKeyStr);
			 		Log.v("appkey","<hidden>");
			 	  // A new queue is created per press, and each listener stops it once its single
			 	  // request completes or fails.
			 	  final RequestQueue queue = Volley.newRequestQueue(context);
			 	 
			 	 // URL to post JSON Data
			 	 String url = WidgetConstant.balanceRestURL;
			 	 Log.v("changeProgressBar111 URL", url);
			 	JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,new JSONObject(jsonParams),
			 			new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {

							// Success Volley Request
							queue.stop();
							// Volley delivers responses on the main thread. Parsing relies on the
							// fields set above, including localContext.
							parseJsonFeed(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {

							// Error Volley Request
							  queue.stop();
							  Log.v("WidgetExample",	"Error => " + error.toString());
							  // Any failure, a timeout included, replaces the loading view with
							  // the no-connection message.
							  internetConnectionError(localContext);
						}
					});
			 	// 50 second timeout, no retries
			 	jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					
			 	// Added only after the retry policy is set, so the single 50-second attempt
			 	// applies.
			 	queue.add(jsObjRequest);
			 	
			}
			else if (nameKeyStr == null || appKeyStr == null) {
				Log.d("Devon MyWidgetIntentreceiver"," nameKeyStr =null");
				// Hides the loading view that was just made visible on this same RemoteViews, then
				// shows the login text.
				remoteViews.setViewVisibility(R.id.layoutLoading,	View.GONE);
				remoteViews.setViewVisibility(R.id.layoutProgressbarData,	View.GONE);
				remoteViews.setViewVisibility(R.id.idLog,	View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.idLogRight,	View.GONE);
				remoteViews.setViewVisibility(R.id.idTime,	View.GONE);
				remoteViews.setViewVisibility(R.id.idDate,	View.GONE);
				remoteViews.setTextViewText(R.id.MSISDN,"Please login or refresh to \nview your account balances.");
				remoteViews.setViewVisibility(R.id.MSISDN, View.VISIBLE);
				remoteViews.setOnClickPendingIntent(R.id.imageButton1,
						MyWidget.buildButtonPendingIntent(context));
				MyWidget.pushWidgetUpdate(context, remoteViews);									
			} 
				}
					}
			}
			
		
		/**
		 * Renders a balance response using localContext and nameKeyStr, so onReceive must have set
		 * both first. Code "1" shows the balances and "2" the login prompt. Any other code pushes
		 * a fresh layout with only the button action set. A missing field throws JSONException,
		 * which is printed, and the no-connection message replaces the loading view.
		 */
		private void parseJsonFeed(JSONObject response) {
			RemoteViews remoteViews=null;
			try {

		
				// Parsing json object response
				// response will be a json object
				JSONObject valueGetSummaryResponse = response
						.getJSONObject("GetSummaryResponse");
				
				String responseStatus = valueGetSummaryResponse.getString("responseCode");
				      // Built fresh for each response, so only the views set below differ from the
				      // layout's defaults.
				      remoteViews = new RemoteViews(localContext.getPackageName(), R.layout.main);
					      
			if (responseStatus != null && responseStatus.equals("1"))
			{
				// responseStatus "1" means the balance data was returned
	
				// Parse json data retrieved from the api
				
				JSONObject valueBalance = valueGetSummaryResponse
						.getJSONObject("return").getJSONObject("balance");
				JSONObject valueAccounts = valueBalance
						.getJSONObject("accounts");
				double freeMinutesDoubleValUsed = Double
						.parseDouble(valueAccounts
								.getString("summaryUsedFreeMinutes"));
				double freeMinutesDoubleRemaining = Double
						.parseDouble(valueAccounts
								.getString("summaryFreeMinutes"));
			
				// The airtime bar's progress is the remaining figure rounded. Its max is computed
				// below.
				int freeMinutesIntValRemaining = (int)Math.round(freeMinutesDoubleRemaining) ;
				int freeMinUsed = (int) freeMinutesDoubleValUsed;
				int freeMinRem = (int) freeMinutesDoubleRemaining;
				int totFreeMin = freeMinUsed + freeMinRem;
				int freeMinutesIntMax;
				// The two decimal digits of each figure count as seconds and are converted to
				// minutes for the total. Example: used 10.45 and remaining 5.30 give 15 whole
				// minutes and 45 + 30 = 75 seconds. That makes a total of 16.25, a bar max of 16
				// and the label "5.3/16.25". Rounding after multiplying by 100 absorbs binary
				// remainders such as 0.4499.
				double freeSecUsd = freeMinutesDoubleValUsed % 1;
				int freeSecUsdInt = (int)Math.round(freeSecUsd*100) ;
				double freeSecRem = freeMinutesDoubleRemaining % 1;
				int freeSecRemInt = (int)Math.round(freeSecRem*100) ;
				int totFreeSec = freeSecUsdInt + freeSecRemInt;
				double freeMinutesDoubleMax = totFreeMin + totFreeSec / 60.0;
				freeMinutesIntMax = (int)Math.round(freeMinutesDoubleMax) ;
				
				// SMS counts must be plain integer strings. The total is remaining plus used.
				int smsIntUsedVal = Integer.parseInt(valueAccounts
						.getString("summaryUsedSMSMMS"));
				int smsRemainingVal = Integer.parseInt(valueAccounts
						.getString("summarySMSMMS"));
				int smsTotalVal = smsRemainingVal + smsIntUsedVal;
				String dataStrRemainingValue = valueAccounts
						.getString("summaryData");
				String dataStrUsedValue = valueAccounts
						.getString("summaryUsedData");
				String dataStrValueRemainingchanged = null;
				String dataStrValueUsedchanged = null;
				// Only the text before the first space is parsed, so each data string needs a
				// number followed by a space. A string with no space throws
				// StringIndexOutOfBoundsException rather than JSONException.
				int indexRemaining = dataStrRemainingValue.indexOf(" ");
				dataStrValueRemainingchanged = dataStrRemainingValue.substring(
						0, indexRemaining);
				int indexUsed = dataStrUsedValue.indexOf(" ");
				dataStrValueUsedchanged = dataStrUsedValue.substring(0,
						indexUsed);
				double dataDoubleRemainingVal = Double
						.parseDouble(dataStrValueRemainingchanged);
				double dataDoubleVal = Double
						.parseDouble(dataStrValueUsedchanged);
				// Bars take ints, so remaining and total are rounded. Remaining 800.6 and used
				// 699.7 give progress 801 of 1500.
				int dataIntRemainingVal = (int) Math.round(dataDoubleRemainingVal);
			
				double dataDoubleTotalVal = dataDoubleRemainingVal
						+ dataDoubleVal;
					int dataIntTotalVal = (int) Math.round(dataDoubleTotalVal);

				
				String dataStrMaxVAlue = null;
				// Amounts are taken as MB. From 1024 remaining up both are shown in GB with at most
				// two decimals, so 1536.4 MB becomes 1.5.
				if (dataIntRemainingVal >= 1024) {
					// The GB total uses the test on remaining, not on the total. Remaining 2048
					// and used 1024 print "2/3", since the pattern drops trailing zeros.
					double dataDoubleTotalValNew = dataDoubleTotalVal / 1024;
					DecimalFormat df = new DecimalFormat("###.##");
					dataStrMaxVAlue = df.format(dataDoubleTotalValNew);
					remoteViews.setTextViewText(R.id.airtimeText,"GB REMAINING");

				} else if (dataIntRemainingVal < 1024) {
					DecimalFormat df = new DecimalFormat("###.##");
					dataStrMaxVAlue = df.format(dataDoubleTotalVal);
					remoteViews.setTextViewText(R.id.airtimeText,"MB REMAINING");
				}

				String dataStrRemainingVAlueFinal = null;
				// DecimalFormat takes its decimal separator from the default locale, so the labels
				// follow the device's locale.
				DecimalFormat df = new DecimalFormat("###.##");

				// Both branches test the remaining amount, so the two figures and the GB/MB label
				// share one unit. Example: 800 remaining and 700 used read "800/1500" under
				// "MB REMAINING".
				if (dataIntRemainingVal >= 1024) {
					
					double dataDoubleRemainingValNew = dataDoubleRemainingVal / 1024;
					dataStrRemainingVAlueFinal = df.format(dataDoubleRemainingValNew);
					remoteViews.setTextViewText(R.id.airtimeText,"GB REMAINING");
				} else if (dataIntRemainingVal < 1024) {
					dataStrRemainingVAlueFinal = df.format(dataDoubleRemainingVal);
					remoteViews.setTextViewText(R.id.airtimeText,"MB REMAINING");
				}
				// The stamp is taken when the response is parsed. The date is day, abbreviated
				// month and year with a trailing comma, and the time is 24-hour HH:mm.
				Calendar c = Calendar.getInstance();
				SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
				String formattedDate = date.format(c.getTime());
				SimpleDateFormat sdfSoubhab = new SimpleDateFormat("HH:mm");
				String formattedTimeSoubhab = sdfSoubhab.format(c.getTime());

				String freeMinutesStrVal = df.format(freeMinutesDoubleRemaining);
				String freeMinutesStrMaxValue = df.format(freeMinutesDoubleMax);
				String smsStrRemainingValue = String.valueOf(smsRemainingVal);
				String smsStrMaxVal = String.valueOf(smsTotalVal);
			
					// Switches from the loading view that onReceive showed to the data layout.
					remoteViews.setViewVisibility(R.id.layoutLoading,	View.GONE);
					remoteViews.setViewVisibility(R.id.layoutProgressbarData,	View.VISIBLE);
					remoteViews.setViewVisibility(R.id.idLog,	View.VISIBLE);
					remoteViews.setViewVisibility(R.id.idLogRight,	View.VISIBLE);
					remoteViews.setViewVisibility(R.id.idTime,	View.VISIBLE);
					remoteViews.setViewVisibility(R.id.idDate,	View.VISIBLE);
					remoteViews.setViewVisibility(R.id.MSISDN, View.VISIBLE);
					remoteViews.setTextViewText(R.id.MSISDN,nameKeyStr);
					
					remoteViews.setTextViewText(R.id.idTime,
							formattedTimeSoubhab);
					remoteViews.setTextViewText(R.id.idDate, formattedDate + ",");
					// RemoteViews applies actions in the order they were added, so the last call
					// for each bar decides its max and progress.
					remoteViews.setProgressBar(R.id.dataProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.dataProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.dataProgressbar,
							dataIntTotalVal, dataIntRemainingVal, false);
					remoteViews.setProgressBar(R.id.airtimeProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.airtimeProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.airtimeProgressbar,
							freeMinutesIntMax, freeMinutesIntValRemaining, false);
					remoteViews.setProgressBar(R.id.smsProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.smsProgressbar,0, 0, false);
					remoteViews.setProgressBar(R.id.smsProgressbar,
							smsTotalVal, smsRemainingVal, false);
					// Each label reads remaining/total in the same units as its bar.
					remoteViews.setTextViewText(
							R.id.secondSlash,
							dataStrRemainingVAlueFinal + "/"
									+ dataStrMaxVAlue);
					remoteViews.setTextViewText(R.id.thirdSlash,
							smsStrRemainingValue + "/" + smsStrMaxVal);
					remoteViews.setTextViewText(R.id.firstSlash,
							freeMinutesStrVal + "/" + freeMinutesStrMaxValue);
				
				
			}
			
			// Code "2" gets the login prompt instead of figures.
			if (responseStatus != null && responseStatus.equals("2")) {
				remoteViews.setViewVisibility(R.id.layoutLoading,	View.GONE);
				remoteViews.setViewVisibility(R.id.layoutProgressbarData,	View.GONE);
				remoteViews.setViewVisibility(R.id.idLog,	View.INVISIBLE);
				remoteViews.setViewVisibility(R.id.idLogRight,	View.GONE);
				remoteViews.setViewVisibility(R.id.idTime,	View.GONE);
				remoteViews.setViewVisibility(R.id.idDate,	View.GONE);
				remoteViews.setTextViewText(R.id.MSISDN,"Please login or refresh to \nview your account balances.");
				remoteViews.setViewVisibility(R.id.MSISDN, View.VISIBLE);
				
									
			} 
			
			remoteViews.setOnClickPendingIntent(R.id.imageButton1,
					MyWidget.buildButtonPendingIntent(localContext));
			
			// Pushed through the application context, while the button's intent is built from
			// localContext itself.
			MyWidget.pushWidgetUpdate(localContext.getApplicationContext(), remoteViews);
			
						
			} catch (JSONException e) {

				 
				e.printStackTrace();
				internetConnectionError(localContext);
			}
		}
		
		
		//******************Overloading*******************
		 public void parseJsonFeed(JSONObject response, Context context) {
				// Renders like the private overload but takes the context as a parameter and
				// reloads "namekey" and "appkey" first, so it does not rely on onReceive having
				// set localContext.
				RemoteViews remoteViews=null;
				
				try
				
				{

					SharedPreferences sharedPref = context.getSharedPreferences(
							"LocalFile", Context.MODE_PRIVATE);
					// When "namekey" is absent the fields keep their values, and the number text
					// shows whatever nameKeyStr already held.
					if (sharedPref != null
							&& sharedPref.getString("namekey", null) != null) {
						nameKeyStr = sharedPref.getString("namekey", null);
						appKeyStr = sharedPref.getString("appkey", null);
						
				}
					
					// Parsing json object response
					// response will be a json object
					JSONObject valueGetSummaryResponse = response
							.getJSONObject("GetSummaryResponse");
					
					String responseStatus = valueGetSummaryResponse.getString("responseCode");
					       remoteViews = new RemoteViews(context.getPackageName(), R.layout.main);
							      
				if (responseStatus != null && responseStatus.equals("1"))
				{
					// responseStatus "1" means the balance data was returned
		
					// Parse json data retrieved from the api
					
					JSONObject valueBalance = valueGetSummaryResponse
							.getJSONObject("return").getJSONObject("balance");
					JSONObject valueAccounts = valueBalance
							.getJSONObject("accounts");
					double freeMinutesDoubleValUsed = Double
							.parseDouble(valueAccounts
									.getString("summaryUsedFreeMinutes"));
					double freeMinutesDoubleRemaining = Double
							.parseDouble(valueAccounts
									.getString("summaryFreeMinutes"));
					// Same conversion as above. Used 2.50 and remaining 1.20 give 3 minutes and 70
					// seconds, a total of 4.1667 shown as "4.17", with bar max 4 and progress 1.
					int freeMinUsed = (int) freeMinutesDoubleValUsed;
					int freeMinRem = (int) freeMinutesDoubleRemaining;
					int totFreeMin = freeMinUsed + freeMinRem;
					int freeMinutesIntMax;
					double freeSecUsd = freeMinutesDoubleValUsed % 1;
					int freeSecUsdInt = (int)Math.round(freeSecUsd*100) ;
					double freeSecRem = freeMinutesDoubleRemaining % 1;
					int freeSecRemInt = (int)Math.round(freeSecRem*100) ;
					int totFreeSec = freeSecUsdInt + freeSecRemInt;
					double freeMinutesDoubleMax = totFreeMin + totFreeSec / 60.0;
					int freeMinutesIntValRemaining = (int)Math.round(freeMinutesDoubleRemaining) ;
					freeMinutesIntMax = (int)Math.round(freeMinutesDoubleMax) ;
					int smsIntUsedVal = Integer.parseInt(valueAccounts
							.getString("summaryUsedSMSMMS"));
					int smsRemainingVal = Integer.parseInt(valueAccounts
							.getString("summarySMSMMS"));
					int smsTotalVal = smsRemainingVal + smsIntUsedVal;
					String dataStrRemainingValue = valueAccounts
							.getString("summaryData");
					String dataStrUsedValue = valueAccounts
							.getString("summaryUsedData");
					String dataStrValueRemainingchanged = null;
					String dataStrValueUsedchanged = null;
					// The data strings again need a space after the number.
					int indexRemaining = dataStrRemainingValue.indexOf(" ");
					dataStrValueRemainingchanged = dataStrRemainingValue.substring(
							0, indexRemaining);
					int indexUsed = dataStrUsedValue.indexOf(" ");
					dataStrValueUsedchanged = dataStrUsedValue.substring(0,
							indexUsed);
					double dataDoubleRemainingVal = Double
							.parseDouble(dataStrValueRemainingchanged);
					double dataDoubleVal = Double
							.parseDouble(dataStrValueUsedchanged);
					int dataIntRemainingVal = (int) Math.round(dataDoubleRemainingVal);

					double dataDoubleTotalVal = dataDoubleRemainingVal
							+ dataDoubleVal;
					int dataIntTotalVal = (int) Math.round(dataDoubleTotalVal);
					
					 // Superseded by the later setProgressBar calls for the same bar, which
					 // RemoteViews applies after this one.
					 remoteViews.setProgressBar(R.id.dataProgressbar,
								dataIntTotalVal, dataIntRemainingVal, false);
					
								
					String dataStrMaxVAlue = null;
					// The MB/GB choice is keyed on the rounded remaining figure. 1023.6 rounds to
					// 1024, so both labels switch to GB and the remaining part prints as "1".
					if (dataIntRemainingVal >= 1024) {
						double dataDoubleTotalValNew = dataDoubleTotalVal / 1024;
						DecimalFormat df = new DecimalFormat("###.##");
						dataStrMaxVAlue = df.format(dataDoubleTotalValNew);
						remoteViews.setTextViewText(R.id.airtimeText,"GB REMAINING");

					} else if (dataIntRemainingVal < 1024) {
						DecimalFormat df = new DecimalFormat("###.##");
						dataStrMaxVAlue = df.format(dataDoubleTotalVal);
						remoteViews.setTextViewText(R.id.airtimeText,"MB REMAINING");
					}

					String dataStrRemainingVAlueFinal = null;
					DecimalFormat df = new DecimalFormat("###.##");

					if (dataIntRemainingVal >= 1024) {
						
						double dataDoubleRemainingValNew = dataDoubleRemainingVal / 1024;
						dataStrRemainingVAlueFinal = df.format(dataDoubleRemainingValNew);
						remoteViews.setTextViewText(R.id.airtimeText,"GB REMAINING");
					} else if (dataIntRemainingVal < 1024) {
						dataStrRemainingVAlueFinal = df.format(dataDoubleRemainingVal);
						remoteViews.setTextViewText(R.id.airtimeText,"MB REMAINING");
					}
					// Uses the device's default time zone and locale.
					Calendar c = Calendar.getInstance();
					SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy");
					String formattedDate = date.format(c.getTime());
					SimpleDateFormat sdfSoubhab = new SimpleDateFormat("HH:mm");
					String formattedTimeSoubhab = sdfSoubhab.format(c.getTime());

					String freeMinutesStrVal = df.format(freeMinutesDoubleRemaining);
					String freeMinutesStrMaxValue = df.format(freeMinutesDoubleMax);
					String smsStrRemainingValue = String.valueOf(smsRemainingVal);
					String smsStrMaxVal = String.valueOf(smsTotalVal);

						remoteViews.setViewVisibility(R.id.layoutLoading,	View.GONE);
						remoteViews.setViewVisibility(R.id.layoutProgressbarData,	View.VISIBLE);
						remoteViews.setViewVisibility(R.id.idLog,	View.VISIBLE);
						remoteViews.setViewVisibility(R.id.idLogRight,	View.VISIBLE);
						remoteViews.setViewVisibility(R.id.idTime,	View.VISIBLE);
						remoteViews.setViewVisibility(R.id.idDate,	View.VISIBLE);
						remoteViews.setViewVisibility(R.id.MSISDN, View.VISIBLE);
						remoteViews.setTextViewText(R.id.MSISDN,nameKeyStr);
						
					
						remoteViews.setTextViewText(R.id.idTime,
								formattedTimeSoubhab);
						remoteViews.setTextViewText(R.id.idDate, formattedDate + ",");
						remoteViews.setProgressBar(R.id.dataProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.dataProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.dataProgressbar,
								dataIntTotalVal, dataIntRemainingVal, false);
						remoteViews.setProgressBar(R.id.airtimeProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.airtimeProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.airtimeProgressbar,
								freeMinutesIntMax, freeMinutesIntValRemaining, false);
						remoteViews.setProgressBar(R.id.smsProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.smsProgressbar,0, 0, false);
						remoteViews.setProgressBar(R.id.smsProgressbar,
								smsTotalVal, smsRemainingVal, false);
						remoteViews.setTextViewText(
								R.id.secondSlash,
								dataStrRemainingVAlueFinal + "/"
										+ dataStrMaxVAlue);
						remoteViews.setTextViewText(R.id.thirdSlash,
								smsStrRemainingValue + "/" + smsStrMaxVal);
						remoteViews.setTextViewText(R.id.firstSlash,
								freeMinutesStrVal + "/" + freeMinutesStrMaxValue);
					
					
					
					}
					
		
				// Code "2" replaces the figures with the login prompt.
				if (responseStatus != null && responseStatus.equals("2"))
				{
					Log.d(" MyWidgetIntentreceiver"," ++++++ 1responseStatus != null && responseStatus.equals21 +++++++++");
					
					remoteViews.setViewVisibility(R.id.layoutLoading,	View.GONE);
					remoteViews.setViewVisibility(R.id.layoutProgressbarData,	View.GONE);
					remoteViews.setViewVisibility(R.id.idLog,	View.INVISIBLE);
					remoteViews.setViewVisibility(R.id.idLogRight,	View.GONE);
					remoteViews.setViewVisibility(R.id.idTime,	View.GONE);
					remoteViews.setViewVisibility(R.id.idDate,	View.GONE);
					remoteViews.setTextViewText(R.id.MSISDN,"Please login or refresh to \nview your account balances.");
					remoteViews.setViewVisibility(R.id.MSISDN, View.VISIBLE);
					
					
				
				}
				
				remoteViews.setOnClickPendingIntent(R.id.imageButton1,
						MyWidget.buildButtonPendingIntent(context));
				
				// Pushed with the passed context directly, not its application context.
				MyWidget.pushWidgetUpdate(context, remoteViews);
			
							
				} catch (JSONException e) {

					 
					e.printStackTrace();
					// Only JSONException is caught. The number parsers and substring above throw
					// other exception types, and those leave this method.
					internetConnectionError(context);
				}
			}
		
	
		    /**
		     * Builds a fresh layout that hides the loading view, data bars, time and date, and
		     * shows the no-connection text. The MSISDN view's visibility is left as the layout
		     * defines it. From the Volley error listener the context passed in is localContext.
		     */
		    public void internetConnectionError(Context context) {
			Log.v("inside internetConnectionError","Inside Error");
		

			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(),R.layout.main);
			remoteViews.setViewVisibility(R.id.layoutLoading,View.GONE);
			remoteViews.setViewVisibility(R.id.layoutProgressbarData, View.GONE);
			remoteViews.setViewVisibility(R.id.idLog, View.INVISIBLE);
			remoteViews.setViewVisibility(R.id.idLogRight, View.GONE);
			remoteViews.setViewVisibility(R.id.idTime, View.GONE);
			remoteViews.setViewVisibility(R.id.idDate, View.GONE);
			remoteViews.setTextViewText(R.id.MSISDN,
					"There is no internet connection at \n"
							+ "the moment. Please try again later.");
			remoteViews.setOnClickPendingIntent(R.id.imageButton1,
					MyWidget.buildButtonPendingIntent(context));
			MyWidget.pushWidgetUpdate(context, remoteViews);

		}
	    /**
	     * Builds the same layout as internetConnectionError but with the login prompt. It matches
	     * what onReceive shows when a key is missing, except that the MSISDN view's visibility is
	     * not set here.
	     */
	    public void validateLogin(Context context) {
			Log.v("inside validateLogin","Inside Error");
		

			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.main);
			remoteViews.setViewVisibility(R.id.layoutLoading,View.GONE);
			remoteViews.setViewVisibility(R.id.layoutProgressbarData, View.GONE);
			remoteViews.setViewVisibility(R.id.idLog, View.INVISIBLE);
			remoteViews.setViewVisibility(R.id.idLogRight, View.GONE);
			remoteViews.setViewVisibility(R.id.idTime, View.GONE);
			remoteViews.setViewVisibility(R.id.idDate, View.GONE);
			remoteViews.setTextViewText(R.id.MSISDN,
					"Please login or refresh to \nview your account balances.");
				
			remoteViews.setOnClickPendingIntent(R.id.imageButton1,
					MyWidget.buildButtonPendingIntent(context));
			MyWidget.pushWidgetUpdate(context, remoteViews);
			
		}
	    
	 
}
