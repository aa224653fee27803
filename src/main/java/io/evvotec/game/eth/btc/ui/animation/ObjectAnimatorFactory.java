/*
 * Returns an ObjectAnimator, typed as Object, that moves the named float property of target
 * through the given values, ready for AnimatorSet.playTogether.
 */
package io.evvotec.game.eth.btc.ui.animation;

import android.animation.ObjectAnimator;

/**
 * Makes the animators that AnimatorSet.playTogether takes.
 */
public class ObjectAnimatorFactory {

    public static Object ofFloat(Object target, String propertyName, float... values) {
        return ObjectAnimator.ofFloat(target, propertyName, values);
    }
}
