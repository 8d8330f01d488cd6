/*
 * Hosts a KLUserCenterView that other code attaches through the public field. The Back key removes
 * that view before it leaves the activity. On start and on stop, the activity sends a local
 * broadcast with action "ActivityStartAndStop" and a "status" extra of "onStart" or "onStop". The
 * static context field points to the most recently created instance.
 */
package com.ixleria.plugin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class KLUserActivity extends Activity {
    public KLUserCenterView userCenterView;
    public KLUserData userData;



    public static Context context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate replaces the static context with the newest instance.
        context = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userCenterView != null) {
                // The view is removed only if it still has a parent. Otherwise Back falls through
                // to the default handling.
                ViewGroup vg = (ViewGroup) userCenterView.getParent();
                if (vg != null) {
                    vg.removeView(userCenterView);
                    userCenterView = null;
                    // Returning here skips super.onKeyDown, so this press only closes the user
                    // centre view and does not leave the activity.
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        Log.d("System", "KLUserActivity onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("System", "KLUserActivity onPause");
        super.onPause();
    }

    @Override
    protected void onStart() {
        Log.d("System", "KLUserActivity onStart");
        Intent intent = new Intent();
        intent.putExtra("status", "onStart");
        intent.setAction("ActivityStartAndStop");
        // The broadcast goes out before super.onStart, so receivers hear about the start while the
        // lifecycle call is still in progress.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d("System", "KLUserActivity onStop");
        Intent intent = new Intent();
        intent.putExtra("status", "onStop");
        intent.setAction("ActivityStartAndStop");
        // This mirrors onStart with the status "onStop", so a receiver can track whether the
        // activity is visible.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onStop();
    }
}
