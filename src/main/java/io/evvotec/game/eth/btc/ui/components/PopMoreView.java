/*
 * Builds one row of a pop-up menu: a centred, clickable text cell with a selector background and,
 * if requested, a divider line below it.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * Pop-up menu item
 */
public class PopMoreView extends LinearLayout {

    private TextView titleView;

    public PopMoreView(Context context, String title,
                       boolean hasDivider, View.OnClickListener listener) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xffffffff);
        // The row height of 49 covers the 48 of the text cell plus the 1 of the divider. It stays
        // 49 when hasDivider is false.
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 49));
        titleView = new TextView(context);
        titleView.setTextSize(14);
        titleView.setTypeface(AppFonts.typeface);
        titleView.setTextColor(0xff57748f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        // The click listener sits on the text cell, not on this row, so the view passed to it is
        // titleView.
        titleView.setOnClickListener(listener);
        titleView.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 48));
        if (hasDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(0xffd8e2ee);
            addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * Leading and trailing whitespace is trimmed, so callers comparing titles get the bare text.
     */
    public String getText() {
        return titleView.getText().toString().trim();
    }
}
