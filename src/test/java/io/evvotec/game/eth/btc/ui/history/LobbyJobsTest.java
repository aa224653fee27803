package io.evvotec.game.eth.btc.ui.history;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.Tricks.InfiniteViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.request.AccountRegisterRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.request.OperationRequest;
import io.evvotec.game.eth.btc.request.RegisterRequest;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.activity.IdAuthFragment;
import io.evvotec.game.eth.btc.ui.activity.IdAuthPreviewFragment;
import io.evvotec.game.eth.btc.ui.activity.MyBalanceHistoryFragment;
import io.evvotec.game.eth.btc.ui.activity.WebFragment;
import io.evvotec.game.eth.btc.ui.activity.WebGameFragment;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The lobby, bonus, mine and identity screens driven against the stand-in server by a user registered and logged in for each test. */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

    private static final String PWD = "lobby123";
    private static int users;

    private LaunchActivity activity;
    private String account;

    @Before
    public void logIn() throws Exception {
        LocalServer.point();
        AppState.startApplication();
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        account = "lobby" + (++users) + "x" + System.currentTimeMillis() % 100000 + "@example.com";
        final ApiClient client = ApplicationLoader.apiClient(0);
        final AccountRegisterRequest pass = new AccountRegisterRequest();
        pass.setTag("EMAIL");
        pass.setEmail(account);
        pass.setCountrycode("86");
        pass.setLoginpass(AesUtil.encrypt(PWD));
        api(l -> client.registerPwd(pass, l));
        final OperationRequest send = new OperationRequest();
        send.setType(2);
        send.setEmail(account);
        send.setAccountName(account);
        send.setOperationType("REGISTER");
        api(l -> client.sendCode(send, l));
        final RegisterRequest reg = new RegisterRequest();
        reg.setEmail(account);
        reg.setValiCode(LocalServer.lastCode(account));
        api(l -> client.register(reg, l));
        // as LoginFragment does on a login without a second step
        final AccountCredentialRequest cred = new AccountCredentialRequest();
        cred.setAccountName(account);
        cred.setLoginPass(AesUtil.encrypt(PWD));
        SharedPrefs.setString("token", ((LoginVerifyInfo) api(l -> client.loginVerify(cred, l)).getData()).getToken());
        UserInfo info = (UserInfo) api(client::getUserInfo).getData();
        AppState.setCurrentUser(new AppState.UserAccount(info.getUid(), info.getAccoundName()));
        AppState.setUserInfo(info);
    }

    // --- helpers

    interface Call {
        void send(ApiClient.ResultListener listener);
    }

    private static ApiResult api(Call call) {
        final ApiResult[] out = new ApiResult[1];
        call.send(result -> out[0] = result);
        waitFor(() -> out[0] != null);
        assertTrue(out[0].getMessage(), out[0].isOk());
        return out[0];
    }

    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out; last toast: " + toast());
                }
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the app's toast last shown. */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) find(ShadowToast.getLatestToast().getView(), TextView.class)).getText().toString();
    }

    private static void waitForToast(int text) {
        waitFor(() -> AppResources.getString(text).equals(toast()));
    }

    /** The first shown view of the given type, or with the given text (an EditText by its hint), in the top dialog or else the screen. */
    private View find(Object what) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                View found = find(dialogs.get(i).getWindow().getDecorView(), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return find(activity.getWindow().getDecorView(), what);
    }

    private static View find(View view, Object what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what instanceof Class ? ((Class<?>) what).isInstance(view) : view instanceof TextView
                && what.equals(String.valueOf(view instanceof EditText ? ((TextView) view).getHint() : ((TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View await(Object what) {
        waitFor(() -> find(what) != null);
        return find(what);
    }

    /** Taps the shown text: the first of it and its parents that reacts to clicks. */
    private void tap(String text) {
        View view = await(text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int index) {
        ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started with the given action, skipping others (such as permission requests). */
    private ShadowActivity.IntentForResult started(String action) {
        ShadowActivity.IntentForResult next;
        do {
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(next.intent.getAction()));
        return next;
    }

    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String get(String url) throws Exception {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    // --- the lobby

    private static void tapRow(RecyclerView list, int row) {
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playGame(int row) {
        tapRow((RecyclerView) activity.findViewById(R.id.swipe_target), row);
    }

    private String gameUrl() {
        waitFor(() -> activity.getLastFragment() instanceof WebGameFragment && find(WebView.class) != null
                && shadowOf((WebView) find(WebView.class)).getLastLoadedUrl() != null);
        return shadowOf((WebView) find(WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void tappingAGameLogsInAndOpensTheServedGamePage() throws Exception {
        playGame(1);

        String url = gameUrl();
        assertTrue(url, url.startsWith(LocalServer.server().baseUrl() + "game/11?"));
        assertTrue(get(url).contains("Player: " + account));
    }

    @Test
    public void aCurrencyGameLogsInWithTheChosenCoin() throws Exception {
        playGame(0);
        tap("BTC");
        tap(AppResources.getString(R.string.ok));

        String url = gameUrl();
        assertTrue(url, url.startsWith(LocalServer.server().baseUrl() + "game/PSB-ON-00001?") && url.endsWith("currency=BTC"));
        assertTrue(get(url).contains("Player: " + account));
    }

    @Test
    public void aBannerOpensItsLinkInTheWebScreen() {
        View banner = await(InfiniteViewPager.class);
        ((ViewGroup) banner).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getLastFragment() instanceof WebFragment);
        waitFor(() -> shadowOf((WebView) find(WebView.class)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) find(WebView.class)).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void theGameRecordListsCtDeposits() {
        final TransferRequest deposit = new TransferRequest();
        deposit.setType(1);
        deposit.setAmount("250");
        api(l -> ApplicationLoader.apiClient(0).ctOrderOperation(deposit, l));

        activity.presentFragment(new MyBalanceHistoryFragment(), false);
        await(RecyclerView.class);
        tap(AppResources.getString(R.string.my_balance_policy_ct_charge));

        assertNotNull(await("CT 250"));
    }

    // --- bonus, airdrops and dividends

    private void claimAirdrop() {
        api(l -> ApplicationLoader.apiClient(0).oneKetCollectionCandy(l));
    }

    @Test
    public void theBonusTabShowsThePoolAndTheUsersFigures() {
        claimAirdrop();
        tab(2);

        assertNotNull(await(LocalServer.server().poolTotal));
        assertNotNull(await(AppResources.getString(R.string.bonus_cet, "100")));
    }

    @Test
    public void claimingAnAirdropMovesItIntoTheBalance() {
        tab(3);
        await("0 USDT");
        tap(AppResources.getString(R.string.my_bonus));
        assertNotNull(await("100 DCCB"));
        tap(AppResources.getString(R.string.candy_receive));
        waitForToast(R.string.candy_receive_ok);

        activity.onBackPressed();
        assertNotNull(await("10 USDT"));
    }

    @Test
    public void claimingAllDividendsMovesThemIntoTheBalance() throws Exception {
        claimAirdrop();
        // the back office pays 22 dividends of 0.1 USDT on the 100 DCCB held: a page of 20 and a second one
        ApiServer server = LocalServer.server();
        long interval = server.dividendMs;
        server.dividendMs = 0;
        try {
            for (int i = 0; i < 22; i++) {
                get(server.baseUrl() + "appGame/basic/v3/usdtRateV3");
            }
        } finally {
            server.dividendMs = interval;
        }

        tab(3);
        await("10 USDT");
        tap(AppResources.getString(R.string.my_bonus));
        tap(AppResources.getString(R.string.candy_dividend));
        RecyclerView list = (RecyclerView) await(RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        tap(AppResources.getString(R.string.candy_one_key_collection));
        tap(AppResources.getString(R.string.ok));
        waitForToast(R.string.candy_receive_ok);

        activity.onBackPressed();
        assertNotNull(await("12.2 USDT"));
    }

    // --- the Mine tab

    @Test
    public void mineShowsTheUserAndAssetsAndLogoutReturnsToTheLoginPrompt() {
        tab(2);
        await(AppResources.getString(R.string.bonus_mining));
        tab(3);
        assertNotNull(await("0 USDT"));
        assertNotNull(await(AppResources.getString(R.string.my_uid, AppState.getUserInfo().getCustomerUser().getId())));

        tap(account);
        tap(AppResources.getString(R.string.profile_logout));
        tap(AppResources.getString(R.string.ok));

        assertNotNull(await(AppResources.getString(R.string.my_login_register)));
        assertFalse(AppState.isUserActivated());
        assertEquals("", SharedPrefs.getString("token", ""));
        tab(2);
        assertNotNull(await(AppResources.getString(R.string.bonus_no_login_title)));
    }

    @Test
    public void theUpdateCheckOffersTheServedVersionAndStoresItsPackage() throws Exception {
        tab(3);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        tap(AppResources.getString(R.string.about_settings_update));

        assertNotNull(await(AppResources.getString(R.string.upgrade_version, LocalServer.server().versionName)));
        assertNotNull(find(AppResources.getString(R.string.upgrade_size, "0.01") + "MB"));
        tap(AppResources.getString(R.string.upgrade));

        File apk = FileUtil.getOutputTempApk();
        waitFor(() -> apk.exists() && !ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(fetch(LocalServer.server().baseUrl() + "download/app.apk"), Files.readAllBytes(apk.toPath()));
        Intent install = started(Intent.ACTION_VIEW).intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // --- identity verification

    /** Answers the verification dialog of the top screen: asks for the code and types the one the server sent. */
    private void confirmWithCode() {
        tap(AppResources.getString(R.string.send_txt));
        waitForToast(R.string.register_sms_cod_success);
        ((EditText) find(EditText.class)).setText(LocalServer.lastCode(account));
        tap(AppResources.getString(R.string.ok));
    }

    private AuthInfo serverAuthInfo() {
        return (AuthInfo) api(l -> ApplicationLoader.apiClient(0).getAuthenticationInfo(l)).getData();
    }

    private void levelOneByApi() {
        api(l -> ApplicationLoader.apiClient(0).idAuthSendCode("13800138000", "86", "U1AUTH_VERIFY", l));
        final KycRequest kyc = new KycRequest();
        kyc.setRealName("Lee");
        kyc.setCertificateNo("E12345678");
        kyc.setMobile("13800138000");
        kyc.setCountryCode("86");
        kyc.setCountryName("China");
        kyc.setValidCode(LocalServer.lastCode(account));
        api(l -> ApplicationLoader.apiClient(0).idAuthOneLevel(kyc, l));
    }

    /** Answers the picture picker the screen opened with a small PNG. */
    private void pickPicture() throws Exception {
        File png = File.createTempFile("idcard", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(activity).receiveResult(started(Intent.ACTION_GET_CONTENT).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelOneVerificationRecordsTheIdentity() {
        tab(3);
        waitFor(() -> AppState.getAuthInfo() != null);
        tap(AppResources.getString(R.string.my_authentication));
        tap(AppResources.getString(R.string.id_auth_one_level));

        ((EditText) await(AppResources.getString(R.string.register_please_enter_phone))).setText("13800138000");
        ((EditText) find(AppResources.getString(R.string.id_auth_input_name))).setText("Lee");
        tap(AppResources.getString(R.string.id_auth_select_id_type));
        View passport = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), AppResources.getString(R.string.id_auth_type_1));
        passport.performClick();
        ((EditText) find(AppResources.getString(R.string.id_auth_input_id_number))).setText("E12345678");
        tap(AppResources.getString(R.string.forget_pwd_submit));
        confirmWithCode();

        waitFor(() -> activity.getLastFragment() instanceof IdAuthFragment);
        assertEquals(1, serverAuthInfo().getCertification_level());
        assertEquals("Lee", serverAuthInfo().getName());
        tap(AppResources.getString(R.string.id_auth_one_level));
        assertNotNull(await("E12345678"));
    }

    @Test
    public void levelTwoVerificationSubmitsThreePicturesForReview() throws Exception {
        levelOneByApi();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tab(3);
        waitFor(() -> AppState.getAuthInfo() != null);
        tap(AppResources.getString(R.string.my_authentication));
        tap(AppResources.getString(R.string.id_auth_two_level));
        for (int tip : new int[]{R.string.id_auth_two_level_one_tip1, R.string.id_auth_two_level_two_tip1, R.string.id_auth_two_level_three_tip1}) {
            tap(AppResources.getString(tip));
            pickPicture();
        }
        tap(AppResources.getString(R.string.forget_pwd_submit));
        confirmWithCode();

        waitForToast(R.string.id_auth_audit_tip);
        assertEquals("0", serverAuthInfo().getSecondCheckStatus());
        assertTrue(activity.getLastFragment() instanceof IdAuthFragment);
        tap(AppResources.getString(R.string.id_auth_two_level));
        assertTrue(activity.getLastFragment() instanceof IdAuthPreviewFragment);
    }

    @Test
    public void levelThreeVerificationSubmitsPicturesForReview() throws Exception {
        levelOneByApi();
        final IdAuthLevelRequest levelTwo = new IdAuthLevelRequest();
        levelTwo.setImagePaths("front.jpg,back.jpg,selfie.jpg");
        api(l -> ApplicationLoader.apiClient(0).idAuthTwoLevel(levelTwo, l));
        // the back office approves level 2
        ApiServer server = LocalServer.server();
        long interval = server.settleMs;
        server.settleMs = 0;
        try {
            assertEquals(2, serverAuthInfo().getCertification_level());
        } finally {
            server.settleMs = interval;
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tab(3);
        waitFor(() -> AppState.getAuthInfo() != null);
        activity.presentFragment(new IdAuthFragment(), false);
        tap(AppResources.getString(R.string.id_auth_three_level));

        tapRow((RecyclerView) await(RecyclerView.class), 0);
        pickPicture();
        tap(AppResources.getString(R.string.forget_pwd_submit));
        confirmWithCode();

        waitForToast(R.string.id_auth_audit_tip);
        assertEquals("0", serverAuthInfo().getThirdlevelstatus());
    }
}
