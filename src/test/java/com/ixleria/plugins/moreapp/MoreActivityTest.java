/*
 * Covers MoreActivity, the screen with ad items across the top and product rows below. Online it
 * fills both from the server and caches them in SQLite; offline it shows the cache, or
 * placeholders when the cache is empty. Helpers read the ad names from the landscape controller's
 * item table and each product bar as its title followed by the names in its grid, so whole screens
 * compare as lists of strings. Further tests cover a failed server reply, the order of cached
 * rows, the allow3G switch, and what a tap on an item does. That tap depends on whether its app is
 * installed, on the network type and on the 3G setting, and the last test covers a page of ads in
 * its grid.
 */
package com.ixleria.plugins.moreapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import com.ixleria.plugins.db.ADSDBControl;
import com.ixleria.plugins.db.ProductDBControl;
import com.ixleria.plugins.util.PreferenceOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.engine.Device;
import stubs.server.StubServer;
import testsupport.LegacyDownloads;

/** J13: the more-apps screen, its cache, its switch and what a tap on an item does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyDownloads.Manager.class, LegacyDownloads.Request.class})
public class MoreActivityTest {

    // A local server started fresh for each test. Its goods counts record every count posted to
    // it.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        ShadowDownloadManager.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Builds, creates, starts and resumes a new MoreActivity, which begins filling its tables from
    // the network or the cache.
    private static MoreActivity start() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    // Reads the description text of each item in the ads table. The cast limits this helper to the
    // landscape controller.
    private static List<String> adNames(MoreActivity more) {
        List<String> names = new ArrayList<>();
        LinearLayout table = ((ADSViewControllerLand) more.adsViewController).ADSItemsTable;
        for (int i = 0; i < table.getChildCount(); i++) {
            names.add(((ADSItemView) table.getChildAt(i)).ads_description.getText().toString());
        }
        return names;
    }

    /** Each product row as "title: names in the grid". */
    private static List<String> rows(MoreActivity more) {
        // For example, a bar titled 英语 whose grid holds two apps gives "英语: 字母乐园 夏日英语".
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < more.ProductTable.getChildCount(); i++) {
            ProductBarView bar = (ProductBarView) more.ProductTable.getChildAt(i);
            StringBuilder row = new StringBuilder(bar.bar_name.getText() + ":");
            for (int j = 0; j < bar.listAdapter.getCount(); j++) {
                row.append(' ').append(((ProductInfo) bar.listAdapter.getItem(j)).name);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    // The four ads and three rows the server serves, in display order. Offline screens must match
    // them exactly once they have been cached.
    private static final List<String> SERVER_ADS = Arrays.asList("快乐拼音", "数字火车", "字母乐园", "宝宝画画");
    private static final List<String> SERVER_ROWS = Arrays.asList("游戏: 恐龙世界 数字火车 宝宝画画",
            "英语: 字母乐园 夏日英语", "数学: 数学小能手");

    @Test
    public void showsPlaceholdersThenTheServersItemsAndOfflineTheCachedOnes() {
        // With nothing cached and no network, the table shows four placeholders and no product
        // rows.
        Device.network(-1, 0);
        MoreActivity empty = start();
        assertEquals(Arrays.asList("敬请期待", "敬请期待", "敬请期待", "敬请期待"), adNames(empty));
        assertEquals(0, empty.ProductTable.getChildCount());

        Device.wifi();
        MoreActivity more = start();
        // Loading is asynchronous, so poll until all four ads and all three rows are in.
        assertTrue(Device.await(() -> adNames(more).equals(SERVER_ADS) && rows(more).size() == 3, 10));
        assertEquals(SERVER_ROWS, rows(more));

        ADSDBControl ads = new ADSDBControl(more);
        ProductDBControl products = new ProductDBControl(more);
        // The cache should hold 4 ads, 6 products (3 + 2 + 1 across the rows) and 3 types. Wait
        // for those background writes before going offline.
        assertTrue("saved", Device.await(() -> ads.query("donutgameadslist", null).size() == 4
                && products.query("donutgamelist", null).size() == 6
                && products.queryType("donutgametypelist", null).size() == 3, 10));

        Device.network(-1, 0);
        // Offline, a new activity rebuilds the same screen from the cache, with the package lists
        // split back into arrays.
        MoreActivity offline = start();
        assertEquals(SERVER_ADS, adNames(offline));
        assertEquals(SERVER_ROWS, rows(offline));
        ADSItemView first = (ADSItemView) ((ADSViewControllerLand) offline.adsViewController).ADSItemsTable.getChildAt(0);
        assertArrayEquals(new String[] {"com.eduapp.example.pinyin", "com.eduapp.example.pinyin.hd"}, first.info.package_name);
        ProductInfo maths = (ProductInfo) ((ProductBarView) offline.ProductTable.getChildAt(2)).listAdapter.getItem(0);
        assertArrayEquals(new String[] {"com.eduapp.example.maths", "com.eduapp.example.maths.hd"}, maths.packagename);

        // A tap on Wi-Fi downloads the ad's apk and counts it.
        int counted = server.goods.counts.size();
        Device.wifi();
        // Back on Wi-Fi, a tap on the first cached ad queues its apk as request 0 and posts a
        // count for 快乐拼音.
        first.ads_image.performClick();
        DownloadManager.Request request = shadowOf((DownloadManager) offline.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("http://apk.eduapp.example/pinyin.apk", shadowOf(request).getUri().toString());
        assertTrue(Device.await(() -> server.goods.counts.size() > counted
                && server.goods.counts.get(counted).get("item").equals("快乐拼音"), 10));
    }

    @Test
    public void aFailedRequestKeepsTheCachedAdsAndProducts() throws Exception {
        Device.wifi();
        MoreActivity more = start();
        ADSDBControl ads = new ADSDBControl(more);
        ProductDBControl products = new ProductDBControl(more);
        assertTrue("saved", Device.await(() -> ads.query("donutgameadslist", null).size() == 4
                && products.query("donutgamelist", null).size() == 6, 10));

        // A copy-on-write list, so the route can add to it while the test polls its size.
        List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.Route goodsInfo = server.route("/goods/goodsinfo");
        // Every goodsinfo request now gets code 1 with a busy message, and no data.
        server.route("/goods/goodsinfo", params -> {
            asked.add("goodsinfo");
            return "{\"code\":\"1\",\"msg\":\"busy\"}";
        });
        try {
            start();
            // One start of the activity makes two goodsinfo requests. Waiting for both lets the
            // error replies arrive before the cache is read.
            assertTrue(Device.await(() -> asked.size() == 2, 10));
        } finally {
            server.route("/goods/goodsinfo", goodsInfo);
        }
        Device.network(-1, 0);
        MoreActivity offline = start();
        // The error replies left the cache as it was, so the offline screen is unchanged.
        assertEquals(SERVER_ADS, adNames(offline));
        assertEquals(SERVER_ROWS, rows(offline));
    }

    @Test
    public void cachedRowsShowInTypeOrder() {
        ProductDBControl products = new ProductDBControl(Robolectric.setupActivity(android.app.Activity.class));
        List<ContentValues> types = new ArrayList<>();
        List<ContentValues> items = new ArrayList<>();
        // Types are inserted with order_no 17, 2 and 1, and each gets one app of that type.
        for (int type : new int[] {17, 2, 1}) {
            ContentValues t = new ContentValues();
            t.put("order_no", type);
            t.put("type", "type " + type);
            types.add(t);
            ContentValues item = new ContentValues();
            item.put("name", "app " + type);
            item.put("package_name", "com.eduapp.example.app" + type);
            item.put("type", type);
            items.add(item);
        }
        assertTrue(products.multiInsert("donutgametypelist", types));
        assertTrue(products.multiInsert("donutgamelist", items));
        Device.network(-1, 0);
        // Rows come out sorted by order_no as numbers: 1, 2, 17. That is neither the insert order
        // nor the 1, 17, 2 a text sort would give.
        assertEquals(Arrays.asList("type 1: app 1", "type 2: app 2", "type 17: app 17"), rows(start()));
    }

    @Test
    public void theAllow3GSwitchKeepsItsSetting() {
        Device.network(-1, 0);
        MoreActivity more = start();
        // The switch starts off. A click saves allow3g as true, and a new activity reads it back
        // as checked.
        assertFalse(more.allow3G.isChecked());
        more.allow3G.performClick();
        assertTrue(PreferenceOption.getIsAllow3G(more, "allow3g"));
        assertTrue(start().allow3G.isChecked());
        // The back button finishes the activity.
        more.findViewById(com.ixleria.plugins.R.id.moreapp_back_btn).performClick();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aTapOpensTheInstalledAppOrDownloadsByNetworkOrOpensTheLink() {
        Device.network(-1, 0);
        MoreActivity more = start();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) more.getSystemService(Context.DOWNLOAD_SERVICE));
        ADSItemView item = new ADSItemView(more);
        ADSinfo apk = new ADSinfo();
        apk.name = "快乐拼音";
        apk.hrefUrl = "http://apk.eduapp.example/pinyin.apk";
        apk.package_name = new String[] {"com.eduapp.example.pinyin", "com.eduapp.example.pinyin.hd"};
        item.setADS(apk);

        // Offline, the tap shows the network_isok toast and queues nothing.
        item.ads_image.performClick();
        assertEquals(more.getString(com.ixleria.plugins.R.string.network_isok), ShadowToast.getTextOfLatestToast());
        // On mobile data, LTE or EDGE alike, the tap asks for the 3G setting and downloads
        // nothing.
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        item.ads_image.performClick();
        assertEquals(more.getString(com.ixleria.plugins.R.string.network_allow_3g), ShadowToast.getTextOfLatestToast());
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        item.ads_image.performClick();
        assertEquals(more.getString(com.ixleria.plugins.R.string.network_allow_3g), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());

        // With allow3g saved as true, the mobile tap downloads. With it back to false, Wi-Fi still
        // downloads, which makes two requests in all.
        PreferenceOption.saveIsALLOW3G(more, "allow3g", true);
        item.ads_image.performClick();
        assertEquals(1, downloads.getRequestCount());
        PreferenceOption.saveIsALLOW3G(more, "allow3g", false);
        Device.wifi();
        item.ads_image.performClick();
        assertEquals(2, downloads.getRequestCount());
        // Nothing is installed yet, so no app was started.
        assertNull(shadowOf(more).getNextStartedActivity());

        // Installed (the second of its packages): it is started instead.
        String pkg = "com.eduapp.example.pinyin.hd";
        // Registers the second listed package along with a launcher activity. A match on that
        // package is enough for the tap to start it instead of downloading.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(more.getPackageManager()).installPackage(info);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = pkg;
        main.activityInfo.name = pkg + ".Main";
        main.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), main);
        item.ads_image.performClick();
        assertEquals(pkg, shadowOf(more).getNextStartedActivity().getComponent().getPackageName());
        // The count stays at 2, so starting the installed app queued no third download.
        assertEquals(2, downloads.getRequestCount());

        // An ad with no package list and a web page URL opens that URL in a VIEW intent.
        ADSinfo link = new ADSinfo();
        link.name = "宝宝画画";
        link.hrefUrl = "http://www.eduapp.example/draw.html";
        item.setADS(link);
        item.ads_image.performClick();
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link.hrefUrl, view.getDataString());
    }

    @Test
    public void aPageShowsItsAdsInItsGrid() {
        Device.network(-1, 0);
        MoreActivity more = start();
        List<ADSinfo> ads = new ArrayList<>();
        for (String name : SERVER_ADS.subList(0, 3)) {
            ADSinfo ad = new ADSinfo();
            ad.name = name;
            ads.add(ad);
        }
        // Adds a page to the activity's ADStable and shows three named ads of the HTTP type in it.
        ADSPageItemView page = new ADSPageItemView(more);
        more.ADStable.addView(page);
        page.show(ads, ADSItemAdapter.TYPE_HTTP);
        // An exact 800-pixel width with unbounded height, followed by layout, makes the grid
        // create its item views so they can be counted.
        page.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        page.layout(0, 0, 800, page.getMeasuredHeight());
        assertEquals(3, page.adsGruidView.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(ads.get(i).name, ((ADSItemView) page.adsGruidView.getChildAt(i)).ads_description.getText().toString());
        }
    }
}
