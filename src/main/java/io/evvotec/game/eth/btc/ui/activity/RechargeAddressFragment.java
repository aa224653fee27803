/*
 * Shows the deposit address for one coin and lets the user request a new one when none exists.
 * onFragmentCreate reads the coin from the arguments, and createView relies on it being set
 * because, after building the layout, it calls bindCoinTitle, which starts loadRechargeInfo. Both
 * that lookup and the create request in createRechargeAddress2 pass their address into
 * showRechargeAddress. That method switches between the create button and the copyable address row
 * and draws the QR code. Saving the QR image first checks storage permissions, and when they have
 * to be requested the save resumes in onRequestPermissionsResultFragment.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.GenerateAddressRequest;
import io.evvotec.game.eth.btc.model.AssetsInfo.CoinBalance;
import io.evvotec.game.eth.btc.model.CoinInfo2;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.FileUtil;
import io.evvotec.game.eth.btc.util.QrCodeUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;

/**
 * Deposit address screen for a single coin. Views are built in code, not inflated, and are held in
 * fields so the network callbacks can update them later.
 */
public class RechargeAddressFragment extends BaseFragment {
    /**
     * Returned by Tag() as this fragment's tag.
     */
    public static String tagName = "RechargeActivity";
    private Context context;
    /**
     * Sent with the storage permission request and matched again in
     * onRequestPermissionsResultFragment, so only that request's result triggers a save.
     */
    private static int permissionRequestCode = 99;

    // 充币的币种
    private CoinBalance rechargeCoin;

    private TextView coinTitleView;        // 充币提示
    private LinearLayout addressLayout;    // 可复制
    private TextView addressText;        // 币的充币地址
    private TextView createAddressButton;// 创建充币地址
    private ImageView qrImageView;          // 二维码
    private TextView downloadButton;     // 下载二维码

    /**
     * Stays empty until showRechargeAddress receives a non-empty address. saveQrCodeImage encodes
     * this field, and the download button only becomes visible after it is set.
     */
    private String address = "";   // 充币地址

    /**
     * Stores the coin under "_bean", the same key onFragmentCreate reads back, so the two keys
     * must stay identical.
     */
    public static RechargeAddressFragment instance(CoinBalance w) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", w);
        RechargeAddressFragment fragment = new RechargeAddressFragment(bundle);
        return fragment;
    }

    public RechargeAddressFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return tagName;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the fragment. Any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.recharge_create_recharge_address));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);

        LinearLayout mainCoinCoinLayout = new LinearLayout(context);
        mainCoinCoinLayout.setOrientation(LinearLayout.VERTICAL);
        mainCoinCoinLayout.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(56), AndroidUtilities.dp(12), AndroidUtilities.dp(20));
        scrollView.addView(mainCoinCoinLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT));

        coinTitleView = new TextView(context);
        coinTitleView.setTextSize(14);
        coinTitleView.setTextColor(0xff597999);
        coinTitleView.setTypeface(AppFonts.defaultTypeface);
        mainCoinCoinLayout.addView(coinTitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        addressLayout = new LinearLayout(context);
        addressLayout.setOrientation(LinearLayout.HORIZONTAL);
        addressLayout.setGravity(Gravity.CENTER_VERTICAL);
        addressLayout.setBackgroundResource(R.drawable.bg_eos_textview);
        addressLayout.setPadding(0, AndroidUtilities.dp(8), 0, 0);
        // A tap anywhere on the row copies whatever addressText currently shows, trimmed, so it
        // always matches the displayed address.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtilities.saveToClipboard(addressText.getText().toString().trim());
            }
        });

        mainCoinCoinLayout.addView(addressLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));

        ImageView copyBtn = new ImageView(context);
        copyBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        copyBtn.setImageResource(R.mipmap.ic_copy);

        addressLayout.addView(copyBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT));

        addressText = new TextView(context);
        addressText.setTextSize(14);
        addressText.setTextColor(0xff254566);
        addressText.setTypeface(AppFonts.defaultTypeface);
        // The 40 left margin keeps the address text clear of the copy icon that sits before it in
        // the row.
        addressLayout.addView(addressText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 40, 0, 0, 0));

        createAddressButton = new TextView(context);
        createAddressButton.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        createAddressButton.setBackgroundResource(R.drawable.bg_eos_textview);
        createAddressButton.setGravity(Gravity.CENTER);
        createAddressButton.setTextSize(14);
        createAddressButton.setTextColor(0xff597999);
        createAddressButton.setTypeface(AppFonts.defaultTypeface);
        createAddressButton.setText(AppResources.getString(R.string.recharge_your_create_deposit_address));
        // Each tap sends a new create request through createRechargeAddress2.
        createAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createRechargeAddress2();
            }
        });

        mainCoinCoinLayout.addView(createAddressButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));

        TextView promptText = new TextView(context);
        promptText.setTextSize(16);
        promptText.setTextColor(0xff999999);
        promptText.setTypeface(AppFonts.defaultTypeface);
        promptText.setText(AppResources.getString(R.string.dialog_prompt));
        mainCoinCoinLayout.addView(promptText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));

        TextView createAddressTipText = new TextView(context);
        createAddressTipText.setTextSize(12);
        createAddressTipText.setTextColor(0xff999999);
        createAddressTipText.setTypeface(AppFonts.defaultTypeface);
        createAddressTipText.setText(AppResources.getString(R.string.recharge_coin_deposit_address_tip));

        mainCoinCoinLayout.addView(createAddressTipText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0, 10, 0, 0));

        // Overlays a full-width 1px divider with a centred "or" label. The label's own background
        // covers the line behind it, so the divider looks split around the word.
        RelativeLayout layout = new RelativeLayout(context);
        mainCoinCoinLayout.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 30, 0, 30));

        View lineView = new View(context);
        lineView.setBackgroundColor(0xfff1f1f1);
        layout.addView(lineView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 1, RelativeLayout.CENTER_VERTICAL));

        TextView orText = new TextView(context);
        orText.setTextSize(14);
        orText.setTextColor(0xff869fba);
        orText.setTypeface(AppFonts.defaultTypeface);
        orText.setText(AppResources.getString(R.string.recharge_or));
        orText.setBackgroundColor(0xffffffff);
        orText.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
        layout.addView(orText, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        qrImageView = new ImageView(context);
        qrImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The view has a fixed 155 by 155 size, while the bitmap is generated at the
        // img_qrcode_size dimension and fitted with CENTER_CROP.
        mainCoinCoinLayout.addView(qrImageView, LayoutHelper.createLinear(155, 155, Gravity.CENTER_HORIZONTAL));

        downloadButton = new TextView(context);
        downloadButton.setTextSize(14);
        // Hidden until showRechargeAddress has an address to encode, because saving with an empty
        // address field would have nothing to encode.
        downloadButton.setVisibility(View.GONE);
        downloadButton.setTextColor(0xff254566);
        downloadButton.setTypeface(AppFonts.defaultTypeface);
        downloadButton.setText(AppResources.getString(R.string.recharge_download_code));
        downloadButton.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        downloadButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_download, 0, 0, 0);
        mainCoinCoinLayout.addView(downloadButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0));

        // Runs last because it starts the network load, and the callback writes into the views
        // created above.
        bindCoinTitle();

        return scrollView;
    }

    @Override
    public boolean onFragmentCreate() {
        // Reads back the coin that instance() stored. bindCoinTitle and both requests use it
        // through getId().
        rechargeCoin = (CoinBalance) arguments.getSerializable("_bean");
        return true;
    }

    // 充币的币种
    private void bindCoinTitle() {
        // The title is only filled in when a coin was passed, using the coin's default English
        // name. The address lookup runs either way.
        if (rechargeCoin != null) {
            coinTitleView.setText(AppResources.getString(R.string.recharge_your_deposit, rechargeCoin.getDefaultEnName()));
        }

        loadRechargeInfo();
    }

    // 获取充币的充币地址
    private void loadRechargeInfo() {
        // The loading dialog is dismissed as the first step of the callback, on success and on
        // error alike, so it never outlives the request.
        getLoadingDialog().show();

        // Looks up the coin's info by its id. The only field used from the response is the deposit
        // address.
        ApplicationLoader.apiClient(requestId).getRechargeCoinInfo(rechargeCoin.getId(),
                new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            CoinInfo2 coinInfo = (CoinInfo2) result.getData();
                            // When the data is null, nothing is updated and the layout keeps its
                            // initial state.
                            if (coinInfo != null) {
                                showRechargeAddress(coinInfo.getRechargeAddr());
                            }
                        } else {
                            // handlerError gets the first chance at the error code. The server
                            // message is toasted only when handlerError returns false and the
                            // message is non-empty, so an empty message fails silently.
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

    // 显示充币地址
    private void showRechargeAddress(String address) {
        // A null or empty address shows the create button and hides the address row. The QR image
        // and download button are left as they were.
        if (TextUtils.isEmpty(address)) { // 为空，创建
            createAddressButton.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);

        } else { // 不为空，直接显示该地址
            createAddressButton.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);

            addressText.setText(address);

            if (address != null && address.length() > 0) {
                // Kept in the field because saveQrCodeImage regenerates the bitmap from this
                // string rather than reading it back from the image view.
                this.address = address;
                addressText.setText(address);

                // 有二维码图，显示下载按钮
                downloadButton.setVisibility(View.VISIBLE);

                // A square bitmap whose side is the img_qrcode_size dimension truncated to whole
                // pixels, for example 155.7 becomes 155.
                Bitmap bitmap = QrCodeUtil.createQRCodeBitmap(address, (int)context.getResources().getDimension(R.dimen.img_qrcode_size), (int)context.getResources().getDimension(R.dimen.img_qrcode_size));
                qrImageView.setImageBitmap(bitmap);

                // 二维码下载事件监听
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkPermissionAndSave();
                    }
                });
            }
        }
    }

    // 创建充币地址
    private void createRechargeAddress2() {
        // The numeric id is turned into a string by concatenation, so an id of 5 is sent as "5".
        GenerateAddressRequest request = new GenerateAddressRequest();
        request.setCoinId(rechargeCoin.getId() + "");

        getLoadingDialog().show();

        ApplicationLoader.apiClient(requestId).createRechargeAddress(request,
                new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            // On success the data is the new address string itself. The success
                            // toast shows even if it is empty, in which case showRechargeAddress
                            // brings the create button back.
                            String address = (String) result.getData();
                            ToastUtil.show(AppResources.getString(R.string.recharge_create_success));
                            showRechargeAddress(address);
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

    private void checkPermissionAndSave(){
        // Below Android M, permissions are granted at install time, so the image is saved at once.
        // From M on, both read and write storage permissions must already be granted to skip the
        // request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED &&
                        getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                                PackageManager.PERMISSION_GRANTED)) {
            saveQrCodeImage();
        } else {
            // Asks for both permissions together. The outcome is handled in
            // onRequestPermissionsResultFragment under permissionRequestCode.
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    private void saveQrCodeImage() {
        // Rebuilds the QR bitmap from the address field at the same size used for display and
        // hands it to FileUtil with the context for writing.
        FileUtil.saveTempImageToFolder(QrCodeUtil.createQRCodeBitmap(address,
                (int)context.getResources().getDimension(R.dimen.img_qrcode_size),
                (int)context.getResources().getDimension(R.dimen.img_qrcode_size)), context);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees every result first. This override then acts only on its own request
        // code.
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty grant array, which Android delivers when the request is cancelled, does
            // nothing and shows no toast.
            if(grantResults != null && grantResults.length >= 1 ) {
                boolean hasGrantPermissions = true;
                // A single denial fails the save. For example, read granted but write denied gives
                // the permission error toast.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        hasGrantPermissions = false; break;
                    }
                }
                if(hasGrantPermissions){
                    saveQrCodeImage();
                } else {
                    ToastUtil.show(AppResources.getString(R.string.err_request_permission));
                }
            }
        }
    }

}
