/*
 * Collects a trade password plus, optionally, one verification code in a full-screen transparent
 * dialog whose white panel sits at the bottom. Callers reveal a code field with showEmail,
 * showPhone or showGoogle before calling showDialog. The get-code buttons ask the listener to send
 * a code to the stored email or phone, and the owner then drives the field's countdown through
 * getEmailYzming, getPhoneYzming and the reset methods. OK validates the inputs, hands password
 * and code to onDone, then clears the inputs, calls destory on the code fields and dismisses.
 * Tapping the backdrop or the close icon clears the inputs and dismisses without reporting
 * anything.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class PasswordConfirmDialog extends Dialog {

    private Context context;

    public PasswordConfirmDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.context = context;
        // The content is built before the window is resized; both dimensions are MATCH_PARENT so
        // the transparent root covers the screen and can catch taps outside the panel.
        setContentView(buildView(context));
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Outside touches are off because the window already fills the screen; the root's own
        // click listener plays that role and also wipes the inputs.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * All of these are created by buildView in the constructor, so the show, countdown and reset
     * methods can be called any time after construction.
     */
    private CustomEditText passwordInput;
    private RelativeLayout yzmContainer ;
    private CustomYZMEditText phoneYzmInput, emailYzmInput;
    private CustomEditText googleInput ;

    private View buildView(Context context){
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are cleared before dismissing, so a reused dialog never shows a
                // previously typed password or code.
                clearInputs();
                dismiss();
            }
        });
        root.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        container.setPadding(0,0,0,AndroidUtilities.dp(8));
        // consumes clicks so they do not reach the background
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        root.addView(container, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));
        RelativeLayout titleContainer = new RelativeLayout(context);
        container.addView(titleContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        TextView title = new TextView(context);
        title.setTextSize(14);
        title.setTypeface(AppFonts.textTypeface);
        title.setTextColor(0xff254566);
        title.setText(AppResources.getString(R.string.trade_password_confirm_release_hint));
        titleContainer.addView(title, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        ImageView deleteImage = new ImageView(context);
        deleteImage.setScaleType(ImageView.ScaleType.CENTER);
        deleteImage.setImageResource(R.mipmap.ic_markets_close);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputs();
                dismiss();
            }
        });
        titleContainer.addView(deleteImage, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 14, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));
        TextView okText = new TextView(context);
        okText.setTextSize(14);
        okText.setTypeface(AppFonts.textTypeface);
        okText.setTextColor(0xffe0a363);
        okText.setText(AppResources.getString(R.string.ok));
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getInputText();
                // An empty password only raises a toast; the dialog stays open with its inputs.
                if (TextUtils.isEmpty(password)){
                    ToastUtil.show(AppResources.getString(R.string.trade_password_confirm_release_hint));
                }else{
                    // Stays empty when no code field was revealed, so onDone then receives an
                    // empty code.
                    String code = "";
                    if (yzmContainer.getVisibility() == View.VISIBLE){
                        // Only one code is read: email is checked first, then phone, then the
                        // authenticator field, so later revealed fields are ignored. For example,
                        // after showEmail and showGoogle, only the email code is validated and
                        // sent.
                        if (emailYzmInput.getVisibility() == View.VISIBLE){
                            code = emailYzmInput.getInputText();
                            if (TextUtils.isEmpty(code)){
                                ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                                return;
                            }
                        }else if(phoneYzmInput.getVisibility() == View.VISIBLE){
                            code = phoneYzmInput.getInputText();
                            if (TextUtils.isEmpty(code)){
                                ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                                return;
                            }
                        }else if(googleInput.getVisibility() == View.VISIBLE){
                            code = googleInput.getInputText();
                            if (TextUtils.isEmpty(code)){
                                ToastUtil.show(AppResources.getString(R.string.trade_password_google_key_input_hint));
                                return;
                            }
                        }
                    }
                    // With no listener, nothing happens after validation: the dialog stays open
                    // and keeps its inputs.
                    if (listener != null){
                        listener.onDone(password,code);
                        // After onDone, the inputs are wiped, destory runs on both code fields,
                        // and the dialog closes, in that order.
                        clearInputs();
                        destory();
                        dismiss();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams okTextParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 14, 0);
        okTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        okTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleContainer.addView(okText, okTextParams);


        View linearLayout = new View(context);
        linearLayout.setBackgroundColor(0xffbfcede);
        container.addView(linearLayout,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        passwordInput = new CustomEditText(context);
        passwordInput.setHint(AppResources.getString(R.string.trade_password_confirm_release_hint));
        container.addView(passwordInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 41, 14, 12, 14, 12));

        yzmContainer = new RelativeLayout(context);
        yzmContainer.setVisibility(View.GONE);
        container.addView(yzmContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 14, 0, 14, 12));

        // Both code fields limit input to 6 characters and start hidden until showPhone or
        // showEmail reveals them.
        phoneYzmInput = new CustomYZMEditText(getContext(), "", true);
        phoneYzmInput.setVisibility(View.GONE);
        phoneYzmInput.setMaxLenth(6);
        phoneYzmInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Passes the values stored by showPhone; both are null until that call.
                    listener.getPhoneYzm(phoneCountryCode,phoneNumber);
                }
            }
        });

        yzmContainer.addView(phoneYzmInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));

        emailYzmInput = new CustomYZMEditText(getContext(), "", true);
        emailYzmInput.setVisibility(View.GONE);
        emailYzmInput.setMaxLenth(6);
        emailYzmInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    // Uses the address stored by showEmail, which is null until that call.
                    listener.getEmailYzm(email);
                }
            }
        });

        yzmContainer.addView(emailYzmInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));

        googleInput = new CustomEditText(context);
        googleInput.setVisibility(View.GONE);
        googleInput.setMaxLength(6);
        // Limited to 6 digits with a numeric keyboard, and shown only after showGoogle.
        googleInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        googleInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        yzmContainer.addView(googleInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));

        return root;
    }

    /**
     * Set through setListener; without it the get-code buttons do nothing and OK only validates.
     */
    private PasswordConfirmListener listener;

    public void setListener(PasswordConfirmListener listener) {
        this.listener = listener;
    }

    public interface PasswordConfirmListener{
        public void onDone(String password, String yzm);
        public void getPhoneYzm(String phoneCountryCode, String phoneNumber);
        public void getEmailYzm(String email);
    }

    /**
     * Shows the dialog first, then asks the password field to bring up the keyboard.
     */
    public void showDialog(){
        show();
        passwordInput.showKeyBoard();
    }


    /**
     * Filled by showEmail and showPhone, and read when the user requests a code.
     */
    private String email, phoneCountryCode, phoneNumber;

    public void showEmail(String email){
        this.email = email;
        yzmContainer.setVisibility(View.VISIBLE);
        emailYzmInput.setVisibility(View.VISIBLE);
        // The hint shows the address passed through AndroidUtilities.formatEmail, while the raw
        // address is kept for getEmailYzm.
        emailYzmInput.setHint(AndroidUtilities.formatEmail(email));
    }

    public void showPhone(String phoneCountryCode, String phoneNumber){
        this.phoneCountryCode = phoneCountryCode;
        this.phoneNumber = phoneNumber;
        yzmContainer.setVisibility(View.VISIBLE);
        phoneYzmInput.setVisibility(View.VISIBLE);
        // The hint joins "+", the country code, an ideographic space and the formatted number; for
        // country code 86 it begins "+86" followed by that space.
        phoneYzmInput.setHint("+"+phoneCountryCode+"\u3000"+ AndroidUtilities.formatPhoneNumber(phoneNumber));
    }

    /**
     * Reveals the authenticator field; like the other show methods, it never hides fields revealed
     * earlier.
     */
    public void showGoogle(){
        yzmContainer.setVisibility(View.VISIBLE);
        googleInput.setVisibility(View.VISIBLE);
    }

    private void clearInputs(){
        passwordInput.clearInputText();
        phoneYzmInput.clearInputText();
        emailYzmInput.clearInputText();
        googleInput.clearInputText();
    }

    /**
     * Starts the email field's countdown; the owner calls it once an email code has been
     * requested, and resetEmailYzm calls that field's reset.
     */
    public void getEmailYzming(){
        if (emailYzmInput != null){
            emailYzmInput.countDown();
        }
    }

    public void getPhoneYzming(){
        if (phoneYzmInput != null){
            phoneYzmInput.countDown();
        }
    }

    public void resetEmailYzm(){
        if (emailYzmInput != null){
            emailYzmInput.reset();
        }
    }

    public void resetPhoneYzm(){
        if (phoneYzmInput != null){
            phoneYzmInput.reset();
        }
    }

    /**
     * The OK path is the only caller inside this class, so closing through the backdrop or the
     * close icon leaves both code fields untouched.
     */
    public void destory(){
        if (phoneYzmInput != null){
            phoneYzmInput.destory();
        }
        if (emailYzmInput != null){
            emailYzmInput.destory();
        }
    }
}
