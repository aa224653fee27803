/*
 * Builds the login settings screen: a column of three rows that open the password change, gesture
 * login and fingerprint login screens. createView builds the rows once and puts a status label
 * inside the gesture row and the fingerprint row. onResume fills those labels from per-account
 * boolean preferences on every resume, so a change made in a child screen shows up on return. If
 * no user info is present on resume, the screen shows the login_overdue message, logs out, posts
 * userLoggedOut and a closeFragments request for the security center, and then finishes itself.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.MyItem;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class LoginSettingFragment extends BaseFragment implements View.OnClickListener
{
    public static String TAG = "LoginSettingActivity";
    private Context context;

    /**
     * The rows are kept as fields so that onClick can match the clicked view against them by
     * identity.
     */
    private MyItem updatePwdItem;
    private MyItem gestureItem;
    private MyItem fingerItem;

    /**
     * onResume writes these labels, and they stay null until createView has run.
     */
    private TextView gestureStatusView;
    private TextView fingerStatusView;

    @Override
    public String Tag()
    {
        return TAG;
    }

    @Override
    protected View createView(Context context)
    {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener()
        {
            @Override
            public void onItemClick(int id)
            {
                // Only id -1 is acted on; it closes this screen, and every other id is ignored.
                if (id == -1)
                {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.login_setting_title));

        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(0xFFF1F1F1);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xFFFFFFFF);
        rootView.addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        updatePwdItem = new MyItem(context, AppResources.getString(R.string.login_setting_update_pwd),true);
        updatePwdItem.setOnClickListener(this);
        // Each row is 55 high and fills the width of the white content column.
        contentView.addView(updatePwdItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        gestureItem = new MyItem(context, AppResources.getString(R.string.login_pwd_gesture), true);
        gestureItem.setOnClickListener(this);
        contentView.addView(gestureItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        gestureStatusView = new TextView(context);
        gestureStatusView.setTextSize(14);
        gestureStatusView.setTextColor(0xFF254566);
        gestureStatusView.setTypeface(AppFonts.regular);
        // The label is placed inside the row itself with relative rules: it is aligned to the
        // row's right edge, inset by 35 and centred vertically.
        RelativeLayout.LayoutParams prams1 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 35, 0);
        prams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        prams1.addRule(RelativeLayout.CENTER_VERTICAL);
        gestureItem.addView(gestureStatusView, prams1);

        fingerItem = new MyItem(context, AppResources.getString(R.string.login_pwd_finger), true);
        fingerItem.setOnClickListener(this);
        contentView.addView(fingerItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        fingerStatusView = new TextView(context);
        fingerStatusView.setTextSize(14);
        fingerStatusView.setTextColor(0xFF254566);
        fingerStatusView.setTypeface(AppFonts.regular);
        RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 35, 0);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        fingerItem.addView(fingerStatusView, params2);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The status is read here rather than in createView, so a toggle changed in the gesture or
        // finger screen is shown when the user comes back.
        UserInfo userInfo = AppState.getUserInfo();
        if (userInfo != null)
        {
            // Keys are built per account, so an account named "demo" reads "locusLogin_demo". With
            // the default of false, an account with no stored value shows the closed text.
            if (SharedPrefs.getBoolean(String.format("locusLogin_%s", userInfo.getAccoundName()), false))
            {
                gestureStatusView.setText(R.string.login_setting_function_opened);
            }
            else
            {
                gestureStatusView.setText(R.string.login_setting_function_closed);
            }

            if (SharedPrefs.getBoolean(String.format("fingerLogin_%s", userInfo.getAccoundName()), false))
            {
                fingerStatusView.setText(R.string.login_setting_function_opened);
            }
            else
            {
                fingerStatusView.setText(R.string.login_setting_function_closed);
            }
        }
        else
        {
            // With no user info the session is treated as over. closeFragments carries
            // SecurityCenterFragment.TAG so the security center can close as well, and then this
            // screen finishes.
            ToastUtil.show(AppResources.getString(R.string.login_overdue));
            AndroidUtilities.logout();
            NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
            NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, SecurityCenterFragment.TAG);
            finishFragment();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by identity, and a click from any other view does nothing.
        if (v == updatePwdItem)
        {
            presentFragment(new UpdatePasswordActivity());
        }
        else if (v == fingerItem)
        {
            presentFragment(new FingerLoginSettingsActivity());
        }
        else if (v == gestureItem)
        {
            presentFragment(new GestureLoginSettingsActivity());
        }
    }
}
