/*
 * Stand-in for the game engine's side of AndroidToolsForNative's native methods (see GameEngine).
 */
package stubs.engine;

import com.ixleria.nativetools.AndroidToolsForNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each shadowed method only logs its name and arguments through GameEngine.called and returns, so
 * a call never reaches the engine code that the real methods run.
 */
@Implements(AndroidToolsForNative.class)
public class ShadowAndroidToolsForNative {
    @Implementation
    protected static void nativeLevelsAboutApp(String aboutJson) {
        GameEngine.called("nativeLevelsAboutApp", aboutJson);
    }

    @Implementation
    protected static void nativeUnlockedTheLevelsAboutApp(int aboutAppID) {
        GameEngine.called("nativeUnlockedTheLevelsAboutApp", aboutAppID);
    }

    @Implementation
    protected static void nativeCloseApp() {
        GameEngine.called("nativeCloseApp");
    }

    @Implementation
    protected static void nativePlayMovieEnd() {
        GameEngine.called("nativePlayMovieEnd");
    }

    @Implementation
    protected static void nativeAddTheAppCreditsIsSuccess(boolean isSuccess) {
        GameEngine.called("nativeAddTheAppCreditsIsSuccess", isSuccess);
    }

    @Implementation
    protected static void nativeCancleCloseApp() {
        GameEngine.called("nativeCancleCloseApp");
    }

    @Implementation
    protected static void nativedoOpenAlbumResult(String jsonstring) {
        GameEngine.called("nativedoOpenAlbumResult", jsonstring);
    }

    @Implementation
    protected static void nativeGetCreditsTotal(int credits) {
        GameEngine.called("nativeGetCreditsTotal", credits);
    }

    @Implementation
    protected static void exchangedTheCDKey() {
        GameEngine.called("exchangedTheCDKey");
    }
}
