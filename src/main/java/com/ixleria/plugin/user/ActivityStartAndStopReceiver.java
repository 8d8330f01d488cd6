/*
 * Forwards the activity lifecycle broadcasts to the KLUserData singleton, using the intent's
 * "status" extra.
 */
package com.ixleria.plugin.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ActivityStartAndStopReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("ActivityStart", "ActivityStartAndStopReceiver");
		String status = intent.getExtras().getString("status");
		// A missing status, or any value other than the exact strings "onStart" and "onStop", is
		// ignored; the match is case-sensitive.
		if (status != null) {
		    if (status.equals("onStart")) {
		    	KLUserData.getInstance().Activity_onStart();
		    } else if (status.equals("onStop")) {
		    	KLUserData.getInstance().Activity_onStop();
		    }
		 }
	}

}
