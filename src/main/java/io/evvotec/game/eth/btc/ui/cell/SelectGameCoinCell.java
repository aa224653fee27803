/*
 * Shows one coin name in a 36-high, full-width frame whose background and text colour switch
 * between two looks through setCheck. The constructor ends by calling setCheck(false), so each new
 * cell starts unchecked.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * One coin name in the game coin picker grid; the chosen one is outlined in blue.
 */
public class SelectGameCoinCell extends FrameLayout {

    private TextView textView;
    private GradientDrawable uncheckedDrawable;

    public SelectGameCoinCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 36));

        // Built once and reused every time the cell is unchecked; it draws a thin rounded outline
        // with a transparent middle.
        uncheckedDrawable = new GradientDrawable();
        uncheckedDrawable.setCornerRadius(AndroidUtilities.dp(4));
        uncheckedDrawable.setStroke(AndroidUtilities.dp(1), 0xffbfcede);

        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTypeface(AppFonts.medium);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        setCheck(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Checked uses the bg_pay_select_item drawable with blue text; unchecked restores the shared
     * outline with dark text. Calling it twice with the same value just repeats the same settings.
     */
    public void setCheck(boolean check) {
        if (check) {
            setBackgroundResource(R.drawable.bg_pay_select_item);
            textView.setTextColor(0xff2f80ed);
        } else {
            setBackgroundDrawable(uncheckedDrawable);
            textView.setTextColor(0xff254566);
        }
    }

    public void setClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
