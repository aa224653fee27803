/*
 * Builds a screen where the user enters a withdrawal address and a label for the coin id passed in
 * as "_id", by typing or by scanning a QR code, and saves them to the server. Tapping save checks
 * that both fields are non-empty, then fetches the user's security settings. If withdrawal
 * verification is off, the address is sent at once with an empty code; otherwise a
 * VerifyCodeDialog collects a code and its onDone sends it. Scanning asks for storage and camera
 * permission on API 23 and above, then launches CaptureActivity, whose result fills the address
 * field. A successful save posts REFRESH_ADDRESS and closes the fragment.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.WalletAddressRequest;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.components.VerifyCodeDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.NotificationCenter;

/**
 * 添加提币地址类
 */
public class AddWithdrawAddressFragment extends BaseFragment {

    /**
     * Value returned by Tag(), shared by every instance because it is static and not final.
     */
    public static String fragmentTag = "AddWithdrawActivity";

    /**
     * Identifies this screen's permission request, so onRequestPermissionsResultFragment can
     * ignore results for other request codes.
     */
    private static int permissionRequestCode = 99;
    /**
     * Kept from createView so startScanner can build the Intent for CaptureActivity later, outside
     * the view-building pass.
     */
    private Context context;

    /**
     * Read from the "_id" argument in onFragmentCreate and sent as the coin id in every
     * add-address request.
     */
    private String coinId;

    /**
     * Both fields are read again, trimmed, in validateAndSubmit and in submitWithdrawAddress, so
     * the values sent are those present when the server replies, not those present when save was
     * tapped.
     */
    private EditText addressInput, labelInput;

    private RelativeLayout scanLayout;

    /**
     * Created lazily on the first verified submit and then reused, so later submits replace its
     * listener instead of building a new dialog.
     */
    private VerifyCodeDialog withdrawDialog;

    /**
     * Callers normally go through instance(coinId), which puts the coin id under the "_id" key
     * that onFragmentCreate expects.
     */
    public AddWithdrawAddressFragment(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // If the caller gave no "_id" entry, coinId stays null and is sent that way in the
        // request.
        coinId = arguments.getString("_id");
        return true;
    }

    @Override
    public String Tag() {
        return fragmentTag;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        // Action bar set-up must happen here because the title and back handling belong to this
        // screen's view.
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button set just above; any other menu id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.withdraw_add_address_title));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Making the container focusable lets it take the initial focus, so neither EditText grabs
        // focus as soon as the screen opens.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        TextView addressTitle = new TextView(context);
        addressTitle.setTextSize(12);
        addressTitle.setTextColor(0xff869fba);
        addressTitle.setTypeface(AppFonts.regular);
        addressTitle.setText(AppResources.getString(R.string.withdraw_address));
        // Margins are left, top, right, bottom, in the units LayoutHelper uses.
        layout.addView(addressTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 15, 0, 4));

        addressInput = new EditText(context);

        AndroidUtilities.setCursorDrable(addressInput, R.drawable.edittext_cursor);  //1 修改光标颜色

        addressInput.setBackgroundColor(0xffebf0f5);
        addressInput.setGravity(Gravity.TOP);
        addressInput.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        addressInput.setTextColor(0xff254566);
        addressInput.setHintTextColor(0xff6b6b6b);
        addressInput.setHint(AppResources.getString(R.string.withdraw_input_withdraw_address_hint));
        addressInput.setTypeface(AppFonts.regular);
        addressInput.setTextSize(14);
        // The address box is 70 tall with top gravity, giving room for a long address to wrap over
        // several lines, unlike the single-line label box below.
        layout.addView(addressInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 70));

        TextView labelTitle = new TextView(context);
        labelTitle.setTextSize(12);
        labelTitle.setTextColor(0xff869fba);
        labelTitle.setText(AppResources.getString(R.string.withdraw_label));
        labelTitle.setTypeface(AppFonts.regular);
        layout.addView(labelTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 4));

        labelInput = new EditText(context);
        AndroidUtilities.setCursorDrable(labelInput, R.drawable.edittext_cursor);   //2 修改光标颜色

        labelInput.setBackgroundColor(0xffebf0f5);
        labelInput.setGravity(Gravity.CENTER_VERTICAL);
        labelInput.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        labelInput.setTextColor(0xff254566);
        labelInput.setHintTextColor(0xff6b6b6b);
        labelInput.setHint(AppResources.getString(R.string.withdraw_label_hint));
        labelInput.setTypeface(AppFonts.regular);
        labelInput.setSingleLine();
        labelInput.setTextSize(14);
        layout.addView(labelInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35));

        // The divider row draws a one-unit line centred vertically, and the "or" text sits centred
        // on top of it.
        RelativeLayout dividerLayout = new RelativeLayout(context);
        layout.addView(dividerLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 20, 0, 0));

        View divider = new View(context);
        divider.setBackgroundColor(0xffbfcede);
        dividerLayout.addView(divider, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 1, RelativeLayout.CENTER_VERTICAL));

        TextView orText = new TextView(context);
        // An opaque white background with side padding hides the line behind the text, so the line
        // looks broken around "or".
        orText.setBackgroundColor(0xffffffff);
        orText.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        orText.setTextSize(12);
        orText.setTextColor(0xffbfcede);
        orText.setText(AppResources.getString(R.string.recharge_or));
        dividerLayout.addView(orText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        // The whole 160 by 160 image is the tap target for scanning; its inner text and underline
        // are only decoration.
        scanLayout = new RelativeLayout(context);
        scanLayout.setBackgroundResource(R.mipmap.ic_scan);
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndScan();
            }
        });
        layout.addView(scanLayout, LayoutHelper.createLinear(160, 160, Gravity.CENTER_HORIZONTAL, 0, 25, 0, 0));

        LinearLayout scanContent = new LinearLayout(context);
        scanContent.setOrientation(LinearLayout.VERTICAL);
        scanContent.setGravity(Gravity.CENTER_HORIZONTAL);
        scanLayout.addView(scanContent, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        TextView scanText = new TextView(context);
        scanText.setTextSize(12);
        scanText.setTextColor(0xff597999);
        scanText.setTypeface(AppFonts.regular);
        scanText.setText(AppResources.getString(R.string.withdraw_add_withdraw_address_scan));
        scanContent.addView(scanText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        View scanLine = new View(context);
        scanLine.setBackgroundColor(0xff597999);
        scanContent.addView(scanLine, LayoutHelper.createLinear(100, 2, Gravity.CENTER_HORIZONTAL, 0, 12, 0, 0));

        Button saveButton = new Button(context);
        saveButton.setText(AppResources.getString(R.string.double_auth_strategy_save));
        saveButton.setTextColor(Color.WHITE);
        saveButton.setTextSize(16);
        saveButton.setTypeface(AppFonts.regular);
        saveButton.setBackgroundResource(R.drawable.login_btn);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        layout.addView(saveButton, LayoutHelper.createLinear(130, 35, Gravity.CENTER_HORIZONTAL, 0, 40, 0, 0));

        // The column gets 12 units of side margin inside the scroll view, so the form can scroll
        // on short screens.
        scrollView.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0));
        return scrollView;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);

        // Request code 2 must match the one used in startScanner; results for other codes fall
        // through to the base class only.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 carries the decoded text, 2 means the scan failed, and any other
            // value is ignored.
            if (bundle.getInt("result_type") == 1) {        // 成功
                String result = bundle.getString("result_string");
                addressInput.setText(result);
                // Moving the cursor to the end of the inserted text lets the user keep editing the
                // scanned address.
                addressInput.setSelection(result.length());
            } else if (bundle.getInt("result_type") == 2) { // 失败
                ToastUtil.show(AppResources.getString(R.string.withdraw_scan_failure));
            }
        }
    }

    /**
     * 点击提交按钮
     */
    private void validateAndSubmit() {
        // Input is trimmed first, so a field holding only spaces counts as empty and stops the
        // submit with a toast.
        String address = addressInput.getText().toString().trim();
        if (address.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_input_address));
            return;
        }

        String label = labelInput.getText().toString().trim();
        if (label.length() == 0) {
            ToastUtil.show(AppResources.getString(R.string.withdraw_input_label));
            return;
        }

        // The loading dialog stays up until the security-info reply arrives; every reply path
        // calls dismissDialog first.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // If the call succeeds but the data is null, nothing is shown and no submit
                    // happens.
                    UserSecurityInfo uInfo = (UserSecurityInfo) result.getData();
                    if (uInfo != null) {
                        // With withdrawal verification off, no code is needed, so the request is
                        // sent with an empty string in each code field.
                        if (!uInfo.isUseWithdrawApp()) {         //01 未开启提币认证
                            submitWithdrawAddress("");
                        } else {
                            // Needs the parent activity, so it is built only when first required.
                            if (null == withdrawDialog) {
                                withdrawDialog = new VerifyCodeDialog(getParentActivity());
                            }
                            // The listener is set again on every submit, so its callbacks always
                            // use this fragment's current fields.
                            withdrawDialog.setListener(new VerifyCodeDialog.VerifyListener() {
                                @Override
                                public void getEmailYzm(final String email) {
                                    getLoadingDialog().show();
                                    // Type 2 asks for an email code, type 1 for an SMS code, both
                                    // for the "ADD_COINDAARESS" action; the email and phone values
                                    // the dialog passes in are not forwarded.
                                    VerificationCodeSender.sendCodeNeedPermission(2,
                                            "ADD_COINDAARESS",
                                            new VerificationCodeSender.VerificationCallback() {
                                                @Override
                                                public void onFailure(String error) {
                                                    dismissDialog();
                                                    withdrawDialog.resetEmailYzm();
                                                    ToastUtil.show(error);
                                                }

                                                @Override
                                                public void onSuccess(String message, Boolean flag) {
                                                    // flag true means the code was sent: the dialog is
                                                    // told so and can start its countdown; false resets
                                                    // the send button and shows the server message.
                                                    dismissDialog();
                                                    // flag is a Boolean object and is unboxed here, so a
                                                    // null value would throw.
                                                    if (flag) {
                                                        ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                                        withdrawDialog.getEmailYzming();
                                                    } else {
                                                        withdrawDialog.resetEmailYzm();
                                                        ToastUtil.show(message);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void getPhoneYzm(final String countryCode, final String mobile) {
                                    getLoadingDialog().show();
                                    VerificationCodeSender.sendCodeNeedPermission(1,
                                            "ADD_COINDAARESS",
                                            new VerificationCodeSender.VerificationCallback() {
                                                @Override
                                                public void onFailure(String error) {
                                                    dismissDialog();
                                                    withdrawDialog.resetPhoneYzm();
                                                    ToastUtil.show(error);
                                                }

                                                @Override
                                                public void onSuccess(String message, Boolean flag) {
                                                    dismissDialog();
                                                    if (flag) {
                                                        ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                                        withdrawDialog.getPhoneYzming();
                                                    } else {
                                                        withdrawDialog.resetPhoneYzm();
                                                        ToastUtil.show(message);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onDone(String code) {
                                    // The one code the user typed is passed through and put in all
                                    // three code fields of the request.
                                    submitWithdrawAddress(code);
                                }
                            });

                            // Email wins over mobile, which wins over Google; if none of the three
                            // is enabled the dialog is still shown without a mode being chosen.
                            if (uInfo.isUseEmail()) {
                                withdrawDialog.showEmail(uInfo.getEmail());
                            } else if (uInfo.isUseMobile()) {
                                withdrawDialog.showPhone(uInfo.getCountryCode(), uInfo.getMobile());
                            } else if (uInfo.isUseGoogle()) {
                                withdrawDialog.showGoogle();
                            }
                            withdrawDialog.showDialog();
                        }
                    }
                } else {
                    // handlerError gets the error number first; a toast appears only when it
                    // returns false and the server gave a non-empty message.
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
     * 提交提币地址
     *
     * @param code 验证码
     */
    private void submitWithdrawAddress(String code) {
        // Values are read again here, so edits made while the dialog was open are included.
        String address = addressInput.getText().toString().trim();
        String label = labelInput.getText().toString().trim();
        WalletAddressRequest request = new WalletAddressRequest();
        request.setCoinid(coinId);
        request.setAddr(address);
        request.setTag(label);

        // The same code fills the email, Google and mobile fields, so the server can check it
        // against whichever method is active; on the unverified path all three are empty.
        request.setEmailCode(code);
        request.setGoogleCode(code);
        request.setMobileCode(code);
        getLoadingDialog().show();
        // Uses the same requestId as the security-info call, tying both requests to this fragment.
        ApplicationLoader.apiClient(requestId).addWithdrawAddress(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // A successful reply still needs data true to count as saved; false shows the
                    // server message and leaves the screen open.
                    Boolean flag = (Boolean) result.getData();
                    if (flag) {
                        ToastUtil.show(AppResources.getString(R.string.withdraw_add_address_ok));
                        // Posted before the fragment closes, so listeners such as an address list
                        // can reload the new entry.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.REFRESH_ADDRESS);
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

    /**
     * Preferred way to build this screen, since it stores the coin id under the "_id" key read in
     * onFragmentCreate.
     */
    public static AddWithdrawAddressFragment instance(String coinId) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", coinId);
        AddWithdrawAddressFragment fragment = new AddWithdrawAddressFragment(bundle);
        return fragment;
    }

    private void checkPermissionAndScan() {
        // Runtime permissions exist from API 23; older versions grant them at install time, so the
        // scanner starts straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            // checkSelfPermission returns 0 (PERMISSION_GRANTED) when granted; if either
            // permission is missing, both are requested again.
            if (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != 0
                    || getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != 0) {
                // The request goes through the parent activity, and the answer comes back here
                // through onRequestPermissionsResultFragment with permissionRequestCode.
                getParentActivity().requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        permissionRequestCode);
            } else {
                startScanner();
            }
        } else {
            startScanner();
        }
    }

    private void startScanner() {
        // Uses the context stored in createView, so this must run only after the view has been
        // built.
        Intent intent = new Intent(context, CaptureActivity.class);
        // Code 2 ties the scan result to the check in onActivityResultFragment.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);

        // An empty result array, which Android may give when the request is cancelled, is ignored,
        // with no toast and no scan.
        if (requestCode == permissionRequestCode && grantResults != null && grantResults.length >= 1) {
            boolean hasPermissionResult = true;

            // Every permission in the answer must be granted; for example, camera granted but
            // storage denied gives false and shows the error toast.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionResult = false;
                    break;
                }
            }

            if (hasPermissionResult) {
                startScanner();
            } else {
                ToastUtil.show(AppResources.getString(R.string.err_request_permission));
            }
        }
    }
}
