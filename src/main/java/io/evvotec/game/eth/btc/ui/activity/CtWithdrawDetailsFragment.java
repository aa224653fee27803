/*
 * Shows one withdrawal order fetched by id, with its amounts, trade code, times and the bank
 * details of either side, and lets the user ask to cancel it. createView builds every view and
 * then calls reload, and fetchOrder's callback fills those views and stores the order in
 * withdrawOrder. The tab handlers read withdrawOrder later. While the server reports status 4,
 * fetchOrder re-posts refreshRunnable every 20 seconds, which calls fetchOrder again. The chain
 * stops once a done time is found or the fragment is destroyed. The cancel button calls
 * cancelOrder, which re-reads the order before offering the cancel request.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.CtOrderChangeRequest;
import io.evvotec.game.eth.btc.request.OrderInfoRequest;
import io.evvotec.game.eth.btc.model.TradeOrder;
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

public class CtWithdrawDetailsFragment extends BaseFragment {
    /**
     * Returned by Tag() as this fragment's identifier.
     */
    private final String tag = "CtWithdrawDetailsActivity";
    @Override
    public String Tag() { return tag; }

    /**
     * Kept from createView's argument and used to build every view.
     */
    private Context context;
    /**
     * Read from the "_id" argument in onFragmentCreate. Both requests send it, and idText shows it
     * rather than any id taken from the response.
     */
    private int orderId;
    /**
     * Latest order returned by fetchOrder; null until the first successful fetch. While it is
     * null, showReceiveBank and showPayOutBank do nothing, so tab taps before data arrives change
     * neither the colors nor the fields.
     */
    private TradeOrder withdrawOrder;

    private TextView idText, statusText, amountText,
            arrivalText, feeText, codeText, createTimeText , doneTimeText , remarkText;
    private TextView bankNameText;
    private BankItemCell realNameCell, openBankCell, cardNoCell;
    /**
     * Cancel button. It is visible from creation until the first fetch, then kept only while the
     * order's status is 4.
     */
    private LinearLayout bottomButton;
    /**
     * The tab drawn in 0xff254566 is the selected one. fetchOrder compares this color to decide
     * which bank side to redraw, so the two tab colors act as the only selection state.
     */
    private TextView myBankTab, withdrawBankTab;

    /**
     * Shows the loading dialog before the request; fetchOrder's callback dismisses it. Polling
     * calls fetchOrder directly, so a refresh every 20 seconds brings up no dialog.
     */
    private void reload() {
        getLoadingDialog().show();
        fetchOrder();
    }

    /**
     * Loads the order and refreshes every view from it. It also decides whether polling continues,
     * and is shared by reload and refreshRunnable.
     */
    private void fetchOrder() {
        OrderInfoRequest request = new OrderInfoRequest();
        request.setId(orderId);
        // cancelOrder builds the same request (this id, type 0), so both read the same order.
        request.setType(0);
        // The callback's first step dismisses the dialog, so this also closes the one reload
        // opened, on success or error.
        ApplicationLoader.apiClient(requestId).getOrderInfoById(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    TradeOrder data = (TradeOrder) result.getData();
                    if (data != null) {
                        withdrawOrder = data;
                        // Uses the fragment's orderId, not a value from the response.
                        idText.setText(AppResources.getString(R.string.otc_order_details_id ,Integer.valueOf(orderId)));
                        statusText.setText(AndroidUtilities.getWithdrawOrderStatusValue(data.getStatus()));
                        // The amount is rounded to 3 decimals by BigDecimalUtil.round, the arrival
                        // amount on the next line to 2. The fee is passed through
                        // AndroidUtilities.subString with 2 instead of being rounded.
                        amountText.setText(AndroidUtilities.subZero(BigDecimalUtil.round(data.getAmountStr(),3)) + " CT");
                        arrivalText.setText(AppResources.getString(R.string.ct_withdraw_accounts_money , AndroidUtilities.subZero(BigDecimalUtil.round(data.getActualArrivalAmountStr(),2))));
                        feeText.setText(AppResources.getString(R.string.ct_recharge_details_service_recharge , AndroidUtilities.subString(data.getServiceChargeStr() , 2)));
                        codeText.setText(AppResources.getString(R.string.ct_transfer_money_code ,data.getTradeCode()));
                        // Both times on this screen use the pattern "HH:mm dd/MM/yyyy".
                        createTimeText.setText(AppResources.getString(R.string.ct_create_time , DateFormatUtil.timeStamp3Date(data.getCreateTime(),"HH:mm dd/MM/yyyy" )));
                        // Every fetch fills the bank section with the account of the tab that was
                        // last picked.
                        bankNameText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bank_card, 0, 0, 0);
                        // Redraws whichever side was last selected, so a poll does not reset the
                        // user's tab. On the first fetch myBankTab holds the selected color from
                        // createView, so the receive side is shown.
                        if (withdrawBankTab.getCurrentTextColor() == 0xff254566) {
                            showPayOutBank();
                        } else {
                            showReceiveBank();
                        }
                        // Set visible first so a later fetch can bring the button back. It then
                        // stays visible only for status 4.
                        bottomButton.setVisibility(View.VISIBLE);
                        if (data.getStatus() != 4) {
                            bottomButton.setVisibility(View.GONE);
                        }else {
                            // keep polling while the order is still pending
                            ApplicationLoader.applicationHandler.postDelayed(refreshRunnable , 20 * 1000);
                        }
                        // Zero means no done time; statuses other than 6, 7, 8 and 9 keep it.
                        long doneTime = 0;
                        //根据状态控制完成时间
                        if(data.getStatus() == 7){
                            // Status 7 takes its time from updateTime, while 6, 8 and 9 take it
                            // from optionTime.
                            doneTime = data.getUpdateTime();
                        }else if(data.getStatus() == 8 ||
                                data.getStatus() == 9){
                            doneTime = data.getOptionTime();
                        }else if(data.getStatus() == 6){
                            doneTime = data.getOptionTime();
                        }
                        // Status 4 never reaches this block, since it leaves doneTime at 0.
                        // Removing the callback here ends any poll still queued once the order has
                        // a done time.
                        if(doneTime > 0L){
                            doneTimeText.setVisibility(View.VISIBLE);
                            // Hidden for every status that has a done time; the next branch shows
                            // it again only for status 9.
                            remarkText.setVisibility(View.GONE);
                            ApplicationLoader.applicationHandler.removeCallbacks(refreshRunnable);
                            String time = DateFormatUtil.timeStamp3Date(doneTime , "HH:mm dd/MM/yyyy");
                            // Status 6 gets the done-time label and status 9 the refuse-time label
                            // plus the order's remark. Statuses 7 and 8 get the cancel-time label.
                            if(data.getStatus() == 6){
                                doneTimeText.setText(AppResources.getString(R.string.ct_done_time,time));
                            }else if(data.getStatus() == 9){
                                remarkText.setVisibility(View.VISIBLE);
                                remarkText.setText(data.getRemark());
                                doneTimeText.setText(AppResources.getString(R.string.ct_refuse_time,time));
                            }else{
                                doneTimeText.setText(AppResources.getString(R.string.ct_cancel_time,time));
                            }
                        }
                    } else {
                        // A successful result with no data shows the server message instead of
                        // filling the views.
                        ToastUtil.show(result.getMessage());
                    }
                } else {
                    // If handlerError returns true the errno is treated as handled here. Otherwise
                    // the message is toasted, but only when it is non-empty.
                    if (!handlerError(result.getErrno())) {
                        String errorMessage = result.getMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.show(errorMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the order again before acting, so the confirm dialog appears only if the server
     * still reports status 4. A screen left open with stale data cannot offer a cancel for an
     * order that has moved on.
     */
    private void cancelOrder() {
        getLoadingDialog().show();
        OrderInfoRequest request = new OrderInfoRequest();
        request.setId(orderId);
        request.setType(0);
        ApplicationLoader.apiClient(requestId).getOrderInfoById(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    TradeOrder data = (TradeOrder) result.getData();
                    if (data != null) {
                        // Only status 4 offers the cancel; every other status updates the screen
                        // in place instead.
                        if(data.getStatus() == 4){
                            // Closing the dialog or pressing its secondary button does nothing, so
                            // the order is left as it was.
                            getConfirmDialog()
                                    .setTitle(AppResources.getString(R.string.ct_order_cancel))
                                    .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onClose() {

                                }

                                @Override
                                public void onPrimary() {
                                    // Asks the server to set the order to status 7, the status
                                    // fetchOrder dates from updateTime.
                                    CtOrderChangeRequest changeRequest = new CtOrderChangeRequest();
                                    changeRequest.setStatus(7);
                                    changeRequest.setId(orderId);
                                    getLoadingDialog().show();
                                    ApplicationLoader.apiClient(requestId).ctOrderChange(changeRequest, new ApiClient.ResultListener() {
                                        @Override
                                        public void onResponse(ApiResult result) {
                                            dismissDialog();
                                            if (result.isOk()) {
                                                // The reply data is read as a Boolean. True closes
                                                // the screen after a success toast, and false shows
                                                // the server message and stays.
                                                Boolean data = (Boolean) result.getData();
                                                if (data) {
                                                    ToastUtil.show(AppResources.getString(R.string.ct_cancel_order_success));
                                                    finishFragment();
                                                }else{
                                                    ToastUtil.show(result.getMessage());
                                                }
                                            } else {
                                                if (!handlerError(result.getErrno())) {
                                                    String errorMessage = result.getMessage();
                                                    if (!TextUtils.isEmpty(errorMessage)) {
                                                        ToastUtil.show(errorMessage);
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onSecondary() {

                                }
                            }).show(AppResources.getString(R.string.ct_withdraw_confirm_cancel_tip) , AppResources.getString(R.string.ok) , AppResources.getString(R.string.cancel));
                        }else {
                            // The server reports a status other than 4, so the button is hidden
                            // and the status text updated without a full refresh.
                            bottomButton.setVisibility(View.GONE);
                            statusText.setText(AndroidUtilities.getWithdrawOrderStatusValue(data.getStatus()));
                            // Status 5 gets a loading tip, 6 a done tip, and 8 or 9 a cancel tip.
                            // Any other status leaves the tip as the empty string passed to
                            // ToastUtil.show.
                            String tip = "";
                            if(data.getStatus() == 8 || data.getStatus() == 9){
                                tip = AppResources.getString(R.string.ct_withdraw_cancel_tip);
                            }else if(data.getStatus() == 6){
                                tip = AppResources.getString(R.string.ct_withdraw_done_tip);
                            }else if(data.getStatus() == 5){
                                tip = AppResources.getString(R.string.ct_withdraw_loading_tip);
                            }
                            ToastUtil.show(tip);
                            // Same status-to-time mapping as in fetchOrder.
                            long doneTime = 0;
                            //根据状态控制完成时间
                            if(data.getStatus() == 7){
                                doneTime = data.getUpdateTime();
                            }else if(data.getStatus() == 8 ||
                                    data.getStatus() == 9){
                                doneTime = data.getOptionTime();
                            }else if(data.getStatus() == 6){
                                doneTime = data.getOptionTime();
                            }
                            // Unlike fetchOrder, this branch leaves remarkText alone and gives
                            // every status but 6 the cancel-time label, status 9 included.
                            if(doneTime > 0L){
                                doneTimeText.setVisibility(View.VISIBLE);
                                // Stops the poll chain, since the order now has a done time.
                                ApplicationLoader.applicationHandler.removeCallbacks(refreshRunnable);
                                if(data.getStatus() == 6){
                                    doneTimeText.setText(AppResources.getString(R.string.ct_done_time, DateFormatUtil.timeStamp3Date(doneTime , "HH:mm dd/MM/yyyy")));
                                }else{
                                    doneTimeText.setText(AppResources.getString(R.string.ct_cancel_time, DateFormatUtil.timeStamp3Date(doneTime , "HH:mm dd/MM/yyyy")));
                                }
                            }
                        }
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                } else {
                    if (!handlerError(result.getErrno())) {
                        String errorMessage = result.getMessage();
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.show(errorMessage);
                        }
                    }
                }
            }
        });
    }

    /**
     * Marks myBankTab as selected and fills the bank name and the three cells from the order's
     * receive-side fields. Called by the myBankTab tap and by fetchOrder when that tab is the
     * selected one.
     */
    private void showReceiveBank(){
        if(withdrawOrder != null) {
            myBankTab.setTextColor(0xff254566);
            withdrawBankTab.setTextColor(0xff869fba);
            bankNameText.setText(withdrawOrder.getBankNameReceive());
            realNameCell.setValue(withdrawOrder.getRealNameReceive());
            openBankCell.setValue(withdrawOrder.getBankOpenReceive());
            cardNoCell.setValue(withdrawOrder.getCardNoReceive());
        }
    }

    /**
     * Mirror of showReceiveBank: selects withdrawBankTab and fills the same views from the pay-out
     * fields.
     */
    private void showPayOutBank(){
        if(withdrawOrder != null) {
            myBankTab.setTextColor(0xff869fba);
            withdrawBankTab.setTextColor(0xff254566);
            bankNameText.setText(withdrawOrder.getBankNamePayOut());
            realNameCell.setValue(withdrawOrder.getRealNamePayOut());
            openBankCell.setValue(withdrawOrder.getBankOpenPayOut());
            cardNoCell.setValue(withdrawOrder.getCardNoPayOut());
        }
    }

    /**
     * The bundle reaches BaseFragment, and onFragmentCreate reads it back as arguments; instance
     * builds it.
     */
    public CtWithdrawDetailsFragment(Bundle args) {
        super(args);
    }

    /**
     * Returning true lets creation go on. A bundle without "_id" gives 0, since Bundle.getInt
     * defaults to 0.
     */
    @Override
    public boolean onFragmentCreate() {
        orderId = arguments.getInt("_id");
        return true;
    }

    /**
     * One shared instance, so removeCallbacks in fetchOrder, cancelOrder and onFragmentDestroy
     * cancels exactly what fetchOrder posted.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            fetchOrder();
        }
    };

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Drops any queued poll, so fetchOrder does not run and touch this fragment's views after
        // it is destroyed.
        ApplicationLoader.applicationHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected View createView(Context context_) {
        context = context_;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        // The id -1 handled here closes the fragment.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Holds the order id and status lines. It is added into the action bar at its bottom
        // center with a 16dp bottom margin, not into the scrolling content.
        LinearLayout login = new LinearLayout(context);
        login.setOrientation(LinearLayout.VERTICAL);
        login.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams params = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, 0, 0, AndroidUtilities.dp(16));
        actionBar.addView(login, params);

        idText = new TextView(context);
        idText.setTextSize(12);
        idText.setTextColor(0xff0b2947);
        idText.setTypeface(AppFonts.defaultTypeface);
        login.addView(idText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        statusText = new TextView(context);
        statusText.setTextSize(13);
        statusText.setTextColor(0xff869fba);
        statusText.setTypeface(AppFonts.defaultTypeface);
        login.addView(statusText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        RelativeLayout content = new RelativeLayout(context);

        // The whole bar is the click target. It sits at the bottom of content, with the scroll
        // view laid out above it.
        bottomButton = new LinearLayout(context);
        // The id is needed for the ABOVE rule on the scroll view's layout params; without it the
        // scroll view could not be placed relative to the button.
        bottomButton.setId(R.id.ct_withdraw_details_bottom);
        bottomButton.setBackgroundColor(0xffe0a363);
        bottomButton.setGravity(Gravity.CENTER);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cancelOrder, which re-checks the status before any cancel request.
                cancelOrder();
            }
        });
        RelativeLayout.LayoutParams bottomParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 50, 12);
        content.addView(bottomButton, bottomParams);
        TextView okText = new TextView(context);
        okText.setTextSize(13);
        okText.setTypeface(AppFonts.defaultTypeface);
        okText.setTextColor(0xffffffff);
        okText.setText(AppResources.getString(R.string.otc_order_details_cancel_order));
        bottomButton.addView(okText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        // Keeps the scrolling details from running under the bottom bar.
        layoutParams.addRule(RelativeLayout.ABOVE , bottomButton.getId());
        content.addView(scrollView, layoutParams);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        TextView orderText = new TextView(context);
        orderText.setTextSize(14);
        orderText.setTypeface(AppFonts.defaultTypeface);
        orderText.setTextColor(0xff869fba);
        orderText.setBackgroundColor(0xfff1f1f1);
        orderText.setGravity(Gravity.CENTER_VERTICAL);
        orderText.setText(AppResources.getString(R.string.ct_order_info));
        orderText.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        linearLayout.addView(orderText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        LinearLayout horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(horizontalLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 12, 12, 0));
        // Fixed badge next to the amount; its text never changes after creation.
        TextView rechargeText = new TextView(context);
        rechargeText.setPadding(AndroidUtilities.dp(3), AndroidUtilities.dp(1), AndroidUtilities.dp(3), AndroidUtilities.dp(1));
        rechargeText.setTextSize(12);
        rechargeText.setTypeface(AppFonts.defaultTypeface);
        rechargeText.setTextColor(0xffffffff);
        rechargeText.setBackgroundResource(R.drawable.bg_withdraw);
        rechargeText.setText(AppResources.getString(R.string.ct_withdraw));
        horizontalLayout.addView(rechargeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        amountText = new TextView(context);
        amountText.setTextSize(18);
        amountText.setTypeface(AppFonts.defaultTypeface);
        amountText.setTextColor(0xff0b2947);
        horizontalLayout.addView(amountText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));

        arrivalText = new TextView(context);
        arrivalText.setTextSize(14);
        arrivalText.setTypeface(AppFonts.defaultTypeface);
        arrivalText.setTextColor(0xff597999);
        linearLayout.addView(arrivalText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 5, 12, 0));

        feeText = new TextView(context);
        feeText.setTextSize(12);
        feeText.setTypeface(AppFonts.defaultTypeface);
        feeText.setTextColor(0xff0b2947);
        linearLayout.addView(feeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 15, 12, 0));

        codeText = new TextView(context);
        codeText.setTextSize(12);
        codeText.setTypeface(AppFonts.defaultTypeface);
        codeText.setTextColor(0xff0b2947);
        linearLayout.addView(codeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 5, 12, 0));

        View lineView = new View(context);
        lineView.setBackgroundColor(0xfff1f1f1);
        // One-pixel divider with 12dp vertical margins between the order fields and the times.
        linearLayout.addView(lineView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 0, 12, 0, 12));

        createTimeText = new TextView(context);
        createTimeText.setTextSize(14);
        createTimeText.setTypeface(AppFonts.defaultTypeface);
        createTimeText.setTextColor(0xff0b2947);
        linearLayout.addView(createTimeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 12));

        doneTimeText = new TextView(context);
        doneTimeText.setTextSize(14);
        doneTimeText.setTypeface(AppFonts.defaultTypeface);
        doneTimeText.setTextColor(0xff0b2947);
        // Starts hidden; fetchOrder and cancelOrder show it once they find a done time.
        doneTimeText.setVisibility(View.GONE);
        linearLayout.addView(doneTimeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 12));

        remarkText = new TextView(context);
        remarkText.setTextSize(14);
        remarkText.setTypeface(AppFonts.defaultTypeface);
        remarkText.setTextColor(0xff0b2947);
        // Starts hidden; only fetchOrder shows it, and only for status 9.
        remarkText.setVisibility(View.GONE);
        linearLayout.addView(remarkText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 12));

        // Tab strip that switches the bank section between the receive and pay-out accounts of the
        // order.
        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setPadding(AndroidUtilities.dp(12) , 0 ,0 , 0);
        tabLayout.setBackgroundColor(0xfff1f1f1);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);

        linearLayout.addView(tabLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        myBankTab = new TextView(context);
        myBankTab.setTextSize(12);
        myBankTab.setTypeface(AppFonts.defaultTypeface);
        // Starts with the selected color, so myBankTab is the default tab.
        myBankTab.setTextColor(0xff254566);
        myBankTab.setGravity(Gravity.CENTER_VERTICAL);
        myBankTab.setText(AppResources.getString(R.string.ct_my_bank_info));
        myBankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReceiveBank();
            }
        });
        tabLayout.addView(myBankTab, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

        withdrawBankTab = new TextView(context);
        withdrawBankTab.setTextSize(12);
        withdrawBankTab.setTypeface(AppFonts.defaultTypeface);
        withdrawBankTab.setGravity(Gravity.CENTER_VERTICAL);
        // Starts with the unselected color.
        withdrawBankTab.setTextColor(0xff869fba);
        withdrawBankTab.setText(AppResources.getString(R.string.ct_withdraw_bank_info));
        withdrawBankTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayOutBank();
            }
        });
        tabLayout.addView(withdrawBankTab, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, 15, 0, 0, 0));

        // Its bank-card drawable is set by fetchOrder, so the icon appears only after the first
        // successful fetch.
        bankNameText = new TextView(context);
        bankNameText.setTextSize(18);
        bankNameText.setTypeface(AppFonts.defaultTypeface);
        bankNameText.setTextColor(0xff0b2947);
        bankNameText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        linearLayout.addView(bankNameText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 12, 12, 0));

        // The three cells are filled only by showReceiveBank or showPayOutBank, from the side
        // currently selected.
        realNameCell = new BankItemCell(context, AppResources.getString(R.string.otc_order_details_name));
        linearLayout.addView(realNameCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35));

        openBankCell = new BankItemCell(context, AppResources.getString(R.string.pay_method_open_account_bank));
        linearLayout.addView(openBankCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35));

        cardNoCell = new BankItemCell(context, AppResources.getString(R.string.pay_method_bank_number));
        linearLayout.addView(cardNoCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35));

        TextView tipText = new TextView(context);
        tipText.setTextSize(14);
        tipText.setTypeface(AppFonts.defaultTypeface);
        tipText.setTextColor(0xff869fba);
        tipText.setBackgroundColor(0xfff1f1f1);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setText(AppResources.getString(R.string.otc_order_details_tip));
        tipText.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        linearLayout.addView(tipText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        TextView tipTextInfo = new TextView(context);
        tipTextInfo.setTextSize(13);
        tipTextInfo.setTypeface(AppFonts.defaultTypeface);
        tipTextInfo.setTextColor(0xff0b2947);
        tipTextInfo.setText(AppResources.getString(R.string.ct_recharge_tip2));
        tipTextInfo.setLineSpacing(2, 1.5f);
        linearLayout.addView(tipTextInfo, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 20, 12, 20));

        // Must come after every view is built, because the fetch callback writes straight into the
        // fields.
        reload();

        return content;
    }

    /**
     * Stores the id under "_id", the key onFragmentCreate reads.
     */
    public static CtWithdrawDetailsFragment instance(int id) {
        Bundle args = new Bundle();
        args.putInt("_id", id);
        return new CtWithdrawDetailsFragment(args);
    }
}
