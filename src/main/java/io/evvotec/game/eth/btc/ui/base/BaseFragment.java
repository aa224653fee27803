package io.evvotec.game.eth.btc.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.LaunchActivity;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.LoadingDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

/**
 * One screen of the LaunchActivity stack: an ActionBar over the view built by createView.
 */
public abstract class BaseFragment {

    private static int lastRequestId;

    /** Tags this screen's API calls; they are cancelled when the screen is destroyed. */
    public final int requestId = ++lastRequestId;

    protected View fragmentView;
    protected ActionBar actionBar;
    protected Bundle arguments;

    private LaunchActivity parentActivity;
    private LoadingDialog loadingDialog;

    public BaseFragment() {
    }

    public BaseFragment(Bundle args) {
        arguments = args;
    }

    public abstract String Tag();

    protected abstract View createView(Context context);

    /**
     * Called by the host before the view is built, with the host already set. Returning false
     * keeps the screen from being shown.
     */
    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        ApplicationLoader.apiClient(requestId).cancelRequest(String.valueOf(requestId));
        dismissDialog();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Returns true to let the host close this screen (or the activity when it is the last one),
     * false when the screen has dealt with the key itself.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Used by LaunchActivity after setParentActivity: builds the screen's view, an ActionBar above
     * createView's content.
     */
    public View createFragmentView() {
        LaunchActivity activity = parentActivity;
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        actionBar = new ActionBar(activity);
        container.addView(actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        fragmentView = createView(activity);
        container.addView(fragmentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));
        return container;
    }

    /** Used by LaunchActivity; null once the screen is removed. */
    public void setParentActivity(LaunchActivity activity) {
        parentActivity = activity;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void presentFragment(BaseFragment fragment) {
        presentFragment(fragment, false);
    }

    public void presentFragment(BaseFragment fragment, boolean removeLast) {
        if (parentActivity != null) {
            parentActivity.presentFragment(fragment, removeLast);
        }
    }

    public void finishFragment() {
        if (parentActivity != null) {
            parentActivity.removeFragment(this);
        }
    }

    public void setTitle(String title) {
        actionBar.setTitle(title);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (parentActivity != null) {
            parentActivity.startActivityForResult(intent, requestCode);
        }
    }

    public void requestFullscreen(boolean fullscreen) {
        if (parentActivity == null) {
            return;
        }
        if (fullscreen) {
            parentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            parentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** One loading dialog per screen, made on first use. */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(parentActivity);
        }
        return loadingDialog;
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A new dialog on every call, so no title or listener carries over from an earlier one. */
    public ConfirmDialog getConfirmDialog() {
        return new ConfirmDialog(parentActivity);
    }

    /**
     * Handles the API error codes every screen treats alike and returns true for those. HTTP 401
     * (the Authorization token was refused) logs the user out and opens the login screen; only
     * the top screen opens it, so several refused calls open it once. Other codes are left to
     * the caller, which shows the server message.
     */
    public boolean handlerError(int errno) {
        if (errno == 401) {
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            if (parentActivity != null && parentActivity.getLastFragment() == this) {
                ToastUtil.show(AppResources.getString(R.string.login_overdue));
                presentFragment(new LoginFragment());
            }
            return true;
        }
        return false;
    }
}
