/*
 * Builds the view a toast shows: a FrameLayout with a rounded translucent-black background and a
 * centered single TextView. The background color 0xcc000000 is black at alpha 204 of 255, about
 * 80%, with 4dp corners. setContent replaces the text and leaves the styling as it is.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * The view of CustomToast: white text on a rounded dark plate.
 */
public class CustomToastCell extends FrameLayout {

    private TextView contentView;

    public CustomToastCell(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(AndroidUtilities.dp(4));
        // The GradientDrawable is made per instance, so each toast cell has its own background.
        setBackgroundDrawable(background);

        contentView = new TextView(context);
        contentView.setTextSize(14);
        contentView.setTextColor(0xffffffff);
        contentView.setTypeface(AppFonts.regular);
        contentView.setGravity(Gravity.CENTER);
        // Margins of 16dp at the sides and 10dp above and below act as the plate's padding around
        // the wrapped text.
        addView(contentView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 16, 10, 16, 10));
    }

    public void setContent(CharSequence text) {
        contentView.setText(text);
    }
}
