/*
 * Tab-style navigation button that stacks an icon over an optional caption inside a centred
 * vertical layout. It keeps both the normal and pressed icon ids so check can swap the icon and
 * caption colour to mark the selected tab.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class NavigationItem extends LinearLayout {
    private LinearLayout contentLayout;
    private ImageView imageView;
    private TextView titleView;
    /**
     * Icon shown when unchecked; pressedId holds the icon shown when checked.
     */
    private int resId;
    private int pressedId;


    public NavigationItem(Context context, int drawableId, int drawablePressedId, String title) {
        super(context);
        this.resId = drawableId;
        this.pressedId = drawablePressedId;
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        contentLayout = new LinearLayout(context);
        contentLayout.setPadding(0, AndroidUtilities.dp(5.0F), 0, 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(drawableId);
        contentLayout.addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        // A null or empty title builds no caption, so titleView stays null and check has to guard
        // every use of it.
        if (!TextUtils.isEmpty(title)) {
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(12);
            titleView.setTextColor(0xff668eb8);
            contentLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0.0F, 2.0F, 0.0F, 0.0F));
        }
    }

    /**
     * Sets the state outright rather than toggling, so calling check(true) twice still leaves the
     * item checked; the false branch restores the same image and colour the constructor applied.
     */
    public void check(boolean isCheck) {
        if (isCheck) {
            imageView.setImageResource(pressedId);
            if (titleView != null)
                titleView.setTextColor(0xff9bcbff);
        } else {
            imageView.setImageResource(resId);
            if (titleView != null)
                titleView.setTextColor(0xff668eb8);
        }
    }
}
