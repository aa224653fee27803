/*
 * Tests of the security screens: trade password, login password change, authenticator binding,
 * phone binding, verification strategy, the last-channel rule, pattern and fingerprint login, and
 * the security log. Before each test, a new account is created on LocalServer and logged in
 * through the login screen. enterCode asks for a code, waits until LocalServer has a new one for
 * the account and no loading dialog is open, then types it into the field with the given hint.
 * Several settings end the session when saved, so those tests log in again and check that the
 * value was read back.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Collections;

import apiserver.ApiServer;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.PassPoint;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.components.LoadingDialog;
import io.evvotec.game.eth.btc.ui.components.LocusPassWordPreView;
import io.evvotec.game.eth.btc.ui.components.LocusPassWordView;
import io.evvotec.game.eth.btc.ui.components.SwitchView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import static io.evvotec.game.eth.btc.LocalServer.register;
import static io.evvotec.game.eth.btc.ui.Screens.click;
import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.first;
import static io.evvotec.game.eth.btc.ui.Screens.idle;
import static io.evvotec.game.eth.btc.ui.Screens.launch;
import static io.evvotec.game.eth.btc.ui.Screens.toast;
import static io.evvotec.game.eth.btc.ui.Screens.type;
import static io.evvotec.game.eth.btc.ui.Screens.waitFor;
import static io.evvotec.game.eth.btc.ui.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security screens driven against the stand-in server by a user registered and logged in for each test. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

    /**
     * Used both at registration and in the password dialog that switches open.
     */
    private static final String PWD = "login123";
    /**
     * Incremented in setup and combined with the clock, so each test gets its own account.
     */
    private static int users;

    private LaunchActivity activity;
    private String account;

    @Before
    public void registerAndLogIn() throws Exception {
        LocalServer.point();
        AppState.startApplication();
        activity = launch();
        account = "sec" + (++users) + "x" + System.currentTimeMillis() % 100000 + "@example.com";
        // This register is LocalServer's, so the account is created without going through the
        // registration screens.
        register(account, PWD);
        logIn(PWD);
    }

    // --- helpers

    /** Logs in through the login screen as a user does. */
    private void logIn(String pwd) {
        activity.presentFragment(new LoginFragment(), false);
        type(AppResources.getString(R.string.login_account), account);
        type(AppResources.getString(R.string.login_password), pwd);
        click(R.string.login);
        waitForLogin();
    }

    private void waitForLogin() {
        // Login counts as done only when the login screen has left the top and user info exists.
        waitFor(() -> !(activity.getLastFragment() instanceof LoginFragment) && AppState.getUserInfo() != null);
    }

    /** Asks for a code and types the one the server sent into the field hinted so. */
    private void enterCode(String hint) {
        // The old code is kept so the wait below can tell when a new one has been sent.
        String before = LocalServer.lastCode(account);
        waitFor(() -> find(AppResources.getString(R.string.send_txt)) != null);
        click(R.string.send_txt);
        // Typing waits for the loading dialog to close as well, so the code does not go in while a
        // request is still pending.
        waitFor(() -> !before.equals(LocalServer.lastCode(account))
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        type(hint, LocalServer.lastCode(account));
    }

    /** Answers the password dialog a switch opens. */
    private void confirmPassword() {
        waitFor(() -> find(AppResources.getString(R.string.ok)) != null);
        // The dialog's password field is taken to be the first EditText found.
        first(EditText.class).setText(PWD);
        click(R.string.ok);
    }

    private void clickFirstSwitch() {
        // The click goes to the switch's child 0, not to the SwitchView itself.
        click(((ViewGroup) first(SwitchView.class)).getChildAt(0));
    }

    /** Drags a finger over the pattern pad's dots, numbered 1-9 row by row. */
    private void draw(int... dots) {
        // Settles layout first, so the pad's width and height are real.
        idle(0);
        LocusPassWordView pad = first(LocusPassWordView.class);
        // The dots lie in a centred square grid: the shorter side, split into thirds. For a
        // 300×400 pad, dot 6 lands at x = 0 + 100 × 2.5 = 250 and y = 50 + 100 × 1.5 = 200.
        float side = Math.min(pad.getWidth(), pad.getHeight()), cell = side / 3;
        for (int i = 0; i < dots.length; i++) {
            float x = (pad.getWidth() - side) / 2 + cell * ((dots[i] - 1) % 3 + 0.5f);
            float y = (pad.getHeight() - side) / 2 + cell * ((dots[i] - 1) / 3 + 0.5f);
            // The first dot presses down and the later dots move; UP is sent on the last dot, so a
            // single dot gives a press and release.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(0);
    }

    /** The App box of DoubleAuthStrategyActivity's row titled so. */
    private AppCompatCheckBox appBox(int title) {
        // The App box must be the first checkbox under the title's parent.
        return first((View) find(AppResources.getString(title)).getParent(), AppCompatCheckBox.class);
    }

    /** The row of DoubleAuthFragment titled so. */
    private View authRow(int title) {
        // The row is two levels above its title.
        return (View) find(AppResources.getString(title)).getParent().getParent();
    }

    // --- jobs

    @Test
    public void tradePasswordSetShowsAsEnabledInSecurityCenter() {
        activity.presentFragment(new SecurityCenterFragment(), false);
        // Before the trade password is set, the entry reads as "enable".
        assertNotNull(find(AppResources.getString(R.string.security_center_enable)));
        click(R.string.security_center_pay_password);

        type(AppResources.getString(R.string.trade_password_set_new_pwd), "trade123");
        type(AppResources.getString(R.string.trade_password_confirm_new_trade_pwd), "trade123");
        // The code goes to the account's email, and the field's hint is the formatted address.
        enterCode(AndroidUtilities.formatEmail(account));
        click(R.string.forget_pwd_submit);

        waitForToast(R.string.trade_password_set_success);
        assertTrue(activity.getLastFragment() instanceof SecurityCenterFragment);
        assertNotNull(find(AppResources.getString(R.string.security_center_enabled)));
    }

    @Test
    public void changedLoginPasswordIsTheOneThatLogsIn() {
        activity.presentFragment(new SecurityCenterFragment(), false);
        click(R.string.security_center_login_settings);
        click(R.string.login_setting_update_pwd);
        type(AppResources.getString(R.string.update_pwd_input_old_pwd), PWD);
        type(AppResources.getString(R.string.update_pwd_input_new_pwd), "newpass1");
        type(AppResources.getString(R.string.update_pwd_confirm_new_pwd), "newpass1");
        enterCode(AndroidUtilities.formatEmail(account));
        click(R.string.forget_pwd_submit);

        waitForToast(R.string.update_pwd_success);
        // A password change keeps the session; logIn below fails unless the new password works.
        assertTrue(activity.getLastFragment() instanceof LoginSettingFragment);
        logIn("newpass1");
    }

    @Test
    public void googleAuthenticatorBindsWithItsCode() {
        activity.presentFragment(new DoubleAuthFragment(), false);
        // The Bind button appears only after the channel states load.
        waitFor(() -> find(authRow(R.string.double_auth_verification_google), AppResources.getString(R.string.double_auth_bind)) != null);
        click(find(authRow(R.string.double_auth_verification_google), AppResources.getString(R.string.double_auth_bind)));
        enterCode(AndroidUtilities.formatEmail(account));

        waitFor(() -> activity.getLastFragment() instanceof GoogleAuthBindFragment);
        // the key goes to the authenticator through the copy button
        click(activity.findViewById(R.id.double_google_copy));
        String key = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The code is made from the copied key and the count of 30-second steps since the epoch.
        type(AppResources.getString(R.string.trade_password_google_key_input_hint), ApiServer.totp(key, System.currentTimeMillis() / 30000));
        click(R.string.double_auth_strategy_save);

        waitForToast(R.string.double_auth_setting_ok);
        assertTrue(activity.getLastFragment() instanceof DoubleAuthFragment);
        // The row then reads as bound.
        waitFor(() -> find(authRow(R.string.double_auth_verification_google), AppResources.getString(R.string.double_auth_bind_done)) != null);
    }

    @Test
    public void phoneBoundAndTurnedOnStaysOnAfterLoggingInAgain() {
        activity.presentFragment(new DoubleAuthFragment(), false);
        waitFor(() -> find(authRow(R.string.register_phone), AppResources.getString(R.string.double_auth_bind)) != null);
        click(find(authRow(R.string.register_phone), AppResources.getString(R.string.double_auth_bind)));
        enterCode(AndroidUtilities.formatEmail(account));

        waitFor(() -> activity.getLastFragment() instanceof BindDoubleVerifyFragment);
        type(AppResources.getString(R.string.double_auth_input_phone_number), "13812345678");
        enterCode(AppResources.getString(R.string.forget_pwd_input_email_code));

        waitForToast(R.string.double_auth_bind_phone_success);
        // The user info now carries the bound number.
        assertEquals("13812345678", AppState.getUserInfo().getMobile());
        waitFor(() -> find(authRow(R.string.register_phone), AndroidUtilities.formatPhoneNumber("13812345678")) != null);

        // the bound phone turned on as a verification channel, which ends the session
        click(((ViewGroup) first(authRow(R.string.register_phone), SwitchView.class)).getChildAt(0));
        enterCode(AndroidUtilities.formatEmail(account));
        waitForToast(R.string.login_save_success_reset_login);
        // Turning the channel on cleared the session.
        assertNull(AppState.getUserInfo());
        logIn(PWD);
        activity.presentFragment(new DoubleAuthFragment(), false);
        // After logging in again, the phone switch reads as on.
        waitFor(() -> first(authRow(R.string.register_phone), SwitchView.class).isCheck());
    }

    @Test
    public void verificationStrategyIsSavedAndReadBackAfterLoggingInAgain() {
        activity.presentFragment(new SecurityCenterFragment(), false);
        // The strategy screen sits above the security center, which the session's end later
        // removes.
        activity.presentFragment(new DoubleAuthStrategyActivity(), false);
        // Waits until the saved strategy has loaded, then clears the withdrawal App box.
        waitFor(() -> appBox(R.string.double_auth_strategy_withdraw).isChecked());
        click(appBox(R.string.double_auth_strategy_withdraw));
        click(R.string.double_auth_strategy_save);
        enterCode(AndroidUtilities.formatEmail(account));

        waitForToast(R.string.login_save_success_reset_login);
        assertNull(AppState.getUserInfo());
        assertFalse(activity.getLastFragment() instanceof SecurityCenterFragment);
        logIn(PWD);
        activity.presentFragment(new DoubleAuthStrategyActivity(), false);
        // The OTC box being checked shows the strategy loaded; only the withdrawal box should have
        // changed.
        waitFor(() -> appBox(R.string.double_auth_strategy_policy_otc).isChecked());
        assertFalse(appBox(R.string.double_auth_strategy_withdraw).isChecked());
    }

    @Test
    public void theLastVerificationChannelCannotBeSwitchedOff() {
        activity.presentFragment(new DoubleAuthFragment(), false);
        View email = authRow(R.string.register_email);
        // Email is the only channel that is on, so switching it off is refused.
        waitFor(() -> first(email, SwitchView.class).isCheck());
        click(((ViewGroup) first(email, SwitchView.class)).getChildAt(0));

        assertEquals(AppResources.getString(R.string.double_auth_no_close), toast());
        // Being refused opens no password or code dialog.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void patternSetInLoginSettingsLogsIn() throws Exception {
        activity.presentFragment(new LoginSettingFragment(), false);
        click(R.string.login_pwd_gesture);
        clickFirstSwitch();
        confirmPassword();
        waitFor(() -> activity.getLastFragment() instanceof GesturePasswordSetFragment);
        // the preview's delayed clear waits for the UI thread, which draws its dots
        PassPoint dot = new PassPoint(0, 0, 1);
        dot.state = PassPoint.STATE_CHECK_ERROR;
        LocusPassWordPreView preview = first(LocusPassWordPreView.class);
        preview.setPassword(Collections.singletonList(dot));
        preview.clearPassword(10);
        // After 200 ms the dot is still in error, because the clear runs only when the UI thread's
        // tasks run, which idle does next.
        Thread.sleep(200);
        assertEquals(PassPoint.STATE_CHECK_ERROR, dot.state);
        idle(0);
        assertEquals(PassPoint.STATE_NORMAL, dot.state);
        // Drawn twice: once to set the pattern and once to confirm it. 1, 2, 3, 6, 9 runs across
        // the top row and down the right column.
        draw(1, 2, 3, 6, 9);
        draw(1, 2, 3, 6, 9);
        waitForToast(R.string.login_setting_draw_set_success);

        AndroidUtilities.logout();
        activity.presentFragment(new LoginFragment(), false);
        // After logout, the login screen takes the same pattern and logs in.
        draw(1, 2, 3, 6, 9);
        waitForLogin();
        assertEquals(account, AppState.getUserInfo().getAccoundName());
    }

    @Test
    public void fingerprintTurnedOnInLoginSettingsLogsIn() {
        Context app = ApplicationLoader.applicationContext;
        // Makes the device report fingerprint hardware, one enrolled fingerprint and a secure lock
        // screen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);

        activity.presentFragment(new LoginSettingFragment(), false);
        click(R.string.login_pwd_finger);
        clickFirstSwitch();
        confirmPassword();
        waitFor(() -> find(AppResources.getString(R.string.login_finger_tip1)) != null);
        // Completes the authentication that the settings screen started once its tip showed.
        fingerprints.authenticationSucceeds();
        waitFor(() -> activity.getLastFragment() instanceof LoginSettingFragment);
        assertNotNull(find(AppResources.getString(R.string.login_setting_function_opened)));

        AndroidUtilities.logout();
        activity.presentFragment(new LoginFragment(), false);
        idle(0);
        // After idle, the login screen is listening, so a success logs in.
        fingerprints.authenticationSucceeds();
        waitForLogin();
        assertEquals(account, AppState.getUserInfo().getAccoundName());
    }

    @Test
    public void securityLogListsTheLogin() {
        activity.presentFragment(new SecurityCenterFragment(), false);
        click(R.string.security_center_security_log);
        waitFor(() -> find("LOGIN") != null);
        // The login from setup is logged with the local address, because the requests went to
        // LocalServer.
        assertNotNull(find("127.0.0.1"));
    }
}
