/*
 * Drives VedioActivity through its lifecycle under Robolectric and checks its video view through
 * ShadowVideoView. It expects a full-screen window and the junkbank raw resource as the video URI.
 * The video should play after start, pause on stop and play again on resume. The activity should
 * finish once playback completes or fails.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VedioActivityTest {

    /**
     * Takes the first child of the window's content frame and casts it to CustomVideoView, so the
     * activity's content view must be that video view itself; any other layout makes this cast
     * throw.
     */
    static ShadowVideoView video(VedioActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf((CustomVideoView) content.getChildAt(0));
    }

    @Test
    public void playsTheIntroFullScreenPausesOnStopAndClosesAtItsEnd() {
        ActivityController<VedioActivity> controller = Robolectric.buildActivity(VedioActivity.class).setup();
        VedioActivity activity = controller.get();
        ShadowVideoView video = video(activity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("android.resource://com.cyvirex.english.Summer/" + R.raw.junkbank, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Stop must move the same shadow to PAUSE, and restart, start and resume must bring it
        // back to START without replacing the view.
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.restart().start().resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        assertFalse(activity.isFinishing());
        // Fires the completion listener the activity registered, passing no player, and expects
        // that call alone to finish the activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closesOnAPlaybackError() {
        VedioActivity activity = Robolectric.buildActivity(VedioActivity.class).setup().get();
        // Fires the registered error listener with what 1 and extra 0 and no player; that call
        // alone must finish the activity.
        video(activity).getOnErrorListener().onError(null, 1, 0);
        assertTrue(activity.isFinishing());
    }
}
