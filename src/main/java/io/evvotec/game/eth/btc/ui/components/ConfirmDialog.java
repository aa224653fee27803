/*
 * Shows a modal prompt with a title, a multi-line message and a cancel/confirm button pair, and
 * reports the user's choice through ConfirmListener. The base dialog asks createContentView for
 * the body, and setTitle and the show methods then write into the views built there, so they rely
 * on that body already existing. A button tap dismisses the dialog before the listener hears
 * onPrimary or onSecondary. The base dialog's dismissal hook separately forwards onClose.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * 确定提示弹窗
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView, titleView;
    private final Activity activity;
    private TextButton confirmButton, cancelButton;

    /**
     * Optional; every callback checks it for null, so a dialog without a listener still closes on
     * either button but reports nothing.
     */
    private ConfirmListener listener;

    /**
     * 设置按钮点击的监听
     * @param listener 监听
     */
    public ConfirmDialog setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * 加载
     * @param context 上下文对象
     */
    public ConfirmDialog(Context context) {
        super(context);
        // The context must be an Activity, since the cast throws ClassCastException otherwise;
        // show keeps it so it can refuse to open once the activity is finishing.
        this.activity = (Activity) context;
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(AppResources.getString(R.string.dialog_prompt));
        titleView.setTextColor(0xff242427);
        titleView.setTextSize(18f);
        titleView.setTypeface(AppFonts.titleTypeface);
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        messageView = new TextView(context);
        messageView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        messageView.setTextColor(0xff242427);
        messageView.setTextSize(18f);
        messageView.setSingleLine(false);
        messageView.setMaxLines(10);
        messageView.setTypeface(AppFonts.textTypeface);
        // With at most 10 lines, a longer message ends in an ellipsis instead of growing the
        // dialog further.
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        // Besides the 1.2 multiplier, the first argument adds 2 pixels of extra spacing per line.
        messageView.setLineSpacing(2.0f, 1.2f); // 设置1.2倍行距
        layout.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,20, 0, 20, 15));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), AndroidUtilities.dp(20));
        layout.addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));
       //取消
        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(18f);
        cancelButton.setTypeface(AppFonts.textTypeface);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        // Both buttons are added to the row with the same arguments, so they take equal shares of
        // its width.
        buttonLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
      //确定
        confirmButton = new TextButton(context, 0xffffffff, 0xffffffff);
        confirmButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(AppResources.getString(R.string.ok));
        confirmButton.setTextSize(18f);
        confirmButton.setTypeface(AppFonts.textTypeface);
        confirmButton
                .setOnClickListener(this);
        confirmButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(confirmButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        return layout;
    }

    @Override
    protected void onContentDismiss() {
        // This hook from the base dialog only forwards onClose when a listener has been set.
        if (listener != null){
            listener.onClose();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first whichever view was tapped, so a listener that opens another
        // dialog sees this one already dismissed.
        dismiss();
        if (v == confirmButton) {
            if (listener != null) {
                listener.onPrimary();
            }
        } else if (v == cancelButton&& listener != null) {
            listener.onSecondary();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置标题
     * @param title 标题
     * @return ConfirmDialog
     */
    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 消息提示
     * @param message 内容
     */
    public void show(String message) {
        // When the owning activity is finishing, the message is not set and no window is shown
        // over it.
        if (activity == null || activity.isFinishing()) return;
        messageView.setText(message);
        show();
    }

    /**
     * 消息提示
     * @param message 内容
     */
    public void show(String message, String okMsg, String cancelMsg) {
        // The labels change even when the delegated show then declines to open, and they stay on
        // this instance for later shows.
        confirmButton.setText(okMsg);
        cancelButton.setText(cancelMsg);
        show(message);
    }

    public interface ConfirmListener {
        public void onPrimary();
        public void onSecondary();
        public void onClose();
    }
}
