/*
 * Drives the full-screen ad view, the shared spring ad dialog and the exit dialog against a local
 * server started by StubServer, with the network state set through Device. makeADS is checked to
 * end at once offline, to count down and hide at zero online, and to end early on its exit button.
 * A tap on an ad image is checked to queue its apk and post a count that appears in the server's
 * goods counts. The exit dialog is checked to show the server's apps and banner, cache them, and
 * show the cached ones offline. Each test first resets the download manager and the spring
 * dialog's static instance.
 */
package com.ixleria.plugins.fullads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.plugins.R;
import com.ixleria.plugins.db.ADSDBControl;
import com.ixleria.plugins.db.ProductDBControl;
import com.ixleria.plugins.moreapp.ProductInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.engine.Device;
import stubs.server.GoodsServer;
import stubs.server.StubServer;
import testsupport.LegacyDownloads;

/** J14: the timed full-screen ad and the spring ad dialog; J15: the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyDownloads.Manager.class, LegacyDownloads.Request.class})
public class FullADSViewTest {

    private StubServer server;
    private Activity activity;
    // Every object handed to an end callback, in order. Tests compare it with the view or dialog
    // that should have ended, and exactly once.
    private final List<Object> ended = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ShadowDownloadManager.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the spring dialog's static instance so getInstance builds one for this test's
        // activity.
        SpringFullADSView.springFullADSView = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Builds a full ad whose end callback records it, and adds it full screen to the activity so
    // it can be shown.
    private FullADSView fullAd() {
        FullADSView ad = new FullADSView(activity);
        ad.setCallBack(ended::add);
        activity.addContentView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }

    // Sends a down then an up touch at (1,1), for views that act on touch events rather than on
    // performClick.
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    // Moves the main looper's clock forward, running every task posted for that span, such as
    // countdown steps.
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The apk of the one banner ad was queued and its count reached the count server. */
    private void assertDownloadedAndCounted(int countsBefore) {
        // Request 0 is the first one because setUp reset the download ids.
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://apk.eduapp.example/stories.apk", shadowOf(request).getUri().toString());
        // Counts are posted in the background, so wait for a new one, then read the entry at index
        // countsBefore, which is the first added since the tap.
        assertTrue(Device.await(() -> server.goods.counts.size() > countsBefore, 10));
        Map<String, String> count = server.goods.counts.get(countsBefore);
        assertEquals("故事大王", count.get("item"));
        // The count's channel is the app's app_name string resource.
        assertEquals(activity.getString(R.string.app_name), count.get("channel"));
    }

    @Test
    public void offlineTheFullAdEndsAtOnce() {
        // With the device offline, makeADS ends the ad on the next looper run: it hides and the
        // callback receives it once.
        Device.network(-1, 0);
        FullADSView ad = fullAd();
        ad.makeADS(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(Arrays.asList(ad), ended);
    }

    @Test
    public void onlineTheFullAdCountsDownAndEndsAtZero() {
        Device.wifi();
        FullADSView ad = fullAd();
        // makeADS(2) starts a two-second countdown, shown once the ad has loaded.
        ad.makeADS(2);
        assertTrue(Device.await(() -> ad.getVisibility() == View.VISIBLE, 10));
        // The loaded ad must be one of the two names the server serves as full ads.
        assertTrue(ad.info.name, Arrays.asList("夏日英语", "恐龙世界").contains(ad.info.name));
        assertEquals("2 秒", ad.ads_time.getText().toString());
        // After 2.5 s the ad still shows and reads "1 秒". After another 0.6 s, 3.1 s in all, it
        // has hidden and ended exactly once.
        idleFor(2500);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("1 秒", ad.ads_time.getText().toString());
        idleFor(600);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(Arrays.asList(ad), ended);
    }

    @Test
    public void theExitButtonEndsTheAdAtOnceAndATapDownloadsAndCounts() {
        Device.wifi();
        FullADSView ad = fullAd();
        // The second argument picks the ad type to fetch. Here it is banner_ads, whose one ad is
        // 故事大王.
        ad.makeADS(5, "banner_ads");
        assertTrue(Device.await(() -> ad.getVisibility() == View.VISIBLE, 10));
        int counts = server.goods.counts.size();
        tap(ad.ads_image);
        assertDownloadedAndCounted(counts);

        // The exit button hides the ad at once. Idling 7 s, past the 5 s countdown, checks that
        // the callback still ran only once.
        ad.ads_exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        idleFor(7000);
        assertEquals(Arrays.asList(ad), ended);
    }

    @Test
    public void theSpringAdShowsTheTypesAdAsADialog() {
        Device.wifi();
        // getInstance returns the shared dialog bound to this activity.
        SpringFullADSView spring = SpringFullADSView.getInstance(activity);
        spring.setCallBack(ended::add);
        spring.show("banner_ads");
        assertTrue(spring.isShowing());
        // The ad info arrives in the background, so wait until it is the banner ad.
        assertTrue(Device.await(() -> "故事大王".equals(spring.info.name), 10));
        int counts = server.goods.counts.size();
        tap(spring.ads_image);
        assertDownloadedAndCounted(counts);
        spring.ads_exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spring.isShowing());
        assertEquals(Arrays.asList(spring), ended);

        // A type the server has no ads of ends it, as does being offline.
        spring.show("no_such_ads");
        // A type with no ads closes the dialog and fires the callback, taking the count to 2.
        assertTrue(Device.await(() -> ended.size() == 2, 10));
        assertFalse(spring.isShowing());
        Device.network(-1, 0);
        // Offline, show ends on the next looper run and fires the third callback.
        spring.show("full_ads");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spring.isShowing());
        assertEquals(3, ended.size());
    }

    @Test
    public void theExitDialogShowsTheServersAppsThenTheCachedOnesAndAnswersItsButtons() {
        List<String> answers = new ArrayList<>();
        // Records which of the delegate's buttons called back, in order.
        ExitFullADSView.ExitFullADSDelegate delegate = new ExitFullADSView.ExitFullADSDelegate() {
            public void okbtnClick(ExitFullADSView dialog) {
                answers.add("ok");
            }

            public void canclebtnClick(ExitFullADSView dialog) {
                answers.add("cancel");
            }
        };
        Device.wifi();
        ExitFullADSView exit = new ExitFullADSView(activity, delegate);
        exit.show();
        // The list fills in the background. The server serves three apps and one banner.
        assertTrue(Device.await(() -> exit.listAdapter != null && exit.listAdapter.getCount() == 3, 10));
        assertEquals("故事大王", exit.upbanner.info.name);
        exit.exitok.performClick();
        exit.exitcancle.performClick();
        assertEquals(Arrays.asList("ok", "cancel"), answers);
        // The give-five button opens the store page of a fixed package and closes the dialog.
        exit.exitgivemefive.performClick();
        assertEquals("market://details?id=com.cyvirex.english.Summer", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(exit.isShowing());

        // The dialog saves one banner and three apps in the background. Wait for both before going
        // offline so the second dialog reads them from the cache.
        assertTrue("saved", Device.await(() -> new ADSDBControl(activity).query("donutexitbanneradslist", null).size() == 1
                && new ProductDBControl(activity).query("donutexitadslist", null).size() == 3, 10));
        Device.network(-1, 0);
        ExitFullADSView cached = new ExitFullADSView(activity, delegate);
        cached.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("故事大王", cached.upbanner.info.name);
        assertEquals(3, cached.listAdapter.getCount());
        ProductInfo first = (ProductInfo) cached.listAdapter.getItem(0);
        assertEquals("快乐拼音", first.name);
        // The cached package list comes back split into an array.
        assertArrayEquals(new String[] {"com.eduapp.example.pinyin", "com.eduapp.example.pinyin.hd"}, first.packagename);

        // The banner's tap acts on its app (here: no network) and closes the dialog.
        cached.upbanner.performClick();
        assertFalse(cached.isShowing());
    }

    // After the first activity finishes, getInstance must bind the dialog to the new activity
    // rather than keep the finished one.
    @Test
    public void aSecondActivityGetsASpringAdOfItsOwn() {
        SpringFullADSView.getInstance(activity);
        activity.finish();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, SpringFullADSView.getInstance(second).context);
    }

    @Test
    public void theExitDialogShowsItsAppsWithNoBannerAndGiveFiveNeedsNoStore() throws Exception {
        // Copies the server's catalogue with an empty banner list and serves it from goodsinfo.
        // The old route is kept and restored in finally, so later tests get the normal catalogue.
        JSONObject catalogue = new JSONObject(StubServer.data(GoodsServer.CATALOGUE));
        catalogue.put("banner_ads", new JSONArray());
        StubServer.Route goodsInfo = server.route("/goods/goodsinfo");
        server.route("/goods/goodsinfo", params -> "{\"code\":\"0\",\"obj\":" + catalogue + "}");
        try {
            Device.wifi();
            // A null delegate is used because none of the buttons that call the delegate is
            // pressed.
            ExitFullADSView exit = new ExitFullADSView(activity, null);
            exit.show();
            assertTrue(Device.await(() -> exit.listAdapter != null && exit.listAdapter.getCount() == 3, 10));
            // checkActivities(true) makes starting an activity that nothing handles throw. With no
            // store installed, the give-five tap must still close the dialog without an error.
            shadowOf(activity.getApplication()).checkActivities(true);
            exit.exitgivemefive.performClick();
            assertFalse(exit.isShowing());
        } finally {
            server.route("/goods/goodsinfo", goodsInfo);
        }
    }
}
