/*
 * Covers start-up in three tests. The first checks that the loader activity passes its launch
 * intent's data and extras on to DonutGameActivity and finishes. The second checks that each new
 * device ID gets one new child on the server and that a known ID signs back into its own child.
 * The third checks that a first server answer carrying a deviceId but no child does not stop a
 * later sign-in from succeeding.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.ixleria.plugin.user.KLUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.engine.Device;
import stubs.server.StubServer;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherHandsItsIntentToTheGameActivity() {
        // A data URI and an extra are both set, so the test can check that each survives the hop
        // to the game activity.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("summer://level/3"))
                .setClass(RuntimeEnvironment.getApplication(), KLLoadActivity.class).putExtra("from", "push");
        KLLoadActivity loader = Robolectric.buildActivity(KLLoadActivity.class, launch).setup().get();
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(DonutGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("from"));
        assertEquals("summer://level/3", next.getDataString());
        assertTrue(loader.isFinishing());
    }

    @Test
    public void newDeviceGetsANewChildAndAKnownDeviceSignsIntoItsOwn() throws Exception {
        StubServer server = App.server();
        // Counts are taken relative to this starting figure, so children created before this test
        // do not matter.
        int children = server.users.childCount();
        App.start("device-launch-a");
        String first = KLUserData.getInstance().getChild_id();
        assertEquals(children + 1, server.users.childCount());

        App.start("device-launch-b");
        String second = KLUserData.getInstance().getChild_id();
        assertNotEquals(first, second);

        // Starting device A again must return its first child. The total therefore rises by only
        // two, one for each new device.
        App.start("device-launch-a");
        assertEquals(first, KLUserData.getInstance().getChild_id());
        assertEquals(children + 2, server.users.childCount());
    }

    @Test
    public void anAnswerWithADeviceButNoChildLetsTheNextSignInRun() throws Exception {
        StubServer server = App.server();
        StubServer.Route info = server.route("/user/child/info");
        AtomicInteger asked = new AtomicInteger();
        // Only the first info request gets the answer without a child; every later one goes to the
        // saved route.
        server.route("/user/child/info", p -> asked.incrementAndGet() == 1
                ? "{\"code\":0,\"obj\":{\"deviceId\":\"device-launch-c\"}}" : info.answer(p));
        try {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-launch-c");
            // Cleared so that no user from an earlier test is present when the activity starts.
            KLUserData.userData = null;
            Device.wifi();
            Robolectric.buildActivity(DonutGameActivity.class, new Intent(context, DonutGameActivity.class)).setup();
            assertTrue(Device.await(() -> asked.get() == 1, 10));
            // The condition is never true, so this waits out the whole limit and gives the first
            // answer time to be handled.
            Device.await(() -> false, 1);

            // Device.wifi is called again before waiting, up to the limit of 10, for isSignIn to
            // become true on the next attempt.
            Device.wifi();
            assertTrue("signed in at the next try", Device.await(KLUserData.getInstance()::isSignIn, 10));
        } finally {
            // Restored in finally, so a failing assertion does not leave the childless answer for
            // later tests.
            server.route("/user/child/info", info);
        }
    }
}
