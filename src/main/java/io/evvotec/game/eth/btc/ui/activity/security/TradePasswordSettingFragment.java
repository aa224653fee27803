/*
 * Builds the screen for setting a trade password. It has two password fields with show/hide
 * toggles, one verification-code input chosen from the user's security settings, and a submit
 * button. createView builds every view and then calls initData, which reads the cached user,
 * fetches security info from the server, and attaches one shared TextWatcher to all five inputs so
 * the button's enabled state is recomputed on every edit. Asking for a phone or email code first
 * posts the encrypted password to checkTradePwd, and a code is requested from
 * VerificationCodeSender only if that call succeeds. Submitting sends the encrypted password, a
 * hash derived from it and the entered code to modifyTradePwd, then updates the stored user state
 * and closes the fragment.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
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
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.SecretVerifyRequest;
import io.evvotec.game.eth.btc.request.TradePassRequest;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

public class TradePasswordSettingFragment extends BaseFragment {
    public static String TAG = "TradePassWordSettingActivity";
    /**
     * Set at the start of createView; it is null before the view is built.
     */
    private Context context;

    private ImageView newPwdEyeIcon;
    /**
     * Starts false to match the masked input type and closed-eye icon given to the field in
     * createView; the eye click handler flips it.
     */
    private boolean newPwdVisible = false;
    private CustomEditText newPwdInput;


    private ImageView confirmPwdEyeIcon;
    private boolean confirmPwdVisible = false;
    private CustomEditText confirmPwdInput;

    private CustomYZMEditText phoneCodeInput;
    private CustomYZMEditText emailCodeInput;
    private CustomEditText googleCodeInput;

    private Button submitButton;

    /**
     * Read from AppState in initData and updated in place after a successful submit.
     */
    private UserInfo userInfo;
    /**
     * Stays null until loadSecurityInfo receives non-null data; showVerifyInputs decides which
     * code input to reveal from it.
     */
    private UserSecurityInfo securityInfo;

    /**
     * One watcher instance is attached to all five inputs, so any keystroke in any field
     * re-evaluates the whole form, not just the field that changed.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String newPwd = newPwdInput.getInputText();
            String confirmPwd = confirmPwdInput.getInputText();
            String phoneCode = phoneCodeInput.getInputText();
            String emailCode = emailCodeInput.getInputText();
            String googleCode = googleCodeInput.getInputText();
            // Both passwords must be 6 to 18 characters. For example, a 5-character new password
            // keeps the button disabled whatever codes are entered. The upper bound matches
            // setMaxLength(18) on both fields.
            if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) || newPwd.length() < 6 || newPwd.length() > 18 || confirmPwd.length() < 6 || confirmPwd.length() > 18) {
                submitButton.setEnabled(false);
                return;
            }

            if (newPwd.equals(confirmPwd)) {
                // At least one code field must contain text before the length check below applies.
                if (TextUtils.isEmpty(phoneCode) && TextUtils.isEmpty(emailCode) && TextUtils.isEmpty(googleCode)) {
                    submitButton.setEnabled(false);
                    return;
                }
                // The button enables as soon as any one code field reaches 6 characters. For
                // example, phone "12345" with the others empty stays disabled, and "123456"
                // enables it. Each code input is capped at 6, so this means an exactly full code.
                if (phoneCode.length() < 6 && emailCode.length() < 6 && googleCode.length() < 6) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            } else {
                // Passwords of valid length that differ, such as "abcdef" and "abcdeg", keep the
                // button disabled.
                submitButton.setEnabled(false);
            }
        }
    };

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        // Stored for later use before any views are built.
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);

        // Id -1 is handled as the back action and simply closes the fragment without saving
        // anything.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.trade_password_title));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        newPwdInput = new CustomEditText(context);
        newPwdInput.setHint(AppResources.getString(R.string.trade_password_set_new_pwd));
        // Starts masked, which is why newPwdVisible starts false.
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setMaxLength(18);
        layout.addView(newPwdInput, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 49, 12, 15, 12, 0));

        LinearLayout eyeContainer = new LinearLayout(context);
        eyeContainer.setGravity(Gravity.CENTER);
        // Each click swaps both the icon and the input type. The flag is flipped only after the
        // branch, so the branch reads the state from before this click.
        eyeContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!newPwdVisible) {
                            newPwdEyeIcon.setImageResource(R.mipmap.ic_visible_normal);
                            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            newPwdEyeIcon.setImageResource(R.mipmap.ic_in_visible_normal);
                            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        newPwdInput.setCursor();
                        newPwdVisible = !newPwdVisible;
                    }
                }
        );

        // The toggle is a 51-wide strip added inside the input itself, aligned to its right edge
        // and vertically centred, so it sits over the end of the text field.
        RelativeLayout.LayoutParams eyeContainerLP = LayoutHelper.createRelative(51, RelativeLayout.LayoutParams.MATCH_PARENT);
        eyeContainerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        eyeContainerLP.addRule(RelativeLayout.CENTER_VERTICAL);
        newPwdInput.addView(eyeContainer, eyeContainerLP);

        // The icon is created after its container is already attached to the input. It still
        // appears because it is added to that container here.
        newPwdEyeIcon = new ImageView(context);
        newPwdEyeIcon.setImageResource(R.mipmap.ic_in_visible_normal);
        newPwdEyeIcon.setScaleType(ImageView.ScaleType.CENTER);
        eyeContainer.addView(newPwdEyeIcon, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        TextView notice = new TextView(context);
        notice.setTextSize(12f);
        notice.setTextColor(0xff869fba);
        notice.setTypeface(AppFonts.regular);
        notice.setText(AppResources.getString(R.string.trade_password_pay_pin_notice));
        layout.addView(notice, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 24, 3, 0, 0));


        confirmPwdInput = new CustomEditText(context);
        confirmPwdInput.setHint(AppResources.getString(R.string.trade_password_confirm_new_trade_pwd));
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setMaxLength(18);
        layout.addView(confirmPwdInput, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 49, 12, 15, 12, 0));

        // Same show/hide pattern as the new-password field, with its own flag and icon so the two
        // fields toggle independently.
        LinearLayout eyeContainer1 = new LinearLayout(context);
        eyeContainer1.setGravity(Gravity.CENTER);
        eyeContainer1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!confirmPwdVisible) {
                            confirmPwdEyeIcon.setImageResource(R.mipmap.ic_visible_normal);
                            confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            confirmPwdEyeIcon.setImageResource(R.mipmap.ic_in_visible_normal);
                            confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        confirmPwdInput.setCursor();
                        confirmPwdVisible = !confirmPwdVisible;
                    }
                }
        );

        RelativeLayout.LayoutParams eyeContainerLP1 = LayoutHelper.createRelative(51, RelativeLayout.LayoutParams.MATCH_PARENT);
        eyeContainerLP1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        eyeContainerLP1.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmPwdInput.addView(eyeContainer1, eyeContainerLP);

        confirmPwdEyeIcon = new ImageView(context);
        confirmPwdEyeIcon.setImageResource(R.mipmap.ic_in_visible_normal);
        confirmPwdEyeIcon.setScaleType(ImageView.ScaleType.CENTER);
        eyeContainer1.addView(confirmPwdEyeIcon, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // The three code inputs are all added to this one RelativeLayout at the same position.
        // Each starts GONE, and showVerifyInputs reveals at most one of them.
        RelativeLayout keyLayout = new RelativeLayout(context);
        layout.addView(keyLayout, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 12, 28, 12, 0));

        // Type 1 passed to verifyAndSendCode selects the phone path; the email input below passes
        // 2.
        phoneCodeInput = new CustomYZMEditText(context, "", true);
        phoneCodeInput.setVisibility(View.GONE);
        phoneCodeInput.setMaxLenth(6);
        phoneCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndSendCode(1);
            }
        });
        keyLayout.addView(phoneCodeInput, LayoutHelper.createRelative(LinearLayout.LayoutParams.MATCH_PARENT, 49));


        emailCodeInput = new CustomYZMEditText(context, "", true);
        emailCodeInput.setVisibility(View.GONE);
        emailCodeInput.setMaxLenth(6);
        emailCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndSendCode(2);
            }
        });
        keyLayout.addView(emailCodeInput, LayoutHelper.createRelative(LinearLayout.LayoutParams.MATCH_PARENT, 49));


        // The Google code has no send button, because the user reads the code from an
        // authenticator app. It accepts digits only and is capped at 6.
        googleCodeInput = new CustomEditText(context);
        googleCodeInput.setVisibility(View.GONE);
        googleCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        googleCodeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        googleCodeInput.setMaxLength(6);
        // The keyboard's next action submits only when the watcher has enabled the button, so it
        // follows the same validation as a tap.
        googleCodeInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                if (submitButton.isEnabled()) {
                    submitTradePwd();
                }
            }
        });
        keyLayout.addView(googleCodeInput, LayoutHelper.createRelative(LinearLayout.LayoutParams.MATCH_PARENT, 49));

        TextView notice1 = new TextView(context);
        notice1.setTextSize(12f);
        notice1.setTextColor(0xff869fba);
        notice1.setTypeface(AppFonts.regular);
        notice1.setText(AppResources.getString(R.string.trade_password_tip));
        layout.addView(notice1, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 24, 3, 0, 0));

        submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(0xffffffff);
        submitButton.setTextSize(16f);
        submitButton.setTypeface(AppFonts.regular);
        // Disabled at creation; only inputWatcher turns it on.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        submitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitTradePwd();
                    }
                }
        );
        layout.addView(submitButton, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 45, 12, 40, 12, 0));

        // Must run after every input exists, because it attaches the watcher to all five and the
        // security-info callback changes their visibility.
        initData();

        return layout;
    }

    /**
     * Checks only that both passwords are non-empty and equal, with no 6 to 18 length check as the
     * watcher has. It then asks the server to accept the encrypted password before any code is
     * sent. Type 1 sends by SMS and any other value sends by email.
     */
    private void verifyAndSendCode(final int type) {
        final String newPwd = newPwdInput.getInputText();
        final String confirmPwd = confirmPwdInput.getInputText();
        if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtil.show(AppResources.getString(R.string.trade_password_tip_input));
            // Both code inputs are reset on each early return, so the one that triggered the
            // request returns to its initial state.
            resetCodeInputs();
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.show(AppResources.getString(R.string.trade_password_pwd_not_same));
            resetCodeInputs();
            return;
        }

        // The password is AES-encrypted, that ciphertext is passed through
        // SecurityUtil.getSecurityValue, and the result is MD5-hashed to form accessSecret.
        // submitTradePwd uses the same derivation.
        String encodePwd = AesUtil.encrypt(newPwdInput.getInputText());
        String sign = SecurityUtil.getSecurityValue(encodePwd);
        final String accessSecret = Md5Util.getMD5(sign);
        TradePassRequest request = new TradePassRequest();
        request.setTradePass(encodePwd);
        request.setAccessSecret(accessSecret);

        // The dialog stays up through both checkTradePwd and the code request. Every success,
        // failure and rejection branch below dismisses it.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).checkTradePwd(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {

                    if (type == 1) {
                        VerificationCodeSender.sendCodeNeedPermission(1, "MODIDY_TRANSACTION_PWD", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onSuccess(String phone, Boolean validity) {
                                dismissDialog();
                                // When validity is false, the first callback argument is shown as
                                // the toast message and the input is reset instead of starting its
                                // countdown.
                                if (validity) {
                                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                    // The countdown starts only after the server confirms the code
                                    // was sent.
                                    phoneCodeInput.countDown();
                                } else {
                                    phoneCodeInput.reset();
                                    ToastUtil.show(phone);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                dismissDialog();
                                phoneCodeInput.reset();
                                ToastUtil.show(error);
                            }
                        });
                    } else {
                        VerificationCodeSender.sendCodeNeedPermission(2, "MODIDY_TRANSACTION_PWD", new VerificationCodeSender.VerificationCallback() {
                            @Override
                            public void onSuccess(String phone, Boolean validity) {
                                dismissDialog();
                                if (validity) {
                                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                    emailCodeInput.countDown();
                                } else {
                                    emailCodeInput.reset();
                                    ToastUtil.show(phone);
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                dismissDialog();
                                emailCodeInput.reset();
                                ToastUtil.show(error);
                            }
                        });
                    }
                } else {
                    // The server's message is shown only when handlerError returns false for the
                    // error number and the message is non-empty.
                    dismissDialog();
                    resetCodeInputs();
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

    /**
     * loadSecurityInfo returns before its response arrives. The watchers are attached right away,
     * so typing works while the code inputs are still hidden.
     */
    private void initData() {
        userInfo = AppState.getUserInfo();

        // Shows the loading dialog and starts the request; the code inputs appear only when the
        // response arrives.
        loadSecurityInfo();

        newPwdInput.addTextChangedListener(inputWatcher);
        confirmPwdInput.addTextChangedListener(inputWatcher);
        phoneCodeInput.addTextChangedListener(inputWatcher);
        emailCodeInput.addTextChangedListener(inputWatcher);
        googleCodeInput.addTextChangedListener(inputWatcher);
    }


    /**
     * Does not re-check the passwords or codes. It relies on being reached only through the
     * enabled button or the Google field's next action, both of which the watcher gates.
     */
    private void submitTradePwd() {
        final String newPwd = newPwdInput.getInputText();
        String encodePwd = AesUtil.encrypt(newPwd);
        String sign = SecurityUtil.getSecurityValue(encodePwd);
        final String accessSecret = Md5Util.getMD5(sign);

        // Takes the first non-empty code in the order phone, email, Google. For example, an empty
        // phone field and email "123456" send "123456".
        String verifyCode = phoneCodeInput.getInputText();
        if (TextUtils.isEmpty(verifyCode)) {
            verifyCode = emailCodeInput.getInputText();
            if (TextUtils.isEmpty(verifyCode)) {
                verifyCode = googleCodeInput.getInputText();
            }
        }

        // only one verification method is shown, so the entered code is sent for every kind
        SecretVerifyRequest request = new SecretVerifyRequest();
        request.setSecret(encodePwd);
        request.setEmailCode(verifyCode);
        request.setGoogleCode(verifyCode);
        request.setMobileCode(verifyCode);
        request.setAccessSecret(accessSecret);

        // The dialog is dismissed at the top of the response handler, before the result is
        // checked, so it closes on both outcomes.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).modifyTradePwd(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    ToastUtil.show(AppResources.getString(R.string.trade_password_set_success));
                    // The flag is written back to AppState only when it was false, so an
                    // already-set account is left untouched.
                    if (userInfo != null && !userInfo.isSecretIsSet()) {
                        userInfo.setSecretIsSet(true);
                        AppState.setUserInfo(userInfo);
                    }
                    // The plain new password read before encryption is saved under the key "pwd"
                    // before the fragment closes.
                    SharedPrefs.setString("pwd", newPwd);
                    finishFragment();
                } else {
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

    /**
     * Fetches the security settings that decide which code input to show. If the response carries
     * null data, it returns early and leaves securityInfo null, so no code input is revealed.
     */
    private void loadSecurityInfo() {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    UserSecurityInfo securityInfo = (UserSecurityInfo) result.getData();
                    if (securityInfo == null) return;
                    // Assigned through the outer instance because the local variable above hides
                    // the field.
                    TradePasswordSettingFragment.this.securityInfo = securityInfo;
                    showVerifyInputs();
                } else {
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

    /**
     * Reveals one code input only when isUsePassWordApp is true, with email taking precedence over
     * mobile and mobile over Google. If none of these applies, every code input stays hidden. A
     * null securityInfo instead logs the user out, posts notifications to show the login screen,
     * and closes this fragment.
     */
    private void showVerifyInputs() {
        if (securityInfo != null) {
            if (securityInfo.isUsePassWordApp()) {
                if (securityInfo.isUseEmail()) {
                    emailCodeInput.setVisibility(View.VISIBLE);
                    // The hint shows the account email passed through AndroidUtilities.formatEmail
                    // rather than the raw address.
                    emailCodeInput.setHint(AndroidUtilities.formatEmail(securityInfo.getEmail()));
                } else {
                    if (securityInfo.isUseMobile()) {
                        phoneCodeInput.setVisibility(View.VISIBLE);
                        // The hint is "+", the country code, an ideographic space, then the mobile
                        // number passed through formatPhoneNumber.
                        phoneCodeInput.setHint("+" + securityInfo.getCountryCode() + "　" + AndroidUtilities.formatPhoneNumber(securityInfo.getMobile()));
                    } else {
                        if (securityInfo.isUseGoogle()) {
                            googleCodeInput.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            // Sent after userLoggedOut so listeners clear the session before LoginFragment is
            // requested.
            NotificationCenter.getInstance().postNotification(NotificationCenter.showFragment, LoginFragment.TAG);
            finishFragment();
        }
    }

    /**
     * Only the phone and email inputs are reset, since the Google field has no send action.
     */
    private void resetCodeInputs() {
        phoneCodeInput.reset();
        emailCodeInput.reset();
    }
}
