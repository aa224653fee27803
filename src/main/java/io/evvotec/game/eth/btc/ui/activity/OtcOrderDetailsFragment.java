/*
 * Shows one over-the-counter trade order and carries out its actions. The order id, type and
 * currency arrive as fragment arguments. createView builds the screen and starts the first load,
 * and fetchOrderInfo passes each fetched detail to showOrderData, which fills the amount, price
 * and payment sections and then calls updateStatusView to pick the bottom control, status line and
 * countdown for the order's type and status. Every fetch response schedules another fetch ten
 * seconds later on the shared ApplicationLoader.applicationHandler, and the countdown ticks once a
 * second on that same handler, so onFragmentDestroy has to remove both runnables. The cancel,
 * paid, arbitration and release requests each hide the bottom controls on success and refetch, so
 * the new status redraws the screen.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.ApiSecretRequest;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.OtcOrderActionRequest;
import io.evvotec.game.eth.btc.model.OtcOrderDetail;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.components.PasswordConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.ImageDialog;
import io.evvotec.game.eth.btc.ui.components.ReasonConfirmDialog;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.FileUtil;
import io.evvotec.game.eth.btc.util.ImageUtils;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.OrderStatusUtil;
import io.evvotec.game.eth.btc.util.RemoteImageTask;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen state lives in fields. The view references are assigned once in createView, orderData
 * keeps the last fetched detail for the contact screen, and remainingMillis is written by
 * updateStatusView and lowered by countDownRunnable. The two inner view classes are non-static, so
 * each instance holds a reference to this fragment.
 */
public class OtcOrderDetailsFragment extends BaseFragment {
    /**
     * Returned by Tag(). The field is public, static and not final, so any code in the application
     * can reassign it.
     */
    public static String TAG = "OtcOrderDetailsActivity";

    /**
     * Context passed to createView and kept so saveQrImage can hand it to FileUtil; it stays null
     * until createView has run.
     */
    private Context context;

    /**
     * Set in onFragmentCreate from the "_id" argument. It is sent as the id of every order request
     * and shown in the header.
     */
    private String orderId;
    /**
     * Order type from the "_type" argument. The value 1 selects the first switch in
     * updateStatusView, allows the guide, and makes an expired countdown cancel the order; any
     * other value takes the other switch, where expiry sends nothing.
     */
    private int orderType;
    /**
     * Currency name from the "_name" argument, appended to the price line as the quote unit and to
     * the quantity line.
     */
    private String currencyName;

    /**
     * Second line of the header, visible only while a countdown runs; countDownRunnable writes the
     * padded minutes and seconds into it.
     */
    private TextView countDownText;
    /**
     * Header column placed at the bottom of the action bar. startCountDown sets its bottom margin
     * to 14dp, while createView and stopCountDown use 18dp.
     */
    private LinearLayout infoContainer;

    /**
     * statusText is the full-width status bar inside the bottom bar, and statusView is the short
     * status label to the right of the amount; both get text derived from the order status.
     */
    private TextView statusText,
            amountText,
            statusView,
            priceText,
            quantityText,
            payerNameText;

    /**
     * Section header whose right link opens the contact screen with orderData; hidePaymentMethods
     * hides it together with the three payment sections.
     */
    private InfoRowView otherInfoRow;
    /**
     * Each payment section starts GONE, and showOrderData makes it visible only when the matching
     * account or bank name is non-blank.
     */
    private PaymentMethodView aliPayment;
    private PaymentMethodView wechatPayment;
    private PaymentMethodView bankPayment;

    /**
     * Tappable hint above the buttons, shown only while an orderType 1 order is in status 1; a tap
     * anywhere on it hides it.
     */
    private RelativeLayout guideLayout;
    // 取消，已付款确认
    private LinearLayout cancelConfirmButtons;
    // 查看币种，发起仲裁按钮
    private LinearLayout arbitrationButtons;

    /**
     * Dialogs are created lazily on first use and reused afterward. qrDialog is shared by the
     * Alipay and WeChat code previews.
     */
    private ImageDialog qrDialog;
    private ReasonConfirmDialog cancelDialog;
    private PasswordConfirmDialog securityDialog;

    /**
     * Last detail passed to showOrderData. It is null until the first successful fetch and is
     * handed as is to OrderContactFragment.instance.
     */
    private OtcOrderDetail orderData;
    /**
     * Time left in milliseconds. updateStatusView recomputes it from the server times on every
     * refresh, and each countdown tick lowers it by 1000.
     */
    private long remainingMillis;

    /**
     * Posted by fetchOrderInfo ten seconds after each response, so the screen keeps polling until
     * onFragmentDestroy removes it.
     */
    private Runnable pollRunnable = new Runnable() {
        public void run() {
            fetchOrderInfo();
        }
    };

    /**
     * Ticks once a second and subtracts a second before drawing, so the first frame after
     * startCountDown already shows one second less than updateStatusView computed.
     */
    private Runnable countDownRunnable = new Runnable() {
        public void run() {
            // If updateStatusView set 1,500,000 ms, the first tick leaves 1,499,000, which is
            // formatted below as 24 minutes 59 seconds.
            remainingMillis -= 1000;
            // At zero or below the chain ends because nothing is reposted. Only orderType 1 then
            // sends a cancel request; other types just hide the countdown.
            if (remainingMillis <= 0) {
                stopCountDown();
                if (orderType == 1) {
                    cancelOrder();
                }
            } else {
                //倒计时单位分钟和秒
                long totalSeconds = remainingMillis / 1000;
                // Worked example: 1,499,000 ms gives totalSeconds 1499, minutes 1499 / 60 = 24 and
                // seconds 1499 - 1440 = 59.
                long minutes = totalSeconds / 60;
                long seconds = totalSeconds - minutes * 60;
                String mString = minutes + "";
                String sString = seconds + "";
                // Zero padding makes single digits two wide, so 5 minutes 7 seconds becomes "05"
                // and "07"; the minutes are not capped, so three-digit values are shown as they
                // are.
                if (minutes < 10) {
                    mString = "0" + mString;
                }
                if (seconds < 10) {
                    sString = "0" + sString;
                }

                // The two padded strings fill the format arguments of the
                // otc_order_details_count_down resource.
                countDownText.setText(AppResources.getString(R.string.otc_order_details_count_down, mString, sString));

                // Reposting the same runnable keeps one tick chain going. startCountDown removes
                // any pending tick before it posts, so a restart does not start a second chain.
                ApplicationLoader.applicationHandler.postDelayed(OtcOrderDetailsFragment.this.countDownRunnable, 1000);
            }
        }
    };

    /**
     * The arguments go to the base constructor and are read back through the arguments field in
     * onFragmentCreate; instance builds the bundle with the expected keys.
     */
    public OtcOrderDetailsFragment(Bundle arguments) {
        super(arguments);
    }

    /**
     * Confirm action of qrDialog. It saves the scaled preview bitmap rather than the downloaded
     * original, using the context kept by createView.
     */
    private void saveQrImage(Bitmap image) {
        FileUtil.saveTempImageToFolder(image, context);
    }


    /**
     * Sets remainingMillis and the bottom controls for one order. The deadline is 30 minutes after
     * updateTime, or after createTime when updateTime is not positive, measured against the
     * server's currentTime.
     */
    private void updateStatusView(OtcOrderDetail.OrderDetail data) {
        if (data.getUpdateTime() > 0) {
            // The difference is subtracted from 30 * 60, so the times are treated as seconds. For
            // example, currentTime 1000 and updateTime 700 give 1800 - 300 = 1500; a result of
            // zero or below makes the first countdown tick expire.
            remainingMillis = 30 * 60 - (data.getCurrentTime() - data.getUpdateTime());
        } else {
            remainingMillis = 30 * 60 - (data.getCurrentTime() - data.getCreateTime());
        }

        // Converts seconds to milliseconds, for example 1500 to 1,500,000, the unit that
        // countDownRunnable works in.
        remainingMillis = remainingMillis * 1000;

        // The bottom controls are reset first, so at most the one that matches the status
        // becomes visible; the guide is kept only for orderType 1 in status 1. A status outside
        // the switch leaves them all hidden and leaves the countdown as it was.
        statusText.setVisibility(View.GONE);
        cancelConfirmButtons.setVisibility(View.GONE);
        arbitrationButtons.setVisibility(View.GONE);
        if (orderType != 1 || data.getStatus() != 1) {
            guideLayout.setVisibility(View.GONE);
        }

        // orderType 1: status 1 shows the cancel and paid buttons and status 2 shows a waiting
        // message; both keep the countdown running.
        if (orderType == 1) {
            switch (data.getStatus()) {
                // 待付款
                case 1:
                    cancelConfirmButtons.setVisibility(View.VISIBLE);
                    // Every poll lands here while the order is in status 1 or 2, so the countdown
                    // restarts from freshly computed server times every ten seconds.
                    startCountDown();
                    break;
                // 金额确认
                case 2:
                    startCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_wait_money));
                    break;
                // Statuses 3, 8 and 9 all show the finished message and hide the payment details.
                // Cancelled status 10 does the same with its own text.
                case 3:
                case 8:
                case 9:
                    stopCountDown();
                    hidePaymentMethods();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_finished));
                    break;
                // 已取消
                case 10:
                    stopCountDown();
                    hidePaymentMethods();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_canceled));
                    break;
                // 仲裁中
                case 7:
                    stopCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_arbitration));
                    break;
                // Statuses 4, 5 and 6 take their text from OrderStatusUtil. Only 5 and 6 also hide
                // the payment details, so status 4 keeps them on screen.
                case 4:
                case 5:
                case 6:
                    stopCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(OrderStatusUtil.getStatusText(orderType, data.getStatus()));
                    if (data.getStatus() == 5 || data.getStatus() == 6) {
                        hidePaymentMethods();
                    }
                    break;
            }
        } else {
            // Other order types: status 1 only shows a waiting message with the countdown, and
            // status 2 shows arbitrationButtons, whose left button starts the release flow through
            // showSecurityVerify.
            switch (data.getStatus()) {
                case 1:
                    // For these types the countdown is shown, but its expiry sends no request.
                    startCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_waiting_for_payment));
                    break;
                case 2:
                    startCountDown();
                    arbitrationButtons.setVisibility(View.VISIBLE);
                    break;
                // From status 3 on, this branch matches the orderType 1 branch; the two branches
                // differ only in statuses 1 and 2.
                case 3:
                case 8:
                case 9:
                    stopCountDown();
                    hidePaymentMethods();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_finished));
                    break;
                // 已取消
                case 10:
                    stopCountDown();
                    hidePaymentMethods();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_canceled));
                    break;
                // 仲裁中
                case 7:
                    stopCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(AppResources.getString(R.string.otc_order_details_arbitration));
                    break;
                case 4:
                case 5:
                case 6:
                    stopCountDown();
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(OrderStatusUtil.getStatusText(orderType, data.getStatus()));
                    if (data.getStatus() == 5 || data.getStatus() == 6) {
                        hidePaymentMethods();
                    }
                    break;
            }
        }
    }

    /**
     * Fills the screen from one fetched detail and then calls updateStatusView. When the detail
     * has no order, nothing changes except orderData.
     */
    private void showOrderData(OtcOrderDetail data) {
        // Stored before the null check, so the contact screen receives the latest detail even when
        // it carries no order.
        orderData = data;
        OtcOrderDetail.OrderDetail order = data.getOrder();
        if (order != null) {
            // subZero is applied to the amount, price and quantity strings before the unit text is
            // appended.
            amountText.setText(AndroidUtilities.subZero(data.getOrder().getAmountStr()) + " " + AppResources.getString(R.string.otc_order_cny));
            statusView.setText(OrderStatusUtil.getStatusText(orderType, data.getOrder().getStatus()));
            // Brings the guide back on each refresh while the order is type 1 in status 1, so a
            // guide hidden by a tap reappears on the next poll.
            if (orderType == 1 && order.getStatus() == 1 && guideLayout.getVisibility() == View.GONE) {
                guideLayout.setVisibility(View.VISIBLE);
            }
            priceText.setText(AppResources.getString(R.string.otc_order_details_price,
                    AndroidUtilities.subZero(data.getOrder().getPriceStr()) + " CNY/" + currencyName));
            quantityText.setText(AppResources.getString(R.string.otc_order_details_count,
                    AndroidUtilities.subZero(data.getOrder().getQuantityStr()) + " " + currencyName));
            payerNameText.setText(data.getOrder().getPayUserName());

            // The bank section appears only for a non-blank bank name; a name made only of
            // whitespace counts as absent.
            if (order.getBankName() != null && order.getBankName().trim().length() > 0) {
                bankPayment.setVisibility(View.VISIBLE);
                bankPayment.setTitle(data.getOrder().getBankName(), R.mipmap.ic_bank_card);
                String payName = order.getBankRealName();
                if (!TextUtils.isEmpty(payName)) {
                    // Comma-separated parts are joined with no separator, so "A,B" becomes "AB".
                    // String.split also drops trailing empty parts, so "A," gives "A".
                    if (payName.contains(",")) {
                        String[] list = payName.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (String value : list) {
                            sb.append(value);
                        }
                        bankPayment.setName(sb.toString());
                    } else {
                        bankPayment.setName(payName);
                    }
                }
                // The bank branch goes in the account row and the card number in the code row,
                // which setBankNumber makes visible.
                bankPayment.setAccount(data.getOrder().getBankOpen());
                bankPayment.setBankNumber(data.getOrder().getBankNo());
            }

            // The Alipay section follows the bank logic but depends on the account field, and its
            // code row shows a preview icon instead of a number.
            if (order.getAlipayAccount() != null && order.getAlipayAccount().trim().length() > 0) {
                aliPayment.setVisibility(View.VISIBLE);
                aliPayment.setTitle(AppResources.getString(R.string.pay_method_ali), R.mipmap.ic_alipay);
                String payName = order.getAlipayOpenName();
                if (!TextUtils.isEmpty(payName)) {
                    if (payName.contains(",")) {
                        String[] list = payName.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (String value : list) {
                            sb.append(value);
                        }
                        aliPayment.setName(sb.toString());
                    } else {
                        aliPayment.setName(payName);
                    }
                }
                aliPayment.setAccount(data.getOrder().getAlipayAccount());
                // With a QR path, the icon opens a download and preview; without one, the whole
                // code row is hidden.
                if (!TextUtils.isEmpty(order.getAlipayQrPath())) {
                    aliPayment.showImage(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The loading dialog stays open until one of the callbacks posts
                            // dismissDialog.
                            getLoadingDialog().show();
                            // The listener captures this order's QR path. Each refresh calls
                            // showImage again and replaces the listener with one for the newer
                            // order.
                            RemoteImageTask task = new RemoteImageTask(AndroidUtilities.packageImgUrl(order.getAlipayQrPath()),

                                    new RemoteImageTask.ImageLoadCallback() {
                                        @Override
                                        public void onFailure() {
                                            // A failed download only dismisses the loading dialog;
                                            // no message is shown.
                                            ApplicationLoader.applicationHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFinish(final Bitmap image) {
                                            try {

                                                // Scales to a fixed height of 220dp and keeps the
                                                // aspect ratio. At 2x density the height is 440 px,
                                                // so a 400 x 500 image becomes 352 x 440;
                                                // multiplying before dividing keeps integer
                                                // precision.
                                                final int height = AndroidUtilities.dp(220f);
                                                final Bitmap bitmap1 = ImageUtils.zoomImg(image, height * image.getWidth() / image.getHeight(), height);
                                                // The loading dialog and the QR dialog are handled
                                                // inside a runnable posted to
                                                // ApplicationLoader.applicationHandler, not directly in this
                                                // callback.
                                                ApplicationLoader.applicationHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissDialog();
                                                        // One ImageDialog is created on first use and then
                                                        // reused for both wallet codes. Its confirm listener
                                                        // is set on every show, so it saves the code shown.
                                                        if (qrDialog == null) {
                                                            qrDialog = new ImageDialog(getParentActivity());
                                                        }
                                                        qrDialog.setOnConfirmListener(new ImageDialog.PrimaryListener() {
                                                            @Override
                                                            public void onPrimary() {
                                                                saveQrImage(bitmap1);
                                                            }

                                                        });
                                                        qrDialog.setImage(bitmap1).show();
                                                    }
                                                });

                                            } catch (Exception e) {
                                                LogUtil.e("TAG", e + "");
                                            }
                                        }
                                    });
                            // pool.execute takes a Runnable, so the download runs on a pool thread
                            // rather than the caller's; a new cached pool is created for each tap.
                            ExecutorService pool = Executors.newCachedThreadPool();
                            pool.execute(task);
                        }
                    });
                } else {
                    aliPayment.hideCodeLayout();
                }
            }

            // The WeChat section repeats the Alipay logic with the WeChat name, account and QR
            // path.
            if (order.getWeChatAccount() != null && order.getWeChatAccount().trim().length() > 0) {
                wechatPayment.setVisibility(View.VISIBLE);
                wechatPayment.setTitle(AppResources.getString(R.string.pay_method_wechat), R.mipmap.ic_wechat);
                String payName = order.getWeChatOpenName();
                if (!TextUtils.isEmpty(payName)) {
                    if (payName.contains(",")) {
                        String[] list = payName.split(",");
                        StringBuilder sb = new StringBuilder();
                        for (String value : list) {
                            sb.append(value);
                        }
                        wechatPayment.setName(sb.toString());
                    } else {
                        wechatPayment.setName(payName);
                    }
                }
                wechatPayment.setAccount(data.getOrder().getWeChatAccount());
                if (!TextUtils.isEmpty(order.getWeChatQrPath())) {
                    wechatPayment.showImage(new View.OnClickListener() {
                        public void onClick(View v) {
                            getLoadingDialog().show();
                            RemoteImageTask task = new RemoteImageTask(AndroidUtilities.packageImgUrl(order.getWeChatQrPath()),
                                    new RemoteImageTask.ImageLoadCallback() {
                                        @Override
                                        public void onFailure() {
                                            ApplicationLoader.applicationHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissDialog();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFinish(final Bitmap image) {
                                            try {

                                                // Same 220dp-high, aspect-preserving scale as the
                                                // Alipay preview.
                                                final int height = AndroidUtilities.dp(220f);
                                                final Bitmap bitmap1 = ImageUtils.zoomImg(image, height * image.getWidth() / image.getHeight(), height);
                                                ApplicationLoader.applicationHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissDialog();
                                                        // Shares qrDialog with the Alipay preview. The
                                                        // listener set here replaces the previous one, so
                                                        // confirm saves the WeChat image.
                                                        if (qrDialog == null) {
                                                            qrDialog = new ImageDialog(getParentActivity());
                                                        }
                                                        qrDialog.setOnConfirmListener(new ImageDialog.PrimaryListener() {
                                                            @Override
                                                            public void onPrimary() {
                                                                saveQrImage(bitmap1);
                                                            }
                                                        });
                                                        qrDialog.setImage(bitmap1).show();
                                                    }
                                                });

                                            } catch (Exception e) {
                                                LogUtil.e("TAG", e + "");
                                            }
                                        }
                                    });
                            ExecutorService pool = Executors.newCachedThreadPool();
                            pool.execute(task);
                        }
                    });
                } else {
                    wechatPayment.hideCodeLayout();
                }
            }
            // Called last, after all sections are filled, because its finished, cancelled and
            // status 5 or 6 cases hide the payment views that were just made visible.
            updateStatusView(order);
        }
    }

    /**
     * Releases the order after verification. The password is AES-encrypted, that result goes
     * through SecurityUtil.getSecurityValue and is MD5-hashed to form accessSecret, and the
     * encrypted value itself is sent as secret.
     */
    private void releaseOrder(String password, String otp) {
        getLoadingDialog().show();
        String hashedAccessSecret = AesUtil.encrypt(password);
        String newJsonString = SecurityUtil.getSecurityValue(hashedAccessSecret);
        String newHashedAccessSecret = Md5Util.getMD5(newJsonString);
        ApiSecretRequest request = new ApiSecretRequest();
        request.setId(orderId);
        request.setAccessSecret(newHashedAccessSecret);
        request.setSecret(hashedAccessSecret);
        // The single code entered in the dialog fills the email, Google and mobile slots, so
        // whichever method the dialog offered is covered.
        request.setEmailCode(otp);
        request.setGoogleCode(otp);
        request.setMobileCode(otp);
        ApplicationLoader.apiClient(requestId).otcOrderRelease(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult response) {
                dismissDialog();
                // On success, all bottom controls are hidden and the order is refetched;
                // updateStatusView then shows only what the new status calls for.
                if (response.isOk()) {
                    ToastUtil.show(AppResources.getString(R.string.otc_order_details_release_ok));
                    guideLayout.setVisibility(View.GONE);
                    cancelConfirmButtons.setVisibility(View.GONE);
                    arbitrationButtons.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    fetchOrderInfo();
                } else {
                    // When handlerError returns true, the server's message is not shown.
                    if (handlerError(response.getErrno())) {
                        return;
                    }
                    String message = response.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * First load, called from createView. It shows the loading dialog that the fetch response
     * dismisses; later polls call fetchOrderInfo directly without opening the dialog.
     */
    private void loadOrderWithDialog() {
        getLoadingDialog().show();
        fetchOrderInfo();
    }

    /**
     * Requests the order by orderId and schedules the next poll after every response, whether the
     * request succeeded or not.
     */
    private void fetchOrderInfo() {
        ApplicationLoader.apiClient(requestId).getTradeOrderInfoById(orderId, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult response) {
                // Dismissed on every response, including polls that opened no dialog.
                dismissDialog();
                if (response.isOk()) {
                    // A non-null result is cast to OtcOrderDetail and shown; null data leaves the
                    // screen as it was.
                    OtcOrderDetail data = (OtcOrderDetail) response.getData();
                    if (data != null) {
                        showOrderData(data);
                    }
                } else {
                    if (handlerError(response.getErrno())) {

                    } else {
                        String message = response.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
                // Reached on both branches, so a failing request is also retried every ten
                // seconds.
                ApplicationLoader.applicationHandler.postDelayed(pollRunnable, 10000);
            }
        });
    }

    /**
     * Hides the contact link and all three payment sections for finished, cancelled and status 5
     * or 6 orders.
     */
    private void hidePaymentMethods() {
        otherInfoRow.setVisibility(View.GONE);
        bankPayment.setVisibility(View.GONE);
        aliPayment.setVisibility(View.GONE);
        wechatPayment.setVisibility(View.GONE);
    }

    /**
     * Asks before cancelling, and hides the guide first if it is showing.
     */
    private void showCancelConfirm() {
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }

        if (cancelDialog == null) {
            cancelDialog = new ReasonConfirmDialog(getParentActivity());
        }
        cancelDialog.setTitle(AppResources.getString(R.string.otc_order_details_cancel_confirm))
                .setOnConfirmListener(new ReasonConfirmDialog.ReasonConfirmListener() {

                    @Override
                    public void onPrimary() {
                        // Only the primary button cancels; the secondary and close callbacks do
                        // nothing here.
                        cancelOrder();
                    }

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onClose() {

                    }
                }).show(AppResources.getString(R.string.otc_order_details_cancel_content),
                        AppResources.getString(R.string.ok),
                        AppResources.getString(R.string.cancel)
                );
    }

    /**
     * Cancels with an empty remark. It is called from the confirm dialog and, for orderType 1,
     * automatically when the countdown reaches zero.
     */
    private void cancelOrder() {
        getLoadingDialog().show();

        OtcOrderActionRequest request = new OtcOrderActionRequest();
        request.setId(orderId);
        request.setRemark("");
        ApplicationLoader.apiClient(requestId).otcOrderCancel(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult response) {
                dismissDialog();
                if (response.isOk()) {
                    ToastUtil.show(AppResources.getString(R.string.otc_order_details_cancel_ok));
                    guideLayout.setVisibility(View.GONE);
                    cancelConfirmButtons.setVisibility(View.GONE);
                    arbitrationButtons.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    fetchOrderInfo();
                } else {
                    if (handlerError(response.getErrno())) {
                        return;
                    }
                    String message = response.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * Factory that packs the id, type and currency under "_id", "_type" and "_name", the keys
     * onFragmentCreate reads back.
     */
    public static OtcOrderDetailsFragment instance(String id, int type, String currency) {
        Bundle args = new Bundle();
        args.putString("_id", id);
        args.putInt("_type", type);
        args.putString("_name", currency);
        OtcOrderDetailsFragment fragment = new OtcOrderDetailsFragment(args);
        return fragment;
    }

    /**
     * Fetches the user's security settings before it opens the password dialog; the dialog's
     * onDone then sends the release with the password and code.
     */
    private void showSecurityVerify() {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult response) {
                dismissDialog();
                if (response.isOk()) {
                    UserSecurityInfo data = (UserSecurityInfo) response.getData();
                    if (data != null) {
                        // The dialog is created once and reused, and its listener is replaced on
                        // each open.
                        if (securityDialog == null) {
                            securityDialog = new PasswordConfirmDialog(getParentActivity());
                        }
                        securityDialog.setListener(new PasswordConfirmDialog.PasswordConfirmListener() {
                            @Override
                            public void getEmailYzm(String areaCode) {
                                getLoadingDialog().show();
                                // Type 2 with the C2C_TRADING scene requests an email code; the
                                // phone request below uses type 1 with the same scene.
                                VerificationCodeSender.sendCodeNeedPermission(
                                        2,
                                        "C2C_TRADING",
                                        new VerificationCodeSender.VerificationCallback() {
                                            @Override
                                            public void onSuccess(String box, Boolean unused) {
                                                dismissDialog();
                                                // The Boolean argument decides the outcome: true
                                                // shows a success toast and calls getEmailYzming on
                                                // the dialog, false resets the email button and
                                                // shows the returned text.
                                                if (unused) {
                                                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                                    securityDialog.getEmailYzming();
                                                } else {
                                                    securityDialog.resetEmailYzm();
                                                    ToastUtil.show(box);
                                                }
                                            }

                                            @Override
                                            public void onFailure(String box) {
                                                dismissDialog();
                                                securityDialog.resetEmailYzm();
                                                ToastUtil.show(box);
                                            }
                                        });
                            }

                            @Override
                            public void getPhoneYzm(String countryCode, String val) {
                                getLoadingDialog().show();
                                VerificationCodeSender.sendCodeNeedPermission(
                                        1,
                                        "C2C_TRADING",
                                        new VerificationCodeSender.VerificationCallback() {
                                            @Override
                                            public void onSuccess(String box, Boolean unused) {
                                                dismissDialog();
                                                // Same Boolean handling as the email path, applied
                                                // to the phone button with the SMS success text.
                                                if (unused) {
                                                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                                    securityDialog.getPhoneYzming();
                                                } else {
                                                    securityDialog.resetPhoneYzm();
                                                    ToastUtil.show(box);
                                                }
                                            }

                                            @Override
                                            public void onFailure(String box) {
                                                dismissDialog();
                                                securityDialog.resetPhoneYzm();
                                                ToastUtil.show(box);
                                            }
                                        });
                            }

                            @Override
                            public void onDone(String password, String val) {
                                releaseOrder(password, val);
                            }
                        });
                        // OTC 安全验证
                        if (data.isUseOtcApp()) {
                            if (data.isUseEmail()) {
                                securityDialog.showEmail(data.getEmail());
                            } else if (data.isUseMobile()) {
                                securityDialog.showPhone(
                                        data.getCountryCode(),
                                        data.getMobile());
                            } else if (data.isUseGoogle()) {
                                securityDialog.showGoogle();
                            }
                        }
                        // showDialog runs whether or not a factor was chosen.
                        securityDialog.showDialog();
                    }
                } else {
                    if (handlerError(response.getErrno())) {

                    } else {
                        String message = response.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks before opening an arbitration. On confirm it sends otcOrderArbitration with only the
     * order id and, on success, hides the bottom controls and refetches.
     */
    private void showArbitrationConfirm() {
        getConfirmDialog().setTitle(AppResources.getString(R.string.otc_order_details_arbitration_create))
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onPrimary() {
                        getLoadingDialog().show();

                        OtcOrderActionRequest request = new OtcOrderActionRequest();
                        request.setId(orderId);
                        ApplicationLoader.apiClient(requestId).otcOrderArbitration(request, new ApiClient.ResultListener() {
                            @Override
                            public void onResponse(ApiResult response) {
                                dismissDialog();
                                if (response.isOk()) {
                                    ToastUtil.show(AppResources.getString(R.string.otc_order_details_apply_ok));
                                    guideLayout.setVisibility(View.GONE);
                                    cancelConfirmButtons.setVisibility(View.GONE);
                                    arbitrationButtons.setVisibility(View.GONE);
                                    statusText.setVisibility(View.GONE);
                                    fetchOrderInfo();
                                } else {
                                    if (handlerError(response.getErrno())) {
                                        return;
                                    }
                                    String message = response.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtil.show(message);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onClose() {

                    }
                }).show(AppResources.getString(R.string.otc_order_details_arbitration_create_tip),
                        AppResources.getString(R.string.ok),
                        AppResources.getString(R.string.cancel));
    }

    /**
     * Confirms that payment was made, after hiding the guide if it is showing. On confirm it sends
     * otcOrderPayed for orderId and, on success, hides the bottom controls and refetches.
     */
    private void showPayConfirm() {
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
        getConfirmDialog().setTitle(AppResources.getString(R.string.otc_order_details_money_done))
                .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onPrimary() {
                        getLoadingDialog().show();

                        OtcOrderActionRequest request = new OtcOrderActionRequest();
                        request.setId(orderId);
                        ApplicationLoader.apiClient(requestId).otcOrderPayed(request, new ApiClient.ResultListener() {
                            @Override
                            public void onResponse(ApiResult response) {
                                dismissDialog();
                                if (response.isOk()) {
                                    ToastUtil.show(AppResources.getString(R.string.otc_order_details_pay_ok));
                                    guideLayout.setVisibility(View.GONE);
                                    cancelConfirmButtons.setVisibility(View.GONE);
                                    arbitrationButtons.setVisibility(View.GONE);
                                    statusText.setVisibility(View.GONE);
                                    fetchOrderInfo();
                                } else {
                                    if (handlerError(response.getErrno())) {
                                        return;
                                    }
                                    String message = response.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        ToastUtil.show(message);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onClose() {
                    }

                }).show(AppResources.getString(R.string.otc_order_details_ok_content),
                        AppResources.getString(R.string.ok),
                        AppResources.getString(R.string.cancel));
    }


    /**
     * Shows the countdown line and starts ticking at once. Removing pending ticks before posting
     * keeps one tick chain however often updateStatusView calls this.
     */
    private void startCountDown() {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) infoContainer.getLayoutParams();
        // 14dp here, against the 18dp used in createView and stopCountDown.
        params.setMargins(0, 0, 0, AndroidUtilities.dp(14f));
        infoContainer.setLayoutParams(params);

        countDownText.setVisibility(View.VISIBLE);
        ApplicationLoader.applicationHandler.removeCallbacks(countDownRunnable);
        ApplicationLoader.applicationHandler.post(countDownRunnable);
    }

    /**
     * Hides the countdown line and removes pending ticks. Since each tick continues only by
     * reposting itself, this ends the chain.
     */
    private void stopCountDown() {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) infoContainer.getLayoutParams();
        params.setMargins(0, 0, 0, AndroidUtilities.dp(18f));

        countDownText.setVisibility(View.GONE);
        ApplicationLoader.applicationHandler.removeCallbacks(countDownRunnable);
    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Builds the whole view tree in code: a header inside the action bar, then a RelativeLayout
     * holding a bottom bar with a scroll area above it. The last step starts the first load.
     */
    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // id -1 is the back button; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(LinearLayout.VERTICAL);
        infoContainer.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams infoLayoutParams = LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        infoLayoutParams.setMargins(0, 0, 0, AndroidUtilities.dp(18f));
        // infoContainer is added to the action bar, not to the returned content, so the order
        // number and countdown sit in the bar.
        actionBar.addView(infoContainer, infoLayoutParams);

        TextView customerService = new TextView(context);
        customerService.setTextSize(14);
        customerService.setTextColor(0xff254566);
        customerService.setTypeface(AppFonts.regular);
        customerService.setText(AppResources.getString(R.string.my_online_service));
        customerService.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presentFragment(new OnlineServiceActivity());
            }
        });

        FrameLayout.LayoutParams customerServiceParams = LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        customerServiceParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        customerServiceParams.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // Inserted at child index 1 of the action bar and aligned to the bottom-right corner.
        actionBar.addView(customerService, 1, customerServiceParams);

        TextView orderNoText = new TextView(context);
        orderNoText.setTextSize(16);
        orderNoText.setTextColor(0xff0b2947);
        orderNoText.setTypeface(AppFonts.regular);
        // Uses orderId, so onFragmentCreate must already have read the arguments.
        orderNoText.setText(AppResources.getString(R.string.otc_order_details_id, orderId));
        infoContainer.addView(orderNoText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        countDownText = new TextView(context);
        countDownText.setTextSize(12);
        countDownText.setTextColor(0xff869fba);
        countDownText.setTypeface(AppFonts.regular);
        countDownText.setVisibility(View.GONE);
        infoContainer.addView(countDownText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 3f, 0f, 0f));

        RelativeLayout contentLayout = new RelativeLayout(context);

        LinearLayout bottomLayout = new LinearLayout(context);
        // The id is what the scroll view's ABOVE rule refers to; without it the rule cannot target
        // this bar.
        bottomLayout.setId(R.id.order_details_bottom);
        bottomLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(bottomLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

        statusText = new TextView(context);
        statusText.setTextSize(14);
        statusText.setTextColor(0xffffffff);
        statusText.setBackgroundResource(R.drawable.bg_order_statue);
        statusText.setTypeface(AppFonts.regular);
        statusText.setGravity(Gravity.CENTER);
        statusText.setVisibility(View.GONE);
        // The four children of the bottom bar stack vertically: status bar, guide, cancel/paid row
        // and release/arbitration row. updateStatusView and the action handlers toggle them.
        bottomLayout.addView(statusText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 45));

        guideLayout = new RelativeLayout(context);
        guideLayout.setVisibility(View.GONE);
        // A tap anywhere on the guide, including its close icon, hides it; the icon has no
        // listener of its own.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
            }
        });
        bottomLayout.addView(guideLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 8f, 0f, 8f, 0f));

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.ic_order_guide);
        guideLayout.addView(imageView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTextColor(0xffffffff);
        textView.setTypeface(AppFonts.regular);
        textView.setText(AppResources.getString(R.string.otc_order_details_guide_tip));
        guideLayout.addView(textView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 15, 12, 50, 0));

        ImageView imageViewClose = new ImageView(context);
        imageViewClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageViewClose.setImageResource(R.mipmap.ic_order_guide_close);
        guideLayout.addView(imageViewClose, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 12, 8, 0, RelativeLayout.ALIGN_PARENT_RIGHT));

        // Buttons for an orderType 1 order in status 1: cancel on the left, paid confirmation on
        // the right.
        cancelConfirmButtons = new LinearLayout(context);
        cancelConfirmButtons.setOrientation(LinearLayout.HORIZONTAL);
        cancelConfirmButtons.setVisibility(View.GONE);
        bottomLayout.addView(cancelConfirmButtons, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 45));

        TextView cancel = new TextView(context);
        cancel.setTypeface(AppFonts.regular);
        cancel.setTextSize(13);
        cancel.setTextColor(0xff597999);
        cancel.setText(AppResources.getString(R.string.otc_order_details_cancel_order));
        cancel.setGravity(Gravity.CENTER);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showCancelConfirm();

            }
        });
        // A zero width with weight 1 on both buttons splits the row equally.
        cancelConfirmButtons.addView(cancel, LayoutHelper.createLinear(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView confirm = new TextView(context);
        confirm.setTypeface(AppFonts.regular);
        confirm.setTextSize(13);
        confirm.setTextColor(0xffffffff);
        confirm.setText(AppResources.getString(R.string.otc_order_details_confirm));
        confirm.setGravity(Gravity.CENTER);
        confirm.setBackgroundColor(0xffe0a363);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPayConfirm();
            }
        });
        cancelConfirmButtons.addView(confirm, LayoutHelper.createLinear(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // Shown for orderTypes other than 1 in status 2. The left button starts verification and
        // release, and the right one opens arbitration.
        arbitrationButtons = new LinearLayout(context);
        arbitrationButtons.setOrientation(LinearLayout.HORIZONTAL);
        arbitrationButtons.setVisibility(View.GONE);
        bottomLayout.addView(arbitrationButtons, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 45));

        TextView viewArbitration = new TextView(context);
        viewArbitration.setTypeface(AppFonts.regular);
        viewArbitration.setTextSize(13);
        viewArbitration.setTextColor(0xff597999);
        viewArbitration.setText(AppResources.getString(R.string.otc_order_details_of_currency));
        viewArbitration.setGravity(Gravity.CENTER);
        viewArbitration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Release needs the security dialog first; releaseOrder runs from its onDone.
                showSecurityVerify();

            }
        });
        arbitrationButtons.addView(viewArbitration, LayoutHelper.createLinear(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView setArbitration = new TextView(context);
        setArbitration.setTypeface(AppFonts.regular);
        setArbitration.setTextSize(13);
        setArbitration.setTextColor(0xffffffff);
        setArbitration.setText(AppResources.getString(R.string.otc_order_details_for_arbitration));
        setArbitration.setGravity(Gravity.CENTER);
        setArbitration.setBackgroundColor(0xffe0a363);
        setArbitration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showArbitrationConfirm();

            }
        });
        arbitrationButtons.addView(setArbitration, LayoutHelper.createLinear(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams scrollParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the scroll content above the bottom bar, so the bar never covers it.
        scrollParams.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        contentLayout.addView(scrollView, scrollParams);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mainLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Static section header; only otherInfoRow calls showNext.
        InfoRowView orderInfoView = new InfoRowView(context, AppResources.getString(R.string.otc_order_details_info));
        mainLayout.addView(orderInfoView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        LinearLayout orderInfoLayout = new LinearLayout(context);
        orderInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        orderInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(orderInfoLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 8f, 12f, 5f));

        amountText = new TextView(context);
        amountText.setTextSize(18);
        amountText.setTypeface(AppFonts.regular);
        amountText.setTextColor(0xff0b2947);
        orderInfoLayout.addView(amountText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        statusView = new TextView(context);
        statusView.setTextSize(16);
        statusView.setTextColor(0xff0b2947);
        statusView.setTypeface(AppFonts.regular);
        statusView.setGravity(Gravity.RIGHT);
        orderInfoLayout.addView(statusView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout subInfoLayout = new LinearLayout(context);
        subInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        subInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(subInfoLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 0f, 12f, 8f));


        priceText = new TextView(context);
        priceText.setTextSize(12);
        priceText.setTypeface(AppFonts.regular);
        priceText.setTextColor(0xff0b2947);
        subInfoLayout.addView(priceText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        payerNameText = new TextView(context);
        payerNameText.setTextSize(14);
        payerNameText.setTypeface(AppFonts.regular);
        payerNameText.setTextColor(0xff597999);
        payerNameText.setGravity(Gravity.RIGHT);
        subInfoLayout.addView(payerNameText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        quantityText = new TextView(context);
        quantityText.setTextSize(12);
        quantityText.setTypeface(AppFonts.regular);
        quantityText.setTextColor(0xff0b2947);
        mainLayout.addView(quantityText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 0f, 12f, 12f));

        otherInfoRow = new InfoRowView(context, AppResources.getString(R.string.otc_order_details_other_info));
        otherInfoRow.showNext(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes orderData, which is still null if the link is tapped before the first
                // successful fetch.
                presentFragment(OrderContactFragment.instance(orderData));
            }
        });
        mainLayout.addView(otherInfoRow, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        // The third label titles the code row: the bank number label for the bank section, the
        // image label for Alipay and WeChat.
        bankPayment = new PaymentMethodView(context,
                AppResources.getString(R.string.otc_order_details_name),
                AppResources.getString(R.string.pay_method_open_account_bank),
                AppResources.getString(R.string.pay_method_bank_number));
        bankPayment.setVisibility(View.GONE);
        mainLayout.addView(bankPayment, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        aliPayment = new PaymentMethodView(context,
                AppResources.getString(R.string.otc_order_details_name),
                AppResources.getString(R.string.otc_order_details_ali),
                AppResources.getString(R.string.otc_order_details_image));
        aliPayment.setVisibility(View.GONE);
        mainLayout.addView(aliPayment, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        wechatPayment = new PaymentMethodView(context,
                AppResources.getString(R.string.otc_order_details_name),
                AppResources.getString(R.string.otc_order_details_we_chat),
                AppResources.getString(R.string.otc_order_details_image));
        wechatPayment.setVisibility(View.GONE);
        mainLayout.addView(wechatPayment, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        InfoRowView tipTitle = new InfoRowView(context, AppResources.getString(R.string.otc_order_details_tip));
        mainLayout.addView(tipTitle, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        TextView tipContent = new TextView(context);
        tipContent.setTextSize(13);
        tipContent.setTypeface(AppFonts.regular);
        tipContent.setTextColor(0xff0b2947);
        tipContent.setText(AppResources.getString(R.string.otc_order_details_read_before_trade_content));
        tipContent.setLineSpacing(2, 1.4f);

        mainLayout.addView(tipContent, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 20f, 12f, 30f));

        // Starts the fetch-and-poll loop only after the views exist, since showOrderData writes
        // into them.
        loadOrderWithDialog();

        return contentLayout;
    }

    @Override
    public boolean onFragmentCreate() {
        // Reads the keys written by instance. Bundle.getInt returns 0 when "_type" is missing,
        // which takes the branches for types other than 1.
        orderId = arguments.getString("_id");
        orderType = arguments.getInt("_type");
        currencyName = arguments.getString("_name");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // ApplicationLoader.applicationHandler is shared by the whole application. Without these removals,
        // pending ticks and polls would keep running after the fragment is gone, and an expiring
        // countdown would still send a cancel request.
        ApplicationLoader.applicationHandler.removeCallbacks(countDownRunnable);
        ApplicationLoader.applicationHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Grey header row with a label on the left and a right-hand link that stays hidden until
     * showNext is called.
     */
    class InfoRowView extends RelativeLayout {

        private TextView nextText;

        public InfoRowView(Context context, String label) {
            super(context);

            setBackgroundColor(0xfff1f1f1);

            TextView txt = new TextView(context);
            txt.setTextSize(12);
            txt.setTypeface(AppFonts.regular);
            txt.setTextColor(0xff869fba);
            txt.setText(label);

            addView(txt, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

            nextText = new TextView(context);
            nextText.setTextSize(12);
            nextText.setVisibility(View.GONE);
            nextText.setTypeface(AppFonts.regular);
            nextText.setTextColor(0xff869fba);
            nextText.setGravity(Gravity.CENTER_VERTICAL);
            nextText.setText(AppResources.getString(R.string.otc_order_details_info_other));
            nextText.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            nextText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_id_auth_next, 0);

            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 12, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

            addView(nextText, layoutParams);
        }

        /**
         * Reveals the link; with a null listener the link is visible but does nothing.
         */
        public void showNext(final View.OnClickListener listener) {
            nextText.setVisibility(View.VISIBLE);
            nextText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * Card for one payment method: a title with icon, name and account rows, a code row holding
     * either a number or a QR icon, and a 1px divider below.
     */
    class PaymentMethodView extends LinearLayout {

        private TextView accountText;
        private TextView nameText;
        private TextView bankNumberText;
        private TextView titleText;
        private ImageView qrImage;
        private RelativeLayout codeLayout;

        /**
         * labelBankNumber labels the code row, whatever that row later shows.
         */
        public PaymentMethodView(Context context, String labelName, String labelAccount, String labelBankNumber) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            LinearLayout contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            addView(contentLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 12f, 20f, 12f, 0f));

            titleText = new TextView(context);
            titleText.setTextSize(16);
            titleText.setTextColor(0xff0b2947);
            titleText.setTypeface(AppFonts.bold);
            titleText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            contentLayout.addView(titleText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            RelativeLayout nameLayout = new RelativeLayout(context);
            contentLayout.addView(nameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 12f, 0f, 0f));

            TextView nameLabel = new TextView(context);
            nameLabel.setTextSize(12);
            nameLabel.setTypeface(AppFonts.regular);
            nameLabel.setTextColor(0xff254566);
            nameLabel.setText(labelName);
            nameLayout.addView(nameLabel, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

            nameText = new TextView(context);
            nameText.setTextSize(12);
            nameText.setTypeface(AppFonts.regular);
            nameText.setTextColor(0xff0b2947);
            nameText.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_copy, 0);

            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            nameLayout.addView(nameText, layoutParams);

            RelativeLayout accountLayout = new RelativeLayout(context);
            contentLayout.addView(accountLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 12f, 0f, 0f));

            TextView accountLabel = new TextView(context);
            accountLabel.setTextSize(12);
            accountLabel.setTypeface(AppFonts.regular);
            accountLabel.setTextColor(0xff254566);
            accountLabel.setText(labelAccount);
            accountLayout.addView(accountLabel, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

            accountText = new TextView(context);
            accountText.setTextSize(12);
            accountText.setTypeface(AppFonts.regular);
            accountText.setTextColor(0xff0b2947);
            accountText.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            accountText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_copy, 0);

            RelativeLayout.LayoutParams accountLayoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            accountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            accountLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            accountLayout.addView(accountText, accountLayoutParams);

            codeLayout = new RelativeLayout(context);
            contentLayout.addView(codeLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 10f, 0f, 0f));

            TextView codeLabel = new TextView(context);
            codeLabel.setTextSize(12);
            codeLabel.setTypeface(AppFonts.regular);
            codeLabel.setTextColor(0xff254566);
            codeLabel.setText(labelBankNumber);
            codeLayout.addView(codeLabel, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

            bankNumberText = new TextView(context);
            bankNumberText.setTextSize(12);
            bankNumberText.setTypeface(AppFonts.regular);
            bankNumberText.setTextColor(0xff0b2947);
            bankNumberText.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            bankNumberText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_copy, 0);
            // The number and the QR icon share the code row's right edge. Both start GONE, and
            // setBankNumber or showImage reveals one of them.
            bankNumberText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams codeLayoutParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            codeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            codeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            codeLayout.addView(bankNumberText, codeLayoutParams);

            qrImage = new ImageView(context);
            qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            qrImage.setImageResource(R.mipmap.ic_order_show_image);
            qrImage.setVisibility(View.GONE);

            RelativeLayout.LayoutParams qrImageParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            qrImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            qrImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            codeLayout.addView(qrImage, qrImageParams);

            View view = new View(context);
            view.setBackgroundColor(0xfff1f1f1);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            viewParams.setMargins(0, AndroidUtilities.dp(20), 0, 0);
            addView(view, viewParams);
        }

        /**
         * Hides the whole code row, label included, for a wallet without a QR path.
         */
        public void hideCodeLayout() {
            codeLayout.setVisibility(View.GONE);
        }

        /**
         * Null or empty input is ignored and the previous text kept, so a refresh with a blank
         * value leaves the old text on screen.
         */
        public void setAccount(String account) {
            if (!TextUtils.isEmpty(account)) {
                accountText.setText(account);
            }
        }

        /**
         * Unlike the other setters, this one also makes its view visible.
         */
        public void setBankNumber(String bankNumber) {
            if (!TextUtils.isEmpty(bankNumber)) {
                bankNumberText.setVisibility(View.VISIBLE);
                bankNumberText.setText(bankNumber);
            }
        }

        public void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                nameText.setText(name);
            }
        }

        /**
         * The icon is applied even when the title is empty.
         */
        public void setTitle(String title, int icon) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            titleText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        /**
         * Reveals the QR icon and forwards taps to the given listener; each call replaces the
         * previous listener.
         */
        public void showImage(final View.OnClickListener listener) {
            qrImage.setVisibility(View.VISIBLE);
            qrImage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
