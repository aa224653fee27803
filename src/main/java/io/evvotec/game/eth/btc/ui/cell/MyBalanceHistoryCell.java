/*
 * Builds one history list row: a 55-high area with the title above the date on the left, a status
 * text with a next arrow on the right, and a thin divider below. It uses the list selector
 * background, and callers fill in the three texts through the setters.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class MyBalanceHistoryCell extends LinearLayout {
    private TextView tvDateView;
    private TextView tvTitleView;
    private TextView tvStatusView;

    public MyBalanceHistoryCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));

        RelativeLayout reLa = new RelativeLayout(context);
        addView(reLa, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));
        LinearLayout linearL = new LinearLayout(context);
        linearL.setOrientation(VERTICAL);
        // Title and date form one vertical column, wrapped to their content, inside the row.
        reLa.addView(linearL, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, 15));

        tvTitleView = new TextView(context);
        tvTitleView.setTextSize(14.0F);
        tvTitleView.setTypeface(AppFonts.typeface);
        tvTitleView.setTextColor(0xFF051C33);
        linearL.addView(tvTitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        tvDateView = new TextView(context);
        tvDateView.setTextSize(12.0F);
        tvDateView.setTypeface(AppFonts.typeface);
        tvDateView.setTextColor(0xFF869FBA);
        linearL.addView(tvDateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0F, 3.0F, 0.0F, 0.0F));
        tvStatusView = new TextView(context);
        tvStatusView.setTextSize(14.0F);
        tvStatusView.setTypeface(AppFonts.typeface);
        tvStatusView.setTextColor(0xFF051C33);
        tvStatusView.setGravity(Gravity.CENTER_VERTICAL);
        tvStatusView.setCompoundDrawablePadding(AndroidUtilities.dp(8.0F));
        // The arrow drawable sits to the right of the status text with 8 dp between them, so it
        // moves with the width of the text.
        tvStatusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_next, 0);
        RelativeLayout.LayoutParams rl = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
        // Status sits against the right edge, vertically centred in the 55-high area, whatever the
        // height of the title column.
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);
        reLa.addView(tvStatusView, rl);
        View view = new View(context);
        view.setBackgroundColor(0xFFDADDE1);
        // The divider is added to the outer vertical layout below the relative area, so it spans
        // the full width and is not part of the 55 height.
        addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    /**
     * All three setters ignore null or empty values, so a cell bound again with an empty value
     * keeps its previous text.
     */
    public void setDate(String date) {
        if (!TextUtils.isEmpty(date))
            tvDateView.setText(date);
    }

    public void setStatus(String status) {
        if (!TextUtils.isEmpty(status))
            tvStatusView.setText(status);
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title))
            tvTitleView.setText(title);
    }
}
