/*
 * Exercises the star services end to end against a stub user server under Robolectric. signIn
 * gives each test a new device and child, waits until the sign-in totals fetch has finished, and
 * then empties the engine's call log. Each test sends game messages or direct HTTP calls and polls
 * the recorded native or Lua callbacks, the open tip dialog and the server's stored points. The
 * tests cover adding stars, unlocking and listing levels, strict request ordering, the two failure
 * tips, answering a Lua game, and the row ordering of purchasable levels.
 */
package com.ixleria.plugin.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.credits.KLLevelInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.engine.Device;
import stubs.engine.GameEngine;
import stubs.server.StubServer;
import testsupport.App;

/** J5: the game's star services on KLCreditsActivity / KLUserData, and how KLUserData orders the levels. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private StubServer server;
    private KLUserData user;
    private String child;

    @Before
    public void signIn() throws Exception {
        // Reset before sign-in so a dialog flag left set by an earlier test does not carry into
        // this one.
        KLUserData.isShowDialog = false;
        server = App.server();
        // The nanoTime suffix makes each test's device id distinct, so the server gives it a new
        // child. The exact sums asserted below, such as 3, 11 and 10, depend on the account
        // starting empty.
        App.start("t5-services-" + System.nanoTime());
        user = KLUserData.getInstance();
        child = user.getChild_id();
        // a star request made while sign-in still fetches the totals is dropped (the fetch is in flight)
        assertTrue(Device.await(user::isCredits_total, 10));
        // Cleared after sign-in so callbacks produced while signing in cannot satisfy this test's
        // waits.
        GameEngine.clear();
    }

    @Test
    public void addsStarsUnlocksAndHandsTheLevelsToTheGame() {
        KLCreditsActivity.sendMSG_addTheCreditsAboutApp(3);
        assertTrue(Device.await(() -> GameEngine.calls().contains("nativeAddTheAppCreditsIsSuccess(true)"), 10));
        // The app's points and the child's total agree because this is the account's first
        // addition.
        assertEquals(3, server.users.appPoint(child, "91"));
        assertEquals(3, server.users.totalPoint(child));
        assertEquals("系统没有读到你的信息哦~", tipsText()); // no phone bound yet
        // Dismissed so that later tipsText calls see only the dialog opened by the next request.
        ShadowDialog.getLatestDialog().dismiss();

        // a second add right after the first's answer starts from the first's sum
        KLCreditsActivity.sendMSG_addTheCreditsAboutApp(8);
        // Counts occurrences rather than using contains, because the first success string is still
        // in the log and would satisfy contains at once.
        assertTrue(Device.await(() -> Collections.frequency(GameEngine.calls(), "nativeAddTheAppCreditsIsSuccess(true)") == 2, 10));
        // Waits for the totals to be fetched again so that the local getters below reflect the new
        // sum.
        assertTrue(Device.await(user::isCredits_total, 10));
        // 3 + 8 = 11. The second request carries the accumulated value, so the stored value is the
        // sum and not just 8.
        assertEquals(11, server.users.appPoint(child, "91"));
        assertEquals(11, user.getCredits_app());
        assertEquals(11, user.getCredits());
        ShadowDialog.getLatestDialog().dismiss();

        KLCreditsActivity.sendMSG_unlockLevel(7);
        assertTrue(Device.await(() -> GameEngine.calls().contains("nativeUnlockedTheLevelsAboutApp(7)"), 10));
        assertTrue(server.users.hasLevel(child, 91, 7));

        KLCreditsActivity.sendMSG_getTheLevelsOfApp();
        // Must match the engine call character for character, including key order. childId is
        // unquoted, so the child id is inserted as bare text.
        String levels = "nativeLevelsAboutApp({\"levels\":[7],\"childId\":" + child + "})";
        assertTrue(Device.await(() -> GameEngine.calls().contains(levels), 10));
    }

    /** The stars sent are absolute values, so the user server must get the requests in the order they are made. */
    @Test
    public void requestsReachTheServerOneAtATimeInTheOrderTheyAreMade() {
        List<Integer> answered = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            final int n = i;
            // Each callback records its own n, so the order of the list is the order in which the
            // answers arrived.
            KLHttpClient.getInstance().httpTheSetAppCredits(n, message -> answered.add(n));
        }
        assertTrue(Device.await(() -> answered.size() == 10, 10));
        // Any reordering would show up here. For example, if request 9 were answered after request
        // 10, the list would end 10, 9.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), answered);
        // The last value sent wins because the values are absolute. If 9 had reached the server
        // after 10, the stored value would be 9.
        assertEquals(10, server.users.appPoint(child, "91"));
    }

    @Test
    public void failedSyncOffersARetryOfflineAndTheUserCenterOnline() {
        String port = System.getProperty("http.proxyPort");
        try {
            // A proxy on port 1 makes every HTTP request fail, while the device state alone
            // decides which tip appears.
            System.setProperty("http.proxyPort", "1"); // the server cannot be reached
            // With no network, the failure shows the retry tip together with the network toast.
            Device.network(-1, 0);
            KLUserData.sendMSG_addTheCreditsAboutApp(2);
            assertTrue(Device.await(() -> "获取星星★失败，是否重新获取？".equals(tipsText()), 10));
            assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
            System.setProperty("http.proxyPort", port);
            Device.wifi();
            // Pressing OK on the retry tip resends the request, which now succeeds because the
            // proxy and network are restored.
            ShadowDialog.getLatestDialog().findViewById(R.id.dpl_button_ok).performClick();
            assertTrue(Device.await(() -> GameEngine.calls().contains("nativeAddTheAppCreditsIsSuccess(true)"), 10));
            assertEquals(2, server.users.appPoint(child, "91"));
            ShadowDialog.getLatestDialog().dismiss();
            // The result is not asserted; this only gives the dialog flag time to clear before the
            // next tip.
            Device.await(() -> !KLUserData.isShowDialog, 2);

            System.setProperty("http.proxyPort", "1");
            // This time wifi is on but the server is unreachable, so the failure gives the no-info
            // tip instead of the retry tip.
            KLUserData.sendMSG_addTheCreditsAboutApp(2);
            assertTrue(Device.await(() -> "系统没有读到你的信息哦~".equals(tipsText()), 10));
            ShadowDialog.getLatestDialog().findViewById(R.id.dpl_button_ok).performClick();
            // OK on that tip opens the user center. The stored points stay at 2 because this
            // second add never arrived.
            assertTrue(user.userDialog != null && user.userDialog.isShowing());
            assertEquals(2, server.users.appPoint(child, "91"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A Lua game is answered through its activity's public luaCallBack_* methods, found by name on its class. */
    public static class LuaGame extends DonutGameActivity {
        /**
         * Static so the test can read what the activity instance built by Robolectric recorded.
         * The test clears it before use.
         */
        static final List<String> answers = new ArrayList<>();

        /**
         * These public methods are looked up by name, so renaming them or changing their parameter
         * types stops the answers from arriving.
         */
        public void luaCallBack_addTheAppCredits(boolean ok) {
            answers.add("credits " + ok);
        }

        public void luaCallBack_unlockedTheGameLevel(int level) {
            answers.add("unlocked " + level);
        }

        public void luaCallBack_levelsAboutApp(String json) {
            answers.add("levels " + json);
        }
    }

    @Test
    public void luaAppIsAnsweredThroughItsActivity() {
        LuaGame.answers.clear();
        // Dropping the singleton makes getInstance build a new one after the LuaGame activity
        // exists.
        KLUserData.userData = null;
        Robolectric.buildActivity(LuaGame.class, new Intent(RuntimeEnvironment.getApplication(), LuaGame.class)).setup();
        KLUserData lua = KLUserData.getInstance();
        assertTrue(Device.await(lua::isCredits_total, 20));
        // From here on, answers go to the activity's luaCallBack_ methods. The final assertion
        // checks that the engine's log stays empty.
        lua.setIsLuaApp(true);
        GameEngine.clear();
        KLUserData.sendMSG_addTheCreditsAboutApp(1);
        assertTrue(Device.await(() -> LuaGame.answers.contains("credits true"), 10));
        KLUserData.sendMSG_unlockLevel(9);
        assertTrue(Device.await(() -> LuaGame.answers.contains("unlocked 9"), 10));
        KLUserData.sendMSG_getTheLevelsOfApp();
        String levels = "levels {\"levels\":[9],\"childId\":" + lua.getChild_id() + "}";
        assertTrue(Device.await(() -> LuaGame.answers.contains(levels), 10));
        assertEquals(List.of(), GameEngine.calls());
    }

    /** Rows by title number; in a row, buyable, then bought, then locked, each by priority (orderNo, highest first). */
    @Test
    public void levelsAreGroupedByTitleAndOrdered() {
        // 15 stars, and buying level 201 of app 92 for 3 below leaves 12, the amount the row
        // comment relies on.
        server.users.setTotalPoint(child, 15);
        String[] bought = {null};
        user.unlockTheGameLevelAboutCredits(92, 201, 3, message -> bought[0] = String.valueOf(message));
        assertTrue(Device.await(() -> "success".equals(bought[0]), 10));
        String[] done = {null};
        user.getTheLevelsAboutCredits(message -> done[0] = String.valueOf(message));
        assertTrue(Device.await(() -> done[0] != null, 10));
        assertEquals("success", done[0]);
        // Titles are listed in title-number order, one row each in getList_levelInfos.
        assertArrayEquals(new String[] {"英语", "数学", "故事"}, user.getLevel_titles());
        // 12 stars: 英语 101, 102 buyable, 103 locked; 数学 202 buyable, 201 bought; 故事 301, 302 buyable
        assertEquals("102+ 101+ 103-", row(0));
        assertEquals("202+ 201$", row(1));
        assertEquals("301+ 302+", row(2));
    }

    /**
     * Renders a row as ids each followed by a mark. Paid is tested first, so a bought level shows
     * $ whatever its unlock flag is; otherwise + means unlocked and - means locked.
     */
    private String row(int i) {
        StringBuilder out = new StringBuilder();
        for (KLLevelInfo l : user.getList_levelInfos().get(i)) {
            out.append(out.length() == 0 ? "" : " ").append(l.level_id)
                    .append(l.isPaid ? "$" : l.isUnlocked ? "+" : "-");
        }
        return out.toString();
    }

    private static String tipsText() {
        // Returns null unless the newest dialog is a showing KLTipsDialog, so waits on it keep
        // polling while another dialog is on top or after a dismissal.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof KLTipsDialog && d.isShowing()
                ? ((TextView) d.findViewById(R.id.dpl_textview_desp)).getText().toString() : null;
    }
}
