/*
 * A settings-style list row: a single-line title on the left, an arrow image pinned to the right,
 * a value text placed left of the arrow, and an optional bottom divider. Callers toggle the arrow
 * with hideNext and showNext and fill the value text through setValue, which is the only way to
 * make it visible.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class MyItem extends RelativeLayout {

    private TextView tvTitleView;
    private ImageView nextView;
    private TextView valueTextView;

    public MyItem(Context context, String title, boolean isDivider) {
        super(context);
        this.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        tvTitleView = new TextView(context);
        tvTitleView.setId(R.id.my_title);
        tvTitleView.setTextSize(14);
        tvTitleView.setTypeface(AppFonts.typeface);
        tvTitleView.setTextColor(0xff254566);
        tvTitleView.setText(title);
        tvTitleView.setSingleLine();
        addView(tvTitleView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 12, 0,
                0, 0, 15));

        nextView = new ImageView(context);
        // The arrow needs an id because the value text is positioned against it with a LEFT_OF
        // rule further down.
        nextView.setId(R.id.my_next);
        nextView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        nextView.setImageResource(R.mipmap.ic_next);
        LayoutParams params = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 0,
                12, 0);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(nextView, params);

        // Value text sits to the left of the arrow and stays hidden until a value is set
        valueTextView = new TextView(context);
        valueTextView.setTextSize(12);
        valueTextView.setTypeface(AppFonts.typeface);
        valueTextView.setTextColor(0xff869fba);
        valueTextView.setVisibility(GONE);
        params = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 0,
                8, 0);
        params.addRule(LEFT_OF, nextView.getId());
        params.addRule(CENTER_VERTICAL);
        addView(valueTextView, params);

        // The divider is added only at construction, so whether a row has one is fixed for its
        // lifetime and no method here can add or remove it later.
        if (isDivider) {
            View lineView = new View(context);
            lineView.setBackgroundColor(0xfff1f1f1);
            addView(lineView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT,
                    1, 12));
        }

    }


    /**
     * GONE rather than INVISIBLE, so the arrow stops taking layout space; showNext restores it.
     */
    public void hideNext() {
        nextView.setVisibility(GONE);
    }

    public void showNext() {
        nextView.setVisibility(VISIBLE);
    }

    /**
     * Null or empty input is ignored, so once a value is shown it cannot be cleared or hidden
     * here; for example, setValue("") after setValue("3") still displays "3".
     */
    public void setValue(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        valueTextView.setVisibility(VISIBLE);
        valueTextView.setText(msg);
    }

}
