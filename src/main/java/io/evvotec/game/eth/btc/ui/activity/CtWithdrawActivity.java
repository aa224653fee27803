/*
 * Runs a withdrawal form: on first resume it loads the withdrawal config for the id passed in,
 * then shows the fee tip, the min/max hint and the available amount. As the user types,
 * amountWatcher recalculates the fee and final amount for the config's collect pattern. Submit
 * runs validateAndWithdraw, which checks the amount against the config and the displayed fee,
 * loads the user's security settings and opens a PasswordConfirmDialog. The dialog's onDone calls
 * submitWithdraw, which posts the order and, on a non-zero order id, refreshes assets and opens
 * the order details.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.model.CoinConfig;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.ReChargeItemCell;
import io.evvotec.game.eth.btc.ui.components.PasswordConfirmDialog;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.DecimalInputFilter;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.math.BigDecimal;

/**
 * The config load callback, the text watcher and the submit path all share rechargeInfo and the
 * widget fields.
 */
public class CtWithdrawActivity extends BaseFragment {

    private final String TAG = "CtWithdrawActivity";
    /**
     * Filled from the "_id" argument in onFragmentCreate and sent with the config request in
     * onResume.
     */
    private int withdrawId;
    private Context context;
    /**
     * Set before the first config request, so the request is made at most once per instance; a
     * failed load is not retried on later resumes.
     */
    private boolean infoRequested;

    /**
     * 提币UI
     */
    private EditText amountInput;
    private TextView availableText;
    private ReChargeItemCell feeCell;
    private ReChargeItemCell paymentCell;
    private TextView tipText;
    private TextView finalMoneyText;

    /**
     * 验证框
     */
    private PasswordConfirmDialog verifyView;


    /**
     * Stays null until the config request succeeds with data. Until then onAmountChanged and
     * validateAndWithdraw do nothing, so typing or tapping submit earlier has no effect.
     */
    private CoinConfig rechargeInfo;
    /**
     * 费率百分比
     */
    private int feeRatePercent;

    public CtWithdrawActivity(Bundle args) {
        super(args);
    }

    /**
     * Stores the config id under "_id", the key onFragmentCreate reads back.
     */
    public static CtWithdrawActivity instance(int id) {
        Bundle args = new Bundle();
        args.putInt("_id", id);
        CtWithdrawActivity activity = new CtWithdrawActivity(args);
        return activity;
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0XFFFFFFFF);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button image set above; it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.ct_withdraw_apply));

        // Submit label in the action bar; tapping it runs the checks in validateAndWithdraw rather
        // than sending right away.
        TextView viewNext = new TextView(context);
        viewNext.setTextSize(14f);
        viewNext.setTextColor(0XFF597999);
        viewNext.setTypeface(AppFonts.defaultTypeface);
        viewNext.setGravity(Gravity.CENTER_VERTICAL);
        viewNext.setText(AppResources.getString(R.string.forget_pwd_submit));
        viewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndWithdraw();
            }
        });
        FrameLayout.LayoutParams layoutParams = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // Inserted at child index 1 and anchored bottom-right with 15dp/18dp margins.
        actionBar.addView(viewNext, 1, layoutParams);


        LinearLayout mainContainer = new LinearLayout(context);
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(25), AndroidUtilities.dp(12), 0);

        TextView tipTitle = new TextView(context);
        tipTitle.setTextSize(13f);
        tipTitle.setTextColor(0XFF597999);
        tipTitle.setTypeface(AppFonts.defaultTypeface);

        tipTitle.setText(AppResources.getString(R.string.ct_withdraw_money_ct));
        mainContainer.addView(tipTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        RelativeLayout bottomContainer =new RelativeLayout(context);
        bottomContainer .setFocusable(true) ;
        bottomContainer.setFocusableInTouchMode(true);
        mainContainer.addView(bottomContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0,5,0,0));

        finalMoneyText = new TextView(context);
        // The id is needed so the amount field can be placed LEFT_OF this view inside the
        // RelativeLayout.
        finalMoneyText.setId(R.id.ct_withdraw_money_tip);
        finalMoneyText.setTextSize(13f);
        finalMoneyText.setTypeface(AppFonts.defaultTypeface);
        finalMoneyText.setTextColor(0XFF597999);
        finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,0));
        RelativeLayout.LayoutParams tipPrams =LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        tipPrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipPrams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomContainer.addView(finalMoneyText,tipPrams);

        amountInput = new EditText(context);
        amountInput.setBackgroundColor(0XFFFFFFFF);
        amountInput.setTextSize(17f);
        amountInput.setTextColor(0XFF051C33);
        amountInput.setTypeface(AppFonts.defaultTypeface);
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.setHintTextColor(0X330B2947);

        // Two filters apply in order: DecimalInputFilter with (2, 11), then a hard cap of 14
        // characters.
        InputFilter[] filter = new InputFilter[2];
        filter[0] = new DecimalInputFilter(2, 11);
        filter[1] = new InputFilter.LengthFilter(14);
        amountInput.setFilters(filter);

        // Each edit recalculates the fee and the final amount; that math needs rechargeInfo, so
        // before the config arrives an edit only matters when it empties the field.
        amountInput.addTextChangedListener(amountWatcher);

        RelativeLayout.LayoutParams amountPrams =LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT,0,0,8,0);
        amountPrams.addRule(RelativeLayout.LEFT_OF, finalMoneyText.getId());
        bottomContainer .addView(amountInput, amountPrams);

        View line = new View(context);
        line.setBackgroundColor(0XFFBFCEDE);
        mainContainer.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        availableText = new TextView(context);
        availableText.setTextSize(13f);
        availableText.setTypeface(AppFonts.defaultTypeface);
        availableText.setTextColor(0XFF597999);

        mainContainer.addView(availableText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

        // The subtitle starts as "¥0". validateAndWithdraw reads it back and drops the first
        // character to get the fee, so every write keeps a one-character prefix.
        feeCell = new ReChargeItemCell(context, AppResources.getString(R.string.ct_rate_fee), "¥0", 0);
        mainContainer.addView(feeCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30, 0, 8, 0, 0));

        paymentCell = new ReChargeItemCell(context, AppResources.getString(R.string.ct_recharge_payment_method), "", R.mipmap.ic_bank_card);
        mainContainer.addView(paymentCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));

        tipText = new TextView(context);
        tipText.setTextSize(13f);
        tipText.setTypeface(AppFonts.defaultTypeface);
        tipText.setTextColor(0XFF597999);
        tipText.setLineSpacing(2f, 1.5f);

        mainContainer.addView(tipText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 20, 0, 0));

        return mainContainer;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!infoRequested) {
            infoRequested = true;
            showLoading();
            // The reply arrives in this callback, and the loading dialog opened just before is
            // dismissed first in every outcome.
            ApplicationLoader.apiClient(requestId).getCoinRechargeAndWithdrawInfo(withdrawId, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        CoinConfig data = (CoinConfig) result.getData();
                        if (data != null) {
                            rechargeInfo = data;
                            // 数据处理
                            feeRatePercent = (int) Math.round(Double.valueOf(data.getWithdrawFeeStr()) * 100);
                            // Patterns 1, 3 and 4 show the percentage and pattern 2 shows the
                            // fixed collect amount; pattern 4 also passes the no-full amount
                            // twice. Any other pattern leaves tipText empty.
                            if (data.getCollectPattern()==1) {
                                tipText.setText(AppResources.getString(R.string.ct_withdraw_tip, AppResources.getString(R.string.ct_recharge_service_tip1,feeRatePercent+"%")));
                            }else if(data.getCollectPattern() == 2) {
                                tipText.setText(AppResources.getString(R.string.ct_withdraw_tip, AppResources.getString(R.string.ct_recharge_service_tip4,data.getCollectAmountStr())));
                            }else if(data.getCollectPattern() ==3) {
                                tipText.setText(AppResources.getString(R.string.ct_withdraw_tip, AppResources.getString(R.string.ct_recharge_service_tip3,feeRatePercent+"%")));
                            }
                            else if(data.getCollectPattern() ==4) {
                                tipText.setText(AppResources.getString(R.string.ct_withdraw_tip, AppResources.getString(R.string.ct_recharge_service_tip2,feeRatePercent+"%",data.getNoFullAmountStr(),data.getNoFullAmountStr())));
                            }
                            // 提现限额

                            if(!TextUtils.isEmpty(data.getMaxWithdrawAmountStr())) {
                                amountInput.setHint(AppResources.getString(R.string.ct_withdraw_max_tip,
                                        AndroidUtilities.subZero(data.getMinWithdrawAmountStr()), AndroidUtilities.subZero(data.getMaxWithdrawAmountStr())));
                            }
                            // 可用提现金额
                            if (data.getValidAmountStr() != null) {
                                availableText.setText(AppResources.getString(R.string.ct_available_ct_money, AndroidUtilities.subZero(data.getValidAmountStr())));
                            }

                        } else {
                            // A success reply with null data is treated as a failure and shows the
                            // server message.
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        // handlerError gets the error number first; only when it returns false is
                        // a non-empty message toasted. The other callbacks follow the same
                        // pattern.
                        if (!handlerError(result.getErrno())) {
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public boolean onFragmentCreate() {
        withdrawId = arguments.getInt("_id");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The dialog exists only after a first successful security-info load, hence the null
        // check.
        if (verifyView != null) {
            verifyView.destory();
        }
    }

    private TextWatcher amountWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself (trimmed) rather than s. An empty or all-space value resets
            // the fee to "¥0" and the final amount to "0" without needing rechargeInfo.
            String amount = amountInput.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
                onAmountChanged(amount);
            } else {
                feeCell.setSubTitle("¥0");
                finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,"0"));
            }
        }
    };

    /**
     * 处理金额变化
     */
    private void onAmountChanged(String amount) {
        // Any parse failure is swallowed, for example a lone "." makes new BigDecimal throw, and
        // the fee and final amount stay as last shown.
        try {
            if (rechargeInfo != null) {
                String subAmount = "0";
                BigDecimal decimal = new BigDecimal(amount);

                // Pattern 2 charges the fixed collect amount in coin units, so the final amount is
                // amount − fee with no price conversion: 100 with a collect amount of 2 gives 98.
                if (rechargeInfo.getCollectPattern() == 2) {
                    // 按件= 提币额-手续费
                    String collectAmount = rechargeInfo.getCollectAmountStr();

                    feeCell.setSubTitle("¥" +  AndroidUtilities.subZero( AndroidUtilities.subString(collectAmount,2)));
                    // Subtraction runs at scale 8. The same subString(…, 2) form of the fee is
                    // used for the display and here, so the two agree.
                    subAmount = BigDecimalUtil.sub(decimal.toPlainString(), AndroidUtilities.subString(collectAmount,2),8);
                    // When compare("0", subAmount) holds, 0 is displayed in place of the
                    // difference; otherwise subZero formats it.
                    if (BigDecimalUtil.compare("0", subAmount)) {
                        subAmount = "0";
                    }else{
                        subAmount = AndroidUtilities.subZero(subAmount);
                    }
                    finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,subAmount));
                }else if (rechargeInfo.getCollectPattern() == 4) {
                    //按件否则：
                    String amountNoFull = rechargeInfo.getNoFullAmountStr();
                    // Pattern 4 works in price units: total = amount × AppState.getCT() at scale
                    // 8, and the computed fee = total × withdraw fee rate at scale 8.
                    String ctPrice = AppState.getCT();
                    //提币总额
                    BigDecimal amountCtDecimal= new BigDecimal(BigDecimalUtil.mul(amount, ctPrice, 8));

                    //手续费=提币总额*费率（保留8位小数)
                    Double actualAmount = Double.valueOf(BigDecimalUtil.mul(amountCtDecimal.toPlainString(), rechargeInfo.getWithdrawFeeStr(),8));
                    BigDecimal totalFinalAmountDecimal ;
                    // When compare or compareEqual holds for (no-full amount, computed fee), the
                    // no-full amount is charged instead. Example: amount 100, getCT 7 and rate
                    // 0.01 give a total of 700 and a fee of 7; a no-full amount of 10 is charged,
                    // so the final is 690. With rate 0.05 the computed 35 is charged and the final
                    // is 665.
                    if (BigDecimalUtil.compare(amountNoFull,actualAmount.toString()) || BigDecimalUtil.compareEqual(amountNoFull,actualAmount.toString())){
                        feeCell.setSubTitle("¥" +  AndroidUtilities.subString(amountNoFull,2));
                        // This subtraction runs at scale 2, not the scale 8 used in pattern 2.
                        totalFinalAmountDecimal = new BigDecimal(BigDecimalUtil.sub(amountCtDecimal.toPlainString(), AndroidUtilities.subString(amountNoFull,2),2));
                    }else{
                        feeCell.setSubTitle("¥" +  AndroidUtilities.subString(actualAmount.toString(),2));
                        totalFinalAmountDecimal = new BigDecimal(BigDecimalUtil.sub(amountCtDecimal.toPlainString(), AndroidUtilities.subString(actualAmount.toString(),2),2));
                    }

                    // Same zero floor as pattern 2.
                    if (BigDecimalUtil.compare("0", totalFinalAmountDecimal.toPlainString())) {
                        subAmount = "0";
                    }else{
                        subAmount = AndroidUtilities.subZero(totalFinalAmountDecimal.toPlainString());
                    }
                    finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,subAmount));

                } else if (rechargeInfo.getCollectPattern() == 3) {

                    // With a zero fee rate, pattern 3 shows the typed amount as it is (via
                    // toString, with no price conversion) and does not write feeCell.
                    if (new BigDecimal(rechargeInfo.getWithdrawFeeStr()).signum() == 0) {
                        //无手续费的情况
                        subAmount = decimal.toString();
                        finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,subAmount));
                    }else{
                        //提币总额
                        String ctPrice = AppState.getCT();
                        // With a non-zero rate, the total × rate math matches pattern 4 but has no
                        // minimum. The fee is shown at scale 8 without subString, and the final
                        // amount has no zero floor: 100 × 7 = 700, rate 0.05 gives a fee of 35 and
                        // a final of 665.
                        BigDecimal amountCtDecimal= new BigDecimal(BigDecimalUtil.mul(amount, ctPrice, 8));
                        String actualAmount = BigDecimalUtil.mul(amountCtDecimal.toPlainString(), rechargeInfo.getWithdrawFeeStr(),8);
                        feeCell.setSubTitle("¥" +  actualAmount);
                        BigDecimal totalFinalAmountDecimal = new BigDecimal(BigDecimalUtil.sub(amountCtDecimal.toPlainString(), actualAmount,2));

                        finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,AndroidUtilities.subZero(totalFinalAmountDecimal.toPlainString())));
                    }

                }else {
                    // Pattern 1 and any unlisted pattern take the percentage path in
                    // updateFinalMoney.
                    updateFinalMoney(amount, decimal);
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新最终提现的值
     */
    private void updateFinalMoney(String amount, BigDecimal totalAmountDecimal) {
        String subAmount ="0";
        // A zero fee rate shows the typed amount via toPlainString, with no price conversion, and
        // leaves feeCell untouched.
        if (new BigDecimal(rechargeInfo.getWithdrawFeeStr()).signum() == 0) {
            //无手续费的情况
            subAmount = totalAmountDecimal.toPlainString();
            finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,subAmount));
        }else{
            //提币总额
            String ctPrice = AppState.getCT();
            BigDecimal amountCtDecimal= new BigDecimal(BigDecimalUtil.mul(amount, ctPrice, 8));
            // Fee = total × rate at scale 8, passed through Double so its toString form feeds
            // subString(…, 2) for both display and subtraction. Final = total − fee at scale 2: 50
            // × 7 = 350, rate 0.02 gives 7, final 343.
            Double actualAmount = Double.valueOf(BigDecimalUtil.mul(amountCtDecimal.toPlainString(), rechargeInfo.getWithdrawFeeStr(),8));
            feeCell.setSubTitle("¥" +  AndroidUtilities.subString(actualAmount.toString(),2));
            BigDecimal totalFinalAmountDecimal = new BigDecimal(BigDecimalUtil.sub(amountCtDecimal.toPlainString(), AndroidUtilities.subString(actualAmount.toString(),2),2));

            finalMoneyText.setText(AppResources.getString(R.string.ct_final_money,AndroidUtilities.subZero(totalFinalAmountDecimal.toPlainString())));
        }

    }

    /**
     * 获取交易密码并完成提现
     */
    private void submitWithdraw(String tradePass, String verifyCode) {
        // The amount is read from the field again at submit time, not carried over from
        // validation.
        String amount = amountInput.getText().toString().trim();
        // The trade password is encrypted with AesUtil. The access secret is the MD5 of
        // SecurityUtil's value for that encrypted string, so both come from the same input.
        String tradePassSec = AesUtil.encrypt(tradePass);
        String accessSecret = Md5Util.getMD5(SecurityUtil.getSecurityValue(tradePassSec));

        TransferRequest transferRequest = new TransferRequest();
        transferRequest.setAmount(amount);
        transferRequest.setTradePass(tradePassSec);
        transferRequest.setType(0);
        transferRequest.setVerifyCode(verifyCode);
        transferRequest.setAccessSecret(accessSecret);

        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).ctOrderOperation(transferRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // The data is cast to Integer and unboxed; an order id of 0 counts as a
                    // failure and its message is toasted.
                    int orderId = (Integer) result.getData();
                    if (orderId != 0) {
                        // Assets are refreshed through NotificationCenter before the details
                        // screen for the new order opens.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.NOTIFY_REFRESH_ASSETS);
                        presentFragment(CtWithdrawDetailsFragment.instance(orderId), true);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }

                } else {
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    private void showLoading() {
        getLoadingDialog().show();
    }

    private void validateAndWithdraw() {
        // Nothing happens until the config load has set rechargeInfo.
        if (rechargeInfo != null) {
            try {
                String amount = amountInput.getText().toString().trim();
                // 可用提现金额
                String validAmountStr =  BigDecimalUtil.round(rechargeInfo.getValidAmountStr(), 3);
                String maxWithdrawAmountStr = rechargeInfo.getMaxWithdrawAmountStr();
                String minWithdrawAmountStr = rechargeInfo.getMinWithdrawAmountStr();
                // The fee is whatever feeCell shows without its first character, so "¥35" gives
                // "35" and an empty subtitle leaves "0". It therefore reflects the last recompute
                // done by amountWatcher.
                String subAmount = feeCell.getSubTitle();
                String feeAmount ="0";
                if (subAmount.length() >= 1) {
                    feeAmount = subAmount.substring(1, subAmount.length());
                }
                // Checks run in order and stop at the first hit: empty, above available, below
                // min, above max, then fee against total. For the fee check the total is the
                // amount itself in pattern 2 and amount × AppState.getCT() otherwise, the same
                // units onAmountChanged used for the fee.
                if (TextUtils.isEmpty(amount)) {
                    //请您输入提币额度“
                    ToastUtil.show(AppResources.getString(R.string.ct_please_input_withdraw_value));
                } else if (BigDecimalUtil.compare(amount,String.valueOf(validAmountStr))){
                    //请提现可用额度！
                    ToastUtil.show(AppResources.getString(R.string.ct_please_available_withdraw));

                } else if (BigDecimalUtil.compare(minWithdrawAmountStr, amount)) {
                    //		提现额度要在{0}-{1}
                    ToastUtil.show(AppResources.getString(R.string.ct_withdraw_max_tip, AndroidUtilities.subZero(minWithdrawAmountStr),AndroidUtilities.subZero(maxWithdrawAmountStr)));
                } else if (BigDecimalUtil.compare(amount, maxWithdrawAmountStr)) {
                    //请您仔细核实提币额度，不要超过提币额！
                    ToastUtil.show(AppResources.getString(R.string.ct_please_over_withdraw));

                } else if (BigDecimalUtil.compare(feeAmount, rechargeInfo.getCollectPattern() == 2 ? amount : BigDecimalUtil.mul(amount, AppState.getCT(), 8))){
                    // 提币额要大于手续费
                    ToastUtil.show(AppResources.getString(R.string.ct_withdraw_service));
                } else {
                    // All checks passed; the security settings are fetched before the dialog opens
                    // so it can show the right verification method.
                    getLoadingDialog().show();
                    ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
                                @Override
                                public void onResponse(ApiResult result) {
                                    dismissDialog();
                                    if (result.isOk()) {
                                        UserSecurityInfo data = (UserSecurityInfo) result.getData();
                                        if (data != null) {
                                            // The dialog and its listener are built once and
                                            // reused on later submits; onDone passes the password
                                            // and code to submitWithdraw.
                                            if (verifyView == null) {
                                                verifyView = new PasswordConfirmDialog(getParentActivity());
                                                verifyView.setListener(new  PasswordConfirmDialog.PasswordConfirmListener(){
                                                    @Override
                                                    public void getEmailYzm(String email) {

                                                        getLoadingDialog().show();
                                                        // Email code requests pass 2 here and phone requests
                                                        // below pass 1, both with the
                                                        // "CURRENCY_TRADE_WITHDREW" scene.
                                                        VerificationCodeSender.sendCodeNeedPermission(2, "CURRENCY_TRADE_WITHDREW", new VerificationCodeSender.VerificationCallback() {
                                                            @Override
                                                            public void onFailure(String error) {
                                                                dismissDialog();
                                                                verifyView.resetEmailYzm();
                                                                ToastUtil.show(error);
                                                            }

                                                            @Override
                                                            public void onSuccess(String message, Boolean hasPermission) {
                                                                dismissDialog();
                                                                // getEmailYzming is called only when permission is
                                                                // granted; on failure or refused permission
                                                                // resetEmailYzm runs and the message is toasted.
                                                                if (hasPermission) {
                                                                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                                                    verifyView.getEmailYzming();
                                                                } else {
                                                                    verifyView.resetEmailYzm();
                                                                    ToastUtil.show(message);
                                                                }
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void getPhoneYzm(String countryNo, String phone) {
                                                        getLoadingDialog().show();
                                                        VerificationCodeSender.sendCodeNeedPermission(1, "CURRENCY_TRADE_WITHDREW", new VerificationCodeSender.VerificationCallback() {
                                                            @Override
                                                            public void onFailure(String error) {
                                                                dismissDialog();
                                                                verifyView.resetPhoneYzm();
                                                                ToastUtil.show(error);
                                                            }

                                                            @Override
                                                            public void onSuccess(String message, Boolean hasPermission) {
                                                                dismissDialog();
                                                                // The phone path mirrors the email one:
                                                                // getPhoneYzming with permission, resetPhoneYzm
                                                                // otherwise.
                                                                if (hasPermission) {
                                                                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                                                    verifyView.getPhoneYzming();
                                                                } else {
                                                                    verifyView.resetPhoneYzm();
                                                                    ToastUtil.show(message);
                                                                }
                                                            }
                                                        });

                                                    }

                                                    @Override
                                                    public void onDone(String tradePassword, String code) {

                                                        // Final step: submitWithdraw builds and sends the
                                                        // order with these values.
                                                        submitWithdraw(tradePassword, code);
                                                    }
                                                });

                                            }
                                            // A method is chosen only when isUseWithdrawApp is
                                            // set, with email first, then mobile, then Google.
                                            // show() is called in every case.
                                            if (data.isUseWithdrawApp()) {
                                                if (data.isUseEmail()) {
                                                    verifyView.showEmail(data.getEmail());
                                                } else if (data.isUseMobile()) {
                                                    verifyView.showPhone(data.getCountryCode(), data.getMobile());
                                                } else if (data.isUseGoogle()) {
                                                    verifyView.showGoogle();
                                                }
                                            }

                                            verifyView.show();
                                        } else {
                                            ToastUtil.show(result.getMessage());
                                        }

                                    } else {
                                        if (!handlerError(result.getErrno())) {
                                            String message = result.getMessage();
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.show(message);
                                            }
                                        }
                                    }
                                }
                            }
                    );
                }
            } catch (Exception e) {
                // Any exception in the checks or the request setup is logged under the tag, and
                // the tap has no further effect.
                LogUtil.e(TAG, "ex=" + e);
            }
        }
    }
}
