/*
 * Binds an authenticator secret: it shows the secret as a QR code and as copyable text, takes a
 * six-digit code and sends both to the server. instance packs the secret info and the title into a
 * Bundle. onFragmentCreate reads the info into secretInfo, and createView builds the layout and
 * then calls bindSecret to fill the QR image and the text. submitSecret takes the secret from the
 * displayed text rather than from secretInfo. After the server confirms the bind, it posts
 * SECURITY_INFO_CHANGED and closes the screen.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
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

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.GoogleBindRequest;
import io.evvotec.game.eth.btc.model.BeforeBindGoogleInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.QrCodeUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

/**
 * 双重认证设置
 */
public class GoogleAuthBindFragment extends BaseFragment {
    public GoogleAuthBindFragment(Bundle args) {
        super(args);
    }

    /**
     * Returned by Tag() to identify this screen.
     */
    public static String TAG = "DoubleGoogleOperationActivity";

    private Context context;
    private TextView secretView;
    /**
     * Read from the "_data" argument in onFragmentCreate; while it is null, bindSecret leaves the
     * QR image and the secret text empty.
     */
    private BeforeBindGoogleInfo secretInfo;
    /**
     * Enabled only while codeInput holds exactly six characters, as set by the watcher in
     * createView.
     */
    private Button saveButton;
    private CustomEditText codeInput;
    private ImageView qrCodeView;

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
        // The title comes from the "_title" argument written by instance.
        setTitle(arguments.getString("_title"));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout, LayoutHelper.createLinear(MATCH_PARENT, MATCH_PARENT));
        {
            TextView recordHintView = new TextView(context);
            recordHintView.setTextSize(12);
            recordHintView.setTypeface(AppFonts.regular);
            recordHintView.setTextColor(0xff869fba);
            recordHintView.setText(AppResources.getString(R.string.double_auth_scan_qrcode));
            linearLayout.addView(recordHintView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12f, 20f, 0f, 0f));

            qrCodeView = new ImageView(context);
            qrCodeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(qrCodeView, LayoutHelper.createLinear(200, 200, Gravity.CENTER_HORIZONTAL, 0, 12, 0, 12));

            TextView warnView = new TextView(context);
            warnView.setTextSize(12);
            warnView.setTypeface(AppFonts.regular);
            warnView.setTextColor(0xff869fba);
            warnView.setText(AppResources.getString(R.string.double_auth_write_down_key));
            linearLayout.addView(warnView, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 12f, 0f, 0f, 20f));


            RelativeLayout secretLayout = new RelativeLayout(context);
            secretLayout.setBackgroundResource(R.drawable.bg_edittext);
            linearLayout.addView(secretLayout, LayoutHelper.createLinear(MATCH_PARENT, 40, 12f, 0f, 12f, 30f));

            ImageView copyView = new ImageView(context);
            // The id is needed because secretView is placed with a LEFT_OF rule that refers to
            // this view; without an id the rule has nothing to anchor to.
            copyView.setId(R.id.double_google_copy);
            copyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            copyView.setImageResource(R.mipmap.ic_copy);
            copyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (secretView != null) {
                        // Copies the displayed secret, trimmed of surrounding whitespace; the null
                        // check covers a click before secretView is created.
                        AndroidUtilities.saveToClipboard(secretView.getText().toString().trim());
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 12, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secretLayout.addView(copyView, layoutParams);

            secretView = new TextView(context);
            secretView.setTextSize(13);
            secretView.setTypeface(AppFonts.regular);
            secretView.setTextColor(0xff0b2846);
            secretView.setSingleLine();
            secretView.setEllipsize(TextUtils.TruncateAt.END);
            secretView.setGravity(Gravity.CENTER_VERTICAL);
            layoutParams = LayoutHelper.createRelative(MATCH_PARENT, WRAP_CONTENT, 12, 0, 3, 0);
            // Placing the text left of the copy icon, on a single line and ellipsized at the end,
            // keeps a long secret from running under the icon.
            layoutParams.addRule(RelativeLayout.LEFT_OF, copyView.getId());
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            secretLayout.addView(secretView, layoutParams);

            codeInput = new CustomEditText(context);
            // Numeric input capped at six characters, so a length of 6 in the watcher means the
            // code is complete.
            codeInput.setMaxLength(6);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: after typing 12345 the button stays disabled; the sixth digit
                    // enables it, and deleting a digit disables it again.
                    if (codeInput.getInputText().length() == 6) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }
            });
            linearLayout.addView(codeInput, LayoutHelper.createLinear(MATCH_PARENT, 49, 12f, 0f, 12f, 30f));


            saveButton = new Button(context);
            saveButton.setText(AppResources.getString(R.string.double_auth_strategy_save));
            saveButton.setTextColor(Color.WHITE);
            saveButton.setTextSize(16);
            saveButton.setTypeface(AppFonts.regular);
            // Starts disabled because the code field starts empty.
            saveButton.setEnabled(false);
            saveButton.setBackgroundResource(R.drawable.login_btn);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSecret();
                }
            });
            linearLayout.addView(saveButton,
                    LayoutHelper.createLinear(MATCH_PARENT, 45, 12f, 0f, 12f, 0f));
        }

        // Runs after qrCodeView and secretView exist, since bindSecret writes to both.
        bindSecret();
        return scrollView;
    }


    private void bindSecret() {
        if (secretInfo != null) {
            // Encodes qrcodePath as a square bitmap whose side is the img_qrcode_size dimension in
            // pixels, truncated to int; the image view then center-crops it.
            qrCodeView.setImageBitmap(QrCodeUtil.createQRCodeBitmap(secretInfo.getQrcodePath(), (int) context.getResources().getDimension(R.dimen.img_qrcode_size), (int) context.getResources().getDimension(R.dimen.img_qrcode_size)));
            // This text is what submitSecret later sends, so the request carries the same secret
            // the user saw and copied.
            secretView.setText(secretInfo.getSecret());
        }
    }

    private void submitSecret(){
        String oneTimeCode =codeInput.getInputText();
        // submitSecret is called only from the save button, which is enabled only at six
        // characters, so this check is a fallback.
        if(oneTimeCode.length()<=0){
            ToastUtil.show(AppResources.getString(R.string.trade_password_google_key_input_hint));
            return;
        }
        final GoogleBindRequest request = new GoogleBindRequest();
        request.setGoogleSecret(secretView.getText().toString().trim());
        request.setTag("true");
        request.setValiCode(oneTimeCode);
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).updateGoogleSecret(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // Closes the loading dialog on every response, before the result is checked.
                dismissDialog();
                if(result.isOk()){
                    // An ok result also needs its data to be Boolean true; on false, the server
                    // message is shown and the screen stays open.
                    Boolean isOk=(Boolean)result.getData();
                    if(isOk.booleanValue()==true){
                        ToastUtil.show(AppResources.getString(R.string.double_auth_setting_ok));
                        // Broadcast before closing so that listeners of SECURITY_INFO_CHANGED
                        // learn the binding changed.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.SECURITY_INFO_CHANGED);
                        finishFragment();
                    }else{
                        ToastUtil.show(result.getMessage());
                    }
                }else{
                    // handlerError gets the error number first; only when it returns false is a
                    // non-empty server message shown.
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
     * Factory that stores the type under "_type", the secret info as a Serializable under "_data"
     * and the title under "_title"; onFragmentCreate and createView read the latter two back.
     */
    public static GoogleAuthBindFragment instance(int type, BeforeBindGoogleInfo data, String title) {
        Bundle args = new Bundle();
        args.putInt("_type", type);
        args.putSerializable("_data", data);
        args.putString("_title", title);
        return new GoogleAuthBindFragment(args);
    }

    @Override
    public boolean onFragmentCreate() {
        // Casts back the Serializable stored by instance; if "_data" is missing, secretInfo stays
        // null and bindSecret shows nothing.
        secretInfo = (BeforeBindGoogleInfo) arguments.getSerializable("_data");
        return true;
    }
}
