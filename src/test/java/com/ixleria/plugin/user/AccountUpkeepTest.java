/*
 * Checks how KLUserData keeps the account right while the game runs. It covers ChangeTheAcountInfo
 * broadcasts from the maker's other apps, network loss and return, sessions the server expires,
 * and a phone login taken over by another device. It also covers the background time before stars
 * are fetched again, and an empty detail answer. Each test uses its own device name, and the local
 * changedTheLevelsInfo broadcasts are recorded in levelsNews. A broadcast value counts only with
 * the tag tagged() builds: the value, an underscore, then the md5 of the value between # signs.
 */
package com.ixleria.plugin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cyvirex.english.Summer.DonutGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.engine.Device;
import stubs.engine.GameEngine;
import stubs.server.StubServer;
import testsupport.App;

/** J6: account and star broadcasts between the maker's apps, network changes, expired and clashing sessions. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpkeepTest {
    /**
     * Incremented by each setup, giving every test a fresh device name; the clash test also uses
     * it for a fresh phone number.
     */
    private static int run;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every changedTheLevelsInfo local broadcast received, in arrival order; tests clear it before
     * the step they check.
     */
    private final List<Intent> levelsNews = new ArrayList<>();
    private StubServer server;
    private String device;

    @Before
    public void setUp() throws Exception {
        KLUserData.isShowDialog = false;
        ShadowToast.reset();
        server = App.server();
        device = "device-upkeep-" + ++run;
        // Collects the local changedTheLevelsInfo broadcasts into levelsNews.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                levelsNews.add(intent);
            }
        }, new IntentFilter("changedTheLevelsInfo"));
    }

    /** A broadcast as another of the maker's apps sends it. */
    private void fromAnotherApp(String extra, String value) {
        // Sent as a normal, not local, broadcast; the main looper is then idled so the receiver
        // has run before the caller checks.
        app.sendBroadcast(new Intent("ChangeTheAcountInfo").putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the game and lets the sign-in's star request end. */
    private ActivityController<DonutGameActivity> start() throws Exception {
        ActivityController<DonutGameActivity> game = App.start(device);
        KLUserData user = KLUserData.getInstance();
        // Waits until the sign-in's star request is no longer in progress, whether it succeeded or
        // failed; the wait's result is not checked.
        Device.await(() -> user.status_credits_acount != KLHttpClient.HTTPStatus.HTTP_REQUEST_ING, 10);
        return game;
    }

    private static String tagged(String message) {
        // For "12" this gives "12_" followed by the md5 of "#12#".
        return message + "_" + KLUserData.md5("#" + message + "#");
    }

    @Test
    public void starTotalFromAnotherAppCountsOnlyWithAGoodTag() throws Exception {
        start();
        KLUserData user = KLUserData.getInstance();
        int before = user.getCredits();
        levelsNews.clear();

        // Three bad tags are rejected: an md5 of a different number, an empty tag and no tag. The
        // total stays the same and no levels news is sent.
        fromAnotherApp("credits_total", (before + 7) + "_" + KLUserData.md5("#" + (before + 8) + "#"));
        fromAnotherApp("credits_total", (before + 7) + "_");
        fromAnotherApp("credits_total", "" + (before + 7));
        assertEquals(before, user.getCredits());
        assertTrue(levelsNews.isEmpty());

        // With a matching tag the total rises by 7, and exactly one levels news goes out with
        // changed set to "true".
        fromAnotherApp("credits_total", tagged("" + (before + 7)));
        assertEquals(before + 7, user.getCredits());
        assertEquals(1, levelsNews.size());
        assertEquals("true", levelsNews.get(0).getStringExtra("changed"));
    }

    @Test
    public void accountChangedElsewhereReloadsWhenTheGameResumes() throws Exception {
        ActivityController<DonutGameActivity> game = start();
        KLUserData user = KLUserData.getInstance();
        String child = user.getChild_id();
        Activity activity = game.get();

        // A changeAccount with a tag that does not match, and a loadAccount naming the current
        // child, both start nothing.
        fromAnotherApp("changeAccount", "changed_" + KLUserData.md5("#other#"));
        fromAnotherApp("loadAccount", tagged(child));
        assertNull("nothing to reload", shadowOf(activity).getNextStartedActivity());

        // A good changeAccount restarts DonutGameActivity. The server total of 42 is only loaded
        // once the game resumes, and after that the engine is sent its levels.
        server.users.setTotalPoint(child, 42);
        GameEngine.clear();
        fromAnotherApp("changeAccount", tagged("changed"));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonutGameActivity.class.getName(), back.getComponent().getClassName());
        assertNotEquals("not before the game resumes", 42, user.getCredits());

        game.pause().resume();
        assertTrue(Device.await(() -> user.getCredits() == 42, 10));
        assertTrue("game gets its levels", Device.await(() -> GameEngine.calls().stream()
                .anyMatch(c -> c.startsWith("nativeLevelsAboutApp")), 10));

        // A loadAccount naming a child other than the current one also restarts the game.
        fromAnotherApp("loadAccount", tagged("999999"));
        assertEquals(DonutGameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkLostSaysSoAndNetworkBackSignsIn() throws Exception {
        // The device id is set on TelephonyManager, and clearing userData makes a new KLUserData.
        // Started after network(-1, 0), the game shows the no-network toast and stays signed out.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        KLUserData.userData = null;
        Device.network(-1, 0);
        Robolectric.buildActivity(DonutGameActivity.class, new Intent(app, DonutGameActivity.class)).setup();
        assertTrue(Device.await(() -> "没有网络".equals(ShadowToast.getTextOfLatestToast()), 5));
        KLUserData user = KLUserData.getInstance();
        assertFalse(user.isSignIn());

        // Once Wi-Fi is back the user must sign in, and the server must map this device, MAC
        // address and app id to that child.
        Device.wifi();
        assertTrue("signed in", Device.await(user::isSignIn, 10));
        assertEquals(user.getChild_id(), server.users.childOf(device, user.getMacAddress(), user.getApp_id()));

        // Losing the network again while running gives the connection-failed toast and clears
        // isNetwork_status.
        Device.network(-1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(user.isNetwork_status());
    }

    @Test
    public void expiredSessionSaysSoAndSignsInAgain() throws Exception {
        start();
        KLUserData user = KLUserData.getInstance();
        String child = user.getChild_id();
        String sid = user.getSid();
        // The user center is opened first so the test can see it close when the session expires.
        user.openTheUserCenterView();
        levelsNews.clear();

        // With every session expired, the levels request gets the login-expired toast and the user
        // center closes. A new sign-in then gives a new sid for the same child, and its levels
        // news carries changing set to "true".
        server.users.expireSessions();
        KLUserData.sendMSG_getTheLevelsOfApp();
        assertTrue(Device.await(() -> "用户登录过期!".equals(ShadowToast.getTextOfLatestToast()), 10));
        assertNull("user center closed", user.userDialog);
        assertTrue("new session", Device.await(() -> !levelsNews.isEmpty(), 10));
        assertNotEquals(sid, user.getSid());
        assertEquals(child, user.getChild_id());
        assertEquals("true", levelsNews.get(0).getStringExtra("changing"));
    }

    @Test
    public void accountSignedInElsewhereSignsOutAndAsksToVerifyAgain() throws Exception {
        start();
        KLUserData user = KLUserData.getInstance();
        // The phone number depends on run. The auth code is read back from the server to bind the
        // phone, which writes a phone file under the donut path.
        String phone = "1372000000" + run;
        user.sendTheAuthCodeToPhone(phone, null);
        Device.await(() -> server.users.lastCode(phone) != null, 10);
        user.bindThePhoneNum(server.users.lastCode(phone), phone, null);
        Device.await(() -> phone.equals(user.getPhoneNumber()), 10);
        String bound = user.getChild_id();
        File phoneFile = new File(user.getThePathDonut() + "/phone");
        assertTrue(phoneFile.exists());

        // The server now reports the phone signed in on another device. Starting again shows a
        // KLTipsDialog asking to verify, deletes the phone file and gives a new child with no
        // phone.
        server.users.signInElsewhere(phone, "another-device", "");
        KLUserData.isShowDialog = false;
        App.start(device);
        KLUserData again = KLUserData.getInstance();
        KLTipsDialog clash = (KLTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前账号正在其它设备上登录，需要重新验证",
                ((TextView) clash.findViewById(R.id.dpl_textview_desp)).getText().toString());
        assertFalse(phoneFile.exists());
        assertNotEquals(bound, again.getChild_id());
        assertNull(again.getPhoneNumber());

        // The dialog's ok button must open the user center to verify again.
        clash.findViewById(R.id.dpl_button_ok).performClick();
        assertTrue("user center to verify", again.userDialog != null && again.userDialog.isShowing());
    }

    @Test
    public void starsAreFetchedAgainOnlyAfterMoreThanTenSecondsInTheBackground() throws Exception {
        ActivityController<DonutGameActivity> game = start();
        KLUserData user = KLUserData.getInstance();
        server.users.setTotalPoint(user.getChild_id(), 31);

        // Coming back at once must not fetch, so the 2-second wait for 31 is expected to fail.
        game.pause().stop().restart().resume();
        assertFalse("back at once: no fetch", Device.await(() -> user.getCredits() == 31, 2));

        game.pause().stop();
        // time_appBg holds seconds since the epoch. Setting it 11 s in the past puts the time away
        // above 10 s, so the resume must fetch the 31 stars.
        Field left = KLUserData.class.getDeclaredField("time_appBg");
        left.setAccessible(true);
        left.setLong(user, System.currentTimeMillis() / 1000 - 11);
        game.restart().resume();
        assertTrue("back after 11 s: stars fetched", Device.await(() -> user.getCredits() == 31, 10));
    }

    @Test
    public void anEmptyDetailAnswerLetsTheDetailBeAskedAgain() throws Exception {
        start();
        KLUserData user = KLUserData.getInstance();
        // The detail route is swapped for one that answers code 0 with an empty obj, and restored
        // in finally. The first call must still answer, and the second, on the restored route,
        // must answer success.
        StubServer.Route detail = server.route("/user/child/detail");
        server.route("/user/child/detail", p -> "{\"code\":0,\"obj\":{}}");
        String[] answer = {null, null};
        try {
            user.getTheChildAcountInfo(message -> answer[0] = "" + message);
            assertTrue(Device.await(() -> answer[0] != null, 10));
        } finally {
            server.route("/user/child/detail", detail);
        }
        user.getTheChildAcountInfo(message -> answer[1] = "" + message);
        assertTrue("asked again", Device.await(() -> "success".equals(answer[1]), 10));
    }
}
