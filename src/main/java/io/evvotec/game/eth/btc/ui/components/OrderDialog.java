/*
 * Builds an order-entry dialog. It holds a title, price and range lines, an amount field with a
 * unit label and a tap-to-fill-maximum row, a read-only money line with a fixed currency label, a
 * tip, and cancel and confirm buttons. The caller fills the text through the chainable setters,
 * registers an OrderDialogListener and then calls showDialog. The dialog computes nothing itself:
 * it forwards every edit, the maximum tap, the confirm press and every dismissal to the listener.
 * The listener can then update fields such as setMoney and close the dialog; confirm does not
 * close the dialog on its own.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.AppResources;

import static io.evvotec.game.eth.btc.util.AndroidUtilities.dp;

public class OrderDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast from the constructor's Context, so a non-Activity context throws ClassCastException;
     * showDialog checks it before showing.
     */
    private final Activity activity;
    /**
     * Null until setOnConfirmListener is called; every forwarding point checks for null, so events
     * before registration are dropped.
     */
    private OrderDialogListener listener;
    private TextView priceView;
    private TextView rangeView, unitView, moneyView, titleView;
    private CustomEditText amountInput;
    private TextButton okButton, cancelButton;
    private FrameLayout contentFrame;

    public OrderDialog(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;

        LinearLayout no = new LinearLayout(context);
        contentFrame = new FrameLayout(context);
        contentFrame.setBackgroundResource(R.drawable.bg_basedialog);
        contentFrame.addView(buildContentView(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f));
        no.addView(contentFrame, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20, 0, 20, 0));
        setContentView(no);
        final Window w = getWindow();
        assert w != null;
        WindowManager.LayoutParams wl = w.getAttributes();
        wl.width = -1;
        wl.height = -2;
        wl.gravity = Gravity.CENTER;
        w.setAttributes(wl);
        setCanceledOnTouchOutside(true);
        // Runs for every way the dialog closes (cancel button, outside tap, back press or an
        // external dismiss call), which makes onDismiss the single close hook for the listener.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    private View buildContentView(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff051c33);
        titleView.setTextSize(16);
        titleView.setTypeface(AppFonts.heading);
        ll.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        priceView = new TextView(context);
        priceView.setTextSize(14);
        priceView.setTextColor(0xff051c33);
        priceView.setTypeface(AppFonts.body);
        ll.addView(priceView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 20, 0, 20, 0));

        rangeView = new TextView(context);
        rangeView.setTextSize(14);
        rangeView.setTextColor(0xff051c33);
        rangeView.setTypeface(AppFonts.body);
        ll.addView(rangeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 20, 6, 20, 0));

        amountInput = new CustomEditText(context);
        // The number class with the decimal flag lets the keyboard enter values such as 0.5; no
        // signed flag is set.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.setHintColor(0xff869fba);
        amountInput.setTextColor(0xff0b2947);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null)
                    listener.onTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ll.addView(amountInput, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20, 20, 20, 0));

        LinearLayout l1 = new LinearLayout(context);
        l1.setOrientation(LinearLayout.HORIZONTAL);
        l1.setGravity(Gravity.CENTER_VERTICAL);
        // The whole row, covering the unit, the divider and the max label, is the touch target for
        // onMax.
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMax();
            }
        });
        // RelativeLayout params are used because the row is placed inside the amount field itself,
        // pinned to its right edge and centred vertically.
        RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        amountInput.addView(l1, layoutParams);

        unitView = new TextView(context);
        unitView.setTextSize(14);
        unitView.setTypeface(AppFonts.body);
        unitView.setTextColor(0xff869fba);
        l1.addView(unitView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        View view = new View(context);
        view.setBackgroundColor(0xff869fba);
        // A 1-wide, 20-tall divider between the unit label and the max label.
        l1.addView(view, LayoutHelper.createLinear(1, 20, 5, 0, 5, 0));

        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTypeface(AppFonts.body);
        textView.setTextColor(0xff0b2947);
        textView.setText(AppResources.getString(R.string.otc_order_max));
        l1.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // Same height and background as the amount field so the two rows match, but this one only
        // displays the value given to setMoney.
        RelativeLayout l2 = new RelativeLayout(context);
        l2.setBackgroundResource(R.drawable.bg_edittext);
        ll.addView(l2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20, 20, 20, 0));

        moneyView = new TextView(context);
        moneyView.setTextSize(14);
        moneyView.setTypeface(AppFonts.body);
        moneyView.setTextColor(0xff869fba);
        l2.addView(moneyView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, RelativeLayout.CENTER_VERTICAL));

        TextView m4 = new TextView(context);
        m4.setTextSize(14);
        m4.setTypeface(AppFonts.body);
        m4.setTextColor(0xff0b2947);
        // Fixed label on the right; setMoney supplies only the text on the left.
        m4.setText(AppResources.getString(R.string.otc_order_cny));
        layoutParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        l2.addView(m4, layoutParams);

        TextView expireView = new TextView(context);
        expireView.setTextSize(13);
        expireView.setTextColor(0xff0a2846);
        expireView.setTypeface(AppFonts.body);
        expireView.setLineSpacing(2, 1.3f);
        expireView.setText(AppResources.getString(R.string.otc_order_dialog_tip));
        ll.addView(expireView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20, 30, 20, 30));

        LinearLayout l3 = new LinearLayout(context);
        l3.setOrientation(LinearLayout.HORIZONTAL);
        l3.setPadding(dp(20), 0, dp(20), dp(20));
        ll.addView(l3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));

        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setTypeface(AppFonts.body);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        l3.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        okButton = new TextButton(context, 0xffffffff, 0xffffffff);
        okButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        okButton.setGravity(Gravity.CENTER);
        okButton.setText(AppResources.getString(R.string.ok));
        okButton.setTextSize(16);
        okButton.setTypeface(AppFonts.body);
        okButton.setOnClickListener(this);
        okButton.setGravity(Gravity.CENTER);
        l3.addView(okButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        return ll;
    }

    public CustomEditText getEditText() {
        return amountInput;
    }

    @Override
    public void onClick(final View v) {
        // Confirm does not dismiss; the listener decides whether the entry is acceptable and when
        // to close.
        if (v == okButton) {
            if (listener != null) listener.onPrimary();
        } else if (v == cancelButton) {
            // Dismissing here still triggers the dismiss listener set in the constructor, so
            // onDismiss also runs for cancel.
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Replacing the text fires the TextWatcher, so a registered listener also gets onTextChanged
     * for this call.
     */
    public OrderDialog setAmount(String string) {
        amountInput.setText(string);
        return this;
    }

    public OrderDialog setAmountHint(String hint) {
        amountInput.setHint(hint);
        return this;
    }

    /**
     * Replaces the cancel button caption; unlike the other setters it returns nothing and can't be
     * chained.
     */
    public void setCancelTime(String string) {
        cancelButton.setText(string);
    }

    public OrderDialog setMoney(String money) {
        moneyView.setText(money);
        return this;
    }

    public OrderDialog setOnConfirmListener(OrderDialogListener commonDialogListener) {
        listener = commonDialogListener;
        return this;
    }

    public OrderDialog setPrice(String string) {
        priceView.setText(string);
        return this;
    }

    /**
     * Writes the unit in two places: after the hint on the range line, and as the label inside the
     * amount field. For example, hint "10-500" with unit "ETH" shows "10-500 ETH" and "ETH".
     */
    public OrderDialog setRange(String hint, String unit) {
        rangeView.setText(hint + " " + unit);
        unitView.setText(unit);
        return this;
    }

    /**
     * Only a Spanned argument reaches this overload; a plain String resolves to
     * Dialog.setTitle(CharSequence) instead and leaves titleView unchanged.
     */
    public OrderDialog setTitle(Spanned title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Skips showing while the activity is finishing, since showing then can fail with a window
     * token error.
     */
    public void showDialog() {
        if ((activity != null) && !activity.isFinishing()) {
            show();
        }
    }

    /**
     * The methods carry no data, so the listener reads the entered amount through getEditText;
     * each one is called from a view or dialog callback.
     */
    public interface OrderDialogListener {
        void onDismiss();

        void onMax();

        void onPrimary();

        void onTextChanged();
    }

}
