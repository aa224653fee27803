package io.evvotec.game.eth.btc.ui.animation;

/**
 * Callbacks of an AnimatorSet; override only the ones needed. The argument is the platform
 * animator that started or ended.
 */
public abstract class AnimatorListener {

    public void onAnimationStart(Object animation) {
    }

    public void onAnimationEnd(Object animation) {
    }
}
