/*
 * Robolectric UI tests that drive the launched app's lobby, game record, bonus, Mine and
 * identity-verification screens against the local ApiServer, each starting from a newly registered
 * and logged-in account. The @Before method points the client at that server, starts the
 * application state, launches LaunchActivity and registers a unique account, so tests share only
 * the static counter. Helpers poll screen conditions through the Screens functions, answer
 * activity-for-result intents through the activity shadow, and read served pages over plain URL
 * streams to check what a game link or download really returns. Tests that need a back-office
 * event at once zero a server timing field and restore it in a finally block.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.daimajia.slider.library.Tricks.InfiniteViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import apiserver.ApiServer;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.activity.IdAuthFragment;
import io.evvotec.game.eth.btc.ui.activity.IdAuthPreviewFragment;
import io.evvotec.game.eth.btc.ui.activity.MyBalanceHistoryFragment;
import io.evvotec.game.eth.btc.ui.activity.WebFragment;
import io.evvotec.game.eth.btc.ui.activity.WebGameFragment;
import io.evvotec.game.eth.btc.ui.base.ActionBarMenuItem;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.FileUtil;

import static io.evvotec.game.eth.btc.LocalServer.api;
import static io.evvotec.game.eth.btc.LocalServer.logIn;
import static io.evvotec.game.eth.btc.LocalServer.refreshUser;
import static io.evvotec.game.eth.btc.LocalServer.register;
import static io.evvotec.game.eth.btc.ui.Screens.await;
import static io.evvotec.game.eth.btc.ui.Screens.click;
import static io.evvotec.game.eth.btc.ui.Screens.field;
import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.first;
import static io.evvotec.game.eth.btc.ui.Screens.idle;
import static io.evvotec.game.eth.btc.ui.Screens.launch;
import static io.evvotec.game.eth.btc.ui.Screens.tab;
import static io.evvotec.game.eth.btc.ui.Screens.waitFor;
import static io.evvotec.game.eth.btc.ui.Screens.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lobby, bonus, mine and identity screens driven against the stand-in server by a user registered and logged in for each test. */
@RunWith(RobolectricTestRunner.class)
public class LobbyJobsTest {

    /**
     * Every account in this class gets this password, so register and logIn must be passed the
     * same value.
     */
    private static final String PWD = "lobby123";
    /**
     * Counts registrations across tests in this JVM; together with the clock it keeps account
     * names apart.
     */
    private static int users;

    private LaunchActivity activity;
    private String account;

    /**
     * The order matters: the server is chosen before the application starts and the activity
     * launches, and the account must exist before it can log in.
     */
    @Before
    public void registerAndLogIn() throws Exception {
        LocalServer.point();
        AppState.startApplication();
        activity = launch();
        // For example, the third test run when the clock ends in 12345 registers an address
        // beginning "lobby3x12345".
        account = "lobby" + (++users) + "x" + System.currentTimeMillis() % 100000 + "@example.com";
        register(account, PWD);
        logIn(account, PWD);
        refreshUser();
    }

    // --- helpers

    /** The next activity the app started with the given action, skipping others (such as permission requests). */
    private ShadowActivity.IntentForResult started(String action) {
        // Each intent taken from the shadow is removed from its queue, so non-matching ones are
        // dropped for good and a later call never sees them again.
        ShadowActivity.IntentForResult next;
        do {
            // Blocks until another started-for-result intent exists, since the app may start the
            // wanted activity only after a request it made first.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (!action.equals(next.intent.getAction()));
        return next;
    }

    /**
     * Reads the whole response into memory in 8 KB chunks until read returns -1;
     * try-with-resources closes the stream even if a read throws.
     */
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

    /**
     * Decodes the fetched bytes as UTF-8 so page text can be searched with contains.
     */
    private static String get(String url) throws Exception {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    // --- the lobby

    private static void tapRow(RecyclerView list, int row) {
        // The view holder for a position is null until the list has laid out that row, so this
        // waits for it before clicking.
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle(0);
    }

    /**
     * Rows are adapter positions in the lobby's swipe_target list; the tests use row 1 for game 11
     * and row 0 for a game that first asks for a coin.
     */
    private void playGame(int row) {
        tapRow((RecyclerView) activity.findViewById(R.id.swipe_target), row);
    }

    private String gameUrl() {
        // All three conditions are needed: the top fragment must be the game screen, it must hold
        // a WebView, and that WebView must have loaded something.
        waitFor(() -> activity.getLastFragment() instanceof WebGameFragment && first(WebView.class) != null
                && shadowOf(first(WebView.class)).getLastLoadedUrl() != null);
        return shadowOf(first(WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void tappingAGameLogsInAndOpensTheServedGamePage() throws Exception {
        playGame(1);

        String url = gameUrl();
        // The URL must point at game 11 on the local server and carry a query string.
        assertTrue(url, url.startsWith(LocalServer.server().baseUrl() + "game/11?"));
        // The page the server returns for that URL names this test's account, which shows the
        // login travelled in the link.
        assertTrue(get(url).contains("Player: " + account));
    }

    @Test
    public void theLobbyListComesBackWhenItsViewIsBuiltAgain() throws Exception {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // findFirst().get() throws if no GameHomeFragment is attached, which fails the test before
        // any list is used.
        Fragment lobby = fragments.getFragments().stream().filter(f -> f instanceof GameHomeFragment).findFirst().get();
        // Detaching and attaching destroys and rebuilds the fragment's view; commitNow runs each
        // step at once so playGame sees the rebuilt list.
        fragments.beginTransaction().detach(lobby).commitNow();
        fragments.beginTransaction().attach(lobby).commitNow();
        playGame(1);

        assertTrue(gameUrl().startsWith(LocalServer.server().baseUrl() + "game/11?"));
    }

    @Test
    public void aCurrencyGameLogsInWithTheChosenCoin() throws Exception {
        // Row 0 opens a coin choice; picking BTC and confirming must add currency=BTC as the last
        // query parameter.
        playGame(0);
        click("BTC");
        click(R.string.ok);

        String url = gameUrl();
        assertTrue(url, url.startsWith(LocalServer.server().baseUrl() + "game/PSB-ON-00001?") && url.endsWith("currency=BTC"));
        assertTrue(get(url).contains("Player: " + account));
    }

    @Test
    public void aBannerOpensItsLinkInTheWebScreen() {
        // The first InfiniteViewPager on screen is the banner; its first child is the page that
        // gets clicked.
        View banner = waitFor(() -> first(InfiniteViewPager.class));
        ((ViewGroup) banner).getChildAt(0).performClick();
        idle(0);

        assertTrue(activity.getLastFragment() instanceof WebFragment);
        waitFor(() -> shadowOf(first(WebView.class)).getLastLoadedUrl() != null);
        assertTrue(shadowOf(first(WebView.class)).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void theGameRecordListsCtDeposits() {
        // A type 1 order for 250 is made directly through the API client before the record screen
        // opens, so the list must show it when it loads.
        final TransferRequest deposit = new TransferRequest();
        deposit.setType(1);
        deposit.setAmount("250");
        api(l -> ApplicationLoader.apiClient(0).ctOrderOperation(deposit, l));

        activity.presentFragment(new MyBalanceHistoryFragment(), false);
        waitFor(() -> first(RecyclerView.class));
        // Selecting the CT charge tab filters the record to these deposits, where the 250 entry
        // appears as "CT 250".
        click(R.string.my_balance_policy_ct_charge);

        assertNotNull(await("CT 250"));

        // The action bar item opens a search; typing BTC matches no CT deposit, so the list shows
        // the no-data text and the row is gone.
        click(first(ActionBarMenuItem.class));
        waitFor(() -> field(AppResources.getString(R.string.choose_country_search))).setText("BTC");
        assertNotNull(await(AppResources.getString(R.string.no_data)));
        assertNull(find("CT 250"));
    }

    // --- bonus, airdrops and dividends

    private void claimAirdrop() {
        // Collects the user's airdrop through the one-key call, skipping the screens.
        api(l -> ApplicationLoader.apiClient(0).oneKetCollectionCandy(l));
    }

    @Test
    public void theBonusTabShowsThePoolAndTheUsersFigures() {
        // The airdrop is claimed first so the bonus tab (index 2) has the user's own figure of 100
        // to show next to the server's pool total.
        claimAirdrop();
        click(tab(activity, 2));

        assertNotNull(await(LocalServer.server().poolTotal));
        assertNotNull(await(AppResources.getString(R.string.bonus_cet, "100")));
    }

    @Test
    public void claimingAnAirdropMovesItIntoTheBalance() {
        // A new account's Mine tab (index 3) shows 0 USDT; the bonus screen then lists 100 DCCB
        // unclaimed.
        click(tab(activity, 3));
        await("0 USDT");
        click(R.string.my_bonus);
        assertNotNull(await("100 DCCB"));
        click(R.string.candy_receive);
        waitForToast(R.string.candy_receive_ok);

        // Going back reloads the balance: claiming the 100 DCCB gives 10 USDT.
        activity.onBackPressed();
        assertNotNull(await("10 USDT"));
    }

    @Test
    public void claimingAllDividendsMovesThemIntoTheBalance() throws Exception {
        claimAirdrop();
        // the back office pays 22 dividends of 0.1 USDT on the 100 DCCB held: a page of 20 and a second one
        ApiServer server = LocalServer.server();
        // The saved interval is put back in finally, so later tests keep the server's normal pace
        // even if a request throws.
        long interval = server.dividendMs;
        server.dividendMs = 0;
        try {
            for (int i = 0; i < 22; i++) {
                get(server.baseUrl() + "appGame/basic/v3/usdtRateV3");
            }
        } finally {
            server.dividendMs = interval;
        }

        // 10 USDT is the airdrop already in the balance before the dividends are collected.
        click(tab(activity, 3));
        await("10 USDT");
        click(R.string.my_bonus);
        click(R.string.candy_dividend);
        RecyclerView list = waitFor(() -> first(RecyclerView.class));
        // The dividend list loads 20 items first; scrolling far past the end makes it fetch the
        // second page, bringing the count to 22.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        click(R.string.candy_one_key_collection);
        click(R.string.ok);
        waitForToast(R.string.candy_receive_ok);

        activity.onBackPressed();
        // 10 USDT plus 22 dividends of 0.1 gives 12.2 USDT.
        assertNotNull(await("12.2 USDT"));
    }

    // --- the Mine tab

    @Test
    public void mineShowsTheUserAndAssetsAndLogoutReturnsToTheLoginPrompt() {
        // The bonus tab is visited and awaited before Mine, so logging out later must also reset a
        // tab that has already loaded.
        click(tab(activity, 2));
        await(AppResources.getString(R.string.bonus_mining));
        click(tab(activity, 3));
        assertNotNull(await("0 USDT"));
        // The UID text is built from the logged-in user's id in app state, so it must match what
        // the screen formats.
        assertNotNull(await(AppResources.getString(R.string.my_uid, AppState.getUserInfo().getCustomerUser().getId())));

        // Clicking the account name opens the profile, where logout sits.
        click(account);
        click(R.string.profile_logout);
        click(R.string.ok);

        assertNotNull(await(AppResources.getString(R.string.my_login_register)));
        // Logging out must clear activation and the stored token (read back as "" with "" as
        // default), and the bonus tab must then ask the user to log in.
        assertFalse(AppState.isUserActivated());
        assertEquals("", SharedPrefs.getString("token", ""));
        click(tab(activity, 2));
        assertNotNull(await(AppResources.getString(R.string.bonus_no_login_title)));
    }

    @Test
    public void theUpdateCheckOffersTheServedVersionAndStoresItsPackage() throws Exception {
        click(tab(activity, 3));
        // Storage permissions and package-install rights are granted first so the download and
        // install steps run without stopping at a prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        click(R.string.about_settings_update);

        assertNotNull(await(AppResources.getString(R.string.upgrade_version, LocalServer.server().versionName)));
        // The size line is the formatted "0.01" followed by MB, as the dialog shows it.
        assertNotNull(find(AppResources.getString(R.string.upgrade_size, "0.01") + "MB"));
        click(R.string.upgrade);

        File apk = FileUtil.getOutputTempApk();
        // Waits until the temp APK exists and the latest dialog has closed, so the file is
        // complete before it is compared.
        waitFor(() -> apk.exists() && !ShadowDialog.getLatestDialog().isShowing());
        // The stored file must match, byte for byte, the package fetched straight from the server.
        assertArrayEquals(fetch(LocalServer.server().baseUrl() + "download/app.apk"), Files.readAllBytes(apk.toPath()));
        // started() skips other intents such as permission requests and returns the view intent
        // meant to install the package.
        Intent install = started(Intent.ACTION_VIEW).intent;
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // --- identity verification

    /** Answers the verification dialog of the top screen: asks for the code and types the one the server sent. */
    private void confirmWithCode() {
        // The code is typed only after the sent toast, because lastCode returns the code the
        // server issued for this account.
        click(R.string.send_txt);
        waitForToast(R.string.register_sms_cod_success);
        first(EditText.class).setText(LocalServer.lastCode(account));
        click(R.string.ok);
    }

    /**
     * Reads verification state from the server, not from app state, so the checks see what was
     * really recorded.
     */
    private AuthInfo serverAuthInfo() {
        return api(l -> ApplicationLoader.apiClient(0).getAuthenticationInfo(l));
    }

    private void levelOneByApi() {
        // The code must be sent for the phone number before the KYC request, whose valid code is
        // then taken from lastCode.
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
        // A 40 by 30 RGB image written as PNG to a temp file is enough to act as a picked picture.
        File png = File.createTempFile("idcard", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Answers the GET_CONTENT intent the screen started with RESULT_OK and the file's Uri as
        // data.
        shadowOf(activity).receiveResult(started(Intent.ACTION_GET_CONTENT).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle(0);
    }

    @Test
    public void levelOneVerificationRecordsTheIdentity() {
        click(tab(activity, 3));
        waitFor(() -> AppState.getAuthInfo() != null);
        click(R.string.my_authentication);
        // A new account sees level-one tip 3 formatted with "<=" before any verification.
        assertNotNull(await(AppResources.getString(R.string.id_auth_one_tip3, "<=")));
        click(R.string.id_auth_one_level);

        ((EditText) await(AppResources.getString(R.string.register_please_enter_phone))).setText("13800138000");
        ((EditText) find(AppResources.getString(R.string.id_auth_input_name))).setText("Lee");
        click(R.string.id_auth_select_id_type);
        // The ID type choices appear in a popup window, so the passport entry is looked up in that
        // popup's content view.
        View passport = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), AppResources.getString(R.string.id_auth_type_1));
        passport.performClick();
        ((EditText) find(AppResources.getString(R.string.id_auth_input_id_number))).setText("E12345678");
        click(R.string.forget_pwd_submit);
        confirmWithCode();

        // After the code is confirmed the app returns to IdAuthFragment; the server must then hold
        // level 1 and the typed name.
        waitFor(() -> activity.getLastFragment() instanceof IdAuthFragment);
        assertEquals(1, serverAuthInfo().getCertification_level());
        assertEquals("Lee", serverAuthInfo().getName());
        // Reopening level one shows the recorded ID number and the chosen ID type.
        click(R.string.id_auth_one_level);
        assertNotNull(await("E12345678"));
        assertNotNull(find(AppResources.getString(R.string.id_auth_type_1)));
    }

    @Test
    public void theVerificationScreenShowsALevelPassedMeanwhile() {
        // The screen is opened while the user is still unverified, and level one is then passed
        // through the API behind its back.
        click(tab(activity, 3));
        waitFor(() -> AppState.getAuthInfo() != null);
        click(R.string.my_authentication);
        assertNotNull(await(AppResources.getString(R.string.id_auth_no_auth)));
        levelOneByApi();
        // Opening level one and going back makes the verification screen reload, so it must now
        // show certified.
        click(R.string.id_auth_one_level);
        activity.onBackPressed();

        assertNotNull(await(AppResources.getString(R.string.id_auth_certified)));
    }

    @Test
    public void levelTwoVerificationSubmitsThreePicturesForReview() throws Exception {
        levelOneByApi();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(tab(activity, 3));
        waitFor(() -> AppState.getAuthInfo() != null);
        click(R.string.my_authentication);
        click(R.string.id_auth_two_level);
        // Each of the three tips opens the picker in turn, and pickPicture answers it before the
        // next tip is tapped.
        for (int tip : new int[]{R.string.id_auth_two_level_one_tip1, R.string.id_auth_two_level_two_tip1, R.string.id_auth_two_level_three_tip1}) {
            click(AppResources.getString(tip));
            pickPicture();
        }
        click(R.string.forget_pwd_submit);
        confirmWithCode();

        waitForToast(R.string.id_auth_audit_tip);
        // After submission the second-level check status on the server is "0", the app returns to
        // IdAuthFragment, and tapping level two again opens the preview.
        assertEquals("0", serverAuthInfo().getSecondCheckStatus());
        assertTrue(activity.getLastFragment() instanceof IdAuthFragment);
        click(R.string.id_auth_two_level);
        assertTrue(activity.getLastFragment() instanceof IdAuthPreviewFragment);
    }

    @Test
    public void levelThreeVerificationSubmitsPicturesForReview() throws Exception {
        // Levels one and two are passed through the API so the test can begin at level three.
        levelOneByApi();
        final IdAuthLevelRequest levelTwo = new IdAuthLevelRequest();
        levelTwo.setImagePaths("front.jpg,back.jpg,selfie.jpg");
        api(l -> ApplicationLoader.apiClient(0).idAuthTwoLevel(levelTwo, l));
        // the back office approves level 2
        ApiServer server = LocalServer.server();
        long interval = server.settleMs;
        // With settleMs at zero the server settles the level-two review at this read, so it
        // reports level 2; the old value is restored in finally.
        server.settleMs = 0;
        try {
            assertEquals(2, serverAuthInfo().getCertification_level());
        } finally {
            server.settleMs = interval;
        }
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(tab(activity, 3));
        waitFor(() -> AppState.getAuthInfo() != null);
        // The verification screen is opened directly, after app state has loaded the auth info.
        activity.presentFragment(new IdAuthFragment(), false);
        click(R.string.id_auth_three_level);

        // Row 0 of the list chooses the first option; one picture is then picked, submitted and
        // confirmed with a code.
        tapRow(waitFor(() -> first(RecyclerView.class)), 0);
        pickPicture();
        click(R.string.forget_pwd_submit);
        confirmWithCode();

        waitForToast(R.string.id_auth_audit_tip);
        // The server must show the third-level status as "0" once the app reports the submission
        // is under review.
        assertEquals("0", serverAuthInfo().getThirdlevelstatus());
    }
}
