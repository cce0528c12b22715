/*
 * Hosts the Cordova web app: it loads the inherited launchUrl in portrait orientation and records
 * a return from the background in the "LocalFile" preferences. It also dismisses any dialogs held
 * in Notification's static fields whenever the activity pauses, stops or is destroyed.
 */
package com.app.cellc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.dialogs.Notification;

public class MainActivity extends CordovaActivity
{
	
	
    @Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, TAG+ " onStart");
		// The flag is static and shared with AppStatusApplication; clearing it first means only
		// the first onStart after a background period writes the marker.
		if (AppStatusApplication.wasInBackground) {
			AppStatusApplication.wasInBackground = false;
			SharedPreferences sharedPref = getSharedPreferences("LocalFile", Context.MODE_PRIVATE);
			// commit() writes synchronously into the same "LocalFile" store that MyWidget reads
			// its keys from.
			sharedPref.edit().putString("foreground", "SUCCESS").commit();
					
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Each dialog is null-checked separately because any subset of the three may exist, so
		 // none stays attached to this activity's window once it leaves the foreground.
		 if(Notification.isDialogrunning){
		    	if(Notification.progressDialog!=null){
		    		Notification.progressDialog.dismiss();
		    	}
		    	if(Notification.spinnerDialog!=null){
		    		Notification.spinnerDialog.dismiss();
		    	}
		    	if(Notification.dialog!=null){
		    		Notification.dialog.dismiss();
		    	}
		    }
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
    protected void onStop() {
            Log.v(getClass().getName(), "onStop() called...........");
            super.onStop();
            
           
            

            // Repeats the onPause dismissal, here after super.onStop() has run.
            if(Notification.isDialogrunning){
            	if(Notification.progressDialog!=null){
            		Notification.progressDialog.dismiss();
            	}
            	if(Notification.spinnerDialog!=null){
            		Notification.spinnerDialog.dismiss();
            	}
            	if(Notification.dialog!=null){
            		Notification.dialog.dismiss();
            	}
            }
    }

    @Override
    public void onDestroy() {
        Log.v(getClass().getName(), "onDestroy() called...........");
        super.onDestroy();
    

        // Same dismissal again, run after super.onDestroy().
        if(Notification.isDialogrunning){
        	if(Notification.progressDialog!=null){
        		Notification.progressDialog.dismiss();
        	}
        	if(Notification.spinnerDialog!=null){
        		Notification.spinnerDialog.dismiss();
        	}
        	if(Notification.dialog!=null){
        		Notification.dialog.dismiss();
        	}
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);		
		// Orientation is locked before loadUrl so the page first renders in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadUrl(launchUrl);
        
    }
}
