/*
 * Shows a blocking loading indicator: a frame animation above a fixed loading message, in a dialog
 * that ignores taps outside. show skips displaying when the activity is finishing and starts the
 * animation only after the dialog is shown; dismiss stops it. A DismissListener set through
 * setOnListener hears every dismissal.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class LoadingDialog2 extends Dialog {
    private final Activity activity;
    private ImageView loadingView;
    private TextView messageView;
    private AnimationDrawable animation;
    private LoadingDialog2.DismissListener listener;

    public LoadingDialog2(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setLayoutParams(LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.anim_game_into_loading);
        root.addView(loadingView, LayoutHelper.createLinear(40, 64));
        // The cast requires the drawable resource to be an animation list, otherwise the
        // constructor throws ClassCastException. Keeping the reference lets show and dismiss start
        // and stop the same animation.
        animation = (AnimationDrawable) loadingView.getDrawable();

        messageView = new TextView(context);
        messageView.setTextSize(16);
        messageView.setTextColor(Color.WHITE);
        messageView.setTypeface(AppFonts.primary);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(AppResources.getString(R.string.game_into_ing));
        root.addView(messageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0f, 25f, 0f, 0f));

        setContentView(root);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Touches outside do not close it, but the back key still can because cancelable stays at
        // its default; cancel ends in dismiss, so the animation still stops.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops the frames after the window is removed, so the animation does not keep advancing
        // while hidden.
        if (animation != null) animation.stop();
    }

    public LoadingDialog2 setOnListener(DismissListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        // Avoids adding a window to a finishing activity; the animation starts only when the
        // dialog was actually shown.
        if (null == activity || activity.isFinishing()) return;
        super.show();
        if (animation != null) animation.start();
    }

    public interface DismissListener {
        public void onDismiss();
    }
}
