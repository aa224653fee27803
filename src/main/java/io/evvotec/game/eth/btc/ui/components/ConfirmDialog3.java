/*
 * Shows a prompt dialog with a message, a text input and two buttons, reporting the choice through
 * a ConfirmListener. It builds its views in createContentView, an override of BaseDialog, and
 * forwards BaseDialog's dismissal hook onContentDismiss to onClose. Either button dismisses the
 * dialog before calling onPrimary or onSecondary, with no check on the input. Unlike AmountDialog,
 * show keeps earlier input, so callers use clearInputText when they need an empty field.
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
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class ConfirmDialog3 extends BaseDialog implements View.OnClickListener {
    /**
     * Lets show(String) skip finishing activities; the cast requires the context to be an
     * Activity.
     */
    private final Activity activity;
    private ConfirmListener listener;
    private TextView titleView, messageView;
    private TextButton cancelButton, confirmButton;
    private CustomEditText inputView;

    public ConfirmDialog3(Context context) {
        super(context);
        activity = (Activity) context;
    }

    /**
     * Returns the view tree to BaseDialog; every view field assigned here stays null until this
     * runs, so setTitle, show and the input methods rely on it having run.
     */
    @Override
    protected View createContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // Default title; setTitle replaces it.
        titleView.setText(AppResources.getString(R.string.dialog_prompt));
        titleView.setTextColor(0xff051c33);
        titleView.setTextSize(18);
        titleView.setTypeface(AppFonts.primary);
        root.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(0xff0b2947);
        messageView.setTextSize(15);
        messageView.setSingleLine(false);
        messageView.setMaxLines(10);
        messageView.setTypeface(AppFonts.secondary);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2, 1.2f);
        root.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 20f, 0f, 20f, 15f));

        // Unlike the amount dialog, no input type or text watcher is set on this field.
        inputView = new CustomEditText(context);
        root.addView(inputView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20f, 0f, 20f, 15f));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), AndroidUtilities.dp(20f));
        root.addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));

        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(18);
        cancelButton.setTypeface(AppFonts.secondary);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));

        confirmButton = new TextButton(context, 0xffffffff, 0xffffffff);
        confirmButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(AppResources.getString(R.string.ok));
        confirmButton.setTextSize(18);
        confirmButton.setTypeface(AppFonts.secondary);
        confirmButton.setOnClickListener(this);
        confirmButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(confirmButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        return root;
    }

    @Override
    protected void onContentDismiss() {
        // Forwards BaseDialog's dismissal hook, so the listener can handle closes that come from
        // neither button.
        if (listener != null) listener.onClose();
    }

    public void clearInputText() {
        inputView.clearInputText();
    }

    public String getInputText() {
        return inputView.getInputText();
    }

    @Override
    public void onClick(View view) {
        // Dismisses first for every click, so listeners read the typed text through getInputText
        // from inside onPrimary or onSecondary.
        dismiss();
        if (view == confirmButton) {
            if (listener != null) listener.onPrimary();
        } else if (view == cancelButton) {
            if (listener != null) listener.onSecondary();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public ConfirmDialog3 setOnConfrimListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog3 setTitle(String str) {
        titleView.setText(str);
        return this;
    }

    /**
     * Returns silently if the activity is missing or finishing; the input keeps whatever was typed
     * before.
     */
    public void show(String message) {
        if (null == activity || activity.isFinishing()) return;
        messageView.setText(message);
        show();
    }

    /**
     * The new button labels persist for later displays.
     */
    public void show(String message, String positiveText, String negativeText) {
        confirmButton.setText(positiveText);
        cancelButton.setText(negativeText);
        show(message);
    }

    public interface ConfirmListener {
        public void onPrimary();

        public void onSecondary();

        public void onClose();
    }
}
