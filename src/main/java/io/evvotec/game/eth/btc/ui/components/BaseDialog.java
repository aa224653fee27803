/*
 * Builds a dialog shell in which a subclass supplies the inner view and reacts to dismissal. The
 * constructor wraps the view from createContentView in a background frame and puts that frame in a
 * LinearLayout with 30 on the left and right. It sets the window to full width, wrap-content
 * height and centred, and routes every dismissal to onContentDismiss.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * Custom Dialog
 */
abstract class BaseDialog extends Dialog {

    final Context context;

    final FrameLayout contentFrame;

    BaseDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.context = context;

        LinearLayout container = new LinearLayout(context);
        contentFrame = new FrameLayout(context);
        contentFrame.setBackgroundResource(R.drawable.bg_basedialog);
        // createContentView is called from this constructor, so it runs before the subclass's own
        // field initializers and constructor body. Implementations can rely only on the passed
        // context, not on subclass fields.
        contentFrame.addView(createContentView(context),
                LayoutHelper.createFrame(WindowManager.LayoutParams.MATCH_PARENT, -2.0f));

        container.addView(contentFrame,
                LayoutHelper.createLinear(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 30.0f, 0.0f, 30.0f, 0.0f));
        setContentView(container);

        // Set window
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Touching outside cancels the dialog, and a cancel ends in a dismiss, so this path also
        // reaches onContentDismiss.
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onContentDismiss();
            }
        });
    }

    protected abstract View createContentView(Context context);

    protected abstract void onContentDismiss();


}
