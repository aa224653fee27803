/*
 * Lets a logged-in user turn fingerprint login on or off for their account, storing the choice as
 * a per-account boolean in SharedPrefs. A switch tap never flips the switch directly: it opens a
 * password dialog, and the password is checked by the server through loginVerify. Turning the
 * feature off takes effect once the server accepts the password. Turning it on also needs a
 * successful fingerprint scan through FingerprintHelper. onResume refreshes userInfo and the
 * switch each time the screen shows, and the dialog and scan callbacks read that field. A null
 * userInfo ends the session and closes the screen.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog3;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.components.SwitchView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.FingerprintHelper;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class FingerLoginSettingsActivity extends BaseFragment {
    /**
     * Returned by Tag(); the field is public static and not final.
     */
    public static String TAG = "LoginFingerSettingsActivity";

    private Context context;
    private TextView tipText;
    private SwitchView switchView;
    /**
     * Reloaded from AppState on every onResume; null means the session is gone, and the dialog and
     * scan callbacks check it before building preference keys from the account name.
     */
    private UserInfo userInfo;
    /**
     * Created on first use and then reused; its confirm listener is replaced on every
     * showVerifyDialog call.
     */
    private ConfirmDialog3 verifyDialog;
    /**
     * Holds the scan icon and tipText; hidden until onAuthenticationStart shows it.
     */
    private LinearLayout fingerTipLayout;
    private ImageView fingerIcon;
    /**
     * Set to true when a scan starts. While true, the switch shows a toast instead of the password
     * dialog, and startFingerprint returns at once. It is set back to false when a scan ends with
     * an error or cannot start, so the user can try again.
     */
    private boolean authenticating = false;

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
        // An item id of -1 is handled as the back button and closes the fragment.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.login_pwd_finger));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        RelativeLayout switchLayout = new RelativeLayout(context);
        layout.addView(switchLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 30, 12, 16));

        TextView tipTextView = new TextView(context);
        tipTextView.setTextSize(14);
        tipTextView.setTextColor(0xff597999);
        tipTextView.setTypeface(AppFonts.regular);
        tipTextView.setText(AppResources.getString(R.string.login_pwd_finger));
        switchLayout.addView(tipTextView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));

        switchView = new SwitchView(context);
        // The click leads to the password dialog, not to a direct toggle, so the switch only
        // changes after verification succeeds.
        switchView.setSwitchOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!authenticating) {
                    showVerifyDialog();
                } else {
                    ToastUtil.show(AppResources.getString(R.string.login_finger_tip9));
                }
            }
        });
        RelativeLayout.LayoutParams relativeLayoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        switchLayout.addView(switchView, relativeLayoutParams);

        View dividerView = new View(context);
        dividerView.setBackgroundColor(0xfff1f1f1);
        layout.addView(dividerView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        tipTextView = new TextView(context);
        tipTextView.setTextSize(11);
        tipTextView.setTextColor(0xff254566);
        tipTextView.setTypeface(AppFonts.regular);
        tipTextView.setText(AppResources.getString(R.string.login_setting_finger_desc));
        tipTextView.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        tipTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_finger_tip, 0, 0, 0);
        layout.addView(tipTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 10, 12, 10));

        fingerTipLayout = new LinearLayout(context);
        fingerTipLayout.setVisibility(View.GONE);
        fingerTipLayout.setOrientation(LinearLayout.VERTICAL);
        fingerTipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(fingerTipLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0, 40, 0, 0));

        fingerIcon = new ImageView(context);
        fingerIcon.setImageResource(R.drawable.ic_finger_normal);
        fingerIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        fingerTipLayout.addView(fingerIcon, LayoutHelper.createLinear(60, 60));

        tipText = new TextView(context);
        tipText.setTextSize(14);
        tipText.setTextColor(0xff254566);
        tipText.setTypeface(AppFonts.regular);
        fingerTipLayout.addView(tipText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 20, 0, 0));

        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the switch follows the stored flag even after returning from
        // another screen.
        userInfo = AppState.getUserInfo();
        if (userInfo != null) {
            // The key is "fingerLogin_" plus the account name and defaults to false, so an account
            // that never set it shows the switch off.
            boolean f = SharedPrefs.getBoolean("fingerLogin_" + userInfo.getAccoundName(), false);
            if (f) {
                switchView.switchStatue(true);
            } else {
                switchView.switchStatue(false);
            }
        } else {
            // With no user, the session is treated as expired: logout runs, listeners get
            // userLoggedOut, and closeFragments is posted with the login-setting and
            // security-center tags before this screen finishes.
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG);
            finishFragment();
        }
    }

    /**
     * Builds and shows the password dialog for whichever direction the switch would move, then
     * sends the password to the server when the user confirms.
     */
    private void showVerifyDialog() {
        // userInfo is needed for the account name in the request and in the preference key.
        if (userInfo == null) {
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            return;
        }
        if (verifyDialog == null) {
            verifyDialog = new ConfirmDialog3(getParentActivity());
        }

        String title, content;
        boolean temp = false;
        // The direction comes from the current switch state, for example: switch off gives isOpen
        // = true and the "open" title and tip; switch on gives isOpen = false and the "close"
        // texts.
        if (!switchView.isCheck()) {
            temp = true;
            title = AppResources.getString(R.string.login_setting_open_finger);
            content = AppResources.getString(R.string.login_setting_open_finger_verify_tip);
        } else {
            temp = false;
            title = AppResources.getString(R.string.login_setting_close_finger);
            content = AppResources.getString(R.string.login_setting_close_finger_verify_tip);
        }
        // A final copy so the anonymous listener and the response callback can read the direction
        // chosen at dialog time.
        final boolean isOpen = temp;

        verifyDialog.setTitle(title);
        verifyDialog.setOnConfrimListener(new ConfirmDialog3.ConfirmListener() {

            @Override
            public void onClose() {

            }

            @Override
            public void onPrimary() {
                // The loading dialog is shown before the request and dismissed first in
                // onResponse, whether or not the request succeeds.
                getLoadingDialog().show();
                String password = verifyDialog.getInputText();
                // The input is cleared right after reading, so the reused dialog opens empty next
                // time.
                verifyDialog.clearInputText();
                // The password is AES-encrypted, and the signature is the MD5 of a value derived
                // from that ciphertext; both are sent with the account name.
                String encry = AesUtil.encrypt(password);
                String sign = Md5Util.getMD5(SecurityUtil.getSecurityValue(encry));
                AccountCredentialRequest accountCredentialRequest = new AccountCredentialRequest();
                accountCredentialRequest.setAccountName(userInfo.getAccoundName());
                accountCredentialRequest.setLoginPass(encry);
                accountCredentialRequest.setAccessSecret(sign);
                ApplicationLoader.apiClient(requestId).loginVerify(accountCredentialRequest, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            // Turning the feature off needs no scan: switch off, flag stored as
                            // false, and the screen closes one second later.
                            if (!isOpen) {
                                switchView.switchStatue(false);
                                ToastUtil.show(AppResources.getString(R.string.tip_setting_ok));
                                SharedPrefs.setBoolean("fingerLogin_" + userInfo.getAccoundName(), false);
                                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishFragment();
                                    }
                                }, 1000);
                            } else {
                                // Turning the feature on needs a scan; the switch and the stored
                                // flag change only in onAuthenticationSucceeded.
                                startFingerprint(true);
                            }
                        } else {
                            // handlerError gets the error number first; only when it returns false
                            // is the server message shown, and an empty message shows nothing. The
                            // switch keeps its state.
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
     * Starts one fingerprint scan through FingerprintHelper and applies isOpen to the switch and
     * the stored flag when it succeeds. In this class it is only called with true.
     */
    private void startFingerprint(final boolean isOpen) {
        // A scan already running makes this call do nothing, so two scans never overlap.
        if (authenticating) {
            return;
        }
        authenticating = true;
        FingerprintHelper.callFingerPrint(new FingerprintHelper.FingerprintCallback() {
            @Override
            public void onSupportFailed() {
                // This and the next two callbacks report that a scan could not start, each with
                // its own toast, and clear the flag.
                authenticating = false;
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip6));
            }

            @Override
            public void onInsecurity() {
                authenticating = false;
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip7));
            }

            @Override
            public void onEnrollFailed() {
                authenticating = false;
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip8));
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                // The flag is written only while a user is still present. Otherwise the same
                // logout path as onResume runs.
                if (userInfo != null) {
                    // Success shows the success icon and text, stores the flag, and closes the
                    // screen after one second. authenticating is not cleared here because the
                    // screen is closing.
                    fingerIcon.setImageResource(R.drawable.ic_success);
                    switchView.switchStatue(isOpen);
                    ToastUtil.show(AppResources.getString(R.string.tip_setting_ok));
                    tipText.setText(AppResources.getString(R.string.login_finger_tip4));
                    // Same key as onResume reads, so the switch matches this value on the next
                    // visit.
                    SharedPrefs.setBoolean("fingerLogin_" + userInfo.getAccoundName(), isOpen);
                    ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishFragment();
                        }
                    }, 1000);
                } else {
                    // The user vanished during the scan, so the same expiry path as onResume runs.
                    ToastUtil.show(AppResources.getString(R.string.login_overdue));
                    AndroidUtilities.logout();
                    NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
                    NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG);
                    finishFragment();
                }
            }

            @Override
            public void onAuthenticationStart() {
                // Reveals the icon and prompt area that createView left hidden.
                fingerTipLayout.setVisibility(View.VISIBLE);
                tipText.setText(AppResources.getString(R.string.login_finger_tip1));
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errorString) {
                // An error ends the scan; clearing the flag lets the switch open the dialog again.
                // The text from FingerprintHelper is shown as it is.
                authenticating = false;
                tipText.setText(errorString.toString());
                fingerIcon.setImageResource(R.drawable.ic_failed);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Only help ids 1001, 1002 and 1003 change the prompt, each to its own tip string;
                // any other id leaves the current text.
                switch (helpMsgId) {
                    case 1001:
                        tipText.setText(AppResources.getString(R.string.login_finger_tip1));
                        break;
                    case 1002:
                        tipText.setText(AppResources.getString(R.string.login_finger_tip2));
                        break;
                    case 1003:
                        tipText.setText(AppResources.getString(R.string.login_finger_tip3));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed match does not end the scan, so authenticating stays true. The failure
                // icon and text show, and 400 ms later the normal icon and the first prompt come
                // back for the next try.
                tipText.setText(AppResources.getString(R.string.login_finger_tip5));
                fingerIcon.setImageResource(R.drawable.ic_failed);
                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fingerIcon.setImageResource(R.drawable.ic_finger_normal);
                        tipText.setText(AppResources.getString(R.string.login_finger_tip1));
                    }
                }, 400);
            }
        });
    }
}
