/*
 * A fixed-width section header that shows one string, centred and upper-cased, in large text.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class LetterSectionCell extends FrameLayout {

    private final TextView textView;

    public LetterSectionCell(Context context) {
        super(context);
        // Width is fixed at 54 dp converted to pixels, and the height starts at 64 dp.
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54.0F), AndroidUtilities.dp(64.0F)));

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        textView.setTextColor(0xFF597999);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0F));
    }

    /**
     * Only the height changes. Unlike the constructor, cellHeight goes in unconverted, so it is in
     * pixels, not dp; the width stays 54 dp.
     */
    public void setCellHeight(int cellHeight) {
        setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(54.0F), cellHeight));
    }

    /**
     * letter must be non-null. toUpperCase uses the default locale, so "a" shows as "A".
     */
    public void setLetter(String letter) {
        textView.setText(letter.toUpperCase());
    }
}
