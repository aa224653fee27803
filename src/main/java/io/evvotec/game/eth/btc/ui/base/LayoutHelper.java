/*
 * Turns sizes and margins given in dp into platform LayoutParams for FrameLayout, LinearLayout and
 * RelativeLayout. Each factory goes through size() for width and height, then adds gravity,
 * weight, margins or a rule on top. Overloads that differ only in int or float margins delegate to
 * each other, so gravity and weight are always set after the margins.
 */
package io.evvotec.game.eth.btc.ui.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * Layout params from dp values. Negative sizes (MATCH_PARENT, WRAP_CONTENT) are passed through
 * unchanged; every other size and margin is converted from dp to pixels.
 */
public class LayoutHelper {

    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Negative values are the ViewGroup constants (MATCH_PARENT is -1, WRAP_CONTENT is -2) and are
     * cast back unchanged; zero and positive values go through dp. For example, size(40) gives
     * dp(40) pixels, size(-1) gives -1, and size(0) gives 0, as weighted children need.
     */
    private static int size(float value) {
        return value < 0 ? (int) value : AndroidUtilities.dp(value);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Margins use dp directly, not size(), so a negative margin is scaled like any other value
        // instead of being passed through.
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    /**
     * Same result as createFrame(width, height); only the height parameter type differs.
     */
    public static FrameLayout.LayoutParams createScroll(int width, int height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        // Gravity is set on the finished params because this constructor has no gravity argument.
        LinearLayout.LayoutParams params = createLinear(width, height);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(size(width), size(height), weight);
    }

    /**
     * Six int arguments resolve to this float-margin overload, for example
     * createLinear(MATCH_PARENT, 40, 12, 10, 12, 10).
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams params = createLinear(width, height);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // With six arguments, the int margins widen to the float-margin overload above; gravity is
        // applied after the margins.
        LinearLayout.LayoutParams params = createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = createLinear(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
        // Weight is set after construction, so with width 0 and weight 1 the view takes an equal
        // share of the leftover space.
        params.weight = weight;
        return params;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height) {
        return new RelativeLayout.LayoutParams(size(width), size(height));
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int rule) {
        RelativeLayout.LayoutParams params = createRelative(width, height);
        // addRule(int) adds a verb-only rule such as RelativeLayout.CENTER_IN_PARENT; rules that
        // need an anchor id cannot be given here.
        params.addRule(rule);
        return params;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        RelativeLayout.LayoutParams params = createRelative(width, height);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int rule) {
        RelativeLayout.LayoutParams params = createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin);
        params.addRule(rule);
        return params;
    }
}
