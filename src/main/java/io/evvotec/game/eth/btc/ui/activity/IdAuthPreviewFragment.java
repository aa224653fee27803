/*
 * Shows the result of a level 2 or level 3 identity check. With fromType 1 it builds an
 * under-review notice. With any other fromType it builds a rejection view: the cause text comes
 * from the stored AuthInfo, and a button opens the upload screen for the same level. The static
 * instance factory packs level and fromType into a Bundle, onFragmentCreate reads them back into
 * fields, and createView branches on those fields, so they must be read before the view is built.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

/**
 * 2级+3级实名认证状态预览
 */
public class IdAuthPreviewFragment extends BaseFragment {
    public static String TAG = "IdAuthTwoAndThreeLevelPreviewActivity";

    private Context context;
    private LinearLayout previewLayout;
    /**
     * rejectLayout and rejectCauseView are created only in the rejection branch of createView and
     * stay null when fromType is 1.
     */
    private LinearLayout rejectLayout;
    private TextView rejectCauseView;

    private int fromType; // 来源
    private int level; // 认证级别

    /**
     * Fills the cause text from the AuthInfo held in AppState and leaves it blank when none is
     * stored. Level 2 uses the second-level cause; every other level, including 3 and an unset 0,
     * uses the third-level cause.
     */
    private void showRejectCause() {
        AuthInfo authInfo = AppState.getAuthInfo();
        if (authInfo != null) {
            if (level == 2) {
                rejectCauseView.setText(authInfo.getRejectCause());
            } else {
                rejectCauseView.setText(authInfo.getThirdLevelRejectCause());
            }
        }
    }

    /**
     * The keys "_type" and "_level" must match the ones read in onFragmentCreate, or both fields
     * fall back to 0.
     */
    public static IdAuthPreviewFragment instance(int level, int fromType) {
        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putInt("_type", fromType);
        fragmentArguments.putInt("_level", level);
        return new IdAuthPreviewFragment(fragmentArguments);
    }

    public IdAuthPreviewFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return TAG;
    }


    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1, the id this screen treats as back, closes it; other ids are
                // ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.id_auth_two_level));
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setGravity(Gravity.CENTER);

        // Only fromType 1 shows the pending notice; any other value, including 0 when the argument
        // is missing, takes the rejection branch.
        if (fromType == 1) { // 资料审核预览
            previewLayout = new LinearLayout(context);
            previewLayout.setOrientation(LinearLayout.VERTICAL);
            previewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            mainLayout.addView(previewLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            ImageView ivIcon = new ImageView(context);
            ivIcon.setImageResource(R.mipmap.ic_id_auth_audit);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            previewLayout.addView(ivIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            TextView tvTip = new TextView(context);
            tvTip.setTextSize(14);
            tvTip.setTypeface(AppFonts.defaultTypeface);
            tvTip.setTextColor(0xff254566);
            tvTip.setText(AppResources.getString(R.string.id_auth_audit_tip));
            previewLayout.addView(tvTip, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0f, 50f, 0f, 0f));
        } else { // 审核失败
            LinearLayout llWrapper = new LinearLayout(context);
            llWrapper.setOrientation(LinearLayout.VERTICAL);
            llWrapper.setGravity(Gravity.CENTER_HORIZONTAL);
            // The wrapper adds 12 side margins and holds both the centred reject content and the
            // MATCH_PARENT button, so the button spans the width inside those margins.
            mainLayout.addView(llWrapper, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                    12f, 0f, 12f, 0f));

            rejectLayout = new LinearLayout(context);
            rejectLayout.setOrientation(LinearLayout.VERTICAL);
            rejectLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            llWrapper.addView(rejectLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            ImageView ivIcon = new ImageView(context);
            ivIcon.setImageResource(R.mipmap.ic_id_auth_refuse);
            ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rejectLayout.addView(ivIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            rejectCauseView = new TextView(context);
            rejectCauseView.setTextSize(14);
            rejectCauseView.setTextColor(0xff254566);
            rejectCauseView.setTypeface(AppFonts.defaultTypeface);
            rejectLayout.addView(rejectCauseView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0f, 50f, 0f, 0f));

            TextView tvTip = new TextView(context);
            tvTip.setTextSize(14);
            tvTip.setTextColor(0xff254566);
            tvTip.setTypeface(AppFonts.defaultTypeface);
            tvTip.setText(AppResources.getString(R.string.id_auth_refuse_tip));
            rejectLayout.addView(tvTip, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT, 0f, 20f, 0f, 0f));

            Button button = new Button(context);
            button.setText(AppResources.getString(R.string.id_auth_reset_upload));
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setTypeface(AppFonts.defaultTypeface);
            button.setBackgroundResource(R.drawable.login_btn_on);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 进行实名认证
                    if (level == 2) {
                        presentFragment(new IdAuthTwoLevelFragment(), true);
                    } else if (level == 3) {
                        presentFragment(new IdAuthThreeLevelFragment(), true);
                    }
                }
            });
            llWrapper.addView(button, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 45, 0f, 35f, 0f, 0f));
            // Runs only after rejectCauseView exists; calling it earlier would reach a null field.
            showRejectCause();
        }

        return mainLayout;
    }


    @Override
    public boolean onFragmentCreate() {
        // Bundle.getInt returns 0 for a missing key, and a fromType of 0 selects the rejection
        // view.
        fromType = arguments.getInt("_type");
        level = arguments.getInt("_level");
        return true;
    }
}
