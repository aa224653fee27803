/*
 * Wraps a single platform AnimatorSet. The animators arrive as plain Objects from
 * ObjectAnimatorFactory and are cast back to Animator. The usual call order is playTogether,
 * setDuration, addListener, and finally start.
 */
package io.evvotec.game.eth.btc.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays animators made by ObjectAnimatorFactory on the platform's AnimatorSet.
 */
public class AnimatorSet {

    private final android.animation.AnimatorSet animatorSet = new android.animation.AnimatorSet();

    public void playTogether(List<Object> animators) {
        List<Animator> items = new ArrayList<>();
        for (Object animator : animators) {
            // Anything that is not a platform Animator throws ClassCastException here.
            items.add((Animator) animator);
        }
        animatorSet.playTogether(items);
    }

    public void setDuration(long duration) {
        // The platform set gives this duration to every child, replacing their own durations.
        animatorSet.setDuration(duration);
    }

    public void addListener(final AnimatorListener listener) {
        // Each call adds one more adapter, so listeners build up. Each adapter passes the platform
        // Animator on as an Object.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }
        });
    }

    public void start() {
        animatorSet.start();
    }
}
