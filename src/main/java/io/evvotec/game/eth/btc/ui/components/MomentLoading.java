/*
 * Loading indicator view that starts hidden. show and dismiss swap its image, start or clear one
 * shared animation, and set isRun to match whichever of the two ran last.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import io.evvotec.game.eth.btc.R;

@SuppressLint("AppCompatCustomView")
public class MomentLoading extends ImageView {
    private final Animation animation;
    private boolean isRun;

    public MomentLoading(Context context) {
        super(context);
        // Loaded once and reused by every show call; the duration is forced to 800 ms whatever the
        // resource itself sets.
        animation = AnimationUtils.loadAnimation(context, R.anim.loading);
        animation.setDuration(800);
        setVisibility(GONE);
    }

    public void show() {
        isRun = true;
        this.setVisibility(VISIBLE);
        this.setImageResource(R.mipmap.ic_video_loading);
        this.startAnimation(animation);
    }

    public void dismiss() {
        isRun = false;
        this.setVisibility(GONE);
        this.clearAnimation();
        this.setImageResource(R.drawable.transparent);
    }

    public boolean isRun() {
        return isRun;
    }
}
