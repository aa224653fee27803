package io.evvotec.game.eth.btc.ui;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do as a user: wait, read toasts, find shown views, click and type. */
public class Screens {

    public static LaunchActivity launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(0);
        return activity;
    }

    /** Runs the main looper's tasks due within the next ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper until found gives something other than null or false, and returns it; fails after 5 s. */
    public static <T> T waitFor(Callable<T> found) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                T t = found.call();
                if (t != null && !Boolean.FALSE.equals(t)) {
                    return t;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out; last toast: " + toast());
                }
                Thread.sleep(50);
                idle(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the app's toast last shown. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? null : texts(ShadowToast.getLatestToast().getView());
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    public static void waitForToast(int res) {
        waitFor(() -> AppResources.getString(res).equals(toast()));
    }

    /** The main screen's bottom tab. */
    public static View tab(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.main_bottom)).getChildAt(index);
    }

    /** The app's windows (screen, dialogs, popups), newest first. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> out = new ArrayList<>((List<View>) views.get(global));
            Collections.reverse(out);
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Shown to the user: visible, and in a pager only on the current page. */
    public static boolean shown(View view) {
        ViewPager pager = view.getParent() instanceof ViewPager ? (ViewPager) view.getParent() : null;
        return view.getVisibility() == View.VISIBLE && (pager == null || view.getLeft() == pager.getCurrentItem() * pager.getWidth());
    }

    /** The first view under view, itself included, that matches; with pages, looking only into the shown ones, else the visible ones. */
    private static View find(View view, Predicate<View> match, boolean pages) {
        if (pages ? !shown(view) : view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match, pages);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view that matches, looking in the newest window first. */
    public static View find(Predicate<View> match) {
        for (View window : windows()) {
            View found = find(window, match, true);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A TextView showing the text, or an EditText hinting it. */
    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && (text.equals(((TextView) v).getText().toString())
                || v instanceof EditText && text.equals(String.valueOf(((EditText) v).getHint())));
    }

    /** Under view, the first visible view with the text; a pager's other pages count too. */
    public static View find(View view, String text) {
        return find(view, text(text), false);
    }

    /** The first shown view with the text, looking in the newest window first. */
    public static View find(String text) {
        return find(text(text));
    }

    public static <T extends View> T first(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance, false));
    }

    public static <T extends View> T first(Class<T> type) {
        return type.cast(find(type::isInstance));
    }

    /** The shown EditText hinted so. */
    public static EditText field(String hint) {
        return (EditText) find(v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
    }

    public static View await(String text) {
        return waitFor(() -> find(text));
    }

    /** Clicks the view, or the nearest parent that takes clicks (a touch on a label goes to its row). */
    public static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(0);
    }

    /** Waits for the text to show, then clicks it. */
    public static void click(String text) {
        click(await(text));
    }

    public static void click(int res) {
        click(AppResources.getString(res));
    }

    /** Waits for the field hinted so, then types the text into it. */
    public static void type(String hint, String text) {
        waitFor(() -> field(hint)).setText(text);
        idle(0);
    }

    /** Waits for the field hinted so, then types the text key by key: its key listener takes what it accepts. */
    public static void keys(String hint, String text) {
        EditText field = waitFor(() -> field(hint));
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(event);
        }
        idle(0);
    }
}
