/*
 * Vertical gesture-unlock screen with a user name line, a tip line and a pattern view 280 high.
 * When a pattern is finished, the view's callback clears the drawing and passes the pattern string
 * to the GestureCompleteListener given to the constructor. The owner can then update the tip
 * through setTipText.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.LocusPassWordView;

public class LoginGestureLayout extends LinearLayout {
    private LocusPassWordView locusPassWordView;
    private TextView gestureTv;
    private TextView gestureNameView;

    public LoginGestureLayout(Context context, GestureCompleteListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        //Gesture
        gestureNameView = new TextView(context);
        gestureNameView.setTextSize(14.0F);
        gestureNameView.setTextColor(0xFF0A2846);
        gestureNameView.setTypeface(AppFonts.typeface);
        gestureNameView.setGravity(Gravity.CENTER);
        addView(gestureNameView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        gestureTv = new TextView(context);
        gestureTv.setTextSize(14.0F);
        gestureTv.setTextColor(0xFF5F778F);
        gestureTv.setTypeface(AppFonts.typeface);
        gestureTv.setGravity(Gravity.CENTER);
        addView(gestureTv, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F, 8.0F, 0.0F, 0.0F));

        locusPassWordView = new LocusPassWordView(context);
        locusPassWordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
            @Override
            public void onComplete(String password) {
                // The drawing is cleared, with an argument of 100L, on every completion. This
                // happens before the listener runs, and also when no listener was given.
                locusPassWordView.clearPassword(100L);
                if (listener != null)
                    listener.onComplete(password);
            }

            @Override
            public void onPrompt(String validPassword) {
            }
        });
        addView(locusPassWordView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 280));
    }

    /**
     * Uses the no-argument clearPassword, unlike the completion path, which passes 100L.
     */
    public void clearPassWord() {
        locusPassWordView.clearPassword();
    }

    /**
     * Null or empty tips are ignored, so the last non-empty tip stays on screen; this method
     * cannot blank it.
     */
    public void setTipText(String ts) {
        if (!TextUtils.isEmpty(ts))
            gestureTv.setText(ts);
    }

    public void setUserName(String name) {
        if (!TextUtils.isEmpty(name))
            gestureNameView.setText(name);
    }

    /**
     * Receives the pattern string exactly as the pattern view reported it.
     */
    public interface GestureCompleteListener {
        void onComplete(String password);
    }
}
