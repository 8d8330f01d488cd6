/*
 * Tests KLUserActivity's lifecycle broadcasts and its Back handling. The first test registers a
 * local receiver for the "ActivityStartAndStop" action, drives the activity through setup, pause
 * and stop, and reads the visibility count that KLUserData logs. The second test attaches a
 * KLUserCenterView by hand and sends Back key presses.
 */
package com.ixleria.plugin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import testsupport.App;

/** J18: KLUserActivity tells local receivers when it shows and hides; Back first takes an attached user center off. */
@RunWith(RobolectricTestRunner.class)
public class KLUserActivityTest {

    /** The count KLUserData last logged for "Activity_onStart" / "Activity_onStop". */
    private static int lastCount(String what) {
        // MIN_VALUE marks "never logged", so a missing line fails both the > 0 and the == 0
        // checks. Only the last matching line counts.
        int count = Integer.MIN_VALUE;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KLUserData")) {
            if (item.msg.startsWith(what + ":")) {
                // For "Activity_onStart:2", the text after the colon is 2. Text that is not a
                // number throws NumberFormatException.
                count = Integer.parseInt(item.msg.substring(what.length() + 1));
            }
        }
        return count;
    }

    @Test
    public void startAndStopAreAnnouncedLocallyAndCounted() throws Exception {
        App.start("device-visibility");
        List<String> heard = new ArrayList<>();
        // Registered before the activity is built so the onStart broadcast is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter("ActivityStartAndStop"));

        ActivityController<KLUserActivity> screen = Robolectric.buildActivity(KLUserActivity.class).setup();
        // Local broadcasts are delivered through the main looper, so idling is needed before heard
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onStart"), heard);
        assertTrue("counted as shown", lastCount("Activity_onStart") > 0);

        // Paused before stopping, following the lifecycle order a real activity goes through.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onStart", "onStop"), heard);
        assertEquals("counted as hidden", 0, lastCount("Activity_onStop"));
    }

    @Test
    public void backFirstRemovesTheAttachedUserCenter() throws Exception {
        App.start("device-visibility");
        KLUserActivity screen = Robolectric.buildActivity(KLUserActivity.class).setup().get();
        KLUserCenterView center = new KLUserCenterView(screen);
        // Both the field and the attached view are set, and Back is expected to clear both.
        screen.userCenterView = center;
        screen.addContentView(center, new ViewGroup.LayoutParams(-1, -1));

        back(screen);
        assertNull(center.getParent());
        assertNull(screen.userCenterView);
        assertFalse(screen.isFinishing());

        back(screen);
        // With no user center left, the second Back finishes the activity.
        assertTrue(screen.isFinishing());
    }

    private static void back(KLUserActivity screen) {
        // A full press, key down followed by key up.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
