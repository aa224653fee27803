/*
 * Runs a three-step sign-up screen: account plus an on-screen captcha, then password and optional
 * invite code, then a code sent by SMS or email. All three step layouts sit at the same spot below
 * the logo, and only one is visible at a time. createView builds every view first and then binds
 * the text watchers. The back button walks the visibility back one step. verifyAccount,
 * submitRegisterPassword and submitVerifyCode each send one server request and, on a true result,
 * move to the next step. The account, countryCode and usePhoneAccount fields carry state between
 * the steps, and the last step ends by presenting a fresh LoginFragment.
 */
package io.evvotec.game.eth.btc.ui.activity.login;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AccountNameRequest;
import io.evvotec.game.eth.btc.request.AccountRegisterRequest;
import io.evvotec.game.eth.btc.request.RegisterRequest;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.LogoCell;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AesUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.CaptchaGenerator;
import io.evvotec.game.eth.btc.util.Md5Util;
import io.evvotec.game.eth.btc.util.SecurityUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseFragment {

    /**
     * Set at the start of createView, before any build method runs. Every view in this class is
     * created with it, so the build methods must not be called before createView.
     */
    private Context mContext;
    private LogoCell logoView;
    private LinearLayout rootLayout;
    private RelativeLayout contentLayout;
    private LinearLayout accountLayout;
    /**
     * Tapping this row opens the phone/email popup, and the popup is shown as a drop-down anchored
     * to it.
     */
    private LinearLayout accountInputRow;      //phone or email
    private TextView accountTypeLabel;
    private RelativeLayout countryCodeRow;
    private TextView countryCodeText;
    private CustomEditText accountEdit;
    private CustomEditText codeEdit;
    private ImageView captchaImage;
    private Button nextButton;
    /**
     * Created lazily by toggleAccountTypeMenu on the first tap, so it stays null until then;
     * dismiss checks for that.
     */
    private PopupWindow accountTypePopup;
    private TextView phoneOption;
    private TextView emailOption;
    private CaptchaGenerator captchaHelper;
    /**
     * Text of the captcha image currently shown. It is replaced every time a new bitmap is drawn,
     * and verifyAccount compares the typed code against it.
     */
    private String captchaCode;
    /**
     * True for phone and false for email. It decides the MOBILE/EMAIL tag, whether SMS or email
     * delivers the code, and which of mobile or email is filled in the final request.
     */
    private boolean usePhoneAccount = true;
    /**
     * Starts as "86" and is replaced by the shortname from the country picker. Both register
     * requests send it, including in email mode, where it keeps its last value.
     */
    private String countryCode = "86";
    /**
     * Trimmed account text captured by verifyAccount. The later steps use this copy and never
     * re-read accountEdit, so an edit only counts after verifyAccount runs again.
     */
    private String account;

    //密码步骤
    private LinearLayout passwordLayout;
    private CustomEditText confirmPasswordEdit;
    private TextView confirmMismatchText;
    private CustomEditText passwordEdit;
    private TextView passwordHintText;
    private ImageView confirmToggleIcon;
    private ImageView passwordToggleIcon;
    private CustomEditText inviteCodeEdit;
    private Button registerButton;
    /**
     * Tracks whether the password field currently shows plain text; it starts false, which matches
     * the hidden input type set at build time.
     */
    private boolean passwordVisible;
    private boolean confirmPasswordVisible;
    private LinearLayout verifyLayout;
    private TextView accountHintText;
    private CustomYZMEditText verifyCodeEdit;
    private Button verifyButton;
    /**
     * Starts false and is set true only when a register response arrives. The verify button clears
     * it before submitting, so each response allows one button submission.
     */
    private boolean verifyCodeRequested;

    @Override
    public String Tag() {
        return "RegisterActivity";
    }

    /**
     * Builds the whole screen in one pass: action bar setup, the login link, the scroll container
     * and logo, then all three steps. Only the account step is visible at first.
     */
    @Override
    protected View createView(Context context) {
        mContext = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled. The checks go from the last step to the first, so
                // one tap hides the visible step and shows the one before it. On the first step it
                // closes the fragment instead.
                if (id == -1) {
                    // Going back from the verification step shows the password step, and the
                    // entered passwords and invite code are still in their fields.
                    if (verifyLayout.getVisibility() == View.VISIBLE) {
                        verifyLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                    } else if (passwordLayout.getVisibility() == View.VISIBLE) {
                        passwordLayout.setVisibility(View.GONE);
                        accountLayout.setVisibility(View.VISIBLE);
                    } else if (accountLayout.getVisibility() == View.VISIBLE) {
                        finishFragment();
                    }
                }
            }
        });

        // A "login" text link placed in the action bar; tapping it just closes this fragment,
        // which returns to whatever screen opened it.
        TextView textView = new TextView(mContext);
        textView.setTextSize(16);
        textView.setTextColor(0xff597999);
        textView.setTypeface(AppFonts.bold);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(AppResources.getString(R.string.login));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        // Wrap-content frame params pinned to the bottom-right corner of the action bar, 15dp from
        // the right edge and 18dp from the bottom; the link is inserted at child index 1.
        FrameLayout.LayoutParams p = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        p.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        actionBar.addView(textView, 1, p);

        // Views nest as root LinearLayout, then scroll view, then a RelativeLayout that holds the
        // logo and the three step layouts.
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        ObservableScrollView scrollView = new ObservableScrollView(mContext);
        scrollView.setVerticalScrollBarEnabled(false);
        rootLayout.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        contentLayout = new RelativeLayout(mContext);
        scrollView.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        logoView = new LogoCell(mContext);
        // The id is required because all three step layouts use RelativeLayout.BELOW with
        // logoView.getId(); without it they would not be placed under the logo.
        logoView.setId(R.id.register_logo);
        contentLayout.addView(logoView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 20));
        // The steps must be built before bindTextWatchers, because the watchers read the edit
        // fields and buttons these methods create.
        buildAccountStep();
        buildPasswordStep();
        buildVerifyStep();
        bindTextWatchers();
        return rootLayout;
    }

    //输入手机号,验证码,国家界面
    private void buildAccountStep() {
        accountLayout = new LinearLayout(mContext);
        accountLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 20, 12, 0);
        layoutParams.addRule(RelativeLayout.BELOW, logoView.getId());
        // The password and verification layouts use the same BELOW rule, so all three overlap, and
        // visibility alone decides which one the user sees.
        contentLayout.addView(accountLayout, layoutParams);  //手机号,邮箱,国家区号

        LinearLayout accountRow = new LinearLayout(mContext);
        accountRow.setOrientation(LinearLayout.HORIZONTAL);
        accountLayout.addView(accountRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 0, 0, 0, 0));

        // 选择手机/邮箱
        accountInputRow = new LinearLayout(mContext);
        accountInputRow.setBackgroundResource(R.drawable.bg_edittext);
        accountInputRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountTypeMenu();
            }
        });
        // Fixed width of 100, the same width the popup menu built in buildAccountTypeMenu uses.
        accountRow.addView(accountInputRow, LayoutHelper.createLinear(100, 51));

        LinearLayout phoneRow = new LinearLayout(mContext);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setGravity(Gravity.CENTER);
        accountInputRow.addView(phoneRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        //手机或者邮箱
        accountTypeLabel = new TextView(mContext);
        accountTypeLabel.setText(AppResources.getString(R.string.register_phone));
        accountTypeLabel.setTextSize(16);
        accountTypeLabel.setTextColor(0xff0a2846);
        accountTypeLabel.setGravity(Gravity.CENTER);
        accountTypeLabel.setPadding(18, 0, 0, 0);
        phoneRow.addView(accountTypeLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        //右箭头
        LinearLayout regionArrow = new LinearLayout(mContext);
        regionArrow.setGravity(Gravity.CENTER);
        regionArrow.setOrientation(LinearLayout.VERTICAL);
        phoneRow.addView(regionArrow, LayoutHelper.createLinear(40, LayoutHelper.MATCH_PARENT));

        ImageView arrowImage = new ImageView(mContext);
        arrowImage.setImageResource(R.mipmap.ic_trade_next);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        regionArrow.addView(arrowImage, LayoutHelper.createLinear(15, 8));

        // 国家区号选择
        countryCodeRow = new RelativeLayout(mContext);
        // Opens the country picker. The delegate closes the picker, stores shortname as the code
        // and shows "(name)+shortname", so a shortname of "44" sets countryCode to "44".
        countryCodeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountrySelectFragment countrySelectFragment = new CountrySelectFragment();
                countrySelectFragment.setCountrySelectActivityDelegate(new CountrySelectFragment.CountrySelectDelegate() {
                    @Override
                    public void didSelectCountry(CountrySelectFragment countrySelectFragment, String name, String shortname) {
                        countrySelectFragment.finishFragment();
                        countryCode = shortname;
                        countryCodeText.setText("(" + name + ")+" + shortname);
                    }
                });
                presentFragment(countrySelectFragment);
            }
        });
        // Zero width with weight 1 makes this row fill the space left beside the 100-wide
        // selector, after a 15 left margin.
        accountRow.addView(countryCodeRow, LayoutHelper.createLinear(0, 51, 1.0f, 15, 0, 0, 0));

        // 国家
        countryCodeText = new TextView(mContext);
        countryCodeText.setText(AppResources.getString(R.string.register_china_c86));
        countryCodeText.setTextSize(16);
        countryCodeText.setGravity(Gravity.CENTER_VERTICAL);
        countryCodeText.setTextColor(0xff0a2846);
        countryCodeText.setPadding(18, 0, 0, 0);
        countryCodeText.setBackgroundResource(R.drawable.bg_edittext);
        countryCodeRow.addView(countryCodeText, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout codeArrow = new LinearLayout(mContext);
        codeArrow.setGravity(Gravity.CENTER);
        codeArrow.setOrientation(LinearLayout.VERTICAL);
        countryCodeRow.addView(codeArrow, LayoutHelper.createRelative(50, LayoutHelper.MATCH_PARENT, 11));

        ImageView countryArrowImage = new ImageView(mContext);
        countryArrowImage.setImageResource(R.mipmap.ic_trade_next);
        countryArrowImage.setScaleType(ImageView.ScaleType.FIT_XY);
        codeArrow.addView(countryArrowImage, LayoutHelper.createLinear(15, 8));

        // Set up for phone mode, the default: digits only and at most 11 characters.
        // switchAccountType changes these when the type changes.
        accountEdit = new CustomEditText(mContext);
        accountEdit.setHint(AppResources.getString(R.string.register_please_enter_phone));
        accountEdit.setTextSize(16);
        accountEdit.setMaxLength(11);
        accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The keyboard's next action moves the cursor to the captcha field.
        accountEdit.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                codeEdit.showCursor();
            }
        });
        accountLayout.addView(accountEdit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 0, 30, 0, 0));

        //验证码
        LinearLayout codeRow = new LinearLayout(mContext);
        codeRow.setOrientation(LinearLayout.HORIZONTAL);
        accountLayout.addView(codeRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 0, 25, 0, 0));

        codeEdit = new CustomEditText(mContext);
        codeEdit.setHint(AppResources.getString(R.string.register_valid_code_is_empty));
        codeEdit.setTextSize(16);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The next action here calls verifyAccount directly, whether or not the Next button is
        // enabled. verifyAccount does its own empty and captcha checks.
        codeEdit.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                verifyAccount();
            }
        });
        codeRow.addView(codeEdit, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));

        captchaImage = new ImageView(mContext);

        // Drawing the first captcha here means captchaCode is set before the user can submit.
        // getCode is read after createBitmap so the stored code belongs to the image just shown.
        captchaHelper = CaptchaGenerator.getInstance();
        captchaImage.setImageBitmap(captchaHelper.createBitmap());
        captchaCode = captchaHelper.getCode();
        captchaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tapping the image draws a new captcha and replaces captchaCode, so a code typed for the
        // old image no longer matches.
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaImage.setImageBitmap(captchaHelper.createBitmap());
                captchaCode = captchaHelper.getCode();
            }
        });

        codeRow.addView(captchaImage, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, 15, 0, 0, 0));

        nextButton = new Button(mContext);
        nextButton.setText(AppResources.getString(R.string.register_next));
        nextButton.setTextColor(0xffffffff);
        nextButton.setTextSize(16);
        nextButton.setTypeface(AppFonts.bold);
        // Starts disabled; the account and captcha watchers enable it once both fields hold text.
        nextButton.setEnabled(false);
        nextButton.setBackgroundResource(R.drawable.login_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAccount();
            }
        });
        accountLayout.addView(nextButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 40, 0, 0));
    }

    //验证账号(手机号或者邮箱)
    private void verifyAccount() {
        account = accountEdit.getInputText().trim();
        if (account.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.forget_pwd_enter_account));
            return;
        }
        String yzmCode = codeEdit.getInputText().trim();
        // Case is ignored and the typed code is trimmed first, so surrounding spaces do not cause
        // a mismatch.
        if (!captchaCode.equalsIgnoreCase(yzmCode)) {
            ToastUtil.show(AppResources.getString(R.string.forget_pwd_tv_code_error));
        } else {
            String encryptAccount = AesUtil.encrypt(account);
            String accessSecret = Md5Util.getMD5(SecurityUtil.getSecurityValue(encryptAccount));
            AccountNameRequest request = new AccountNameRequest();
            request.setAccountName(encryptAccount);
            request.setAccessSecret(accessSecret);
            // The loading dialog is shown before the call, and every response path dismisses it
            // first.
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).checkAccount(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        // A true result means the account may be registered and the password step
                        // is shown. A false result shows the server message and stays on this
                        // step.
                        boolean data = (Boolean) result.getData();
                        if (data) {
                            accountLayout.setVisibility(View.GONE);
                            passwordLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        // Errors that handlerError does not take care of show the server message
                        // as a toast, and only if that message is non-empty.
                        boolean isHandler = handlerError(result.getErrno());
                        if (!isHandler){
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)){
                                ToastUtil.show(message);
                            }
                        }
                    }
                }
            });
        }
    }

    //设置密码步骤
    private void buildPasswordStep() {
        // Builds the second step, which starts hidden: password and confirm fields capped at 18
        // characters, each with a show/hide toggle, a hint, a mismatch warning, an invite code
        // field and the Register button.
        passwordLayout = new LinearLayout(mContext);
        passwordLayout.setOrientation(LinearLayout.VERTICAL);
        passwordLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 20, 12, 0);
        layoutParams.addRule(RelativeLayout.BELOW, logoView.getId());
        contentLayout.addView(passwordLayout, layoutParams);

        RelativeLayout passwordContainerLayout = new RelativeLayout(mContext);
        passwordLayout.addView(passwordContainerLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49));

        passwordEdit = new CustomEditText(mContext);
        passwordEdit.setMaxLength(18);
        passwordEdit.setHint(AppResources.getString(R.string.register_please_set_pwd));
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                //跳到下一个
                confirmPasswordEdit.showCursor();
            }
        });
        passwordContainerLayout.addView(passwordEdit, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout passwordToggleLayout = new LinearLayout(mContext);
        passwordToggleLayout.setGravity(Gravity.CENTER);
        passwordToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input type switches between the visible and hidden password variations, with
                // a matching eye icon. The flag is flipped after the switch, so it always records
                // the state now on screen.
                if (!passwordVisible) {
                    passwordToggleIcon.setImageResource(R.mipmap.ic_visible_normal);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    passwordToggleIcon.setImageResource(R.mipmap.ic_in_visible_normal);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                passwordEdit.setCursor();
                passwordVisible = !passwordVisible;
            }
        });

        // A 51-wide area on the right edge, vertically centred. The same params object is also
        // passed to the confirm field's toggle below.
        RelativeLayout.LayoutParams toggleParams = LayoutHelper.createRelative(51, LayoutHelper.MATCH_PARENT);
        toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordContainerLayout.addView(passwordToggleLayout, toggleParams);

        //眼睛
        passwordToggleIcon = new ImageView(mContext);
        passwordToggleIcon.setImageResource(R.mipmap.ic_in_visible_normal);
        passwordToggleIcon.setScaleType(ImageView.ScaleType.CENTER);
        passwordToggleLayout.addView(passwordToggleIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        //密码提示
        passwordHintText = new TextView(mContext);
        passwordHintText.setTextSize(14);
        passwordHintText.setTextColor(0xff869fba);
        passwordHintText.setTypeface(AppFonts.bold);
        passwordHintText.setText(AppResources.getString(R.string.register_pwd_hint));
        passwordLayout.addView(passwordHintText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 3, 0, 0));

        //再次输入密码
        RelativeLayout confirmPasswordLayout = new RelativeLayout(mContext);
        passwordLayout.addView(confirmPasswordLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 0, 15, 0, 0));

        confirmPasswordEdit = new CustomEditText(mContext);
        confirmPasswordEdit.setMaxLength(18);
        confirmPasswordEdit.setHint(AppResources.getString(R.string.register_please_confirm_pwd));
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                //跳到下一个
                inviteCodeEdit.showCursor();
            }
        });
        confirmPasswordLayout.addView(confirmPasswordEdit, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout passwordVisibilityToggle2 = new LinearLayout(mContext);
        passwordVisibilityToggle2.setGravity(Gravity.CENTER);
        passwordVisibilityToggle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmPasswordVisible) {
                    confirmToggleIcon.setImageResource(R.mipmap.ic_visible_normal);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmToggleIcon.setImageResource(R.mipmap.ic_in_visible_normal);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                confirmPasswordEdit.setCursor();
                confirmPasswordVisible = !confirmPasswordVisible;
            }
        });

        confirmPasswordLayout.addView(passwordVisibilityToggle2, toggleParams);

        confirmToggleIcon = new ImageView(mContext);
        confirmToggleIcon.setImageResource(R.mipmap.ic_in_visible_normal);
        confirmToggleIcon.setScaleType(ImageView.ScaleType.CENTER);
        passwordVisibilityToggle2.addView(confirmToggleIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        //确认密码提示
        confirmMismatchText = new TextView(mContext);
        confirmMismatchText.setTextSize(14);
        confirmMismatchText.setTextColor(0xffff4e00);
        confirmMismatchText.setTypeface(AppFonts.bold);
        confirmMismatchText.setVisibility(View.INVISIBLE);
        confirmMismatchText.setText(AppResources.getString(R.string.register_inconsistent_pwd));
        passwordLayout.addView(confirmMismatchText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 3, 0, 0));

        //邀请码
        inviteCodeEdit = new CustomEditText(mContext);
        inviteCodeEdit.setHint(AppResources.getString(R.string.register_please_enter_uid));
        inviteCodeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The keyboard's next action on the last field submits the step, using the same checks as
        // the Register button.
        inviteCodeEdit.setNextListener(new CustomEditText.NextListener() {
            @Override
            public void onNext() {
                submitRegisterPassword();
            }
        });
        passwordLayout.addView(inviteCodeEdit, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 49, 0, 15, 0, 0));

        //注册按钮
        registerButton = new Button(mContext);
        registerButton.setText(AppResources.getString(R.string.register));
        registerButton.setTextColor(0xffffffff);
        registerButton.setTextSize(16);
        registerButton.setTypeface(AppFonts.bold);
        // Starts disabled; the password watchers enable it only when both fields have at least 6
        // characters and are equal.
        registerButton.setEnabled(false);
        registerButton.setBackgroundResource(R.drawable.login_btn);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRegisterPassword();
            }
        });
        passwordLayout.addView(registerButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 40, 0, 0));
    }

    //提交注册密码
    private void submitRegisterPassword() {
        String inviteCode = inviteCodeEdit.getInputText().trim();
        String pwd = passwordEdit.getInputText().trim();
        if (TextUtils.isEmpty(inviteCode) || "0".equals(inviteCode)) {
            inviteCode = "";
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(AppResources.getString(R.string.login_tip_please_input_password));
        } else if (pwd.length() < 6) {
            ToastUtil.show(AppResources.getString(R.string.register_pwd_tip));
        } else if (!pwd.equals(confirmPasswordEdit.getInputText().trim())) {
            ToastUtil.show(AppResources.getString(R.string.register_inconsistent_pwd));
        } else {
            // Same scheme as the account check: the password is AES-encrypted, and accessSecret is
            // the MD5 of SecurityUtil's value for that ciphertext.
            String encryptPwd = AesUtil.encrypt(pwd);
            String accessSecret = Md5Util.getMD5(SecurityUtil.getSecurityValue(encryptPwd));
            AccountRegisterRequest request = new AccountRegisterRequest();
            request.setCountrycode(countryCode);
            // The account goes into both mobile and email, and the tag set below tells the server
            // which one it is.
            request.setMobile(account);
            request.setEmail(account);
            request.setLoginpass(encryptPwd);
            request.setReccode(inviteCode);
            request.setTag(usePhoneAccount ? "MOBILE" : "EMAIL");
            request.setAccessSecret(accessSecret);
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).registerPwd(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        boolean data = (Boolean) result.getData();
                        // On a true result the verification step shows the account being verified.
                        // A phone shows as "+" + countryCode + " " + formatted number, for example
                        // "+86 " followed by the number; an email shows formatted. The code is
                        // then requested.
                        if (data) {
                            passwordLayout.setVisibility(View.GONE);
                            if (usePhoneAccount) {
                                accountHintText.setText("+" + countryCode + " " + AndroidUtilities.formatPhoneNumber(account));
                            } else {
                                accountHintText.setText(AndroidUtilities.formatEmail(account));
                            }
                            verifyLayout.setVisibility(View.VISIBLE);
                            requestVerifyCode();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        boolean isHandler = handlerError(result.getErrno());
                        if (!isHandler){
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)){
                                ToastUtil.show(message);
                            }
                        }
                    }
                }
            });

        }
    }

    //设置验证码步骤
    private void buildVerifyStep() {
        // Builds the third step, which starts hidden: a line naming the account, a code field with
        // its own send-code control, and a Verify button.
        verifyLayout = new LinearLayout(mContext);
        verifyLayout.setOrientation(LinearLayout.VERTICAL);
        verifyLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0);
        layoutParams.addRule(RelativeLayout.BELOW, logoView.getId());
        contentLayout.addView(verifyLayout, layoutParams);

        //手机或者email提示
        accountHintText = new TextView(mContext);
        accountHintText.setTextSize(16);
        accountHintText.setTextColor(0xff0a2846);
        accountHintText.setTypeface(AppFonts.bold);
        accountHintText.setGravity(Gravity.CENTER);
        verifyLayout.addView(accountHintText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 20));

        // The field's send-code control calls requestVerifyCode again. The SMS and email senders
        // start its countdown or reset it.
        verifyCodeEdit = new CustomYZMEditText(mContext, AppResources.getString(R.string.valid_code_is_empty), true);
        verifyCodeEdit.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                requestVerifyCode();
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = verifyCodeEdit.getInputText();
                // Reaching six or more characters submits at once and enables the button. Each
                // later change that leaves six or more characters submits again, and anything
                // shorter disables the button.
                if (!TextUtils.isEmpty(code) && code.length() >= 6) {
                    submitVerifyCode();
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        verifyLayout.addView(verifyCodeEdit, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51));

        //验证按钮
        verifyButton = new Button(mContext);
        verifyButton.setText(AppResources.getString(R.string.register_verify));
        verifyButton.setTextColor(0xffffffff);
        verifyButton.setTextSize(16);
        verifyButton.setTypeface(AppFonts.bold);
        verifyButton.setEnabled(false);
        verifyButton.setBackgroundResource(R.drawable.login_btn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only after a register response has re-armed the flag. Clearing it first
                // means a second click before the next response does nothing.
                if (verifyCodeRequested) {
                    verifyCodeRequested = false;
                    submitVerifyCode();
                }
            }
        });
        verifyLayout.addView(verifyButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 40, 0, 0));
    }

    //文本监听
    private void bindTextWatchers() {
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = accountEdit.getInputText();
                String inputCode = codeEdit.getInputText();
                // The texts are not trimmed here, so a field holding only spaces still enables
                // Next; verifyAccount trims and rejects it later.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(inputCode)) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = accountEdit.getInputText();
                String inputCode = codeEdit.getInputText();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(inputCode)) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd1 = passwordEdit.getInputText();
                String pwd2 = confirmPasswordEdit.getInputText();
                // Below 6 characters in either field the button is disabled, and the mismatch
                // warning keeps whatever visibility it had. With both at 6 or more, "abcdef"
                // against "abcdeg" disables the button and shows the warning, while equal text
                // enables it and hides the warning.
                if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !(pwd1.length() > 5 && pwd2.length() > 5)) {
                    registerButton.setEnabled(false);
                } else {
                    if (pwd2.equals(pwd1)) {
                        registerButton.setEnabled(true);
                        confirmMismatchText.setVisibility(View.INVISIBLE);
                    } else {
                        registerButton.setEnabled(false);
                        confirmMismatchText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = passwordEdit.getInputText();
                String confirmPassword = confirmPasswordEdit.getInputText();
                // Same rule as the password watcher, so the result does not depend on which field
                // was edited last.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || !(password.length() > 5) || !(confirmPassword.length() > 5)) {
                    registerButton.setEnabled(false);
                } else {
                    if (confirmPassword.equals(password)) {
                        registerButton.setEnabled(true);
                        confirmMismatchText.setVisibility(View.INVISIBLE);
                    } else {
                        registerButton.setEnabled(false);
                        confirmMismatchText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    //提交验证码
    private void submitVerifyCode() {
        String verifyCode = verifyCodeEdit.getInputText().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
        } else {
            String ppuid = inviteCodeEdit.getInputText().trim();
            RegisterRequest request = new RegisterRequest();
            request.setCountrycode(countryCode);
            request.setMobile(usePhoneAccount ? account : "");
            request.setEmail(usePhoneAccount ? "" : account);
            request.setValiCode(verifyCode);
            request.setReccode(ppuid);
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).register(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();

                    if (result.isOk()) {
                        // Only a true result finishes registration. The account is saved as
                        // lastAccount so the new login page can show it.
                        boolean data = (Boolean) result.getData();
                        if (data) {

                            ToastUtil.show(AppResources.getString(R.string.register_success));
                            // The login page that opened this one is closed, and the saved
                            // lastAccount and clear_login flag are set, before a fresh login page
                            // is shown. The login page can then pick up the new account.
                            NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, "LoginActivity");
                            SharedPrefs.setString("lastAccount", account);
                            SharedPrefs.setBoolean("clear_login", true);
                            //返回登录界面，刷新账号
                            presentFragment(new LoginFragment(), true);
                        }
                    } else {
                        boolean isHandler = handlerError(result.getErrno());
                        if (!isHandler){
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)){
                                ToastUtil.show(message);
                            }
                        }
                    }
                    // Set after every response, success or error, so the Verify button can submit
                    // again.
                    verifyCodeRequested = true;
                }
            });
        }
    }

    // 请求发送验证码
    private void requestVerifyCode() {
        if (usePhoneAccount) {
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSmsCode();
                }
            }, 500);
        } else {
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendEmailCode();
                }
            }, 500);
        }
    }

    //发送邮箱验证码
    private void sendEmailCode() {
        // Email delivery uses type 2 with an empty country code and mobile and the account as the
        // email. On success the field's countdown starts; a failure or a false flag resets the
        // field and shows the message.
        getLoadingDialog().show();
        VerificationCodeSender.sendCode(2, "", "", account, "REGISTER", account, new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String message) {
                dismissDialog();
                verifyCodeEdit.reset();
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(String message, Boolean isSuccess) {
                dismissDialog();
                if (isSuccess) {
                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                    verifyCodeEdit.countDown();
                } else {
                    verifyCodeEdit.reset();
                    ToastUtil.show(message);
                }
            }
        });
    }

    //发送短信验证码
    private void sendSmsCode() {
        // SMS delivery uses type 1 with countryCode and the account as the mobile number. It
        // handles results the same way as the email sender.
        getLoadingDialog().show();
        VerificationCodeSender.sendCode(1, countryCode, account, "", "REGISTER", account, new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String message) {
                dismissDialog();
                verifyCodeEdit.reset();
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(String message, Boolean isSuccess) {
                dismissDialog();
                if (isSuccess) {
                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                    verifyCodeEdit.countDown();
                } else {
                    verifyCodeEdit.reset();
                    ToastUtil.show(message);
                }
            }
        });
    }

    //菜单
    private void toggleAccountTypeMenu() {
        if (null == accountTypePopup){
            buildAccountTypeMenu();
        }
        phoneOption.setBackgroundColor(0xffffffff);
        emailOption.setBackgroundColor(0xffffffff);
        if (accountTypeLabel.getText().toString().trim().equals(phoneOption.getText().toString())){
            phoneOption.setBackgroundColor(0xffebf0f5);
        }else if (accountTypeLabel.getText().toString().trim().equals(emailOption.getText().toString())){
            emailOption.setBackgroundColor(0xffebf0f5);
        }

        if (accountTypePopup.isShowing()) {
            accountTypePopup.dismiss();
        } else {
            accountTypePopup.showAsDropDown(accountInputRow);
        }
    }

    //构建账号类型选择菜单
    private void buildAccountTypeMenu() {
        LinearLayout phoneEmailOption = new LinearLayout(mContext);
        phoneEmailOption.setOrientation(LinearLayout.VERTICAL);
        phoneEmailOption.setBackgroundResource(R.drawable.select_pop_bgimg);
        phoneEmailOption.setLayoutParams(LayoutHelper.createLinear(100, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0));

        phoneOption = new TextView(mContext);
        phoneOption.setTextSize(16);
        phoneOption.setTextColor(0xff254566);
        phoneOption.setGravity(Gravity.CENTER);
        phoneOption.setText(AppResources.getString(R.string.register_phone));
        phoneOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before switchAccountType, which reads it to pick the phone
                // setup.
                usePhoneAccount = true;
                switchAccountType();
            }
        });
        phoneEmailOption.addView(phoneOption, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45));

        emailOption = new TextView(mContext);
        emailOption.setTextSize(16);
        emailOption.setTextColor(0xff254566);
        emailOption.setGravity(Gravity.CENTER);
        emailOption.setText(AppResources.getString(R.string.register_email));
        emailOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the phone option but sets email mode, which hides the country row and
                // switches the account field to email input.
                usePhoneAccount = false;
                switchAccountType();
            }
        });
        phoneEmailOption.addView(emailOption, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45));

        accountTypePopup = new PopupWindow(phoneEmailOption, AndroidUtilities.dp(100), ViewGroup.LayoutParams.WRAP_CONTENT);
        accountTypePopup.setOutsideTouchable(true);
        accountTypePopup.setFocusable(true);
    }

    //更改账号类型
    private void switchAccountType() {
        accountEdit.clearInputText();
        dismiss();
        if (usePhoneAccount) {
            accountTypeLabel.setText(AppResources.getString(R.string.register_phone));
            countryCodeRow.setVisibility(View.VISIBLE);
            accountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountEdit.setMaxLength(11);
            accountEdit.setHint(AppResources.getString(R.string.register_please_enter_phone));
        } else {
            accountTypeLabel.setText(AppResources.getString(R.string.register_email));
            countryCodeRow.setVisibility(View.GONE);
            accountEdit.setMaxLength(26);
            accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            accountEdit.setHint(AppResources.getString(R.string.register_please_enter_email));
        }
    }

    // 点击时不做处理的链接
    private class MyURLSpan extends URLSpan {
        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The null check is needed because the popup is only created once the menu has been opened.
     */
    public void dismiss(){
        if (null != accountTypePopup && accountTypePopup.isShowing()){
            accountTypePopup.dismiss();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        dismiss();
    }
}
