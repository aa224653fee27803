/*
 * Robolectric tests that drive account flows through the app's own screens against LocalServer:
 * registering, logging in, wrong password or captcha, a required second factor, a mismatched
 * password sent from the keyboard, password reset, the saved-accounts list, country choice and
 * setting a nickname. Before each test, launchApp ends any session, starts the app state and
 * launches a LaunchActivity, which the helpers use to find the fragment on top. The helpers turn
 * string resources into the text shown on screen, then type or tap, and wait until the next screen
 * or toast appears. register needs the login screen on top and leaves the login screen on top
 * again, with the new account filled in. login then expects that screen.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Random;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.request.ChannelSwitchRequest;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.Screens;
import io.evvotec.game.eth.btc.ui.activity.MainActivity;
import io.evvotec.game.eth.btc.ui.activity.NickNameSetActivity;
import io.evvotec.game.eth.btc.ui.activity.ProfileFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.CaptchaGenerator;

import static io.evvotec.game.eth.btc.ui.Screens.await;
import static io.evvotec.game.eth.btc.ui.Screens.click;
import static io.evvotec.game.eth.btc.ui.Screens.field;
import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.first;
import static io.evvotec.game.eth.btc.ui.Screens.idle;
import static io.evvotec.game.eth.btc.ui.Screens.launch;
import static io.evvotec.game.eth.btc.ui.Screens.tab;
import static io.evvotec.game.eth.btc.ui.Screens.toast;
import static io.evvotec.game.eth.btc.ui.Screens.waitFor;
import static io.evvotec.game.eth.btc.ui.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The tests expect LocalServer to accept this account with the password trader123 and to show
     * the name Trader for it.
     */
    private static final String TRADER = "otc.trader@example.com";
    private LaunchActivity activity;

    @Before
    public void launchApp() throws Exception {
        LocalServer.point();
        // Logging out before startApplication means no test starts with a session;
        // aWrongPasswordOrCaptchaIsRefused relies on that when it asserts the user is not
        // activated.
        AndroidUtilities.logout();
        AppState.startApplication();
        // Kept so that top() and openMineTab can read the fragment stack and tabs of this
        // activity.
        activity = launch();
    }

    // --- helpers

    private View text(int res) {
        // The view is looked up by its displayed text, so the resource must resolve to exactly
        // what the screen shows.
        return await(AppResources.getString(res));
    }

    private void tap(int res) {
        View v = text(res);
        // A disabled control fails the test here, with its label in the message, instead of taking
        // a click that does nothing.
        assertTrue(AppResources.getString(res) + " enabled", v.isEnabled());
        v.performClick();
        // The click's results are settled before the caller's next step reads the screen.
        idle(0);
    }

    private void type(int hint, String value) {
        Screens.type(AppResources.getString(hint), value);
    }

    private <F extends BaseFragment> F top(Class<F> type) throws Exception {
        // The lambda returns null until the last fragment is of the requested type, so waitFor
        // keeps retrying and then hands back that fragment, cast to the type.
        return type.cast(waitFor(() -> type.isInstance(activity.getLastFragment()) ? activity.getLastFragment() : null));
    }

    private static ImageView image(int res) {
        // Icons have no text, so an ImageView is matched by the resource its drawable was created
        // from, as recorded by the Robolectric shadow.
        return (ImageView) find(v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == res);
    }

    private RecyclerView rows() throws Exception {
        // Null while the first RecyclerView is missing or has no laid-out rows, so callers get a
        // list that already shows its items.
        return waitFor(() -> {
            RecyclerView list = first(RecyclerView.class);
            return list != null && list.getChildCount() > 0 ? list : null;
        });
    }

    private static String newPhone() {
        // nextInt gives 0 to 89999998, and adding 10000000 gives eight digits, so the result is
        // always an 11-digit 139 number; for example, 2345678 becomes 13912345678. Random numbers
        // make it unlikely that a run hits an account that is already registered.
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    private void openLogin() throws Exception {
        activity.presentFragment(new LoginFragment(), false);
        idle(0);
    }

    /** The code sent by SMS 500 ms after the screen asked for it, once the app has heard back. */
    private String sentCode(String account) throws Exception {
        // 600 ms runs past the 500 ms send delay; the code is read only after the success toast,
        // so LocalServer has already recorded it.
        idle(600);
        waitForToast(R.string.register_sms_cod_success);
        return LocalServer.lastCode(account);
    }

    /** Registers a phone account through RegisterActivity, opened from the login screen. */
    private void register(String phone, String pwd) throws Exception {
        // On the login screen this opens registration; the same label tapped again below submits
        // the password step.
        tap(R.string.register);
        top(RegisterActivity.class);
        type(R.string.register_please_enter_phone, phone);
        // The captcha is typed from the value CaptchaGenerator currently holds, so it matches what
        // the screen shows.
        Screens.keys(AppResources.getString(R.string.register_valid_code_is_empty), CaptchaGenerator.getInstance().getCode());
        tap(R.string.register_next);
        type(R.string.register_please_set_pwd, pwd);
        type(R.string.register_please_confirm_pwd, pwd);
        tap(R.string.register);
        // Typing the SMS code completes registration, which the toast below confirms.
        type(R.string.valid_code_is_empty, sentCode(phone));
        waitForToast(R.string.register_success);
    }

    /** Logs in on the login screen on top and skips the shortcut-login guide. */
    private void login(String account, String pwd) throws Exception {
        top(LoginFragment.class);
        type(R.string.login_account, account);
        type(R.string.login_password, pwd);
        tap(R.string.login);
        // A successful login shows the shortcut-login guide before the main screen; tapping
        // login_later dismisses it, so callers then find MainActivity on top.
        top(GuideShortcutLoginFragment.class);
        tap(R.string.login_later);
    }

    private void openMineTab() throws Exception {
        // Clicks the activity's tab at index 3.
        click(tab(activity, 3));
    }

    // --- jobs

    @Test
    public void registerANewAccountThenLogInWithIt() throws Exception {
        // A new number each run keeps registration from meeting an existing account.
        String phone = newPhone();
        openMineTab();
        tap(R.string.my_login_register);
        register(phone, "secret1");

        top(LoginFragment.class);
        // Registration returns to the login screen with the new phone already filled in as the
        // account.
        assertEquals(phone, field(AppResources.getString(R.string.login_account)).getText().toString());
        login(phone, "secret1");
        assertTrue(activity.getLastFragment() instanceof MainActivity);
        // The main screen then shows the phone number; waitFor allows for the user data to load.
        assertNotNull(waitFor(() -> find(phone)));
    }

    @Test
    public void logInFromTheMineTabShowsTheUserThere() throws Exception {
        openMineTab();
        tap(R.string.my_login_register);
        login(TRADER, "trader123");

        assertTrue(activity.getLastFragment() instanceof MainActivity);
        assertNotNull(waitFor(() -> find(TRADER)));
        assertNotNull(waitFor(() -> find("Trader")));
    }

    @Test
    public void aWrongPasswordOrCaptchaIsRefused() throws Exception {
        openLogin();
        type(R.string.login_account, TRADER);
        type(R.string.login_password, "trader124");
        tap(R.string.login);
        // The refusal text is compared as a literal, not as a resource.
        waitFor(() -> "Wrong password".equals(toast()));
        assertTrue(activity.getLastFragment() instanceof LoginFragment);
        assertFalse(AppState.isUserActivated());

        // The login screen is still on top, so its register label is the one tapped here.
        tap(R.string.register);
        type(R.string.register_please_enter_phone, newPhone());
        // Appending a character makes the typed captcha one longer than the real one, so it can
        // never match.
        type(R.string.register_valid_code_is_empty, CaptchaGenerator.getInstance().getCode() + "1");
        tap(R.string.register_next);
        assertEquals(AppResources.getString(R.string.forget_pwd_tv_code_error), toast());
        // The Next button is still shown, so the screen stayed on the first step.
        assertNotNull(find(AppResources.getString(R.string.register_next)));
    }

    @Test
    public void aSecondFactorIsAskedWhenTheAccountRequiresIt() throws Exception {
        String phone = newPhone();
        openLogin();
        register(phone, "secret1");
        login(phone, "secret1");
        ChannelSwitchRequest policy = new ChannelSwitchRequest();
        policy.setUseLoginApp(true);
        // The callback writes into the array, because a lambda cannot assign a local variable; the
        // slot stays null until the answer arrives, so waitFor returns the callback's result.
        Boolean[] saved = {null};
        ApplicationLoader.apiClient(0).saveDoublePolicy(policy, result -> saved[0] = result.isOk());
        assertTrue(waitFor(() -> saved[0]));
        // Logging out makes the next login go through the new policy.
        AndroidUtilities.logout();

        openLogin();
        type(R.string.login_account, phone);
        type(R.string.login_password, "secret1");
        tap(R.string.login);
        // With the policy on, a verify screen comes before the guide.
        top(LoginVerifyFragment.class);
        type(R.string.forget_pwd_input_sms_code, sentCode(phone));
        top(GuideShortcutLoginFragment.class);
        // The user counts as activated only after the SMS code passes.
        assertTrue(AppState.isUserActivated());
    }

    @Test
    public void passwordsThatDifferAreNotSentFromTheKeyboard() throws Exception {
        openLogin();
        tap(R.string.register);
        top(RegisterActivity.class);
        type(R.string.register_please_enter_phone, newPhone());
        Screens.keys(AppResources.getString(R.string.register_valid_code_is_empty), CaptchaGenerator.getInstance().getCode());
        tap(R.string.register_next);
        type(R.string.register_please_set_pwd, "secret1");
        type(R.string.register_please_confirm_pwd, "secret2");
        // The keyboard's Next action on the uid field stands in for tapping register, so the
        // password check must also run on that path.
        field(AppResources.getString(R.string.register_please_enter_uid)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle(600);
        assertEquals(AppResources.getString(R.string.register_inconsistent_pwd), toast());
        // The mismatch keeps the user on the registration screen.
        assertTrue(activity.getLastFragment() instanceof RegisterActivity);
    }

    @Test
    public void forgottenPasswordIsResetThenTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        openLogin();
        // register leaves the login screen on top, where the forgotten-password link is.
        register(phone, "secret1");

        tap(R.string.login_forget_pwd);
        top(ForgetPasswordActivity.class);
        type(R.string.forget_pwd_please_enter_account, phone);
        Screens.keys(AppResources.getString(R.string.valid_code_is_empty), CaptchaGenerator.getInstance().getCode());
        tap(R.string.register_next);
        // Waiting for the step-2 label makes sure the code field belongs to the new step before
        // sentCode and typing.
        text(R.string.forget_pwd_reset_step_2);
        type(R.string.forget_pwd_input_sms_code, sentCode(phone));
        text(R.string.forget_pwd_reset_step_3);
        type(R.string.forget_pwd_tip_new_pwd, "newpass2");
        type(R.string.forget_pwd_confirm_new_pwd, "newpass2");
        tap(R.string.forget_pwd_submit);
        top(LoginFragment.class);
        // The reset returns to the login screen, with the success toast still current.
        assertEquals(AppResources.getString(R.string.forget_pwd_update_success), toast());

        login(phone, "newpass2");
        assertTrue(AppState.isUserActivated());
    }

    @Test
    public void savedAccountsListSelectsAndDeletesAccounts() throws Exception {
        // Seeds two saved accounts, comma separated, with the first marked as the last one used.
        SharedPrefs.setString("loginAccounts", "13800000001," + TRADER);
        SharedPrefs.setString("lastAccount", "13800000001");
        openLogin();
        EditText account = field(AppResources.getString(R.string.login_account));

        tap(R.string.login_more);
        // The menu opens in a popup window outside the activity's views, so it is searched through
        // Robolectric's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(popup, AppResources.getString(R.string.login_other_name)).performClick();
        top(AccountListFragment.class);
        RecyclerView list = rows();
        assertEquals(2, list.getChildCount());
        // The second row holds TRADER; choosing it returns to the login screen with that account
        // filled in.
        list.getChildAt(1).performClick();
        idle(0);
        assertTrue(activity.getLastFragment() instanceof LoginFragment);
        assertEquals(TRADER, account.getText().toString());

        tap(R.string.login_more);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        find(popup, AppResources.getString(R.string.login_other_name)).performClick();
        top(AccountListFragment.class);
        // The delete icon switches the list into delete mode.
        ImageView delete = waitFor(() -> image(R.mipmap.ic_delete));
        delete.performClick();
        idle(0);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) rows().getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), AppResources.getString(R.string.ok)).performClick();
        idle(0);
        // Only the first seeded account was removed, so TRADER alone is left in the stored list.
        assertEquals(TRADER, SharedPrefs.getString("loginAccounts", ""));
        assertTrue(waitFor(() -> rows().getChildCount() == 1));
    }

    @Test
    public void countryPickedFromTheListSetsTheCallingCode() throws Exception {
        openLogin();
        tap(R.string.register);
        top(RegisterActivity.class);
        ((View) text(R.string.register_china_c86).getParent()).performClick();
        idle(0);
        top(CountrySelectFragment.class);
        ((View) waitFor(() -> image(R.mipmap.ic_search)).getParent()).performClick();
        type(R.string.choose_country_search, "singa");
        ListView list = first(ListView.class);
        // The search text "singa" leaves exactly one country in the adapter.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle(0);

        top(RegisterActivity.class);
        // Back on registration, the label now shows the chosen country and its calling code.
        assertNotNull(find("(Singapore)+65"));
    }

    @Test
    public void nicknameSetOnceShowsOnTheProfile() throws Exception {
        String phone = newPhone();
        // substring(7) keeps the last four digits, so 13912345678 gives Nick5678.
        String nick = "Nick" + phone.substring(7);
        openLogin();
        register(phone, "secret1");
        login(phone, "secret1");
        openMineTab();
        View account = waitFor(() -> find(phone));
        // Waits for the credit info to load, because its isModify flag is checked at the end.
        waitFor(AppState::getCreditInfo);
        ((View) account.getParent()).performClick();
        top(ProfileFragment.class);
        ((View) text(R.string.profile_nick_name).getParent()).performClick();
        top(NickNameSetActivity.class);

        type(R.string.nickname_set_nickname_hint, nick);
        // the name is checked on the server after a one-second pause in typing
        MaterialDialog dialog = waitFor(() -> {
            // Submit is clicked on every retry, since clicks made before the server check has
            // finished open no dialog.
            text(R.string.forget_pwd_submit).performClick();
            return ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
        });
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        top(ProfileFragment.class);
        assertNotNull(waitFor(() -> find(nick)));
        // isModify is false once the nickname has been set, matching the rule that it is set only
        // once.
        assertFalse(AppState.getCreditInfo().isModify());
    }
}
