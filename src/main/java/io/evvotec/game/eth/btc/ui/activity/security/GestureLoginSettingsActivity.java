/*
 * Settings screen for gesture (pattern) login, with three rows: an on/off switch for the gesture
 * lock, a switch for showing the drawn path, and a row that leads to changing the pattern. The
 * lock switch goes through a password dialog checked by the server with loginVerify before
 * anything changes. Enabling then opens GesturePasswordSetFragment, and disabling clears the
 * stored pattern and flag. The path switch writes its preference at once, with no verification.
 * onResume reloads the user and both switch states from per-account SharedPrefs keys.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog3;
import io.evvotec.game.eth.btc.ui.components.SwitchView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class GestureLoginSettingsActivity extends BaseFragment {
    public static String TAG = "LoginGestureSettingsActivity";

    private Context context;
    /**
     * Lock on/off row; its switch shows the "locusLogin_" flag and its clicks go to
     * toggleGestureLock.
     */
    private GestureRowView passwordSwitchRow;
    /**
     * Path-display row; its switch shows and writes the "locus_path_" flag.
     */
    private GestureRowView pathSwitchRow;
    /**
     * Row with an arrow instead of a switch; a tap on it either starts the enable flow or opens
     * the pattern setup.
     */
    private GestureRowView changeRow;
    private ConfirmDialog3 verifyDialog;
    /**
     * Reloaded on each onResume; null makes both switch handlers show the expiry toast and stop.
     */
    private UserInfo userInfo;

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.login_pwd_gesture));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        passwordSwitchRow = new GestureRowView(context, AppResources.getString(R.string.login_pwd_gesture));
        passwordSwitchRow.showSwitchView();
        passwordSwitchRow.setOnSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGestureLock();
            }
        });
        layout.addView(passwordSwitchRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        pathSwitchRow = new GestureRowView(context, AppResources.getString(R.string.login_setting_gesture_path));
        pathSwitchRow.showSwitchView();
        // Flips the stored value with no password check. For example, switch on gives path =
        // false, so "locus_path_<account>" becomes false and the switch turns off.
        pathSwitchRow.setOnSwitchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    ToastUtil.show(AppResources.getString(R.string.login_overdue));
                    return;
                }
                boolean path = false;
                if (!pathSwitchRow.getSwitchCheck()) {
                    path = true;
                }
                if (path) {
                    SharedPrefs.setBoolean("locus_path_" + userInfo.getAccoundName() , true);
                } else {
                    SharedPrefs.setBoolean("locus_path_" + userInfo.getAccoundName() , false);
                }
                pathSwitchRow.setSwitch(path);
            }
        });
        layout.addView(pathSwitchRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        changeRow = new GestureRowView(context, AppResources.getString(R.string.login_setting_gesture_change));
        changeRow.showNext();
        // The lock switch state decides the branch: off runs the same verify-then-enable flow as
        // the switch, on opens the setup fragment at once.
        changeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = passwordSwitchRow.getSwitchCheck();
                if (!check) {
                    //未开启，需要验证身份
                    toggleGestureLock();
                } else {
                    presentFragment(new GesturePasswordSetFragment());
                }
            }
        });
        layout.addView(changeRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = AppState.getUserInfo();
        // Both conditions are needed; otherwise neither switch is updated and both keep their
        // previous state.
        if ((AppState.isUserActivated() && userInfo != null)) {
            boolean f = SharedPrefs.getBoolean("locusLogin_" + userInfo.getAccoundName(), false);
            passwordSwitchRow.setSwitch(f);

            // The path flag defaults to true and the lock flag to false, so a new account shows
            // path on and lock off.
            boolean b = SharedPrefs.getBoolean("locus_path_" + userInfo.getAccoundName(), true);
            pathSwitchRow.setSwitch(b);
        }
    }

    /**
     * Shows the password dialog for enabling or disabling the gesture lock, based on the switch
     * state, and acts on the server's answer.
     */
    private void toggleGestureLock() {
        if (userInfo == null) {
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            return;
        }

        if (verifyDialog == null) {
            verifyDialog = new ConfirmDialog3(getParentActivity());
        }
        String title, content;
        boolean temp = false;
        // The unchecked switch picks enabling (isOpen = true); the checked switch picks disabling
        // (isOpen = false).
        if (!passwordSwitchRow.getSwitchCheck()) {
            //未开启，点击 -> 验证开启
            temp = true;
            title = AppResources.getString(R.string.login_setting_open_gesture_tip);
            content = AppResources.getString(R.string.login_setting_open_gesture_verify_tip);
        } else {
            temp = false;
            title = AppResources.getString(R.string.login_setting_close_gesture_tip);
            content = AppResources.getString(R.string.login_setting_close_gesture_verify_tip);
        }
        // Puts the row back to the state it had before the tap, since !temp equals the current
        // check; the switch changes only after the server accepts the password.
        passwordSwitchRow.setSwitch(!temp);
        final boolean isOpen = temp;

        verifyDialog.setTitle(title);
        verifyDialog.setOnConfrimListener(new ConfirmDialog3.ConfirmListener() {

            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                // The input is read and cleared, then the password is AES-encrypted and signed
                // with the MD5 of a value derived from the ciphertext, as in the fingerprint
                // screen.
                String password = verifyDialog.getInputText();
                verifyDialog.clearInputText();
                String encry = AesUtil.encrypt(password);
                String sign = Md5Util.getMD5(SecurityUtil.getSecurityValue(encry));
                AccountCredentialRequest accountCredentialRequest = new AccountCredentialRequest();
                accountCredentialRequest.setAccountName(userInfo.getAccoundName());
                accountCredentialRequest.setLoginPass(encry);
                accountCredentialRequest.setAccessSecret(sign);
                // The loading dialog is shown only after the request is built; dismissDialog runs
                // first in onResponse.
                getLoadingDialog().show();
                ApplicationLoader.apiClient(requestId).loginVerify(accountCredentialRequest, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            if (isOpen) {
                                // Enabling only opens the setup screen; no flag is written here,
                                // and onResume reads the stored flag again when this screen shows.
                                presentFragment(new GesturePasswordSetFragment());
                            } else {
                                // Disabling empties the stored pattern string before clearing the
                                // flag, then turns the switch off.
                                SharedPrefs.setString("locusLogin_pwd_" + userInfo.getAccoundName(), "");
                                SharedPrefs.setBoolean("locusLogin_" + userInfo.getAccoundName(), false);
                                passwordSwitchRow.setSwitch(false);
                            }
                        } else {
                            // Errors that handlerError does not handle show the server message, if
                            // it has any; the switch keeps the state reset above.
                            if (!handlerError(result.getErrno())) {
                                String error = result.getMessage();
                                if (!TextUtils.isEmpty(error)) {
                                    ToastUtil.show(error);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onSecondary() {

            }
        }).show(content);
    }

    /**
     * One settings row: a 49 dp line with a title on the left and an arrow or a switch on the
     * right, then a 10 dp grey strip below. The arrow and the switch both start hidden, and the
     * caller shows one of them with showNext or showSwitchView.
     */
    class GestureRowView extends LinearLayout {
        private TextView titleView;
        private SwitchView switchView;
        private ImageView arrowIcon;


        public GestureRowView(Context context, String title) {
            super(context);
            setOrientation(VERTICAL);
            // The list selector background gives the whole row touch feedback, which the change
            // row uses through its own click listener.
            setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));

            RelativeLayout rowLayout = new RelativeLayout(context);
            addView(rowLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49));

            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(0xff254566);
            titleView.setTypeface(AppFonts.regular);
            titleView.setText(title);
            rowLayout.addView(titleView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

            arrowIcon = new ImageView(context);
            arrowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            arrowIcon.setImageResource(R.mipmap.ic_next);
            arrowIcon.setVisibility(GONE);
            RelativeLayout.LayoutParams arrowParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rowLayout.addView(arrowIcon, arrowParams);

            switchView = new SwitchView(context);
            switchView.setVisibility(GONE);
            RelativeLayout.LayoutParams switchParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20, 0);
            switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            switchParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rowLayout.addView(switchView, switchParams);

            View view = new View(context);
            view.setBackgroundColor(0xfff1f1f1);
            addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 10));
        }

        public boolean getSwitchCheck() {
            return switchView.isCheck();
        }

        /**
         * Wraps the listener so that a null listener makes switch clicks do nothing instead of
         * failing.
         */
        public void setOnSwitchClickListener(final OnClickListener listener) {
            switchView.setSwitchOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }

        /**
         * Sets the switch state from code; the screen's listeners use it to show the stored or
         * verified value.
         */
        public void setSwitch(boolean check) {
            switchView.switchStatue(check);
        }

        public void showNext() {
            arrowIcon.setVisibility(VISIBLE);
        }

        public void showSwitchView() {
            switchView.setVisibility(VISIBLE);
        }
    }
}
