/*
 * Builds a vertical, horizontally centred fingerprint unlock screen with, in this order, a user
 * name, a hidden tip line, a 50 by 50 fingerprint icon and a fixed prompt text. Callers drive it
 * only through the setters; the layout itself handles no input.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class LoginFingerLayout extends LinearLayout {
    private ImageView fpIv;
    private TextView unlockTv;
    private TextView userNameView;

    public LoginFingerLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        userNameView = new TextView(context);
        userNameView.setTextSize(14.0F);
        userNameView.setTextColor(0xFF0A2846);
        userNameView.setTypeface(AppFonts.typeface);
        userNameView.setGravity(Gravity.CENTER);
        addView(userNameView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        unlockTv = new TextView(context);
        unlockTv.setTextSize(16.0F);
        unlockTv.setTextColor(0xFFFF4E00);
        unlockTv.setTypeface(AppFonts.typeface);
        unlockTv.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the tip line's height, so showing a tip later does not
        // push the icon and prompt down.
        unlockTv.setVisibility(INVISIBLE);
        addView(unlockTv, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F, 10.0F, 0.0F, 0.0F));

        fpIv = new ImageView(context);
        fpIv.setImageResource(R.drawable.ic_finger_normal);
        addView(fpIv, LayoutHelper.createLinear(50, 50, 0.0F, 25.0F, 0.0F, 0.0F));
        TextView tv = new TextView(context);
        tv.setTextSize(14.0F);
        tv.setTextColor(0xFF597999);
        tv.setTypeface(AppFonts.typeface);
        tv.setGravity(Gravity.CENTER);
        tv.setText(AppResources.getString(R.string.login_system_unlock_fingerprint));
        addView(tv, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F, 15.0F, 0.0F, 0.0F));
    }

    /**
     * Replaces the fingerprint icon; the drawable set in the constructor is only the starting
     * image.
     */
    public void setImageResource(int resId) {
        fpIv.setImageResource(resId);
    }

    /**
     * The first call makes the tip line visible, and nothing in this class hides it again. An
     * empty string still shows an empty line.
     */
    public void setTipText(String ts) {
        unlockTv.setVisibility(VISIBLE);
        unlockTv.setText(ts);
    }

    /**
     * Null or empty names are ignored, leaving the previous text in place.
     */
    public void setUserName(String name) {
        if (!TextUtils.isEmpty(name))
            userNameView.setText(name);
    }
}
