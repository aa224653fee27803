/*
 * Builds the screen for changing the login password and sends the change to the server. createView
 * lays out three password fields with show/hide toggles, three verification-code inputs that start
 * hidden, and a submit button, then calls initUserInfo. initUserInfo fetches the account security
 * settings, which decide which code input is shown. sendVerifyCode checks the password fields and
 * validates them with the server before it asks for a code. modifyLoginPassword then submits the
 * old and new password together with the typed code. All three network paths show the loading
 * dialog before the request and dismiss it in their callbacks.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.ChangePasswordRequest;
import io.evvotec.game.eth.btc.request.PasswordChangeRequest;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

/**
 * Fragment-based screen; every view reference below is assigned in createView, so other methods
 * depend on createView having run first.
 */
public class UpdatePasswordActivity extends BaseFragment {
    /**
     * Returned by Tag(); public and static so other screens can refer to this screen by name.
     */
    public static String TAG = "UpdatePassWordActivity";
    private Context context;
    private CustomEditText oldPwdInput;
    private CustomEditText newPwdInput;
    private CustomEditText confirmPwdInput;
    private ImageView oldPwdToggle;
    private ImageView newPwdToggle;
    private ImageView confirmPwdToggle;
    /**
     * Each flag starts false, meaning masked input, and flips on every tap of its toggle.
     */
    private boolean oldPwdVisible;
    private boolean newPwdVisible;
    private boolean confirmPwdVisible;
    /**
     * Only one of these three code inputs is made visible, chosen in showVerificationInputs; the
     * other two stay GONE.
     */
    private CustomYZMEditText mobileCodeInput;
    private CustomYZMEditText emailCodeInput;
    private CustomEditText googleCodeInput;
    private Button submitButton;
    /**
     * Filled from the getUserSecurityInfo response; stays null until that request succeeds with
     * data.
     */
    private UserSecurityInfo userSecurityInfo;
    /**
     * Taken from AppState in initUserInfo; the success handler of modifyLoginPassword reads the
     * account name from it.
     */
    private UserInfo userInfo;


    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        // Stored for later use outside this method.
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, by finishing the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.login_setting_update_pwd));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), AndroidUtilities.dp(12f), 0);
        //old pwd
        RelativeLayout oldPwdLayout = new RelativeLayout(context);
        container.addView(oldPwdLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49));
        //input old pwd
        oldPwdInput = new CustomEditText(context);
        oldPwdInput.setHint(AppResources.getString(R.string.update_pwd_input_old_pwd));
        oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Passwords are capped at 16 characters here, and the checks in sendVerifyCode and
        // modifyLoginPassword require at least 6, so a valid length is 6 to 16.
        oldPwdInput.setMaxLength(16);
        // Moves input from the old-password field to the new-password field; newPwdInput is
        // assigned further down, before this listener can fire.
        oldPwdInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                //新密码获取焦点
                newPwdInput.setCursor();
            }
        });
        oldPwdLayout.addView(oldPwdInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        //old pwd toggle
        LinearLayout oldToggleLl = new LinearLayout(context);
        oldToggleLl.setGravity(Gravity.CENTER);
        oldToggleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between masked and visible password input and swaps the eye icon to
                // match. The flag is flipped only after the change, so a first tap (flag false)
                // makes the text visible.
                if (!oldPwdVisible) {
                    oldPwdToggle.setImageResource(R.mipmap.ic_visible_normal);
                    oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
                    oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                oldPwdInput.setCursor();
                oldPwdVisible = !oldPwdVisible;
            }
        });
        // The toggle is 51 wide and pinned to the right edge, vertically centred over the input.
        RelativeLayout.LayoutParams oldTogglelayoutParams = LayoutHelper.createRelative(51, LayoutHelper.MATCH_PARENT);
        oldTogglelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        oldTogglelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        oldPwdLayout.addView(oldToggleLl, oldTogglelayoutParams);
        oldPwdToggle = new ImageView(context);
        oldPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
        oldPwdToggle.setScaleType(ImageView.ScaleType.CENTER);
        oldToggleLl.addView(oldPwdToggle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        //new pwd
        newPwdInput = new CustomEditText(context);
        newPwdInput.setHint(AppResources.getString(R.string.update_pwd_input_new_pwd));
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setMaxLength(16);
        newPwdInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                confirmPwdInput.setCursor();
            }
        });
        // The 32 top margin separates the new password from the old one; its toggle is added
        // inside the input view itself, not inside a wrapper layout.
        container.addView(newPwdInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 0, 32, 0, 0));
        //new pwd toggle
        LinearLayout newToggleLl = new LinearLayout(context);
        newToggleLl.setGravity(Gravity.CENTER);
        newToggleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!newPwdVisible) {
                    newPwdToggle.setImageResource(R.mipmap.ic_visible_normal);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPwdInput.setCursor();
                newPwdVisible = !newPwdVisible;
            }
        });
        RelativeLayout.LayoutParams newTogglelayoutParams = LayoutHelper.createRelative(51, LayoutHelper.MATCH_PARENT);
        newTogglelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newTogglelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Unlike the old-password toggle, this one is added as a child of the CustomEditText
        // directly.
        newPwdInput.addView(newToggleLl, newTogglelayoutParams);
        newPwdToggle = new ImageView(context);
        newPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
        newPwdToggle.setScaleType(ImageView.ScaleType.CENTER);
        newToggleLl.addView(newPwdToggle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        //text
        TextView updatePwdTipTv = new TextView(context);
        updatePwdTipTv.setTextSize(12);
        updatePwdTipTv.setTextColor(0xff869fba);
        updatePwdTipTv.setTypeface(AppFonts.textTypeface);
        updatePwdTipTv.setText(AppResources.getString(R.string.update_pwd_tip));
        // The hint text sits just under the new-password field, indented 12 from the left.
        container.addView(updatePwdTipTv, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 3, 0, 0));
        //confirm new pwd
        confirmPwdInput = new CustomEditText(context);
        confirmPwdInput.setHint(AppResources.getString(R.string.update_pwd_confirm_new_pwd));
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setMaxLength(16);
        container.addView(confirmPwdInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 0, 15, 0, 0));
        //confirm pwd toggle
        LinearLayout confirmToggleLl = new LinearLayout(context);
        confirmToggleLl.setGravity(Gravity.CENTER);
        confirmToggleLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmPwdVisible) {
                    confirmPwdToggle.setImageResource(R.mipmap.ic_visible_normal);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPwdInput.setCursor();
                confirmPwdVisible = !confirmPwdVisible;
            }
        });
        RelativeLayout.LayoutParams confirmTogglelayoutParams = LayoutHelper.createRelative(51, LayoutHelper.MATCH_PARENT);
        confirmTogglelayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        confirmTogglelayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmPwdInput.addView(confirmToggleLl, confirmTogglelayoutParams);
        confirmPwdToggle = new ImageView(context);
        confirmPwdToggle.setImageResource(R.mipmap.ic_in_visible_normal);
        confirmPwdToggle.setScaleType(ImageView.ScaleType.CENTER);
        confirmToggleLl.addView(confirmPwdToggle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        //code
        RelativeLayout verifyLayout = new RelativeLayout(context);
        // All three code inputs share this RelativeLayout at the same position, 49 high. Only one
        // is made visible, so they never show on top of each other.
        container.addView(verifyLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 32, 0, 0));
        mobileCodeInput = new CustomYZMEditText(context, "", true);
        // Hidden until showVerificationInputs finds that mobile verification applies.
        mobileCodeInput.setVisibility(View.GONE);
        mobileCodeInput.setMaxLenth(6);
        mobileCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 selects the mobile channel in sendVerifyCode.
                sendVerifyCode(1);
            }
        });
        verifyLayout.addView(mobileCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 49));
        emailCodeInput = new CustomYZMEditText(context, "", true);
        emailCodeInput.setVisibility(View.GONE);
        emailCodeInput.setMaxLenth(6);
        emailCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 selects the email channel in sendVerifyCode.
                sendVerifyCode(2);
            }
        });
        verifyLayout.addView(emailCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 49));
        googleCodeInput = new CustomEditText(context);
        googleCodeInput.setVisibility(View.GONE);
        googleCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        googleCodeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        googleCodeInput.setMaxLength(6);
        // Pressing next on the Google code field submits straight away, just as the submit button
        // does.
        googleCodeInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                modifyLoginPassword();
            }
        });
        verifyLayout.addView(googleCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 49));
        //完成button
        submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(0xffffffff);
        submitButton.setTextSize(16);
        submitButton.setTypeface(AppFonts.textTypeface);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyLoginPassword();
            }
        });
        container.addView(submitButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 40, 0, 0));
        // Must run last, because initUserInfo attaches the watcher to the code inputs and may show
        // one of them, so they must already exist.
        initUserInfo();
        return container;
    }

    /**
     * Before a code is sent, the same password checks as modifyLoginPassword are run, and the
     * server is asked to accept the new password. Only if the server accepts it is a code
     * requested, over the channel given by type (1 mobile, anything else email).
     */
    private void sendVerifyCode(int type) {
        final String oldPwd = oldPwdInput.getInputText();
        String pwd = newPwdInput.getInputText();
        String repwd = confirmPwdInput.getInputText();
        // An old password such as "abc12" (length 5) fails here; the toast is shown and any code
        // input countdown is reset.
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
            ToastUtil.show(AppResources.getString(R.string.update_pwd_tip_input_old_pwd));
            resetCodeInputs();
            return;
        }
        // Both new-password fields must hold at least 6 characters. Emptiness is tested first, so
        // the length calls never run on an empty value.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd) || pwd.length() < 6 || repwd.length() < 6) {
            ToastUtil.show(AppResources.getString(R.string.update_pwd_tip_input));
            resetCodeInputs();
            return;
        }
        // The comparison is exact and case-sensitive: "Abc123" and "abc123" do not match.
        if (!pwd.equals(repwd)) {
            ToastUtil.show(AppResources.getString(R.string.trade_password_pwd_not_same));
            resetCodeInputs();
            return;
        }
        // The fields are read again here. Nothing has changed them since the checks above, so
        // these equal oldPwd and pwd.
        String oldPwdEnc = oldPwdInput.getInputText();
        String newPwdEnc = newPwdInput.getInputText();
        //加密
        String requensetOldPasswordAesStr = AesUtil.encrypt(oldPwdEnc);
        String requensetNewPasswordAesStr = AesUtil.encrypt(newPwdEnc);
        // The access secret is the MD5 of the SecurityUtil value of the encrypted new password,
        // not of the plain text. modifyLoginPassword builds it the same way.
        String md5 = Md5Util.getMD5(SecurityUtil.getSecurityValue(requensetNewPasswordAesStr));
        PasswordChangeRequest request = new PasswordChangeRequest();
        request.setOldPwd(requensetOldPasswordAesStr);
        request.setNewPwd(requensetNewPasswordAesStr);
        request.setAccessSecret(md5);
        // The dialog stays open across both requests, and each final callback branch dismisses it.
        getLoadingDialog().show();
        // The check result decides whether a code is requested at all; on failure no code is sent.
        ApplicationLoader.apiClient(requestId).checkNewPwdValid(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    // Only 1 picks mobile; any other value, including 2, falls to the email
                    // branch.
                    if (type == 1) {
                        VerificationCodeSender.sendCodeNeedPermission(1, "MODIDY_FIND_PWD", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onFailure(String msg) {
                                dismissDialog();
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onSuccess(String msg, Boolean perm) {
                                dismissDialog();
                                // Success with perm false still shows the returned message and
                                // starts no countdown.
                                if (perm) {

                                    mobileCodeInput.countDown();
                                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }
                        });

                    } else {

                        VerificationCodeSender.sendCodeNeedPermission(2, "MODIDY_FIND_PWD", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onFailure(String msg) {
                                dismissDialog();
                                ToastUtil.show(msg);
                            }

                            @Override
                            public void onSuccess(String msg, Boolean perm) {
                                dismissDialog();
                                if (perm) {
                                    emailCodeInput.countDown();
                                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                } else {
                                    ToastUtil.show(msg);
                                }
                            }
                        });

                    }
                } else {
                    // On a failed check the code inputs are reset, so they are ready for a retry.
                    dismissDialog();
                    resetCodeInputs();
                    // When handlerError reports true, the error has been dealt with there and no
                    // message toast follows.
                    if (handlerError(result.getErrno())) {
                        return;
                    }
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message))
                        ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * With no logged-in user, the session is treated as expired: a toast is shown, the app logs
     * out, posts userLoggedOut, asks the login-setting and security-center screens to close, and
     * finishes this one.
     */
    private void initUserInfo() {
        userInfo = AppState.getUserInfo();
        if (userInfo != null) {
            requestSecurityInfo();
            // inputWatcher is a field initialiser, so it already exists here even though it is
            // declared lower down. Attaching it only when a user is present means the submit state
            // is never toggled otherwise.
            mobileCodeInput.addTextChangedListener(inputWatcher);
            emailCodeInput.addTextChangedListener(inputWatcher);
            googleCodeInput.addTextChangedListener(inputWatcher);
            return;
        }
        ToastUtil.show(AppResources.getString(R.string.login_overdue));
        AndroidUtilities.logout();
        NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG);
        finishFragment();
    }

    /**
     * 请求账户安全信息
     */
    private void requestSecurityInfo() {
        //请求用户安全信息
        getLoadingDialog().show();
        // An empty BaseRequest is enough to fetch the current user's security settings.
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // This local shadows the userInfo field; the result goes only into
                    // userSecurityInfo.
                    UserSecurityInfo userInfo = (UserSecurityInfo) result.getData();
                    if (userInfo != null) {
                        UpdatePasswordActivity.this.userSecurityInfo = userInfo;
                        showVerificationInputs();
                    }
                    // Success with null data leaves every code input hidden.
                    return;
                }
                if (handlerError(result.getErrno())) {
                    return;
                }
                String message = result.getMessage();
                if (!TextUtils.isEmpty(message))
                    ToastUtil.show(message);
            }
        });
    }

    /**
     * 根据"是否启用"显示验证码输入框
     */
    private void showVerificationInputs() {
        // When verification for password changes is off, all code inputs stay hidden and the
        // submit sends an empty code.
        if (userSecurityInfo != null) {
            //如果没有开启修改密码功能
            if (!userSecurityInfo.isUsePassWordApp()) {
                return;
            }
            //邮箱
            if (userSecurityInfo.isUseEmail()) {
                // Email takes priority: if email is enabled, mobile and Google stay hidden even
                // when they are enabled too.
                emailCodeInput.setVisibility(View.VISIBLE);
                emailCodeInput.setHint(AndroidUtilities.formatEmail(userSecurityInfo.getEmail()));
            }
            //手机
            else if (userSecurityInfo.isUseMobile()) {
                mobileCodeInput.setVisibility(View.VISIBLE);
                // The hint shows "+", the country code, a full-width space and the formatted
                // mobile number.
                mobileCodeInput.setHint("+" + userSecurityInfo.getCountryCode() + "\u3000" + AndroidUtilities.formatPhoneNumber(userSecurityInfo.getMobile()));
            }
            //谷歌验证码
            else if (userSecurityInfo.isUseGoogle()) {
                // The Google input is shown only when neither email nor mobile is enabled.
                googleCodeInput.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached when userSecurityInfo is null; this runs the same expired-session path as
            // initUserInfo.
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG);
            finishFragment();
        }
    }

    /**
     * 修改登录密码
     */
    private void modifyLoginPassword() {
        // Repeats the checks from sendVerifyCode without resetting the code inputs, since no
        // countdown is involved here.
        String oldPwd = oldPwdInput.getInputText();
        String pwd = newPwdInput.getInputText();
        String repwd = confirmPwdInput.getInputText();
        if (TextUtils.isEmpty(oldPwd) || oldPwd.length() < 6) {
            ToastUtil.show(AppResources.getString(R.string.update_pwd_tip_input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repwd) || pwd.length() < 6 || repwd.length() < 6) {
            ToastUtil.show(AppResources.getString(R.string.update_pwd_tip_input));
            return;
        }
        if (!pwd.equals(repwd)) {
            ToastUtil.show(AppResources.getString(R.string.trade_password_pwd_not_same));
            return;
        }

        // Takes the first non-empty code in the order mobile, email, Google. For example, with
        // mobile empty and email "123456", the code is "123456".
        String code = mobileCodeInput.getInputText();
        if (TextUtils.isEmpty(code)) {
            code = emailCodeInput.getInputText();
            if (TextUtils.isEmpty(code)) {
                code = googleCodeInput.getInputText();
            }
        }
        //加密
        String requensetOldPasswordAesStr = AesUtil.encrypt(oldPwd);
        String requensetNewPasswordAesStr = AesUtil.encrypt(pwd);
        String md5 = Md5Util.getMD5(SecurityUtil.getSecurityValue(requensetNewPasswordAesStr));
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOldPwd(requensetOldPasswordAesStr);
        request.setNewPwd(requensetNewPasswordAesStr);
        // The same chosen code is set in all three code fields of the request, whichever input
        // supplied it.
        request.setEmailCode(code);
        request.setMobileCode(code);
        request.setGoogleCode(code);
        request.setAccessSecret(md5);
        // The dialog is dismissed first thing in the callback, on success and on failure alike.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).modifyLoginPwd(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                // On success, two SharedPrefs entries keyed by the account name are updated and
                // the screen closes.
                if (result.isOk()) {
                    ToastUtil.show(AppResources.getString(R.string.update_pwd_success));
                    SharedPrefs.setString("loginAccount" + userInfo.getAccoundName(), userInfo.getAccoundName());
                    SharedPrefs.setString("loginAccountPwd" + userInfo.getAccoundName(), pwd);
                    finishFragment();
                    return;
                }
                // Unhandled errors show the server message only when it is non-empty.
                if (handlerError(result.getErrno())) {
                    return;
                }
                String message = result.getMessage();
                if (!TextUtils.isEmpty(message))
                    ToastUtil.show(message);
            }
        });
    }

    /**
     * 重置CodeInput状态
     */
    private void resetCodeInputs() {
        // Only the mobile and email inputs are reset; the Google input has no send-code control.
        mobileCodeInput.reset();
        emailCodeInput.reset();
    }

    /**
     * Re-evaluates whether the submit button is enabled each time any code input changes.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String mobile = mobileCodeInput.getInputText();
            String email = emailCodeInput.getInputText();
            String google = googleCodeInput.getInputText();
            // The button is disabled when all three codes are empty, or when none has reached 6
            // characters.
            if (TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email) && TextUtils.isEmpty(google)) {
                submitButton.setEnabled(false);
                return;
            }
            // One code of length 6 or more is enough: mobile "" and email "123456" enable the
            // button.
            if (mobile.length() < 6 && email.length() < 6 && google.length() < 6) {
                submitButton.setEnabled(false);
                return;
            }
            // Reached only when at least one code has 6 or more characters.
            submitButton.setEnabled(true);
        }
    };

    @Override
    public void onFragmentDestroy() {
        // Adds nothing beyond the base cleanup.
        super.onFragmentDestroy();
    }
}
