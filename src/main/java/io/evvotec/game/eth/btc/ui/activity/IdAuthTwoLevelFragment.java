/*
 * Collects three identity photos for the second verification level (front, back and a combined
 * shot), confirms by phone code, then submits them. Tapping a slot records selectedSlot and, once
 * storage access is granted, opens a picker with request code 2. onActivityResultFragment resolves
 * the picked path and rejects files over 5 MiB, and showPickedImage stores the path and preview
 * for the remembered slot. Submit checks that all three paths are set, then opens a dialog: its
 * code request goes to sendSmsCode and its confirm goes to verifyCode. A valid code starts
 * uploadImages, whose callbacks feed submitAuth; one loading dialog spans that chain, and each
 * failure path closes it.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AuthCodeRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ImageUtils;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.ui.components.TwoFactorConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 2级实名认证
 */
public class IdAuthTwoLevelFragment extends BaseFragment implements View.OnClickListener {


    public static String TAG = "IdAuthTwoLevelActivity";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResultFragment; the
     * two must agree for the gallery to open after a grant.
     */
    private static int REQUEST_PERMISSION_CODE = 99; // 请求读取存储卡权限

    private Context context;

    private ImageSlotView positiveSlot; // 正面模板
    private ImageSlotView otherSideSlot; // 反面模板
    private ImageSlotView mergeSlot; // 合影模板

    /**
     * 1 is the front, 2 the back, 3 the combined shot, and 0 before any tap. It is set in onClick
     * and read when the picker result arrives, so the image goes to the slot tapped last.
     */
    private int selectedSlot; // 当前选择的slot
    /**
     * The three paths stay null until a picture is accepted for that slot; submit refuses to
     * continue while any is empty.
     */
    private String positivePath; // 选中的正面本地路径
    private String otherSidePath; // 选中的反面本地路径
    private String mergePath; // 选中的合影本地路径

    /**
     * Built on the first complete submit and reused afterwards; sendSmsCode calls back into it, so
     * it must exist before a code is requested.
     */
    private TwoFactorConfirmDialog phoneDialog;
    /**
     * Set by loadAuthInfo at the end of createView; submit and sendSmsCode read the mobile number
     * and country code from it.
     */
    private AuthInfo authInfo;
    /**
     * Holds the uploaded URLs in slot order. It is filled only when all three uploads succeed, and
     * submitAuth sends only when it holds exactly three.
     */
    private List<String> uploadedUrls = new ArrayList<>();


    /**
     * A tappable card that shows an icon with up to three text lines until a picture is set, then
     * shows the picture in their place.
     */
    class ImageSlotView extends RelativeLayout {
        private LinearLayout content;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvTitle1;
        private TextView tvTitle2;
        private ImageView resultImage;

        public ImageSlotView(Context context, int iconRes, String title, String title1, String title2) {
            super(context);

            setBackgroundResource(R.drawable.bg_id_auth_two_level);

            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(content, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

            ivIcon = new ImageView(context);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivIcon.setImageResource(iconRes);
            content.addView(ivIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 20f, 0f, 0f));

            tvTitle = new TextView(context);
            tvTitle.setTextSize(16);
            tvTitle.setTypeface(AppFonts.defaultTypeface);
            tvTitle.setTextColor(0xff597999);
            tvTitle.setText(title);
            content.addView(tvTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 15f, 0f, 4f));

            // The second line is optional; the combined slot passes "", so it shows two lines and
            // tvTitle1 stays null.
            if (!TextUtils.isEmpty(title1)) {
                tvTitle1 = new TextView(context);
                tvTitle1.setTextSize(10);
                tvTitle1.setTextColor(0xff597999);
                tvTitle1.setTypeface(AppFonts.defaultTypeface);
                tvTitle1.setText(title1);
                content.addView(tvTitle1, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 0f, 4f));
            }

            tvTitle2 = new TextView(context);
            tvTitle2.setTextSize(12);
            tvTitle2.setTextColor(0xff597999);
            tvTitle2.setTypeface(AppFonts.defaultTypeface);
            tvTitle2.setText(title2);
            content.addView(tvTitle2, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 0f, 15f));

            // Hidden until a picture arrives. CENTER scaling draws the bitmap at its own size,
            // which is why showPickedImage scales it first.
            resultImage = new ImageView(context);
            resultImage.setScaleType(ImageView.ScaleType.CENTER);
            resultImage.setVisibility(GONE);

            // Added after content, so it sits on top in the same centred spot.
            addView(resultImage, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, RelativeLayout.CENTER_IN_PARENT));
        }

        /**
         * Hides the placeholder instead of removing it; picking again for the same slot only swaps
         * the bitmap.
         */
        public void setImageResource(Bitmap bitmap) {
            content.setVisibility(GONE);
            resultImage.setVisibility(VISIBLE);
            resultImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the loading dialog and leaves it open when the code is valid, because uploadImages and
     * then submitAuth carry on under it. An invalid code or an error response closes it.
     */
    private void verifyCode(String code) {
        AuthCodeRequest request = new AuthCodeRequest();
        request.setValidCode(code);

        getLoadingDialog().show();

        ApiClient apiClient = ApplicationLoader.apiClient(requestId);
        apiClient.checkU2Valid(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    // A true result means the code was accepted; false shows the server message.
                    boolean valid = (boolean) result.getData();
                    if (valid) {
                        uploadImages();
                    } else {
                        dismissDialog();
                        ToastUtil.show(result.getMessage());
                    }
                } else {
                    dismissDialog();
                    // A toast appears only when handlerError returns false and the message is
                    // non-empty.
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
     * Decodes the file, then scales it to a fixed height. Example at density 2 with a 1200x800
     * image: imageHeight is 440, and imageWidth is 340*1200/800 = 510 in integer arithmetic. If
     * decoding returns null, neither path nor preview changes, and with selectedSlot 0 the scaled
     * bitmap is not stored anywhere.
     */
    private void showPickedImage(String path) {
        Bitmap bitmap = ImageUtils.getBitmap(path);
        if (bitmap != null) {
            int imageHeight = AndroidUtilities.dp(220);
            int srcHeight = bitmap.getHeight();
            int srcWidth = bitmap.getWidth();
            int imageWidth = AndroidUtilities.dp(170) * srcWidth / srcHeight;
            // 缩放
            Bitmap zoomedBitmap = ImageUtils.zoomImg(bitmap, imageWidth, imageHeight);
            if (selectedSlot == 1) {
                positivePath = path;
                positiveSlot.setImageResource(zoomedBitmap);
            } else if (selectedSlot == 2) {
                otherSidePath = path;
                otherSideSlot.setImageResource(zoomedBitmap);
            } else if (selectedSlot == 3) {
                mergePath = path;
                mergeSlot.setImageResource(zoomedBitmap);
            }
        }
    }

    /**
     * With no stored AuthInfo the screen closes and shows the login-overdue message, because later
     * steps need the user's phone details.
     */
    private void loadAuthInfo() {
        authInfo = AppState.getAuthInfo();
        if (authInfo == null) {
            finishFragment();
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
        }
    }

    /**
     * 校验所选照片
     */
    private void submit() {
        // Checks front, back and combined in that order and reports only the first missing one.
        if (TextUtils.isEmpty(positivePath)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_please_select_positive_picture));
        } else if (TextUtils.isEmpty(otherSidePath)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_please_select_otherSide_picture));
        } else if (TextUtils.isEmpty(mergePath)) {
            ToastUtil.show(AppResources.getString(R.string.id_auth_please_select_merge_picture));
        } else { // 弹窗验证手机
            // The listener is attached once; onSecondary and onClose are empty, so closing the
            // dialog just stops the flow.
            if (phoneDialog == null) {
                phoneDialog = new TwoFactorConfirmDialog(context);
                phoneDialog.setOnConfirmListener(new TwoFactorConfirmDialog.TwoFactorListener() {
                    @Override
                    public void onGetYzm() {
                        sendSmsCode();
                    }

                    @Override
                    public void onPrimary(String yzm) {
                        verifyCode(yzm);
                    }

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onClose() {

                    }
                });
            }
            // Runs on every open, including when the cached dialog is reused.
            phoneDialog.clearText();
            phoneDialog.showPhone(authInfo.getCountryCode(), authInfo.getMobile());
            phoneDialog.showDialog();
        }
    }

    /**
     * Starts all three uploads at once, each with its own callback. Every success stores its URL in
     * its slot; once all three are in, the list is filled in slot order and submitAuth is called. A
     * failed or empty-URL response clears the list and closes the loading dialog opened in
     * verifyCode.
     */
    private void uploadImages() {
        // 清除上次未成功提交留下的地址
        uploadedUrls.clear();
        // The file order front, back, combined fixes the indexes 0, 1 and 2 used in slotUrls.
        List<File> files = new ArrayList<>();
        files.add(new File(positivePath));
        files.add(new File(otherSidePath));
        files.add(new File(mergePath));
        // Each callback writes to its own index, so the order in which responses arrive does not
        // matter. For example, if the combined shot finishes first, the array is [null, null, url]
        // and the other two are awaited.
        final String[] slotUrls = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            // A final copy of the loop index is needed so each anonymous callback captures its own
            // slot.
            final int index = i;
            ApiClient apiClient = ApplicationLoader.apiClient(requestId);
            // All three uploads go to the same endpoint with the form field name "file".
            apiClient.uploadImage(files.get(i), "file", "appGame/userCenter/v4/authUploadImage", new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    if (result.isOk()) {
                        String url = (String) result.getData();
                        if (!TextUtils.isEmpty(url)) {
                            slotUrls[index] = url;
                            // Only the callback that fills the last empty index sees all three set
                            // and calls submitAuth.
                            if (slotUrls[0] != null && slotUrls[1] != null && slotUrls[2] != null) {
                                // Cleared again so the list holds exactly the three slot URLs that
                                // submitAuth requires.
                                uploadedUrls.clear();
                                uploadedUrls.addAll(Arrays.asList(slotUrls));
                                submitAuth();
                            }
                        } else {
                            dismissDialog();
                            ToastUtil.show(result.getMessage());
                            uploadedUrls.clear();
                        }
                    } else {
                        dismissDialog();
                        uploadedUrls.clear();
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
     * 三张照片上传完成后提交2级实名认证
     */
    private void submitAuth() {
        // Sends nothing unless three URLs are present, so a partial upload never reaches the
        // server.
        if (uploadedUrls.size() == 3) {
            IdAuthLevelRequest idAuthRequest = new IdAuthLevelRequest();
            // Appends each URL with a comma and then drops the last character, for example
            // "a,b,c," becomes "a,b,c".
            StringBuilder sb = new StringBuilder();
            for (String url : uploadedUrls) {
                sb.append(url + ",");
            }
            String imagePaths = sb.toString();
            idAuthRequest.setImagePaths(!TextUtils.isEmpty(imagePaths) && imagePaths.length() >= 1 ?
                    imagePaths.substring(0, imagePaths.length() - 1) : imagePaths);

            ApiClient apiClient = ApplicationLoader.apiClient(requestId);
            apiClient.idAuthTwoLevel(idAuthRequest, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    // Closed first, so the loading dialog ends on every outcome of the submission.
                    dismissDialog();
                    if (result.isOk()) {
                        boolean isSubmitOk = (boolean) result.getData();
                        if (isSubmitOk) {
                            // 弹出正在审核
                            ToastUtil.show(AppResources.getString(R.string.id_auth_audit_tip));
                            // 更新本地存储的信息
                            AuthInfo authInfo = AppState.getAuthInfo();
                            if (authInfo != null) {
                                // The second-check status is set to "0" and written back to
                                // AppState alongside the audit toast, so other screens reading the
                                // stored AuthInfo see the new status.
                                authInfo.setSecondCheckStatus("0");
                                AppState.setAuthInfo(authInfo); // 更新
                            }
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

    /**
     * 发送手机验证码
     */
    private void sendSmsCode() {
        // The loading dialog is closed in both callbacks; the code is sent to the stored number
        // with the purpose "U2AUTH_VERIFY".
        getLoadingDialog().show();
        VerificationCodeSender.sendCodeToPhone(authInfo.getMobile(), authInfo.getCountryCode(), "U2AUTH_VERIFY", new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onFailure(String msg) {
                dismissDialog();
                ToastUtil.show(msg);
                // On failure the dialog's code field is reset; on success getPhoneYzming is called
                // on it before the toast.
                phoneDialog.resetPhoneYzm();
            }

            @Override
            public void onSuccess(String unUsed, Boolean unUsedA) {
                dismissDialog();
                phoneDialog.getPhoneYzming();
                ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
            }
        });


    }

    /**
     * From Android 6.0 on, permissions are checked at runtime. If either read or write access is
     * missing, both are requested and the gallery opens later from
     * onRequestPermissionsResultFragment; otherwise, or on older systems, it opens at once.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ||
                    getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2 is the value onActivityResultFragment checks before handling the result.
        startActivityForResult(intent, 2);
    }


    public IdAuthTwoLevelFragment() {
        super();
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
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.id_auth_two_level));

        TextView tvSubmit = new TextView(context);
        tvSubmit.setTextSize(16);
        tvSubmit.setTextColor(0xff597999);
        tvSubmit.setTypeface(AppFonts.defaultTypeface);
        tvSubmit.setGravity(Gravity.CENTER_VERTICAL);
        tvSubmit.setText(AppResources.getString(R.string.forget_pwd_submit));
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        // The submit label sits in the action bar at child index 1, at the bottom right with 15
        // and 18 dp margins.
        FrameLayout.LayoutParams params = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2.0F);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        actionBar.addView(tvSubmit, 1, params);

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12),
                AndroidUtilities.dp(30));
        scrollView.addView(mainLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        positiveSlot = new ImageSlotView(context, R.mipmap.ic_id_two_positive, AppResources.getString(R.string.id_auth_two_level_one_tip1), AppResources.getString(R.string.id_auth_two_level_one_tip2),
                AppResources.getString(R.string.id_auth_two_level_one_tip3));
        positiveSlot.setOnClickListener(this);
        // All three slots are 170 tall and share this fragment as their click listener.
        mainLayout.addView(positiveSlot, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 170));

        otherSideSlot = new ImageSlotView(context, R.mipmap.ic_id_two_other_side, AppResources.getString(R.string.id_auth_two_level_two_tip1), AppResources.getString(R.string.id_auth_two_level_two_tip2),
                AppResources.getString(R.string.id_auth_two_level_two_tip3));
        otherSideSlot.setOnClickListener(this);
        mainLayout.addView(otherSideSlot, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 170, 0f, 12f, 0f, 12f));

        mergeSlot = new ImageSlotView(context, R.mipmap.ic_id_two_other_merge, AppResources.getString(R.string.id_auth_two_level_three_tip1),
                "", AppResources.getString(R.string.id_auth_two_level_three_tip3));
        mergeSlot.setOnClickListener(this);
        mainLayout.addView(mergeSlot, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 170));

        // Runs after the views are built; if no AuthInfo is stored, the fragment closes right
        // away.
        loadAuthInfo();
        return scrollView;
    }

    /**
     * 获取相册返回数据
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // Only successful results for request code 2 are handled; cancelled picks change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String imagePath = null;
            // Path resolution uses a different helper from Android 4.4 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                imagePath = ImageUtils.handleImageOnKitKat(context, data);
            } else {
                imagePath = ImageUtils.handleImageBeforeKitKat(context, data);
            }

            File file = new File(imagePath);
            // A path that is not an existing regular file is ignored without a message.
            if (file.exists() && file.isFile()) {
                // 5242880 is 5 * 1024 * 1024 bytes, which matches the 5 passed into the size
                // message.
                if (file.length() > 5242880L) {
                    ToastUtil.show(AppResources.getString(R.string.id_auth_picture_max_tip, 5));
                } else {
                    showPickedImage(imagePath);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Any of the three slots sets its index; the permission request then leads to the gallery.
        if (view == positiveSlot) {
            selectedSlot = 1;
        } else if (view == otherSideSlot) {
            selectedSlot = 2;
        } else if (view == mergeSlot) {
            selectedSlot = 3;
        }
        requestStoragePermission();
    }


    // 处理存储权限申请结果，全部允许后打开相册
    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // An empty result array, which Android delivers when the request is interrupted, does
            // nothing.
            if (grantResults != null && grantResults.length >= 1) {
                boolean permissionAllowed = true;
                // One denied permission is enough to block the gallery and show the error toast.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionAllowed = false;
                        break;
                    }
                }
                if (permissionAllowed) {
                    openGallery();
                } else {
                    ToastUtil.show(AppResources.getString(R.string.err_request_permission));
                }
            }
        }
    }
}
