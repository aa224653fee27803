package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class CandyTitleView extends LinearLayout implements View.OnClickListener {
    private TextView leftTextView, rightTextView;
    /**
     * Tracks which tab is selected; the initial true matches the left-selected styling applied in
     * the constructor.
     */
    private boolean isLeft = true;
    private TabSwitchListener listener;

    public CandyTitleView(Context context, String leftTitle, String rightTitle) {
        super(context);
        setOrientation(HORIZONTAL);

        leftTextView = new TextView(context);
        leftTextView.setTextSize(15);
        leftTextView.setTextColor(Color.WHITE);
        leftTextView.setTypeface(AppFonts.mainTypeface);
        leftTextView.setText(leftTitle);
        leftTextView.setGravity(Gravity.CENTER);
        leftTextView.setBackgroundResource(R.drawable.bg_order_left_check);
        leftTextView.setOnClickListener(this);
        // Width 0 with weight 1.0 on both tabs splits the row evenly, whatever the title lengths.
        addView(leftTextView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(15);
        rightTextView.setTextColor(0xFF254566);
        rightTextView.setTypeface(AppFonts.mainTypeface);
        rightTextView.setText(rightTitle);
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setBackgroundResource(R.drawable.bg_order_right);
        rightTextView.setOnClickListener(this);
        addView(rightTextView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * 1 selects the left tab and 2 the right; any other value leaves both untouched. The selected
     * tab gets white text and its *_check background, the other gets the dark blue text and plain
     * background.
     */
    private void checkStyle(int what) {
        if (what == 1) {
            leftTextView.setTextColor(Color.WHITE);
            leftTextView.setBackgroundResource(R.drawable.bg_order_left_check);
            rightTextView.setTextColor(0xFF254566);
            rightTextView.setBackgroundResource(R.drawable.bg_order_right);
        } else if (what == 2) {
            rightTextView.setTextColor(Color.WHITE);
            rightTextView.setBackgroundResource(R.drawable.bg_order_right_check);
            leftTextView.setTextColor(0xFF254566);
            leftTextView.setBackgroundResource(R.drawable.bg_order_left);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped entirely, so the styling and isLeft stay in step
        // with each other.
        if (listener != null) {
            if (v == leftTextView) {
                // Only a real switch reaches the listener; clicks on the already-selected tab are
                // ignored.
                if (!isLeft) {
                    checkStyle(1);
                    listener.onLeftClick();
                    isLeft = true;
                }
            } else if (v == rightTextView) {
                if (isLeft) {
                    checkStyle(2);
                    listener.onRightClick();
                    isLeft = false;
                }
            }
        }
    }

    public void setListener(TabSwitchListener listener) {
        this.listener = listener;
    }

    public interface TabSwitchListener {
        void onLeftClick();

        void onRightClick();
    }
}
