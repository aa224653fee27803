/*
 * Presents a full-screen transparent dialog with a white panel holding up to three code inputs,
 * for a phone SMS code, an email code and a numeric Google code. Each input stays hidden until the
 * owner calls showPhone, showEmail or showGoogle. A code is submitted either when the OK text is
 * tapped or when a visible input reaches six trimmed characters, and the submitted flag stops
 * these two paths from submitting twice. submit picks one visible input, checks it, closes and
 * releases the dialog, and then passes the code to VerifyListener.onDone after a short delay.
 * Requests for new SMS or email codes go to the listener, which drives the countdowns through
 * getPhoneYzming, getEmailYzming and the reset methods.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class VerifyCodeDialog extends Dialog {

    private CustomYZMEditText phoneCodeInput;
    private CustomYZMEditText emailCodeInput;
    private CustomEditText googleCodeInput;
    private RelativeLayout codeContainer;

    private Context context;
    /**
     * Guards against double submission: it is set before each submit call and cleared when
     * validation fails or after a successful submit, so an auto-submit at six characters and an OK
     * tap cannot both go through.
     */
    private boolean submitted;
    private String countryCode;
    private String phoneNumber;
    private String email;
    /**
     * Holds the code chosen by the last submit; the delayed onDone reads this field when it runs.
     */
    String code;

    private VerifyListener listener;

    public VerifyCodeDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.context = context;
        setContentView(createContentView(context));
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height MATCH_PARENT make the transparent root cover the screen, so taps
        // outside the white panel reach the root's click listener.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }
    private View createContentView(Context context) {
        RelativeLayout contentView = new RelativeLayout(context);
        contentView.setBackgroundColor(0x00000000);
        // A tap on the backdrop closes the dialog without submitting. The inputs are cleared first
        // so a reopened dialog starts empty, and clearing does not auto-submit because the text
        // watchers then see an empty string.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputs();
                dismiss();
            }
        });
        contentView.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0f));

        LinearLayout verifyContainer = new LinearLayout(context);
        verifyContainer.setOrientation(LinearLayout.VERTICAL);
        verifyContainer.setBackgroundColor(0xFFFFFFFF);
        verifyContainer.setPadding(0,0,0,AndroidUtilities.dp(8.0f));
        // This empty listener consumes taps on the panel, so they do not fall through to the root
        // and close the dialog.
        verifyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        contentView.addView(verifyContainer,LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12));

        //title
        RelativeLayout titleLayout = new RelativeLayout(context);
        verifyContainer.addView(titleLayout,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        TextView centerText = new TextView(context);
        centerText.setTextSize(14);
        centerText.setTypeface(AppFonts.textTypeface);
        centerText.setTextColor(0xFF254566);
        centerText.setText(AppResources.getString(R.string.double_auth_strategy_verification));
        titleLayout.addView(centerText,LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        ImageView backImage = new ImageView(context);
        backImage.setScaleType(ImageView.ScaleType.CENTER);
        backImage.setImageResource(R.mipmap.ic_markets_close);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputs();
                dismiss();
            }
        });
        titleLayout.addView(backImage,LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 14, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

        TextView finishText = new TextView(context);
        finishText.setTextSize(14);
        finishText.setTypeface(AppFonts.textTypeface);
        finishText.setTextColor(0xFFE0A363);
        finishText.setText(AppResources.getString(R.string.ok));
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OK text submits whatever has been entered, even fewer than six characters,
                // because submit only rejects empty input.
                if(!submitted){
                    submitted = true;
                    submit();
                }
            }
        });
        RelativeLayout.LayoutParams flp = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,0,0,14,0);
        flp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(finishText,flp);

        //line
        View line = new View(context);
        line.setBackgroundColor(0xFFBFCEDE);
        verifyContainer.addView(line,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        codeContainer = new RelativeLayout(context);
        // The container stays hidden until a show method runs; while it is hidden, submit skips
        // every input and delivers an empty code.
        codeContainer.setVisibility(View.GONE);
        verifyContainer.addView(codeContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 14.0f, 14.0f, 14.0f, 14.0f));

        phoneCodeInput = new CustomYZMEditText(getContext(), "", true);
        phoneCodeInput.setVisibility(View.GONE);
        phoneCodeInput.setMaxLenth(6);
        phoneCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Auto-submits once the trimmed text is exactly six characters: typing the sixth
                // digit of "123456" triggers submit, while "12345" does nothing.
                String trim = phoneCodeInput.getInputText().trim();
                if(!TextUtils.isEmpty(trim) && trim.length() == 6 && !submitted) {
                    submitted = true;
                    submit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // countryCode and phoneNumber come from the last showPhone call and are null
                    // if that call never ran.
                    listener.getPhoneYzm(countryCode, phoneNumber);
                }
            }
        });
        codeContainer.addView(phoneCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));

        emailCodeInput = new CustomYZMEditText(getContext(), "", true);
        emailCodeInput.setVisibility(View.GONE);
        emailCodeInput.setMaxLenth(6);
        emailCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same six-character auto-submit rule as the phone input.
                String trim = emailCodeInput.getInputText().trim();
                if(!TextUtils.isEmpty(trim) && trim.length() == 6 && !submitted) {
                    submitted = true;
                    submit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        emailCodeInput.setGetYzmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Sends the address stored by showEmail, or null if showEmail was never
                    // called.
                    listener.getEmailYzm(email);
                }
            }
        });
        codeContainer.addView(emailCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));

        googleCodeInput = new CustomEditText(context);
        googleCodeInput.setVisibility(View.GONE);
        googleCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        googleCodeInput.setHint(AppResources.getString(R.string.trade_password_google_key_input_hint));
        googleCodeInput.setMaxLength(6);
        googleCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = googleCodeInput.getInputText().trim();
                if(!TextUtils.isEmpty(trim) && trim.length() == 6 && !submitted) {
                    submitted = true;
                    submit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeContainer.addView(googleCodeInput, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 41));


        return contentView;
    }


    private void submit() {
        // Reset first so an earlier submission's code is not reused; it stays empty when no input
        // is visible.
        code = "";
        // Only one input is used, checked in the order email, phone, Google. If both showEmail and
        // showPhone were called, the email code is sent and the phone code is ignored.
        if (codeContainer.getVisibility() == View.VISIBLE) {
            if (emailCodeInput.getVisibility() == View.VISIBLE) {
                String emailCode = emailCodeInput.getInputText();
                if (TextUtils.isEmpty(emailCode)) {
                    ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                    // Clearing the flag lets the user try again after the toast; otherwise both
                    // auto-submit and the OK text would stay blocked.
                    submitted = false;
                    return;
                }
                code = emailCode;
            } else if (phoneCodeInput.getVisibility() == View.VISIBLE) {
                String phoneCode = phoneCodeInput.getInputText();
                if (TextUtils.isEmpty(phoneCode)) {
                    ToastUtil.show(AppResources.getString(R.string.valid_code_is_empty));
                    submitted = false;
                    return;
                }
                code = phoneCode;
            } else if (googleCodeInput.getVisibility() == View.VISIBLE) {
                String googleCode = googleCodeInput.getInputText();
                if (TextUtils.isEmpty(googleCode)) {
                    ToastUtil.show(AppResources.getString(R.string.trade_password_google_key_input_hint));
                    submitted = false;
                    return;
                }
                code = googleCode;
            }
        }

        // code already holds its own String, so clearing the inputs next does not change what
        // onDone receives. Teardown then runs in order: clear, dismiss, release the countdown
        // inputs, re-arm the flag, and call onDone 200 ms later on the application handler.
        if (listener != null) {
            clearInputs();
            dismiss();
            destory();
            submitted = false;
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onDone(code);
                }
            }, 200);

        }
    }

    private void clearInputs() {
        phoneCodeInput.clearInputText();
        emailCodeInput.clearInputText();
        googleCodeInput.clearInputText();
    }

    /**
     * Releases the two inputs that have a get-code button; it runs on every successful submit.
     */
    public void destory() {
        if (phoneCodeInput != null) {
            phoneCodeInput.destory();
        }
        if (emailCodeInput != null) {
            emailCodeInput.destory();
        }
    }

    /**
     * Called by the owner after handling getEmailYzm, to start the email input's countdown.
     */
    public void getEmailYzming() {
        if (emailCodeInput != null) {
            emailCodeInput.countDown();
        }
    }

    public void getPhoneYzming() {
        if (phoneCodeInput != null) {
            phoneCodeInput.countDown();
        }
    }

    public void resetEmailYzm() {
        if (emailCodeInput != null) {
            emailCodeInput.reset();
        }
    }

    public void resetPhoneYzm() {
        if (phoneCodeInput != null) {
            phoneCodeInput.reset();
        }
    }

    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }

    /**
     * Stores the address for later getEmailYzm calls, then reveals the email input with a hint
     * from AndroidUtilities.formatEmail. It also makes the container visible, which submit
     * requires before it reads any input.
     */
    public void showEmail(String email) {
        this.email = email;
        codeContainer.setVisibility(View.VISIBLE);
        emailCodeInput.setVisibility(View.VISIBLE);
        emailCodeInput.setHint(AndroidUtilities.formatEmail(email));
    }

    /**
     * Reveals the numeric Google code input, whose hint was set when the content was built.
     */
    public void showGoogle() {
        codeContainer.setVisibility(View.VISIBLE);
        googleCodeInput.setVisibility(View.VISIBLE);
    }

    public void showPhone(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        codeContainer.setVisibility(View.VISIBLE);
        phoneCodeInput.setVisibility(View.VISIBLE);
        // The hint is "+", the country code, an ideographic space (U+3000) and the formatted
        // number.
        phoneCodeInput.setHint("+" + countryCode + "　" + AndroidUtilities.formatPhoneNumber(phoneNumber));
    }

    /**
     * getPhoneYzm and getEmailYzm ask the owner to send a code, and onDone receives the submitted
     * code, which is empty when no input was made visible.
     */
    public interface VerifyListener {
        void getPhoneYzm(String countryCode, String phoneNumber);

        void getEmailYzm(String email);

        void onDone(String code);
    }
}
