/*
 * Builds a withdrawal screen for one coin: a form for amount, address and remark, live fee and
 * received-amount figures, and a submit path that goes through the user's security settings.
 * instance() packs the coin into the arguments, onFragmentCreate reads it back, and createView
 * builds the views and then calls setupAmountWatcher, which sends the fee-and-limit request and
 * attaches the amount watcher. When the response arrives, loadWithdrawInfo stores it in fields
 * that updateAmountFields, updateFeeText and checkAndWithdraw all read, and bindWithdrawInfo draws
 * it. Each edit of the amount goes through the watcher into updateAmountFields. Submit runs
 * checkAndWithdraw, which either calls submitWithdraw at once or opens a password and code dialog
 * whose onDone calls it.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.WalletLimitInfo;
import io.evvotec.game.eth.btc.request.WithdrawRequest;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.LoadingDialog;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.components.PasswordConfirmDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.math.BigDecimal;

/**
 * State is kept in fields rather than passed between methods: the limit and fee fields stay null
 * or at their starting values until the info request succeeds, so anything that runs before then
 * works from those starting values.
 */
public class WithdrawFragment extends BaseFragment {

    /**
     * Returned by Tag() as this fragment's identifier.
     */
    public static String TAG = "WithdrawActivity";

    /**
     * Balance and limits from the info response. All four stay null until it succeeds, and
     * checkAndWithdraw returns without a message while any of them is null. updateAmountFields
     * clamps the typed amount to availableAmount.
     */
    private BigDecimal availableAmount, minDayAmount, maxDayAmount, maxWithdrawAmount;
    /**
     * Fee fraction used by the percentage rules, patterns 1, 3 and 4. bindWithdrawInfo shows it
     * multiplied by 100, so 0.002 appears as 0.2.
     */
    private BigDecimal feeRate;
    /**
     * Amount left after the fee, recomputed on each amount edit. It is null until the first
     * computation.
     */
    private BigDecimal receiveAmount;
    /**
     * Fee before the discount, which is the figure drawn struck through when a discount applies.
     * It starts at zero, and the watcher resets it to zero when the field is emptied.
     */
    private BigDecimal totalAmount = new BigDecimal("0");
    /**
     * Fee after multiplying totalAmount by discount. It is the value subtracted from the amount to
     * get receiveAmount.
     */
    private BigDecimal feeAmount = new BigDecimal("0");
    /**
     * Fee rule from the server, selecting one of the four switch cases in updateAmountFields. Any
     * other value leaves receiveAmount at its previous value, and bindWithdrawInfo then sets no
     * pattern-specific text.
     */
    private int collectPattern;
    /**
     * Minimum fee for pattern 4, used when the percentage fee comes out lower.
     */
    private BigDecimal noFullAmount;
    /**
     * Fixed fee for pattern 2, charged whatever the amount.
     */
    private BigDecimal collectAmount;
    /**
     * Only displayed, as the first argument of the daily detail line.
     */
    private int identityLevel;
    /**
     * Shown in the daily detail line together with grandTotal. Both start at zero and are replaced
     * by the info response.
     */
    private BigDecimal capitalAmount = new BigDecimal(0);
    private BigDecimal grandTotal = new BigDecimal(0);
    /**
     * Multiplier applied to the fee, where 1 means no discount. Any value below 1 switches the fee
     * row to the struck-through layout and shows the value times ten, so 0.8 is shown as 8.
     */
    private BigDecimal discount = new BigDecimal("1");
    /**
     * Text placed inside the discounted fee line. It is empty until the info arrives.
     */
    private String memberLabel = "";
    /**
     * Decimal rule for the amount field. Above zero, input is cut to that many digits after the
     * point; below zero, the point is removed; zero applies no rule.
     */
    private int amountDecimals;
    /**
     * Withdrawal counts, shown in the daily detail line.
     */
    private int totalTimes, usedTimes;

    /** Skips the next watcher callback after the amount was capped programmatically. */
    private boolean suppressWatcher = false;

    /**
     * Views created in createView and filled later by bindWithdrawInfo and the amount logic. All
     * of them must exist before the info response arrives.
     */
    private TextView coinNameText, explainTitleText, feeDescText;
    private TextView dayLimitText, dayDetailText, explainLine1, explainLine2;
    /**
     * eosTipText starts hidden and is shown only for EOS, which also relabels remarkLabel.
     * resultTipText is filled only for fee patterns 3 and 4.
     */
    private TextView eosTipText, remarkLabel, resultTipText;
    private TextView feeText, receiveText;
    private TextView availableText, addressText;
    /**
     * The amount input. Its watcher drives updateAmountFields, which may also rewrite its text.
     */
    private EditText amountEdit;
    private EditText remarkEdit;
    /**
     * Id of the chosen address, where 0 means none has been chosen and checkAndWithdraw refuses to
     * continue. It is set by the address picker's onSelect.
     */
    private int addressId;
    /**
     * Coin from the arguments, set in onFragmentCreate. Its id keys the info, address and withdraw
     * requests, and its name decides the EOS handling.
     */
    private AssetsInfo.CoinBalance coinInfo;

    /**
     * Created on the first submit that needs it and reused after that. Its listener is replaced on
     * each submit, so the callbacks use that submit's amount.
     */
    private PasswordConfirmDialog securityDialog;
    private Context context;

    /**
     * Takes the arguments bundle. Create it through instance() so the bundle carries the coin
     * under "_bean".
     */
    public WithdrawFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return TAG;
    }

    /**
     * Submits the withdrawal request.
     */
    private void submitWithdraw(final String withdrawAmount, String password, String code) {
        String remark = remarkEdit.getText().toString().trim();
        // An empty remark is replaced by a fixed default text, so the request never sends an empty
        // remark.
        if (TextUtils.isEmpty(remark)) {
            remark = "提币";
        }

        WithdrawRequest request = new WithdrawRequest();
        request.setCoinId(coinInfo.getId());
        request.setAddrId(addressId);
        request.setWithdrawAmount(withdrawAmount);
        request.setTradePwd(password);
        // The trade coin id is a constant and is not taken from coinInfo.
        request.setTradeCoinId(69);
        // The single code from the dialog fills the email, Google and mobile code fields alike,
        // whichever method the user verified with.
        request.setEmailCode(code);
        request.setGoogleCode(code);
        request.setMobileCode(code);
        request.setWithRemark(remark);

        // Closed by dismissDialog() at the top of the callback, whatever the outcome.
        getLoadingDialog().show();

        ApplicationLoader.apiClient(requestId).withdrawCoin(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult mainApiResult) {
                dismissDialog();
                if (mainApiResult.isOk()) {
                    // The data is cast to Boolean; true means the withdrawal was accepted.
                    Boolean result = (Boolean) mainApiResult.getData();
                    if (result) {
                        ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_3));
                        // Tells listeners to reload asset balances before this screen closes.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.NOTIFY_REFRESH_ASSETS);
                        finishFragment();
                    } else {
                        ToastUtil.show(mainApiResult.getMessage());
                    }
                } else if (!handlerError(mainApiResult.getErrno())) {
                    String errMessage = mainApiResult.getMessage();
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtil.show(errMessage);
                    }
                }
            }
        });
    }

    /**
     * Clamps the entered amount and recalculates the fee and the amount received.
     */
    private void updateAmountFields(String amountText) {
        BigDecimal userAmount = AndroidUtilities.stripTrailingZeros(availableAmount);
        // A zero balance or an empty text shows 0 received and returns without touching the fee
        // fields or feeText.
        if (userAmount.compareTo(BigDecimal.ZERO) == 0 || TextUtils.isEmpty(amountText)) {
            receiveAmount = new BigDecimal("0");
            receiveText.setText("0");
            return;
        }

        // A lone "." cannot be parsed, so it is kept out of the comparison. Example: with a
        // balance of 12.5, typing 20 turns the field into 12.5.
        if (!amountText.trim().equals(".") && new BigDecimal(amountText).compareTo(userAmount) > 0) {
            // Set before setText so that the watcher call triggered by this setText is skipped,
            // and that call clears the flag again. The cursor is then moved to the end.
            suppressWatcher = true;
            amountText = userAmount.toPlainString();
            amountEdit.setText(amountText);
            amountEdit.setSelection(amountText.length());
        }

        // Example with amountDecimals 2: "1.2345" has 4 digits after the point, so it is cut at
        // the point's index plus 3, giving "1.23".
        if (amountDecimals > 0) {
            // A bare "." becomes "0.", which the branch below then treats as having a point.
            if (amountText.trim().equals(".")) {
                amountText = "0" + amountText;
                amountEdit.setText(amountText);
                amountEdit.setSelection(amountText.length());
            } else if (amountText.contains(".")) {
                int afterDot = amountText.length() - 1 - amountText.indexOf(".");
                if (afterDot > amountDecimals) {
                    amountText = amountText.subSequence(0, amountText.indexOf(".") + amountDecimals + 1).toString();
                    amountEdit.setText(amountText);
                    amountEdit.setSelection(amountText.length());
                }
            } else if (amountText.startsWith("0")
                    && amountText.trim().length() > 1
                    && !amountText.substring(1, 2).equals(".")) {
                amountText = amountText.substring(1);
                amountEdit.setText(amountText);
                amountEdit.setSelection(amountText.length());
            }
        } else if (amountDecimals < 0) {
            if (amountText.contains(".")) {
                amountText = amountText.replace(".", "");
                amountEdit.setText(amountText);
                amountEdit.setSelection(amountText.length());
            }
        }

        // After the rewrites the text may still be empty or a bare point, and BigDecimal cannot
        // parse either.
        if (TextUtils.isEmpty(amountText) || amountText.trim().equals(".")) {
            receiveAmount = new BigDecimal("0");
            receiveText.setText("0");
            return;
        }

        BigDecimal amount = new BigDecimal(amountText);

        // Pattern 1 example: amount 100, feeRate 0.002 and discount 0.8 give totalAmount 0.2,
        // feeAmount 0.16 and receiveAmount 99.84.
        switch (collectPattern) {
            case 1: // Percentage fee
                totalAmount = amount.multiply(feeRate);
                feeAmount = totalAmount.multiply(discount);
                receiveAmount = amount.subtract(feeAmount);
                break;
            // The fee does not depend on the amount here. Example: collectAmount 5, discount 1 and
            // amount 3 give -2, which is clamped to 0.
            case 2: // Fixed fee
                totalAmount = collectAmount;
                feeAmount = totalAmount.multiply(discount);
                receiveAmount = amount.subtract(feeAmount);
                if (receiveAmount.compareTo(new BigDecimal("0")) < 0) {
                    receiveAmount = new BigDecimal("0");
                }
                break;
            // Example: amount 10, feeRate 0.01 and discount 1 give 9.9, whose plain string is cut
            // at the point to 9. Digits are dropped, not rounded.
            case 3: { // Percentage fee, received amount cut to a whole number
                totalAmount = amount.multiply(feeRate);
                feeAmount = totalAmount.multiply(discount);
                receiveAmount = amount.subtract(feeAmount);
                // Trailing zeros are stripped first, so a value such as 9.000 has no point left
                // and stays 9.
                String receiveString = receiveAmount.stripTrailingZeros().toPlainString();
                if (receiveString.contains(".")) {
                    receiveString = receiveString.substring(0, receiveString.indexOf("."));
                }
                receiveAmount = new BigDecimal(receiveString);
                break;
            }
            // Example: amount 10 and feeRate 0.001 give 0.01. With noFullAmount 0.5 the fee is
            // raised to 0.5, so receiveAmount is 9.5.
            case 4: // Percentage fee with a minimum
                totalAmount = amount.multiply(feeRate);
                if (totalAmount.compareTo(noFullAmount) < 0) {
                    totalAmount = noFullAmount;
                }
                feeAmount = totalAmount.multiply(discount);
                receiveAmount = amount.subtract(feeAmount);
                break;
        }

        // Only reached as null when no case matched and no earlier call had computed a value.
        if (receiveAmount == null) {
            receiveAmount = new BigDecimal("0");
        }
        // Either helper check against "0" selects a plain 0. Otherwise receiveText shows the value
        // without trailing zeros.
        if (BigDecimalUtil.compare("0", receiveAmount.toPlainString())
                || BigDecimalUtil.compareEqual(receiveAmount.toPlainString(), "0")) {
            receiveText.setText("0");
        } else {
            receiveText.setText(receiveAmount.stripTrailingZeros().toPlainString());
        }

        // With a discount, feeText shows the undiscounted totalAmount in red and struck through,
        // then the discounted feeAmount, then memberLabel and the discount times ten between fixed
        // strings. Example: "0.2" struck through, "0.16", the label, and "8".
        if (discount.compareTo(new BigDecimal("1")) < 0) {
            SpannableStringBuilder discountText = new SpannableStringBuilder(
                    AndroidUtilities.subZero(totalAmount.stripTrailingZeros().toPlainString()));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
            // The spans are INCLUSIVE_EXCLUSIVE, so the text appended after them does not take on
            // the red colour or the strike.
            discountText.setSpan(redSpan, 0, discountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strikeSpan = new StrikethroughSpan();
            discountText.setSpan(strikeSpan, 0, discountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String discountValue = AndroidUtilities.subZero(
                    discount.multiply(new BigDecimal("10")).stripTrailingZeros().toPlainString());
            SpannableString discountSpan = new SpannableString(discountValue);
            // The true flag makes the size 16 density-independent pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            discountSpan.setSpan(sizeSpan, 0, discountSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString memberSpan = new SpannableString(memberLabel);
            AbsoluteSizeSpan memberSizeSpan = new AbsoluteSizeSpan(16, true);
            memberSpan.setSpan(memberSizeSpan, 0, memberSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            feeText.setText(discountText
                    .append("  ")
                    .append(AndroidUtilities.subZero(feeAmount.stripTrailingZeros().toPlainString()))
                    .append(AppResources.getString(R.string.withdraw_one_day_2_1))
                    .append(memberSpan)
                    .append(AppResources.getString(R.string.withdraw_one_day_2_2))
                    .append(discountSpan)
                    .append(AppResources.getString(R.string.withdraw_one_day_2_3)));
        } else {
            // Without a discount only totalAmount is shown; it then equals feeAmount, because the
            // multiplier is 1 or more.
            feeText.setText(AndroidUtilities.subZero(totalAmount.stripTrailingZeros().toPlainString()));
        }
    }

    /**
     * Set up the amount input watcher. Calls loadWithdrawInfo() internally.
     */
    private void setupAmountWatcher() {
        loadWithdrawInfo();

        explainTitleText.setText(coinInfo.getDefaultEnName() + " "
                + AppResources.getString(R.string.withdraw_explain_title));
        coinNameText.setText(coinInfo.getDefaultEnName());

        // For EOS, the tip is shown and the remark is relabelled, and checkAndWithdraw later
        // requires a remark.
        if ("EOS".equals(coinInfo.getDefaultEnName())) {
            eosTipText.setVisibility(View.VISIBLE);
            remarkLabel.setText(AppResources.getString(R.string.recharge_coin_eos_tip2));
        }

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A set flag means this change came from the capping setText in
                // updateAmountFields. The flag is cleared here and that change is not processed.
                if (!suppressWatcher) {
                    // An emptied field shows 0 received, and the fee row is redrawn with a
                    // zero fee.
                    if (s.toString().length() == 0) {
                        totalAmount = new BigDecimal("0");
                        feeAmount = new BigDecimal("0");
                        receiveText.setText("0");
                        updateFeeText();
                    } else {
                        // All other changes reach this line, including typed input and the
                        // non-capping rewrites made inside updateAmountFields.
                        updateAmountFields(s.toString());
                    }
                } else {
                    suppressWatcher = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Load fee and limit info from API.
     */
    private void loadWithdrawInfo() {
        getLoadingDialog().show();

        ApplicationLoader.apiClient(requestId).getWithdrawCoinInfo(coinInfo.getId(), 1, 30,
                new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult mainApiResult) {
                dismissDialog();
                if (mainApiResult.isOk()) {
                    WalletLimitInfo info = (WalletLimitInfo) mainApiResult.getData();
                    if (info != null) {
                        availableAmount = new BigDecimal(info.getAmount());
                        minDayAmount = new BigDecimal(info.getMinDayAmount());
                        maxDayAmount = new BigDecimal(info.getMaxDayAmount());
                        maxWithdrawAmount = new BigDecimal(info.getMaxWithdrawAmount());
                        feeRate = new BigDecimal(info.getWithdrawFee());

                        // An empty getZhekou value falls back to 1, which means no discount, so
                        // the plain fee layout is used.
                        if (TextUtils.isEmpty(info.getZhekou())) {
                            discount = new BigDecimal("1");
                        } else {
                            discount = new BigDecimal(info.getZhekou());
                        }

                        memberLabel = info.getHuiyuan();
                        collectPattern = info.getCollectPattern();
                        // getAmountNum sets the decimal rule that updateAmountFields applies to
                        // the amount field.
                        amountDecimals = info.getAmountNum();
                        noFullAmount = new BigDecimal(info.getNoFullAmount());
                        collectAmount = new BigDecimal(info.getCollectAmount());
                        identityLevel = info.getIndentityLeven();
                        capitalAmount = new BigDecimal(info.getCapitalAmount());
                        grandTotal = new BigDecimal(info.getTotoalAmount());
                        totalTimes = info.getTotalTimes();
                        usedTimes = info.getTimes();

                        // Called only after every field above has been set, because it reads all
                        // of them.
                        bindWithdrawInfo();
                    }
                } else if (!handlerError(mainApiResult.getErrno())) {
                    String errMessage = mainApiResult.getMessage();
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtil.show(errMessage);
                    }
                }
            }
        });
    }

    /**
     * Bind withdrawal fee info to UI elements.
     */
    private void bindWithdrawInfo() {
        // Stays empty when maxWithdrawAmount is null, so the detail line is formatted with a blank
        // in that position.
        String maxWithdraw = "";
        if (maxWithdrawAmount != null && maxWithdrawAmount.stripTrailingZeros() != null) {
            maxWithdraw = maxWithdrawAmount.stripTrailingZeros().toPlainString();
        }

        availableText.setText(
                AppResources.getString(R.string.withdraw_available,
                        AndroidUtilities.subZero(AndroidUtilities.stripTrailingZeros(availableAmount).toPlainString()))
                        + " " + coinInfo.getDefaultEnName()
        );

        dayLimitText.setText(
                AppResources.getString(R.string.withdraw_one_day_max_and_min,
                        maxDayAmount.stripTrailingZeros().toPlainString(),
                        minDayAmount.stripTrailingZeros().toPlainString())
        );

        dayDetailText.setText(
                AppResources.getString(R.string.withdraw_one_day_detailed,
                        identityLevel,
                        AndroidUtilities.stripTrailingZeros(capitalAmount).toPlainString(),
                        AndroidUtilities.subZero(grandTotal.toPlainString()),
                        maxWithdraw,
                        totalTimes,
                        usedTimes)
        );

        explainLine1.setText(R.string.withdraw_explain_4);
        explainLine2.setText(R.string.withdraw_explain_5);

        // Pattern 1 example: feeRate 0.002 times 100 gives 0.2, which is shown as 0.2% in both
        // feeText and the description.
        switch (collectPattern) {
            case 1: {
                String rateString = feeRate.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString();
                feeText.setText(AndroidUtilities.subZero(rateString) + "%");
                feeDescText.setText(AppResources.getString(R.string.withdraw_one_day_1,
                        AndroidUtilities.subZero(rateString) + "%"));
                break;
            }
            // Pattern 2 shows the fixed fee amount itself rather than a rate.
            case 2:
                feeText.setText(AndroidUtilities.subZero(collectAmount.stripTrailingZeros().toPlainString()));
                feeDescText.setText(AppResources.getString(R.string.withdraw_one_day_1_1,
                        AndroidUtilities.subZero(collectAmount.stripTrailingZeros().toPlainString())));
                break;
            // Pattern 3 puts the rate in feeText without the percent sign and also fills
            // resultTipText.
            case 3: {
                String rateString = feeRate.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString();
                feeText.setText(AndroidUtilities.subZero(rateString));
                resultTipText.setText(AppResources.getString(R.string.withdraw_one_day_1_2));
                feeDescText.setText(AppResources.getString(R.string.withdraw_one_day_1_3,
                        AndroidUtilities.subZero(rateString) + "%"));
                break;
            }
            // Pattern 4 puts the minimum fee in feeText and passes it twice to the tip string and
            // twice to the description.
            case 4: {
                String rateString = feeRate.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString();
                String noFull = AndroidUtilities.subZero(noFullAmount.stripTrailingZeros().toPlainString());
                feeText.setText(noFull);
                resultTipText.setText(AppResources.getString(R.string.withdraw_one_day_1_4, noFull, noFull));
                feeDescText.setText(AppResources.getString(R.string.withdraw_one_day_1_5,
                        AndroidUtilities.subZero(rateString) + "%",
                        AndroidUtilities.subZero(noFullAmount.stripTrailingZeros().toPlainString()),
                        AndroidUtilities.subZero(noFullAmount.stripTrailingZeros().toPlainString())));
                break;
            }
        }

        // feeText is written again here from discount and the current totalAmount and feeAmount.
        updateFeeText();
    }

    /**
     * Shows the fee while no amount is entered.
     */
    private void updateFeeText() {
        if (discount.compareTo(new BigDecimal("1")) < 0) {
            SpannableStringBuilder discountText = new SpannableStringBuilder("0");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
            discountText.setSpan(redSpan, 0, discountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            StrikethroughSpan strikeSpan = new StrikethroughSpan();
            discountText.setSpan(strikeSpan, 0, discountText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            String discountValue = AndroidUtilities.subZero(
                    discount.multiply(new BigDecimal("10")).stripTrailingZeros().toPlainString());
            SpannableString discountSpan = new SpannableString(discountValue);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
            discountSpan.setSpan(sizeSpan, 0, discountSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            SpannableString memberSpan = new SpannableString(memberLabel);
            AbsoluteSizeSpan memberSizeSpan = new AbsoluteSizeSpan(16, true);
            memberSpan.setSpan(memberSizeSpan, 0, memberSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            feeText.setText(discountText
                    .append("  ")
                    .append(AndroidUtilities.subZero(feeAmount.stripTrailingZeros().toPlainString()))
                    .append(AppResources.getString(R.string.withdraw_one_day_2_1))
                    .append(memberSpan)
                    .append(AppResources.getString(R.string.withdraw_one_day_2_2))
                    .append(discountSpan)
                    .append(AppResources.getString(R.string.withdraw_one_day_2_3)));
        } else {
            feeText.setText(AndroidUtilities.subZero(totalAmount.stripTrailingZeros().toPlainString()));
        }
    }

    /**
     * Validate form and proceed with security verification + withdrawal.
     */
    private void checkAndWithdraw() {
        final String withdrawAmount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(withdrawAmount)) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_1));
            return;
        }
        if (addressId == 0) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_2));
            return;
        }
        if (availableAmount == null || minDayAmount == null || maxDayAmount == null || maxWithdrawAmount == null) {
            return;
        }
        BigDecimal amount = new BigDecimal(withdrawAmount);
        // Example: with minDayAmount 10, an amount of 5 is rejected.
        if (amount.compareTo(minDayAmount) < 0) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_4, minDayAmount));
            return;
        }
        // The upper limit depends on the balance. When availableAmount exceeds maxDayAmount, the
        // amount is checked against maxWithdrawAmount; otherwise it is checked against the
        // balance. Example: balance 500, maxDayAmount 200 and maxWithdrawAmount 150 reject 180;
        // balance 100 and maxDayAmount 200 reject 120.
        if (availableAmount.compareTo(maxDayAmount) > 0) {
            if (amount.compareTo(maxWithdrawAmount.stripTrailingZeros()) > 0) {
                ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_5, maxWithdrawAmount.toPlainString()));
                return;
            }
        } else if (amount.compareTo(availableAmount) > 0) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_tb_t_show_6, availableAmount));
            return;
        }

        if ("EOS".equals(coinInfo.getDefaultEnName()) && TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
            ToastUtil.show(AppResources.getString(R.string.recharge_coin_eos_tip3));
            return;
        }

        // A local dialog covers the security lookup and is closed in its callback. submitWithdraw
        // later shows getLoadingDialog() separately.
        final LoadingDialog dialog = new LoadingDialog(getParentActivity());
        dialog.show();

        // Uses apiClient(0) and a plain BaseRequest, while the other requests in this class pass
        // requestId.
        ApplicationLoader.apiClient(0).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult mainApiResult) {
                dialog.dismiss();
                if (mainApiResult.isOk()) {
                    UserSecurityInfo info = (UserSecurityInfo) mainApiResult.getData();
                    if (info != null) {
                        // Accounts without isUseWithdrawApp skip the dialog and submit with an
                        // empty password and code.
                        if (!info.isUseWithdrawApp()) {
                            submitWithdraw(withdrawAmount, "", "");
                        } else {
                            // The dialog is reused across submits. setListener replaces the
                            // previous listener, so onDone uses this submit's withdrawAmount.
                            if (securityDialog == null) {
                                securityDialog = new PasswordConfirmDialog(getParentActivity());
                            }
                            securityDialog.setListener(new PasswordConfirmDialog.PasswordConfirmListener() {
                                @Override
                                public void getEmailYzm(String email) {
                                    // Requests an email code for WITHDRAW_COIN behind the shared
                                    // loading dialog. Failure resets the dialog's email code state
                                    // and shows the message. Success with required true calls
                                    // getEmailYzming; success with required false resets the
                                    // dialog's email code state and shows the message.
                                    getLoadingDialog().show();
                                    VerificationCodeSender.sendCodeNeedPermission(
                                            2,
                                            "WITHDRAW_COIN",
                                            new VerificationCodeSender.VerificationCallback() {
                                                @Override
                                                public void onFailure(String message) {
                                                    dismissDialog();
                                                    securityDialog.resetEmailYzm();
                                                    ToastUtil.show(message);
                                                }
                                                @Override
                                                public void onSuccess(String message, Boolean required) {
                                                    dismissDialog();
                                                    if (required) {
                                                        ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                                        securityDialog.getEmailYzming();
                                                    } else {
                                                        securityDialog.resetEmailYzm();
                                                        ToastUtil.show(message);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void getPhoneYzm(String countryCode, String phone) {
                                    // Same flow as the email request, but for the phone, using the
                                    // dialog's phone reset and getPhoneYzming calls.
                                    getLoadingDialog().show();
                                    VerificationCodeSender.sendCodeNeedPermission(
                                            1,
                                            "WITHDRAW_COIN",
                                            new VerificationCodeSender.VerificationCallback() {
                                                @Override
                                                public void onFailure(String message) {
                                                    dismissDialog();
                                                    securityDialog.resetPhoneYzm();
                                                    ToastUtil.show(message);
                                                }
                                                @Override
                                                public void onSuccess(String message, Boolean required) {
                                                    dismissDialog();
                                                    if (required) {
                                                        ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                                        securityDialog.getPhoneYzming();
                                                    } else {
                                                        securityDialog.resetPhoneYzm();
                                                        ToastUtil.show(message);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onDone(String password, String code) {
                                    submitWithdraw(withdrawAmount, password, code);
                                }
                            });

                            // Only one method is shown, checked in the order email, mobile,
                            // Google. If none of them is set, the dialog opens without any of
                            // these calls.
                            if (info.isUseEmail()) {
                                securityDialog.showEmail(info.getEmail());
                            } else if (info.isUseMobile()) {
                                securityDialog.showPhone(info.getCountryCode(), info.getMobile());
                            } else if (info.isUseGoogle()) {
                                securityDialog.showGoogle();
                            }
                            securityDialog.showDialog();
                        }
                    }
                } else if (!handlerError(mainApiResult.getErrno())) {
                    String errMessage = mainApiResult.getMessage();
                    if (!TextUtils.isEmpty(errMessage)) {
                        ToastUtil.show(errMessage);
                    }
                }
            }
        });
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // An item id of -1 closes the screen; other ids do nothing.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.withdraw_coin_title));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        scrollView.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));

        // ── Coin name + explain title ───────────────────────────────────────
        explainTitleText = new TextView(context);
        explainTitleText.setTextSize(14.0f);
        explainTitleText.setTextColor(0xff254566);
        explainTitleText.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(explainTitleText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 20.0f, 0.0f, 4.0f));

        // Fee description
        feeDescText = new TextView(context);
        feeDescText.setTextSize(12.0f);
        feeDescText.setTextColor(0xff869fba);
        feeDescText.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(feeDescText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // Day limit text
        dayLimitText = new TextView(context);
        dayLimitText.setTextSize(12.0f);
        dayLimitText.setTextColor(0xff869fba);
        dayLimitText.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(dayLimitText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // Day detail text
        dayDetailText = new TextView(context);
        dayDetailText.setTextSize(12.0f);
        dayDetailText.setTextColor(0xff869fba);
        dayDetailText.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(dayDetailText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // Explanation line 1
        explainLine1 = new TextView(context);
        explainLine1.setTextSize(12.0f);
        explainLine1.setTextColor(0xff869fba);
        explainLine1.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(explainLine1, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // Explanation line 2
        explainLine2 = new TextView(context);
        explainLine2.setTextSize(12.0f);
        explainLine2.setTextColor(0xff869fba);
        explainLine2.setTypeface(AppFonts.defaultTypeface);
        contentLayout.addView(explainLine2, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // ── Withdrawal quantity ─────────────────────────────────────────────
        TextView amountLabel = new TextView(context);
        amountLabel.setTextSize(14.0f);
        amountLabel.setTextColor(0xff869fba);
        amountLabel.setTypeface(AppFonts.defaultTypeface);
        amountLabel.setText(AppResources.getString(R.string.withdraw_quantity));
        contentLayout.addView(amountLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 20.0f, 0.0f, 4.0f));

        // Amount input row
        LinearLayout amountRow = new LinearLayout(context);
        amountRow.setOrientation(LinearLayout.HORIZONTAL);
        amountRow.setGravity(Gravity.CENTER_VERTICAL);
        amountRow.setFocusable(true);
        amountRow.setFocusableInTouchMode(true);
        contentLayout.addView(amountRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                36));

        amountEdit = new EditText(context);
        AndroidUtilities.setCursorDrable(amountEdit, R.drawable.edittext_cursor);
        amountEdit.setTextSize(14);
        amountEdit.setTextColor(0xff254566);
        amountEdit.setHintTextColor(0xff6b6b6b);
        amountEdit.setHint(AppResources.getString(R.string.withdraw_quantity_hint));
        amountEdit.setTypeface(AppFonts.defaultTypeface);
        amountEdit.setBackgroundResource(0);
        // Opens a numeric keyboard with a decimal point; the decimal rules in updateAmountFields
        // still apply to whatever is entered.
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountRow.addView(amountEdit, LayoutHelper.createLinear(0,
                LayoutHelper.MATCH_PARENT, 1.0f));

        coinNameText = new TextView(context);
        coinNameText.setGravity(Gravity.CENTER_VERTICAL);
        coinNameText.setTextSize(14.0f);
        coinNameText.setTextColor(0xff254566);
        coinNameText.setTypeface(AppFonts.defaultTypeface);
        amountRow.addView(coinNameText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.MATCH_PARENT));

        View divider1 = new View(context);
        divider1.setBackgroundColor(0xff254566);
        amountRow.addView(divider1, LayoutHelper.createLinear(1, 12, 4.0f, 0.0f, 4.0f, 0.0f));

        // "All" button: fills in the whole available balance
        TextView allButton = new TextView(context);
        allButton.setTextSize(14.0f);
        allButton.setTextColor(0xff597999);
        allButton.setTypeface(AppFonts.defaultTypeface);
        allButton.setGravity(Gravity.CENTER_VERTICAL);
        allButton.setText(AppResources.getString(R.string.withdraw_max));
        allButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the balance has loaded. setText already fires the watcher,
                // which runs updateAmountFields, and the method then runs once more on the trimmed
                // text.
                if (availableAmount != null) {
                    amountEdit.setText(AndroidUtilities.subZero(availableAmount.toPlainString()));
                    updateAmountFields(amountEdit.getText().toString().trim());
                }
            }
        });
        amountRow.addView(allButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.MATCH_PARENT));

        // ── Divider ─────────────────────────────────────────────────────────
        View divider2 = new View(context);
        divider2.setBackgroundColor(0xff869fba);
        contentLayout.addView(divider2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        // Available balance
        availableText = new TextView(context);
        availableText.setTextSize(14.0f);
        availableText.setTypeface(AppFonts.defaultTypeface);
        availableText.setTextColor(0xff869fba);
        contentLayout.addView(availableText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 4.0f, 0.0f, 0.0f));

        // ── Withdrawal address ─────────────────────────────────────────────
        TextView addressLabel = new TextView(context);
        addressLabel.setTextSize(14.0f);
        addressLabel.setTypeface(AppFonts.defaultTypeface);
        addressLabel.setTextColor(0xff869fba);
        addressLabel.setText(AppResources.getString(R.string.withdraw_address));
        contentLayout.addView(addressLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 20.0f, 0.0f, 0.0f));

        // Address input row
        LinearLayout addressRow = new LinearLayout(context);
        addressRow.setOrientation(LinearLayout.HORIZONTAL);
        addressRow.setGravity(Gravity.CENTER_VERTICAL);
        // Opens the address picker for this coin. onSelect stores the id that checkAndWithdraw
        // requires and shows the chosen address in place of the hint.
        addressRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawAddressFragment fragment = WithdrawAddressFragment.instance(coinInfo.getId());
                fragment.setDelegate(new WithdrawAddressFragment.WithdrawAddressSelectListener() {
                    @Override
                    public void onSelect(int id, String addr) {
                        addressId = id;
                        addressText.setText(addr);
                    }
                });
                presentFragment(fragment);
            }
        });
        contentLayout.addView(addressRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                36, 0.0f, 4.0f, 0.0f, 0.0f));

        addressText = new TextView(context);
        addressText.setTextSize(14.0f);
        addressText.setTextColor(0xff6b6b6b);
        addressText.setTypeface(AppFonts.defaultTypeface);
        addressText.setText(AppResources.getString(R.string.withdraw_address_hint));
        addressText.setGravity(Gravity.CENTER_VERTICAL);
        addressRow.addView(addressText, LayoutHelper.createLinear(0,
                LayoutHelper.MATCH_PARENT, 1.0f));

        ImageView nextArrow = new ImageView(context);
        nextArrow.setImageResource(R.mipmap.ic_trade_next);
        addressRow.addView(nextArrow, LayoutHelper.createLinear(10, 10));

        // ── Divider ─────────────────────────────────────────────────────────
        View divider3 = new View(context);
        divider3.setBackgroundColor(0xff869fba);
        contentLayout.addView(divider3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        // ── Remark ─────────────────────────────────────────────────────────
        remarkLabel = new TextView(context);
        remarkLabel.setTextSize(14.0f);
        remarkLabel.setTypeface(AppFonts.defaultTypeface);
        remarkLabel.setTextColor(0xff869fba);
        remarkLabel.setText(AppResources.getString(R.string.withdraw_remark_));
        contentLayout.addView(remarkLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 24.0f, 0.0f, 0.0f));

        LinearLayout remarkContainer = new LinearLayout(context);
        remarkContainer.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(remarkContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 6.0f, 0.0f, 6.0f));

        remarkEdit = new EditText(context);
        AndroidUtilities.setCursorDrable(remarkEdit, R.drawable.edittext_cursor);
        remarkEdit.setTextSize(14.0f);
        remarkEdit.setTypeface(AppFonts.defaultTypeface);
        remarkEdit.setTextColor(0xff597999);
        remarkEdit.setHintTextColor(0xff6b6b6b);
        remarkEdit.setMaxLines(3);
        remarkEdit.setHint(AppResources.getString(R.string.withdraw_remark_hint));
        remarkEdit.setBackgroundResource(0);
        remarkContainer.addView(remarkEdit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));

        // ── Divider ─────────────────────────────────────────────────────────
        View divider4 = new View(context);
        divider4.setBackgroundColor(0xff869fba);
        contentLayout.addView(divider4, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        // ── EOS tip ─────────────────────────────────────────────────────────
        eosTipText = new TextView(context);
        // Hidden by default; setupAmountWatcher shows it for EOS.
        eosTipText.setVisibility(View.GONE);
        eosTipText.setTextSize(13.0f);
        eosTipText.setTypeface(AppFonts.defaultTypeface);
        eosTipText.setTextColor(0xffff4e00);
        eosTipText.setText(AppResources.getString(R.string.recharge_coin_eos_withdraw_tip));
        contentLayout.addView(eosTipText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 3.0f, 0.0f, 0.0f));

        // ── Fee row ─────────────────────────────────────────────────────────
        RelativeLayout feeRow = new RelativeLayout(context);
        contentLayout.addView(feeRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 42.0f, 0.0f, 0.0f));

        TextView feeLabel = new TextView(context);
        feeLabel.setTextSize(14.0f);
        feeLabel.setTypeface(AppFonts.defaultTypeface);
        feeLabel.setTextColor(0xff869fba);
        feeLabel.setText(AppResources.getString(R.string.withdraw_fee));
        feeRow.addView(feeLabel, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT));

        feeText = new TextView(context);
        feeText.setTextSize(14.0f);
        feeText.setTextColor(0xff869fba);
        feeText.setTypeface(AppFonts.defaultTypeface);
        feeRow.addView(feeText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 0, 8, 0, 11));

        // ── Receive row ─────────────────────────────────────────────────────
        RelativeLayout receiveRow = new RelativeLayout(context);
        contentLayout.addView(receiveRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 10.0f, 0.0f, 0.0f));

        TextView receiveLabel = new TextView(context);
        receiveLabel.setTextSize(14.0f);
        receiveLabel.setTypeface(AppFonts.defaultTypeface);
        receiveLabel.setTextColor(0xff869fba);
        receiveLabel.setText(AppResources.getString(R.string.withdraw_receive));
        receiveRow.addView(receiveLabel, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT));

        receiveText = new TextView(context);
        receiveText.setTextSize(14.0f);
        receiveText.setTextColor(0xff869fba);
        receiveText.setTypeface(AppFonts.defaultTypeface);
        receiveRow.addView(receiveText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 0, 8, 0, 11));

        // Fee notice
        resultTipText = new TextView(context);
        resultTipText.setTextSize(16.0f);
        resultTipText.setTypeface(AppFonts.defaultTypeface);
        resultTipText.setTextColor(0xffffc266);
        resultTipText.setGravity(Gravity.CENTER);
        contentLayout.addView(resultTipText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 12.0f, 0.0f, 0.0f));

        // ── Submit button ───────────────────────────────────────────────────
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.RIGHT);
        contentLayout.addView(actionLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 18.0f, 0.0f, 0.0f));

        Button submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(0xffffffff);
        submitButton.setTextSize(14.0f);
        submitButton.setTypeface(AppFonts.defaultTypeface);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All validation and the security flow start here; nothing is sent directly from
                // this click.
                checkAndWithdraw();
            }
        });
        actionLayout.addView(submitButton, LayoutHelper.createLinear(96, 36, 0.0f, 0.0f,
                0.0f, 20.0f));

        // Load the withdrawal info and set up the amount watcher
        setupAmountWatcher();

        return scrollView;
    }

    @Override
    public boolean onFragmentCreate() {
        coinInfo = (AssetsInfo.CoinBalance) arguments.getSerializable("_bean");
        return true;
    }

    /**
     * Static entry point: create a WithdrawFragment for the given coin.
     */
    public static WithdrawFragment instance(AssetsInfo.CoinBalance coinInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", coinInfo);
        return new WithdrawFragment(bundle);
    }
}
