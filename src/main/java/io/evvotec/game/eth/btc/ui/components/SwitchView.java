/*
 * Shows an on/off switch image whose state is set only from outside. A click is reported to the
 * listener, and the caller must call switchStatue to change the state and the image.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class SwitchView extends LinearLayout {
    private ImageView switchImageView;
    /**
     * Starts false, matching the closed image set in the constructor.
     */
    private boolean currState;

    public SwitchView(Context context) {
        super(context);
        switchImageView = new ImageView(context);
        switchImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switchImageView.setImageResource(R.mipmap.ic_switch_close);
        addView(switchImageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isCheck() {
        return currState;
    }

    public void setSwitchOnClickListener(final OnClickListener listener) {
        switchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view passed on is the inner image view, not this SwitchView.
                if (null != listener) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The state and the image are updated together here, and this is the only setter, so isCheck
     * matches what is shown.
     */
    public void switchStatue(boolean on) {
        currState = on;
        if (on) {
            switchImageView.setImageResource(R.mipmap.ic_switch_open);
        } else {
            switchImageView.setImageResource(R.mipmap.ic_switch_close);
        }
    }
}
