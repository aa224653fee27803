/*
 * Shows one labelled value row. The label passed to the constructor sits on the left. Pinned right
 * and vertically centred are a value text and a copy icon. setValue fills the value, and tapping
 * the icon puts the shown value, trimmed, on the clipboard through
 * AndroidUtilities.saveToClipboard.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class BankItemCell extends RelativeLayout{

    private ImageView copyView;
    private TextView valueView;

    /**
     * text becomes the fixed label; only the value can change after construction.
     */
    public BankItemCell(Context context, String text) {
        super(context);

        TextView textView = new TextView(context);
        textView.setTextSize(12);
        textView.setTypeface(AppFonts.medium);
        textView.setTextColor(0xFF254566);
        textView.setText(text);
        addView(textView, LayoutHelper.createRelative(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 12, 0, 0, 0, 15));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Right-aligned with a 12 right margin and vertically centred, so the value grows leftward
        // toward the label as it gets longer.
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, 12, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(linearLayout, params);

        valueView = new TextView(context);
        valueView.setTextSize(12);
        valueView.setTextColor(0xFF0B2947);
        valueView.setTypeface(AppFonts.medium);
        linearLayout.addView(valueView, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        copyView = new ImageView(context);
        copyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        copyView.setImageResource(R.mipmap.ic_copy);
        copyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so the icon copies whatever valueView shows then,
                // with surrounding spaces removed.
                AndroidUtilities.saveToClipboard(valueView.getText().toString().trim());
            }
        });
        linearLayout.addView(copyView, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5f, 0f, 0f, 0f));
    }

    public void setValue(String text) {
        // Null or empty input is ignored, so the earlier value stays shown and is still what the
        // copy icon copies.
        if (!TextUtils.isEmpty(text)) {
            valueView.setText(text);
        }
    }
}
