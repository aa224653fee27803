/*
 * Lets a signed-in user set a gesture login pattern, or remove it after re-entering the login
 * password. onResume loads the current user and any stored pattern. When a pattern is stored, the
 * completion listener first checks the drawing against it. When none is stored, or it has been
 * matched, the listener takes two draws: the first goes to the pattern view and the preview, the
 * second to saveLoginPassword, which stores it under keys built from the account name. The forget
 * link opens a dialog that has the server verify the password before the stored pattern is wiped.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.ClearLocusLayout;
import io.evvotec.game.eth.btc.ui.components.LocusPassWordPreView;
import io.evvotec.game.eth.btc.ui.components.LocusPassWordView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class GesturePasswordSetFragment extends BaseFragment {
    /**
     * Returned by Tag(); saveLoginPassword sends such tags with closeFragments to close several
     * screens at once.
     */
    public static String TAG = "GestureSetActivity";

    private Context context;
    /**
     * True while the next completed pattern is the first of the two draws; onFirstDrawComplete
     * clears it and saveLoginPassword sets it again.
     */
    private boolean firstDraw;
    private UserInfo userInfo;
    private LocusPassWordView passwordView;
    private LocusPassWordPreView previewView;
    private TextView hintView;

    /**
     * Pattern already stored for the account, read in onResume; while it is empty, no old pattern
     * has to be matched before a new one is set.
     */
    private String savedPassword = "";
    /**
     * Set once savedPassword has been redrawn correctly; from then on completions and prompts
     * follow the setting flow. Nothing in this class resets it.
     */
    private boolean savedPasswordVerified = false;


    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.login_setting_set_gesture_login));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        previewView = new LocusPassWordPreView(context);
        rootLayout.addView(previewView, LayoutHelper.createLinear(80, 80, 0f, 30f, 0f, 0f));

        hintView = new TextView(context);
        hintView.setTextSize(14);
        hintView.setTypeface(AppFonts.regular);
        hintView.setTextColor(0xff254566);
        hintView.setText(AppResources.getString(R.string.login_setting_draw_unlock_path));
        rootLayout.addView(hintView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0f, 20f, 0f, 20f));

        passwordView = new LocusPassWordView(context);
        rootLayout.addView(passwordView, LayoutHelper.createLinear(MATCH_PARENT, 0, 1.0f, 40, 0, 40, 0));

        TextView forget = new TextView(context);
        forget.setTextSize(12);
        forget.setTypeface(AppFonts.regular);
        forget.setTextColor(0xff254566);
        forget.setPadding(0, AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20));
        forget.setGravity(Gravity.CENTER_HORIZONTAL);
        forget.setText(AppResources.getString(R.string.login_setting_gesture_forget));
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearPasswordDialog();
            }


        });
        rootLayout.addView(forget, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        setupPasswordListener();
        return rootLayout;
    }

    private void setupPasswordListener() {
        // Each setup starts with no first pattern held by the view, so the next completion counts
        // as the first draw.
        firstDraw = true;
        passwordView.setFirstPassword("");

        passwordView.setOnCompleteListener(new LocusPassWordView.CompleteListener() {
            @Override
            public void onComplete(String password) {
                // Setting mode: there is no old pattern to check, or it has been matched. Example:
                // with savedPassword empty, the first completion goes to onFirstDrawComplete and
                // the second to saveLoginPassword.
                if (savedPasswordVerified || TextUtils.isEmpty(savedPassword)) {
                    if (firstDraw) {
                        onFirstDrawComplete(password);
                    } else {
                        saveLoginPassword(password);
                    }
                } else {
                    /*
                     * 梅花锁密码验证
                     */
                    passwordView.clearPassword(100);
                    // Exact string comparison with the stored pattern; on a mismatch
                    // savedPasswordVerified stays false, so the next drawing is checked again.
                    if (savedPassword.equals(password)) {
                        savedPasswordVerified = true;
                        hintView.setText(R.string.login_setting_draw_new_path);
                        passwordView.clearPassword(100);
                    } else {
                        hintView.setText(AppResources.getString(R.string.login_password_error_try));
                        passwordView.clearPassword(100);
                    }
                }

            }

            @Override
            public void onPrompt(String password) {
                // Prompts are shown only in setting mode, so they never overwrite the verification
                // hint or the error text.
                if (savedPasswordVerified || TextUtils.isEmpty(savedPassword)) {
                    hintView.setText(password);
                }
            }
        });
    }

    /**
     * Keeps the first draw: the preview is filled from getSelectedPoint before the view is
     * cleared, and the view receives the pattern as its first password before the canvas resets
     * for the second draw.
     */
    private void onFirstDrawComplete(String password) {
        firstDraw = false;
        previewView.setPassword(passwordView.getSelectedPoint());
        passwordView.setFirstPassword(password);
        passwordView.clearPassword(0);
    }

    /**
     * Stores the pattern under "locusLogin_pwd_" plus the account name and turns gesture login on
     * under "locusLogin_" plus the same name. With no user, it treats the session as expired: it
     * logs out and asks the login settings, security center and gesture settings screens to close
     * as well as this one.
     */
    private void saveLoginPassword(String password) {
        if (userInfo != null) {
            firstDraw = true;
            SharedPrefs.setString("locusLogin_pwd_" + userInfo.getAccoundName(), password);
            SharedPrefs.setBoolean("locusLogin_" + userInfo.getAccoundName(), true);
            ToastUtil.show(AppResources.getString(R.string.login_setting_draw_set_success));
            finishFragment();
        } else {
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG, GestureLoginSettingsActivity.TAG);
            finishFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a change of user is picked up; when the user is null,
        // savedPassword keeps its previous value.
        userInfo = AppState.getUserInfo();
        if (userInfo != null) {
            savedPassword = SharedPrefs.getString("locusLogin_pwd_" + userInfo.getAccoundName(), "");
        }
    }

    /**
     * Forgotten-pattern flow: the typed login password is checked by the server, and only a
     * successful check turns gesture login off and clears the stored pattern.
     */
    private void showClearPasswordDialog() {
        final ClearLocusLayout layout = new ClearLocusLayout(context);
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.customView(layout, false);
        final MaterialDialog dialog = builder.show();

        layout.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user there is nothing to verify; saveLoginPassword takes its logout
                // branch, so the empty string is never stored.
                if (userInfo == null) {
                    dialog.dismiss();
                    saveLoginPassword("");
                    return;
                }
                // The input is AES-encrypted by AesUtil. accessSecret is the MD5 of a value that
                // SecurityUtil derives from that ciphertext, and both are sent with the account
                // name.
                String encrpt = AesUtil.encrypt(layout.getInputText());
                String accessSecrt = Md5Util.getMD5(SecurityUtil.getSecurityValue(encrpt));
                AccountCredentialRequest request = new AccountCredentialRequest();
                request.setAccountName(userInfo.getAccoundName());
                request.setLoginPass(encrpt);
                request.setAccessSecret(accessSecrt);
                getLoadingDialog().show();
                ApplicationLoader.apiClient(requestId).loginVerify(request, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        // The password dialog closes only on success; on failure it stays open so
                        // the password can be entered again.
                        if (result.isOk()) {
                            dialog.dismiss();
                            SharedPrefs.setBoolean("locusLogin_" + userInfo.getAccoundName(), false);
                            SharedPrefs.setString("locusLogin_pwd_" + userInfo.getAccoundName(), "");
                            ToastUtil.show(AppResources.getString(R.string.login_setting_gesture_password_clear));
                            finishFragment();
                        } else {
                            // handlerError gets the error number first; only when it returns false
                            // is the server message shown, and an empty message shows nothing.
                            if (!handlerError(result.getErrno())) {
                                String msg = result.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }

                        }
                    }
                });
            }
        });

        layout.setOnCancelClicListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
