/*
 * Tests the video screen by reading the VideoView's private fields and listeners through
 * ReflectionHelpers and firing the callbacks itself. JUnit makes a new instance for each test, so
 * every test gets a fresh activity built by the field initialisers. The first test covers the
 * stream URI, tap toggling of the home view, buffering start and end, and the rate and percent
 * texts. It also covers hiding the controller at 99 percent, the restart on completion, and the
 * percentage stored on pause. The second checks that a pause before the duration is known stores
 * 0.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {
    ActivityController<MyVideoActivity> controller = Robolectric.buildActivity(MyVideoActivity.class).setup();
    MyVideoActivity activity = controller.get();
    VideoView video = activity.findViewById(R.id.buffer);

    <T> T listener(String name) {
        // Generic, so the assignment target picks the listener type. Where there is no target, the
        // call names the type explicitly, as for OnCompletionListener.
        return ReflectionHelpers.getField(video, name);
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void tap() {
        // A single down event at (1, 1) with no matching up; the test relies on one such event to
        // toggle the home view.
        video.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    int keptPercentage() {
        // Returns -1 when nothing has been stored under "time".
        return activity.getSharedPreferences("test", Context.MODE_PRIVATE).getInt("time", -1);
    }

    @Test
    public void streamsWithBufferingFeedbackAndLoopsAtTheEnd() {
        Uri stream = Uri.parse("http://video.example/a2824bf4486f04c5.mp4");
        // The activity must already have handed this URI to the view during setup.
        assertEquals(stream, ReflectionHelpers.getField(video, "mUri"));
        MediaController media = ReflectionHelpers.getField(video, "mMediaController");
        assertEquals(View.INVISIBLE, visibility(R.id.home));
        tap();
        assertEquals(View.VISIBLE, visibility(R.id.home));
        tap();
        // The second tap hides the view as GONE, not back to its starting INVISIBLE.
        assertEquals(View.GONE, visibility(R.id.home));

        MediaPlayer.OnInfoListener info = listener("mOnInfoListener");
        MediaPlayer.OnBufferingUpdateListener buffering = listener("mOnBufferingUpdateListener");
        video.start();
        // Buffering start must pause playback and show the progress bar, the tip and the rate.
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, visibility(R.id.probar));
        assertEquals(View.VISIBLE, visibility(R.id.load_tip));
        assertEquals(View.VISIBLE, visibility(R.id.load_rate));
        info.onInfo(null, MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED, 120);
        // The rate is printed as the value, then kb/s, then two spaces.
        assertEquals("120kb/s  ", text(R.id.download_rate));
        buffering.onBufferingUpdate(null, 40);
        assertEquals("40%", text(R.id.load_rate));
        info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, visibility(R.id.probar));
        assertEquals(View.GONE, visibility(R.id.load_tip));
        assertEquals(View.VISIBLE, media.getVisibility());
        buffering.onBufferingUpdate(null, 99);
        // At 99 percent the controller is hidden. At 100 it is left alone, so the test first makes
        // it visible again to tell the two cases apart.
        assertEquals(View.GONE, media.getVisibility());
        media.setVisibility(View.VISIBLE);
        buffering.onBufferingUpdate(null, 100);
        assertEquals(View.VISIBLE, media.getVisibility());

        video.pause();
        // Completion restarts the same URI even from a paused player and shows the replay toast.
        this.<MediaPlayer.OnCompletionListener>listener("mOnCompletionListener").onCompletion(null);
        assertTrue(video.isPlaying());
        assertEquals(stream, ReflectionHelpers.getField(video, "mUri"));
        assertEquals("已播放完毕，准备重新播放！", ShadowToast.getTextOfLatestToast());

        // A position of 50000 in a duration of 200000 is stored as 25, the whole-number
        // percentage.
        ReflectionHelpers.setField(video, "mDuration", 200000L);
        ReflectionHelpers.setField(video, "mCurrentPosition", 50000L);
        controller.pause();
        assertEquals(25, keptPercentage());
    }

    @Test
    public void pauseBeforeTheDurationIsKnownKeepsZero() {
        // 77 is stored first, so the test shows that pause overwrites it with 0 rather than
        // leaving the old value.
        activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("time", 77).commit();
        controller.pause();
        assertEquals(0, keptPercentage());
    }
}
