/*
 * Robolectric UI tests for the OTC market: ad lists, buying from and selling to the server's
 * trader, cancelling, arbitration, pay methods, order history and wallet transfers. Each test
 * launches the app against the local ApiServer; tests that trade call logIn(), which builds a user
 * ready to trade through direct API calls before any screen is used. The server's settleMs
 * controls when its trader acts and reviews pass: helpers zero it so that happens at the next
 * request, then put back the saved value, and restoreSettle puts it back after every test. Text
 * goes in through type(), and amounts are checked by reading the OTC wallet through the API.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.UserSyncManager;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.CheckOtcOrderExistsInfo;
import io.evvotec.game.eth.btc.model.CoinAmountItem;
import io.evvotec.game.eth.btc.model.OtcOrderSummary;
import io.evvotec.game.eth.btc.request.AdvertiseOrderRequest;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.CoinAmountRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.request.NickNameRequest;
import io.evvotec.game.eth.btc.request.OtcOrderActionRequest;
import io.evvotec.game.eth.btc.request.PaymentMethodRequest;
import io.evvotec.game.eth.btc.request.SecretVerifyRequest;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.activity.OrderContactFragment;
import io.evvotec.game.eth.btc.ui.activity.OtcHistoryListFragment;
import io.evvotec.game.eth.btc.ui.activity.OtcOrderDetailsFragment;
import io.evvotec.game.eth.btc.ui.activity.OtcTransferDetailsFragment;
import io.evvotec.game.eth.btc.ui.activity.PayMethodListActivity;
import io.evvotec.game.eth.btc.util.AesUtil;

import static io.evvotec.game.eth.btc.LocalServer.api;
import static io.evvotec.game.eth.btc.LocalServer.register;
import static io.evvotec.game.eth.btc.ui.Screens.click;
import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.idle;
import static io.evvotec.game.eth.btc.ui.Screens.launch;
import static io.evvotec.game.eth.btc.ui.Screens.shown;
import static io.evvotec.game.eth.btc.ui.Screens.toast;
import static io.evvotec.game.eth.btc.ui.Screens.waitFor;
import static io.evvotec.game.eth.btc.ui.Screens.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The OTC market screens against the stand-in server, whose seeded trader has USDT ads at 7.18 (sell) and 7.02 (buy) CNY. */
@RunWith(RobolectricTestRunner.class)
public class OtcJobsTest {

    /**
     * TRADE is the trade password set in logIn and typed to release sold coins; SELL_AD and BUY_AD
     * are the price texts clicked to open the trader's two USDT ads.
     */
    private static final String PWD = "login123", TRADE = "trade456", SELL_AD = "7.18 CNY", BUY_AD = "7.02 CNY";
    /**
     * Counts created users in this JVM; logIn puts it in the phone-number account name.
     */
    private static int users;

    private LaunchActivity activity;
    private ApiServer server;
    /**
     * The server's own settleMs as it was before the test, so every helper and restoreSettle can
     * put it back.
     */
    private long settleMs;
    private String account;

    @Before
    public void launchApp() throws Exception {
        LocalServer.point();
        server = LocalServer.server();
        settleMs = server.settleMs;
        AppState.startApplication();
        activity = launch();
    }

    @After
    public void restoreSettle() {
        // Runs even when a test fails after zeroing settleMs, so the next test starts with the
        // server's normal timing.
        server.settleMs = settleMs;
    }

    @Test
    public void otcTabListsTheTradersAdsPerCoinAndSide() {
        openUsdtAds();
        assertNotNull(find("Trader"));
        // Switching to the sell side shows the trader's buy ad; choosing ETH then shows its price
        // of 21513 CNY.
        click(R.string.otc_my_sell);
        waitFor(() -> find(BUY_AD) != null);
        click("ETH");
        waitFor(() -> find("21513 CNY") != null);
    }

    @Test
    public void buyingThenMarkingPaidGetsTheCoinsReleased() {
        logIn();
        // A 20 USDT buy goes through the screens; confirming payment leaves the order waiting for
        // the trader to release the coins.
        order(false, "20");
        click(R.string.otc_order_details_confirm);
        click(R.string.ok);
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_wait_money)) != null);

        server.settleMs = 0; // the trader releases at its next look
        // idle(10_000) lets the app's order screen call the server again, and with settleMs at
        // zero that call is when the trader releases.
        idle(10_000);
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_finished)) != null);
        assertEquals("20", usdt().getAmount());
    }

    @Test
    public void anUnpaidOrderShowsItsPayWindowAndIsCancelledWithAReason() {
        logIn();
        order(false, "20");
        // The countdown starts at 29 minutes and some seconds, so matching the "Pay within 29:"
        // prefix holds whatever seconds remain.
        waitFor(() -> find(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Pay within 29:")) != null);
        click(R.string.otc_order_details_cancel_order);
        click(R.string.otc_order_details_select_reason);
        click(R.string.otc_order_details_reason_1);
        click(R.string.ok);
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_canceled)) != null);
        // After cancelling with the first reason the server must hold no open order for this user.
        assertEquals(0, ((CheckOtcOrderExistsInfo) api(l -> ApplicationLoader.apiClient(0).checkOtcOrder(l))).getCount());
    }

    @Test
    public void aSecondOpenOrderAndAnAmountBelowTheAdsMinimumAreRefused() {
        logIn();
        // An order placed through the API is still open, so tapping the ad must be refused with
        // the have-order toast.
        String open = apiBuy("20");
        openUsdtAds();
        click(SELL_AD);
        waitFor(() -> AppResources.getString(R.string.otc_order_have_order).equals(toast()));

        apiCancel(open);
        click(SELL_AD);
        click(R.string.dialog_continue);
        // Once that order is cancelled, an amount of 5 is below the ad's minimum: the limit toast
        // shows and no order is created.
        type(0, "5");
        click(R.string.ok);
        assertEquals(AppResources.getString(R.string.otc_order_input_limit_value), toast());
        assertEquals(0, ((CheckOtcOrderExistsInfo) api(l -> ApplicationLoader.apiClient(0).checkOtcOrder(l))).getCount());
    }

    @Test
    public void soldCoinsAreReleasedWithTheTradePasswordOnceTheTraderPaid() {
        sellAndWaitForPayment();
        click(R.string.otc_order_details_of_currency);
        // The release dialog takes the trade password in its first field and a freshly sent code
        // in its second.
        type(0, TRADE);
        type(1, sendCode());
        click(R.string.ok);
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_finished)) != null);
        // Of the 40 USDT funded in sellAndWaitForPayment, 20 was sold: nothing stays frozen and 20
        // remains.
        assertEquals("0", usdt().getAmounFrozen());
        assertEquals("20", usdt().getAmount());
    }

    @Test
    public void aPaidSaleCanBeTakenToArbitration() {
        sellAndWaitForPayment();
        click(R.string.otc_order_details_for_arbitration);
        click(R.string.ok);
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_arbitration)) != null);
    }

    @Test
    public void aBankCardIsAddedListedAndDeleted() {
        logIn();
        // Field 0 is the bank name, 1 the branch, 2 the card number and 3 the code sent by the
        // screen.
        activity.presentFragment(new PayMethodListActivity(), false);
        click(R.string.pay_method_click_tip);
        click(R.string.pay_method_bank);
        click(R.string.register_next);
        type(0, "Example Bank");
        type(1, "City Branch");
        type(2, "6222020000009999");
        type(3, sendCode());
        click(R.string.forget_pwd_submit);
        waitFor(() -> activity.getLastFragment() instanceof PayMethodListActivity && find("6222020000009999") != null);

        ((ViewGroup) find("6222020000009999").getParent().getParent()).getChildAt(2).performClick();
        type(0, sendCode()); // a full code submits itself
        waitFor(() -> find(AppResources.getString(R.string.pay_method_click_tip)) != null);
        assertNull(find("6222020000009999"));
    }

    @Test
    public void historyTabsSortTheOrdersAndTheContactShowsAndDialsTheTrader() {
        logIn();
        // Three orders end up on the server: one cancelled, one completed while funding, and one
        // left open.
        apiCancel(apiBuy("20"));
        fund("20");
        apiBuy("20");

        activity.presentFragment(new OtcHistoryListFragment(), false);
        click("USDT");
        waitFor(() -> find(v -> v.getId() == R.id.otc_order_child_viewpager) != null);
        ViewPager tabs = (ViewPager) find(v -> v.getId() == R.id.otc_order_child_viewpager);
        // All three orders appear on tab 0, and one each on tabs 1, 4 and 5; each tab is selected
        // and waited on until its list holds that count.
        int[] counts = {3, 1, 0, 0, 1, 1};
        for (int i = 0; i < counts.length; i++) {
            tabs.setCurrentItem(i);
            // A copy of i, because the lambda passed to waitFor can only capture an effectively
            // final local.
            int tab = i;
            waitFor(() -> list(tabs, tab) != null && list(tabs, tab).getAdapter().getItemCount() == counts[tab]);
        }

        // The single order on tab 1 is opened; the confirm button shows once its details have
        // loaded.
        list(tabs, 1).getChildAt(0).performClick();
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_confirm)) != null); // loaded
        click(R.string.otc_order_details_info_other);
        waitFor(() -> activity.getLastFragment() instanceof OrderContactFragment);
        assertNotNull(find("otc.trader@example.com"));
        assertNotNull(find("Joe Trader"));

        click("13911112222");
        click(R.string.ok);
        // the phone permission is granted, the storage one that came with it denied
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent dial;
        // Drains started activities until a dial intent, skipping any others the app started
        // before it.
        do {
            dial = shadowOf(activity).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals("tel:13911112222", dial.getDataString());
    }

    @Test
    public void aPendingTransferIntoTheOtcWalletIsShownAndCancelled() {
        logIn();
        fund("20");
        transfer(2, "20");
        // transfer returns the server's id for the type 1 transfer of 5, which opens its details
        // screen.
        int id = transfer(1, "5");
        activity.presentFragment(OtcTransferDetailsFragment.instance(id), false);
        waitFor(() -> find(AppResources.getString(R.string.my_balance_otc_order_state_1)) != null);
        // Cancelling moves the transfer from state 1 to state 4 and removes the cancel button;
        // coin 3's available amount returns to 20.
        click(R.string.my_balance_clean_withdraw);
        waitFor(() -> find(AppResources.getString(R.string.my_balance_otc_order_state_4)) != null);
        assertNull(find(AppResources.getString(R.string.my_balance_clean_withdraw)));
        assertEquals("20", api(l -> ApplicationLoader.apiClient(0).getCoinAvailable(3, l)));
    }

    // --- helpers

    /** A new user set up for trading (trade password, mobile, verified twice, nickname), logged in as LoginFragment leaves it. */
    private void logIn() {
        ApiClient c = ApplicationLoader.apiClient(0);
        // For example, the 7th user when the clock's last four digits are 4321 becomes
        // "13900074321".
        account = "1390" + String.format("%03d%04d", ++users, System.currentTimeMillis() % 10000);
        // The registration code is reused below as the mobile code for the trade password and as
        // the KYC valid code.
        String code = register(account, PWD);
        LocalServer.logIn(account, PWD);

        SecretVerifyRequest trade = new SecretVerifyRequest();
        trade.setSecret(AesUtil.encrypt(TRADE));
        trade.setMobileCode(code);
        api(l -> c.modifyTradePwd(trade, l));
        KycRequest kyc = new KycRequest();
        kyc.setRealName("Ann Buyer");
        kyc.setCertificateNo("110101199003074514");
        kyc.setCertificateType(1);
        kyc.setValidCode(code);
        api(l -> c.idAuthOneLevel(kyc, l));
        NickNameRequest nick = new NickNameRequest();
        nick.setNickname("buyer" + account);
        api(l -> c.setNickName(nick, l));
        IdAuthLevelRequest two = new IdAuthLevelRequest();
        two.setImagePaths("id.jpg");
        api(l -> c.idAuthTwoLevel(two, l));

        server.settleMs = 0; // the level-two review passes at once
        // Config and user info are cleared so the sync reloads them from the server, where the
        // level-two review has now passed.
        AppState.clearConfig();
        AppState.setUserInfo(null);
        UserSyncManager.getInstance().sync(activity.getLastFragment());
        // The test waits for user, credit and auth info all three, then puts settleMs back before
        // any further server call.
        waitFor(() -> AppState.getUserInfo() != null && AppState.getCreditInfo() != null && AppState.getAuthInfo() != null);
        server.settleMs = settleMs;
        assertEquals(2, AppState.getAuthInfo().getCertification_level());
        // The current user is built from the synced user info's uid and account name.
        AppState.setCurrentUser(new AppState.UserAccount(AppState.getUserInfo().getUid(), AppState.getUserInfo().getAccoundName()));
    }

    /**
     * Returns the id of the first ad of the given side for coin 3, from page 1 at 10 per page;
     * get(0) throws if the trader has none.
     */
    private static int ad(String type) {
        ApiResult.OtcAdsOrderData ads = (ApiResult.OtcAdsOrderData) api(l -> ApplicationLoader.apiClient(0).getOtcAdsListOrder(3, type, 1, 1, 10, l));
        List<OtcOrderSummary> items = ads.getItems();
        return items.get(0).getId();
    }

    /** Places a buy order for USDT on the trader's ad; returns its id. */
    private static String apiBuy(String quantity) {
        // A type 1 order on the trader's SELL ad is a buy; the server's result is the new order's
        // id as a String.
        AdvertiseOrderRequest buy = new AdvertiseOrderRequest();
        buy.setAdvertiseId(ad("SELL"));
        buy.setQuantity(quantity);
        buy.setType(1);
        return (String) api(l -> ApplicationLoader.apiClient(0).otcOrderTrade(buy, l));
    }

    private static void apiCancel(String order) {
        OtcOrderActionRequest cancel = new OtcOrderActionRequest();
        cancel.setId(order);
        // The empty remark is sent because the cancel request carries one.
        cancel.setRemark("");
        api(l -> ApplicationLoader.apiClient(0).otcOrderCancel(cancel, l));
    }

    /** Buys USDT into the OTC wallet: the order is paid and the trader releases it. */
    private void fund(String quantity) {
        OtcOrderActionRequest paid = new OtcOrderActionRequest();
        paid.setId(apiBuy(quantity));
        // The order is marked paid; usdt() then makes a request while settleMs is zero, at which
        // the trader releases the coins.
        api(l -> ApplicationLoader.apiClient(0).otcOrderPayed(paid, l));
        server.settleMs = 0;
        usdt();
        server.settleMs = settleMs;
    }

    private static int transfer(int type, String amount) {
        CoinAmountRequest request = new CoinAmountRequest();
        request.setCoinName("USDT");
        request.setAmount(amount);
        request.setType(type);
        // The server's result is the new transfer's id, used to open its details.
        return (Integer) api(l -> ApplicationLoader.apiClient(0).assetTransfer(request, l));
    }

    /** The user's USDT in the OTC wallet. */
    private static CoinAmountItem usdt() {
        ApiResult.CoinAmountData coins = (ApiResult.CoinAmountData) api(l -> ApplicationLoader.apiClient(0).getCoinAmountFrozen(new BaseRequest(), l));
        List<CoinAmountItem> items = coins.getItems();
        for (CoinAmountItem coin : items) {
            // Coin id 3 is the USDT entry; with no such entry the test fails with "no USDT".
            if (coin.getId() == 3) {
                return coin;
            }
        }
        throw new AssertionError("no USDT");
    }

    private void openUsdtAds() {
        ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildAt(1).performClick();
        click("USDT");
        waitFor(() -> find(SELL_AD) != null);
    }

    /** Orders the amount from the trader's USDT ad through the OTC tab and its order dialog, as a buyer or a seller. */
    private void order(boolean sell, String amount) {
        openUsdtAds();
        if (sell) {
            click(R.string.otc_my_sell);
        }
        // A buyer opens the trader's sell ad, while a seller switches to the sell side and opens
        // its buy ad; the amount goes into the dialog's first field.
        click(sell ? BUY_AD : SELL_AD);
        if (!sell) {
            click(R.string.dialog_continue); // the buyer has none of the trader's pay methods
        }
        type(0, amount);
        click(R.string.ok);
        // The order is placed once the app shows its details screen.
        waitFor(() -> activity.getLastFragment() instanceof OtcOrderDetailsFragment);
    }

    /** A trading user with a bank card and 40 USDT sells 20 to the trader's buy ad; the trader pays. */
    private void sellAndWaitForPayment() {
        logIn();
        PaymentMethodRequest card = new PaymentMethodRequest();
        card.setGatherWay("1");
        card.setBankName("Example Bank");
        card.setBankOpen("City Branch");
        card.setGatherAccount("6222020000007777");
        // The latest code on the server is still the registration one, which saves the card.
        card.setMobileCode(LocalServer.lastCode(account));
        api(l -> ApplicationLoader.apiClient(0).savePayMethod(card, l));
        fund("40");
        // settleMs is left at zero for the trader's payment; restoreSettle puts it back after the
        // test.
        server.settleMs = 0; // the trader pays at once
        order(true, "20");
        // The arbitration button shows only once the trader has paid, so this waits for the
        // payment.
        waitFor(() -> find(AppResources.getString(R.string.otc_order_details_for_arbitration)) != null);
    }

    /** Asks for a code with the screen's send button; returns the code the server issued. */
    private String sendCode() {
        String old = LocalServer.lastCode(account);
        click(R.string.send_txt);
        // Waits until the server's latest code for this account has changed, so the returned code
        // is the one this click asked for.
        waitFor(() -> !old.equals(LocalServer.lastCode(account)));
        return LocalServer.lastCode(account);
    }

    /** The order list on the pager's tab. */
    private static RecyclerView list(ViewPager pager, int tab) {
        // The adapter's fragment for the tab has no view until the pager has built that page, so
        // null means the list is not there yet.
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : page.findViewById(R.id.swipe_target);
    }

    /** Types into the n-th shown EditText of the newest window that has any. */
    private static void type(int n, String text) {
        // Waits until there are more than n fields, then types and idles 50 ms so text watchers
        // can react.
        waitFor(() -> edits().size() > n);
        edits().get(n).setText(text);
        idle(50);
    }

    private static List<EditText> edits() {
        // Returns the fields of the first window, in the order windows() gives them, that has any
        // shown EditText; with none, the list is empty.
        for (View window : windows()) {
            List<EditText> found = edits(window, new ArrayList<>());
            if (!found.isEmpty()) {
                return found;
            }
        }
        return new ArrayList<>();
    }

    private static List<EditText> edits(View view, List<EditText> out) {
        // Only shown views are entered, so fields inside hidden parents are skipped; fields are
        // collected depth first, in child order.
        if (shown(view)) {
            if (view instanceof EditText) {
                out.add((EditText) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
