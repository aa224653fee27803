/*
 * Keeps a manual back stack of BaseFragment screens in one FrameLayout. presentFragment pushes or
 * replaces a screen, removeFragment pops any entry, and destroy tears one down. The resumed flag
 * decides whether the top screen gets onResume and onPause, which keeps the stack in step with the
 * activity lifecycle. Back presses, activity results and permission results go only to the top
 * screen. The closeFragments and showFragment notifications let other code remove screens by tag
 * or push the login screen.
 */
package io.evvotec.game.eth.btc.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.ui.activity.MainActivity;
import io.evvotec.game.eth.btc.ui.activity.WelcomeFragment;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the stack of screens. Only the top screen's view is visible and resumed.
 */
public class LaunchActivity extends FragmentActivity implements NotificationCenter.NotificationObserver {

    /**
     * Runs parallel to fragmentViews: index i in both lists belongs to the same screen, so every
     * add and every remove must touch both lists at the same index.
     */
    private final ArrayList<BaseFragment> fragments = new ArrayList<>();
    private final ArrayList<View> fragmentViews = new ArrayList<>();
    private FrameLayout container;
    /**
     * True from onResume to onPause. A screen pushed while this is false is resumed later by
     * onResume, because it is then the top screen.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationLoader.postInitApplication(this);
        // Screens draw under the status bar and pad themselves (ActionBar, tab pages) from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        container = new FrameLayout(this);
        setContentView(container);
        // Removed again in onDestroy; otherwise the singleton center would keep this activity in
        // its lists and keep notifying it after it is gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.closeFragments);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.showFragment);

        if (AppState.isFirstStart()) {
            AppState.startApplication();
            presentFragment(new WelcomeFragment(), false);
        } else {
            presentFragment(new MainActivity(), false);
        }
    }

    public BaseFragment getLastFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    /**
     * Shows the screen over the current one, or in its place when removeLast is set. A screen
     * whose onFragmentCreate returns false is not shown.
     */
    public void presentFragment(BaseFragment fragment, boolean removeLast) {
        // The parent is set before onFragmentCreate and cleared when that returns false, so a
        // refused screen keeps no link to this activity.
        fragment.setParentActivity(this);
        if (!fragment.onFragmentCreate()) {
            fragment.setParentActivity(null);
            return;
        }
        View view = fragment.createFragmentView();
        // The screen finished itself while building its view.
        if (fragment.getParentActivity() == null) {
            return;
        }
        // The old top is paused before the new screen is added, and the new screen is resumed
        // last, so at most one screen is resumed at a time.
        BaseFragment last = getLastFragment();
        if (last != null) {
            if (resumed) {
                last.onPause();
            }
            if (removeLast) {
                destroy(fragments.size() - 1);
            } else {
                // The screen is only hidden. It stays on the stack and is shown again when the
                // screen above it is removed.
                fragmentViews.get(fragmentViews.size() - 1).setVisibility(View.GONE);
            }
        }
        fragments.add(fragment);
        fragmentViews.add(view);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (resumed) {
            fragment.onResume();
        }
    }

    /**
     * Removes the screen from the stack; the screen below shows again. Removing the last screen
     * finishes the activity.
     */
    public void removeFragment(BaseFragment fragment) {
        int index = fragments.indexOf(fragment);
        // A screen that is not on the stack only loses its parent, so removing it a second time
        // does nothing more.
        if (index < 0) {
            fragment.setParentActivity(null);
            return;
        }
        // Only the top screen is resumed and visible, so removing a lower one needs no onPause and
        // leaves the visible screen alone.
        boolean top = index == fragments.size() - 1;
        if (top && resumed) {
            fragment.onPause();
        }
        destroy(index);
        // An empty stack finishes the activity.
        if (fragments.isEmpty()) {
            finish();
        } else if (top) {
            fragmentViews.get(fragmentViews.size() - 1).setVisibility(View.VISIBLE);
            if (resumed) {
                getLastFragment().onResume();
            }
        }
    }

    /**
     * The view is detached before onFragmentDestroy runs, and the parent is cleared last.
     */
    private void destroy(int index) {
        BaseFragment fragment = fragments.remove(index);
        container.removeView(fragmentViews.remove(index));
        fragment.onFragmentDestroy();
        fragment.setParentActivity(null);
    }

    @Override
    public void onBackPressed() {
        BaseFragment last = getLastFragment();
        // A true result lets the activity pop the screen; false keeps it on the stack because the
        // screen handled back itself.
        if (last != null && last.onBackPressed()) {
            removeFragment(last);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onResume();
        }
    }

    /** Closes the screens whose tags are given, or shows the login screen asked for by its tag. */
    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.closeFragments) {
            // Loops over a copy because removeFragment edits the list. Example: with stack A, B, C
            // and args A and C, A is removed first, then C, and B is shown and resumed.
            for (BaseFragment fragment : new ArrayList<>(fragments)) {
                if (Arrays.asList(args).contains(fragment.Tag())) {
                    removeFragment(fragment);
                }
            }
        } else if (id == NotificationCenter.showFragment && LoginFragment.TAG.equals(args[0])) {
            // Reached only when args[0] equals the login tag. args[0] is read without a length
            // check, so showFragment must be posted with at least one argument.
            presentFragment(new LoginFragment(), false);
        }
    }

    @Override
    protected void onDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.closeFragments);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.showFragment);
        // Pops from the top until the stack is empty. Each screen gets onFragmentDestroy here but
        // no onPause.
        while (!fragments.isEmpty()) {
            destroy(fragments.size() - 1);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        BaseFragment last = getLastFragment();
        if (last != null) {
            last.onPause();
        }
    }
}
