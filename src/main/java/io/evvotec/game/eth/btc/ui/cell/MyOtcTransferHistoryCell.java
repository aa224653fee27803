/*
 * Builds one row of a transfer history list in code. The row has three columns: a type title over
 * a coin label and value, then an in/out badge over a quantity label and value, then a time over
 * an order-state text that starts hidden. A thin divider follows. The constructor creates every
 * view once and keeps the six changing ones in fields. The public setters only write text,
 * background or visibility into those fields, so they can be called in any order after
 * construction.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * A vertical LinearLayout holds the row content first and the divider second. The list selector
 * drawable on the whole cell gives the entire row, divider included, its pressed feedback.
 */
public class MyOtcTransferHistoryCell extends LinearLayout {

    private TextView nameView;
    private TextView coinTextView;
    private TextView amountView;
    private TextView timeView;
    private TextView stateView;
    private TextView orderStateView;

    public MyOtcTransferHistoryCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        RelativeLayout container = new RelativeLayout(context);
        addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 8.0F, 12.0F, 8.0F));

        LinearLayout leftContainer = new LinearLayout(context);
        // The middle column's RIGHT_OF rule below finds this column through this id. Without the
        // id, getId() returns View.NO_ID and the middle column cannot be anchored beside this
        // column.
        leftContainer.setId(R.id.otc_history_left);
        leftContainer.setOrientation(VERTICAL);
        container.addView(leftContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTextColor(0xff0b2947);
        nameView.setTypeface(AppFonts.defaultTypeface);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        // Each column uses a 30-high first row and a 38-high second row. This keeps the title,
        // badge and time level with each other, and the two label/value pairs level with the order
        // state.
        leftContainer.addView(nameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 30));

        LinearLayout coinContainer = new LinearLayout(context);
        coinContainer.setOrientation(VERTICAL);
        coinContainer.setGravity(Gravity.CENTER_VERTICAL);
        leftContainer.addView(coinContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 38));

        TextView coinLabel = new TextView(context);
        coinLabel.setTextSize(12);
        coinLabel.setTypeface(AppFonts.defaultTypeface);
        coinLabel.setTextColor(0xff869fba);
        coinLabel.setText(AppResources.getString(R.string.my_balance_rate_coin));
        coinContainer.addView(coinLabel, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        coinTextView = new TextView(context);
        coinTextView.setTextSize(12);
        coinTextView.setTypeface(AppFonts.defaultTypeface);
        coinTextView.setTextColor(0xff254566);
        coinContainer.addView(coinTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 6.0F, 0.0F, 0.0F));

        LinearLayout rightContainer = new LinearLayout(context);
        rightContainer.setOrientation(VERTICAL);
        // The left margin of 15 is the gap between the left and middle columns. The middle
        // column's horizontal position depends only on the wrap-content width of the left column,
        // so a longer title or coin text pushes it right.
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 15, 0, 0, 0);
        params.addRule(RelativeLayout.RIGHT_OF, leftContainer.getId());
        container.addView(rightContainer, params);

        LinearLayout stateContainer = new LinearLayout(context);
        stateContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.addView(stateContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 30));

        stateView = new TextView(context);
        stateView.setTextSize(13);
        stateView.setTextColor(0xffffffff);
        stateView.setTypeface(AppFonts.defaultTypeface);
        // Horizontal padding keeps the badge text off the edges of the background that setState
        // assigns.
        stateView.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
        stateContainer.addView(stateView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout amountContainer = new LinearLayout(context);
        amountContainer.setOrientation(VERTICAL);
        amountContainer.setGravity(Gravity.CENTER_VERTICAL);
        rightContainer.addView(amountContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 38));

        TextView amountLabel = new TextView(context);
        amountLabel.setTextSize(12);
        amountLabel.setTypeface(AppFonts.defaultTypeface);
        amountLabel.setTextColor(0xff869fba);
        amountLabel.setText(AppResources.getString(R.string.otc_history_quantity));
        amountContainer.addView(amountLabel, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        amountView = new TextView(context);
        amountView.setTextSize(12);
        amountView.setTextColor(0xff254566);
        amountView.setTypeface(AppFonts.defaultTypeface);
        amountContainer.addView(amountView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 6.0F, 0.0F, 0.0F));

        LinearLayout timeContainer = new LinearLayout(context);
        timeContainer.setOrientation(VERTICAL);
        // Right gravity aligns the time and the order state to the right edge of this column.
        timeContainer.setGravity(Gravity.RIGHT);
        // This column is pinned to the parent's right edge on its own; it has no rule relating it
        // to the other two columns.
        container.addView(timeContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        LinearLayout tContainer = new LinearLayout(context);
        tContainer.setGravity(Gravity.CENTER_VERTICAL);
        timeContainer.addView(tContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 30));

        timeView = new TextView(context);
        timeView.setTextSize(12);
        timeView.setTextColor(0xff869fba);
        timeView.setTypeface(AppFonts.defaultTypeface);
        tContainer.addView(timeView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout orderStateContainer = new LinearLayout(context);
        orderStateContainer.setGravity(Gravity.CENTER_VERTICAL);
        timeContainer.addView(orderStateContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 38));

        orderStateView = new TextView(context);
        orderStateView.setTextSize(14);
        orderStateView.setTypeface(AppFonts.defaultTypeface);
        orderStateView.setTextColor(0xff2d4568);
        orderStateView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        // The arrow icon is drawn to the right of the order-state text, separated by the dp(3)
        // compound padding set just above.
        orderStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
        // The view stays hidden until setOrderState receives 0 to 3. Because GONE takes no space,
        // a row without an order state leaves the lower right area empty.
        orderStateView.setVisibility(GONE);
        orderStateContainer.addView(orderStateView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A 1-high view in 0xfff1f1f1 below the content serves as the separator between rows.
        View view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }


    /**
     * A null or empty amount leaves the previous text in place. If the same cell instance is bound
     * to another row, an empty value there keeps showing the earlier amount.
     */
    public void setAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            amountView.setText(amount);
        }
    }

    /**
     * Same guard as setAmount: null or empty coin names are ignored, and the old text stays.
     */
    public void setCoinName(String coinName) {
        if (!TextUtils.isEmpty(coinName)) {
            coinTextView.setText(coinName);
        }
    }

    /**
     * Only type 2 and type 3 change the title. Any other value leaves the earlier text, which is
     * empty on a new cell.
     */
    public void setName(int type) {
        if (type == 2) {
            //币币交易
            nameView.setText(AppResources.getString(R.string.my_balance_coin));
        } else if (type == 3) {
            //OTC交易
            nameView.setText(AppResources.getString(R.string.my_balance_otc));
        }
    }

    /**
     * The string index is state plus one, so state 2 shows my_balance_otc_order_state_3. The view
     * is made visible first and switched back to GONE only for values outside 0..3, such as -1 or
     * 4.
     */
    public void setOrderState(int state) {
        orderStateView.setVisibility(VISIBLE);
        if (state == 0) {
            orderStateView.setText(AppResources.getString(R.string.my_balance_otc_order_state_1));
        } else if (state == 1) {
            orderStateView.setText(AppResources.getString(R.string.my_balance_otc_order_state_2));
        } else if (state == 2) {
            orderStateView.setText(AppResources.getString(R.string.my_balance_otc_order_state_3));
        } else if (state == 3) {
            orderStateView.setText(AppResources.getString(R.string.my_balance_otc_order_state_4));
        } else {
            orderStateView.setVisibility(GONE);
        }
    }

    /**
     * This is a two-way choice: exactly 1 selects the inbound text with bg_otc_history_info. Every
     * other value, including 0 and negatives, selects the outbound text with bg_otc_history_out.
     * The badge therefore always gets both a text and a background.
     */
    public void setState(int type) {
        if (type == 1) {
            //转入
            stateView.setText(AppResources.getString(R.string.my_balance_change_into));
            stateView.setBackgroundResource(R.drawable.bg_otc_history_info);
        } else {
            //转出
            stateView.setText(AppResources.getString(R.string.my_balance_turn_out));
            stateView.setBackgroundResource(R.drawable.bg_otc_history_out);
        }
    }

    /**
     * Null or empty time strings are skipped, keeping whatever time was shown before.
     */
    public void setTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
        }
    }

}
