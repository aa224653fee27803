/*
 * One row 45 high that shows a name in a full-width text view, with a switchable background colour
 * and a click hook on that text view.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class LoginNameCell extends LinearLayout {
    private TextView nameView;

    public LoginNameCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 45));

        nameView = new TextView(context);
        nameView.setTextSize(14.0F);
        nameView.setTextColor(0xFF597999);
        nameView.setTypeface(AppFonts.typeface);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setPadding(AndroidUtilities.dp(11.0F), 0, 0, 0);
        addView(nameView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0F));
    }

    /**
     * true selects the tinted fill 0xFFEBF0F5 and false plain white; each call replaces the
     * colour.
     */
    public void setBackground(boolean flag) {
        if (flag)
            setBackgroundColor(0xFFEBF0F5);
        else
            setBackgroundColor(Color.WHITE);
    }

    /**
     * The listener is wrapped, so a null one turns clicks into no-ops. A later call replaces the
     * earlier wrapper.
     */
    public void setNameClickListener(final View.OnClickListener listener) {
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * Null or empty titles are ignored, so the cell keeps its previous text.
     */
    public void setTitle(String nameTitle) {
        if (!TextUtils.isEmpty(nameTitle))
            nameView.setText(nameTitle);
    }
}
