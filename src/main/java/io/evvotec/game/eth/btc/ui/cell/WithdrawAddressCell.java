/*
 * Builds a full-width address row whose inner horizontal strip holds a hidden 48 by 48 tick box
 * and a text column with the label above the address, followed by a one-pixel divider. The caller
 * shows the box for edit mode with isShowVisibility, picks its look with setImage, and gets taps
 * on the box, not on the whole row, through setDelClickListener. The row background is the list
 * selector drawable from AppFonts.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * Saved withdrawal address row: label above the address. In edit mode a tick box on the left
 * marks the row for deletion.
 */
public class WithdrawAddressCell extends LinearLayout {

    private ImageView checkView;
    private TextView labelView;
    private TextView addressView;
    private GradientDrawable uncheckedDrawable;

    public WithdrawAddressCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // An empty ring stands for an unticked box; a ticked one shows the select mark.
        uncheckedDrawable = new GradientDrawable();
        uncheckedDrawable.setShape(GradientDrawable.OVAL);
        uncheckedDrawable.setStroke(AndroidUtilities.dp(1), 0xff869fba);
        // setSize gives the ring an intrinsic size; a GradientDrawable otherwise has none, and the
        // CENTER scale type draws at intrinsic size, so the ring would not show.
        uncheckedDrawable.setSize(AndroidUtilities.dp(20), AndroidUtilities.dp(20));

        checkView = new ImageView(context);
        checkView.setScaleType(ImageView.ScaleType.CENTER);
        // The box has no image until setImage runs, so callers need to call setImage before or
        // when they show it.
        checkView.setVisibility(GONE);
        row.addView(checkView, LayoutHelper.createLinear(48, 48));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the texts take all the width left beside the box, whether the
        // box is shown or gone.
        row.addView(textLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 12, 15, 12, 15));

        labelView = new TextView(context);
        labelView.setTextSize(14);
        labelView.setTextColor(0xff254566);
        labelView.setTypeface(AppFonts.medium);
        textLayout.addView(labelView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        addressView = new TextView(context);
        addressView.setTextSize(12);
        addressView.setTextColor(0xff869fba);
        addressView.setTypeface(AppFonts.regular);
        textLayout.addView(addressView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 6, 0, 0));

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    public void setAddress(String address) {
        addressView.setText(address);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    /** Shows the tick box in edit mode and hides it otherwise. */
    public void isShowVisibility(boolean show) {
        checkView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Ticked shows the ic_pay_select mipmap; unticked shows the shared ring, 20 across and centred
     * in the 48 box.
     */
    public void setImage(boolean checked) {
        if (checked) {
            checkView.setImageResource(R.mipmap.ic_pay_select);
        } else {
            checkView.setImageDrawable(uncheckedDrawable);
        }
    }

    public void setDelClickListener(OnClickListener listener) {
        // Only the box gets this listener; taps elsewhere on the row go to the row's own listener,
        // if one is set.
        checkView.setOnClickListener(listener);
    }
}
