/*
 * Builds a fixed form row in its constructor: a grey title view sits at the left, vertically
 * centred, and a horizontal group pinned to the right edge holds an optional icon followed by the
 * value text. Only the value text is kept in a field, since it is the one part that setSubTitle
 * and getSubTitle read or replace after construction.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * Deposit/withdraw form line: title on the left, value on the right, with an optional icon
 * (0 = none) in front of the value.
 */
public class ReChargeItemCell extends RelativeLayout {

    private TextView subTitleView;

    public ReChargeItemCell(Context context, String title, String subTitle, int icon) {
        super(context);

        TextView titleView = new TextView(context);
        titleView.setTextSize(13);
        titleView.setTypeface(AppFonts.defaultTypeface);
        titleView.setTextColor(0xff597999);
        titleView.setText(title);
        addView(titleView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, CENTER_VERTICAL));

        LinearLayout valueLayout = new LinearLayout(context);
        valueLayout.setOrientation(LinearLayout.HORIZONTAL);
        valueLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams params = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        // Both rules are needed: ALIGN_PARENT_RIGHT pins the group to the right edge, and
        // CENTER_VERTICAL lines it up with the title, which is centred the same way.
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(valueLayout, params);

        // An icon id of 0 adds no image view at all, so the value text is then the group's only
        // child.
        if (icon != 0) {
            ImageView iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setImageResource(icon);
            valueLayout.addView(iconView, LayoutHelper.createLinear(20, 20));
        }

        subTitleView = new TextView(context);
        subTitleView.setTextSize(13);
        subTitleView.setTypeface(AppFonts.defaultTypeface);
        subTitleView.setTextColor(0xff0b2947);
        subTitleView.setText(subTitle);
        valueLayout.addView(subTitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5f, 0f, 0f, 0f));
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public String getSubTitle() {
        // Returns the text currently shown, whether it came from the constructor or from a later
        // setSubTitle call.
        return subTitleView.getText().toString();
    }
}
