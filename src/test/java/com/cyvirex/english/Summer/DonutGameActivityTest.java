/*
 * Drives the back key on the game activity through each of the exit dialog's three buttons in
 * turn. The back helper sends a back key-down and then requires the newest dialog to be a showing
 * ComtonDialog. Cancel dismisses it and sends the engine nativeCancleCloseApp without finishing.
 * The min button starts a view intent for this package's store details page, still without
 * finishing. Ok sends nativeCloseApp and finishes the activity.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.utils.ComtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.engine.GameEngine;
import testsupport.App;

@RunWith(RobolectricTestRunner.class)
public class DonutGameActivityTest {

    static Dialog back(DonutGameActivity game) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ComtonDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        DonutGameActivity game = App.start("device-exit").get();
        // Cleared after start, so the recorded engine calls cover only this test's button presses.
        GameEngine.clear();

        Dialog dialog = back(game);
        assertEquals(game.getString(R.string.closeAppMsg), ((TextView) dialog.findViewById(R.id.dialog_title)).getText());
        dialog.findViewById(R.id.dialog_cancle_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("nativeCancleCloseApp()"), GameEngine.calls());
        assertFalse(game.isFinishing());

        // Cancel closed the first dialog, so a fresh back press is needed to get one to press min
        // on.
        back(game).findViewById(R.id.dialog_min_btn).performClick();
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.cyvirex.english.Summer", market.getDataString());
        assertFalse(game.isFinishing());

        back(game).findViewById(R.id.dialog_ok_btn).performClick();
        assertEquals(Arrays.asList("nativeCancleCloseApp()", "nativeCloseApp()"), GameEngine.calls());
        assertTrue(game.isFinishing());
    }
}
