/*
 * Shows the profile menu: nickname, authentication, payment methods and a logout row.
 * refreshUserInfo pulls CreditInfo and AuthInfo from AppState and updates the nickname row. It
 * runs once at the end of the first createView, then on every onResume after that. All three menu
 * rows share one onClick, which branches by comparing the clicked view and reads the cached info
 * fields. Logout asks for confirmation in a MaterialDialog before clearing the session and posting
 * userLoggedOut.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.MyItem;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    public static String tag = "ProfileActivity";

    private Context context;

    private MyItem nickNameItem;
    private MyItem authItem;
    private MyItem paymentItem;

    private TextView nickNameText;

    /**
     * Cached by refreshUserInfo; onClick reads both to decide whether the nickname and payment
     * rows may open their screens.
     */
    private CreditInfo creditInfo;
    private AuthInfo authInfo;
    /**
     * Set by the first createView; onResume refreshes only after this, because refreshUserInfo
     * touches views that createView builds.
     */
    private boolean infoLoaded;

    private void refreshUserInfo() {
        creditInfo = AppState.getCreditInfo();
        authInfo = AppState.getAuthInfo();

        // With no credit info the nickname text and arrow are left as they were.
        if (creditInfo != null) {
            if (!TextUtils.isEmpty(creditInfo.getNickName())) {
                nickNameText.setVisibility(View.VISIBLE);
                nickNameText.setText(creditInfo.getNickName());
            } else {
                nickNameText.setVisibility(View.GONE);
            }
            // Leave room for the arrow when the nickname can still be changed
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nickNameText.getLayoutParams();
            if (creditInfo.isModify()) {
                nickNameItem.showNext();
                // 44 dp clears the arrow shown by showNext; without the arrow, 20 dp matches the
                // row's plain right margin.
                layoutParams.setMargins(0, 0, AndroidUtilities.dp(44.0F), 0);
            } else {
                nickNameItem.hideNext();
                layoutParams.setMargins(0, 0, AndroidUtilities.dp(20.0F), 0);
            }
            nickNameText.setLayoutParams(layoutParams);
        }
    }

    @Override
    public String Tag() {
        return tag;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.profile_title));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff1f1f1);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        layout.addView(content, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        nickNameItem = new MyItem(context, AppResources.getString(R.string.profile_nick_name), true);
        nickNameItem.setOnClickListener(this);
        content.addView(nickNameItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55));

        nickNameText = new TextView(context);
        nickNameText.setVisibility(View.GONE);
        nickNameText.setTextSize(14);
        nickNameText.setTextColor(0xff869fba);
        nickNameText.setTypeface(AppFonts.bodyTypeface);
        // The nickname sits at the right edge of its row, centred vertically, and stays GONE until
        // refreshUserInfo finds a non-empty nickname.
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 0, 20, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        nickNameItem.addView(nickNameText, params);

        authItem = new MyItem(context, AppResources.getString(R.string.my_authentication), true);
        authItem.setOnClickListener(this);
        content.addView(authItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55));
        // The last menu row passes false where the others pass true.
        paymentItem = new MyItem(context, AppResources.getString(R.string.profile_payment_method), false);
        paymentItem.setOnClickListener(this);
        content.addView(paymentItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55));

        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        content.addView(line, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 15));

        LinearLayout logoutLayout = new LinearLayout(context);
        logoutLayout.setGravity(Gravity.CENTER);
        logoutLayout.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context saved in createView to build the confirmation dialog.
                new MaterialDialog.Builder(ProfileFragment.this.context)
                        .title(AppResources.getString(R.string.dialog_prompt))
                        .content(AppResources.getString(R.string.profile_logout_tip))
                        .positiveText(AppResources.getString(R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                // Logs out and notifies listeners before this fragment closes, so
                                // observers see the logout while it is still attached.
                                AndroidUtilities.logout();
                                NotificationCenter.getInstance().postNotification(NotificationCenter.userLoggedOut);
                                finishFragment();
                            }
                        })
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        content.addView(logoutLayout, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 55));
        TextView logoutText = new TextView(context);
        logoutText.setTextSize(18);
        logoutText.setTypeface(AppFonts.titleTypeface);
        logoutText.setTextColor(0xff254566);
        logoutText.setText(AppResources.getString(R.string.profile_logout));
        logoutLayout.addView(logoutText, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The reused line takes the rest of the outer layout's height, so the space below the menu
        // is filled with the grey page colour.
        line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        layout.addView(line, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Only the first view creation loads info here. Later returns to this screen are handled
        // by onResume.
        if (!infoLoaded) {
            infoLoaded = true;
            refreshUserInfo();
        }

        return layout;
    }

    @Override
    public void onClick(View v) {
        if (v == nickNameItem) {
            // Does nothing when no credit info has been loaded. When the nickname can no longer be
            // modified, a toast explains why instead of opening the editor.
            if (creditInfo != null) {
                if (creditInfo.isModify()) {
                    presentFragment(new NickNameSetActivity());
                } else {
                    ToastUtil.show(AppResources.getString(R.string.nickname_set_nickname_tip));
                }
            }
        } else if (v == authItem) {
            // Authentication opens with no precondition.
            presentFragment(new IdAuthFragment());
        } else if (v == paymentItem) {
            if (authInfo != null) {
                // A certification level below 2 shows a prompt to authenticate first, and the
                // payment method list opens only at level 2 or above. When authInfo is null the
                // click is ignored.
                if (authInfo.getCertification_level() < 2) {
                    new MaterialDialog.Builder(context)
                            .title(R.string.dialog_prompt)
                            .content(R.string.dialog_auth_first)
                            .positiveText(R.string.ok)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show();
                } else {
                    presentFragment(new PayMethodListActivity());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped before the first createView, when nickNameText and the rows do not exist yet.
        // After that it reloads info so changes made on screens opened from here show on return.
        if (infoLoaded) {
            refreshUserInfo();
        }
    }
}
