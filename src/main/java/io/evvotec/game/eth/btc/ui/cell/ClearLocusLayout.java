/*
 * Builds the content of a dialog: a title, a hint message, a password field and a row of two
 * equal-width buttons. It holds no dialog and no click logic of its own. The caller sets both
 * button listeners and reads getInputText when confirm is pressed, and nothing here clears or
 * checks the input.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.TextButton;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * Dialog content for clearing a forgotten gesture pattern: asks for the login password, with
 * cancel and confirm buttons whose clicks the caller handles.
 */
public class ClearLocusLayout extends LinearLayout {
    /**
     * Kept as fields because the listeners and the entered text are reached after construction.
     */
    private final CustomEditText inputView;
    private final TextButton cancelButton;
    private final TextButton submitButton;

    public ClearLocusLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff051c33);
        titleView.setTextSize(18);
        titleView.setTypeface(AppFonts.primary);
        titleView.setText(AppResources.getString(R.string.login_setting_gesture_forget));
        // The title has no margins; its 58dp height with centered gravity gives the spacing above
        // the message.
        addView(titleView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 58));

        TextView messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setTextColor(0xff0b2947);
        messageView.setTextSize(15);
        messageView.setTypeface(AppFonts.secondary);
        messageView.setText(AppResources.getString(R.string.login_setting_close_gesture_verify_tip));
        // Float margins of 20dp left and right and 15dp below; the password field uses the same
        // values so that both line up.
        addView(messageView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 20f, 0f, 20f, 15f));

        // password input by default
        inputView = new CustomEditText(context);
        inputView.setHint(AppResources.getString(R.string.login_password));
        // The field is 51dp tall with the same 20dp side margins and a 15dp gap before the
        // buttons.
        addView(inputView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 51, 20f, 0f, 20f, 15f));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        // The row is 60dp tall with 20dp of bottom padding, so the buttons are 40dp tall and inset
        // 20dp from each side.
        buttonLayout.setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), AndroidUtilities.dp(20f));
        addView(buttonLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 60));

        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(18);
        cancelButton.setTypeface(AppFonts.secondary);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        // Width 0 with weight 1 on both buttons splits the padded row into two equal halves.
        buttonLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));

        submitButton = new TextButton(context, 0xffffffff, 0xffffffff);
        submitButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setTextSize(18);
        submitButton.setTypeface(AppFonts.secondary);
        submitButton.setText(AppResources.getString(R.string.ok));
        buttonLayout.addView(submitButton, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    /**
     * Returns whatever CustomEditText.getInputText gives, without trimming or checking it here.
     */
    public String getInputText() {
        return inputView.getInputText();
    }

    public void setOnSubmitClickListener(OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    /**
     * The method name is spelled as it stands; callers must use it as written.
     */
    public void setOnCancelClicListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
