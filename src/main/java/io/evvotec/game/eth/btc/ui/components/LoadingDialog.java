/*
 * Shows a centered overlay holding a spinner view and an optional message below it, which touches
 * outside the dialog do not close. show() and dismiss() keep the spinner in step with the dialog
 * window. A single DismissListener is told about every dismissal.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;

public class LoadingDialog extends Dialog {

    /**
     * Set by casting the constructor's context, so that context must be an Activity or
     * construction throws ClassCastException; show() uses it to skip showing over a finishing
     * activity.
     */
    private final Activity activity;
    private MomentLoading loadingView;
    private TextView messageText;

    private DismissListener listener;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.activity = (Activity) context;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.setLayoutParams(LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        //转圈
        loadingView = new MomentLoading(context);
        contentView.addView(loadingView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
        //文字
        messageText = new TextView(context);
        messageText.setTextSize(18);
        messageText.setTextColor(0xFFFFFFFF);
        messageText.setTypeface(AppFonts.titleTypeface);
        // Stays hidden until setText receives non-empty text, so a bare spinner reserves no space
        // for a message.
        messageText.setVisibility(View.GONE);
        messageText.setGravity(Gravity.CENTER);
        contentView.addView(messageText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0f, 25.0f, 0.0f, 0.0f));

        setContentView(contentView);
        //设置中间显示
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        // The listener field is read at dismissal time, so setOnListener may be called after
        // construction; while it is null no callback is made.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The window is closed first, and then the spinner view's own dismiss is called.
        super.dismiss();
        loadingView.dismiss();
    }

    public LoadingDialog setOnListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    public void setText(String text) {
        // Null or empty text is ignored, so a message shown earlier stays visible.
        if (!TextUtils.isEmpty(text)) {
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // Showing a dialog over a finishing activity fails with a window token error, so in that
        // case neither the window nor the spinner is started.
        if (activity != null && !activity.isFinishing()) {
            super.show();
            loadingView.show();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
