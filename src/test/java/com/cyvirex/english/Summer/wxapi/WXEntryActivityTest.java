/*
 * Checks the daily share reward of the stars screen end to end. Each test signs a fresh device in,
 * opens KLCreditsActivity and uses share(), which clicks the star button and the coin dialog's
 * share button. share() then replays the started WXEntryActivity intent through Robolectric and
 * returns the toast it ends with. The reward is 5 points on app 91 on the StubServer, at most once
 * per calendar day. That rule rests on a last_share_time long in the "default" shared preferences,
 * which setup clears and lastShare() writes. WXAPIFactory.nextErrCode picks the answer each share
 * gets.
 */
package com.cyvirex.english.Summer.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubs.engine.Device;
import stubs.server.StubServer;
import testsupport.App;

/** J4: a WeChat share from the stars screen's coin dialog earns 5 stars once a calendar day. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * The server is read for app 91 points of child, the signed-in child id; screen is the stars
     * screen that share() clicks on.
     */
    private StubServer server;
    private String child;
    private KLCreditsActivity screen;

    @Before
    public void openTheStarsScreen() throws Exception {
        // These static flags live across tests in one JVM, so each test resets them: no user
        // dialog, and a successful share answer by default.
        KLUserData.isShowDialog = false;
        WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_OK;
        server = App.server();
        DonutGameActivity game = App.start("t5-share-" + System.nanoTime()).get();
        child = KLUserData.getInstance().getChild_id();
        // Waits until the sign-in has loaded the star total, so point counts below start from a
        // settled account.
        assertTrue(Device.await(KLUserData.getInstance()::isCredits_total, 10));
        // Clears any last_share_time left by an earlier test, so the first share of each test
        // counts as the day's first.
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit().clear().commit();
        KLCreditsActivity.sendMSG_openUserCredits();
        // sendMSG_openUserCredits makes the game start the stars screen; that started intent is
        // taken from the game's shadow and built into a running activity.
        screen = Robolectric.buildActivity(KLCreditsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shareFromTheCoinDialogEarnsStarsOnceADay() {
        // First share of the day: success toast and 5 points. The second gives the
        // come-back-tomorrow toast. Cancel and denied answers each give their own toast and no
        // points, so the total ends at 5.
        assertEquals("分享成功获得5个星星", share());
        assertEquals(5, server.users.appPoint(child, "91"));
        // The on-screen count updates asynchronously, hence the wait for textView_credits to read
        // 5.
        assertTrue(Device.await(() -> "5".contentEquals(screen.textView_credits.getText()), 5));
        assertEquals("明天第一次分享可以再次获得星星哦", share());
        WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals("分享取消", share());
        WXAPIFactory.nextErrCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertEquals("分享被拒绝", share());
        assertEquals(5, server.users.appPoint(child, "91"));
    }

    @Test
    public void theDayEndsAtMidnight() {
        // One second before today's midnight is yesterday, so this share still earns; one second
        // after midnight is today, so the next share does not.
        lastShare(startOfToday() - 1000);
        assertEquals("分享成功获得5个星星", share());
        assertEquals(5, server.users.appPoint(child, "91"));
        lastShare(startOfToday() + 1000);
        assertEquals("明天第一次分享可以再次获得星星哦", share());
        assertEquals(5, server.users.appPoint(child, "91"));
    }

    /** Star button, share, and WeChat's answer to WXEntryActivity; returns the toast it ends with. */
    private String share() {
        // Cleared so the toast read at the end belongs to this share and not an earlier one.
        ShadowToast.reset();
        screen.findViewById(R.id.cm_star_bg).performClick();
        Dialog coin = ShadowDialog.getLatestDialog();
        coin.findViewById(R.id.dialog_get_star_share_btn).performClick();
        // The coin dialog must be closed by the share click before any answer is handled.
        assertTrue(!coin.isShowing());
        // The share starts WXEntryActivity on the application; its intent is replayed into a built
        // activity, just as the answer would arrive.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Activity wx = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // WXEntryActivity finishes as soon as it is set up, but its toast may be posted later,
        // hence the wait of up to 10.
        assertTrue(wx.isFinishing());
        assertTrue(Device.await(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Writes the last share time directly, in milliseconds, into the preferences the daily rule
     * reads.
     */
    public static void lastShare(long time) {
        RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putLong("last_share_time", time).commit();
    }

    /**
     * Local midnight of the current day: today's date with hour, minute, second and millisecond
     * set to zero, so 14:30:15.250 becomes 00:00:00.000 of the same day.
     */
    public static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
