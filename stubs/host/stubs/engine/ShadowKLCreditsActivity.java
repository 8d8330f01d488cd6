/*
 * Stand-in for the game engine's side of KLCreditsActivity's native methods (see GameEngine).
 */
package stubs.engine;

import com.ixleria.plugin.credits.KLCreditsActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Only the static engine callbacks are replaced here, each one just logging through
 * GameEngine.called; the rest of the activity runs under Robolectric's usual activity shadow.
 */
@Implements(KLCreditsActivity.class)
public class ShadowKLCreditsActivity extends ShadowActivity {
    @Implementation
    protected static void nativeToStarGame() {
        GameEngine.called("nativeToStarGame");
    }

    @Implementation
    protected static void nativeUnlockedTheLevelsAboutApp(int levelId) {
        GameEngine.called("nativeUnlockedTheLevelsAboutApp", levelId);
    }

    @Implementation
    protected static void nativeGetCreditsTotal(int creditsTotal) {
        GameEngine.called("nativeGetCreditsTotal", creditsTotal);
    }

    @Implementation
    protected static void nativeLevelsAboutApp(String jsonString) {
        GameEngine.called("nativeLevelsAboutApp", jsonString);
    }

    @Implementation
    protected static void nativeAddTheAppCreditsIsSuccess(boolean state) {
        GameEngine.called("nativeAddTheAppCreditsIsSuccess", state);
    }

    @Implementation
    protected static void nativeOpenLevel(int levelId) {
        GameEngine.called("nativeOpenLevel", levelId);
    }
}
