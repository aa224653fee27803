/*
 * Collects a recharge amount in yuan, converts it to CT at the current price from AppState, shows
 * the CT total after the coin's recharge fee, and submits it as an order. The arguments built by
 * instance() supply the agent name and a CoinConfig; onFragmentCreate reads them, and createView
 * builds the form and then calls refreshInfo to fill the agent, the fee-percent tip and the
 * minimum-amount hint. Each text change in amountInput runs updateAmount, which keeps the amount
 * field in step with the input. The action-bar submit button sends that amount through the API
 * client and opens the order details screen when the server returns a non-zero order id.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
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
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.TransferRequest;
import io.evvotec.game.eth.btc.model.CoinConfig;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.ReChargeItemCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.math.BigDecimal;

public class RechargeFragment extends BaseFragment {
    public static String TAG = "CtRechargeActivity";
    private TextView moneyTipView;
    private EditText amountInput;
    private ReChargeItemCell feeCell, agentCell, payMethodCell;
    private TextView tipView;
    /**
     * Fee rate as a whole percent, truncated. It is set in refreshInfo and used only for the tip
     * text.
     */
    private int feePercent;
    /**
     * Supplies the fee rate string and the minimum amount. updateAmount does nothing while it is
     * null, and refreshInfo and submit read it without a check.
     */
    private CoinConfig coinInfo;
    private String agentName;
    /**
     * CT amount that submit sends. It is null until the input first parses and again after the
     * field is emptied. In the fee path it holds the CT amount before the fee, not the net figure
     * the label shows.
     */
    private BigDecimal amount;

    private Context context;

    /**
     * Turns the yuan text sd into CT by dividing it by the CT price string from AppState, with 8
     * as the scale argument, and updates the label, the fee cell and amount from that result.
     */
    private void updateAmount(String sd) {
        try {
            if (coinInfo != null) {
                BigDecimal value = new BigDecimal(sd);
                // A fee rate of exactly zero takes no fee: the yuan input is only converted to CT,
                // and feeCell keeps its last subtitle.
                if (Double.valueOf(coinInfo.getRechargeFeeStr()) == 0) {
                    // This branch passes the label through subZero, while the fee branch shows the
                    // two-place result of the subtraction as it comes.
                    String ctValue = BigDecimalUtil.div(sd, AppState.getCT(), 8);
                    moneyTipView.setText(AppResources.getString(R.string.ct_final_money, AndroidUtilities.subZero(ctValue)));
                    amount = new BigDecimal(ctValue);
                } else {
                    // ct价格
                    String ctPrice = AppState.getCT();
                    // Example: input 100, a CT price of 2 and a fee rate of 0.01 give ctAmount 50
                    // and fee 0.5. The label then shows 49.50 because the subtraction uses scale
                    // 2, feeCell shows ¥1 (0.5 × 2, the fee turned back into yuan), and amount
                    // becomes 50.
                    BigDecimal ctAmount = new BigDecimal(BigDecimalUtil.div(sd, ctPrice, 8));
                    // The fee is in CT: the CT amount times the fee rate string, held as a Double
                    // before the subtraction.
                    Double fee = Double.valueOf(BigDecimalUtil.mul(String.valueOf(ctAmount), coinInfo.getRechargeFeeStr(), 8));
                    String finalMoney = BigDecimalUtil.sub(ctAmount.toPlainString(), "" + fee, 2);
                    moneyTipView.setText(AppResources.getString(R.string.ct_final_money, finalMoney));
                    feeCell.setSubTitle("¥" + BigDecimalUtil.mul("" + fee, ctPrice, 8));
                    amount = ctAmount;
                }
            }
        } catch (Exception e) {
            // input that is not a valid number is ignored
        }
    }

    /**
     * Needs coinInfo already set from the arguments. It replaces the agent cell's placeholder
     * subtitle with agentName.
     */
    private void refreshInfo() {
        agentCell.setSubTitle(agentName);
        // The rate goes through Double and BigDecimal.valueOf, is shifted two places and is
        // truncated by intValue. For example, a rate string of 0.015 becomes 1.5, so feePercent is
        // 1 and the tip shows 1%.
        feePercent = BigDecimal.valueOf(Double.valueOf(coinInfo.getRechargeFeeStr())).movePointRight(2).intValue();
        tipView.setText(AppResources.getString(R.string.ct_recharge_tip,
                AppResources.getString(R.string.ct_recharge_service_tip1, ("" + feePercent + "%"))));
        // The hint shows the minimum string from coinInfo exactly as it is stored.
        amountInput.setHint(AppResources.getString(R.string.ct_charge_min_money, coinInfo.getMinRechargeAmountStr()));
    }

    private void submit() {
        // amount stays null until the input first parses. Clearing the field afterwards resets it
        // to null.
        if (amount == null) {
            ToastUtil.show(AppResources.getString(R.string.ct_please_input_recharge_value));
            return;
        }
        String money = amount.toPlainString();
        String minAmount = coinInfo.getMinRechargeAmountStr();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show(AppResources.getString(R.string.ct_please_input_recharge_value));
            return;
        }
        // The minimum is compared with the CT amount held in amount, not with the yuan text typed
        // in. When compare returns true for (minAmount, money), the order is refused and the
        // minimum is shown.
        if (BigDecimalUtil.compare(minAmount, money)) {
            ToastUtil.show(AppResources.getString(R.string.ct_please_input_min_recharge_value, minAmount));
            return;
        }

        // Only the amount and type 1 carry values. The access secret, verify code and trade
        // password are sent as empty strings.
        TransferRequest data = new TransferRequest();
        data.setAmount(money);
        data.setType(1);
        data.setAccessSecret("");
        data.setVerifyCode("");
        data.setTradePass("");

        // The loading dialog stays up until the response arrives. dismissDialog runs first for
        // every outcome.
        getLoadingDialog().show();

        ApplicationLoader.apiClient(requestId).ctOrderOperation(data, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // The data is cast straight to Integer, so this call's response must carry a
                    // numeric id. A zero id shows the server message instead of opening the
                    // details screen.
                    int orderId = (Integer) result.getData();
                    if (orderId != 0) {
                        presentFragment(CtRechargeDetailsFragment.instance(orderId), true);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                } else if (!handlerError(result.getErrno())) {
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    /**
     * The keys "_name" and "_bean" must match the ones read in onFragmentCreate. The CoinConfig
     * goes into the Bundle as a Serializable.
     */
    public static RechargeFragment instance(String name, CoinConfig coinConfig) {
        Bundle b = new Bundle();
        b.putString("_name", name);
        b.putSerializable("_bean", coinConfig);
        return new RechargeFragment(b);
    }

    @Override
    public String Tag() {
        return TAG;
    }

    public RechargeFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Here -1 is the back button id, and it closes this fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.ct_recharge_title));

        TextView submit = new TextView(context);
        submit.setTextSize(14);
        submit.setTextColor(0xff597999);
        submit.setTypeface(AppFonts.defaultTypeface);
        submit.setGravity(Gravity.CENTER_VERTICAL);
        submit.setText(AppResources.getString(R.string.forget_pwd_submit));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        FrameLayout.LayoutParams submitParams = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2.0f);
        submitParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        submitParams.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // The button is inserted at child index 1 of the action bar and pinned to its bottom-right
        // corner, with a 15 dp right margin and an 18 dp bottom margin.
        actionBar.addView(submit, 1, submitParams);


        LinearLayout contentParent = new LinearLayout(context);
        contentParent.setOrientation(LinearLayout.VERTICAL);
        contentParent.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(25), AndroidUtilities.dp(12), 0);
        TextView cnyTextView = new TextView(context);
        cnyTextView.setTextSize(13);
        cnyTextView.setTextColor(0xff597999);
        cnyTextView.setTypeface(AppFonts.defaultTypeface);
        cnyTextView.setText(AppResources.getString(R.string.ct_recharge_money_cny));
        contentParent.addView(cnyTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        RelativeLayout moneyLayout = new RelativeLayout(context);
        moneyLayout.setFocusable(true);
        moneyLayout.setFocusableInTouchMode(true);
        contentParent.addView(moneyLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 5, 0, 0));

        moneyTipView = new TextView(context);
        // The id must be set before amountParams adds its LEFT_OF rule with moneyTipView.getId().
        // That rule keeps the input from running under the label.
        moneyTipView.setId(R.id.ct_recharge_money_tip);
        moneyTipView.setTextSize(13);
        moneyTipView.setTypeface(AppFonts.defaultTypeface);
        moneyTipView.setTextColor(0xff597999);
        // Starts at 0CT, the same text the watcher restores when the field is cleared.
        moneyTipView.setText(AppResources.getString(R.string.ct_final_money, "0CT"));
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moneyLayout.addView(moneyTipView, layoutParams);

        amountInput = new EditText(context);
        amountInput.setBackgroundColor(Color.WHITE);
        amountInput.setTextSize(17);
        amountInput.setTextColor(0xff051c33);
        amountInput.setTypeface(AppFonts.defaultTypeface);
        // Digits only, and the LengthFilter allows at most 8 characters. Whole yuan from 0 to
        // 99999999 reach updateAmount.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setHintTextColor(0x330b2947);
        amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This reads the field itself rather than s. An empty field resets both labels to
                // zero and clears amount.
                String value = amountInput.getText().toString().trim();
                if (!TextUtils.isEmpty(value)) {
                    updateAmount(value);
                } else {
                    feeCell.setSubTitle("¥0");
                    moneyTipView.setText(AppResources.getString(R.string.ct_final_money, "0CT"));
                    amount = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        RelativeLayout.LayoutParams amountParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 0, 8, 0);
        amountParams.addRule(RelativeLayout.LEFT_OF, moneyTipView.getId());
        moneyLayout.addView(amountInput, amountParams);

        View line = new View(context);
        line.setBackgroundColor(0xffbfcede);
        contentParent.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        // Starts at ¥0. Only the fee branch of updateAmount and the empty-field reset change it
        // afterwards.
        feeCell = new ReChargeItemCell(context, AppResources.getString(R.string.ct_rate_fee), "¥0", 0);
        contentParent.addView(feeCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30, 0, 8, 0, 0));

        // refreshInfo replaces this placeholder subtitle with agentName at the end of createView.
        agentCell = new ReChargeItemCell(context, AppResources.getString(R.string.ct_recharge_agent), ("未知"), 0);
        contentParent.addView(agentCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));
        // Shows only the bank-card icon with an empty subtitle, and nothing here updates it.
        payMethodCell = new ReChargeItemCell(context, AppResources.getString(R.string.ct_recharge_payment_method)
                , "", R.mipmap.ic_bank_card);
        contentParent.addView(payMethodCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));

        tipView = new TextView(context);
        tipView.setTextSize(13);
        tipView.setTypeface(AppFonts.defaultTypeface);
        tipView.setTextColor(0xff597999);
        tipView.setLineSpacing(2, 1.5f);
        contentParent.addView(tipView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 20, 0, 0));

        // Must come after every cell and tipView exist, because refreshInfo writes to agentCell,
        // tipView and amountInput.
        refreshInfo();
        return contentParent;
    }

    @Override
    public boolean onFragmentCreate() {
        // Fills agentName and coinInfo from the instance() Bundle. A missing key leaves the field
        // null.
        agentName = arguments.getString("_name");
        coinInfo = (CoinConfig) arguments.getSerializable("_bean");
        return true;
    }
}
