/*
 * Shows a centred modal dialog that asks the user to pick one string from a list, laid out in a
 * four-column grid, and then passes the pick to a ConfirmListener. The constructor builds the view
 * tree once through buildContentView, which also creates the adapter that showDialog fills later.
 * showDialog clears the adapter's selection, loads the list and shows the dialog. onClick handles
 * both buttons: confirm reads the adapter's selection and either dismisses and reports it or shows
 * a toast, while cancel just dismisses. The listener must be registered with setOnConfirmListener
 * before confirm is pressed, or the choice is dropped.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.ui.adapter.SelectCoinAdapter;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.AppResources;

import java.util.List;

import static io.evvotec.game.eth.btc.util.AndroidUtilities.dp;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Cast from the constructor's Context, so a non-Activity context throws ClassCastException at
     * construction; showDialog uses it to avoid showing while the activity is finishing.
     */
    private final Activity activity;
    private RecyclerView coinList;
    /**
     * Created in buildContentView; it holds the list and the current selection that onClick reads.
     */
    private SelectCoinAdapter coinAdapter;
    private TextButton okButton, cancelButton;
    /**
     * May be null; onClick then dismisses without reporting the selection.
     */
    private ConfirmListener listener;
    private FrameLayout contentFrame;

    public ConfirmDialog2(Context context) {
        super(context, R.style.ProgressDialog);
        activity = (Activity) context;

        LinearLayout no = new LinearLayout(context);
        contentFrame = new FrameLayout(context);
        contentFrame.setBackgroundResource(R.drawable.bg_basedialog);
        contentFrame.addView(buildContentView(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f));
        no.addView(contentFrame, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 0, 12, 0));
        setContentView(no);
        final Window w = getWindow();
        assert w != null;
        WindowManager.LayoutParams wl = w.getAttributes();
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT values: the window spans the
        // full screen width and is only as tall as its content, centred on screen.
        wl.width = -1;
        wl.height = -2;
        wl.gravity = Gravity.CENTER;
        w.setAttributes(wl);
        // A tap outside closes the dialog the same way as cancel, with no listener call.
        setCanceledOnTouchOutside(true);
    }

    protected View buildContentView(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        // This left padding, plus the right padding on coinList and on the button row, gives the
        // same 12 dp on both sides of the content.
        ll.setPadding(dp(12), 0, 0, 0);

        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(AppResources.getString(R.string.game_free_select_coin));
        titleView.setTextColor(0xff242427);
        titleView.setTextSize(16);
        titleView.setTypeface(AppFonts.heading);
        ll.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 58));

        TextView tipView = new TextView(context);
        tipView.setTextSize(13);
        tipView.setTextColor(0xff0b2947);
        tipView.setTypeface(AppFonts.body);
        tipView.setText(AppResources.getString(R.string.game_free_select_coin_tip));
        ll.addView(tipView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        coinList = new RecyclerView(context);
        coinList.setPadding(0, 0, dp(12), 0);
        ll.addView(coinList, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 12));
        coinList.setHasFixedSize(true);
        // Four columns, so a list of 10 entries fills two full rows and a third row of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        coinList.setLayoutManager(layoutManager);
        coinList.setItemAnimator(new DefaultItemAnimator());
        coinList.addItemDecoration(new SpacingDecoration());
        // Created once here rather than in showDialog, so every later showDialog call reuses the
        // same adapter and only replaces its data.
        coinAdapter = new SelectCoinAdapter(context);
        coinList.setAdapter(coinAdapter);

        LinearLayout l3 = new LinearLayout(context);
        l3.setOrientation(LinearLayout.HORIZONTAL);
        l3.setPadding(0, 0, dp(12), dp(20));
        ll.addView(l3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 60));

        cancelButton = new TextButton(context, 0xff597999, 0xff0b2947);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(AppResources.getString(R.string.cancel));
        cancelButton.setTextSize(18);
        cancelButton.setTypeface(AppFonts.body);
        cancelButton.setOnClickListener(this);
        cancelButton.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        l3.addView(cancelButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        okButton = new TextButton(context, 0xffffffff, 0xffffffff);
        okButton.setBackgroundResource(R.drawable.bg_dialog_ok);
        okButton.setGravity(Gravity.CENTER);
        okButton.setText(AppResources.getString(R.string.ok));
        okButton.setTextSize(18);
        okButton.setTypeface(AppFonts.body);
        okButton.setOnClickListener(this);
        okButton.setGravity(Gravity.CENTER);
        l3.addView(okButton, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        return ll;
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // An empty or null selection keeps the dialog open and shows the title prompt as a
            // toast instead.
            final String select = coinAdapter.getSelect();
            if (!TextUtils.isEmpty(select)) {
                // Dismissed before the callback, so the dialog is already closing when the
                // listener runs and the listener may open another dialog.
                dismiss();
                if (listener != null) listener.onPrimary(select);
            } else {
                ToastUtil.show(AppResources.getString(R.string.game_free_select_coin));
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public ConfirmDialog2 setOnConfirmListener(ConfirmListener commonDialogListener) {
        listener = commonDialogListener;
        return this;
    }

    public void showDialog(List<String> list) {
        // Showing a dialog for a finishing activity can fail with a window token error, so in that
        // case the call is skipped and nothing is loaded.
        if ((activity != null) && !activity.isFinishing()) {
            // Sets the adapter's selection to an empty string before loading the new list; onClick
            // treats an empty selection as no choice.
            coinAdapter.setSelectStr("");
            coinAdapter.setData(list);
            show();
        }
    }

    public interface ConfirmListener {
        void onPrimary(String name);
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            // With the same 3 dp on every side of each cell, two neighbouring cells end up 6 dp
            // apart, and the outer cells keep 3 dp from the list edge.
            outRect.set(dp(3), dp(3), dp(3), dp(3));
        }
    }
}
