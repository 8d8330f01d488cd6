/*
 * Checks the daily share rule on the fruits package's WXEntryActivity, reusing lastShare and
 * startOfToday from the Summer test. Instead of clicking through the coin dialog, answer() starts
 * WXEntryActivity directly with an intent that carries the error code and a transaction name.
 * answer() then returns the toast the activity shows. Points are read from app 91 on the
 * StubServer, so the share counts toward the same total as in the Summer test.
 */
package com.ixleria.fruits.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyvirex.english.Summer.wxapi.WXEntryActivityTest.lastShare;
import static com.cyvirex.english.Summer.wxapi.WXEntryActivityTest.startOfToday;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.user.KLUserData;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.Device;
import stubs.server.StubServer;
import testsupport.App;

/** J4, fruits' copy of WXEntryActivity, started as the WeChat stand-in starts it. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void shareAnswersEarnStarsOnceADay() throws Exception {
        // The same static reset and fresh-device sign-in as the Summer test, then a wait for the
        // star total so the point check starts from a loaded account.
        KLUserData.isShowDialog = false;
        StubServer server = App.server();
        DonutGameActivity game = App.start("t5-fruits-" + System.nanoTime()).get();
        String child = KLUserData.getInstance().getChild_id();
        assertTrue(Device.await(KLUserData.getInstance()::isCredits_total, 10));
        KLCreditsActivity.sendMSG_openUserCredits();
        // Opens the stars screen from the intent the game started, before any share answer is
        // sent.
        Robolectric.buildActivity(KLCreditsActivity.class, shadowOf(game).getNextStartedActivity()).setup();

        // Last share one second before today's midnight, so the first OK answer earns 5 points.
        // Moved one second past midnight, a second OK answer gets only the tomorrow toast. Cancel
        // and denied answers add nothing, leaving 5.
        lastShare(startOfToday() - 1000);
        assertEquals("分享成功获得5个星星", answer(BaseResp.ErrCode.ERR_OK));
        assertEquals(5, server.users.appPoint(child, "91"));
        lastShare(startOfToday() + 1000);
        assertEquals("明天第一次分享可以再次获得星星哦", answer(BaseResp.ErrCode.ERR_OK));
        assertEquals("分享取消", answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals("分享被拒绝", answer(BaseResp.ErrCode.ERR_AUTH_DENIED));
        assertEquals(5, server.users.appPoint(child, "91"));
    }

    /**
     * Toasts are reset first, so the toast returned belongs to this answer.
     */
    private static String answer(int errCode) {
        ShadowToast.reset();
        // The intent carries the result under WXAPIFactory.EXTRA_ERR_CODE and the transaction name
        // webpage1 under EXTRA_TRANSACTION.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_TRANSACTION, "webpage1");
        // The activity must finish as soon as it is set up; its toast may come later, hence the
        // wait.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
        assertTrue(Device.await(() -> ShadowToast.getTextOfLatestToast() != null, 10));
        return ShadowToast.getTextOfLatestToast().toString();
    }
}
