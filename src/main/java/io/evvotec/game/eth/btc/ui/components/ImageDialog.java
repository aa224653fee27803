/*
 * Displays a bitmap in a centered dialog with a cancel button and a primary button labelled with
 * the download-code string. A PrimaryListener is called only when the primary button is pressed.
 * The constructor builds the layout and sizes the window; setImage and setOnConfirmListener can be
 * chained before show. Cancel and outside taps only dismiss, with no callback.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class ImageDialog extends Dialog {

    private final Activity activity;
    private ImageView imageView;
    /**
     * Assigned before buildLayout runs, because buildLayout reads this field rather than a
     * parameter; reversing the order would pass null to every view constructor.
     */
    private Context context;
    private PrimaryListener listener;

    public ImageDialog(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;
        this.context = context;
        buildLayout();
        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 and -2 are the framework values for MATCH_PARENT and WRAP_CONTENT: full width,
        // content height, centered.
        lp.width = -1;
        lp.height = -2;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    private void buildLayout() {
        LinearLayout linearLayout = new LinearLayout(context);
        // The root is attached first and filled afterwards; the children still appear because the
        // same instance is the content view.
        setContentView(linearLayout);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundResource(R.drawable.bg_basedialog);
        linearLayout.addView(body, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 0f, 12f, 80f));
        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setBackgroundResource(R.drawable.bg_id_auth_two_level);
        imageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        body.addView(imageLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 220, 8f, 8f, 8f, 0f));
        imageView = new ImageView(context);
        // CENTER draws the bitmap unscaled in the middle of the 220-high area, so a larger bitmap
        // is cropped at its edges and a smaller one leaves empty space.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageLayout.addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 220));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        body.addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 38, 12f, 20f, 12f, 20f));
        TextView cancel = new TextView(context);
        cancel.setTextSize(18);
        cancel.setText(AppResources.getString(R.string.cancel));
        cancel.setTypeface(AppFonts.secondary);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0xff597999);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonLayout.addView(cancel, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        TextView confirm = new TextView(context);
        confirm.setTextSize(18);
        confirm.setText(AppResources.getString(R.string.recharge_download_code));
        confirm.setTypeface(AppFonts.secondary);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextColor(0xffffffff);
        confirm.setBackgroundResource(R.drawable.bg_dialog_ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling onPrimary; with no listener set, this button only
                // closes the dialog.
                dismiss();
                if (listener != null) listener.onPrimary();
            }
        });
        // The extra start margin of 20 separates the two equal-weight buttons.
        buttonLayout.addView(confirm, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, 20, 0, 0, 0));
    }

    public ImageDialog setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public ImageDialog setOnConfirmListener(PrimaryListener listener) {
        this.listener = listener;
        return this;
    }

    public interface PrimaryListener {
        public void onPrimary();
    }
}
