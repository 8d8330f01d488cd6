/*
 * Exercises the SQLite-backed ad caches through a Robolectric activity. ProductDBControl's
 * multiInsert and multiUpdate are checked to leave the table unchanged when any row in the batch
 * fails, and ADSDBControl's query is checked to return null after a row with a null package list
 * is stored. FULLADSDBControl is checked to read back an ad that FullADSView.saveADSInfo writes in
 * the background. Each test builds rows with the product helper, writes them, reads them back
 * through query and casts the results to ProductInfo or ADSinfo.
 */
package com.ixleria.plugins.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;

import com.ixleria.plugins.fullads.FullADSView;
import com.ixleria.plugins.moreapp.ADSinfo;
import com.ixleria.plugins.moreapp.ProductInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.engine.Device;

/** The ad caches: multiInsert and multiUpdate are all or nothing; the caches keep each ad's id and package list. */
@RunWith(RobolectricTestRunner.class)
public class DBControlTest {

    /**
     * Each test gets its own instance, and so its own set-up activity, which serves as the Context
     * for every database control built here.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a row with the given name and a list of two packages, each followed by a semicolon,
     * under the given column. Passing a column the table lacks gives a row whose write fails,
     * which the rollback tests rely on.
     */
    private static ContentValues product(String name, String column) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put(column, "com.eduapp.example.a;com.eduapp.example.b;");
        return cv;
    }

    @Test
    public void multiInsertRollsBackEveryRowWhenOneFails() {
        ProductDBControl products = new ProductDBControl(activity);
        assertTrue(products.multiInsert("donutgamelist", Arrays.asList(product("one", "package_name"), product("two", "package_name"))));
        // The second row names a column the table does not have, so the batch must fail, and its
        // valid first row, three, must not stay either.
        assertFalse(products.multiInsert("donutgamelist", Arrays.asList(product("three", "package_name"), product("four", "no_such_column"))));
        List<Object> rows = products.query("donutgamelist", null);
        // Only one and two remain, so nothing from the failed batch was kept.
        assertEquals(2, rows.size());
        ProductInfo two = (ProductInfo) rows.get(1);
        assertEquals("two", two.name);
        // The stored "a;b;" comes back split on the semicolons into exactly two entries, with no
        // empty trailing one.
        assertArrayEquals(new String[] {"com.eduapp.example.a", "com.eduapp.example.b"}, two.packagename);
    }

    @Test
    public void multiUpdateMatchesEachRowByItsKeyAndFailsWhenOneUpdateFails() {
        ProductDBControl products = new ProductDBControl(activity);
        assertTrue(products.multiInsert("donutgamelist", Arrays.asList(product("one", "package_name"), product("two", "package_name"))));
        ContentValues one = product("one", "package_name");
        one.put("status", 1);
        // The key column is name, so this update lands on the row named one and sets its status to
        // 1.
        assertTrue(products.multiUpdate("donutgamelist", "name", Arrays.asList(one)));
        one.put("status", 2);
        // The second value fails on its unknown column, so the whole batch reports false.
        assertFalse(products.multiUpdate("donutgamelist", "name", Arrays.asList(one, product("two", "no_such_column"))));
        // Status is still 1, so the status 2 written by the failed batch's first update was
        // undone.
        assertEquals(1, ((ProductInfo) products.query("donutgamelist", null).get(0)).status);
    }

    @Test
    public void theAdsCacheGivesEachAdItsServerIdAndNullWhenARowFails() {
        ADSDBControl ads = new ADSDBControl(activity);
        ContentValues banner = product("故事大王", "package_name");
        banner.put("id", 31);
        ads.insert("donutexitbanneradslist", banner);
        assertEquals(31, ((ADSinfo) ads.query("donutexitbanneradslist", null).get(0)).id);
        banner.putNull("package_name");
        // The same row is inserted again with a null package_name.
        ads.insert("donutexitbanneradslist", banner);
        // After that, query returns null for the whole table instead of a list.
        assertNull(ads.query("donutexitbanneradslist", null));
    }

    @Test
    public void theFullAdsCacheKeepsTheAdAndItsPackages() {
        ADSinfo ad = new ADSinfo();
        ad.name = "夏日英语";
        ad.id = 21;
        ad.hrefUrl = "http://apk.eduapp.example/summer.apk";
        ad.advertiseimage_path = "http://img.eduapp.example/full1.png";
        ad.package_name = new String[] {"com.eduapp.example.summer"};
        new FullADSView(activity).saveADSInfo(ad);
        FULLADSDBControl cache = new FULLADSDBControl(activity);
        // saveADSInfo writes in the background, so poll with Device.await until exactly one row is
        // there.
        assertTrue(Device.await(() -> cache.query("donutfulladslist", null).size() == 1, 10));
        ADSinfo back = (ADSinfo) cache.query("donutfulladslist", null).get(0);
        assertEquals(ad.name, back.name);
        assertEquals(ad.id, back.id);
        assertEquals(ad.hrefUrl, back.hrefUrl);
        assertEquals(ad.advertiseimage_path, back.advertiseimage_path);
        // Every field set on the ad, including its package array, survives the round trip.
        assertArrayEquals(ad.package_name, back.package_name);
    }
}
