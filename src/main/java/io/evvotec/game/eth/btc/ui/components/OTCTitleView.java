package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * OTC option button group
 */
public class OTCTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView leftStrView;
    private TextView rightStrView;

    private boolean isLeft = true;
    private OnTitleClickListener listener;

    public OTCTitleView(Context context, String leftTxt, String rightTxt) {
        super(context);

        //top line
        View topLineView = new View(getContext());
        topLineView.setId(R.id.otc_title_top_line);
        topLineView.setBackgroundColor(0xfff1f1f1);
        addView(topLineView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 1));

        //bottom line
        View lineView = new View(context);
        lineView.setId(R.id.otc_title_line);
        lineView.setBackgroundColor(0xfff1f1f1);
        addView(lineView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 1, ALIGN_PARENT_BOTTOM));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The ids set on the two lines are what these rules refer to when they place the row of
        // cells between them.
        params1.addRule(ABOVE, lineView.getId());
        params1.addRule(BELOW, topLineView.getId());
        addView(container, params1);

        //left
        leftStrView = new TextView(context);
        leftStrView.setTextSize(14);
        leftStrView.setText(leftTxt);
        leftStrView.setTextColor(0xff0b2947);
        leftStrView.setBackgroundColor(0xffebf0f5);
        leftStrView.setTypeface(AppFonts.typeface);
        leftStrView.setGravity(Gravity.CENTER);
        leftStrView.setOnClickListener(this);
        container.addView(leftStrView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));
        //gap
        View separatorView = new View(context);
        separatorView.setBackgroundColor(0xfff1f1f1);
        container.addView(separatorView, LayoutHelper.createLinear(1, LayoutParams.MATCH_PARENT));
        //right
        rightStrView = new TextView(context);
        rightStrView.setTextSize(14);
        rightStrView.setText(rightTxt);
        rightStrView.setTextColor(0xff597999);
        rightStrView.setBackgroundColor(0xffffffff);
        rightStrView.setTypeface(AppFonts.typeface);
        rightStrView.setGravity(Gravity.CENTER);
        rightStrView.setOnClickListener(this);
        container.addView(rightStrView, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Index 1 styles the left cell as selected and 2 the right one. Any other value leaves both
     * cells as they are.
     */
    private void checkStyle(int index) {
        if (index == 1) {
            leftStrView.setTextColor(0xff0b2947);
            leftStrView.setBackgroundColor(0xffebf0f5);

            rightStrView.setTextColor(0xff597999);
            rightStrView.setBackgroundColor(0xffffffff);
        } else if (index == 2) {
            rightStrView.setTextColor(0xff0b2947);
            rightStrView.setBackgroundColor(0xffebf0f5);

            leftStrView.setTextColor(0xff597999);
            leftStrView.setBackgroundColor(0xffffffff);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks change neither the styling nor isLeft, so the bar stays on
        // the left side until setListener is called.
        if (listener != null) {
            if (v == leftStrView) {
                // A click on the cell that is already selected is ignored, so the listener hears
                // only real switches. The styling changes before the callback, and isLeft changes
                // only after it returns.
                if (!isLeft) {
                    checkStyle(1);
                    listener.onLeftClick();
                    isLeft = true;
                }
            } else if (v == rightStrView) {
                if (isLeft) {
                    checkStyle(2);
                    listener.onRightClick();
                    isLeft = false;
                }
            }
        }
    }

    public void setListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleClickListener {
        void onLeftClick();
        void onRightClick();
    }

}
