/*
 * A first-level identity verification form: the user picks a country, enters phone, name and ID
 * number, and for country code "86" also picks an ID type from a dropdown popup. Submit runs
 * validateForm, then checkSecurityInfo, which fetches the user's security info and opens a reused
 * confirmation dialog. That dialog can request an SMS code through sendSmsCode and, on its primary
 * action, calls submitIdAuth with the code. A successful KYC response sets the cached AuthInfo to
 * level 1 and closes the screen. All methods share the country fields, the selected type index and
 * the views built in createView, so createView must run before any of them.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.KycRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.adapter.AccountListAdapter2;
import io.evvotec.game.eth.btc.ui.activity.login.CountrySelectFragment;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.IdentityConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.IdCardValidator;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class IdAuthOneLevelFragment extends BaseFragment {

    /**
     * Saved in createView so createIdTypePopup, which runs later on the first tap of the ID type
     * row, can build its views.
     */
    private Context context;
    // 国家-代码
    private String countryCode = "86";
    // 国家-名称
    private String countryName = "中国";

    /**
     * Built lazily on the first toggleIdTypePopup call and then reused; dismissIdTypePopup
     * tolerates it still being null.
     */
    private PopupWindow idTypePopup;
    private AccountListAdapter2 idTypeAdapter;
    /**
     * Filled once by initIdTypes at the end of createView; the list order sets the position stored
     * in idTypeIndex and sent as the certificate type.
     */
    private List<String> idTypeList = new ArrayList<>();
    /**
     * Position of the chosen entry in idTypeList. It starts at 0 and is written only by the
     * popup's click listener.
     */
    private int idTypeIndex;
    
    /**
     * Created on the first successful security-info response and reused on every later submit.
     */
    private IdentityConfirmDialog confirmDialog;

    private CustomEditText phoneInput;
    private CustomEditText nameInput;
    private CustomEditText otherNameInput;
    private CustomEditText idNumberInput;
    private RelativeLayout idTypeContainer;
    private TextView countryCodeText;
    private TextView countryNameText;
    private TextView idTypeText;
    private TextView remarkText;

    /** 表单验证通过，提交 */
    private void submitIdAuth(String yzm) {
        // 手机号
        String phone = phoneInput.getInputText();
        // 姓名
        String name = nameInput.getInputText();
        // 其他国家姓名
        String otherName = otherNameInput.getInputText();
        // 号码
        String idNumber = idNumberInput.getInputText();
        // 证件类型，仅中国使用所选类型
        int certificateType = 0;
        // Only country code "86" shows the ID type row, so other countries always send certificate
        // type 0.
        if ("86".equals(countryCode)) {
            certificateType = idTypeIndex;
        }
        KycRequest kycParam = new KycRequest();
        kycParam.setCertificateType(certificateType);
        // The extra name field is visible only outside "86". When it holds text it goes first,
        // joined with a comma: "Smith" plus "John" becomes "Smith,John".
        if (TextUtils.isEmpty(otherName)) {
            kycParam.setRealName(name);
        } else {
            kycParam.setRealName(otherName + "," + name);
        }
        kycParam.setCertificateNo(idNumber);
        kycParam.setMobile(phone);
        kycParam.setCountryCode(countryCode);
        kycParam.setCountryName(countryName);
        kycParam.setValidCode(yzm);
        // The loading dialog stays up until the response arrives; dismissDialog runs first in the
        // callback on both the success and the error path.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).idAuthOneLevel(kycParam, new ApiClient.ResultListener() {
            @Override
            public void onResponse(final ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // On an ok result the data is read as a Boolean. False means the server
                    // rejected the submission, and its message is shown instead of closing.
                    boolean isOP = (Boolean) result.getData();
                    if (isOP) {
                        // Updates the locally cached auth level so other screens reading AppState
                        // see level 1 without refetching. It is skipped when nothing is cached.
                        AuthInfo authInfo = AppState.getAuthInfo();
                        if (null != authInfo) {
                            authInfo.setCertification_level(1);
                            AppState.setAuthInfo(authInfo);
                        }
                        finishFragment();
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                } else if (!handlerError(result.getErrno())) {
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }
    /**
     * 证件类型列表
     */
    private void initIdTypes() {
        // The order is type_1, type_3, type_2, so position 1 (the index validateForm checks) is
        // the type_3 entry.
        idTypeList.add(AppResources.getString(R.string.id_auth_type_1));
        idTypeList.add(AppResources.getString(R.string.id_auth_type_3));
        idTypeList.add(AppResources.getString(R.string.id_auth_type_2));
    }
    /**
     * 切换证件类型窗口，显示和隐藏
     */
    private void toggleIdTypePopup() {
        // 收起键盘
        phoneInput.hideKeyBoard();
        // Each of the four inputs closes its soft keyboard before the dropdown opens under the ID
        // type row.
        nameInput.hideKeyBoard();
        otherNameInput.hideKeyBoard();
        idNumberInput.hideKeyBoard();
        if (null == idTypePopup) {
            createIdTypePopup();
        } else {
            // On later opens the adapter gets the current label and the list again, so the shown
            // selection matches idTypeText.
            idTypeAdapter.setUname(idTypeText.getText().toString().trim());
            idTypeAdapter.setData(idTypeList);
        }
        // Each call flips the popup: it shows as a dropdown anchored below idTypeContainer if
        // hidden, otherwise it dismisses.
        if (!idTypePopup.isShowing()) {
            idTypePopup.showAsDropDown(idTypeContainer);
        } else {
            idTypePopup.dismiss();
        }
    }
    /**
     * 创建证件类型选项窗口
     */
    private void createIdTypePopup() {
        LinearLayout idTypeLayout = new LinearLayout(context);
        idTypeLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout poplayout = new LinearLayout(context);
        poplayout.setBackgroundResource(R.drawable.select_pop_bgimg);
        // The background layer is inset 12dp on each side, so the full-width popup lines up with
        // the content padding of the form.
        idTypeLayout.addView(poplayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0));

        LinearLayout ll2 = new LinearLayout(context);
        // Adds 5dp at the bottom of the list inside the background drawable.
        ll2.setPadding(0, 0, 0, AndroidUtilities.dp(5));
        poplayout.addView(ll2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        RecyclerView rv = new RecyclerView(context);
        ll2.addView(rv, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        idTypeAdapter = new AccountListAdapter2(context);
        idTypeAdapter.setListener(new AccountListAdapter2.AccountSelectListener() {
            @Override
            public void onClick(int position, String uName) {
                // The click records the position and the label and then closes the popup. The
                // position becomes the certificate type in submitIdAuth, and the label is what
                // validateForm compares against the placeholder.
                idTypeIndex = position;
                idTypeText.setText(uName);
                dismissIdTypePopup();
            }
        });
        idTypeAdapter.setUname(idTypeText.getText().toString().trim());
        rv.setAdapter(idTypeAdapter);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        idTypeAdapter.setData(idTypeList);

        // The popup spans the window width and wraps its height. Being focusable and touchable
        // outside lets a tap outside it close it.
        idTypePopup = new PopupWindow(idTypeLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        idTypePopup.setOutsideTouchable(true);
        idTypePopup.setFocusable(true);
    }
    /**
     * Called both after a selection and from onFragmentDestroy, so it must handle a popup that was
     * never created or is already hidden.
     */
    private void dismissIdTypePopup() {
        if (null != idTypePopup && idTypePopup.isShowing()) {
            idTypePopup.dismiss();
        }
    }
    /** 重置表单 */
    private void resetForm() {
        phoneInput.setText("");
        nameInput.setText("");
        otherNameInput.setText("");
        idNumberInput.setText("");
        idTypeText.setText(AppResources.getString(R.string.id_auth_select_id_type));
    }
    /** 表单验证 */
    private void validateForm() {
        String phone = phoneInput.getInputText();
        String name = nameInput.getInputText();
        String otherName = otherNameInput.getInputText();
        String idNumber = idNumberInput.getInputText();
        String idTypeTxt = idTypeText.getText().toString().trim();
        // Checks run in order, and only the first failing one shows its message. Any failure stops
        // before the network call.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(AppResources.getString(R.string.double_auth_input_phone_number));
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_input_name));
        } else if (!"86".equals(countryCode) && TextUtils.isEmpty(otherName)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_input_name_other));
        } else if ("86".equals(countryCode) && idTypeTxt.equals(AppResources.getString(R.string.id_auth_select_id_type))) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_select_id_type));
        } else if (TextUtils.isEmpty(idNumber)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_input_id_number));
        } else {
            // 中国身份证 验证是否合法
            if (idTypeIndex == 1 && "中国".equals(countryName)) {
                try {
                    // The number is uppercased before checking. The validator returns
                    // IdCardValidator.validResult for a valid number and a message string
                    // otherwise, and that message is shown as is.
                    String IDCardResult = IdCardValidator.IDCardValidate(idNumber.toUpperCase());
                    if (!IdCardValidator.validResult.equals(IDCardResult)) {
                        ToastUtil.show(IDCardResult);
                        return;
                    }
                } catch (ParseException e) {
                    // A ParseException is only printed, and control still falls through to
                    // checkSecurityInfo.
                    e.printStackTrace();
                }
            }
            checkSecurityInfo();
        }
    }
    /**
     * The security info is used only as a non-null gate. A null payload on an ok result dismisses
     * the loading dialog and shows nothing.
     */
    private void checkSecurityInfo() {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(final ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    UserSecurityInfo usi = (UserSecurityInfo) result.getData();
                    if (null != usi) {
                        if (null == confirmDialog) {
                            // The listener is attached once at creation. onGetYzm sends the SMS
                            // code and onPrimary submits with the entered code, while close and
                            // secondary do nothing here.
                            confirmDialog = new IdentityConfirmDialog(getParentActivity());
                            confirmDialog.setOnConfirmListener(new IdentityConfirmDialog.IdentityListener() {
                                
                                @Override
                                public void onGetYzm() {
                                    sendSmsCode();
                                }
                                @Override
                                public void onClose() {
                                }
                                @Override
                                public void onSecondary() {
                                }
                                @Override
                                public void onPrimary(String yzm) {
                                    submitIdAuth(yzm);
                                }
                            });
                        }
                        // 显示手机号
                        String phone = phoneInput.getInputText();
                        // Each showing refreshes the phone line from the current input and clears
                        // any code typed on an earlier attempt.
                        confirmDialog.showPhone(countryCode, phone);
                        // 清除验证码输入框
                        confirmDialog.clearText();
                        // 显示确认弹窗
                        String name = nameInput.getInputText();
                        String otherName = otherNameInput.getInputText();
                        String idNumber = idNumberInput.getInputText();
                        String idTypeTxt = idTypeText.getText().toString().trim();
                        // The placeholder label is dropped from the title so an unchosen type
                        // (always the case outside "86") adds no text.
                        if (idTypeTxt.equals(AppResources.getString(R.string.id_auth_select_id_type))) {
                            idTypeTxt = "";
                        }
                        // otherName and name are joined with no separator here, unlike the comma
                        // in submitIdAuth. For "86" with empty otherName the title reads place,
                        // space, name, space, type label.
                        String title = AppResources.getString(R.string.id_auth_info_place, countryName) + " " + otherName+name + " " + idTypeTxt;
                        confirmDialog.show(title, idNumber);
                    }
                } else if (!handlerError(result.getErrno())) {
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }
    /** 获取手机验证码 */
    private void sendSmsCode() {
        // Uses whatever phone the input holds now, with the selected country code and the fixed
        // purpose string "U1AUTH_VERIFY".
        String phone = phoneInput.getInputText();
        getLoadingDialog().show();
        // The dialog is non-null here because the only caller is the dialog's own onGetYzm
        // callback.
        VerificationCodeSender.sendCodeToPhone(phone, countryCode, "U1AUTH_VERIFY", new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String message) {
                dismissDialog();
                ToastUtil.show(message);
                // A failed send resets the dialog's code button so the user can request again.
                confirmDialog.resetPhoneYzm();
            }
            @Override
            public void onSuccess(String message, Boolean dialogShow) {
                dismissDialog();
                // Puts the dialog into its code-sent state only after the server accepts the
                // request.
                confirmDialog.getPhoneYzming();
                ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
            }
        });
    }

    @Override
    protected View createView(Context context) {
        // Stored for later view building outside this method, including the dropdown popup.
        this.context = context;
        // 标题
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button set just above; it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.id_auth_one_level));
        // 内容
        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), 0);
        scrollView.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // 国家选择
        RelativeLayout countryLayout = new RelativeLayout(context);
        countryLayout.setBackgroundResource(R.drawable.bg_edittext);
        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountrySelectFragment fragment = new CountrySelectFragment();
                fragment.setCountrySelectActivityDelegate(new CountrySelectFragment.CountrySelectDelegate() {
                    @Override
                    public void didSelectCountry(CountrySelectFragment fragment, String name, String code) {
                        // The selector closes itself first, then the form is cleared so values
                        // typed for the old country are not submitted with the new one.
                        fragment.finishFragment();
                        // 清空表单
                        resetForm();
                        countryCode = code;
                        countryName = name;
                        countryCodeText.setText("+" +countryCode);
                        countryNameText.setText(countryName);
                        // Code "86" shows the ID type row and hides the extra name field, and
                        // other codes do the reverse; validateForm and the title assume this same
                        // split.
                        if ("86".equals(countryCode)) {
                            idTypeContainer.setVisibility(View.VISIBLE);
                            otherNameInput.setVisibility(View.GONE);
                            remarkText.setText(AppResources.getString(R.string.id_auth_remark_china));
                        } else {
                            otherNameInput.setVisibility(View.VISIBLE);
                            idTypeContainer.setVisibility(View.GONE);
                            remarkText.setText(AppResources.getString(R.string.id_auth_remark_other));
                        }
                    }
                });
                presentFragment(fragment);
            }
        });
        contentLayout.addView(countryLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        countryNameText = new TextView(context);
        countryNameText.setTextSize(14);
        countryNameText.setTypeface(AppFonts.regular);
        countryNameText.setTextColor(0xFF0A2846);
        countryNameText.setText(countryName);
        countryLayout.addView(countryNameText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));
        ImageView rv = new ImageView(context);
        rv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rv.setImageResource(R.mipmap.ic_trade_next);
        RelativeLayout.LayoutParams rvParams = LayoutHelper.createRelative(16, 8, 0, 0, 12, 0);
        rvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        countryLayout.addView(rv, rvParams);
        // 手机号码
        LinearLayout phoneLayout = new LinearLayout(context);
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(phoneLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 30, 0, 0));
        // 国家区号
        countryCodeText = new TextView(context);
        countryCodeText.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        countryCodeText.setBackgroundResource(R.drawable.bg_edittext);
        countryCodeText.setTextSize(14);
        countryCodeText.setTypeface(AppFonts.regular);
        countryCodeText.setTextColor(0xFF0B2947);
        // The initial views match the default "86": the prefix "+86", extra name hidden, type row
        // visible and the China remark.
        countryCodeText.setText("+" + countryCode);
        countryCodeText.setGravity(Gravity.CENTER_VERTICAL);
        phoneLayout.addView(countryCodeText, LayoutHelper.createLinear(80, LayoutHelper.MATCH_PARENT));
        // 手机号码
        phoneInput = new CustomEditText(context);
        // The number input class keeps the soft keyboard numeric for the phone field.
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setHint(AppResources.getString(R.string.register_please_enter_phone));
        phoneInput.setHintColor(0xFF0B2947);
        phoneLayout.addView(phoneInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 12, 0, 0, 0));
        // 姓名
        nameInput = new CustomEditText(context);
        nameInput.setHint(AppResources.getString(R.string.id_auth_input_name));
        nameInput.setHintColor(0xFF0B2947);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        contentLayout.addView(nameInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 30, 0, 0));
        otherNameInput = new CustomEditText(context);
        // Hidden at start because the default country is "86"; didSelectCountry toggles it.
        otherNameInput.setVisibility(View.GONE);
        otherNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        otherNameInput.setHintColor(0xFF0B2947);
        otherNameInput.setHint(AppResources.getString(R.string.id_auth_input_name_other));
        contentLayout.addView(otherNameInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 30, 0, 0));
        // 证件类型
        idTypeContainer = new RelativeLayout(context);
        idTypeContainer.setBackgroundResource(R.drawable.bg_edittext);
        // Tapping the row opens or closes the dropdown through toggleIdTypePopup.
        idTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleIdTypePopup();
            }
        });
        contentLayout.addView(idTypeContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 30, 0, 0));
        idTypeText = new TextView(context);
        idTypeText.setTextSize(14);
        idTypeText.setTypeface(AppFonts.regular);
        idTypeText.setTextColor(0xFF0B2947);
        idTypeText.setText(AppResources.getString(R.string.id_auth_select_id_type));
        idTypeContainer.addView(idTypeText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));
        ImageView idTypeNext = new ImageView(context);
        idTypeNext.setScaleType(ImageView.ScaleType.CENTER_CROP);
        idTypeNext.setImageResource(R.mipmap.ic_trade_next);
        RelativeLayout.LayoutParams idTypeParams = LayoutHelper.createRelative(16, 8, 0, 0, 12, 0);
        idTypeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        idTypeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        idTypeContainer.addView(idTypeNext, idTypeParams);
        // 证件号
        idNumberInput = new CustomEditText(context);
        idNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
        idNumberInput.setHintColor(0xFF0B2947);
        idNumberInput.setHint(AppResources.getString(R.string.id_auth_input_id_number));
        contentLayout.addView(idNumberInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0, 30, 0, 0));
        // 备注
        remarkText = new TextView(context);
        remarkText.setTextSize(14);
        remarkText.setTypeface(AppFonts.regular);
        remarkText.setTextColor(0xFF869FBA);
        // Starts with the China remark to match the default country; didSelectCountry swaps it.
        remarkText.setText(AppResources.getString(R.string.id_auth_remark_china));
        remarkText.setLineSpacing(2F, 1.1F);
        contentLayout.addView(remarkText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0));
        // 提交按钮
        Button saveBtn = new Button(context);
        saveBtn.setText(AppResources.getString(R.string.forget_pwd_submit));
        saveBtn.setTextColor(0xffffffff);
        saveBtn.setTextSize(16);
        saveBtn.setTypeface(AppFonts.regular);
        saveBtn.setBackgroundResource(R.drawable.login_btn_on);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The submit tap only starts validation; network calls begin only after every
                // check passes.
                validateForm();
            }
        });
        contentLayout.addView(saveBtn, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0, 35, 0, 0));

        // Runs once per createView, after all views exist; the popup reads this list when first
        // opened.
        initIdTypes();
        return scrollView;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // A dropdown still showing when the fragment is destroyed is closed here so its window
        // does not outlive the screen.
        dismissIdTypePopup();
    }

    @Override
    public String Tag() {
        // Returns the shared static TAG defined below.
        return TAG;
    }

    public static String TAG = "IdAuthOneLevelActivity";
}
