/*
 * Asks the user to confirm an action and pick one of four preset reasons, and reports the outcome
 * through ReasonConfirmListener. initViews builds a centered card holding a title, a message, a
 * reason selector and cancel/OK buttons. Tapping the selector lazily builds a PopupWindow listing
 * the reasons; picking one copies its text into the selector and closes the popup. OK is refused
 * with a toast while the selector still shows its placeholder text; otherwise, like cancel, it
 * dismisses the dialog and calls the listener. Each button tap and each dismissal closes the popup
 * first, so it does not stay up after the dialog is gone.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class ReasonConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so the lazily created popup and its rows can be built after construction.
     */
    private Context context;
    private TextView messageView, titleView;
    private LinearLayout contentLayout;
    /**
     * The context must be an Activity, or the cast in the constructor throws ClassCastException;
     * show uses it to skip showing once the activity is finishing.
     */
    private final Activity activity;
    private TextButton okButton, cancelButton;
    /**
     * A clickable row whose text doubles as the chosen reason; it also anchors the dropdown.
     */
    private RelativeLayout reasonTrigger;
    private TextView reasonText;
    /**
     * Created on the first toggle and reused afterwards, so its rows are built at most once per
     * dialog.
     */
    private PopupWindow reasonPopup;

    /**
     * May be null; each call site checks it, so button taps still dismiss but report nothing.
     */
    private ReasonConfirmListener confirmListener;

    public interface ReasonConfirmListener {
        void onPrimary();
        void onSecondary();
        void onClose();
    }

    /**
     * 设置按钮点击的监听
     * @param confirmListener 监听
     */
    public ReasonConfirmDialog setOnConfirmListener(ReasonConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * 加载
     * @param context 上下文对象
     */
    public ReasonConfirmDialog(Context context) {
        super(context, R.style.ProgressDialog);
        this.activity = (Activity) context;
        this.context = context;
        // The views are built before the window attributes are set; the window spans the full
        // width, wraps its height and is centered.
        initViews();

        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // Touches outside cancel the dialog, and the dismiss listener below then closes any open
        // popup, which lives in its own window.
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                popupDismiss();
            }
        });
    }
    /**
     *控件初始化
     */
    private void initViews(){
        LinearLayout root = new LinearLayout(context);
        // The root LinearLayout is the window content, and the FrameLayout's side and bottom
        // margins keep the card away from the screen edges.
        setContentView(root);

        FrameLayout layout = new FrameLayout(context);
        root.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 30, 0, 30, 80));

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.bg_basedialog);
        layout.addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(AppResources.getString(R.string.dialog_prompt));
        titleView.setTextColor(0xff242427);
        titleView.setTextSize(18f);
        titleView.setTypeface(AppFonts.titleTypeface);
        contentLayout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        messageView = new TextView(context);
        messageView.setGravity(android.view.Gravity.CENTER_VERTICAL);
        messageView.setTextColor(0xff242427);
        messageView.setTextSize(18f);
        messageView.setSingleLine(false);
        messageView.setMaxLines(10);
        messageView.setTypeface(AppFonts.textTypeface);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setLineSpacing(2.0f, 1.2f); // 设置1.2倍行距
        contentLayout.addView(messageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,20, 0, 20, 15));



        // The whole row is clickable, so a tap on either the text or the arrow toggles the popup.
        reasonTrigger = new RelativeLayout(context);
        reasonTrigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReasonPopup();
            }
        });
        contentLayout.addView(reasonTrigger, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 51, 20, 10, 20, 0));

        reasonText = new TextView(context);
        // This placeholder string is also the marker onClick compares against to tell whether a
        // reason was chosen.
        reasonText.setText(AppResources.getString(R.string.otc_order_details_select_reason));
        reasonText.setTextSize(16);
        reasonText.setGravity(Gravity.CENTER_VERTICAL);
        reasonText.setTextColor(0xff0a2846);
        reasonText.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
        reasonText.setBackgroundResource(R.drawable.bg_edittext);
        reasonTrigger.addView(reasonText, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout imageViewParent = new LinearLayout(context);
        imageViewParent.setGravity(Gravity.CENTER);
        imageViewParent.setOrientation(LinearLayout.VERTICAL);
        // The arrow sits in a 50-wide column pinned to the right edge, on top of the text view
        // that fills the row.
        reasonTrigger.addView(imageViewParent, LayoutHelper.createRelative(50, LayoutHelper.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_trade_next);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageViewParent.addView(imageView, LayoutHelper.createLinear(15,8));


        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), AndroidUtilities.dp(20));
        contentLayout.addView(buttonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60, 0, 30, 0, 0));
        //取消
        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(18f);
        cancelButton.setTypeface(AppFonts.textTypeface);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
        //确定
        okButton = new TextButton(context, 0xffffffff, 0xffffffff);
        okButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        okButton.setGravity(Gravity.CENTER);
        okButton.setText(AppResources.getString(R.string.ok));
        okButton.setTextSize(18f);
        okButton.setTypeface(AppFonts.textTypeface);
        okButton.setOnClickListener(this);
        okButton.setGravity(Gravity.CENTER);
        buttonLayout.addView(okButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f));
    }

    private void toggleReasonPopup(){
        // Lazy creation means the popup and its four rows are never built for a dialog whose
        // selector is never tapped.
        if (reasonPopup == null){
            createReasonPopup();
        }
        // A second tap on the selector while the list is open closes it instead of opening
        // another.
        if (!reasonPopup.isShowing()){
            reasonPopup.showAsDropDown(reasonTrigger);
        }else {
            reasonPopup.dismiss();
        }
    }

    private void createReasonPopup(){
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundResource(R.drawable.select_pop_bgimg);
        // Side margins of 50 make the list narrower than the full-width popup window.
        root.addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,50,0,50,0));

        TextView item_text_1 =new TextView(context);
        item_text_1.setTextSize(16);
        item_text_1.setTextColor(0xff254566);
        item_text_1.setGravity(Gravity.CENTER);
        item_text_1.setText(AppResources.getString(R.string.otc_order_details_reason_1));
        item_text_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the row's text rather than an index, so the chosen reason is later
                // recognised only by its text. For example, choosing the second row puts that
                // reason's string into reasonText and closes the list.
                reasonText.setText(item_text_1.getText().toString());
                popupDismiss();
            }
        });
        container.addView(item_text_1,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40));

        TextView item_text_2 =new TextView(context);
        item_text_2.setTextSize(16);
        item_text_2.setTextColor(0xff254566);
        item_text_2.setGravity(Gravity.CENTER);
        item_text_2.setText(AppResources.getString(R.string.otc_order_details_reason_2));
        item_text_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonText.setText(item_text_2.getText().toString());
                popupDismiss();
            }
        });
        container.addView(item_text_2,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40));

        TextView item_text_3 =new TextView(context);
        item_text_3.setTextSize(16);
        item_text_3.setTextColor(0xff254566);
        item_text_3.setGravity(Gravity.CENTER);
        item_text_3.setText(AppResources.getString(R.string.otc_order_details_reason_3));
        item_text_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonText.setText(item_text_3.getText().toString());
                popupDismiss();
            }
        });
        container.addView(item_text_3,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40));

        TextView item_text_4 =new TextView(context);
        item_text_4.setTextSize(16);
        item_text_4.setTextColor(0xff254566);
        item_text_4.setGravity(Gravity.CENTER);
        item_text_4.setText(AppResources.getString(R.string.otc_order_details_reason_4));
        item_text_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonText.setText(item_text_4.getText().toString());
                popupDismiss();
            }
        });
        container.addView(item_text_4,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,40));

        // Full width, with a height that wraps the four 40-high rows.
        reasonPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        reasonPopup.setOutsideTouchable(true);
        // Focusable, so the popup takes input focus while open; with outside touches enabled,
        // tapping elsewhere closes it.
        reasonPopup.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before anything else, whether or not the tap goes on to dismiss the
        // dialog.
        popupDismiss();
        if (v == okButton) {

            // OK counts only once reasonText differs from the placeholder; while it still matches,
            // a toast asks for a reason and the dialog stays open. Because the text survives
            // dismissal, a reused dialog keeps the last reason and accepts OK at once.
            if (!AppResources.getString(R.string.otc_order_details_select_reason).equals(reasonText.getText().toString())){
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onPrimary();
                }
            }else{
                ToastUtil.show(AppResources.getString(R.string.otc_order_details_select_cancel_reason));
            }

        } else if (v == cancelButton) {
            // Cancel needs no reason and always dismisses the dialog before notifying the
            // listener.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onSecondary();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    //关闭PopupWindow弹窗
    public void popupDismiss(){
        // Does nothing when the popup was never built or is already closed, so the dismiss
        // listener and onClick can both call it at any time.
        if (reasonPopup != null && reasonPopup.isShowing()){
            reasonPopup.dismiss();
        }
    }

    /**
     * 设置标题
     * @param title 标题
     * @return ReasonConfirmDialog
     */
    public ReasonConfirmDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * 消息提示
     * @param message 内容
     */
    public void show(String message) {
        // Returns without setting the text or showing anything when the activity is finishing.
        if (activity == null || activity.isFinishing()) return;
        messageView.setText(message);
        show();
    }

    /**
     * 消息提示
     * @param message 内容
     */
    public void show(String message, String okMsg, String cancelMsg) {
        // The labels change before the finishing check, so they stay on this instance even when
        // nothing is shown.
        okButton.setText(okMsg);
        cancelButton.setText(cancelMsg);
        show(message);
    }
}
