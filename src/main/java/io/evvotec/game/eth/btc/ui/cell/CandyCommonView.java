/*
 * Builds a white vertical banner with a full-width claim-all button above a 1dp divider. The view
 * handles no clicks itself; the caller wires the button through setOnSubmitClickListener.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * Banner over an airdrop or dividend list with the claim-all button.
 */
public class CandyCommonView extends LinearLayout {

    private TextView submitView;

    public CandyCommonView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);

        submitView = new TextView(context);
        submitView.setTextSize(14);
        submitView.setTextColor(0xffffffff);
        submitView.setTypeface(AppFonts.medium);
        submitView.setGravity(Gravity.CENTER);
        submitView.setBackgroundResource(R.drawable.bg_dialog_ok);
        submitView.setText(AppResources.getString(R.string.candy_one_key_collection));
        // The button is 40dp tall, with 12dp side margins and 10dp above and below, so the banner
        // is 60dp tall plus the divider.
        addView(submitView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 12, 10, 12, 10));

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    /**
     * The listener goes on the button only, so taps elsewhere on the banner do nothing.
     */
    public void setOnSubmitClickListener(OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }
}
