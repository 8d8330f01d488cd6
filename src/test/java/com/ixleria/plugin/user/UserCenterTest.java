/*
 * Drives the user center dialog that a game opens, against the stub user server. Each test starts
 * a new device and phone number, opens the center through KLCreditsActivity and works its views by
 * id, reading toasts, tip dialogs and the saved phone file. The helpers chain together: bind calls
 * sendCode, and both rely on toastAfter resetting the last toast before clicking. A count-down
 * started by sending a code is cancelled after each test.
 */
package com.ixleria.plugin.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixleria.plugin.credits.KLCreditsActivity;
import com.ixleria.plugin.util.AESCrypt;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.engine.Device;
import stubs.server.StubServer;
import testsupport.App;

/** J2: the user center opened by the game; the phone binding rules, sign-out and the products page. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * The static counter gives each test its own device and phone. For run 1 the phone is
     * 13910000001, 11 digits.
     */
    private static int run;
    private StubServer server;
    private KLUserData user;
    private String device;
    private String phone;

    @Before
    public void setUp() throws Exception {
        KLUserData.isShowDialog = false;
        run++;
        device = "device-uc-" + run;
        phone = "1391000000" + run;
        App.start(device);
        server = App.server();
        user = KLUserData.getInstance();
    }

    /** The count-down posts to the newest user center's handler, so a test's timer must not run into the next test. */
    @After
    public void stopTheCountDown() {
        if (user.myTimer != null) {
            user.myTimer.cancel();
        }
    }

    private UserDialog openCenter() {
        KLCreditsActivity.sendMSG_openUsercenter();
        // The wait's result is not checked; callers assert on the returned dialog or its views
        // afterwards.
        Device.await(() -> user.userDialog != null && user.userDialog.isShowing(), 5);
        return user.userDialog;
    }

    private View view(int id) {
        // Looks up the view in the dialog's current page, so it returns null once a page is
        // replaced. Tests use that null to detect a page change.
        return user.userDialog.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String toastAfter(int buttonId) {
        // Reset first so the wait sees only a toast raised by this click. Returns null if none
        // appears within 10 s.
        ShadowToast.reset();
        view(buttonId).performClick();
        Device.await(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        return ShadowToast.getTextOfLatestToast();
    }

    private void sendCode() {
        type(R.id.bind_phone, phone);
        assertEquals("发送验证码成功", toastAfter(R.id.bind_button_auth_code));
    }

    private void bind() {
        sendCode();
        // Reads the code the stub server issued for this phone, so the binding succeeds without
        // any user input.
        type(R.id.bind_auth_code, server.users.lastCode(phone));
        assertEquals("手机验证成功", toastAfter(R.id.bind_button_ok));
        // Also waits for the levels request that follows binding, so later steps do not overlap
        // it.
        Device.await(() -> view(R.id.binded_phone_number) != null
                && user.status_levelsApp != KLHttpClient.HTTPStatus.HTTP_REQUEST_ING, 5);
    }

    private File phoneFile() {
        // The bound phone is stored in a file named "phone" under the donut path.
        return new File(user.getThePathDonut() + "/phone");
    }

    @Test
    public void gameOpensTheCenterAndTheChildBindsAPhone() throws Exception {
        UserDialog dialog = openCenter();
        assertTrue(dialog.isShowing());
        // The dialog window is sized to the full dis_width.
        assertEquals(user.dis_width, dialog.getWindow().getAttributes().width);
        for (int tab : new int[] {R.id.button_acount, R.id.button_product, R.id.button_donut, R.id.button_intro}) {
            assertNotNull(view(tab));
        }
        // The selected tab is shown as disabled.
        assertFalse("account tab selected", view(R.id.button_acount).isEnabled());
        assertNotNull("binding page", view(R.id.bind_phone));

        bind();
        String child = user.getChild_id();
        assertEquals(phone, server.users.phoneOf(child));
        // Shows the first 3 digits, five stars and everything from index 8. For 13910000001 that
        // is 139*****001.
        assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8),
                ((TextView) view(R.id.binded_phone_number)).getText().toString());
        assertNull("binding page gone", view(R.id.bind_phone));

        view(R.id.button_donut).performClick();
        assertFalse(view(R.id.button_donut).isEnabled());
        view(R.id.button_intro).performClick();
        ViewGroup intro = (ViewGroup) view(R.id.vid_content);
        assertEquals(1, intro.getChildCount());
        // The intro content is 86% of dis_width, truncated; for example 1000 gives 860.
        assertEquals((int) (user.dis_width * 0.86), intro.getLayoutParams().width);
    }

    @Test
    public void phoneChecksComeBeforeAnyRequest() {
        openCenter();
        type(R.id.bind_phone, "");
        assertEquals("请输入手机号码", toastAfter(R.id.bind_button_auth_code));
        // One input is 10 digits and the other has a letter. Both buttons must reject each with
        // the same toast.
        for (String bad : new String[] {"1381234567", "1381234567a"}) {
            type(R.id.bind_phone, bad);
            assertEquals(bad, "手机号填写有错误!", toastAfter(R.id.bind_button_auth_code));
            assertEquals(bad, "手机号填写有错误!", toastAfter(R.id.bind_button_ok));
        }
        type(R.id.bind_phone, phone);
        assertEquals("请填写验证码", toastAfter(R.id.bind_button_ok));
        // No code was issued, which shows the checks run before any request to the server.
        assertNull("no code asked for", server.users.lastCode(phone));
    }

    @Test
    public void sentCodeHoldsTheButtonUntilTheCountDownEnds() {
        openCenter();
        sendCode();
        View button = view(R.id.bind_button_auth_code);
        TextView timer = (TextView) view(R.id.bind_textview_timer);
        assertFalse(button.isEnabled());
        assertTrue(KLUserData.isSendedAuthCode);
        // timer_auth_code holds the deadline in epoch seconds. The 59 to 60 range allows for a
        // second boundary passing during the test.
        long left = user.getTimer_auth_code() - System.currentTimeMillis() / 1000;
        assertTrue("60 s count-down: " + left, left >= 59 && left <= 60);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString(), Integer.parseInt(timer.getText().toString()) >= 59);

        // Moving the deadline to now lets the running count-down finish and release the button.
        user.setTimer_auth_code(System.currentTimeMillis() / 1000); // the deadline is reached
        assertTrue("button free again", Device.await(button::isEnabled, 5));
        assertEquals(View.INVISIBLE, timer.getVisibility());
    }

    @Test
    public void wrongCodeShowsTheServersReasonAndKeepsTheBindingPage() {
        openCenter();
        sendCode();
        String code = server.users.lastCode(phone);
        // Chooses a value that cannot equal the issued code.
        type(R.id.bind_auth_code, code.equals("1111") ? "2222" : "1111");
        assertEquals("手机验证码错误", toastAfter(R.id.bind_button_ok));
        assertNotNull(view(R.id.bind_phone));
        assertNull(user.getPhoneNumber());
        assertFalse(phoneFile().exists());
    }

    @Test
    public void boundPhoneIsKeptEncryptedAndSignsInAgainAtTheNextStart() throws Exception {
        openCenter();
        bind();
        String child = user.getChild_id();
        String saved = new String(Files.readAllBytes(phoneFile().toPath()), "UTF-8");
        assertFalse("not in clear", saved.contains(phone));
        // The file is JSON whose "phone" value is encrypted text and not the number itself.
        String encrypted = new JSONObject(saved).getString("phone");
        assertEquals(phone, AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", encrypted));

        // Starting again with the same device simulates the next launch, which restores the child
        // and the phone from the saved file.
        App.start(device);
        user = KLUserData.getInstance();
        assertEquals(child, user.getChild_id());
        assertEquals(phone, user.getPhoneNumber());
    }

    @Test
    public void signOutAsksDeletesThePhoneAndStartsAFreshAccount() {
        openCenter();
        bind();
        String bound = user.getChild_id();
        view(R.id.binded_phone_signout).performClick();
        // Sign-out first asks through a tip. Only OK deletes the file and signs in to a new child.
        KLTipsDialog ask = (KLTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出该账号？", ((TextView) ask.findViewById(R.id.dpl_textview_desp)).getText().toString());
        ask.findViewById(R.id.dpl_button_ok).performClick();
        assertFalse(phoneFile().exists());
        assertTrue("binding page again", Device.await(() -> view(R.id.bind_phone) != null, 10));
        assertTrue(user.isSignIn());
        assertNotEquals(bound, user.getChild_id());
        assertNull(user.getPhoneNumber());
    }

    @Test
    public void productIconsOpenAnInstalledAppOrDownloadTheOthers() {
        for (String pkg : new String[] {"com.ixleria.fruits", "com.android.providers.downloads"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Both packages are recorded as installed in the shadow package manager before the
            // products page loads.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        openCenter();
        view(R.id.button_product).performClick();
        KLAppImage first = (KLAppImage) view(R.id.pm_imageview_icon1);
        KLAppImage second = (KLAppImage) view(R.id.pm_imageview_icon2);
        assertTrue("icons loaded", Device.await(() -> first.isLoaded && second.isLoaded, 10));
        assertEquals(View.VISIBLE, first.getVisibility());
        // Only two product and recommended slots are filled, so each third icon stays invisible.
        assertEquals(View.INVISIBLE, view(R.id.pm_imageview_icon3).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.pm_imageview_rec_icon2).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.pm_imageview_rec_icon3).getVisibility());

        tap(first);
        // The first icon's app is installed, so tapping it offers to open the app rather than
        // download it.
        KLTipsDialog open = (KLTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否打开《水果数学》？", ((TextView) open.findViewById(R.id.dpl_textview_desp)).getText().toString());

        tap(second);
        KLTipsDialog download = (KLTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否下载《机器人故事》？", ((TextView) download.findViewById(R.id.dpl_textview_desp)).getText().toString());
        download.findViewById(R.id.dpl_button_ok).performClick();
        assertEquals("开始下载应用", ShadowToast.getTextOfLatestToast());
    }

    private static void tap(View v) {
        // The shared flag is cleared before each tap so that this tap's tip can show even though
        // an earlier tip was shown.
        KLUserData.isShowDialog = false;
        // Down and up at (1,1), inside the view, make a complete tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
