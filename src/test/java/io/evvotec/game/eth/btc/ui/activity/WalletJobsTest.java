/*
 * Runs the wallet screens end to end against the local API server. Before each test a new
 * LaunchActivity is set up and a fresh account, made unique by a counter and the clock, is
 * registered, logged in and refreshed; after each test the activity is paused, stopped and
 * destroyed. Setup that no screen is being checked for, such as a trade password, identity levels,
 * balances, payment methods or saved addresses, goes straight through ApiClient via
 * LocalServer.api. settledAtOnce drops the server's settle delay to zero around steps that must
 * take effect at once, and the tests then click and type through Screens and compare the screens
 * with server replies.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.model.CoinConfig;
import io.evvotec.game.eth.btc.model.CoinInfo2;
import io.evvotec.game.eth.btc.model.OtcOrderSummary;
import io.evvotec.game.eth.btc.model.TradeOrder;
import io.evvotec.game.eth.btc.request.AdvertiseOrderRequest;
import io.evvotec.game.eth.btc.request.CtHistoryRequest;
import io.evvotec.game.eth.btc.request.CtOrderChangeRequest;
import io.evvotec.game.eth.btc.request.GenerateAddressRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.request.OperationRequest;
import io.evvotec.game.eth.btc.request.OrderInfoRequest;
import io.evvotec.game.eth.btc.request.OtcOrderActionRequest;
import io.evvotec.game.eth.btc.request.PaymentMethodRequest;
import io.evvotec.game.eth.btc.request.SecretVerifyRequest;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.request.WalletAddressRequest;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.cell.AssetsOTCCell;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.ui.history.BalanceFragment;
import io.evvotec.game.eth.btc.ui.history.BalanceListFragment;
import io.evvotec.game.eth.btc.ui.history.OtcTransferHistoryFragment;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import static io.evvotec.game.eth.btc.LocalServer.api;
import static io.evvotec.game.eth.btc.LocalServer.logIn;
import static io.evvotec.game.eth.btc.LocalServer.refreshUser;
import static io.evvotec.game.eth.btc.LocalServer.register;
import static io.evvotec.game.eth.btc.ui.Screens.await;
import static io.evvotec.game.eth.btc.ui.Screens.click;
import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.tab;
import static io.evvotec.game.eth.btc.ui.Screens.type;
import static io.evvotec.game.eth.btc.ui.Screens.waitFor;
import static io.evvotec.game.eth.btc.ui.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet screens driven against the stand-in server by a user registered and logged in for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every row of the coin lists
public class WalletJobsTest {

    /**
     * Login and trade passwords of every account this class registers.
     */
    private static final String PWD = "login123", TRADE = "trade123";
    /**
     * Static, so it counts accounts across all tests in this JVM and two tests in the same
     * millisecond still get different names.
     */
    private static int users;

    private ActivityController<LaunchActivity> controller;
    private LaunchActivity activity;
    private String account;
    private ApiClient client;

    @Before
    public void registerAndLogIn() throws Exception {
        LocalServer.point();
        AppState.startApplication();
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        account = "wallet" + (++users) + "x" + System.currentTimeMillis() % 100000 + "@example.com";
        client = ApplicationLoader.apiClient(0);
        // Registration, clearing the old config, login and the user refresh run in this order, and
        // each step needs the account the previous one made.
        register(account, PWD);
        AppState.clearConfig(); // the last test's user is still in the statics
        logIn(account, PWD);
        refreshUser();
    }

    /** Closes the screens, so none keeps polling the server into the next test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    // --- helpers

    /** Has the server mail a code to the user and returns it. */
    private String code() {
        OperationRequest send = new OperationRequest();
        send.setType(2);
        send.setOperationType("SETTING");
        // api returns only once the reply has come, so lastCode already holds the code this call
        // made the server issue.
        api(l -> client.sendCodeNeedPermission(send, l));
        return LocalServer.lastCode(account);
    }

    /** Runs the steps with the back office settling at once (reviews, paid recharges, the trader's releases). */
    private static void settledAtOnce(Runnable steps) {
        // settleMs is restored in finally, so a failing step does not leave the server settling at
        // once for the tests that follow.
        long settle = LocalServer.server().settleMs;
        LocalServer.server().settleMs = 0;
        try {
            steps.run();
        } finally {
            LocalServer.server().settleMs = settle;
        }
    }

    private void setTradePassword() {
        SecretVerifyRequest secret = new SecretVerifyRequest();
        secret.setSecret(AesUtil.encrypt(TRADE));
        // Each call to code() asks the server for a new code, so the code sent with the password
        // is always the latest one.
        secret.setEmailCode(code());
        api(l -> client.modifyTradePwd(secret, l));
        refreshUser();
    }

    /** A trade password and identity verification level 2, which withdrawals ask for. */
    private void readyToWithdraw() {
        setTradePassword();
        // Level one sends the identity details with another new code; level two sends photo paths
        // that the server reviews, so it runs with settling at once and refreshUser inside that
        // block.
        KycRequest kyc = new KycRequest();
        kyc.setRealName("Ann Lee");
        kyc.setCertificateNo("E12345678");
        kyc.setCertificateType(2);
        kyc.setValidCode(code());
        api(l -> client.idAuthOneLevel(kyc, l));
        IdAuthLevelRequest photos = new IdAuthLevelRequest();
        photos.setImagePaths("front.jpg,back.jpg");
        settledAtOnce(() -> {
            api(l -> client.idAuthTwoLevel(photos, l));
            refreshUser();
        });
    }

    /**
     * Formats a string resource with arguments, for example s(R.string.ct_charge_min_money, "100")
     * gives the amount hint that names the minimum of 100.
     */
    private static String s(int res, Object... args) {
        return AppResources.getString(res, args);
    }

    private void openBalance() {
        // Waits for the Me tab's own balance label before clicking it.
        openBalance(s(R.string.my_balance));
    }

    /** From the "Me" tab, once it shows the text, to the balance screen. */
    private void openBalance(String meText) {
        click(tab(activity, 3));
        // meText lets a test wait until its data, such as a balance of 10 USDT, shows on the Me
        // tab before going on.
        await(meText);
        click(R.string.my_balance);
        assertTrue(activity.getLastFragment() instanceof MyBalanceFragment);
        waitFor(() -> AppState.getAuthInfo() != null); // the verification level withdrawals check
    }

    /** The view of a shown page (support fragment) of the given class. */
    private View page(Class<? extends Fragment> type) {
        // Only a fragment whose view is on screen counts, so hidden tabs and pages behind the top
        // screen are passed over; if none is shown the test fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A coin's row on the coin page, null while it is not listed. */
    private ViewGroup coinRow(String coin) {
        // The coin name's TextView sits two levels below its row, so the row is its grandparent.
        View name = find(page(BalanceFragment.class), coin);
        return name == null ? null : (ViewGroup) name.getParent().getParent();
    }

    private void waitForRow(String coin, String amount) {
        // coinRow is looked up afresh on each poll, so a row replaced by a refresh is still found;
        // it only counts once it shows this amount.
        waitFor(() -> coinRow(coin) != null && find(coinRow(coin), amount) != null);
    }

    /** The withdraw (0) or deposit (1) button of a coin's row. */
    private View coinButton(String coin, int which) {
        waitFor(() -> coinRow(coin) != null);
        // Child 2 of the row is the button group, and which indexes into it.
        return ((ViewGroup) coinRow(coin).getChildAt(2)).getChildAt(which);
    }

    private void waitForText(View root, String text) {
        waitFor(() -> find(root, text) != null);
    }

    // --- jobs

    @Test
    public void myBalanceListsTheCoinsAndAmountsFromTheServer() {
        // The amounts checked below, 10 USDT and 100 DCCB, depend on this call having credited the
        // new account.
        api(l -> client.oneKetCollectionCandy(l));
        openBalance("10 USDT");
        waitForRow("DCCB", "100");
        assertNotNull(coinRow("CT"));
        assertNotNull(find("10 USDT"));

        // The OTC wallet page must list USDT with a turn-out button.
        click(R.string.my_balance_otc);
        waitForText(page(BalanceListFragment.class), "USDT");
        assertNotNull(find(page(BalanceListFragment.class), s(R.string.my_balance_turn_out)));
    }

    @Test
    public void rechargeShowsAGeneratedAddressWithItsQrCode() throws Exception {
        openBalance();
        // Index 1 is the deposit button of the BTC row.
        click(coinButton("BTC", 1));
        assertTrue(activity.getLastFragment() instanceof RechargeAddressFragment);
        click(R.string.recharge_your_create_deposit_address);
        waitForToast(R.string.recharge_create_success);
        // The address shown must be the one the server now holds in its recharge info for coin 1.
        String address = ((CoinInfo2) api(l -> client.getRechargeCoinInfo(1, l))).getRechargeAddr();
        assertNotNull(find(address));

        View download = find(s(R.string.recharge_download_code));
        ViewGroup column = (ViewGroup) download.getParent();
        // The QR image is the sibling just before the download label in the same column.
        Bitmap qr = ((BitmapDrawable) ((ImageView) column.getChildAt(column.indexOfChild(download) - 1)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells ZXing the image holds only the code with nothing around it, and the
        // decoded text must equal the address.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(address, new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

        activity.onBackPressed();
        click(coinButton("EOS", 1));
        assertTrue(activity.getLastFragment() instanceof EosRechargeFragment);
        // EOS opens its own recharge screen; the address for coin 4 is fetched through the API and
        // must then appear on that screen.
        GenerateAddressRequest eos = new GenerateAddressRequest();
        eos.setCoinId("4");
        await((String) api(l -> client.createRechargeAddress(eos, l))); // the address the screen asked for

        // A deposit of 0.5 to the BTC address must then appear in the recharge history, and its
        // details must read Completed.
        LocalServer.server().deposit(address, "0.5");
        activity.onBackPressed();
        click(R.string.my_balance_history);
        click(R.string.my_balance_policy_recharge);
        click("BTC 0.5");
        assertTrue(activity.getLastFragment() instanceof RechargeDetailsFragment);
        await("BTC 0.5 Completed");
    }

    @Test
    public void withdrawToANewAddressLowersTheBalanceAndIsListedInTheHistory() {
        api(l -> client.oneKetCollectionCandy(l));
        // Withdrawals need a trade password and identity level 2, so both are set up before the
        // screen is opened.
        readyToWithdraw();
        openBalance();
        click(coinButton("DCCB", 0));
        // The withdraw screen may open only after a later task, so it is polled for instead of
        // asserted at once.
        waitFor(() -> activity.getLastFragment() instanceof WithdrawFragment);

        click(R.string.withdraw_address_hint);
        click(R.string.withdraw_new_address);
        type(s(R.string.withdraw_input_withdraw_address_hint), "0xfeed01");
        type(s(R.string.withdraw_label_hint), "cold");
        click(R.string.double_auth_strategy_save);
        click(R.string.send_txt);
        waitForToast(R.string.register_email_code_success);
        // The code field's hint is the account's formatted email, and the code typed is the one
        // just mailed.
        type(AndroidUtilities.formatEmail(account), LocalServer.lastCode(account));
        waitForToast(R.string.withdraw_add_address_ok);
        // Picking the saved address returns to the withdraw screen.
        click("0xfeed01");
        assertTrue(activity.getLastFragment() instanceof WithdrawFragment);

        type(s(R.string.withdraw_quantity_hint), "20");
        // Submitting 20 opens a step that asks for a new email code together with the trade
        // password.
        click(R.string.forget_pwd_submit);
        click(R.string.send_txt);
        waitForToast(R.string.register_email_code_success);
        type(s(R.string.trade_password_confirm_release_hint), TRADE);
        type(AndroidUtilities.formatEmail(account), LocalServer.lastCode(account));
        click(R.string.ok);
        waitForToast(R.string.withdraw_tb_t_show_3);
        assertTrue(activity.getLastFragment() instanceof MyBalanceFragment);

        ((SwipeToLoadLayout) page(BalanceFragment.class).findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        waitForRow("DCCB", "80");
        click(R.string.my_balance_history);
        await("DCCB 20");
        // The history lists the withdrawal of 20 with the status Processing.
        assertNotNull(find("Processing"));
    }

    @Test
    public void withdrawAsksForATradePasswordThenForIdentityVerification() {
        openBalance();
        click(coinButton("DCCB", 0));
        // With no trade password set, the withdraw button asks for one first; once it is set, the
        // button asks for identity verification and the balance screen stays on top.
        await(s(R.string.dialog_not_set_pay_pin));
        click(R.string.cancel);
        setTradePassword();
        click(coinButton("DCCB", 0));
        await(s(R.string.dialog_auth_first));
        assertTrue(activity.getLastFragment() instanceof MyBalanceFragment);
    }

    @Test
    public void savedWithdrawAddressesAreDeletedOneAfterAnother() {
        String[] addresses = {"0xfeed02", "0xfeed03"};
        // Two addresses for coin 5 are saved through the API, each with its own new code, before
        // the address list is opened directly.
        for (String address : addresses) {
            WalletAddressRequest add = new WalletAddressRequest();
            add.setCoinid("5");
            add.setAddr(address);
            add.setTag("old");
            add.setEmailCode(code());
            api(l -> client.addWithdrawAddress(add, l));
        }
        activity.presentFragment(WithdrawAddressFragment.instance(5), false);

        // The settings control is the title's sibling at index 1.
        View settings = ((ViewGroup) await(s(R.string.withdraw_address_title)).getParent()).getChildAt(1);
        for (String address : addresses) {
            await(address);
            // Each delete takes three clicks: settings to start choosing, the row's first child to
            // select it, and settings again to delete; the toast and the row's disappearance are
            // awaited before the next address.
            click(settings);
            click(((ViewGroup) await(address).getParent().getParent()).getChildAt(0));
            click(settings);
            waitForToast(R.string.withdraw_address_delete_success);
            waitFor(() -> find(address) == null);
        }
        assertNull(find(addresses[0]));
        // Afterwards the server must list no addresses at all for coin 5.
        assertEquals(0, ((ApiResult.WithdrawCoinAddressData) api(l -> client.getWithdrawCoinAddressList(5, 1, 20, l))).getCount());
    }

    @Test
    public void ctRechargeOrderTakesAPaymentProofAndIsMarkedPaid() throws Exception {
        // An image entry is inserted into the media store and a real 400 by 300 PNG is written at
        // the path it reports, so the picture picker has exactly one image to offer.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "receipt.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Cursor photo = activity.getContentResolver().query(activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        assertTrue(photo.moveToFirst());
        File file = new File(photo.getString(0));
        photo.close();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Camera and storage permissions are granted up front, before the picker is opened.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        openBalance();
        click(coinButton("CT", 1));
        await(s(R.string.pay_method_bank));
        // Two next steps move past the payment method page and the notice page.
        click(R.string.register_next);
        await("诚信经营");
        click(R.string.register_next);
        // The amount field is found by its hint, which names the minimum of 100.
        type(s(R.string.ct_charge_min_money, "100"), "300");
        type(s(R.string.ct_charge_min_money, "100"), "");
        click(R.string.forget_pwd_submit);
        waitForToast(R.string.ct_please_input_recharge_value); // a cleared amount is not ordered
        // 200 is above the minimum of 100, so this order goes through and its details screen
        // opens.
        type(s(R.string.ct_charge_min_money, "100"), "200");
        click(R.string.forget_pwd_submit);
        waitFor(() -> activity.getLastFragment() instanceof CtRechargeDetailsFragment);
        await("Example Bank");
        assertNotNull(find(s(R.string.ct_transfer_accounts_money, "200")));
        String codeLabel = s(R.string.ct_transfer_money_code, "");
        // The transfer code is the text after its label, and the button beside it must copy only
        // the code to the clipboard.
        TextView code = (TextView) find(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(codeLabel));
        click(((ViewGroup) code.getParent()).getChildAt(1));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString().substring(codeLabel.length()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The bottom bar is the cancel button's grandparent, and its first child opens the picture
        // picker for the payment proof.
        ViewGroup bottom = (ViewGroup) await(s(R.string.otc_order_details_cancel_order)).getParent().getParent();
        click(bottom.getChildAt(0));
        assertTrue(activity.getLastFragment() instanceof SelectPictureFragment);
        ViewGroup grid = (ViewGroup) ((ViewGroup) await(s(R.string.ct_upload)).getParent().getParent()).getChildAt(1);
        // The grid's single child is the one image put in the media store above.
        waitFor(() -> grid.getChildCount() == 1);
        click(grid.getChildAt(0));
        click(R.string.ct_upload);
        waitForToast(R.string.ct_upload_success);
        assertTrue(activity.getLastFragment() instanceof CtPicturePreviewFragment);
        activity.onBackPressed();

        // Confirming payment moves the order to transferred; the server must then report status 1
        // and a non-empty picture URL for the newest type 1 order.
        click(R.string.otc_order_details_confirm);
        click(R.string.ok);
        await(s(R.string.ct_order_status_transferred));
        CtHistoryRequest history = new CtHistoryRequest();
        history.setType(1);
        history.setPageNum(1);
        history.setPageSize(1);
        OrderInfoRequest info = new OrderInfoRequest();
        info.setId(((ApiResult<?>.CtHistoryData) api(l -> client.getCTHistory(history, l))).getItems().get(0).getId());
        info.setType(1);
        TradeOrder order = api(l -> client.getOrderInfoById(info, l));
        assertEquals(1, order.getStatus());
        assertFalse(order.getPictureUrl().isEmpty());
    }

    @Test
    public void ctWithdrawOrderTakesTheAmountFromTheBalance() {
        // A recharge order of 500 CT is made and marked paid through the API; with settling at
        // once, coin 6's usable amount becomes 500.
        TransferRequest recharge = new TransferRequest();
        recharge.setType(1);
        recharge.setAmount("500");
        CtOrderChangeRequest paid = new CtOrderChangeRequest();
        paid.setId(api(l -> client.ctOrderOperation(recharge, l)));
        paid.setStatus(1);
        settledAtOnce(() -> {
            api(l -> client.ctOrderChange(paid, l));
            assertEquals("500", ((CoinConfig) api(l -> client.getCoinRechargeAndWithdrawInfo(6, l))).getValidAmountStr());
        });
        // A bank card payment method is saved with a new code before the withdraw is started.
        PaymentMethodRequest card = new PaymentMethodRequest();
        card.setGatherWay("1");
        card.setGatherAccount("6222020000000099");
        card.setBankName("Example Bank");
        card.setBankOpen("Main Branch");
        card.setEmailCode(code());
        api(l -> client.savePayMethod(card, l));
        readyToWithdraw();

        openBalance();
        click(coinButton("CT", 0));
        waitFor(() -> activity.getLastFragment() instanceof CtWithdrawActivity);
        // The amount field's hint names the limits 100 and 50000, and 200 lies inside them.
        type(s(R.string.ct_withdraw_max_tip, "100", "50000"), "200");
        click(R.string.forget_pwd_submit);
        click(R.string.send_txt);
        waitForToast(R.string.register_email_code_success);
        type(s(R.string.trade_password_confirm_release_hint), TRADE);
        type(AndroidUtilities.formatEmail(account), LocalServer.lastCode(account));
        click(R.string.ok);

        waitFor(() -> activity.getLastFragment() instanceof CtWithdrawDetailsFragment);
        await(s(R.string.ct_order_status_pending));
        await("200 CT");
        // The order is still pending, yet the 200 has already been taken from the balance: 500
        // minus 200 leaves 300.
        assertEquals("300", ((CoinConfig) api(l -> client.getCoinRechargeAndWithdrawInfo(6, l))).getValidAmountStr());
    }

    @Test
    public void transfersBetweenWalletAndOtcWalletAreListedInTheHistory() {
        // The first listed sell ad is bought for 10 and marked paid; with settling at once the
        // third OTC wallet entry must show 10.
        OtcOrderSummary ad = ((ApiResult<?>.OtcAdsOrderData) api(l -> client.getOtcAdsListOrder(3, "SELL", 1, 1, 10, l))).getItems().get(0);
        AdvertiseOrderRequest buy = new AdvertiseOrderRequest();
        buy.setAdvertiseId(ad.getId());
        buy.setQuantity("10");
        OtcOrderActionRequest paid = new OtcOrderActionRequest();
        paid.setId(api(l -> client.otcOrderTrade(buy, l)));
        settledAtOnce(() -> {
            api(l -> client.otcOrderPayed(paid, l));
            assertEquals("10", ((List<AssetsInfo>) api(l -> client.selectUserOtcWallet(l))).get(2).getAmount());
        });

        openBalance();
        click(R.string.my_balance_otc);
        // Turning out 4 must leave 6 in the OTC USDT row.
        click(find(usdtOtcRow(), s(R.string.my_balance_turn_out)));
        type(s(R.string.my_balance_turn_out_hint), "4");
        click(R.string.forget_pwd_submit);
        waitForToast(R.string.otc_order_commit_ok);
        waitFor(() -> find(usdtOtcRow(), "6") != null);

        // Changing in 3 opens the transfer details, where the transfer is then cancelled and shown
        // in its cancelled state.
        click(find(usdtOtcRow(), s(R.string.my_balance_change_into)));
        type(s(R.string.my_balance_change_into_hint), "3");
        click(R.string.forget_pwd_submit);
        waitFor(() -> activity.getLastFragment() instanceof OtcTransferDetailsFragment);
        await("3 USDT");
        click(R.string.my_balance_clean_withdraw);
        waitForToast(R.string.otc_order_details_cancel_ok);
        await(s(R.string.my_balance_otc_order_state_4));

        // The transfer record page must list both amounts, 3 and 4, and name the OTC wallet.
        activity.onBackPressed();
        click(R.string.my_balance_history);
        click(R.string.my_balance_transfer_record);
        View history = page(OtcTransferHistoryFragment.class);
        waitForText(history, "3");
        assertNotNull(find(history, "4"));
        assertNotNull(find(history, s(R.string.my_balance_otc)));
    }

    /**
     * Climbs from the USDT label to its enclosing AssetsOTCCell, so the label is expected to sit
     * inside one.
     */
    private View usdtOtcRow() {
        waitForText(page(BalanceListFragment.class), "USDT");
        View row = find(page(BalanceListFragment.class), "USDT");
        while (!(row instanceof AssetsOTCCell)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
