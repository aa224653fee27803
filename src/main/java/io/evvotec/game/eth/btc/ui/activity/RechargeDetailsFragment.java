/*
 * Shows the details of one coin transaction: amount with status, time, fee, address, transaction
 * id, remark and a line describing how fees are charged. onFragmentCreate reads the transaction
 * and an int type from the arguments. createView stacks the rows, built from the inner
 * DetailRowView, and then calls bindData to fill them. The type decides whether the percentage
 * comes from the withdraw fee or the recharge fee, and the transaction's collect pattern picks
 * which fee message is shown or hides it.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.CoinTransaction;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.DateFormatUtil;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * Read-only detail view. It makes no network calls, and everything shown comes from the serialized
 * transaction in its arguments.
 */
public class RechargeDetailsFragment extends BaseFragment {
    public static String tagName = "RechargeAndWithdrawDetailsActivity";
    private Context context;

    // 提现详情
    private CoinTransaction detailBean;

    private TextView amountText;                              // 上面的金额
    private TextView timeText;                              // 上面的时间
    private DetailRowView rateRow;                  // 手续费
    private DetailRowView addressRow;                // 地址
    private DetailRowView txIdRow;                    // 交易Id
    private DetailRowView remarkRow;               // 备注
    private TextView feeTipText;                            // 所有手续费详细

    /**
     * A value of 0 selects the withdraw fee rate. Any other value selects the recharge fee rate.
     */
    private int type;   // 提币类型

    /**
     * Stores the transaction under "_bean" and the type under "_type", the keys onFragmentCreate
     * reads.
     */
    public static RechargeDetailsFragment instance(CoinTransaction w, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", w);
        bundle.putInt("_type", type);
        RechargeDetailsFragment fragment = new RechargeDetailsFragment(bundle);
        return fragment;
    }

    public RechargeDetailsFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return tagName;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.my_balance_record_details));

        LinearLayout mainCoinCoinLayout = new LinearLayout(context);
        mainCoinCoinLayout.setOrientation(LinearLayout.VERTICAL);

        amountText = new TextView(context);
        amountText.setTextSize(14);
        amountText.setTypeface(AppFonts.defaultTypeface);
        amountText.setTextColor(0xff0b2947);
        amountText.setGravity(Gravity.CENTER);
        mainCoinCoinLayout.addView(amountText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0, 25, 0, 0));

        timeText = new TextView(context);
        timeText.setTextSize(12);
        timeText.setTypeface(AppFonts.defaultTypeface);
        timeText.setTextColor(0xff869fba);
        timeText.setGravity(Gravity.CENTER);
        mainCoinCoinLayout.addView(timeText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0, 6, 0, 6));

        // The third argument shades the row's background. Rate and transaction id are shaded and
        // address and remark are not, which gives alternating rows.
        rateRow = new DetailRowView(context, AppResources.getString(R.string.ct_rate_fee), true);
        mainCoinCoinLayout.addView(rateRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                48));

        addressRow = new DetailRowView(context, AppResources.getString(R.string.my_balance_address), false);
        mainCoinCoinLayout.addView(addressRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                48));

        txIdRow = new DetailRowView(context, AppResources.getString(R.string.my_balance_tx_id), true);
        // Unlike the fixed 48-high rows, this one takes its height from its content plus 15dp top
        // and bottom padding.
        txIdRow.setPadding(0, AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15));
        mainCoinCoinLayout.addView(txIdRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));

        remarkRow = new DetailRowView(context, AppResources.getString(R.string.withdraw_remark_), false);
        mainCoinCoinLayout.addView(remarkRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0, 12, 0, 12));

        // 所有费用提示
        feeTipText = new TextView(context);
        feeTipText.setTextSize(14);
        feeTipText.setTypeface(AppFonts.defaultTypeface);
        feeTipText.setTextColor(0xff869fba);
        feeTipText.setGravity(Gravity.CENTER_VERTICAL);
        feeTipText.setBackgroundColor(0x33c2cedf);
        feeTipText.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);

        mainCoinCoinLayout.addView(feeTipText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                48));

        // Runs after every row exists, because bindData writes straight into them.
        bindData();

        return mainCoinCoinLayout;
    }

    @Override
    public boolean onFragmentCreate() {
        detailBean = (CoinTransaction) arguments.getSerializable("_bean");
        // Bundle.getInt returns 0 for a missing key, so a fragment built without a type behaves as
        // a withdrawal.
        type = arguments.getInt("_type");
        return true;
    }

    // 绑定数据
    private void bindData() {
        // With no transaction, every row stays blank and the fee tip stays visible but empty.
        if (detailBean != null) {
            // Joins the coin name, the amount passed through AndroidUtilities.subZero, and the
            // status text, separated by single spaces.
            amountText.setText(detailBean.getCoinName() +
                    " " + AndroidUtilities.subZero(detailBean.getAmount()) +
                    " " + detailBean.getStatusStr());
            // 时间
            timeText.setText(DateFormatUtil.timeStamp2Date(detailBean.getCreatetime(), "HH:mm:ss dd/MM/yyyy"));
            // 地址
            addressRow.setRightText(detailBean.getAddr());
            // txId且有交易Id时，图标复制字符  , 且设置交易Id
            if (!TextUtils.isEmpty(detailBean.getTxid())) {
                // The copy icon and click handler are only attached when a transaction id exists.
                // Without one, the row shows just its label.
                txIdRow.setRightIcon(0, 0, R.mipmap.ic_copy, 0);
                txIdRow.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the text currently shown, which is the txid set just below.
                        AndroidUtilities.saveToClipboard(txIdRow.getRightStr());
                    }
                });
                txIdRow.setRightText(detailBean.getTxid());
            }
            // 手续费
            rateRow.setRightText(AndroidUtilities.subZero(BigDecimalUtil.sub(detailBean.getAmount(),
                    detailBean.getActualArrival(),8)));

            // 所有费用提示

            int serviceFee = 0;  // 百分比
            // The fee percentage shown in the tip comes from the withdraw fee when type is 0, and
            // from the recharge fee otherwise. Both stay 0 when the string is empty.
            if (type == 0) {
                if (!TextUtils.isEmpty(detailBean.getWithdrawFee())) {
                    // The rate is stored as a fraction and shown as a whole percent, so "0.05"
                    // gives 5. The conversion truncates, so "0.015" gives 1. A non-numeric string
                    // throws NumberFormatException.
                    serviceFee = BigDecimal.valueOf(Double.valueOf(detailBean.getWithdrawFee())).movePointRight(2).intValue();
                }
            } else {
                if (!TextUtils.isEmpty(detailBean.getRechargeFee())) {
                    // Same conversion as the withdraw branch, so "0.1" gives 10 and is shown as
                    // "10%".
                    serviceFee = BigDecimal.valueOf(Double.valueOf(detailBean.getRechargeFee())).movePointRight(2).intValue();
                }
            }

            // Patterns 1 and 3 show the percentage with different messages, 2 shows a fixed
            // collect amount, 4 shows the percentage plus a threshold amount, and any other
            // pattern hides the tip.
            if (detailBean.getCollectPattern() ==1) {
                String serviceFeeStr =  AppResources.getString(R.string.ct_recharge_service_tip1, serviceFee + "%");
                feeTipText.setText(serviceFeeStr);

            } else if (detailBean.getCollectPattern() == 2) {  // 收取指定数量的手续费
                String serviceFeeStr =  AppResources.getString(R.string.ct_recharge_service_tip4, detailBean.getCollectAmount());
                feeTipText.setText(serviceFeeStr);

            } else if (detailBean.getCollectPattern() == 3) { // 收取数量按比例
                String serviceFeeStr =  AppResources.getString(R.string.ct_recharge_service_tip3, serviceFee + "%");
                feeTipText.setText(serviceFeeStr);

            } else if (detailBean.getCollectPattern() == 4) {
                // getNoFullAmount is passed twice to fill two placeholders in the message.
                String serviceFeeStr =  AppResources.getString(R.string.ct_recharge_service_tip2, serviceFee + "%", detailBean.getNoFullAmount(),
                        detailBean.getNoFullAmount());
                feeTipText.setText(serviceFeeStr);

            } else {
                feeTipText.setVisibility(View.GONE);
            }


            // 备注
            remarkRow.setRightText(detailBean.getRemark());
        }
    }

    /**
     * Inner row view with a label on the left and a value on the right. Only the value text is
     * exposed through the methods below.
     */
    class DetailRowView extends RelativeLayout {

        private TextView leftText;
        private TextView rightText;

        public DetailRowView(Context context, String leftStr, boolean b) {
            super(context);

            // When true, gives the row a shaded background. Otherwise the row has no background of
            // its own.
            if (b) {
                setBackgroundColor(0x33c2cedf);
            }

            leftText = new TextView(context);
            leftText.setTextSize(14);
            leftText.setTypeface(AppFonts.defaultTypeface);
            leftText.setTextColor(0xff254566);
            leftText.setText(leftStr);
            addView(leftText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

            rightText = new TextView(context);
            rightText.setTextSize(14);
            rightText.setTypeface(AppFonts.defaultTypeface);
            rightText.setTextColor(0xff254566);
            rightText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            rightText.setGravity(Gravity.CENTER_VERTICAL);

            // The value is pinned to the right edge with a 12 margin. The 65 left margin limits
            // how far a long value can stretch toward the label.
            LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    65, 0, 12, 0);
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            layoutParams.addRule(CENTER_VERTICAL);

            addView(rightText, layoutParams);
        }

        /**
         * Returns the value as currently displayed, which the txid copy handler relies on.
         */
        public String getRightStr(){
            return rightText.getText().toString();
        }

        /**
         * Wraps the listener so a null listener makes taps do nothing instead of failing.
         */
        public void setRightClickListener(final View.OnClickListener listener) {
            rightText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }

        /**
         * Takes drawable resource ids, where 0 means no drawable on that side.
         */
        public void setRightIcon(int leftDrawble, int topDrawble, int rightDrawble, int bottomDrawble) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(leftDrawble, topDrawble, rightDrawble, bottomDrawble);
        }

        /**
         * Null or empty input is ignored and the previous text is kept. For example, a null remark
         * leaves the remark value blank.
         */
        public void setRightText(String rightStr) {
            if (!TextUtils.isEmpty(rightStr)) {
                rightText.setText(rightStr);
            }
        }
    }
}
