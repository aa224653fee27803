/*
 * Collects an SMS verification code in a dialog with a fixed heading, a fixed subtitle, the code
 * input and cancel and confirm buttons. The owner registers a TwoFactorListener, may set the phone
 * hint with showPhone, and then calls showDialog. When onGetYzm fires, the owner sends the code
 * and drives the input with getPhoneYzming or resetPhoneYzm. onClick closes the dialog and reports
 * the entered code or a cancel, and each content dismissal releases the input and reports onClose.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class TwoFactorConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set by casting the constructor's context, so that context must be an Activity; showDialog
     * checks it to avoid showing over a finishing activity.
     */
    private final Activity activity;
    private CustomYZMEditText codeInput;

    private TextButton cancelButton;// 取消
    private TextButton okButton; // 确认

    private TwoFactorListener listener;

    public TwoFactorConfirmDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        //提示
        TextView tipsView = new TextView(context);
        tipsView.setGravity(Gravity.CENTER);
        tipsView.setText(AppResources.getString(R.string.id_auth_info_confirm));
        tipsView.setTextColor(0xFF242427);
        tipsView.setTextSize(18);
        tipsView.setTypeface(AppFonts.titleTypeface);
        contentView.addView(tipsView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));
        TextView oldPhoneView = new TextView(context);
        oldPhoneView.setTextColor(0xFF242427);
        oldPhoneView.setTextSize(14);
        oldPhoneView.setTypeface(AppFonts.textTypeface);
        oldPhoneView.setText(AppResources.getString(R.string.id_auth_info_two_three_confirm_subtitle));
        contentView.addView(oldPhoneView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20.0f, 0.0f, 20.0f, 8.0f));
        //sms code
        codeInput = new CustomYZMEditText(context, AppResources.getString(R.string.forget_pwd_input_sms_code), true);
        // Only forwards the tap, and the listener is read at click time, so it may be registered
        // after the content is built.
        codeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGetYzm();
                }
            }
        });
        contentView.addView(codeInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20.0f, 20.0f, 20.0f, 20.0f));
        //操作栏
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setPadding(AndroidUtilities.dp(20.0f), 0, AndroidUtilities.dp(20.0f), AndroidUtilities.dp(20.0f));
        contentView.addView(menuLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));
        //cancel
        cancelButton = new TextButton(context, 0xFF597999, 0xFF0B2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(18);
        cancelButton.setTypeface(AppFonts.textTypeface);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        // Both buttons get width 0 and weight 1.0, so each takes half the row.
        menuLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        //ok
        okButton = new TextButton(context, 0xFFFFFFFF, 0xFFFFFFFF);
        okButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        okButton.setGravity(Gravity.CENTER);
        okButton.setText(AppResources.getString(R.string.ok));
        okButton.setTextSize(18);
        okButton.setTypeface(AppFonts.textTypeface);
        okButton.setOnClickListener(this);
        okButton.setGravity(Gravity.CENTER);
        menuLayout.addView(okButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));

        return contentView;
    }

    @Override
    protected void onContentDismiss() {
        destroy();
        if (listener != null) {
            listener.onClose();
        }
    }

    public void clearText() {
        // Needs codeInput to exist already, since unlike the methods below it has no null check.
        codeInput.clearInputText();
    }

    public void destroy() {
        if (codeInput != null) {
            codeInput.destory();
        }
    }

    public void getPhoneYzming() {
        if (codeInput != null) {
            codeInput.countDown();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the code is checked, so a rejected code leaves only the toast.
        // The check passes at six characters or more: "12345" shows the toast and "123456" goes to
        // onPrimary. Clicks from any other view only dismiss.
        dismiss();
        if (v == okButton) {
            String em = codeInput.getInputText();
            if (TextUtils.isEmpty(em) || em.length() < 6) {
                ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
            } else {
                if (listener != null) {
                    listener.onPrimary(em);
                }
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onSecondary();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void resetPhoneYzm() {
        if (codeInput != null) {
            codeInput.reset();
        }
    }

    public TwoFactorConfirmDialog setOnConfirmListener(TwoFactorListener listener) {
        this.listener = listener;
        return this;
    }

    public void showDialog() {
        // Skips showing while the activity is finishing, since a dialog cannot attach to a window
        // that is going away.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }

    public void showPhone(String countryCode, String phone) {
        // The hint is "+", the country code, an ideographic space (U+3000) and the formatted
        // number; with country code "44" it starts "+44".
        codeInput.setHint("+" + countryCode + "　" + AndroidUtilities.formatPhoneNumber(phone));
    }

    /**
     * onPrimary carries the typed SMS code, onSecondary the cancel tap, onGetYzm a request to send
     * a code, and onClose each content dismissal.
     */
    public interface TwoFactorListener {
        void onClose();

        void onGetYzm();

        void onPrimary(String emailCode);

        void onSecondary();
    }
}
