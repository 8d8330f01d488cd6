/*
 * Sends one of each count call and checks the entries that reach the stub count server. The plain
 * postCount keeps its channel unchanged, while the three context calls append the device suffix
 * and an action word.
 */
package com.ixleria.plugins.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.engine.Device;
import stubs.server.StubServer;

/** J17: the four count calls reach the count server with platform, item and channel. */
@RunWith(RobolectricTestRunner.class)
public class DonutAnalyzeTest {

    @Test
    public void everyCountReachesTheCountServer() throws Exception {
        // The list is shared with anything else posted to the server, so only entries after before
        // are checked.
        List<Map<String, String>> counts = StubServer.start().goods.counts;
        int before = counts.size();
        Context context = RuntimeEnvironment.getApplication();
        // The device suffix is built from getLocalMacAddress, so it matches whatever the device
        // reports.
        String device = ":设备ID" + DonutAnalyze.getLocalMacAddress(context);
        DonutAnalyze.postCount("夏日英语", "plain");
        DonutAnalyze.postCountUnlock(context, "level 3", "summer");
        DonutAnalyze.postCountDown(context, "字母乐园", "summer");
        DonutAnalyze.postCountOpen(context, "恐龙世界", "summer");
        // Uses >= because other posts may arrive, and the waiting ends once all four entries are
        // there.
        assertTrue(Device.await(() -> counts.size() >= before + 4, 10));

        Set<String> got = new HashSet<>();
        for (Map<String, String> count : counts.subList(before, counts.size())) {
            assertEquals("2", count.get("platform"));
            got.add(count.get("item") + "|" + count.get("channel"));
        }
        // Compared as a set because the posts may arrive in any order.
        assertEquals(Set.of("夏日英语|plain", "level 3|summer" + device + ": unlock",
                "字母乐园|summer" + device + ": download", "恐龙世界|summer" + device + ": open"), got);
    }
}
