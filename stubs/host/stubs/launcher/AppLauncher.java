/*
 * Starts the app as Android's launcher does, under Robolectric, with the server and engine
 * stand-ins running, and prints what the app did. Run by the README's start command; the plain
 * test run leaves it out.
 */
package stubs.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvirex.english.Summer.DonutGameActivity;
import com.cyvirex.english.Summer.KLLoadActivity;
import com.ixleria.plugin.user.KLUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.engine.Device;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        StubServer.start();
        Device.wifi();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), KLLoadActivity.class);
        Activity loader = Robolectric.buildActivity(KLLoadActivity.class, launch).setup().get();
        Intent next = shadowOf(loader).getNextStartedActivity();
        System.out.println("[launcher] KLLoadActivity finished: " + loader.isFinishing() + ", started "
                + next.getComponent().getClassName());
        Robolectric.buildActivity(DonutGameActivity.class, next).setup();
        KLUserData user = KLUserData.getInstance();
        boolean signedIn = Device.await(user::isSignIn, 20);
        System.out.println("[launcher] DonutGameActivity signed in: " + signedIn + ", child " + user.getChild_id()
                + ", session " + user.getSid() + ", stars " + user.getCredits());
        assertTrue(signedIn);
    }
}
