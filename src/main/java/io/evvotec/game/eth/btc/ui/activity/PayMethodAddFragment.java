/*
 * A screen for adding or editing a QR-code payment method of one of two kinds, chosen by payType
 * (1 or any other value). instance packs the kind and an optional existing PayMethod into
 * arguments, and onFragmentCreate unpacks them; a non-null bean switches on edit mode. createView
 * builds the form and calls fillData, which prefills edit data, attaches the shared inputWatcher
 * and asks the server which single verification channel to show. The user picks an image through
 * the system picker after a storage permission check, and showQrImage previews it and records
 * imagePath. submit either reuses the stored remote address or uploads the file first, then
 * savePayMethod2 posts the request; on success refreshPayMethods is broadcast and the screen
 * closes.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ImageUtils;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.util.RemoteImageTask;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Fields are filled in two phases: payType, payMethodBean and isEditMode from the arguments in
 * onFragmentCreate, and the view references in createView. fillData reads both sets, so it relies
 * on the arguments having been read before the view is built.
 */
public class PayMethodAddFragment extends BaseFragment {

    /**
     * Returned by Tag() as this screen's tag.
     */
    public static String pageTag = "PayMethodAddMobilePayActivity";
    /**
     * A value of 1 selects the first kind of QR address, gatherWay "3" and the first upload
     * endpoint; any other value selects the second kind and gatherWay "2".
     */
    private int payType;
    /**
     * Stays null in add mode; a non-null value is what turns on isEditMode.
     */
    private PayMethodList.PayMethod payMethodBean;
    private LinearLayout uploadPlaceholder;
    private ImageView qrImageView;
    private Context context;
    private Button submitButton;
    private CustomEditText accountInput;
    /**
     * Holds either a local file path set by showQrImage or, in edit mode until a new image is
     * picked, the stored remote address; submit compares it with the stored addresses to tell
     * which it is.
     */
    private String imagePath;
    private TextView nameText;
    private CustomYZMEditText mobileCodeInput;
    private CustomYZMEditText emailCodeInput;
    private CustomEditText googleCodeInput;
    private boolean isEditMode = false;

    /**
     * One watcher is shared by the account field and all three code fields, so an edit in any of
     * them re-evaluates the whole form.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String account = accountInput.getInputText();
            String codeMobile = mobileCodeInput.getInputText();
            String codeEmail = emailCodeInput.getInputText();
            String codeGoogle = googleCodeInput.getInputText();
            // Submit is enabled only when the account is non-empty, an image path is set and any
            // code field holds exactly 6 characters. Hidden code fields stay empty, so in practice
            // the visible one decides. This runs on text edits and again after an image is shown.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(imagePath)
                    && (codeMobile.length() == 6 || codeEmail.length() == 6 || codeGoogle.length() == 6)) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Expects the Bundle built by instance, with the "_type" and "_bean" keys that
     * onFragmentCreate reads.
     */
    public PayMethodAddFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return pageTag;
    }

    /**
     * Builds a vertical form inside a scroll view: the upload area, the account holder name, the
     * account input, three stacked code fields and a submit button. fillData is called last
     * because it writes into the views created here.
     */
    @Override
    protected View createView(Context context) {

        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout allViewLayout = new LinearLayout(context);
        allViewLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(allViewLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 12f, 12f, 0f));

        //上传区域
        RelativeLayout uploadArea = new RelativeLayout(context);
        // A tap anywhere in the 220-high area starts the permission check and then the picker. The
        // placeholder and the preview image are both centred here, and showQrImage or fillData
        // swaps their visibility.
        uploadArea.setBackgroundResource(R.drawable.bg_id_auth_two_level);
        uploadArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndPickImage();
            }
        });
        allViewLayout.addView(uploadArea, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 220));

        uploadPlaceholder = new LinearLayout(context);
        uploadPlaceholder.setOrientation(LinearLayout.VERTICAL);
        uploadPlaceholder.setGravity(Gravity.CENTER_HORIZONTAL);
        uploadArea.addView(uploadPlaceholder, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        qrImageView = new ImageView(context);
        qrImageView.setScaleType(ImageView.ScaleType.CENTER);
        qrImageView.setVisibility(View.GONE);
        uploadArea.addView(qrImageView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, RelativeLayout.CENTER_IN_PARENT));

        ImageView addIcon = new ImageView(context);
        addIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addIcon.setImageResource(R.mipmap.ic_id_auth_three_add);
        uploadPlaceholder.addView(addIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 20));

        TextView uploadText = new TextView(context);
        uploadText.setTextSize(16);
        uploadText.setTypeface(AppFonts.regular);
        uploadText.setTextColor(0xFF597999);
        uploadText.setText(AppResources.getString(R.string.pay_method_click_upload));
        uploadPlaceholder.addView(uploadText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        TextView uploadInfo = new TextView(context);
        uploadInfo.setTextSize(12);
        uploadInfo.setTextColor(0xFF597999);
        uploadInfo.setTypeface(AppFonts.regular);
        uploadInfo.setText(AppResources.getString(R.string.pay_method_upload_info));
        uploadPlaceholder.addView(uploadInfo, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

        //开户人名字
        TextView nameHeader = new TextView(context);
        nameHeader.setTextSize(12);
        nameHeader.setTextColor(0xFF597999);
        nameHeader.setTypeface(AppFonts.regular);
        nameHeader.setText(AppResources.getString(R.string.pay_method_bank_user_name));
        allViewLayout.addView(nameHeader, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 15, 0, 0));

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setBackgroundResource(R.drawable.bg_edittext);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        allViewLayout.addView(nameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 0f, 3f, 0f, 0f));

        // Read-only; fillData fills it from the cached auth info, not from user input.
        nameText = new TextView(context);
        nameText.setTextSize(14);
        nameText.setTypeface(AppFonts.regular);
        nameText.setTextColor(0xFF0A2846);
        nameLayout.addView(nameText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12f, 0f, 0f, 0f));

        //填写账号
        accountInput = new CustomEditText(context);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        accountInput.setHintColor(0xFF869FBA);
        allViewLayout.addView(accountInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 0f, 28f, 0f, 0f));

        //codeview
        RelativeLayout codeLayout = new RelativeLayout(context);
        // The three code fields share one position in this RelativeLayout and all start hidden.
        // loadUserSecurityInfo reveals at most one, so they never overlap on screen.
        allViewLayout.addView(codeLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0f, 28f, 0f, 0f));

        mobileCodeInput = new CustomYZMEditText(context, "", true);
        mobileCodeInput.setVisibility(View.GONE);//初始隐藏
        // The six-character limit matches the watcher's exact-length test, so a full code is
        // exactly what enables submit.
        mobileCodeInput.setMaxLenth(6);
        mobileCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMobileCode();
            }
        });
        codeLayout.addView(mobileCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 51));

        emailCodeInput = new CustomYZMEditText(context, "", true);
        emailCodeInput.setVisibility(View.GONE);//初始隐藏
        emailCodeInput.setMaxLenth(6);
        emailCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailCode();
            }
        });
        codeLayout.addView(emailCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 51));

        googleCodeInput = new CustomEditText(context);
        googleCodeInput.setVisibility(View.GONE);//初始隐藏
        googleCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        googleCodeInput.setMaxLength(6);
        googleCodeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        codeLayout.addView(googleCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 51));

        //确定
        submitButton = new Button(context);
        submitButton.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitButton.setTextColor(0xFFFFFFFF);
        submitButton.setTextSize(16);
        submitButton.setTypeface(AppFonts.regular);
        // Starts disabled; only inputWatcher enables it, once an account, an image and a
        // six-character code are all present.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.login_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        allViewLayout.addView(submitButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0f, 35f, 0f, 40f));

        fillData();

        return scrollView;
    }


    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // Only the picker's result is handled (request code 2, as passed by openImagePicker). The
        // path is resolved from the returned Intent by one of two ImageUtils helpers, chosen by
        // whether the API level is 19 or higher.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String imagePath = null;
            if (Build.VERSION.SDK_INT >= 19) {
                //4.4以上
                imagePath = ImageUtils.handleImageOnKitKat(context, data);
            } else {
                //4.4以下
                imagePath = ImageUtils.handleImageBeforeKitKat(context, data);
            }
            File file = new File(imagePath);
            // Images over 1 MB are rejected: 1 * 1024 * 1024 = 1,048,576 bytes, so a
            // 1,500,000-byte file shows the tip and leaves the previous preview and imagePath
            // unchanged. If the path does not name an existing file, the size check is skipped and
            // showQrImage decides by whether a bitmap can be read.
            if (file.exists() && file.isFile()) {
                if (file.length() > 1 * 1024 * 1024) {
                    ToastUtil.show(AppResources.getString(R.string.id_auth_picture_max_tip, 1));
                    return;
                }
            }

            showQrImage(imagePath);
        }
    }

    /**
     * Request code for the storage permission prompt, kept distinct from the picker's code 2 so
     * the two callbacks can be told apart.
     */
    private static int permissionRequestCode = 99;

    private void checkPermissionAndPickImage() {
        // On API 23 and above, if either storage permission is missing, both are requested and the
        // method returns; the picker then opens from onRequestPermissionsResultFragment. On older
        // versions the picker opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return;
            }
        }
        openImagePicker();
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Only results for code 99 with at least one entry are considered, and an empty array does
        // nothing. The picker opens only if every entry is granted; a single denial shows the
        // error toast instead.
        if (requestCode == permissionRequestCode && grantResults != null && grantResults.length >= 1) {
            boolean grant = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                    break;
                }
            }
            if (grant) {
                openImagePicker();
            } else {
                ToastUtil.show(AppResources.getString(R.string.err_request_permission));
            }
        }
    }

    /**
     * Lets any app that can return an image answer; its result arrives in onActivityResultFragment
     * under code 2.
     */
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Scales the picked image to a fixed height of dp(220) while keeping its aspect ratio. For
     * example, if dp(220) is 660 pixels and the bitmap is 400 by 800, the width is 660 * 400 / 800
     * = 330. The multiplication comes before the integer division so precision is kept. If the
     * file cannot be decoded, the method returns before imagePath changes, so a failed pick never
     * enables submit.
     */
    private void showQrImage(String filePath) {
        Bitmap bitmap = ImageUtils.getBitmap(filePath);
        if (bitmap == null) {
            return;
        }
        int displayWidth = AndroidUtilities.dp(220) * bitmap.getWidth() / bitmap.getHeight();
        int displayHeight = AndroidUtilities.dp(220);
        Bitmap zoomBitmap = ImageUtils.zoomImg(bitmap, displayWidth, displayHeight);

        // imagePath is updated before the watcher runs, so the check sees the new path; the
        // watcher ignores the dummy arguments it is given.
        this.imagePath = filePath;
        inputWatcher.onTextChanged("", 0, 0, 0);
        uploadPlaceholder.setVisibility(View.GONE);
        qrImageView.setVisibility(View.VISIBLE);
        qrImageView.setImageBitmap(zoomBitmap);
    }

    /**
     * Builds and sends the save request. The address is always a server-side one: either the
     * stored address (from submit's edit branch) or the path returned by the upload.
     */
    private void savePayMethod2(String address) {
        final String account = accountInput.getInputText();
        // Takes the first non-empty code in the order googleCodeInput, mobileCodeInput,
        // emailCodeInput. Only one field is ever visible, so in practice this is the code the user
        // typed.
        String tempCode = googleCodeInput.getInputText();
        if (TextUtils.isEmpty(tempCode)) {
            tempCode = mobileCodeInput.getInputText();
            if (TextUtils.isEmpty(tempCode)) {
                tempCode = emailCodeInput.getInputText();
            }
        }
        final String code = tempCode;

        PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
        paymentMethodRequest.setDelTag(0);
        paymentMethodRequest.setGatherAccount(account);
        paymentMethodRequest.setGatherWay(payType == 1 ? "3" : "2");//3是微信，2是阿里
        if (payType == 1) {
            paymentMethodRequest.setWeChatQRAddress(address);
        } else {
            paymentMethodRequest.setAlipayQRAddress(address);
        }
        // The same code goes into all three code fields of the request, so the caller does not
        // need to track which channel produced it.
        paymentMethodRequest.setMobileCode(code);
        paymentMethodRequest.setGoogleCode(code);
        paymentMethodRequest.setEmailCode(code);
        // After an upload the dialog is already showing; showing it again here keeps it up until
        // the save response arrives.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).savePayMethod(paymentMethodRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    // In add mode, the cached UserInfo gets its existGatherWay flag set if it was
                    // not set already, and the change is written back through
                    // AppState.setUserInfo. In edit mode only the update toast is shown.
                    if (isEditMode) {
                        ToastUtil.show(AppResources.getString(R.string.pay_method_update_success));
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.pay_method_add_success));
                        UserInfo userInfo = AppState.getUserInfo();
                        if (userInfo != null && !userInfo.isExistGatherWay()) {
                            userInfo.setExistGatherWay(true);
                            AppState.setUserInfo(userInfo);
                        }
                    }
                    NotificationCenter.getInstance().postNotification(NotificationCenter.refreshPayMethods);
                    finishFragment();
                } else {
                    // If handlerError reports the error number as handled, nothing more is shown.
                    // Otherwise the server message is shown as a toast, but only when it is
                    // non-empty.
                    if (handlerError(result.getErrno())) {
                        return;
                    }
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    private void submit() {
        // In edit mode, imagePath still equals a stored address only if no new image was picked,
        // because showQrImage replaces it with a local path. In that case nothing is uploaded, and
        // the stored address that matches payType is sent.
        if (isEditMode && (imagePath.equals(payMethodBean.getWechatqraddress()) || imagePath.equals(payMethodBean.getAlipayqraddress()))) {
            if (payType == 1) {
                savePayMethod2(payMethodBean.getWechatqraddress());
            } else {
                savePayMethod2(payMethodBean.getAlipayqraddress());
            }
        } else {
            String api;
            // The upload endpoint depends on payType, and the file is sent under the form field
            // name "image".
            if (payType == 1) {
                api = "appGame/gatherway/v4/uploadweChatQRAddress";
            } else {
                api = "appGame/gatherway/v4/uploadalipayQRAddress";
            }
            File file = new File(imagePath);
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).uploadImage(file, "image", api, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    if (result.isOk()) {
                        // On success, the response data is taken as the remote image path and
                        // handed to savePayMethod2, which closes the loading dialog when the save
                        // finishes. An empty path ends the flow here with the server's message.
                        String remoteImage = (String) result.getData();
                        if (!TextUtils.isEmpty(remoteImage)) {
                            savePayMethod2(remoteImage);
                        } else {
                            dismissDialog();
                            ToastUtil.show(result.getMessage());
                        }
                    } else {
                        dismissDialog();
                        if (handlerError(result.getErrno())) {
                            return;
                        }
                        String msg = result.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                }
            });
        }


    }

    /**
     * Asks VerificationCodeSender for a code over channel 1, using the same scene string as
     * sendEmailCode. When resend is true, it confirms by toast and starts the field's countdown.
     * When resend is false, it resets the field and shows the returned string. On failure, it
     * resets the field and shows the error.
     */
    private void sendMobileCode() {
        getLoadingDialog().show();
        VerificationCodeSender.sendCodeNeedPermission(1, "C2C_PAY_MODEL", new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String err) {
                dismissDialog();
                mobileCodeInput.reset();
                ToastUtil.show(err);
            }

            @Override
            public void onSuccess(String mobile, Boolean resend) {
                dismissDialog();
                if (resend) {
                    ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                    mobileCodeInput.countDown();
                } else {
                    mobileCodeInput.reset();
                    ToastUtil.show(mobile);
                }

            }
        });
    }

    /**
     * Works like sendMobileCode, but over channel 2 and updating the email code field.
     */
    private void sendEmailCode() {
        getLoadingDialog().show();
        VerificationCodeSender.sendCodeNeedPermission(2, "C2C_PAY_MODEL", new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String err) {
                dismissDialog();
                emailCodeInput.reset();
                ToastUtil.show(err);
            }

            @Override
            public void onSuccess(String email, Boolean resend) {
                dismissDialog();
                if (resend) {
                    ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                    emailCodeInput.countDown();
                } else {
                    emailCodeInput.reset();
                    ToastUtil.show(email);
                }

            }
        });
    }

    /**
     * The title is one of four strings, chosen by payType (1 or 2) and edit mode. Any other
     * payType leaves the title unset, although the rest of the screen treats that value like 2.
     */
    private void fillData() {
        if (payType == 1 && isEditMode) {
            setTitle(AppResources.getString(R.string.pay_method_uodate_wechat_info));
        } else if (payType == 1) {
            setTitle(AppResources.getString(R.string.pay_method_add_wechat_info));
        } else if (payType == 2 && isEditMode) {
            setTitle(AppResources.getString(R.string.pay_method_update_ali_info));
        } else if (payType == 2) {
            setTitle(AppResources.getString(R.string.pay_method_add_ali_info));
        }

        // In edit mode, imagePath is prefilled with the stored address, so submit can be enabled
        // without picking a new image. The placeholder is hidden, and the stored image is
        // downloaded into the preview.
        if (isEditMode) {
            if (payType == 1) {
                imagePath = payMethodBean.getWechatqraddress();
            } else {
                imagePath = payMethodBean.getAlipayqraddress();
            }
            if (payMethodBean != null) {
                accountInput.setText(payMethodBean.getGatheraccount());
            }
            uploadPlaceholder.setVisibility(View.GONE);
            qrImageView.setVisibility(View.VISIBLE);
            String imageUrl = payType == 1 ? AndroidUtilities.packageImgUrl(imagePath) : AndroidUtilities.packageImgUrl(imagePath);
            // The callback scales the image the same way showQrImage does and posts the view
            // update to applicationHandler. Any exception, including one from a null bitmap, is
            // caught and logged, which leaves the preview empty. A failed download does nothing.
            RemoteImageTask task = new RemoteImageTask(imageUrl, new RemoteImageTask.ImageLoadCallback() {
                @Override
                public void onFinish(Bitmap bitmap) {
                    try {
                        int displayWidth = AndroidUtilities.dp(220) * bitmap.getWidth() / bitmap.getHeight();
                        int displayHeight = AndroidUtilities.dp(220);
                        Bitmap zoomBitmap = ImageUtils.zoomImg(bitmap, displayWidth, displayHeight);
                        ApplicationLoader.applicationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                qrImageView.setImageBitmap(zoomBitmap);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.e("TAG", e + "");
                    }
                }

                @Override
                public void onFailure() {
                }
            });
            Executors.newCachedThreadPool().execute(task);
        }


        // The account hint follows payType; payType 1 gets its own hint and any other value gets
        // the second one.
        if (payType == 1) {
            accountInput.setHint(AppResources.getString(R.string.pay_method_please_enter_wechat_account));
        } else {
            accountInput.setHint(AppResources.getString(R.string.pay_method_please_enter_ali_account));
        }
        AuthInfo authInfo = AppState.getAuthInfo();
        if (authInfo != null) {
            String name = authInfo.getName();
            if (!TextUtils.isEmpty(name)) {
                // Comma-separated parts are joined with spaces, each followed by one: "A,B"
                // becomes "A B " with a trailing space. A name without a comma is shown unchanged,
                // and an empty name leaves the field blank.
                if (name.contains(",")) {//显示开户人的姓名
                    String[] nameArr = name.split(",");
                    StringBuilder sb = new StringBuilder();
                    for (String str : nameArr) {
                        sb.append(str + " ");
                    }
                    nameText.setText(sb.toString());
                } else {
                    nameText.setText(name);
                }

            }

        }
        // The watcher is attached only after the edit-mode prefill, so that setText call does not
        // trigger the check. The button would stay disabled anyway, since no code has been typed
        // yet.
        accountInput.addTextChangedListener(inputWatcher);
        mobileCodeInput.addTextChangedListener(inputWatcher);
        emailCodeInput.addTextChangedListener(inputWatcher);
        googleCodeInput.addTextChangedListener(inputWatcher);

        //加载安全设置
        loadUserSecurityInfo();

    }


    /**
     * Packs payType under "_type" and the bean under "_bean"; passing null for the bean opens the
     * screen in add mode.
     */
    public static PayMethodAddFragment instance(int payType, PayMethodList.PayMethod bean) {
        Bundle args = new Bundle();
        args.putInt("_type", payType);
        args.putSerializable("_bean", bean);
        return new PayMethodAddFragment(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // A missing "_type" key gives 0, which fillData treats as neither kind for the title.
        payType = arguments.getInt("_type");
        payMethodBean = (PayMethodList.PayMethod) arguments.getSerializable("_bean");
        if (payMethodBean != null) {
            isEditMode = true;
        }
        return true;
    }

    /**
     * 加载账号安全的设置信息
     */
    private void loadUserSecurityInfo() {
        // Reveals at most one code field, in the priority email, then mobile, then the third field
        // (googleCodeInput). If the server enables none, or the request fails, all three stay
        // hidden and empty, so the watcher's length test can never pass.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (!result.isOk()) {
                    if (handlerError(result.getErrno())) {
                        return;
                    }
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                    return;
                }
                UserSecurityInfo userSecurityInfo = (UserSecurityInfo) result.getData();
                // Null data returns silently and leaves every code field hidden.
                if (userSecurityInfo == null) {
                    return;
                }
                //邮箱验证
                if (userSecurityInfo.isUseEmail()) {
                    emailCodeInput.setHint(AndroidUtilities.formatEmail(userSecurityInfo.getEmail()));
                    emailCodeInput.setVisibility(View.VISIBLE);
                }
                //手机验证
                else if (userSecurityInfo.isUseMobile()) {
                    // The hint is "+", the country code, an ideographic space (U+3000) and the
                    // formatted mobile number, for example "+44" followed by that space and the
                    // number.
                    mobileCodeInput.setHint("+" + userSecurityInfo.getCountryCode() + "\u3000" + AndroidUtilities.formatPhoneNumber(userSecurityInfo.getMobile()));
                    mobileCodeInput.setVisibility(View.VISIBLE);
                }
                //谷歌验证
                else if (userSecurityInfo.isUseGoogle()) {
                    googleCodeInput.setVisibility(View.VISIBLE);
                }


            }
        });
    }
}
