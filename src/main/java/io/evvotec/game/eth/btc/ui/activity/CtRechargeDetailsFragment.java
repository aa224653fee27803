/*
 * Shows one recharge order, loaded by its id, and lets the user cancel it, mark it as paid, or
 * attach and view a payment proof picture. The order id arrives through the bundle from instance()
 * and is read in onFragmentCreate(), which also subscribes to picture-upload notifications.
 * createView() builds the views and then calls loadOrderDetail(), whose response fills every field
 * and picks the header text, bottom bar and time row from the order status. While the status is 0,
 * countdownTask ticks once a second on the shared application handler until the order expires or
 * is changed. The cancel and confirm actions each send a status change and then close the fragment
 * or reload the details; onFragmentDestroy() stops the countdown and unsubscribes.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.CtOrderChangeRequest;
import io.evvotec.game.eth.btc.request.OrderInfoRequest;
import io.evvotec.game.eth.btc.model.TradeOrder;
import io.evvotec.game.eth.btc.ui.animation.AnimatorListener;
import io.evvotec.game.eth.btc.ui.animation.AnimatorSet;
import io.evvotec.game.eth.btc.ui.animation.ObjectAnimatorFactory;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.BankItemCell;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.DateFormatUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CtRechargeDetailsFragment extends BaseFragment implements NotificationCenter.NotificationObserver {

    /**
     * Returned by Tag(); its text differs from the class name and is kept as it stands.
     */
    public static String TAG = "CtRechargeDetailsActivity";
    private LinearLayout headerLayout;
    private TextView orderIdView;
    private TextView statusView;
    /**
     * Kept from createView() for later use; the shown code only uses the parameter of the same
     * name.
     */
    private Context context;
    private LinearLayout proofLayout;
    private LinearLayout cancelButton;
    private LinearLayout confirmButton;
    private ImageView pictureView;
    private TextView remarkView;
    private RelativeLayout tipLayout;


    /**
     * Read from the "_orderId" argument in onFragmentCreate(), so it is set before createView()
     * runs and sends the first request.
     */
    private int orderId;
    /**
     * Null until the first successful load, so the click handlers that read it check for null
     * first and do nothing before then.
     */
    private TradeOrder order;
    private ImageView proofThumb;
    /**
     * Seconds left to pay a status-0 order; set in loadOrderDetail() and counted down by
     * countdownTask.
     */
    private int remainingSeconds;

    private TextView arrivalAmountView, rateView, serviceChargeView, tradeCodeView, createTimeView, timeView;
    private LinearLayout bottomBar, timeRow;
    /**
     * Set once a picture-upload notification has given a new URL; it tells the proof click handler
     * that order's picture URL is already usable and must not go through packageImgUrl again.
     */
    private boolean pictureUploaded;

    private TextView bankNameView;
    private BankItemCell realNameCell, bankOpenCell, cardNoCell;

    public CtRechargeDetailsFragment(Bundle args) {
        super(args);
    }

    /**
     * Runs on the application handler once a second and posts itself again until the time is used
     * up, so only removeCallbacks in done() or onFragmentDestroy() stops it early.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the check, so a first load with 1 second left shows the
            // overtime dialog on the very next tick.
            remainingSeconds--;
            // Also covers a negative start: an order loaded 31 minutes after creation starts at
            // -60 and shows the dialog after one tick.
            if (remainingSeconds < 1) {
                // When time runs out the task does not post itself again; closing the dialog
                // closes this fragment, while the primary and secondary buttons are left without
                // an action.
                getConfirmDialog().setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                        finishFragment();
                    }

                    @Override
                    public void onPrimary() {

                    }

                    @Override
                    public void onSecondary() {

                    }
                }).show(AppResources.getString(R.string.ct_recharge_overtime));
            } else {
                // Updates the header with the new remaining time before queuing the next tick.
                statusView.setText(AppResources.getString(R.string.ct_recharge_time_surplus, DateFormatUtil.timeStamp4Date(remainingSeconds)));
                ApplicationLoader.applicationHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Fetches the order by id and fills the screen from it; it is called from createView() and
     * again after a successful confirm, so it sets the visibility of every status-dependent view
     * each time it runs.
     */
    private void loadOrderDetail() {
        OrderInfoRequest request = new OrderInfoRequest();
        request.setId(orderId);
        request.setType(1);
        // The loading dialog stays up until a response arrives, and dismissDialog() is the first
        // step in every response path.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getOrderInfoById(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                // A successful result with no order data shows the server message instead; a
                // failed result first goes to handlerError, and only an unhandled error with a
                // non-empty message is shown as a toast.
                if (result.isOk()) {
                    TradeOrder order = (TradeOrder) result.getData();
                    if (order != null) {
                        // Stored in the field so the click handlers and the upload notification
                        // can read the loaded order later.
                        CtRechargeDetailsFragment.this.order = order;
                        orderIdView.setText(AppResources.getString(R.string.otc_order_details_id, orderId));
                        // The arrival amount is rounded to 3 decimals and the rate to 2 before
                        // subZero; the service charge is rounded to 3 decimals and shown without
                        // subZero.
                        arrivalAmountView.setText(AndroidUtilities.subZero(BigDecimalUtil.round(order.getActualArrivalStr(), 3)) + " CT");
                        rateView.setText(AppResources.getString(R.string.ct_transfer_accounts_money, AndroidUtilities.subZero(BigDecimalUtil.round(order.getRatePriceStr(), 2))));
                        serviceChargeView.setText(AppResources.getString(R.string.ct_recharge_details_service_recharge, BigDecimalUtil.round(order.getServiceChargeStr(), 3)));
                        tradeCodeView.setText(AppResources.getString(R.string.ct_transfer_money_code, order.getTradeCode()));
                        createTimeView.setText(AppResources.getString(R.string.ct_create_time, DateFormatUtil.timeStamp3Date(order.getCreateTime(), "HH:mm dd/MM/yyyy")));

                        bankNameView.setText(order.getBankNameReceive());
                        bankNameView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bank_card, 0, 0, 0);
                        realNameCell.setValue(order.getRealNameReceive());
                        bankOpenCell.setValue(order.getBankOpenReceive());
                        cardNoCell.setValue(order.getCardNoReceive());

                        if (order.getStatus() != 0) {// status 支付状态(0、待转）
                            // Any status other than 0 hides the cancel, confirm and proof bar and
                            // shows the status text in the header in place of a countdown.
                            bottomBar.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(AndroidUtilities.getRechargeOrderStatusValue(order.getStatus()));
                        } else {
                            // Status 0 is the only state that shows the add-picture tip animation
                            // and starts the countdown.
                            showTipAnimation();
                            statusView.setVisibility(View.VISIBLE);
                            // Gives a 30-minute window from creation, with the difference treated
                            // as seconds; for example, a current time 600 after the creation time
                            // leaves 1800 - 600 = 1200 seconds.
                            remainingSeconds = 30 * 60 - (int) (order.getCurrentTime() - order.getCreateTime());
                            statusView.setText(AppResources.getString(R.string.ct_recharge_time_surplus, DateFormatUtil.timeStamp4Date(remainingSeconds)));
                            // The first tick is queued one second out because the current value
                            // has just been written to the header.
                            ApplicationLoader.applicationHandler.postDelayed(countdownTask, 1000);
                        }

                        // Picks which time the order shows: update time for statuses 7 and 1,
                        // option time for 8, 9, 3 and 2. Any other status, 0 included, leaves it
                        // at 0 so no time row appears.
                        long timestamp = 0;
                        if (order.getStatus() == 7) {
                            timestamp = order.getUpdateTime();
                        } else if (order.getStatus() == 8 || order.getStatus() == 9 || order.getStatus() == 3) {
                            timestamp = order.getOptionTime();
                        } else if (order.getStatus() == 2) {
                            timestamp = order.getOptionTime();
                        } else if (order.getStatus() == 1) {
                            timestamp = order.getUpdateTime();
                        }
                        // Showing the time row also hides the remark first, so only statuses 3 and
                        // 9 below make it visible again; this matters when a reload changes the
                        // status.
                        if (timestamp > 0) {
                            timeRow.setVisibility(View.VISIBLE);
                            timeView.setVisibility(View.VISIBLE);
                            remarkView.setVisibility(View.GONE);
                            String time = DateFormatUtil.timeStamp3Date(timestamp, "HH:mm dd/MM/yyyy");
                            // Status 1 also shows the picture icon next to the time, but only when
                            // the order has a picture URL.
                            if (order.getStatus() == 1) {
                                timeView.setText(AppResources.getString(R.string.ct_transfer_accounts_time, time));
                                if (!TextUtils.isEmpty(order.getPictureUrl()))
                                    pictureView.setVisibility(View.VISIBLE);
                            } else if (order.getStatus() == 2) {
                                timeView.setText(AppResources.getString(R.string.ct_done_time, time));
                            } else if (order.getStatus() == 3) {
                                remarkView.setVisibility(View.VISIBLE);
                                remarkView.setText(order.getRemark());
                                timeView.setText(AppResources.getString(R.string.ct_pause_time, time));
                            } else if (order.getStatus() == 9) {
                                remarkView.setVisibility(View.VISIBLE);
                                remarkView.setText(order.getRemark());
                                timeView.setText(AppResources.getString(R.string.ct_refuse_time, time));
                            } else {
                                timeView.setText(AppResources.getString(R.string.ct_cancel_time, time));
                            }
                        }

                        // The proof thumbnail shows either the have-picture icon or the add icon,
                        // which matches the two branches of the proof click handler.
                        if (!TextUtils.isEmpty(order.getPictureUrl()))
                            proofThumb.setImageResource(R.mipmap.ic_have_pic);
                        else
                            proofThumb.setImageResource(R.mipmap.ic_recharge_add);
                    } else
                        ToastUtil.show(result.getMessage());
                } else {
                    // Shared error pattern: handlerError gets the error number first, and only
                    // when it returns false is a non-empty message shown.
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtil.show(message);
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation first; only the primary button sends status 7 for this order, while
     * closing the dialog or pressing the secondary button does nothing.
     */
    private void cancelOrder() {
        getConfirmDialog().setTitle(AppResources.getString(R.string.ct_order_cancel)).setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                CtOrderChangeRequest changeRequest = new CtOrderChangeRequest();
                changeRequest.setId(orderId);
                changeRequest.setStatus(7);
                getLoadingDialog().show();
                ApplicationLoader.apiClient(requestId).ctOrderChange(changeRequest, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            // The data is cast straight to Boolean, so this success path expects
                            // the server to return a boolean; false shows the server message and
                            // keeps the fragment open.
                            if ((Boolean) result.getData()) {
                                ToastUtil.show(AppResources.getString(R.string.ct_cancel_order_success));
                                // A cancelled order closes the screen instead of reloading it.
                                finishFragment();
                            } else
                                ToastUtil.show(result.getMessage());
                        } else {
                            if (!handlerError(result.getErrno())) {
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message))
                                    ToastUtil.show(message);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSecondary() {

            }
        }).show(AppResources.getString(R.string.ct_recharge_cancel_tip), AppResources.getString(R.string.ok), AppResources.getString(R.string.cancel));
    }


    /**
     * Slides the tip banner up from the bottom of the screen to its laid-out position while fading
     * it in, over 700 ms.
     */
    private void showTipAnimation() {
        ArrayList<Object> animators = new ArrayList<>();
        animators.add(ObjectAnimatorFactory.ofFloat(tipLayout, "alpha", 0f, 1f));
        // Starts at the real screen height, which is off screen, and ends at the Y the banner has
        // when this method is called.
        animators.add(ObjectAnimatorFactory.ofFloat(tipLayout, "y", AndroidUtilities.getRealScreenSize().y, tipLayout.getY()));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(700);
        // The banner starts INVISIBLE, so it is made visible when the animation starts; the alpha
        // animation starts from 0, so it does not flash at full opacity.
        set.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Object animation) {
                tipLayout.setVisibility(View.VISIBLE);
            }
        });
        set.start();
    }

    /**
     * Packs the order id under "_orderId", the key that onFragmentCreate() reads back.
     */
    public static CtRechargeDetailsFragment instance(int orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt("_orderId", orderId);
        return new CtRechargeDetailsFragment(bundle);
    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Builds the whole view tree in code: a header inside the action bar, a fixed bottom bar, a
     * scrolling content column above it and a tip banner on top of that column; it ends by
     * starting the first load.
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
                // Only id -1 is handled, and it closes the fragment; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        // Holds the order id line and the status or countdown line, centered at the bottom of the
        // action bar.
        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout.LayoutParams lp = LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.setMargins(0, 0, 0, AndroidUtilities.dp(16f));
        actionBar.addView(headerLayout, lp);

        orderIdView = new TextView(context);
        orderIdView.setTextSize(16);
        orderIdView.setTextColor(0xff0b2947);
        orderIdView.setTypeface(AppFonts.defaultTypeface);
        headerLayout.addView(orderIdView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        statusView = new TextView(context);
        statusView.setTextSize(12);
        statusView.setTextColor(0xff869fba);
        statusView.setTypeface(AppFonts.defaultTypeface);
        // Hidden until loadOrderDetail() puts either a status or a countdown in it.
        statusView.setVisibility(View.GONE);
        headerLayout.addView(statusView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));


        RelativeLayout rootView = new RelativeLayout(context);
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        // The id is needed because the scroll view and the tip banner are placed ABOVE this bar by
        // id.
        bottomBar.setId(R.id.ct_recharge_details_bottom);
        rootView.addView(bottomBar, LayoutHelper.createRelative(MATCH_PARENT, 50, RelativeLayout.ALIGN_PARENT_BOTTOM));

        proofLayout = new LinearLayout(context);
        proofLayout.setGravity(Gravity.CENTER);
        // With a picture already on the order, this opens the preview; without one, it opens the
        // picture picker for this order. Before any order has loaded, a click does nothing.
        proofLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    String pictureUrl = order.getPictureUrl();
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        // A URL that came from the server is passed through packageImgUrl; one
                        // received from the upload notification is used as is.
                        if (!pictureUploaded) {
                            pictureUrl = AndroidUtilities.packageImgUrl(pictureUrl);
                        }
                        presentFragment(CtPicturePreviewFragment.instance(pictureUrl, false, orderId));
                    } else {
                        presentFragment(SelectPictureFragment.instance(orderId));
                    }
                }
            }
        });
        // Weights 1, 3 and 3 split the bar, so the proof area takes one seventh of the width left
        // after the 1-pixel divider.
        bottomBar.addView(proofLayout, LayoutHelper.createLinear(0, MATCH_PARENT, 1f));

        proofThumb = new ImageView(context);
        proofThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        proofLayout.addView(proofThumb, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        bottomBar.addView(line, LayoutHelper.createLinear(1, MATCH_PARENT));

        cancelButton = new LinearLayout(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        // The cancel and confirm buttons get equal weight, each three times the proof area.
        bottomBar.addView(cancelButton, LayoutHelper.createLinear(0, MATCH_PARENT, 3f));

        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(0xff597999);
        textView.setTypeface(AppFonts.defaultTypeface);
        textView.setText(AppResources.getString(R.string.otc_order_details_cancel_order));
        cancelButton.addView(textView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        confirmButton = new LinearLayout(context);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundColor(0xffe0a363);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bottomBar.addView(confirmButton, LayoutHelper.createLinear(0, MATCH_PARENT, 3f));

        TextView confirmText = new TextView(context);
        confirmText.setTextSize(14);
        confirmText.setTextColor(0xffffffff);
        confirmText.setTypeface(AppFonts.defaultTypeface);
        confirmText.setText(AppResources.getString(R.string.otc_order_details_confirm));
        confirmButton.addView(confirmText, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT);
        // Keeps the scroll content from running under the bottom bar.
        params.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootView.addView(scrollView, params);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));


        TextView infoView = new TextView(context);
        infoView.setTextSize(14);
        infoView.setTypeface(AppFonts.defaultTypeface);
        infoView.setTextColor(0xff869fba);
        infoView.setBackgroundColor(0xfff1f1f1);
        infoView.setGravity(Gravity.CENTER_VERTICAL);
        infoView.setText(AppResources.getString(R.string.ct_order_info));
        infoView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(infoView, LayoutHelper.createLinear(MATCH_PARENT, 40));

        LinearLayout arrivalLayout = new LinearLayout(context);
        arrivalLayout.setOrientation(LinearLayout.HORIZONTAL);
        arrivalLayout.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(arrivalLayout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 12, 12, 12, 0));

        TextView textView1 = new TextView(context);
        textView1.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(1), AndroidUtilities.dp(3), AndroidUtilities.dp(1));
        textView1.setTextSize(12);
        textView1.setTypeface(AppFonts.defaultTypeface);
        textView1.setTextColor(0xffffffff);
        textView1.setBackgroundResource(R.drawable.bg_recharge);
        textView1.setText(AppResources.getString(R.string.ct_arrival_account));
        arrivalLayout.addView(textView1, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        arrivalAmountView = new TextView(context);
        arrivalAmountView.setTextSize(18);
        arrivalAmountView.setTypeface(AppFonts.defaultTypeface);
        arrivalAmountView.setTextColor(0xff0b2947);
        arrivalLayout.addView(arrivalAmountView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 5, 0, 0, 0));

        rateView = new TextView(context);
        rateView.setTextSize(14);
        rateView.setTypeface(AppFonts.defaultTypeface);
        rateView.setTextColor(0xff597999);
        content.addView(rateView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 5, 12, 0));

        serviceChargeView = new TextView(context);
        serviceChargeView.setTextSize(12);
        serviceChargeView.setTypeface(AppFonts.defaultTypeface);
        serviceChargeView.setTextColor(0xff0b2947);
        content.addView(serviceChargeView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 15, 12, 0));

        LinearLayout favorLayout = new LinearLayout(context);
        favorLayout.setOrientation(LinearLayout.HORIZONTAL);
        favorLayout.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(favorLayout, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 5, 12, 0));

        tradeCodeView = new TextView(context);
        tradeCodeView.setTextSize(12);
        tradeCodeView.setTypeface(AppFonts.defaultTypeface);
        tradeCodeView.setTextColor(0xff0b2947);
        favorLayout.addView(tradeCodeView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        ImageView copy = new ImageView(context);
        copy.setScaleType(ImageView.ScaleType.CENTER_CROP);
        copy.setImageResource(R.mipmap.ic_copy);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies only the trade code of the loaded order, without the label around it.
                if (order != null)
                    AndroidUtilities.saveToClipboard(String.valueOf(order.getTradeCode()));
            }
        });
        favorLayout.addView(copy, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 3, 0, 3, 0));

        TextView info = new TextView(context);
        info.setTextSize(12);
        info.setTypeface(AppFonts.defaultTypeface);
        info.setTextColor(0xff0b2947);
        info.setText(AppResources.getString(R.string.ct_transfer_money_code_tip));
        favorLayout.addView(info, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        // Divider with 12 dp above and below, between the payment lines and the time lines.
        View line1 = new View(context);
        line1.setBackgroundColor(0xfff1f1f1);
        content.addView(line1, LayoutHelper.createLinear(MATCH_PARENT, 1, 0, 12, 0, 12));

        createTimeView = new TextView(context);
        createTimeView.setTextSize(14);
        createTimeView.setTypeface(AppFonts.defaultTypeface);
        createTimeView.setTextColor(0xff0b2947);
        content.addView(createTimeView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 0, 12, 12));

        timeRow = new LinearLayout(context);
        timeRow.setOrientation(LinearLayout.HORIZONTAL);
        timeRow.setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until a status with a time is loaded; it holds the time text and, for status 1,
        // the picture icon.
        timeRow.setVisibility(View.GONE);
        content.addView(timeRow, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 0, 12, 12));

        timeView = new TextView(context);
        timeView.setTextSize(14);
        timeView.setTypeface(AppFonts.defaultTypeface);
        timeView.setTextColor(0xff0b2947);
        timeView.setVisibility(View.GONE);
        timeRow.addView(timeView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        pictureView = new ImageView(context);
        pictureView.setImageResource(R.mipmap.ic_have_pic);
        pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureView.setVisibility(View.GONE);
        // Always passes the order's picture URL through packageImgUrl and passes true to the
        // preview, whereas the bottom-bar proof area passes false.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null && !TextUtils.isEmpty(order.getPictureUrl())) {
                    presentFragment(CtPicturePreviewFragment.instance(AndroidUtilities.packageImgUrl(order.getPictureUrl()), true, orderId));
                }
            }
        });
        timeRow.addView(pictureView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        remarkView = new TextView(context);
        remarkView.setTextSize(14);
        remarkView.setTypeface(AppFonts.defaultTypeface);
        remarkView.setTextColor(0xff0b2947);
        remarkView.setVisibility(View.GONE);
        content.addView(remarkView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12, 0, 12, 12));


        TextView infoView1 = new TextView(context);
        infoView1.setTextSize(14);
        infoView1.setTypeface(AppFonts.defaultTypeface);
        infoView1.setTextColor(0xff869fba);
        infoView1.setBackgroundColor(0xfff1f1f1);
        infoView1.setGravity(Gravity.CENTER_VERTICAL);
        infoView1.setText(AppResources.getString(R.string.ct_recharge_agent_receivable_info));
        infoView1.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(infoView1, LayoutHelper.createLinear(MATCH_PARENT, 40));

        bankNameView = new TextView(context);
        bankNameView.setTextSize(18);
        bankNameView.setTypeface(AppFonts.defaultTypeface);
        bankNameView.setTextColor(0xff0b2947);
        bankNameView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        content.addView(bankNameView, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 12, 12, 12, 0));

        realNameCell = new BankItemCell(context, AppResources.getString(R.string.otc_order_details_name));
        content.addView(realNameCell, LayoutHelper.createLinear(MATCH_PARENT, 35));

        bankOpenCell = new BankItemCell(context, AppResources.getString(R.string.pay_method_open_account_bank));
        content.addView(bankOpenCell, LayoutHelper.createLinear(MATCH_PARENT, 35));

        cardNoCell = new BankItemCell(context, AppResources.getString(R.string.pay_method_bank_number));
        content.addView(cardNoCell, LayoutHelper.createLinear(MATCH_PARENT, 35));


        TextView infoView2 = new TextView(context);
        infoView2.setTextSize(14);
        infoView2.setTypeface(AppFonts.defaultTypeface);
        infoView2.setTextColor(0xff869fba);
        infoView2.setBackgroundColor(0xfff1f1f1);
        infoView2.setGravity(Gravity.CENTER_VERTICAL);
        infoView2.setText(AppResources.getString(R.string.otc_order_details_tip));
        infoView2.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        content.addView(infoView2, LayoutHelper.createLinear(MATCH_PARENT, 40));

        TextView tipView = new TextView(context);
        tipView.setTextSize(13);
        tipView.setTypeface(AppFonts.defaultTypeface);
        tipView.setTextColor(0xff0b2947);
        tipView.setText(AppResources.getString(R.string.ct_recharge_tip2));
        tipView.setLineSpacing(2, 1.5f);
        content.addView(tipView, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 12, 20, 12, 20));

        // Added to the root after the scroll view, so the banner is drawn over the content, just
        // above the bottom bar.
        tipLayout = new RelativeLayout(context);
        tipLayout.setBackgroundResource(R.mipmap.ic_recharge_tip);
        // INVISIBLE rather than GONE keeps it in the layout, so showTipAnimation() can read its Y
        // as the end position of the slide.
        tipLayout.setVisibility(View.INVISIBLE);
        tipLayout.setPadding(0, 0, 0, AndroidUtilities.dp(12));
        RelativeLayout.LayoutParams lp1 = LayoutHelper.createRelative(MATCH_PARENT, WRAP_CONTENT, 6, 0, 6, 6);
        // Anchored to the bottom bar like the scroll view, so the banner sits directly above the
        // buttons.
        lp1.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootView.addView(tipLayout, lp1);

        RelativeLayout tipContent = new RelativeLayout(context);
        tipLayout.addView(tipContent, LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 6, 10, 6, 0));

        TextView textView2 = new TextView(context);
        textView2.setTextSize(13);
        textView2.setTextColor(0xffffffff);
        textView2.setTypeface(AppFonts.defaultTypeface);
        textView2.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        textView2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_recharge_tip_text, 0, 0, 0);
        textView2.setText(AppResources.getString(R.string.ct_recharge_tip_add_image));
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        tipContent.addView(textView2, LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 35, 0));

        ImageView close = new ImageView(context);
        close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        close.setImageResource(R.mipmap.ic_recharge_close);
        // Closing only hides the banner; it shows again only if loadOrderDetail() runs again for a
        // status-0 order.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
        RelativeLayout.LayoutParams lp2 = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        tipContent.addView(close, lp2);

        // The request is sent after all views exist, because its response writes to them.
        loadOrderDetail();
        return rootView;
    }

    /**
     * Handles a finished proof upload, whether the picture came from the picker or from elsewhere.
     */
    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.NOTIFICATION_PICTURE_UPLOADED) {
            // Does nothing before createView() has built the thumbnail.
            if (proofThumb != null) {
                proofThumb.setImageResource(R.mipmap.ic_have_pic);
                // Without a URL argument or before the order has loaded, only the thumbnail icon
                // changes; the order keeps its old picture URL and the flag stays false.
                if (args != null && args.length >= 1 && order != null) {
                    order.setPictureUrl(args[0]);
                    pictureUploaded = true;
                }
                // A picture now exists, so the add-picture tip is hidden if it is still showing.
                if (tipLayout != null && tipLayout.getVisibility() == View.VISIBLE)
                    tipLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the user to confirm the payment; only the primary button sends status 1 for this order.
     */
    public void done() {
        getConfirmDialog().setTitle(AppResources.getString(R.string.otc_order_details_money_done)).setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                CtOrderChangeRequest changeRequest = new CtOrderChangeRequest();
                changeRequest.setId(orderId);
                changeRequest.setStatus(1);
                getLoadingDialog().show();
                ApplicationLoader.apiClient(requestId).ctOrderChange(changeRequest, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            // As in cancelOrder, the data is read as a Boolean; false shows the
                            // server message and leaves the screen unchanged.
                            if ((Boolean) result.getData()) {
                                tipLayout.setVisibility(View.GONE);
                                // The countdown is stopped before reloading; otherwise its tick
                                // loop would keep running alongside the new status.
                                ApplicationLoader.applicationHandler.removeCallbacks(countdownTask);
                                // Reloads rather than closing, so the screen shows the new status
                                // 1 layout: no bottom bar, the transfer time and, if a picture
                                // exists, its icon.
                                loadOrderDetail();
                            } else
                                ToastUtil.show(result.getMessage());
                        } else {
                            if (!handlerError(result.getErrno())) {
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message))
                                    ToastUtil.show(message);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSecondary() {

            }
        }).show(AppResources.getString(R.string.ct_recharge_done_tip), AppResources.getString(R.string.ok), AppResources.getString(R.string.cancel));
    }

    /**
     * Runs before createView(): it reads the order id that instance() stored and registers for
     * upload notifications, and onFragmentDestroy() removes that registration.
     */
    @Override
    public boolean onFragmentCreate() {
        orderId = arguments.getInt("_orderId");
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.NOTIFICATION_PICTURE_UPLOADED);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The countdown posts itself again on the shared application handler, so it is removed
        // here to stop it from ticking after the fragment is gone.
        ApplicationLoader.applicationHandler.removeCallbacks(countdownTask);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.NOTIFICATION_PICTURE_UPLOADED);
    }
}
