/*
 * Presents an update prompt with version, size, time and message text and two action buttons, and
 * can switch the same dialog into a percentage progress display. The caller fills the fields with
 * the chainable setters, optionally calls isForce, and opens the dialog with show(String), which
 * also sets the message. A press on the upgrade button is only forwarded to UpgradeListener. The
 * caller then calls showProgress, feeds updateProgress, and can call reset to return to the
 * buttons. The button area and the progress row are swapped by visibility, so after showProgress
 * or reset exactly one of them is shown.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.AppResources;

public class UpgradeDialog extends Dialog implements View.OnClickListener {

    /**
     * Cast from the constructor's Context, so a non-Activity context throws ClassCastException;
     * show(String) checks it before showing.
     */
    private final Activity activity;
    private TextView versionView;
    private TextView sizeView;
    private TextView timeView;
    private TextView messageView;
    private TextView progressText;
    /**
     * Holds the top divider and the button row; the whole block is hidden while progress is shown.
     */
    private LinearLayout actionLayout;
    private View dividerView;
    private TextButton cancelButton;
    private TextButton upgradeButton;
    private LinearLayout progressLayout;
    private UpgradeListener listener;
    private TextView titleView;

    /**
     * Unlike the other dialogs, this constructor leaves cancelability at the Dialog defaults until
     * isForce is called.
     */
    public UpgradeDialog(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;

        LinearLayout no = new LinearLayout(context);
        FrameLayout contentFrame = new FrameLayout(context);
        contentFrame.setBackgroundColor(0xffffffff);
        contentFrame.addView(buildContentView(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f));
        no.addView(contentFrame, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 30, 0, 30, 0));
        setContentView(no);
        final Window w = getWindow();
        assert w != null;
        WindowManager.LayoutParams wl = w.getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full screen width, with the height sized to
        // the content.
        wl.width = -1;
        wl.height = -2;
        wl.gravity = Gravity.CENTER;
        w.setAttributes(wl);
    }

    protected View buildContentView(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(AppResources.getString(R.string.new_version));
        titleView.setTextColor(0xff000000);
        titleView.setTextSize(16);
        titleView.setTypeface(AppFonts.heading);
        ll.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50, 12, 0, 0, 0));

        View view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        ll.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        versionView = new TextView(context);
        versionView.setTextSize(14);
        versionView.setTextColor(0xffa9a9b3);
        versionView.setTypeface(AppFonts.body);
        ll.addView(versionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 6, 0, 0));

        sizeView = new TextView(context);
        sizeView.setTextSize(14);
        sizeView.setTextColor(0xffa9a9b3);
        sizeView.setTypeface(AppFonts.body);
        ll.addView(sizeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 6, 0, 0));

        timeView = new TextView(context);
        timeView.setTextSize(14);
        timeView.setTextColor(0xffa9a9b3);
        timeView.setTypeface(AppFonts.body);
        ll.addView(timeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 6, 0, 0));

        TextView explainView = new TextView(context);
        explainView.setTextSize(14);
        explainView.setTextColor(0xff2d2d34);
        explainView.setTypeface(AppFonts.body);
        explainView.setText(AppResources.getString(R.string.upgrade_explain));
        ll.addView(explainView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 6, 0, 0));

        messageView = new TextView(context);
        messageView.setTextColor(0xff2d2d34);
        messageView.setTextSize(14);
        // Multi-line, so a long message wraps instead of being cut to one line.
        messageView.setSingleLine(false);
        messageView.setTypeface(AppFonts.body);
        messageView.setLineSpacing(2, 1.2f);
        ll.addView(messageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 6));

        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.VERTICAL);
        ll.addView(actionLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        actionLayout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        LinearLayout l2 = new LinearLayout(context);
        l2.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.addView(l2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));

        cancelButton = new TextButton(context, 0xff2d2d34, 0xff2d2d34);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.upgrade_cancel));
        cancelButton.setTextSize(16);
        cancelButton.setTypeface(AppFonts.body);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        l2.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        // Kept in a field so isForce can hide it along with the cancel button, which leaves the
        // upgrade button alone in the row at full width.
        dividerView = new View(context);
        dividerView.setBackgroundColor(0xfff1f1f1);
        l2.addView(dividerView, LayoutHelper.createLinear(1, LayoutHelper.MATCH_PARENT));

        upgradeButton = new TextButton(context, 0xff000000, 0xff000000);
        upgradeButton.setGravity(Gravity.CENTER);
        upgradeButton.setText(AppResources.getString(R.string.upgrade));
        upgradeButton.setTextSize(16);
        upgradeButton.setTypeface(AppFonts.body);
        upgradeButton.setOnClickListener(this);
        upgradeButton.setGravity(Gravity.CENTER);
        l2.addView(upgradeButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        // Starts hidden; it sits beside actionLayout in the main column rather than inside it, so
        // showProgress can swap one for the other.
        progressLayout = new LinearLayout(context);
        progressLayout.setBackgroundResource(R.drawable.bg_upgrade_progress);
        progressLayout.setVisibility(View.GONE);
        progressLayout.setGravity(Gravity.CENTER);
        ll.addView(progressLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35, 12, 0, 12, 12));

        progressText = new TextView(context);
        progressText.setTextSize(14);
        progressText.setTypeface(AppFonts.heading);
        progressText.setTextColor(0xff2d2d34);
        progressText.setText("0%");
        progressLayout.addView(progressText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        return ll;
    }

    /**
     * The forced branch blocks back press and outside taps and hides the cancel button and its
     * divider. The other branch only re-enables cancelling; it does not make the cancel button or
     * divider visible again.
     */
    public void isForce(boolean isForce) {
        if (isForce) {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            dividerView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    @Override
    public void onClick(final View v) {
        // Only forwards the press; the dialog stays open with its buttons until showProgress or
        // dismiss is called.
        if (v == upgradeButton) {
            if (listener != null) listener.onUpgrade();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    /**
     * Restores the state right after construction (buttons visible, progress hidden, text back at
     * 0%); it does not undo what isForce hid.
     */
    public void reset() {
        actionLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        progressText.setText("0%");
    }

    public UpgradeDialog setOnUpgradeListener(UpgradeListener commonDialogListener) {
        listener = commonDialogListener;
        return this;
    }

    public UpgradeDialog setSize(String size) {
        sizeView.setText(size);
        return this;
    }

    public UpgradeDialog setTime(String currentTime) {
        timeView.setText(currentTime);
        return this;
    }

    /**
     * A String argument resolves to this overload rather than Dialog.setTitle(CharSequence), so it
     * updates titleView; other CharSequence types go to the Dialog method instead.
     */
    public UpgradeDialog setTitle(String message) {
        titleView.setText(message);
        return this;
    }

    public UpgradeDialog setVersion(String version) {
        versionView.setText(version);
        return this;
    }

    /**
     * Both the message update and the show are skipped while the activity is finishing, since
     * showing then can fail with a window token error.
     */
    public void show(String message) {
        if ((activity != null) && !activity.isFinishing()) {
            messageView.setText(message);
            show();
        }
    }

    /**
     * Hides the divider and the buttons together, so during progress the only way out is a back
     * press or outside tap, and only if isForce left the dialog cancelable.
     */
    public void showProgress() {
        actionLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the value as it is with a percent sign: 42 gives "42%", and with no clamping 120
     * gives "120%". It does not make the progress row visible, so showProgress must be called
     * first for the text to appear.
     */
    public void updateProgress(int progress) {
        progressText.setText(progress + "%");
    }

    public interface UpgradeListener {
        void onUpgrade();
    }
}
