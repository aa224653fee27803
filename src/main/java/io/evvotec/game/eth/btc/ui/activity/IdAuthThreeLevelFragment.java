/*
 * Collects proof images for third-level identity verification and submits them after a two-factor
 * SMS code check. The storage permission check on Android M and later, the system picker and a 5
 * MiB size check feed imagePaths, which is shown in a 4-column grid with an empty string kept as a
 * trailing placeholder. Pressing submit opens the phone verification dialog. Its code goes to
 * checkU3Valid, then each picked file is uploaded on its own, and once every upload has returned a
 * server path the comma-joined paths are sent with idAuthThreeLevel. After a successful submit the
 * cached AuthInfo's third-level status is set to "0". The screen needs an AuthInfo already in
 * AppState and closes itself when there is none.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AuthCodeRequest;
import io.evvotec.game.eth.btc.request.IdAuthLevelRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.ui.adapter.ImageListAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.TwoFactorConfirmDialog;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ImageUtils;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IdAuthThreeLevelFragment extends BaseFragment {
    public static String TAG = "IdAuthThreeLevelActivity";
    private Context context;

    /**
     * The code passed to requestPermissions; onRequestPermissionsResultFragment only acts on
     * results that carry this same value.
     */
    private static int REQUEST_PERMISSION_CODE = 99;

    /**
     * Real local paths followed by at most one empty placeholder, and the very list handed to the
     * adapter.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * Rebuilt from the non-empty entries of imagePaths on every verifyCode call; submitIdAuth
     * compares its size against uploadedPaths.
     */
    private List<File> imageFiles; // 需要上传的文件列表
    /**
     * Server-side paths in the order their upload responses arrive, which need not match the order
     * of imageFiles.
     */
    private List<String> uploadedPaths = new ArrayList<>(); // 上传成功的图片路径

    private RecyclerView recyclerView;
    private ImageListAdapter imageAdapter;
    private TwoFactorConfirmDialog phoneVerifyDialog;

    /**
     * Set in setupRecycler and read by showPhoneVerifyDialog and sendSmsCode for the phone number
     * and dialing code.
     */
    private AuthInfo authInfo;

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
        setTitle(AppResources.getString(R.string.id_auth_three_level));

        // 提交申请
        TextView submitView = new TextView(context);
        submitView.setTextSize(16);
        submitView.setTextColor(0xFF597999);
        submitView.setTypeface(AppFonts.regular);
        submitView.setGravity(Gravity.CENTER_VERTICAL);
        submitView.setText(AppResources.getString(R.string.forget_pwd_submit));
        submitView.setOnClickListener(new View.OnClickListener() {
            // Submitting does not go to the server straight away; it only opens the verification
            // dialog, and the request chain starts from the code entered there.
            @Override
            public void onClick(View view) {
                // 提交3级用户认证
                showPhoneVerifyDialog();
            }
        });
        FrameLayout.LayoutParams btSubmitViewParams = LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        btSubmitViewParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        btSubmitViewParams.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // Inserted into the action bar at child index 1 and pinned bottom-right with 15/18 dp
        // margins.
        actionBar.addView(submitView, 1, btSubmitViewParams);

        // 展示层
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(0), 0);

        TextView tipView1 = new TextView(context);
        tipView1.setTextSize(16);
        tipView1.setTypeface(AppFonts.regular);
        tipView1.setTextColor(0xFF597999);
        tipView1.setText(AppResources.getString(R.string.id_auth_three_level_tip1));
        contentLayout.addView(tipView1, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 15, 0, 4));

        TextView tipView2 = new TextView(context);
        tipView2.setTextSize(12);
        tipView2.setTextColor(0xFF597999);
        tipView2.setTypeface(AppFonts.regular);
        tipView2.setText(AppResources.getString(R.string.id_auth_three_level_tip2));
        contentLayout.addView(tipView2, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 20));

        // RecyclerView Image List
        recyclerView = new RecyclerView(context);
        recyclerView.setPadding(0, 0, AndroidUtilities.dp(12), 0);
        contentLayout.addView(recyclerView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageAdapter = new ImageListAdapter(context);
        // The adapter's add tile goes through the permission check first and opens the picker only
        // when access is available.
        imageAdapter.setListener(new ImageListAdapter.OnAddClickListener() {
            @Override
            public void onClick() {
                // 请求权限
                requestImagePermission();
            }
        });
        recyclerView.setAdapter(imageAdapter);

        // Runs after the adapter is attached because it calls imageAdapter.setData. If AuthInfo is
        // missing the fragment is finished, but the layout is still returned.
        setupRecycler();
        return contentLayout;
    }

    /**
     * Drops every empty placeholder, appends the new path and then adds one placeholder back while
     * at most 11 real paths exist. For example, 10 images plus a new one gives 11 paths and a
     * placeholder, 12 entries in all. With 11 existing images, the 12th is added and no
     * placeholder follows it.
     */
    private void addImagePath(String path) {
        List<String> newPathList = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            String pathi = imagePaths.get(i);
            if (!TextUtils.isEmpty(pathi)) {
                newPathList.add(pathi);
            }
        }
        newPathList.add(path);
        if (newPathList.size() <= 11) {
            newPathList.add("");
        }
        imagePaths.clear();
        imagePaths.addAll(newPathList);
        imageAdapter.setData(imagePaths);
    }

    // 验证双因子验证码
    private void verifyCode(String code) {
        // 将暂存的图片路径转换成文件列表
        imageFiles = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            String pathi = imagePaths.get(i);
            if (TextUtils.isEmpty(pathi)) continue;
            File fileT = new File(pathi);
            imageFiles.add(fileT);
        }

        AuthCodeRequest authCodeRequest = new AuthCodeRequest();
        authCodeRequest.setValidCode(code);
        // On success the dialog stays open through uploadImages and submitIdAuth; every failure
        // branch along the chain dismisses it.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).checkU3Valid(authCodeRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) { // 验证验证码成功，进行图片文件上传

                    // The data is cast to Boolean; false means the code was rejected, and the
                    // server's message is shown instead of uploading.
                    boolean isAllowUpload = (Boolean) result.getData();
                    if (isAllowUpload) { // 验证成功，继续下一步操作，上传图片
                        uploadImages();
                    } else {
                        dismissDialog();
                        ToastUtil.show(result.getMessage());
                    }

                } else {
                    dismissDialog();
                    if (!handlerError(result.getErrno())) {
                        String err = result.getMessage();
                        if (!TextUtils.isEmpty(err)) {
                            ToastUtil.show(err);
                        }
                    }
                }
            }
        });

    }

    // 初始化RecyclerView
    private void setupRecycler() {
        // The only check for a logged-in user on this screen; showPhoneVerifyDialog and
        // sendSmsCode later read authInfo without a null check.
        authInfo = AppState.getAuthInfo();
        if (authInfo != null) {

            // 初始化RecyclerView 并且添加默认空路径，用来占位
            recyclerView.setHasFixedSize(true);
            // Four images per row, spaced by GridSpaceDecoration.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new GridSpaceDecoration());

            // The starting empty entry is the placeholder slot, so the grid is never empty while
            // nothing has been picked.
            imagePaths.add("");
            imageAdapter.setData(imagePaths);

        } else {
            // 登录已过期，关闭当前界面
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            finishFragment();
        }
    }

    // 请求图片权限
    private void requestImagePermission() {
        // Runtime permissions only exist from Android M on; on older versions the picker opens
        // directly. If either read or write access is missing, both are requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check1 = getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int check2 = getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (check1 != PackageManager.PERMISSION_GRANTED || check2 != PackageManager.PERMISSION_GRANTED) {
                getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,}, REQUEST_PERMISSION_CODE);
            } else {
                openImagePicker();
            }
        } else {
            openImagePicker();
        }
    }

    // 打开图片选择器
    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 2 is what onActivityResultFragment matches on to take the chosen image.
        startActivityForResult(intent, 2);
    }

    // 双因子验证
    private void showPhoneVerifyDialog() {
        // Built once and reused on later submits; clearText wipes the previously typed code before
        // each show.
        if (phoneVerifyDialog == null) {
            phoneVerifyDialog = new TwoFactorConfirmDialog(context);
            phoneVerifyDialog.setOnConfirmListener(new TwoFactorConfirmDialog.TwoFactorListener() {
                @Override
                public void onPrimary(String code) {
                    verifyCode(code);
                }

                @Override
                public void onSecondary() {}

                @Override
                public void onClose() {}

                @Override
                public void onGetYzm() {
                    // The dialog's get-code action sends an SMS to the phone stored in authInfo.
                    sendSmsCode();
                }
            });
        }
        phoneVerifyDialog.clearText();
        phoneVerifyDialog.showPhone(authInfo.getCountryCode(), authInfo.getMobile());
        phoneVerifyDialog.showDialog();
    }

    // 上传图片
    private void uploadImages() {
        // Emptied first so the count checked in submitIdAuth starts from zero on every attempt.
        uploadedPaths.clear();
        // With no images, 0 equals 0 in submitIdAuth, so the request is sent with an empty path
        // string.
        if (imageFiles.isEmpty()) {
            submitIdAuth();
            return;
        }
        for (int i = 0; i < imageFiles.size(); i++) {

            File file = imageFiles.get(i);
            // Every file is started at once, with no waiting between them; each response is
            // handled on its own in the callback below.
            ApplicationLoader.apiClient(requestId).uploadImage(file, "file", "appGame/userCenter/v4/authUploadImage",
                    new ApiClient.ResultListener() {
                        @Override
                        public void onResponse(ApiResult result) {
                            if (result.isOk()) {

                                String imgPath = (String) result.getData();
                                if (!TextUtils.isEmpty(imgPath)) {

                                    uploadedPaths.add(imgPath);
                                    // 提交用户申请
                                    submitIdAuth();
                                } else {
                                    dismissDialog();
                                    ToastUtil.show(result.getMessage());

                                    // Clearing drops the paths gathered so far, which brings the
                                    // count back down before any later responses arrive.
                                    uploadedPaths.clear();
                                }
                            } else {
                                dismissDialog();

                                uploadedPaths.clear();
                                if (!handlerError(result.getErrno())) {
                                    String err = result.getMessage();
                                    if (!TextUtils.isEmpty(err)) {
                                        ToastUtil.show(err);
                                    }
                                }
                            }
                        }
                    });

        }
    }

    // 提交用户认证信息
    private void submitIdAuth() {
        // Acts only once every file has an uploaded path, so the calls made by earlier upload
        // responses return without doing anything.
        if (uploadedPaths.size() == imageFiles.size()) {

            IdAuthLevelRequest idAuthLevelRequest = new IdAuthLevelRequest();

            StringBuilder imagePathStr = new StringBuilder(); // 凭证路径（以逗号分隔）
            for (String imgPath : uploadedPaths) {
                // Each path gets a trailing comma, which the next step cuts off: "a" and "b"
                // become "a,b," and then "a,b". With no paths the string stays empty and nothing
                // is cut.
                imagePathStr.append(imgPath + ",");
            }
            String imagePathStrT = imagePathStr.toString();
            if (!TextUtils.isEmpty(imagePathStrT) && imagePathStrT.length() >= 1) {
                imagePathStrT = imagePathStrT.substring(0, imagePathStrT.length() - 1);
            }
            idAuthLevelRequest.setImagePaths(imagePathStrT);

            ApplicationLoader.apiClient(requestId).idAuthThreeLevel(idAuthLevelRequest, new ApiClient.ResultListener() {
                @Override
                public void onResponse(ApiResult result) {
                    // The loading dialog that verifyCode opened is closed here, whatever the
                    // outcome.
                    dismissDialog();
                    if (result.isOk()) {
                        boolean isSubmit = (Boolean) result.getData();
                        if (isSubmit) { // 提交申请成功，进行用户审核中
                            ToastUtil.show(AppResources.getString(R.string.id_auth_audit_tip));
                            // 更新AuthInfo
                            AuthInfo authInfo = AppState.getAuthInfo();
                            if (authInfo != null) {
                                // Only the cached copy is updated, so screens that read AppState
                                // see the pending status without fetching it again.
                                authInfo.setThirdlevelstatus("0");
                                AppState.setAuthInfo(authInfo);
                            }
                            finishFragment();
                        } else {
                            ToastUtil.show(result.getMessage());
                        }
                    } else { // 请求错误
                        if (!handlerError(result.getErrno())) {
                            String err = result.getMessage();
                            if (!TextUtils.isEmpty(err)) {
                                ToastUtil.show(err);
                            }
                        }
                    }
                }
            });

        }
    }

    // 发送短信验证码
    private void sendSmsCode() {
        getLoadingDialog().show();
        // A success calls getPhoneYzming on the dialog and a failure calls resetPhoneYzm; both
        // first close the loading dialog.
        VerificationCodeSender.sendCodeToPhone(authInfo.getMobile(), authInfo.getCountryCode(), "U3AUTH_VERIFY", new VerificationCodeSender.VerificationCallback() {
            @Override
            public void onSuccess(String msg, Boolean isNeedCaptcha) {
                dismissDialog();
                phoneVerifyDialog.getPhoneYzming();
                ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
            }

            @Override
            public void onFailure(String err) {
                dismissDialog();
                ToastUtil.show(err);
                phoneVerifyDialog.resetPhoneYzm();
            }
        });
    }

    private class GridSpaceDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each item gets 3 dp on every side, so neighbouring images end up 6 dp apart.
            outRect.set(AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3));
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String resultPath = null;
            // The URI returned by the picker is turned into a file path by a different ImageUtils
            // helper depending on whether the system is at KitKat or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4及以上系统使用这个方法处理照片
                resultPath = ImageUtils.handleImageOnKitKat(context, data);
            } else {
                // 4.4以下系统使用这个方法处理照片
                resultPath = ImageUtils.handleImageBeforeKitKat(context, data);
            }

            // 判断图片的文件的大小，不超过5M 继续，否则提示图片大小超过5M
            File file = new File(resultPath);
            // 5242880 bytes is 5 × 1024 × 1024, the 5 MB limit named in the toast; larger files
            // are refused and are not added to the grid.
            if (file.exists() && file.isFile() && file.length() > 5242880L) {
                ToastUtil.show(AppResources.getString(R.string.id_auth_picture_max_tip, 5));
            } else {
                // 保存图片路径
                addImagePath(resultPath);
            }
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Acts only on this screen's request code, and only opens the picker when every requested
        // permission was granted; a single denial shows the error toast.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults != null && grantResults.length >= 1) {
            boolean isAllowed = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllowed = false;
                    break;
                }
            }

            if (isAllowed) {
                openImagePicker();
            } else {
                ToastUtil.show(AppResources.getString(R.string.err_request_permission));
            }
        }
    }
}
