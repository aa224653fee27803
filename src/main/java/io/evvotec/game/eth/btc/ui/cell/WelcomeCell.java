/*
 * Builds one intro page as a vertical, centred stack: an image that takes the spare height, a
 * title, a subtitle, then a strip of PAGE_COUNT dots and a hidden go button. The owner fills each
 * page through the setters and then calls setPosition and isShowGo with the page's index. The dots
 * stay blank until setPosition gives them backgrounds, and on the last index the button takes the
 * place of the dots.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * One page of the intro: picture, title and subtitle, with page dots below. The last page shows
 * a button in place of the dots.
 */
public class WelcomeCell extends LinearLayout {

    /** Pages of the intro (WelcomeFragment adds three). */
    private static final int PAGE_COUNT = 3;

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout dotsLayout;
    private TextView goButton;

    public WelcomeCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(0xffffffff);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 makes the image take whatever height the texts and the bottom
        // strip leave, so it shrinks or grows with the screen while the texts keep their size.
        addView(iconView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f, 30, 60, 30, 0));

        titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTextColor(0xff0b2947);
        titleView.setTypeface(AppFonts.medium);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 30, 0, 0));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(14);
        subTitleView.setTextColor(0xff869fba);
        subTitleView.setTypeface(AppFonts.regular);
        subTitleView.setGravity(Gravity.CENTER);
        addView(subTitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 30, 10, 30, 0));

        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        // One blank view per page; its look is set later by setPosition.
        for (int i = 0; i < PAGE_COUNT; i++) {
            dotsLayout.addView(new View(context), LayoutHelper.createLinear(8, 8, 4, 0, 4, 0));
        }
        // The dot strip and the go button are both 44 high with 40 above and below, so swapping
        // one for the other in isShowGo leaves the image and texts where they were.
        addView(dotsLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44, 0, 40, 0, 40));

        goButton = new TextView(context);
        goButton.setTextSize(16);
        goButton.setTextColor(0xffffffff);
        goButton.setTypeface(AppFonts.medium);
        goButton.setGravity(Gravity.CENTER);
        goButton.setBackgroundResource(R.drawable.login_btn);
        goButton.setText(AppResources.getString(R.string.welcome_go));
        // Stays hidden until isShowGo is called with the last index.
        goButton.setVisibility(GONE);
        addView(goButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44, 40, 40, 40, 40));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setGoClickListener(OnClickListener listener) {
        goButton.setOnClickListener(listener);
    }

    /** Marks this page's dot as the current one. */
    public void setPosition(int position) {
        // Builds a fresh oval for each dot on each call; the dot at index position turns blue and
        // the rest grey. A position outside 0 to PAGE_COUNT - 1 leaves every dot grey.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xff2f80ed : 0xffbfcede);
            dotsLayout.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    /** The last page shows the go button instead of the dots. */
    public void isShowGo(int position) {
        // With PAGE_COUNT 3, only position 2 counts as last: it shows the button and hides the
        // dots, while positions 0 and 1 do the reverse.
        boolean last = position == PAGE_COUNT - 1;
        goButton.setVisibility(last ? VISIBLE : GONE);
        dotsLayout.setVisibility(last ? GONE : VISIBLE);
    }
}
