/*
 * Runs a three-step password reset screen, built entirely in code: account name plus a locally
 * drawn image captcha, then a code sent by SMS or e-mail, then a new password typed twice. One
 * next button and the step field drive the flow. nextClickListener dispatches on step, and each
 * successful server callback advances step, hides the finished inputs, shows the next ones and
 * disables the button until a text watcher re-enables it. The AccountInfo returned by the first
 * request supplies the username, mobile and e-mail used to send and verify the code. The token
 * from the check request is stored in SharedPrefs before the new password is sent. createView must
 * run first, since it builds every view and, through refreshCaptcha, attaches the watchers that
 * reference them.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountVerifyRequest;
import io.evvotec.game.eth.btc.request.FindPassWordRequest;
import io.evvotec.game.eth.btc.request.NewPassRequest;
import io.evvotec.game.eth.btc.model.AccountInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.CaptchaGenerator;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

/**
 * Fragment that keeps all reset state in fields, so the three steps share one instance and one
 * view tree rather than separate screens.
 */
public class ForgetPasswordActivity extends BaseFragment {

    /**
     * Context received in createView, kept for later use by the fragment.
     */
    private Context context;
    // 1: account and captcha, 2: verification code, 3: new password
    private int step = 1;

    private TextView stepTitle;
    private CustomEditText accountInput;
    private RelativeLayout codeContainer;
    private ImageView codeImage;
    private CustomEditText codeInput;
    /**
     * Text of the captcha image currently shown; replaced whenever the image is redrawn and
     * compared case-insensitively by submitAccount.
     */
    private String captchaCode;
    /**
     * Trimmed account captured when step 1 is submitted; reused after a successful reset as part
     * of the SharedPrefs keys.
     */
    private String account;
    /**
     * Set only when findPassWord succeeds with non-null data. The send methods skip their work
     * while it is null, and verifyCode reads it directly, so verification must only run once step
     * 1 has succeeded.
     */
    private AccountInfo accountInfo;
    private CustomYZMEditText smsCodeInput;
    // 1: SMS code, 2: e-mail code
    private int codeType = 1;
    private RelativeLayout newPwdContainer;
    private RelativeLayout confirmPwdContainer;
    private CustomEditText newPwdInput;
    private CustomEditText confirmPwdInput;
    private TextView pwdHint;
    private ImageView newPwdEye;
    private ImageView confirmPwdEye;
    private Button nextButton;
    /**
     * Track whether each password field currently shows its text; each eye click handler reads the
     * flag before flipping it.
     */
    private boolean newPwdVisible;
    private boolean confirmPwdVisible;
    /**
     * Guards against overlapping verification requests: the code watcher and the step 2 button
     * both check it before calling verifyCode, and the findPassCheck callback clears it.
     */
    private boolean codeChecking;

    @Override
    public String Tag() {
        // Identifier string returned to the base fragment.
        return "ForGetPassWordActivity";
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        // Menu id -1 is treated as the back arrow and closes this fragment; no other ids are
        // handled.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.forget_pwd_title));

        // Root container holding one vertical, horizontally centred column with side margins of 12
        // and a top margin of 20 in LayoutHelper's units; every step's widgets live in that column
        // and are switched by visibility.
        RelativeLayout container = new RelativeLayout(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(layout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 12, 20, 12, 0));

        stepTitle = new TextView(context);
        stepTitle.setTextSize(14);
        stepTitle.setTextColor(-7954502);
        stepTitle.setTypeface(AppFonts.defaultTypeface);
        stepTitle.setGravity(Gravity.CENTER);
        stepTitle.setText(AppResources.getString(R.string.forget_pwd_reset_step_1));
        layout.addView(stepTitle, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        accountInput = new CustomEditText(context);
        accountInput.setHint(AppResources.getString(R.string.forget_pwd_please_enter_account));
        accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Pressing the keyboard's next action in the account field moves the cursor to the captcha
        // field.
        accountInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                codeInput.showCursor();
            }
        });
        layout.addView(accountInput, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0f, 30f, 0f, 0f));

        codeContainer = new RelativeLayout(context);
        layout.addView(codeContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0f, 25f, 0f, 0f));

        codeImage = new ImageView(context);
        codeImage.setId(R.id.forget_code);
        codeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tapping the captcha image draws a new bitmap, then reads the generator's code into
        // captchaCode, so the value submitAccount compares against follows the picture on screen.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
                captchaCode = CaptchaGenerator.getInstance().getCode();
            }
        });
        // The image is pinned to the right edge so the captcha input, laid out LEFT_OF it, takes
        // the remaining width.
        codeContainer.addView(codeImage, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 12, 0, 0, 0, RelativeLayout.ALIGN_PARENT_RIGHT));

        codeInput = new CustomEditText(context);
        codeInput.setHint(AppResources.getString(R.string.valid_code_is_empty));
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Numeric keyboard and at most 4 characters for the captcha answer.
        codeInput.setMaxLength(4);
        // The next action here calls submitAccount directly, without checking the button's enabled
        // state; submitAccount does its own empty and captcha checks.
        codeInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                submitAccount();
            }
        });
        RelativeLayout.LayoutParams codeLp = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The LEFT_OF rule refers to the image by the id set on it above; without that id the rule
        // would have nothing to anchor to.
        codeLp.addRule(RelativeLayout.LEFT_OF, codeImage.getId());
        codeContainer.addView(codeInput, codeLp);

        // Code input with its own get-code button, hidden until step 2 is reached.
        smsCodeInput = new CustomYZMEditText(context, AppResources.getString(R.string.valid_code_is_empty), true);
        smsCodeInput.setVisibility(View.GONE);
        layout.addView(smsCodeInput, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0f, 30f, 0f, 0f));

        // Both password rows and the hint stay hidden until verifyCode succeeds and shows them for
        // step 3.
        newPwdContainer = new RelativeLayout(context);
        newPwdContainer.setVisibility(View.GONE);
        layout.addView(newPwdContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0f, 25f, 0f, 0f));

        newPwdInput = new CustomEditText(context);
        // At most 18 characters; the watchers also require more than 5 after trimming, so the
        // button only enables for 6 to 18 characters.
        newPwdInput.setMaxLength(18);
        newPwdInput.setHint(AppResources.getString(R.string.forget_pwd_tip_new_pwd));
        newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                confirmPwdInput.showCursor();
            }
        });
        newPwdContainer.addView(newPwdInput, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout newPwdEyeContainer = new LinearLayout(context);
        newPwdEyeContainer.setGravity(Gravity.CENTER);
        // Eye toggle: when the text is hidden it switches to the visible-password variation and
        // the open-eye icon, otherwise back. setCursor runs after the input type changes, and the
        // flag is flipped last so the branch sees the old state.
        newPwdEyeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!newPwdVisible) {
                    newPwdEye.setImageResource(R.mipmap.ic_visible_normal);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdEye.setImageResource(R.mipmap.ic_in_visible_normal);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPwdInput.setCursor();
                newPwdVisible = !newPwdVisible;
            }
        });
        // Square 51-wide box at the right edge, vertically centred, for the eye icon; the same
        // LayoutParams object is also passed when adding the confirm row's eye box.
        RelativeLayout.LayoutParams newPwdEyeLp = LayoutHelper.createRelative(51, ViewGroup.LayoutParams.MATCH_PARENT);
        newPwdEyeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newPwdEyeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        newPwdContainer.addView(newPwdEyeContainer, newPwdEyeLp);

        newPwdEye = new ImageView(context);
        newPwdEye.setImageResource(R.mipmap.ic_in_visible_normal);
        newPwdEye.setScaleType(ImageView.ScaleType.CENTER);
        newPwdEyeContainer.addView(newPwdEye, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        pwdHint = new TextView(context);
        pwdHint.setTextSize(14);
        pwdHint.setTextColor(-7954502);
        pwdHint.setTypeface(AppFonts.defaultTypeface);
        pwdHint.setVisibility(View.GONE);
        // Password rule hint, shown only in step 3.
        pwdHint.setText(AppResources.getString(R.string.register_pwd_hint));
        layout.addView(pwdHint, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 10f, 3f, 0f, 0f));

        confirmPwdContainer = new RelativeLayout(context);
        confirmPwdContainer.setVisibility(View.GONE);
        layout.addView(confirmPwdContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0f, 8f, 0f, 0f));

        confirmPwdInput = new CustomEditText(context);
        confirmPwdInput.setMaxLength(18);
        confirmPwdInput.setHint(AppResources.getString(R.string.forget_pwd_confirm_new_pwd));
        confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdInput.setNextListener(new CustomEditText.NextListener() {
            // Next on the confirm field submits only when the button is enabled, i.e. when the
            // watchers found both passwords equal and longer than 5 characters.
            @Override
            public void onNext() {
                if (nextButton.isEnabled()) {
                    submitNewPassword();
                }
            }
        });
        confirmPwdContainer.addView(confirmPwdInput, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout confirmPwdEyeContainer = new LinearLayout(context);
        confirmPwdEyeContainer.setGravity(Gravity.CENTER);
        confirmPwdEyeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmPwdVisible) {
                    confirmPwdEye.setImageResource(R.mipmap.ic_visible_normal);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPwdEye.setImageResource(R.mipmap.ic_in_visible_normal);
                    confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPwdInput.setCursor();
                confirmPwdVisible = !confirmPwdVisible;
            }
        });
        // Reuses the new-password eye's LayoutParams, giving the confirm eye the same size and
        // right-edge placement.
        confirmPwdContainer.addView(confirmPwdEyeContainer, newPwdEyeLp);

        confirmPwdEye = new ImageView(context);
        confirmPwdEye.setImageResource(R.mipmap.ic_in_visible_normal);
        confirmPwdEye.setScaleType(ImageView.ScaleType.CENTER);
        confirmPwdEyeContainer.addView(confirmPwdEye, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Single button for all three steps. It starts disabled and is toggled by the watchers.
        // Its label changes to the submit text in step 3, and nextClickListener decides the action
        // from step.
        nextButton = new Button(context);
        nextButton.setText(AppResources.getString(R.string.register_next));
        nextButton.setTextColor(Color.WHITE);
        nextButton.setTextSize(16);
        nextButton.setTypeface(AppFonts.defaultTypeface);
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.login_btn);
        nextButton.setOnClickListener(nextClickListener);
        layout.addView(nextButton, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 45, 0f, 40f, 0f, 0f));

        // Draws the first captcha and attaches the text watchers. It must come after every input
        // is created because the watchers read them.
        refreshCaptcha();

        return container;
    }

    /**
     * Called only from createView; the image click handler redraws without calling it, so the
     * watchers are bound once.
     */
    private void refreshCaptcha() {
        codeImage.setImageBitmap(CaptchaGenerator.getInstance().createBitmap());
        captchaCode = CaptchaGenerator.getInstance().getCode();
        bindTextWatchers();
    }

    /**
     * Attaches one watcher per input. Each step's button rule lives in the watcher of the fields
     * shown in that step, and all watchers stay attached after the step changes.
     */
    private void bindTextWatchers() {
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Step 1 rule: the button is enabled when both account and captcha are non-empty.
                // Whether the captcha matches is checked only on submit.
                String account = accountInput.getInputText();
                String code = codeInput.getInputText();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the account watcher, so typing in either field re-evaluates both.
                String account = accountInput.getInputText();
                String code = codeInput.getInputText();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Step 3 rule, on trimmed text: both must be equal and longer than 5 characters.
                // For example, "pass12" in both fields enables the button, "pass1" in both
                // disables it (length 5), and "pass12" against "pass13" disables it.
                String newPwd = newPwdInput.getInputText().trim();
                String newPwd2 = confirmPwdInput.getInputText().trim();
                if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd) || !newPwd.equals(newPwd2) ||
                        newPwd.length() <= 5 || newPwd2.length() <= 5) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the new-password watcher so that editing either field re-checks the
                // pair.
                String newPwd = newPwdInput.getInputText().trim();
                String newPwd2 = confirmPwdInput.getInputText().trim();
                if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd) || !newPwd.equals(newPwd2) ||
                        newPwd.length() <= 5 || newPwd2.length() <= 5) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        // The get-code button re-sends through sendCodeDelayed, which uses the channel chosen in
        // step 1.
        smsCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCodeDelayed();
            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Evaluated in onTextChanged. Once the trimmed code reaches 6 characters the
                // button is enabled and verification starts automatically. For example, typing a
                // 7th character while a request is pending makes no second call, because
                // codeChecking is still true.
                String code = smsCodeInput.getInputText().trim();
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                    if (!codeChecking) {
                        codeChecking = true;
                        verifyCode();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Routes the button to the current step's action; any other step value does nothing.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (step) {
                case 1:
                    submitAccount();
                    break;
                case 2:
                    // Same codeChecking guard as the auto-verify watcher, so a click during a
                    // pending check is ignored.
                    if (!codeChecking){
                        codeChecking = true;
                        verifyCode();
                    }
                    break;
                case 3:
                    submitNewPassword();
                    break;
            }
        }
    };

    /**
     * Validates step 1 locally, then asks the server for the account's recovery details.
     */
    private void submitAccount() {
        account = accountInput.getInputText().trim();
        if (account.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.forget_pwd_enter_account));
        } else if (!codeInput.getInputText().trim().equalsIgnoreCase(captchaCode)) {
            ToastUtil.show(AppResources.getString(R.string.forget_pwd_tv_code_error));
        } else {
            FindPassWordRequest request = new FindPassWordRequest();
            request.setAccountName(account);
            // The loading dialog is shown before the request, and the callback's first step
            // dismisses it on every outcome.
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).findPassWord(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        AccountInfo info = (AccountInfo) result.getData();
                        // A success with null data changes nothing and shows no message; the
                        // screen stays at step 1.
                        if (info != null) {
                            accountInfo = info;
                            step = 2;
                            accountInput.hideKeyBoard();
                            accountInput.setVisibility(View.GONE);
                            codeContainer.setVisibility(View.GONE);
                            smsCodeInput.setVisibility(View.VISIBLE);
                            stepTitle.setText(AppResources.getString(R.string.forget_pwd_reset_step_2));
                            nextButton.setEnabled(false);
                            // The Boolean flags are null-checked before unboxing. Mobile takes
                            // priority when both are true. If neither is true, codeType and the
                            // hint keep their earlier values.
                            if (info.getUseMobile() != null && info.getUseMobile()) {
                                codeType = 1;
                                smsCodeInput.setHint(AppResources.getString(R.string.forget_pwd_input_sms_code));
                            } else if (info.getUseEmail() != null && info.getUseEmail()) {
                                codeType = 2;
                                smsCodeInput.setHint(AppResources.getString(R.string.forget_pwd_input_email_code));
                            }
                            // The first code is sent automatically on entering step 2, half a
                            // second later, via sendCodeDelayed.
                            sendCodeDelayed();
                        }

                    } else {
                        // handlerError gets the error number first; only when it returns false is
                        // the server's message shown, and only if non-empty.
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
    }

    /**
     * Validates step 3 locally (non-empty new password, non-empty confirmation, equality) and
     * sends the new password. The length rule is enforced only by the watchers that enable the
     * button.
     */
    private void submitNewPassword() {
        String newPsw = newPwdInput.getInputText().trim();
        if (newPsw.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.forget_pwd_tip_new_pwd));
        } else {
            String sureNewPsw = confirmPwdInput.getInputText().trim();
            if (sureNewPsw.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.forget_pwd_confirm_new_pwd));
            } else {
                if (!newPsw.equals(sureNewPsw)) {
                    ToastUtil.show(AppResources.getString(R.string.register_inconsistent_pwd));
                } else {
                    // Derives the request fields in order: the password is AES-encrypted,
                    // SecurityUtil derives a value from the ciphertext, and that value is
                    // MD5-hashed. The request carries the ciphertext and the hash.
                    String encrypted = AesUtil.encrypt(newPsw);
                    String accessSecret = SecurityUtil.getSecurityValue(encrypted);
                    String secret = Md5Util.getMD5(accessSecret);
                    NewPassRequest request = new NewPassRequest();
                    request.setNewPass(encrypted);
                    request.setAccessSecret(secret);
                    getLoadingDialog().show();
                    ApplicationLoader.apiClient(requestId).findPass(request, new ApiClient.ResultListener() {
                        @Override
                        public void onResponse(ApiResult result) {
                            dismissDialog();
                            if (result.isOk()) {
                                // The response data is cast to Boolean and unboxed; true means the
                                // password was changed.
                                boolean isOk = (Boolean) result.getData();
                                if (isOk) {
                                    ToastUtil.show(AppResources.getString(R.string.forget_pwd_update_success));
                                    // Keys are the prefix plus the account from step 1, e.g.
                                    // account "user1" gives "loginAccountuser1" and
                                    // "loginAccountPwduser1". The second key stores the new
                                    // password as typed.
                                    SharedPrefs.setString("loginAccount" + account, account);
                                    SharedPrefs.setString("loginAccountPwd" + account, newPsw);
                                    finishFragment();
                                } else {
                                    ToastUtil.show(result.getMessage());
                                }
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
            }
        }
    }

    /**
     * Both channels wait 500 ms on the application handler before sending. A codeType other than 1
     * or 2 sends nothing.
     */
    private void sendCodeDelayed() {
        if (codeType == 1) {
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode();
                }
            }, 500);
        } else if (codeType == 2) {
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendEmailCode();
                }
            }, 500);
        }
    }

    /**
     * E-mail channel: type 2 with empty country code and mobile, plus the account's e-mail and
     * username. On success the input starts its countdown; on any failure the input is reset and
     * the message is shown.
     */
    private void sendEmailCode() {
        if (accountInfo != null) {
            getLoadingDialog().show();
            // Passes the operation string exactly as written, together with the username from step
            // 1.
            VerificationCodeSender.sendCode(2, "", "", accountInfo.getUserEmail(), "MODIDY_FIND_PWD",
                    accountInfo.getUsername(), new VerificationCodeSender.VerificationCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            dismissDialog();
                            smsCodeInput.reset();
                            ToastUtil.show(errorMessage);
                        }

                        @Override
                        public void onSuccess(String result, Boolean isSuccess) {
                            dismissDialog();
                            if (isSuccess) {
                                ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                smsCodeInput.countDown();
                            } else {
                                smsCodeInput.reset();
                                ToastUtil.show(result);
                            }
                        }
                    });
        }
    }

    /**
     * SMS channel: type 1 with the account's country code and mobile and an empty e-mail. The
     * callbacks behave as in sendEmailCode.
     */
    private void sendSmsCode() {
        if (accountInfo != null) {
            getLoadingDialog().show();
            VerificationCodeSender.sendCode(1, accountInfo.getCountryCode(), accountInfo.getUserMobile(), "",
                    "MODIDY_FIND_PWD", accountInfo.getUsername(), new VerificationCodeSender.VerificationCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            dismissDialog();
                            smsCodeInput.reset();
                            ToastUtil.show(errorMessage);
                        }

                        @Override
                        public void onSuccess(String result, Boolean isSuccess) {
                            dismissDialog();
                            if (isSuccess) {
                                ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                smsCodeInput.countDown();
                            } else {
                                smsCodeInput.reset();
                                ToastUtil.show(result);
                            }
                        }
                    });
        }
    }

    /**
     * Checks the typed code with the server. On success it switches the screen to step 3;
     * otherwise it reports the error.
     */
    private void verifyCode() {
        String code = smsCodeInput.getInputText().trim();
        if (code.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
        } else {
            AccountVerifyRequest request = new AccountVerifyRequest();
            // A null username is sent as an empty string. Only the field for the active channel
            // carries the code; the other is sent empty.
            request.setAccountName(accountInfo.getUsername() == null ? "" : accountInfo.getUsername());
            request.setMobileCode(codeType == 1 ? code : "");
            request.setEmailCode(codeType == 2 ? code : "");
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).findPassCheck(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        // The success data is cast to a String token. An empty or null token is
                        // treated as failure and shows the server message.
                        String token = (String) result.getData();
                        if (!TextUtils.isEmpty(token)) {
                            // The token is saved under "token" before the UI moves on, so it is in
                            // place before the new-password request.
                            SharedPrefs.setString("token", token);
                            step = 3;
                            smsCodeInput.hideKeyBoard();
                            accountInput.setVisibility(View.GONE);
                            smsCodeInput.setVisibility(View.GONE);
                            newPwdContainer.setVisibility(View.VISIBLE);
                            confirmPwdContainer.setVisibility(View.VISIBLE);
                            pwdHint.setVisibility(View.VISIBLE);
                            stepTitle.setText(AppResources.getString(R.string.forget_pwd_reset_step_3));
                            nextButton.setText(AppResources.getString(R.string.forget_pwd_submit));
                            // The button goes back to disabled with the submit label until the
                            // password watchers accept a matching pair.
                            nextButton.setEnabled(false);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        if (!handlerError(result.getErrno())) {
                            String msg = result.getMessage();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.show(msg);
                            }
                        }
                    }
                    // Cleared after every response, success or error, so the code can be checked
                    // again by typing or by the button.
                    codeChecking = false;
                }
            });
        }
    }

}
