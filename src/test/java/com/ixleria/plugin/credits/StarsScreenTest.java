/*
 * Exercises KLCreditsActivity, the stars screen, as the game opens it. Each test signs a fresh
 * device in through App.start on the StubServer and sends a static open message. openScreen() then
 * turns the intent the game started into a running screen and waits for its rows. Levels are found
 * by walking the window for visible KLLevelRelative views whose levelInfo has the wanted id. They
 * are tapped through their icon and answered through the latest dialog's text and ok button.
 * Results are read as server points and owned levels, calls recorded by GameEngine, and
 * DownloadManager requests seen through Robolectric's shadow.
 */
package com.ixleria.plugin.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.ixleria.plugin.download.DownLoadCallSystem;
import com.ixleria.plugin.download.DownLoadService;
import com.ixleria.plugin.user.KLHttpClient;
import com.ixleria.plugin.user.KLUserData;
import com.ixleria.plugin.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.engine.Device;
import stubs.engine.GameEngine;
import stubs.server.StubServer;
import testsupport.App;

/** J3 and J4's coin dialog: the stars screen as the game opens it, on the server and engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StarsScreenTest {
    /**
     * game is the signed-in game activity that starts the screen, and child its child id on
     * server.
     */
    private StubServer server;
    private DonutGameActivity game;
    private String child;

    @Before
    public void signIn() throws Exception {
        // Every MediaPlayer source gets a 500 ms duration and no preparation delay, so sounds the
        // screen plays can be prepared. The screen's static fields outlive each test, so they are
        // reset here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        KLUserData.isShowDialog = false;
        KLCreditsActivity.isRefresh = false;
        KLCreditsActivity.activity_ = null;
        server = App.server();
        game = App.start("t5-stars-" + System.nanoTime()).get();
        child = KLUserData.getInstance().getChild_id();
        // Waits until the sign-in has loaded the star total before a test changes the total on the
        // server.
        assertTrue(Device.await(KLUserData.getInstance()::isCredits_total, 10));
    }

    @Test
    public void buysALevelWithStarsAndTellsTheGame() {
        // With 12 stars, level 101 asks for 5. Buying leaves 12 - 5 = 7 on the server and on
        // screen, tells the game through nativeUnlockedTheLevelsAboutApp(101), and marks the view
        // with a buySuccess tag and isPaid.
        server.users.setTotalPoint(child, 12);
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        assertTrue(Device.await(() -> screen.textView_credits.getText().toString().equals("12"), 5));
        // The rows come in this order, English, maths and stories; rows() leaves out the list
        // layout's last child.
        assertEquals(List.of("英语", "数学", "故事"), rowTitles(screen));

        tap(level(screen, 101));
        assertEquals("确认消耗 5 颗星星★\n解锁本关卡吗？", dialogText());
        sure();
        assertTrue(Device.await(() -> GameEngine.calls().contains("nativeUnlockedTheLevelsAboutApp(101)"), 10));
        assertTrue(server.users.hasLevel(child, 91, 101));
        assertTrue(Device.await(() -> level(screen, 101).findViewWithTag("buySuccess") != null, 10));
        assertEquals(7, server.users.totalPoint(child));
        assertEquals("7", screen.textView_credits.getText().toString());
        assertTrue(info(level(screen, 101)).isPaid);

        // The header's back button must finish the screen.
        clickBack(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tooFewStarsPlaysASoundAndGoesToPlay() {
        // With 12 stars the dialog says 8 more are needed, so level 103 costs 12 + 8 = 20. A sound
        // player must exist by then. Ok closes the screen and sends the game to play for stars,
        // buying nothing.
        server.users.setTotalPoint(child, 12);
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        tap(level(screen, 103));
        assertEquals("还需要努力获取 8 颗星星★才能解锁该关卡", dialogText());
        assertNotNull(ReflectionHelpers.getField(screen, "mediaPlayer"));
        sure();
        assertTrue(screen.isFinishing());
        assertTrue(GameEngine.calls().contains("nativeToStarGame()"));
        assertTrue(!server.users.hasLevel(child, 91, 103));
    }

    @Test
    public void openedWithALevelIdActsOnThatLevel() {
        // Opened for level 201 of app 92 with 4 stars, the screen shows that level's confirm at
        // once; buying costs 3, leaves 4 - 3 = 1 and closes the screen.
        server.users.setTotalPoint(child, 4);
        KLCreditsActivity.sendMSG_openLevelUnlock(201);
        KLCreditsActivity screen = openScreen();
        assertEquals("确认消耗 3 颗星星★\n解锁本关卡吗？", dialogText());
        sure();
        assertTrue(Device.await(screen::isFinishing, 10));
        assertTrue(server.users.hasLevel(child, 92, 201));
        assertEquals(1, server.users.totalPoint(child));
        // a level of another app is not the game's
        assertTrue(!GameEngine.calls().contains("nativeUnlockedTheLevelsAboutApp(201)"));
    }


    @Test
    public void pullRefreshesTheRows() {
        // With the starting total, level 101 is locked. After the server total becomes 6, at least
        // its cost of 5, a pull refresh must unlock it.
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        assertTrue(!info(level(screen, 101)).isUnlocked);
        server.users.setTotalPoint(child, 6);
        View pull = screen.findViewById(R.id.cm_refresh);
        long t = SystemClock.uptimeMillis();
        // A down at y 5, moves every 50 pixels down to y 400 and an up at 400 make a pull long
        // enough to refresh; isRefresh must be true right after the release.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        for (int y = 50; y <= 400; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 20, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 20, 400, 0));
        assertTrue(KLCreditsActivity.isRefresh);
        assertTrue(Device.await(() -> info(level(screen, 101)).isUnlocked, 10));
    }

    @Test
    public void coinDialogPlayClosesTheScreenAndTellsTheGame() {
        // The star button opens a GetCoinDialog. Its play button closes the dialog and the screen
        // and calls nativeToStarGame().
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        screen.findViewById(R.id.cm_star_bg).performClick();
        Dialog coin = ShadowDialog.getLatestDialog();
        assertTrue(coin instanceof GetCoinDialog && coin.isShowing());
        coin.findViewById(R.id.dialog_get_star_play_btn).performClick();
        assertTrue(!coin.isShowing());
        assertTrue(screen.isFinishing());
        assertTrue(GameEngine.calls().contains("nativeToStarGame()"));
    }

    /** A bought level offers, in turn: download (with a percentage), stop, install the downloaded apk, open the installed app. */
    @Test
    public void boughtLevelDownloadsStopsInstallsAndOpens() throws Exception {
        // Buys level 201 of app 92 for 3 stars through KLUserData directly, so the screen opens
        // with the level owned and offers a download instead of a purchase.
        server.users.setTotalPoint(child, 10);
        String[] bought = {null};
        KLUserData.getInstance().unlockTheGameLevelAboutCredits(92, 201, 3, message -> bought[0] = String.valueOf(message));
        assertTrue(Device.await(() -> "success".equals(bought[0]), 10));
        // Installs the system download provider package before the screen opens, so the download
        // steps below run with it present.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads"; // the phone's download manager
        shadowOf(game.getPackageManager()).installPackage(provider);
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        KLLevelRelative level = level(screen, 201);
        TextView percent = level.findViewById(R.id.sl_textview_star);
        // The percentage text stays hidden while no download is running.
        assertEquals(View.INVISIBLE, percent.getVisibility());

        tap(level);
        assertEquals("是否下载《水果数学》？", dialogText());
        sure();
        // Confirming shows the start toast and starts DownLoadService.
        assertEquals("开始下载应用", ShadowToast.getTextOfLatestToast());
        assertEquals(DownLoadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Robolectric's queue answers status 0 (no such status) for a new request, so the level drops it
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = shadowOf(dm);
        assertTrue(Device.await(() -> sdm.getRequestCount() == 0, 5));

        // A request added directly, set running at 50 of 200 bytes and stored under
        // levelExchanged_92, is what a reopened screen finds: 50 / 200 = 25%.
        long id = new DownLoadCallSystem(screen).DownWithURL("http://download.eduapp.example/fruits.apk");
        DownloadManager.Request request = sdm.getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        // as the level keeps a download it started (the shadow's cursor has no int _id to find it by url)
        screen.getSharedPreferences("com_ixleria_plugin_credits", 0).edit().putLong("levelExchanged_92", id).commit();
        // The screen is reopened so the level reads the stored id and polls that request.
        screen.finish();
        KLCreditsActivity.sendMSG_openUserCredits();
        screen = openScreen();
        level = level(screen, 201);
        TextView percent2 = level.findViewById(R.id.sl_textview_star);
        assertTrue(Device.await(() -> "25%".contentEquals(percent2.getText()), 5));
        assertEquals(View.VISIBLE, percent2.getVisibility());
        // While the download runs, a tap offers to stop it; confirming removes the request and
        // hides the percentage.
        tap(level);
        assertEquals("是否停止下载\n《水果数学》？", dialogText());
        sure();
        assertEquals(0, sdm.getRequestCount());
        assertTrue(Device.await(() -> percent2.getVisibility() == View.INVISIBLE, 5));

        // An apk file at donut/download/fruits.apk on external storage, with archive info for the
        // fruits package at version 2, makes the next tap offer install. Confirming starts an
        // ACTION_VIEW intent with the package-archive type on that file's path.
        File apk = new File(Environment.getExternalStorageDirectory(), "donut/download/fruits.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.ixleria.fruits";
        archive.versionCode = 2;
        shadowOf(screen.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        tap(level);
        assertEquals("是否安装《水果数学》？", dialogText());
        sure();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());

        // Once the package is installed with a main launcher activity, the tap offers to open it.
        // Confirming starts that activity with level set to openlevel and level_id 201.
        shadowOf(screen.getPackageManager()).installPackage(archive);
        ComponentName main = new ComponentName("com.ixleria.fruits", "com.ixleria.fruits.Main");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(main, launcher);
        tap(level);
        assertEquals("是否打开《水果数学》？", dialogText());
        sure();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(main, open.getComponent());
        assertEquals("openlevel", open.getStringExtra("level"));
        assertEquals(201, open.getIntExtra("level_id", 0));
    }

    @Test
    public void screenClosedBeforeItsFirstLoadAnswersIsLeftAlone() throws Exception {
        // The first info answer is held on a latch: the new route waits up to 10 seconds, then
        // answers through the kept route, or with null on timeout. The kept route is restored in
        // finally for the next test.
        StubServer.Route info = server.route("/user/child/info");
        CountDownLatch closed = new CountDownLatch(1);
        server.route("/user/child/info", p -> closed.await(10, TimeUnit.SECONDS) ? info.answer(p) : null);
        try {
            KLCreditsActivity.sendMSG_openUserCredits();
            assertTrue(Device.await(() -> shadowOf(game).peekNextStartedActivity() != null, 10));
            ActivityController<KLCreditsActivity> screen =
                    Robolectric.buildActivity(KLCreditsActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            // The screen goes through pause, stop and destroy before the held answer is released.
            // The test then expects the sign-in to still end in HTTP_REQUEST_SUCCESS without
            // throwing.
            screen.pause().stop().destroy();
            closed.countDown();
            KLUserData user = KLUserData.getInstance();
            assertTrue(Device.await(() -> user.status_signIn == KLHttpClient.HTTPStatus.HTTP_REQUEST_SUCCESS, 10));
        } finally {
            server.route("/user/child/info", info);
        }
    }

    /** A level view bound again to another level (as a list reuses its views) keeps that level's download under its key. */
    @Test
    public void levelViewBoundAgainKeepsTheNewLevelsDownload() throws Exception {
        // Setup: level 201 owned, and a running download at 100 of 200 bytes stored under
        // levelExchanged_92.
        server.users.setTotalPoint(child, 10);
        String[] bought = {null};
        KLUserData.getInstance().unlockTheGameLevelAboutCredits(92, 201, 3, message -> bought[0] = String.valueOf(message));
        assertTrue(Device.await(() -> "success".equals(bought[0]), 10));
        KLCreditsActivity.sendMSG_openUserCredits();
        KLCreditsActivity screen = openScreen();
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = new DownLoadCallSystem(screen).DownWithURL("http://download.eduapp.example/fruits.apk");
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(100);
        screen.getSharedPreferences("com_ixleria_plugin_credits", 0).edit().putLong("levelExchanged_92", id).commit();

        // The view of level 101 is rebound to level 201's info. It must show 100 / 200 = 50% and
        // must not store the download under the old level's key levelExchanged_91.
        KLLevelRelative view = level(screen, 101);
        view.setTheIconImage(screen, info(level(screen, 201)));
        TextView percent = view.findViewById(R.id.sl_textview_star);
        assertTrue(Device.await(() -> "50%".contentEquals(percent.getText()), 5));
        assertTrue("kept under its own app", !screen.getSharedPreferences("com_ixleria_plugin_credits", 0).contains("levelExchanged_91"));
        // Marking the request successful must hide the percentage, so the rebound view polls the
        // new level's download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(Device.await(() -> percent.getVisibility() == View.INVISIBLE, 5));
    }

    // ------------------------------------------------------------------ helpers

    private KLCreditsActivity openScreen() {
        // Runs pending main-looper work so the open message reaches the game, then waits for the
        // intent it starts.
        shadowOf(game.getMainLooper()).idle();
        assertTrue(Device.await(() -> shadowOf(game).peekNextStartedActivity() != null, 10));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(KLCreditsActivity.class.getName(), intent.getComponent().getClassName());
        // Returns only once no refresh is running and at least one row is shown, waiting up to 15.
        KLCreditsActivity screen = Robolectric.buildActivity(KLCreditsActivity.class, intent).setup().get();
        assertTrue("rows shown", Device.await(() -> !KLCreditsActivity.isRefresh && rows(screen) > 0, 15));
        return screen;
    }

    /**
     * Counts the children of cm_cs_linear minus the last one, which is not taken as a row; gives 0
     * when the layout is missing.
     */
    private static int rows(KLCreditsActivity screen) {
        LinearLayout bg = screen.findViewById(R.id.cm_cs_linear);
        return bg == null ? 0 : bg.getChildCount() - 1;
    }

    private static List<String> rowTitles(KLCreditsActivity screen) {
        LinearLayout bg = screen.findViewById(R.id.cm_cs_linear);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows(screen); i++) {
            // Each of the first rows() children holds its title in rl_textview_title.
            titles.add(((TextView) bg.getChildAt(i).findViewById(R.id.rl_textview_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Searches the whole window and returns the first KLLevelRelative whose levelInfo has this
     * level_id and which, like its parent, is VISIBLE. Hidden copies are skipped so the tap
     * reaches the one shown. Throws AssertionError when none matches.
     */
    static KLLevelRelative level(Activity screen, int id) {
        List<View> found = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), found);
        for (View v : found) {
            KLLevelRelative l = (KLLevelRelative) v;
            if (info(l) != null && info(l).level_id == id && l.getVisibility() == View.VISIBLE
                    && ((View) l.getParent()).getVisibility() == View.VISIBLE) {
                return l;
            }
        }
        throw new AssertionError("no level " + id);
    }

    /**
     * Depth-first walk in child order that also descends into the level views it adds.
     */
    private static void collect(View v, List<View> out) {
        if (v instanceof KLLevelRelative) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static KLLevelInfo info(KLLevelRelative level) {
        return ReflectionHelpers.getField(level, "levelInfo");
    }

    /**
     * A down and an up 50 ms apart at the same point on the icon make a tap. The main looper is
     * then idled so the dialog the tap opens is showing before the caller reads it.
     */
    static void tap(KLLevelRelative level) {
        View icon = level.findViewById(R.id.sl_image_level);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must be showing; its message is read from dpl_textview_desp.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(R.id.dpl_textview_desp)).getText().toString();
    }

    /**
     * Clicks ok on the latest dialog, then idles the main looper so the work the click posts has
     * run.
     */
    static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dpl_button_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void clickBack(Activity screen) {
        screen.findViewById(R.id.cm_head_button_back).performClick();
    }
}
