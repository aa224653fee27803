/*
 * Shows a form for adding a bank-card payment method, or editing one when a serialized pay method
 * arrives under the "_bean" argument. onFragmentCreate sets edit mode, then createView builds the
 * form and calls initData. initData attaches one shared text watcher, loads the user's security
 * settings and fills the holder name and, in edit mode, the saved bank fields. The security
 * settings decide which one of three verification-code inputs is shown, and the watcher enables
 * submit only when the form is complete. Submitting first asks the server whether the user is
 * trading, and only a false answer leads to the save request, which on success posts a refresh
 * notification and closes the fragment.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import io.evvotec.game.eth.btc.request.PaymentMethodRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.CustomYZMEditText;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

public class PayMethodAddBankFragment extends BaseFragment{

    /**
     * Returned by Tag() as this fragment's identifier.
     */
    public static String TAG = "PayMethodAddBankActivity";

    private Context context;

    /**
     * Pay method being edited, read from the "_bean" argument; null means a new method is being
     * added.
     */
    private PayMethodList.PayMethod bean;
    /**
     * Set only in onFragmentCreate when bean is non-null. It selects the update title, the
     * prefilled fields and the update success toast.
     */
    private boolean isUpdate = false;

    private TextView nameView;
    private CustomEditText bankNameInput;
    private CustomEditText bankOpenInput;
    private CustomEditText bankNumberInput;
    /**
     * The three code inputs share one slot, and loadSecurityInfo makes at most one of them
     * visible.
     */
    private CustomYZMEditText mobileCodeInput;
    private CustomYZMEditText emailCodeInput;
    private CustomEditText googleCodeInput;
    private Button submitButton;

    public PayMethodAddBankFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // getSerializable returns null when nothing was stored, so instance(null) opens the form
        // in add mode.
        bean = (PayMethodList.PayMethod) arguments.getSerializable("_bean");
        if (bean != null) {
            isUpdate = true;
        }
        return true;
    }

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
                // Only id -1 closes the fragment; every other menu id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Default add title; initData replaces it when editing.
        setTitle(AppResources.getString(R.string.pay_method_add_bank_info));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(rootLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 12.0F, 12.0F, 0.0F));

        TextView nameTitleView = new TextView(context);
        nameTitleView.setTextSize(12);
        nameTitleView.setTextColor(0xFF597999);
        nameTitleView.setTypeface(AppFonts.defaultTypeface);
        nameTitleView.setText(AppResources.getString(R.string.pay_method_bank_user_name));
        rootLayout.addView(nameTitleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setBackgroundResource(R.drawable.bg_edittext);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Fixed height of 51 matches the input rows below, so the read-only name row lines up with
        // them.
        rootLayout.addView(nameLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0.0F, 3.0F, 0.0F, 0.0F));

        // Holder name is display-only: initData fills it from AuthInfo and submitPayMethod never
        // sends it.
        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTypeface(AppFonts.defaultTypeface);
        nameView.setTextColor(0xFF0A2846);
        nameLayout.addView(nameView,LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 0.0F, 0.0F, 0.0F));

        TextView bankTitleView = new TextView(context);
        bankTitleView.setTextSize(12);
        bankTitleView.setTextColor(0xFF597999);
        bankTitleView.setTypeface(AppFonts.defaultTypeface);
        bankTitleView.setText(AppResources.getString(R.string.pay_method_bank_name));
        rootLayout.addView(bankTitleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.0F,8.0F,0.0F,0.0F));
        bankNameInput = new CustomEditText(context);
        bankNameInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        bankNameInput.setHint(AppResources.getString(R.string.pay_method_please_enter_bank_name));
        bankNameInput.setHintColor(0xFF869FBA);
        rootLayout.addView(bankNameInput,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0, 3, 0, 0, 0));

        TextView bankOpenTitleView = new TextView(context);
        bankOpenTitleView.setTextSize(12);
        bankOpenTitleView.setTextColor(0xFF597999);
        bankOpenTitleView.setTypeface(AppFonts.defaultTypeface);
        bankOpenTitleView.setText(AppResources.getString(R.string.pay_method_open_account_bank));
        rootLayout.addView(bankOpenTitleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.0F,8.0F,0.0F,0.0F));
        bankOpenInput = new CustomEditText(context);
        bankOpenInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        bankOpenInput.setHint(AppResources.getString(R.string.pay_method_please_enter_open_account_bank));
        bankOpenInput.setHintColor(0xFF869FBA);
        rootLayout.addView(bankOpenInput,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0.0F, 3.0F, 0.0F, 0.0F));

        TextView bankNumberTitleView = new TextView(context);
        bankNumberTitleView.setTextSize(12);
        bankNumberTitleView.setTextColor(0xFF597999);
        bankNumberTitleView.setTypeface(AppFonts.defaultTypeface);
        bankNumberTitleView.setText(AppResources.getString(R.string.pay_method_bank_number));
        rootLayout.addView(bankNumberTitleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0.0F,8.0F,0.0F,0.0F));
        bankNumberInput = new CustomEditText(context);
        // Plain text input type, so the keyboard does not limit the account number to digits.
        bankNumberInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        bankNumberInput.setHint(AppResources.getString(R.string.pay_method_please_enter_bank_number));
        bankNumberInput.setHintColor(0xFF869FBA);
        rootLayout.addView(bankNumberInput,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 51, 0.0F, 3.0F, 0.0F, 0.0F));

        // A RelativeLayout places all three code inputs at the same spot. This works because at
        // most one is made visible.
        RelativeLayout verificationCodeLayout = new RelativeLayout(context);
        rootLayout.addView(verificationCodeLayout,LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 28.0F, 0.0F, 0.0F));

        // Starts hidden; the 6-character limit matches the exact length of 6 the text watcher
        // requires.
        mobileCodeInput = new CustomYZMEditText(context,"",true);
        mobileCodeInput.setVisibility(View.GONE);
        mobileCodeInput.setMaxLenth(6);
        // The get-code button of this input requests an SMS code through sendMobileCode.
        mobileCodeInput.setGetYzmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMobileCode();
            }
        });
        verificationCodeLayout.addView(mobileCodeInput,LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 51));

        emailCodeInput = new CustomYZMEditText(context,"",true);
        emailCodeInput.setVisibility(View.GONE);
        emailCodeInput.setMaxLenth(6);
        // Same as the mobile input, but the button requests an email code.
        emailCodeInput.setGetYzmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendEmailCode();
            }
        });
        verificationCodeLayout.addView(emailCodeInput,LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 51));

        googleCodeInput = new CustomEditText(context);
        googleCodeInput.setVisibility(View.GONE);
        // Authenticator code is digits only, capped at the same 6 characters as the other codes.
        googleCodeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        googleCodeInput.setMaxLength(6);
        googleCodeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        verificationCodeLayout.addView(googleCodeInput,LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 51));

        submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setTextSize(16);
        submitButton.setTypeface(AppFonts.defaultTypeface);
        // Disabled until the text watcher sees a complete form.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        rootLayout.addView(submitButton, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 45, 0.0F, 35.0F, 0.0F, 0.0F));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes through the trading check; the save request is only sent from that
                // check's callback.
                checkTradingStatus();
            }
        });

        // Runs after every input exists, because initData attaches listeners to them and fills
        // them.
        initData();
        return scrollView;
    }

    private void initData() {
        // Watchers are attached before the edit-mode setText calls below, so prefilling runs the
        // watcher. The button still stays disabled, because no code has been typed yet.
        bankNameInput.addTextChangedListener(textWatcher);
        bankOpenInput.addTextChangedListener(textWatcher);
        bankNumberInput.addTextChangedListener(textWatcher);
        mobileCodeInput.addTextChangedListener(textWatcher);
        emailCodeInput.addTextChangedListener(textWatcher);
        googleCodeInput.addTextChangedListener(textWatcher);

        //获取安全信息
        loadSecurityInfo();

        AuthInfo authInfo = AppState.getAuthInfo();
        if (authInfo != null) {
            String userName = authInfo.getName();
            if (!TextUtils.isEmpty(userName)) {
                //判断是否含有逗号分隔符的
                if (userName.contains(",")) {
                    // Each comma-separated part is followed by one space, so "A,B" shows as "A B "
                    // with a trailing space. split drops trailing empty parts, so "A,B," gives the
                    // same result.
                    String[] array = userName.split(",");
                    StringBuilder builder = new StringBuilder();
                    for (String item : array) {
                        builder.append(item + " ");
                    }
                    nameView.setText(builder.toString());
                } else {
                    nameView.setText(userName);
                }
            }
        }
        if (isUpdate && bean != null) {
            // This replaces the add title set in createView when an existing pay method is being
            // edited.
            setTitle(AppResources.getString(R.string.pay_method_update_bank_info));
            // Edit mode copies the saved bank name, branch and account number into the inputs.
            // submitPayMethod sends them back from there.
            bankNameInput.setText(bean.getBankname());
            bankOpenInput.setText(bean.getBankopen());
            bankNumberInput.setText(bean.getGatheraccount());
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All six inputs are read again on each keystroke, whichever field changed, so the
            // state depends only on the current contents.
            String bankName = bankNameInput.getInputText();
            String openBankName = bankOpenInput.getInputText();
            String bankNumber = bankNumberInput.getInputText();
            String mobileCode = mobileCodeInput.getInputText();
            String emailCode = emailCodeInput.getInputText();
            String googleCode = googleCodeInput.getInputText();

            // Enabled only when the three bank fields are non-empty and at least one code field
            // holds exactly 6 characters. Hidden code fields stay empty, so in practice this means
            // the visible one. Example: bank fields filled and mobile code "12345" keeps the
            // button disabled, while "123456" enables it.
            if (TextUtils.isEmpty(openBankName) || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankNumber) ||
                    !(mobileCode.length() == 6 || emailCode.length() == 6 || googleCode.length() == 6)) {
                submitButton.setEnabled(false);
            } else {
                submitButton.setEnabled(true);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 发送验证码
     */
    private void sendMobileCode() {
        // Every callback path below dismisses this dialog.
        getLoadingDialog().show();
        // Type 1 is used here for the SMS code and type 2 in sendEmailCode, both under the
        // "C2C_PAY_MODEL" purpose.
        VerificationCodeSender.sendCodeNeedPermission(1, "C2C_PAY_MODEL", new VerificationCodeSender.VerificationCallback() {

            @Override
            public void onFailure(String message) {
                dismissDialog();
                mobileCodeInput.reset();
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(String message, Boolean isSendSucceed) {
                dismissDialog();
                // A response can still report that nothing was sent; that case resets the input
                // and shows the server message, like onFailure.
                if (isSendSucceed) {
                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                    // Only a confirmed send starts countDown on the input; every other path calls
                    // reset.
                    mobileCodeInput.countDown();
                } else {
                    mobileCodeInput.reset();
                    ToastUtil.show(message);
                }
            }

        });
    }

    private void sendEmailCode() {
        getLoadingDialog().show();
        // Mirrors sendMobileCode for the email input, with type 2 and the email success text.
        VerificationCodeSender.sendCodeNeedPermission(2, "C2C_PAY_MODEL", new VerificationCodeSender.VerificationCallback() {

            @Override
            public void onFailure(String message) {
                dismissDialog();
                emailCodeInput.reset();
                ToastUtil.show(message);
            }

            @Override
            public void onSuccess(String message, Boolean isSendSucceed) {
                dismissDialog();
                if (isSendSucceed) {
                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                    emailCodeInput.countDown();
                } else {
                    emailCodeInput.reset();
                    ToastUtil.show(message);
                }
            }

        });
    }

    /**
     * 用户安全信息
     */
    private void loadSecurityInfo() {
        getLoadingDialog().show();
        // A new BaseRequest with no fields of its own; requestId ties the call to this fragment's
        // API client.
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    UserSecurityInfo item = (UserSecurityInfo) result.getData();
                    if (item != null) {
                        // Checked in the order email, mobile, then authenticator, and only the
                        // first enabled method is shown. A user with both email and mobile gets
                        // only the email field. If none is enabled, no code input appears and
                        // submit can never be enabled.
                        if (item.isUseEmail()) {
                            emailCodeInput.setVisibility(View.VISIBLE);
                        } else if (item.isUseMobile()) {
                            mobileCodeInput.setVisibility(View.VISIBLE);
                        } else if (item.isUseGoogle()) {
                            googleCodeInput.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // handlerError reports whether it handled the error number itself; only when
                    // it did not is a non-empty server message shown.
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
     * 是否正在交易
     */
    private void checkTradingStatus() {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).isTrading(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if(result.isOk()) {
                    // The server returns a Boolean; true blocks the save and shows the server's
                    // message.
                    Boolean isTrading = (Boolean) result.getData();
                    if(isTrading){
                        ToastUtil.show(result.getMessage());
                    }else{
                        // Called from inside the callback after dismissDialog, so the save request
                        // shows its own loading dialog.
                        submitPayMethod();
                    }
                }else {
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
     * Factory used to open this form; a null item opens it in add mode.
     */
    public static PayMethodAddBankFragment instance(PayMethodList.PayMethod item) {
        Bundle args = new Bundle();
        args.putSerializable("_bean",item);
        PayMethodAddBankFragment fragment = new PayMethodAddBankFragment(args);
        return fragment;
    }

    //提交支付方式

    private void submitPayMethod() {
        String bankName = bankNameInput.getInputText();
        String bankOpen = bankOpenInput.getInputText();
        String bankNumber = bankNumberInput.getInputText();
        String google = googleCodeInput.getInputText();

        // The authenticator code wins when present, otherwise the mobile code, then the email
        // code. Since only one input is visible, usually only one is non-empty.
        String code = "";
        if (!TextUtils.isEmpty(google)) {
            code = google;
        } else {
            code = mobileCodeInput.getInputText();
            if (TextUtils.isEmpty(code)) {
                code = emailCodeInput.getInputText();
            }
        }

        PaymentMethodRequest request = new PaymentMethodRequest();
        request.setDelTag(0);
        request.setBankName(bankName);
        request.setBankOpen(bankOpen);
        request.setGatherAccount(bankNumber);
        request.setGatherWay("1");//表示银行卡支付

        // The chosen code goes into all three code fields, whichever input supplied it.
        request.setEmailCode(code);
        request.setGoogleCode(code);
        request.setMobileCode(code);

        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).savePayMethod(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // An update only shows a toast. An add also updates the cached user state
                    // below.
                    if (isUpdate) {
                        ToastUtil.show(AppResources.getString(R.string.pay_method_update_success));
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.pay_method_add_success));
                        //银行卡的操作
                        UserInfo userInfo = AppState.getUserInfo();
                        // Flag is set once and written back, so later AppState.getUserInfo() reads
                        // report that a gather way exists.
                        if (userInfo != null && !userInfo.isExistGatherWay()) {
                            userInfo.setExistGatherWay(true);
                            AppState.setUserInfo(userInfo);
                        }
                    }
                    // Posted after both adds and updates, before the fragment closes, so listeners
                    // reload the pay methods list.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.refreshPayMethods);
                    finishFragment();
                } else {
                    // Same error handling as the other requests; the fragment stays open so the
                    // user can retry.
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
