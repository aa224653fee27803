/*
 * Holds shared Typeface constants and builds pressed-state backgrounds. Every alias points at one
 * of four faces (default, sans-serif-medium, default bold, monospace), so changing regular or
 * medium changes all of its aliases at once. The two selector factories differ only in the alpha
 * of the pressed color.
 */
package io.evvotec.game.eth.btc.ui.base;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * The app's typefaces, all platform faces, and the pressed-state backgrounds of list rows and bar
 * buttons. Several names stand for the same face.
 */
public class AppFonts {

    public static final Typeface regular = Typeface.DEFAULT;
    public static final Typeface REGULAR = regular;
    public static final Typeface defaultTypeface = regular;
    public static final Typeface typeface = regular;
    public static final Typeface textTypeface = regular;
    public static final Typeface body = regular;
    public static final Typeface bodyTypeface = regular;
    public static final Typeface normalTypeface = regular;
    public static final Typeface regularTypeface = regular;
    public static final Typeface mainTypeface = regular;
    public static final Typeface secondary = regular;

    public static final Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface titleTypeface = medium;
    public static final Typeface heading = medium;
    public static final Typeface headingTypeface = medium;
    public static final Typeface primary = medium;

    public static final Typeface bold = Typeface.DEFAULT_BOLD;

    // amounts and balances
    public static final Typeface numberTypeface = Typeface.MONOSPACE;

    public static Drawable createListSelectorDrawable(Context context) {
        // 0x0f000000 is black at alpha 15 of 255, about 6%, a lighter press than the bar's 0x1a
        // (26 of 255, about 10%).
        return createSelector(0x0f000000);
    }

    public static Drawable createBarSelectorDrawable() {
        return createSelector(0x1a000000);
    }

    private static Drawable createSelector(int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the empty state set, which matches every state; color 0 is fully transparent.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(0));
        return drawable;
    }
}
