/*
 * Builds the login screen and switches among three ways to sign in: account and password,
 * fingerprint, and a drawn gesture. Only one of the three panels is visible at a time, because
 * each show method creates its panel on first use, makes it visible and hides the other two. A
 * fingerprint or gesture success replays an account and password saved in SharedPrefs through the
 * same login call the password form uses. A successful login fetches the user info, adds the
 * account to a comma-separated list of known accounts and saves the credentials that later quick
 * logins read. Five failed quick attempts set a flag that keeps the screen on password login until
 * the next successful login.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.UserSyncManager;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountCredentialRequest;
import io.evvotec.game.eth.btc.model.LoginVerifyInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.LoginFingerLayout;
import io.evvotec.game.eth.btc.ui.cell.LoginGestureLayout;
import io.evvotec.game.eth.btc.ui.cell.LoginPwdLayout;
import io.evvotec.game.eth.btc.ui.cell.LogoCell;
import io.evvotec.game.eth.btc.ui.components.PopMoreView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.FingerprintHelper;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginFragment extends BaseFragment {
    public static String TAG = "LoginActivity";


    private LinearLayout rootLayout;
    private RelativeLayout contentLayout;
    private LogoCell logoCell;
    private LoginPwdLayout pwdLayout;
    private TextView forgetPwdView;
    private LoginGestureLayout gestureLayout;
    private LoginFingerLayout fingerLayout;

    /**
     * Created by the first popup call, together with the four PopMoreView fields below, so those
     * fields are null until the "more" sheet has been opened once.
     */
    private PopupWindow popupWindow;
    private PopMoreView fingerView;
    private PopMoreView gestureView;
    private PopMoreView accountView;
    private PopMoreView otherNameView;
    private Context context;
    /**
     * Shared by fingerprint and gesture failures in this fragment instance, so three failed
     * fingerprints followed by two wrong gestures also reach the limit of 5 in handleErrorCount.
     */
    private int errorCount;
    /**
     * Filled by splitting the stored "loginAccounts" string on commas. initLoginState and onResume
     * only rebuild it when that string contains a comma, so with a single stored account the list
     * keeps its earlier contents.
     */
    private List<String> accountNames = new ArrayList<>();
    /**
     * Set when the user chooses to add an account from the account list. onResume reads it and
     * clears it, so the account list refresh runs once per add.
     */
    private boolean accountAdded;


    /**
     * Holds the first-step verify result. The nested user-info callback reads its token again when
     * it saves the session.
     */
    private LoginVerifyInfo loginData;
    /**
     * Decided after a successful login. True sends the user to the shortcut-login guide instead of
     * closing this screen.
     */
    private boolean noQuickLogin;

    @Override
    public String Tag() {
        return "LoginActivity";
    }

    @Override
    protected View createView(Context context) {
        // Kept because the panels and the popup sheet are built later, on demand, and need a
        // Context outside this method.
        this.context = context;
        //标题返回按钮
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled. It closes this fragment, and every other menu id is
                // ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        //ActionBar 添加注册按钮
        TextView registerView = new TextView(context);
        registerView.setTextSize(16);
        registerView.setTextColor(0xff597999);
        registerView.setTypeface(AppFonts.bold);
        registerView.setGravity(Gravity.CENTER_VERTICAL);
        registerView.setText(AppResources.getString(R.string.register));
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new RegisterActivity());
            }
        });
        FrameLayout.LayoutParams params = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // Inserted at child index 1 of the action bar, with right and bottom gravity and dp
        // margins, so the register link sits at the bottom-right edge.
        actionBar.addView(registerView, 1, params);

        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        //内容布局
        contentLayout = new RelativeLayout(context);
        // The content layout fills the root. The logo, the bottom links and every login panel are
        // added to it as RelativeLayout children.
        rootLayout.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        //Logo

        logoCell = new LogoCell(context);
        // A fixed id lets the fingerprint and gesture panels be placed BELOW the logo with a
        // RelativeLayout rule.
        logoCell.setId(R.id.login_logo);
        contentLayout.addView(logoCell, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 6));
        //底部“更多”和“忘记密码”按钮
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(layout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12));

        TextView moreView = new TextView(context);
        moreView.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        moreView.setTextSize(14);
        moreView.setTextColor(0xff597999);
        moreView.setTypeface(AppFonts.bold);
        moreView.setGravity(Gravity.CENTER);
        moreView.setText(AppResources.getString(R.string.login_more));
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup();
            }
        });
        layout.addView(moreView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        forgetPwdView = new TextView(context);
        forgetPwdView.setTextSize(14);
        forgetPwdView.setTextColor(0xff597999);
        forgetPwdView.setTypeface(AppFonts.bold);
        forgetPwdView.setGravity(Gravity.CENTER);
        // Starts hidden because the password panel offers its own forgot-password callback.
        // showFingerLogin and showGestureLogin make this link visible, and showPwdLogin hides it
        // again.
        forgetPwdView.setVisibility(View.GONE);
        forgetPwdView.setText(AppResources.getString(R.string.login_forget_pwd));
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new ForgetPasswordActivity());
            }
        });
        layout.addView(forgetPwdView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 30));
        // Runs last because it adds panels to contentLayout, places them under logoCell and
        // toggles forgetPwdView, so all three must exist first.
        initLoginState();
        return rootLayout;
    }

    /**
     * The password is encrypted with AesUtil, and the access secret is the MD5 of SecurityUtil's
     * value for that encrypted string. Both go into the request. The plain pwd is kept for the
     * second verify screen and for the saved credentials. The loading dialog stays up until one of
     * the response branches calls dismissDialog.
     */
    private void login(final String account, final String pwd) {
        String aesPwd = AesUtil.encrypt(pwd);
        String accessSecret = Md5Util.getMD5(SecurityUtil.getSecurityValue(aesPwd));
        AccountCredentialRequest request = new AccountCredentialRequest();
        request.setAccountName(account);
        request.setLoginPass(aesPwd);
        request.setAccessSecret(accessSecret);
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).loginVerify(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // There are three outcomes. An ok result with an empty token opens a further
                // verification screen. An ok result with a token fetches the user info. A failed
                // result shows an error.
                if (result.isOk()) {
                    //登录验证成功
                    loginData = (LoginVerifyInfo) result.getData();
                    if (loginData != null) {
                        // An empty token means this step did not finish the login, so
                        // LoginVerifyFragment receives the verify data together with the plain
                        // password and the account to continue.
                        if (TextUtils.isEmpty(loginData.getToken())) {
                            dismissDialog();
                            presentFragment(LoginVerifyFragment.instance(loginData, pwd, account), true);
                        } else {
                            // The token is saved before the user-info request is sent, and it is
                            // written again once the user info arrives.
                            SharedPrefs.setString("token", loginData.getToken());
                            // need_refresh is a one-shot flag. It is cleared before the sync
                            // starts, so each time it is set, sync runs once.
                            if (SharedPrefs.getBoolean("need_refresh")) {
                                SharedPrefs.setBoolean("need_refresh", false);
                                UserSyncManager.getInstance().sync(LoginFragment.this);
                            }
                            ApplicationLoader.apiClient(requestId).getUserInfo(new ApiClient.ResultListener() {
                                @Override
                                public void onResponse(ApiResult result) {
                                    dismissDialog();
                                    if (result.isOk()) {
                                        UserInfo userInfo = (UserInfo) result.getData();
                                        if (userInfo != null) {
                                            AppState.setCurrentUser(new AppState.UserAccount(userInfo.getUid(), userInfo.getAccoundName()));
                                            AppState.setUserInfo(userInfo);
                                            String json = new com.google.gson.Gson().toJson(userInfo);
                                            // The account typed or replayed here becomes the
                                            // default name that initLoginState puts in the form
                                            // next time.
                                            SharedPrefs.setString("lastAccount", account);
                                            String loginAccount = SharedPrefs.getString("loginAccounts", "");
                                            String accounts;
                                            // Adds the account to the known list only if it is
                                            // absent. For example, stored "a,b" with account "c"
                                            // gives "a,b,c", account "b" leaves "a,b" unchanged,
                                            // and an empty stored string gives just "c".
                                            if (!Arrays.asList(loginAccount.split(",")).contains(account)) {
                                                if (!TextUtils.isEmpty(loginAccount)) {
                                                    accounts = loginAccount + "," + account;
                                                } else {
                                                    accounts = account;
                                                }
                                            } else {
                                                accounts = loginAccount;
                                            }
                                            // Both checks read the name currently in the password
                                            // panel, not the account parameter. On a fingerprint
                                            // or gesture login the account parameter was itself
                                            // read from prefs keyed by that panel name.
                                            if (isFingerLoginAvailable(false) || isGestureLoginAvailable(false)) {
                                                //支持快速登录
                                                noQuickLogin = false;
                                            } else {
                                                noQuickLogin = true;
                                            }
                                            // The per-account keys built from "loginAccount" and
                                            // "loginAccountPwd" plus the account are what the
                                            // fingerprint and gesture success paths read back to
                                            // call login again.
                                            SharedPrefs.setString("loginAccounts", accounts);
                                            SharedPrefs.setString("lastAccountPwd", pwd);
                                            SharedPrefs.setString("loginAccount" + account, account);
                                            SharedPrefs.setString("loginAccountPwd" + account, pwd);
                                            SharedPrefs.setString("token", loginData.getToken());
                                            SharedPrefs.setString("userinfo", json);
                                            // Clears the lockout flag set by handleErrorCount, so
                                            // the next launch can choose a quick login again.
                                            SharedPrefs.setBoolean("LoginErrorCount", false);//登录成功后重置错误次数
                                            ToastUtil.show(AppResources.getString(R.string.login_success));
                                            NotificationCenter.getInstance().postNotification(NotificationCenter.LOGIN_SUCCESS);
                                            // Without any quick login set up for this name, the
                                            // user is routed to the guide. Otherwise the screen
                                            // simply closes.
                                            if (noQuickLogin) {
                                                //不支持快速登录
                                                presentFragment(new GuideShortcutLoginFragment(), true);
                                            } else {
                                                finishFragment();
                                            }
                                        }

                                    } else {
                                        dismissDialog();
                                        // When handlerError does not consume the error number, the
                                        // server message is shown, but only if it is non-empty.
                                        if (!handlerError(result.getErrno())) {
                                            String message = result.getMessage();
                                            if (!TextUtils.isEmpty(message)) {
                                                ToastUtil.show(message);
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    } else {
                        // An ok result that carries no data is treated as a failure. The dialog
                        // closes and the server message is shown.
                        dismissDialog();
                        ToastUtil.show(result.getMessage());
                    }

                } else {
                    dismissDialog();
                    if (!handlerError(result.getErrno())) {
                        // For error 50011, if a fingerprint or gesture panel is visible, the
                        // replayed saved password was rejected. A fixed password-error toast is
                        // shown and the screen switches to the password form. Otherwise the server
                        // message is shown.
                        if (result.getErrno() == 50011) {
                            if (fingerLayout != null && fingerLayout.getVisibility() == View.VISIBLE ||
                                    gestureLayout != null && gestureLayout.getVisibility() == View.VISIBLE) {
                                ToastUtil.show(AppResources.getString(R.string.login_pwd_error));
                                if (pwdLayout.getVisibility() != View.VISIBLE)
                                    showPwdLogin();
                            } else {
                                if (!TextUtils.isEmpty(result.getMessage()))
                                    ToastUtil.show(result.getMessage());
                            }
                        } else {
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 手机指纹是否支持快速登录
     */
    private boolean isFingerLoginAvailable(boolean showTip) {
        boolean available = false;
        String loginAccount = pwdLayout.getUserName();
        if (TextUtils.isEmpty(loginAccount) && showTip) {
            ToastUtil.show(AppResources.getString(R.string.login_hint_input_account));
        } else {
            boolean isFingerLogin = SharedPrefs.getBoolean("fingerLogin_" + loginAccount, false);
            if (!isFingerLogin) {
                if (showTip)
                    ToastUtil.show(AppResources.getString(R.string.login_tb_t_show_8));
            } else {
                available = true;
            }
        }
        return available;

    }

    /**
     * 手势登录是否可用
     */
    private boolean isGestureLoginAvailable(boolean showTip) {
        boolean available = false;
        String loginAccount = pwdLayout.getUserName();
        if (TextUtils.isEmpty(loginAccount) && showTip) {
            ToastUtil.show(AppResources.getString(R.string.login_hint_input_account));
        } else {
            boolean isGestureLogin = SharedPrefs.getBoolean("locusLogin_" + loginAccount, false);
            if (!isGestureLogin) {
                if (showTip)
                    ToastUtil.show(AppResources.getString(R.string.login_tb_t_show_9));
            } else {
                String temp = SharedPrefs.getString("locusLogin_pwd_" + pwdLayout.getUserName(), "");
                if ("".equals(temp)) {
                    if (showTip)
                        ToastUtil.show(AppResources.getString(R.string.login_tb_t_show_9));
                } else {
                    available = true;
                }
            }
        }
        return available;

    }

    /**
     * 根据当前状态判断选择合适的登录方式
     */
    private void initLoginState() {
        showPwdLogin();
        String defName = SharedPrefs.getString("lastAccount", "");
        if (!TextUtils.isEmpty(defName))
            pwdLayout.setUserName(defName);
        String name = SharedPrefs.getString("loginAccounts", "");
        // The list is rebuilt only when two or more names are stored, since a comma is required.
        // So the more-accounts toggle appears only in that case, and empty pieces such as those
        // from "a,,b" are skipped.
        if (!"".equals(name) && name.contains(",")) {
            accountNames.clear();
            String[] temp = name.split(",");
            for (String tempStr : temp) {
                if (!TextUtils.isEmpty(tempStr)) {
                    accountNames.add(tempStr);
                }
            }
        }
        if (accountNames.size() > 1) {//如果有多个登录用户 显示
            pwdLayout.setNameList(accountNames);
            pwdLayout.showMoreAccountLayout();

        }
        // The priority is fingerprint, then gesture, then the password form that is already
        // showing.
        int loginChoose = 1;//1:密码登录  2:指纹登录 3:手势登录
        // clear_login is consumed here, so it forces password login for one start only. The
        // lockout flag is left as it is and only a successful login clears it. Either flag skips
        // the quick-login checks.
        boolean isClearLogin = SharedPrefs.getBoolean("clear_login", false);
        boolean isLogin = SharedPrefs.getBoolean("LoginErrorCount", false);
        if (!isClearLogin && !isLogin) {
            if (isFingerLoginAvailable(false)) {
                loginChoose = 2;
            } else if (isGestureLoginAvailable(false)) {
                loginChoose = 3;
            }
        } else {
            SharedPrefs.setBoolean("clear_login", false);
        }
        switch (loginChoose) {
            case 1:
                break;
            case 2:
                showFingerLogin();
                // Names containing "@" are formatted as an email, and all others as a phone
                // number, after the login_username label and a full-width colon. The same labeling
                // is repeated wherever a quick panel is shown.
                if (pwdLayout.getUserName().contains("@")) {
                    fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                } else {
                    fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                }
                break;
            case 3:
                showGestureLogin();
                if (pwdLayout.getUserName().contains("@")) {
                    gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                } else {
                    gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                }
                break;

        }
    }

    /**
     * 账号密码登录布局
     */
    private void showPwdLogin() {
        if (pwdLayout == null) {
            pwdLayout = new LoginPwdLayout(context, new LoginPwdLayout.LoginPwdListener() {
                @Override
                public void onForGetPassWordClick() {
                    presentFragment(new ForgetPasswordActivity());
                }

                @Override
                public void onLogin(final String name, final String pwd) {
                    login(name, pwd);
                }
            });
            contentLayout.addView(pwdLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0, 15));
        }
        FingerprintHelper.cancel();
        pwdLayout.setVisibility(View.VISIBLE);
        forgetPwdView.setVisibility(View.GONE);
        if (fingerLayout != null && fingerLayout.getVisibility() == View.VISIBLE) {
            fingerLayout.setVisibility(View.GONE);
        }
        if (gestureLayout != null && gestureLayout.getVisibility() == View.VISIBLE) {
            gestureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 指纹登录
     */
    private void showFingerLogin() {
        if (fingerLayout == null) {
            fingerLayout = new LoginFingerLayout(context);
            RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, logoCell.getId());
            contentLayout.addView(fingerLayout, params);
        }
        forgetPwdView.setVisibility(View.VISIBLE);
        fingerLayout.setVisibility(View.VISIBLE);
        startFingerprint();
        if (pwdLayout != null && pwdLayout.getVisibility() == View.VISIBLE) {
            pwdLayout.setVisibility(View.GONE);
        }
        if (gestureLayout != null && gestureLayout.getVisibility() == View.VISIBLE) {
            gestureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 手势登录
     */
    private void showGestureLogin() {
        if (gestureLayout == null) {
            gestureLayout = new LoginGestureLayout(context, new LoginGestureLayout.GestureCompleteListener() {
                @Override
                public void onComplete(String value) {
                    // The drawn value must equal the stored pattern string for the name in the
                    // password panel. A match clears the drawing and logs in with the account and
                    // password saved for that name at the last successful login.
                    String temp = SharedPrefs.getString("locusLogin_pwd_" + pwdLayout.getUserName(), "");
                    if (temp.equals(value)) {
                        gestureLayout.setTipText(AppResources.getString(R.string.login_ps_unlock_success));
                        gestureLayout.clearPassWord();
                        login(SharedPrefs.getString("loginAccount" + pwdLayout.getUserName(), ""), SharedPrefs.getString("loginAccountPwd" + pwdLayout.getUserName(), ""));

                    } else {
                        // A mismatch updates the tip and adds to the shared error count, which may
                        // switch the screen to password login.
                        gestureLayout.setTipText(AppResources.getString(R.string.login_password_error_try));
                        errorCount++;
                        handleErrorCount();
                    }
                }
            });
            RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, logoCell.getId());
            contentLayout.addView(gestureLayout, params);
        }
        forgetPwdView.setVisibility(View.VISIBLE);
        gestureLayout.setVisibility(View.VISIBLE);
        if (pwdLayout != null && pwdLayout.getVisibility() == View.VISIBLE) {
            pwdLayout.setVisibility(View.GONE);
        }
        if (fingerLayout != null && fingerLayout.getVisibility() == View.VISIBLE) {
            fingerLayout.setVisibility(View.GONE);
        }
    }

    //处理连续错误
    private void handleErrorCount() {
        if (errorCount == 5) {
            errorCount = 0;
            SharedPrefs.setBoolean("LoginErrorCount", true);
            ToastUtil.show(AppResources.getString(R.string.login_count_error));
            showPwdLogin();
        }
    }
    //处理指纹登录

    private void startFingerprint() {
        FingerprintHelper.callFingerPrint(new FingerprintHelper.FingerprintCallback() {

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errorMessage) {
                fingerLayout.setTipText(errorMessage.toString());
                fingerLayout.setImageResource(R.drawable.ic_failed);
            }

            @Override
            public void onAuthenticationFailed() {
                fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip5));
                fingerLayout.setImageResource(R.drawable.ic_finger_normal);
                errorCount++;
                handleErrorCount();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Only help ids 1001, 1002 and 1003 change the tip. Any other id, along with its
                // helpString, is ignored.
                switch (helpMsgId) {
                    case 1001:
                        fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip1));
                        break;
                    case 1002:
                        fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip2));
                        break;
                    case 1003:
                        fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip3));
                        break;
                }
            }

            @Override
            public void onAuthenticationStart() {
                fingerLayout.setImageResource(R.drawable.ic_finger_normal);
                fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip1));
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                fingerLayout.setTipText(AppResources.getString(R.string.login_finger_tip4));
                fingerLayout.setImageResource(R.drawable.ic_success);
                // The session is cancelled before the delayed login, so the success icon and text
                // stay visible for 400 ms before the request starts on the application handler.
                FingerprintHelper.cancel();
                ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the credentials saved for the name in the password panel. If
                        // nothing was saved, both values are empty strings.
                        login(SharedPrefs.getString("loginAccount" + pwdLayout.getUserName(), ""), SharedPrefs.getString("loginAccountPwd" + pwdLayout.getUserName(), ""));
                    }
                }, 400);

            }

            @Override
            public void onEnrollFailed() {
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip8));
            }

            @Override
            public void onInsecurity() {
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip7));
            }

            @Override
            public void onSupportFailed() {
                ToastUtil.show(AppResources.getString(R.string.login_finger_tip6));
            }
        });


    }


    /**
     * Builds the bottom "more" sheet once: fingerprint, gesture, account-and-password and
     * other-account rows, an 8-unit transparent spacer and a cancel row. Every row closes the
     * sheet before acting.
     */
    private void createPopupWindow() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 350);
        layout.setLayoutParams(params);
        popupWindow = new PopupWindow(layout, LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.bottom_pop_style);
        // Lets a touch outside the sheet close it. The dismiss listener then restores the window
        // alpha.
        popupWindow.setOutsideTouchable(true);
        fingerView = new PopMoreView(context, AppResources.getString(R.string.login_pwd_finger), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // When the fingerprint panel is already showing, the tap only closes the sheet.
                if (fingerLayout != null && fingerLayout.getVisibility() == View.VISIBLE) {

                } else {
                    // showTip is true here, so the user sees a toast that explains why the option
                    // did nothing.
                    boolean isAvailable = isFingerLoginAvailable(true);
                    if (isAvailable) {
                        showFingerLogin();
                        if (pwdLayout.getUserName().contains("@")) {
                            fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                        } else {
                            fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                        }
                    }
                }
            }
        });
        layout.addView(fingerView);
        gestureView = new PopMoreView(context, AppResources.getString(R.string.login_pwd_gesture), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (gestureLayout != null && gestureLayout.getVisibility() == View.VISIBLE) {

                } else {
                    boolean isAvailable = isGestureLoginAvailable(true);
                    if (isAvailable) {
                        showGestureLogin();
                        if (pwdLayout.getUserName().contains("@")) {
                            gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                        } else {
                            gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                        }
                    }
                }
            }
        });
        layout.addView(gestureView);
        accountView = new PopMoreView(context, AppResources.getString(R.string.login_pwd_account), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Switching back to the form only happens when it is hidden. showPwdLogin would
                // also cancel the fingerprint session.
                if (pwdLayout.getVisibility() != View.VISIBLE) {
                    showPwdLogin();
                }
            }
        });
        layout.addView(accountView);
        otherNameView = new PopMoreView(context, AppResources.getString(R.string.login_other_name), false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With fewer than two known accounts there is nothing to choose from, so the form
                // is shown empty for another account. In this case accountAdded is not set.
                if (accountNames.size() < 2) {
                    showPwdLogin();
                    pwdLayout.clearText();
                } else {
                    // The list screen receives the current name. Its callbacks come back into this
                    // fragment's panels and account list.
                    AccountListFragment listFragment = AccountListFragment.instance(pwdLayout.getUserName());
                    listFragment.setListener(new AccountListFragment.AccountListListener() {
                        @Override
                        public void onAdd() {
                            // The flag makes onResume refresh the more-accounts toggle after the
                            // user returns from adding an account.
                            accountAdded = true;
                            showPwdLogin();
                            pwdLayout.clearText();
                        }

                        @Override
                        public void onSelect(String name) {
                            // An empty name, or the one already in the form, changes nothing. Any
                            // other name reruns the fingerprint, then gesture, then password
                            // choice, without consulting clear_login or the lockout flag.
                            if (!TextUtils.isEmpty(name) && !name.equals(pwdLayout.getUserName())) {
                                pwdLayout.setUserName(name);
                                int loginChoose = 1;
                                if (isFingerLoginAvailable(false)) {
                                    loginChoose = 2;
                                } else if (isGestureLoginAvailable(false)) {
                                    loginChoose = 3;
                                }
                                switch (loginChoose) {
                                    case 1:
                                        showPwdLogin();
                                        break;
                                    case 2:
                                        showFingerLogin();
                                        if (pwdLayout.getUserName().contains("@")) {
                                            fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                                        } else {
                                            fingerLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                                        }
                                        break;
                                    case 3:
                                        showGestureLogin();
                                        if (pwdLayout.getUserName().contains("@")) {
                                            gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatEmail(pwdLayout.getUserName()));
                                        } else {
                                            gestureLayout.setUserName(AppResources.getString(R.string.login_username) + "：" + AndroidUtilities.formatPhoneNumber(pwdLayout.getUserName()));
                                        }
                                        break;
                                }
                            }
                        }

                        @Override
                        public void reLoadUser() {
                            // With no comma, the whole stored string becomes a single entry. For
                            // example, "a" gives ["a"] and "" gives [""], so in both cases the
                            // more-accounts toggle is hidden.
                            String name = SharedPrefs.getString("loginAccounts", "");
                            if (!"".equals(name) && name.contains(",")) {
                                accountNames.clear();
                                String[] temp = name.split(",");
                                for (String tempStr : temp) {
                                    if (!TextUtils.isEmpty(tempStr)) {
                                        accountNames.add(tempStr);
                                    }
                                }
                            } else {
                                accountNames.clear();
                                accountNames.add(name);
                            }
                            // Here the panel gets the new list as well as the toggle state.
                            // onResume only updates the toggle.
                            pwdLayout.setNameList(accountNames);
                            if (accountNames.size() > 1) {
                                pwdLayout.showMoreAccountLayout();
                            } else {
                                pwdLayout.hideMoreAccountLayout();
                            }
                        }
                    });
                    presentFragment(listFragment);

                }
            }
        });
        layout.addView(otherNameView);
        View view = new View(context);
        view.setBackgroundColor(Color.TRANSPARENT);
        layout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 8));
        TextView cancelView = new TextView(context);
        cancelView.setTextSize(14);
        cancelView.setTypeface(AppFonts.regular);
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setTextColor(0xff57748f);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setText(AppResources.getString(R.string.cancel));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(cancelView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming that popup applies to the activity window.
                AndroidUtilities.backgroundAlpha(getParentActivity(), 1.0f);
            }
        });
    }

    /**
     * Every sheet option calls this before acting, and so does onFragmentDestroy. It also asks the
     * password panel to close whatever it has open.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (pwdLayout != null) {
            pwdLayout.dismiss();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        AndroidUtilities.backgroundAlpha(getParentActivity(), 1.0f);
        FingerprintHelper.cancel();
        dismiss();

    }

    @Override
    public void onResume() {
        // Runs the account refresh only once after an add. A stored string without a comma leaves
        // accountNames unchanged, and only the toggle visibility is updated, not the panel's name
        // list.
        super.onResume();
        if (accountAdded) {
            accountAdded = false;
            String name = SharedPrefs.getString("loginAccounts", "");
            if (!"".equals(name) && name.contains(",")) {
                accountNames.clear();
                accountNames = new ArrayList<>();
                String[] temp = name.split(",");
                for (String tempStr : temp) {
                    if (!TextUtils.isEmpty(tempStr)) {
                        accountNames.add(tempStr);
                    }

                }

            }
            if (accountNames.size() > 1) {
                pwdLayout.showMoreAccountLayout();
            } else {
                pwdLayout.hideMoreAccountLayout();
            }
        }

    }

    /**
     * Creates the sheet on first use, dims the window and hides the option for the mode already
     * showing. Under the lockout flag all three mode options are hidden, leaving only
     * other-account and cancel.
     */
    public void popup() {
        if (popupWindow == null)
            createPopupWindow();
        // A focusable window takes key events, so the back key closes the sheet, and that also
        // restores the alpha.
        popupWindow.setFocusable(true);
        AndroidUtilities.backgroundAlpha(getParentActivity(), 0.5f);
        if (SharedPrefs.getBoolean("LoginErrorCount", false)) {
            fingerView.setVisibility(View.GONE);
            gestureView.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);

        } else if (fingerLayout != null && fingerLayout.getVisibility() == View.VISIBLE) {
            fingerView.setVisibility(View.GONE);
            gestureView.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
        } else if (gestureLayout != null && gestureLayout.getVisibility() == View.VISIBLE) {
            gestureView.setVisibility(View.GONE);
            fingerView.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
        } else {
            // If no panel is visible, the option visibilities are left as the previous call set
            // them.
            if (pwdLayout.getVisibility() == View.VISIBLE) {
                accountView.setVisibility(View.GONE);
                fingerView.setVisibility(View.VISIBLE);
                gestureView.setVisibility(View.VISIBLE);
            }
        }
        // Guards against a second show while the sheet is open. The dimming and option
        // visibilities above are still reapplied.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }
}
