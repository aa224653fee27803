/*
 * Lets a user bind an email address (type 1) or a phone number (other types) after proving a
 * second factor with a single code. onFragmentCreate reads the type from the arguments. createView
 * builds the contact row, the code row and the submit button, then calls loadSecurityInfo, which
 * asks the server which second factor the account uses and sets up the send-code link to match.
 * sendVerifyCode requests a code over that factor and starts the 90-second countdownTask on the
 * shared application handler; onFragmentDestroy cancels it. submitBinding validates the inputs and
 * sends the bind request; on success it updates the cached UserInfo, posts SECURITY_INFO_CHANGED
 * and closes the fragment.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.BindContactRequest;
import io.evvotec.game.eth.btc.request.EmailVerifyRequest;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.activity.login.CountrySelectFragment;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

public class BindDoubleVerifyFragment extends BaseFragment {

    /**
     * Returned by Tag() as this fragment's tag.
     */
    public static String logTag = "DoubleEmailAndPhoneOperationActivity";
    /**
     * A value of 1 takes the email branches; any other value takes the phone branches in
     * submitBinding and sendVerifyCode, while createView adds the country picker only for exactly
     * 2.
     */
    private int type;//1 op email  2 op phone
    private CustomEditText inputField;
    private EditText codeInput;
    private TextView sendCodeText;
    private Button submitButton;
    private TextView countryCodeText;
    private View divider;
    private Context context;
    /**
     * Dialing code digits without a plus sign. The default 86 matches the initial "+86" label; the
     * picker replaces both, and the value current at submit time goes into BindContactRequest and
     * the cached user.
     */
    private String countryCode = "86";
    /**
     * Null until loadSecurityInfo gets a non-null payload; sendVerifyCode reads its flags to
     * choose the channel.
     */
    private UserSecurityInfo securityInfo;
    /**
     * Milliseconds left before a new code can be requested: 90 000 is 90 seconds, lowered by 1000
     * on each countdownTask tick.
     */
    private int countdownMillis = 1000 * 90;

    public BindDoubleVerifyFragment(Bundle arguments) {
        super(arguments);
    }

    /**
     * Email takes priority over mobile because its flag is tested first. When neither flag is set,
     * the send link stays hidden and the hint asks for a Google key code, which the user supplies
     * without any send step.
     */
    private void loadSecurityInfo() {
        getLoadingDialog().show();
        ApiClient apiClient = ApplicationLoader.apiClient(requestId);
        apiClient.getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // Dismissed before branching so the loading dialog closes on both success and
                // error.
                dismissDialog();
                if (result.isOk()) {
                    UserSecurityInfo userSecurityInfo = (UserSecurityInfo) result.getData();
                    // A null payload leaves the row as createView built it: send link hidden and
                    // no hint set.
                    if (userSecurityInfo != null) {
                        securityInfo = userSecurityInfo;
                        if (securityInfo.isUseEmail()) {
                            sendCodeText.setVisibility(View.VISIBLE);
                            codeInput.setHint(AppResources.getString(R.string.forget_pwd_input_email_code));
                        } else if (securityInfo.isUseMobile()) {
                            sendCodeText.setVisibility(View.VISIBLE);
                            codeInput.setHint(AppResources.getString(R.string.forget_pwd_input_sms_code));
                        } else {
                            sendCodeText.setVisibility(View.GONE);
                            codeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
                        }
                    }
                } else {
                    // handlerError gets the first chance at the error number; only when it returns
                    // false is the server message toasted, and an empty message shows nothing.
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

    /**
     * Runs from the submit button and also automatically from the codeInput watcher once six
     * characters are typed. Every validation failure toasts and returns before the loading dialog
     * is shown, so no request is sent.
     */
    private void submitBinding() {
        if (type == 1) {//op email
            String inputEmail = inputField.getInputText();
            // Emptiness is checked before format so each case gets its own message.
            if (inputEmail.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_input_email));
                return;
            } else if (!AndroidUtilities.isEmail(inputEmail)) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_error_email));
                return;
            }
            // Trimmed so that only surrounding spaces count as empty.
            String inputCode = codeInput.getText().toString().trim();
            if (inputCode.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                return;
            }

            // The page has one code box for whichever factor loadSecurityInfo chose, so the same
            // value fills the email, mobile and Google code slots.
            EmailVerifyRequest emailVerifyRequest = new EmailVerifyRequest();
            emailVerifyRequest.setEmail(inputEmail);
            emailVerifyRequest.setEmailCode(inputCode);
            emailVerifyRequest.setMobileCode(inputCode);
            emailVerifyRequest.setGoogleCode(inputCode);

            getLoadingDialog().show();

            ApiClient apiClient = ApplicationLoader.apiClient(requestId);
            apiClient.bindEmail(emailVerifyRequest, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        Boolean data = (Boolean) result.getData();
                        // Only a true payload counts as success; false shows the server message
                        // and keeps the screen open for another try.
                        if (data) {
                            ToastUtil.show(AppResources.getString(R.string.double_auth_bind_email_success));

                            // Updating the cached user lets other screens see the new email as
                            // validated without refetching; this is skipped when no user is
                            // cached.
                            UserInfo userInfo = AppState.getUserInfo();
                            if (userInfo != null) {
                                userInfo.setEmailValidated(true);
                                userInfo.setEmail(inputEmail);
                                AppState.setUserInfo(userInfo);
                            }

                            // Posted even when no user is cached, so listeners reload security
                            // info from their own source.
                            NotificationCenter.getInstance().postNotification(NotificationCenter.SECURITY_INFO_CHANGED);

                            finishFragment();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        if (!handlerError(result.getErrno())) {
                            String message = result.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                        }
                    }
                }
            });

        } else {//op phone

            // The phone number is only checked for emptiness; createView restricts its keyboard to
            // digits.
            final String phone = inputField.getInputText();
            if (phone.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_phone_hint));
                return;
            }
            String inputCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputCode)) {
                ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                return;
            }

            BindContactRequest request = new BindContactRequest();
            // Reads the field at submit time, so a country picked after typing the number is still
            // the one sent.
            request.setCountryCode(countryCode);
            request.setMobile(phone);
            request.setEmailCode(inputCode);
            request.setGoogleCode(inputCode);
            request.setMobileCode(inputCode);
            getLoadingDialog().show();
            ApiClient apiClient = ApplicationLoader.apiClient(requestId);
            apiClient.bindPhone(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        Boolean data = (Boolean) result.getData();
                        if (data) {
                            ToastUtil.show(AppResources.getString(R.string.double_auth_bind_phone_success));

                            UserInfo userInfo = AppState.getUserInfo();
                            if (userInfo != null) {
                                userInfo.setMobile(phone);
                                userInfo.setMobileValidated(true);
                                // Also written to the nested customer user so the cached profile
                                // carries the same country code that was bound.
                                userInfo.getCustomerUser().setCountrycode(countryCode);
                                AppState.setUserInfo(userInfo);
                            }

                            NotificationCenter.getInstance().postNotification(NotificationCenter.SECURITY_INFO_CHANGED);

                            finishFragment();

                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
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
    }


    /**
     * Each tick subtracts 1000, shows the remaining seconds and reposts itself one second later.
     * Trace: countDown sets 90 000 and posts; the first run shows 89; the 90th run reaches 0,
     * restores 90 000, replaces the label with the retry text, makes the link clickable again and
     * does not repost.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownMillis -= 1000;
            sendCodeText.setText(AppResources.getString(R.string.count_donw, countdownMillis / 1000));
            // The exact test to 0 ends the loop; starting from 90 000 and stepping by 1000 means 0
            // is hit exactly.
            if (countdownMillis == 0) {
                countdownMillis = 1000 * 90;
                sendCodeText.setText(AppResources.getString(R.string.reset_get));
                sendCodeText.setClickable(true);

            } else {
                ApplicationLoader.applicationHandler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Packs the type and title under "_type" and "_title"; onFragmentCreate reads the type and
     * createView reads the title.
     */
    public static BindDoubleVerifyFragment instance(int type, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        bundle.putString("_title", title);
        return new BindDoubleVerifyFragment(bundle);
    }

    @Override
    public String Tag() {
        return logTag;
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, and it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Taken from the bundle built in instance; a missing title passes null to setTitle.
        String title = arguments.getString("_title");
        setTitle(title);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This horizontal row holds the optional country picker and then the contact field, 49 dp
        // high.
        ll.addView(linearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 12f, 20f, 12f, 0f));

        if (type == 2) {
            LinearLayout countryView = new LinearLayout(context);
            countryView.setBackgroundResource(R.drawable.bg_edittext);
            countryView.setGravity(Gravity.CENTER);
            // Opens CountrySelectFragment; its delegate closes the picker and stores the chosen
            // code in both countryCode and the label, so the two stay in step.
            countryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CountrySelectFragment fragment = new CountrySelectFragment();
                    fragment.setCountrySelectActivityDelegate(new CountrySelectFragment.CountrySelectDelegate() {
                        @Override
                        public void didSelectCountry(CountrySelectFragment fragment, String name, String code) {
                            fragment.finishFragment();
                            countryCode = code;
                            countryCodeText.setText("+ " + countryCode);
                        }
                    });
                    presentFragment(fragment);
                }
            });
            linearLayout.addView(countryView, LayoutHelper.createLinear(65, LayoutHelper.MATCH_PARENT, 0f, 0f, 12f, 0f));

            countryCodeText = new TextView(context);
            countryCodeText.setTextSize(14);
            countryCodeText.setTypeface(AppFonts.defaultTypeface);
            countryCodeText.setTextColor(0xff0a2846);
            countryCodeText.setText("+86");
            countryCodeText.setGravity(Gravity.CENTER_VERTICAL);
            countryCodeText.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            countryCodeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_trade_next, 0);
            countryView.addView(countryCodeText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        }

        inputField = new CustomEditText(context);
        // Digits-only keyboard for phone numbers, plain text for email addresses.
        if (type == 2) {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        inputField.setHint(type == 1 ?
                AppResources.getString(R.string.double_auth_input_email_address) :
                AppResources.getString(R.string.double_auth_input_phone_number));
        linearLayout.addView(inputField, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        RelativeLayout linearLayout2 = new RelativeLayout(context);
        ll.addView(linearLayout2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 12f, 30f, 12f, 0f));

        // A 1-pixel line at the bottom of the code row, shown only while codeInput has focus. ll3
        // is placed above it by id, so the id must be set before that rule is added.
        divider = new View(context);
        divider.setId(R.id.double_yzm_line);
        divider.setBackgroundColor(0xff597999);
        divider.setVisibility(View.GONE);
        linearLayout2.addView(divider, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 1, RelativeLayout.ALIGN_PARENT_BOTTOM));


        RelativeLayout ll3 = new RelativeLayout(context);
        ll3.setBackgroundResource(R.drawable.bg_edittext);
        RelativeLayout.LayoutParams paramsLL3 = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        paramsLL3.addRule(RelativeLayout.ABOVE, divider.getId());
        linearLayout2.addView(ll3, paramsLL3);

        // Hidden until loadSecurityInfo shows it for email or mobile accounts. A click calls
        // sendVerifyCode, and countDown blocks further clicks during the 90-second wait.
        sendCodeText = new TextView(context);
        sendCodeText.setId(R.id.double_yzm_tip);
        sendCodeText.setBackgroundResource(R.drawable.bg_double_send_code);
        sendCodeText.setTextSize(14);
        sendCodeText.setTypeface(AppFonts.defaultTypeface);
        sendCodeText.setTextColor(0xffffffff);
        sendCodeText.setText(AppResources.getString(R.string.send_txt));
        sendCodeText.setGravity(Gravity.CENTER);
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        sendCodeText.setVisibility(View.GONE);
        // A fixed 90 by 30 dp box pinned to the right of the code row; codeInput fills the space
        // to its left.
        RelativeLayout.LayoutParams paramsSendCodeText = LayoutHelper.createRelative(90, 30, 5, 0, 14, 0);
        paramsSendCodeText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsSendCodeText.addRule(RelativeLayout.CENTER_VERTICAL);
        ll3.addView(sendCodeText, paramsSendCodeText);

        codeInput = new EditText(context);
        AndroidUtilities.setCursorDrable(codeInput, R.drawable.edittext_cursor);
        codeInput.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        codeInput.setHintTextColor(0xff597999);
        codeInput.setTextSize(14);
        codeInput.setTextColor(0xff0b2947);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setMaxLines(1);
        codeInput.setBackgroundResource(0);
        codeInput.setGravity(Gravity.CENTER_VERTICAL);
        codeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        codeInput.setTypeface(AppFonts.defaultTypeface);
        // Caps the code at six characters; together with the watcher's six-character test,
        // submission fires the moment the sixth character is typed.
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning true marks the Next action as handled, so pressing it does nothing;
                // any other action falls through to default handling.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    return true;
                }
                return false;
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Trimmed text of six characters enables the button and submits at once; shorter
                // or empty text disables it. Every edit that leaves six characters, such as
                // replacing the last digit, fires another submitBinding.
                String code = codeInput.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    if (code.length() >= 6) {
                        submitButton.setEnabled(true);
                        submitBinding();
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        RelativeLayout.LayoutParams paramsCodeInput = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        paramsCodeInput.addRule(RelativeLayout.LEFT_OF, sendCodeText.getId());
        ll3.addView(codeInput, paramsCodeInput);

        submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(0xffffffff);
        submitButton.setTextSize(16);
        submitButton.setTypeface(AppFonts.defaultTypeface);
        // Starts disabled; only the code watcher enables it.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBinding();
            }
        });
        ll.addView(submitButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 12f, 30f, 12f, 0f));

        // Called last so every field the response handler touches, sendCodeText and codeInput,
        // already exists.
        loadSecurityInfo();

        return ll;
    }

    /**
     * Blocks the send link, restarts at 90 seconds and schedules the first tick one second out.
     * Only the send callbacks call it, and only after a reported success.
     */
    public void countDown() {
        this.sendCodeText.setClickable(false);
        countdownMillis = 1000 * 90;
        ApplicationLoader.applicationHandler.postDelayed(countdownTask, 1000);
    }

    @Override
    public boolean onFragmentCreate() {
        // Sets type before createView, sendVerifyCode and submitBinding branch on it.
        type = arguments.getInt("_type");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The application handler outlives this fragment, so removing the pending tick stops
        // countdownTask from updating sendCodeText afterwards.
        ApplicationLoader.applicationHandler.removeCallbacks(countdownTask);
    }

    /**
     * Checks the contact input, then requests a code over the factor securityInfo reports: the
     * email flag uses channel 2 with the email-sent toast, the mobile flag uses channel 1 with the
     * SMS-sent toast, and with neither flag nothing is sent. The email flow passes purpose
     * "BIND_EMAIL" and the phone flow "BIND_UNBUNDLING_MOBILE".
     */
    private void sendVerifyCode() {
        if (type == 1) {
            String inputText = inputField.getInputText();
            if (inputText.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_input_email));
                return;
            } else if (!AndroidUtilities.isEmail(inputText)) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_error_email));
                return;
            }

            // Email is tested before mobile, in the same order loadSecurityInfo uses, so the
            // channel matches the hint already shown.
            if (this.securityInfo.isUseEmail()) {
                getLoadingDialog().show();
                VerificationCodeSender.sendCodeNeedPermission(2, "BIND_EMAIL", new VerificationCodeSender.VerificationCallback() {
                    @Override
                    public void onFailure(String message) {
                        dismissDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String message, Boolean isSuccess) {
                        dismissDialog();
                        // A false result shows the server message and leaves the link clickable,
                        // since the countdown is not started.
                        if (isSuccess) {
                            countDown();
                            ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                        } else {
                            ToastUtil.show(message);
                        }

                    }
                });
            } else if (securityInfo.isUseMobile()) {
                getLoadingDialog().show();
                VerificationCodeSender.sendCodeNeedPermission(1, "BIND_EMAIL", new VerificationCodeSender.VerificationCallback() {
                    @Override
                    public void onFailure(String message) {
                        dismissDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String message, Boolean isSuccess) {
                        dismissDialog();
                        if (isSuccess) {
                            countDown();
                            ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                        } else {
                            ToastUtil.show(message);
                        }

                    }
                });
            }

        } else {
            // As in submitBinding, the phone number is only checked for emptiness before a code is
            // requested.
            String inputText = inputField.getInputText();
            if (inputText.length() == 0) {
                ToastUtil.show(AppResources.getString(R.string.double_auth_phone_hint));
                return;
            }

            // Same channel choice as the email flow; only the purpose string differs.
            if (this.securityInfo.isUseEmail()) {
                getLoadingDialog().show();
                VerificationCodeSender.sendCodeNeedPermission(2, "BIND_UNBUNDLING_MOBILE", new VerificationCodeSender.VerificationCallback() {
                    @Override
                    public void onFailure(String message) {
                        dismissDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String message, Boolean isSuccess) {
                        dismissDialog();
                        if (isSuccess) {
                            countDown();
                            ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                        } else {
                            ToastUtil.show(message);
                        }

                    }
                });
            } else if (securityInfo.isUseMobile()) {
                getLoadingDialog().show();
                VerificationCodeSender.sendCodeNeedPermission(1, "BIND_UNBUNDLING_MOBILE", new VerificationCodeSender.VerificationCallback() {
                    @Override
                    public void onFailure(String message) {
                        dismissDialog();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void onSuccess(String message, Boolean isSuccess) {
                        dismissDialog();
                        if (isSuccess) {
                            countDown();
                            ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                        } else {
                            ToastUtil.show(message);
                        }

                    }
                });
            }
        }
    }

}
