/*
 * Collects a decimal amount in a centered modal dialog and reports the outcome through an
 * AmountListener. Callers set the reference amount with setAmount, the tap-to-fill label with
 * setAmountText, and optionally a title and hint, then call show, which clears the previous entry
 * before displaying. On confirm, onClick parses the entry, rejects zero or unparseable text,
 * checks it against the stored amount, and only then dismisses and calls onPrimary. Cancel always
 * dismisses and calls onSecondary. Every dismissal, including a tap outside, also reaches onClose
 * through the dismiss listener.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.EditTextUtils;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.math.BigDecimal;

public class AmountDialog extends Dialog implements View.OnClickListener {

    /**
     * Lets show(String) skip displaying once the activity is finishing; the constructor cast
     * throws ClassCastException if the context is not an Activity.
     */
    private final Activity activity;
    private FrameLayout contentFrame;
    private TextView titleView, messageView, amountView;
    private TextButton cancelButton, confirmButton;
    private CustomEditText inputView;
    private AmountListener listener;
    /**
     * Reference amount read both by the tap-to-fill label and by the confirm check; it stays null
     * until setAmount is called, so it should be set before show.
     */
    private String amount;

    public AmountDialog(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;
        LinearLayout linearLayout = new LinearLayout(context);
        contentFrame = new FrameLayout(context);
        contentFrame.setBackgroundResource(R.drawable.bg_basedialog);
        // The content sits on the rounded dialog background, and the outer layout adds equal side
        // margins of 20 so the card does not touch the screen edges.
        contentFrame.addView(createContent(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));
        linearLayout.addView(contentFrame, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20f, 0f, 20f, 0f));
        setContentView(linearLayout);
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are the framework values for MATCH_PARENT and WRAP_CONTENT, so the window
        // spans the full width and is only as tall as its content.
        lp.width = -1;
        lp.height = -2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // A tap outside dismisses the dialog, which reaches onClose but neither onPrimary nor
        // onSecondary.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onClosed();
            }
        });
    }

    private View createContent(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff051c33);
        titleView.setTextSize(16);
        titleView.setTypeface(AppFonts.primary);
        linearLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_VERTICAL);
        messageView.setTextColor(0xff0a2846);
        messageView.setTextSize(14);
        messageView.setSingleLine(false);
        messageView.setMaxLines(10);
        messageView.setTypeface(AppFonts.secondary);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2, 1.2f);
        linearLayout.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20f, 0f, 20f, 0f));

        inputView = new CustomEditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputView.setHintColor(0xff869fba);
        inputView.setTextColor(0xff0b2947);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // limit the entered amount to 8 decimal places
                EditTextUtils.setJingDu(inputView, 8);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linearLayout.addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20f, 30f, 20f, 15f));

        amountView = new TextView(context);
        amountView.setTextSize(14);
        amountView.setTypeface(AppFonts.secondary);
        amountView.setTextColor(0xff0a2846);
        // tapping the label fills the input with the available amount
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText(amount);
                inputView.setCursor();
            }
        });
        RelativeLayout.LayoutParams relativeParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20, 0);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The label is placed inside the input view, and its right-align and vertical-center rules
        // take effect only if that view lays out children as a RelativeLayout.
        inputView.addView(amountView, relativeParams);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), AndroidUtilities.dp(20f));
        linearLayout.addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));

        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setTypeface(AppFonts.secondary);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        // Both buttons use width 0 with weight 1, so they split the row evenly.
        buttonLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));

        confirmButton = new TextButton(context, 0xffffffff, 0xffffffff);
        confirmButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(AppResources.getString(R.string.ok));
        confirmButton.setTextSize(16);
        confirmButton.setTypeface(AppFonts.secondary);
        confirmButton.setOnClickListener(this);
        confirmButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(confirmButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        return linearLayout;
    }

    /**
     * Called from the dismiss listener, so it runs on every close path: cancel, confirm, an
     * outside tap or a direct dismiss().
     */
    protected void onClosed() {
        if (listener != null) listener.onClose();
    }

    /**
     * Returns the live field text; listeners read it from onPrimary to get the accepted entry,
     * before the next show clears it.
     */
    public String getAmount() {
        return inputView.getInputText();
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            String inputText = inputView.getInputText();
            // A zero or unparseable entry shows a toast and the dialog stays open with its text kept.
            BigDecimal value;
            try {
                // BigDecimal accepts text such as "0.5" but throws on empty text or a lone ".",
                // which is then treated as zero. For example, "0.000" parses to a zero value and
                // shows the enter-amount toast.
                value = new BigDecimal(inputText);
            } catch (NumberFormatException e) {
                value = BigDecimal.ZERO;
            }
            if (BigDecimalUtil.isZero(value)) {
                ToastUtil.show(AppResources.getString(R.string.my_balance_please_enter_amount));
                return;
            }
            // When BigDecimalUtil.compare returns true for the entry against the stored amount,
            // the shortage toast shows and the dialog stays open. Only a false result dismisses
            // the dialog and then calls onPrimary.
            if (BigDecimalUtil.compare(inputText, amount)) {
                ToastUtil.show(AppResources.getString(R.string.my_balance_price_not_enough));
            } else {
                dismiss();
                if (listener != null) listener.onPrimary();
            }
        } else if (view == cancelButton) {
            // Cancel skips all validation.
            dismiss();
            if (listener != null) listener.onSecondary();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Sets only the label text; the value filled on tap and used in the confirm check comes from
     * setAmount, so the caller keeps the two consistent.
     */
    public void setAmountText(String amountText) {
        amountView.setText(amountText);
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public AmountDialog setOnConfirmListener(AmountListener listener) {
        this.listener = listener;
        return this;
    }

    public AmountDialog setTitle(String str) {
        titleView.setText(str);
        return this;
    }

    /**
     * Returns without showing if the activity is missing or finishing. Clearing the input here
     * makes each display start with an empty field.
     */
    public void show(String message) {
        if (null == activity || activity.isFinishing()) return;
        messageView.setText(message);
        inputView.clearInputText();
        show();
    }

    /**
     * Replaces the button labels for this and every later display; nothing restores the default
     * cancel and ok text.
     */
    public void show(String message, String positiveText, String negativeText) {
        confirmButton.setText(positiveText);
        cancelButton.setText(negativeText);
        show(message);
    }

    /**
     * onPrimary fires only after an accepted confirm, onSecondary after cancel, and onClose on any
     * dismissal.
     */
    public interface AmountListener {
        public void onPrimary();

        public void onSecondary();

        public void onClose();
    }
}
