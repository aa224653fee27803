/*
 * Builds one row of an account picker in code: a 40-high padded container holding a horizontal
 * strip with a hidden delete icon and a one-line title, plus a check icon pinned to the right
 * edge. Callers fill the row with setText, show or hide the delete icon with isDelete or
 * deleteInVisible, and switch the selected look with isSelect. Delete taps go to the listener
 * passed to setDeleteClickListener.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * 账号选择列表
 */
public class AccountListCell extends LinearLayout {

    /**
     * Wraps the delete icon, so the tap area also covers the 12 right padding that separates the
     * icon from the title.
     */
    private LinearLayout deleteLayout;
    private TextView titleTv;
    private ImageView selectView;
    private RelativeLayout container;

    public AccountListCell(Context context) {
        super(context);

        container = new RelativeLayout(context);
        container.setPadding(AndroidUtilities.dp(12f), 0,
                AndroidUtilities.dp(12f), 0);
        addView(container, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 40));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(linearLayout, LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        deleteLayout = new LinearLayout(context);
        // Starts GONE, so the title sits flush left until isDelete(true) is called.
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setPadding(0, 0, AndroidUtilities.dp(12f), 0);
        linearLayout.addView(deleteLayout, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ImageView deleteView = new ImageView(context);
        deleteView.setImageResource(R.mipmap.ic_invalid_name);
        deleteLayout.addView(deleteView, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleTv = new TextView(context);
        titleTv.setTextSize(16);
        titleTv.setTextColor(0xFF254566);
        titleTv.setSingleLine();
        linearLayout.addView(titleTv, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        selectView = new ImageView(context);
        selectView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        selectView.setImageResource(R.mipmap.ic_account_select);
        selectView.setVisibility(View.GONE);
        // selectView goes into container, not into the strip, so that ALIGN_PARENT_RIGHT pins it
        // to the right edge whatever the title's length.
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 12, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(selectView, params);
    }

    public void deleteInVisible() {
        // INVISIBLE, unlike GONE in isDelete(false), keeps the icon's width, so the title keeps
        // the same indent as rows that show the icon.
        deleteLayout.setVisibility(View.INVISIBLE);
    }

    public void isDelete(boolean isDelete) {
        if (isDelete) {
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    public void isSelect(boolean isSelect) {
        if (isSelect) {
            selectView.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.drawable.bg_account_list);
        } else {
            selectView.setVisibility(View.GONE);
            // Resource 0 removes the bg_account_list background that the selected state set.
            container.setBackgroundResource(0);
        }
    }

    public void setDeleteClickListener(final View.OnClickListener listener) {
        // The listener is checked only at tap time, so passing null still attaches a wrapper that
        // does nothing. Each call replaces the previous wrapper.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setText(String text) {
        // text must not be null, because contains is called on it. A value holding '@' goes
        // through formatEmail; any other value, such as a digit string, goes through
        // formatPhoneNumber.
        if (text.contains("@")) {
            titleTv.setText(AndroidUtilities.formatEmail(text));
        } else {
            titleTv.setText(AndroidUtilities.formatPhoneNumber(text));
        }
    }
}
