/*
 * Builds one order row in code. The top line has a type badge, a name and a date, with a status
 * line under it. The bottom line is split into three equal columns, each a label over a value, for
 * price, amount and quantity. A 1-high divider follows. The constructor keeps the seven changing
 * text views in fields, and the setters write into them. setType is the only setter that also sets
 * a background, and the only one that writes null or empty text without a check.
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

public class OtcOrderItemCell extends LinearLayout {

    private TextView typeView, nameView, dateView, statusView, priceView, amountView, quantityView;

    public OtcOrderItemCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        // These are layout params on the cell itself. A parent that adds the cell with its own
        // params replaces them.
        setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout topContainer = new RelativeLayout(context);
        // The small bottom margin of 3 keeps the status line close under the top line.
        addView(topContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 12.0F, 12.0F, 3.0F));
        LinearLayout leftContainer = new LinearLayout(context);
        leftContainer.setOrientation(HORIZONTAL);
        leftContainer.setGravity(Gravity.CENTER_VERTICAL);
        topContainer.addView(leftContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

        typeView = new TextView(context);
        // Padding on all sides lets the badge background extend past the text.
        typeView.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(1), AndroidUtilities.dp(5), AndroidUtilities.dp(1));
        typeView.setTextSize(11);
        typeView.setTextColor(0xffffffff);
        typeView.setTypeface(AppFonts.defaultTypeface);
        leftContainer.addView(typeView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setTextSize(16);
        nameView.setTextColor(0xff0b2947);
        nameView.setTypeface(AppFonts.defaultTypeface);
        // Margins of 8 on both sides separate the name from the badge before it and the date after
        // it.
        leftContainer.addView(nameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0F, 0.0F, 8.0F, 0.0F));
        dateView = new TextView(context);
        dateView.setTextSize(12);
        dateView.setTextColor(0xff869fba);
        dateView.setTypeface(AppFonts.defaultTypeface);
        leftContainer.addView(dateView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        statusView = new TextView(context);
        statusView.setTextSize(17);
        statusView.setTypeface(AppFonts.defaultTypeface);
        statusView.setTextColor(0xffe0a363);
        // The status is a direct child of the cell. Its left margin of 12 matches the 12 side
        // margins of the top and bottom lines, so it lines up with them.
        addView(statusView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 0.0F, 0.0F, 0.0F));

        LinearLayout bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(HORIZONTAL);
        addView(bottomContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 3.0F, 12.0F, 12.0F));

        LinearLayout priceContainer = new LinearLayout(context);
        priceContainer.setOrientation(VERTICAL);
        priceContainer.setGravity(Gravity.LEFT);
        // Each of the three columns uses width 0 with weight 1, splitting the bottom line into
        // equal thirds regardless of text length. For example, 336 left after the side margins
        // gives each column 112.
        bottomContainer.addView(priceContainer, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        TextView priceLabel = new TextView(context);
        priceLabel.setTextSize(14);
        priceLabel.setTextColor(0xff869fba);
        priceLabel.setTypeface(AppFonts.defaultTypeface);
        priceLabel.setText(AppResources.getString(R.string.otc_history_price));
        priceContainer.addView(priceLabel, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        priceView = new TextView(context);
        priceView.setTextSize(14);
        priceView.setTextColor(0xff254566);
        priceView.setTypeface(AppFonts.defaultTypeface);
        priceContainer.addView(priceView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 3.0F, 0.0F, 0.0F));

        LinearLayout amountContainer = new LinearLayout(context);
        amountContainer.setOrientation(VERTICAL);
        // The gravities LEFT, CENTER and RIGHT on the three columns place price at the left edge,
        // amount in the middle and quantity at the right edge.
        amountContainer.setGravity(Gravity.CENTER);
        bottomContainer.addView(amountContainer, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        TextView amountLabel = new TextView(context);
        amountLabel.setTextSize(14);
        amountLabel.setTextColor(0xff869fba);
        amountLabel.setTypeface(AppFonts.defaultTypeface);
        amountLabel.setText(AppResources.getString(R.string.otc_history_amount));
        amountContainer.addView(amountLabel, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        amountView = new TextView(context);
        amountView.setTextSize(14);
        amountView.setTextColor(0xff254566);
        amountView.setTypeface(AppFonts.defaultTypeface);
        amountContainer.addView(amountView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 3.0F, 0.0F, 0.0F));

        LinearLayout quantityContainer = new LinearLayout(context);
        quantityContainer.setOrientation(VERTICAL);
        quantityContainer.setGravity(Gravity.RIGHT);
        bottomContainer.addView(quantityContainer, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));

        TextView quantityLabel = new TextView(context);
        quantityLabel.setTextSize(14);
        quantityLabel.setTextColor(0xff869fba);
        quantityLabel.setTypeface(AppFonts.defaultTypeface);
        quantityLabel.setText(AppResources.getString(R.string.otc_history_quantity));
        quantityContainer.addView(quantityLabel, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        quantityView = new TextView(context);
        quantityView.setTextSize(14);
        quantityView.setTextColor(0xff254566);
        quantityView.setTypeface(AppFonts.defaultTypeface);
        quantityContainer.addView(quantityView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 3.0F, 0.0F, 0.0F));

        View view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1));

    }

    /**
     * A null or empty amount leaves the previous text. A rebound cell can therefore keep the
     * earlier row's amount.
     */
    public void setAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            amountView.setText(amount);
        }
    }

    /**
     * Null or empty dates are skipped, keeping the shown date.
     */
    public void setDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            dateView.setText(date);
        }
    }

    /**
     * Null or empty names are skipped, keeping the shown name.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    /**
     * A null or empty price leaves the price value as it was.
     */
    public void setPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            priceView.setText(price);
        }
    }

    /**
     * A null or empty quantity leaves the quantity value as it was.
     */
    public void setQuantity(String quantity) {
        if (!TextUtils.isEmpty(quantity)) {
            quantityView.setText(quantity);
        }
    }

    /**
     * A null or empty status leaves the status line as it was; on a new cell it is blank.
     */
    public void setStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            statusView.setText(status);
        }
    }

    /**
     * This setter has no empty check, so a null or empty type clears the badge text. backRes goes
     * straight to setBackgroundResource, where 0 removes the background and any other value must
     * be a drawable resource id.
     */
    public void setType(String type, int backRes) {
        typeView.setText(type);
        typeView.setBackgroundResource(backRes);
    }

}
