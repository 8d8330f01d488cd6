/*
 * Checks that both DownLoadCallSystem classes, in the plugins and plugin packages, queue an apk
 * into a donut/download folder and start DownLoadService. It also checks when a completed-download
 * broadcast or a notification click opens the package installer. Downloads go through
 * Robolectric's download manager shadow with the LegacyDownloads shadows. setUp resets its ids so
 * the first request gets id 0, and the tests read requests back by those ids. Each test queues
 * downloads, sets a request's status on its shadow, sends a broadcast or calls a receiver, idles
 * the main looper, and then inspects the next started activity.
 */
package com.ixleria.plugins.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixleria.plugin.download.DownLoadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testsupport.LegacyDownloads;

/** J16: both DownLoadCallSystem copies, the completed-download broadcast and both notification-click receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyDownloads.Manager.class, LegacyDownloads.Request.class})
public class DownLoadCallSystemTest {

    private Application app;
    // Shadow of the application's DownloadManager, used to count queued requests and fetch them by
    // id.
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager.reset(); // ids from 0
        // External storage is marked mounted because the queued destinations are expected under
        // it, ending in donut/download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    // Returns the shadow of the request queued under an id, so its uri, destination, description
    // and status can be read or set.
    private ShadowDownloadManager.ShadowRequest request(long id) {
        return Shadow.extract(downloads.getRequest(id));
    }

    @Test
    public void bothCopiesQueueTheApkIntoDonutDownloadAndStartTheService() {
        // The upper-case scheme checks that the URL is normalised: the queued uri must have http
        // in lower case.
        new DownLoadCallSystem(app).DownWithURL("HTTP://apk.eduapp.example/pinyin.apk");
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest first = request(0);
        assertEquals("http://apk.eduapp.example/pinyin.apk", first.getUri().toString());
        // The file name is the last segment of the URL, so pinyin.apk lands in donut/download.
        assertTrue(first.getDestination().getPath(), first.getDestination().getPath().endsWith("/donut/download/pinyin.apk"));
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, first.getNotificationVisibility());
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // This copy returns the download id. After the reset and one earlier request, it is 1.
        long id = new com.ixleria.plugin.download.DownLoadCallSystem(app).DownWithURL("http://apk.eduapp.example/numbers.apk");
        assertEquals(1, id);
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest second = request(id);
        // This copy puts the full URL in the request's description.
        assertEquals("http://apk.eduapp.example/numbers.apk", second.getDescription().toString());
        assertTrue(second.getDestination().getPath().endsWith("/donut/download/numbers.apk"));
        assertEquals(DownLoadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theServiceOpensACompletedApkAndATappedSuccessfulDownload() throws Exception {
        long id = new com.ixleria.plugin.download.DownLoadCallSystem(app).DownWithURL("http://apk.eduapp.example/summer.apk");
        // The service is created so it receives the broadcasts below. The apk file is created at
        // the request's destination so a file exists where the installer intent will point.
        Robolectric.buildService(DownLoadService.class).create();
        File apk = new File(request(id).getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();

        // Still running: neither the broadcast nor a tap opens anything.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        // Idling the main looper delivers both pending broadcasts before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the shadow reports the request as successful, the same complete broadcast opens the
        // installer on a file uri for the apk.
        request(id).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertInstaller(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A tap now also opens the installer, this time on the request's own destination uri.
        assertInstaller(request(id).getDestination(), shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePluginsClickReceiverOpensOnlySuccessfulDownloads() {
        new DownLoadCallSystem(app).DownWithURL("http://apk.eduapp.example/letters.apk");
        new DownLoadCallSystem(app).DownWithURL("http://apk.eduapp.example/maths.apk");
        // Ids 0 and 1 are queued, but only id 1 is marked successful.
        request(1).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new DownLoadingItemClickReceiver().onReceive(app, new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                .putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {0, 1}));
        // Of the two clicked ids, only 1 starts the installer.
        assertInstaller(request(1).getDestination(), shadowOf(app).getNextStartedActivity());
        // No second activity follows, so id 0, which is still running, was skipped.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // An installer launch is a VIEW intent on the file with the Android package MIME type.
    // NEW_TASK must be set because Android requires it when an activity is started from a
    // non-activity context such as a receiver or service.
    private static void assertInstaller(Uri file, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(file, intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
