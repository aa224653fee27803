/*
 * Builds a list row: a 64dp line holding a weighted text column next to a fixed 70×28dp action
 * view, then a 1dp divider. The caller fills it through setTitle, setInfo and setAction on every
 * bind. setAction restyles the action view on each call, so a reused cell does not keep the
 * previous row's button look.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * One airdrop or dividend row: amount and coin over source and date on the left; on the right a
 * claim button, or the state text when the item can no longer be claimed.
 */
public class CandyItemCell extends LinearLayout {

    private TextView titleView;
    private TextView infoView;
    private TextView actionView;

    public CandyItemCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        // The cell sets its own params, so a parent that adds it without params gives it full
        // width and wrapped height.
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 64));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 makes the text column take whatever width is left after the action
        // view; it has 12dp margins on both sides.
        row.addView(texts, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 12, 0, 12, 0));

        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(0xff0b2947);
        // The monospace face keeps digits of equal width, so amounts in the title line up from row
        // to row.
        titleView.setTypeface(AppFonts.numberTypeface);
        titleView.setSingleLine();
        texts.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        infoView = new TextView(context);
        infoView.setTextSize(12);
        infoView.setTextColor(0xff869fba);
        infoView.setTypeface(AppFonts.regular);
        infoView.setSingleLine();
        texts.addView(infoView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 4, 0, 0));

        actionView = new TextView(context);
        actionView.setTextSize(13);
        actionView.setTypeface(AppFonts.medium);
        actionView.setGravity(Gravity.CENTER);
        // A fixed 70dp by 28dp box with a 12dp right margin, so long state text is held to that
        // width.
        row.addView(actionView, LayoutHelper.createLinear(70, 28, 0, 0, 12, 0));

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setInfo(String text) {
        infoView.setText(text);
    }

    /**
     * With a listener the text is shown as a button; without one it is plain state text.
     */
    public void setAction(String text, OnClickListener listener) {
        actionView.setText(text);
        // setOnClickListener makes the view clickable even when given null, so the setClickable
        // call after it is what turns clicks off for plain state text.
        actionView.setOnClickListener(listener);
        actionView.setClickable(listener != null);
        if (listener != null) {
            actionView.setTextColor(0xffffffff);
            actionView.setBackgroundResource(R.drawable.bg_circle_rect_red);
        } else {
            actionView.setTextColor(0xff869fba);
            // Resource 0 removes the red button background left over from an earlier call.
            actionView.setBackgroundResource(0);
        }
    }
}
