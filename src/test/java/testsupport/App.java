/*
 * Clears the engine call log and the cached user, sets the phone's device id and Wi-Fi, then
 * launches the game activity and returns its controller once sign-in completes.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.ixleria.plugin.user.KLUserData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.engine.Device;
import stubs.engine.GameEngine;
import stubs.server.StubServer;

/** Starts the game activity as the launcher hands it on, on Wi-Fi, with the server stand-in, and waits for the sign-in. */
public final class App {
    private App() {
    }

    public static StubServer server() throws Exception {
        // StubServer.start builds the server only on the first call in the JVM and returns that
        // same instance afterwards.
        return StubServer.start();
    }

    public static ActivityController<DonutGameActivity> start(String deviceId) throws Exception {
        StubServer.start();
        // Both are static and outlive a test, so clearing them keeps one test's engine calls and
        // signed-in user out of the next.
        GameEngine.clear();
        KLUserData.userData = null;
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so code that runs during setup already reads this id.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        Device.wifi();
        ActivityController<DonutGameActivity> game = Robolectric.buildActivity(DonutGameActivity.class,
                new Intent(context, DonutGameActivity.class)).setup();
        // Device.await turns the main looper for up to 20 seconds; if sign-in has not happened by
        // then, the test fails here.
        assertTrue("signed in", Device.await(KLUserData.getInstance()::isSignIn, 20));
        return game;
    }
}
