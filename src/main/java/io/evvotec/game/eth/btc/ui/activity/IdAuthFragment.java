/*
 * Shows the user's three identity certification levels as rows and opens the matching screen when
 * a row is tapped. Each onResume first starts a server refresh, then reads the cached AuthInfo
 * from AppState and sets every row's status text and arrow from its level and its second- and
 * third-level check status. When the refresh answers, the callback stores the new AuthInfo in
 * AppState and calls onResume again with showingRefresh set, so the rows are redrawn without
 * starting another refresh. onClick uses the authInfo field from the latest of those passes to
 * pick the next fragment, and a failed refresh closes the screen after a toast.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.Circle;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class IdAuthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Public static and not final: it is shared by every instance and returned from Tag().
     */
    public static String tag = "IdAuthActivity";
    private Context context;
    /**
     * The three row fields let onResume update each row and let onClick tell which row was tapped
     * by comparing views.
     */
    private AuthLevelItem oneLevelItem;
    private AuthLevelItem twoLevelItem;
    private AuthLevelItem threeLevelItem;
    /**
     * Copied from AppState on every onResume pass and null until AppState holds a value.
     */
    private AuthInfo authInfo;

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
        setTitle(AppResources.getString(R.string.my_authentication));

        // Uses the default horizontal orientation; the scroll view is its only child, and the grey
        // background shows below the white content.
        LinearLayout root = new LinearLayout(context);
        root.setBackgroundColor(0xfff1f1f1);

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        root.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(0xffffffff);
        scrollView.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        // The fourth string resource of this row receives "<=" as a format argument; the other two
        // rows pass none.
        oneLevelItem = new AuthLevelItem(context,
                AppResources.getString(R.string.id_auth_one_level),
                AppResources.getString(R.string.id_auth_one_tip1),
                AppResources.getString(R.string.id_auth_one_tip2),
                AppResources.getString(R.string.id_auth_one_tip3, "<="));
        // All three rows share this fragment as their listener, so onClick tells them apart by
        // identity.
        oneLevelItem.setOnClickListener(this);
        contentLayout.addView(oneLevelItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // A 12-high grey strip between level rows, matching the root background.
        View line = new View(context);
        line.setBackgroundColor(0xfff1f1f1);
        contentLayout.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 12));

        twoLevelItem = new AuthLevelItem(context,
                AppResources.getString(R.string.id_auth_two_level),
                AppResources.getString(R.string.id_auth_two_tip1),
                AppResources.getString(R.string.id_auth_two_tip2),
                AppResources.getString(R.string.id_auth_two_tip3));
        twoLevelItem.setOnClickListener(this);
        contentLayout.addView(twoLevelItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        View line1 = new View(context);
        line1.setBackgroundColor(0xfff1f1f1);
        contentLayout.addView(line1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 12));

        threeLevelItem = new AuthLevelItem(context,
                AppResources.getString(R.string.id_auth_three_level),
                AppResources.getString(R.string.id_auth_three_tip1),
                AppResources.getString(R.string.id_auth_three_tip2),
                AppResources.getString(R.string.id_auth_three_tip3));
        threeLevelItem.setOnClickListener(this);
        contentLayout.addView(threeLevelItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        return root;
    }

    /**
     * Set while the refresh's answer runs onResume again to show its rows, so that no new refresh
     * starts from there.
     */
    private boolean showingRefresh;

    @Override
    public void onResume() {
        super.onResume();
        // The refresh stores its result in AppState from the callback, so the read below sees
        // whatever was cached before it; the callback then runs this again with the new data.
        if (!showingRefresh) {
            getUseAuthInfo();
        }
        authInfo = AppState.getAuthInfo();
        // With nothing cached, no branch runs and the rows keep their previous status text, which
        // is empty on first display.
        if (authInfo != null) {
            // Branches are tried in order and the first match wins, so a second-level status of
            // "0" or "2" is checked before any third-level branch. Example: level 1 with second
            // status "0" fails the first two tests (1 < 1 is false and the status is not empty)
            // and lands in the review branch, which gives setState(1, true), (2, true) and (3,
            // false).
            if (authInfo.getCertification_level() < 1) {
                //一级认证未通过
                oneLevelItem.setState(3, false);
                twoLevelItem.setState(3, false);
                threeLevelItem.setState(3, false);
            } else if (authInfo.getCertification_level() < 2 && TextUtils.isEmpty(authInfo.getSecondCheckStatus())) {
                //一级认证通过,进行二级认证
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(3, false);
                threeLevelItem.setState(3, false);
            } else if ("0".equals(authInfo.getSecondCheckStatus())) {
                //二级认证正在审核
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(2, true);
                threeLevelItem.setState(3, false);
            } else if ("2".equals(authInfo.getSecondCheckStatus())) {
                //二级认证被拒绝
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(4, true);
                threeLevelItem.setState(3, false);
            } else if (authInfo.getCertification_level() < 3 && TextUtils.isEmpty(authInfo.getThirdlevelstatus())) {
                //二级认证通过，进行三级认证
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(1, false);
                threeLevelItem.setState(3, false);
            } else if ("0".equals(authInfo.getThirdlevelstatus())) {
                //三级认证正在审核
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(1, false);
                threeLevelItem.setState(2, true);
            } else if ("2".equals(authInfo.getThirdlevelstatus())) {
                //三级认证被拒绝
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(1, false);
                threeLevelItem.setState(4, true);
            } else {
                //三级认证通过
                oneLevelItem.setState(1, true);
                twoLevelItem.setState(1, false);
                threeLevelItem.setState(1, false);
            }
        }
    }

    /**
     * A successful answer with data replaces the cached AuthInfo and redraws the rows. A
     * successful answer with null data changes nothing.
     */
    public void getUseAuthInfo() {
        ApplicationLoader.apiClient(requestId).getAuthenticationInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(final ApiResult rst) {
                if (rst.isOk()) {
                    AuthInfo authInfo = (AuthInfo) rst.getData();
                    if (authInfo != null) {
                        AppState.setAuthInfo(authInfo);
                        // The flag brackets the direct onResume call so that pass skips
                        // getUseAuthInfo; without it, every answer would start another request and
                        // the refresh would repeat without end. Resetting it to false lets the
                        // next real resume refresh again.
                        showingRefresh = true;
                        // This nested call also runs super.onResume once more before reading the
                        // new AppState value.
                        onResume();
                        showingRefresh = false;
                    }
                } else {//token过期
                    // Every non-OK result takes this path, whatever error number it carries.
                    ToastUtil.show(AppResources.getString(R.string.login_overdue));
                    finishFragment();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Uses the authInfo of the last resume or of the refresh's answer, whichever came last.
        if (v == oneLevelItem) {
            // While authInfo is null, a tap on any row does nothing.
            if (authInfo != null) {
                // Any level of 1 or higher opens IdAuthOneLevelFragment2; a lower level opens
                // IdAuthOneLevelFragment.
                if (authInfo.getCertification_level() >= 1) {//一级认证通过,显示审核通过页面
                    presentFragment(new IdAuthOneLevelFragment2());
                } else {//不显示,显示输入框
                    presentFragment(new IdAuthOneLevelFragment());
                }
            }
        } else if (v == twoLevelItem) {
            if (authInfo != null) {
                // These checks use an exact level, unlike the ranges in onResume. The second-level
                // form opens only at level exactly 1 with no second status. With level 2 and an
                // empty second status, none of the three branches matches and the tap is ignored.
                if (authInfo.getCertification_level() == 1 && TextUtils.isEmpty(authInfo.getSecondCheckStatus())) {
                    //一级认证通过,进行二级认证
                    presentFragment(new IdAuthTwoLevelFragment());
                } else if ("0".equals(authInfo.getSecondCheckStatus())) {
                    //二级认证审核中
                    presentFragment(IdAuthPreviewFragment.instance(2, 1));
                } else if ("2".equals(authInfo.getSecondCheckStatus())) {
                    //二级认证被拒绝
                    presentFragment(IdAuthPreviewFragment.instance(2, 2));
                }
            }
        } else if (v == threeLevelItem) {
            if (authInfo != null) {
                // Same pattern for level three. The form opens only at level exactly 2 with no
                // third status. The preview opens with (3, 1) for status "0" and (3, 2) for status
                // "2". Any other combination ignores the tap.
                if (authInfo.getCertification_level() == 2 && TextUtils.isEmpty(authInfo.getThirdlevelstatus())) {
                    //二级认证通过，进行三级认证
                    presentFragment(new IdAuthThreeLevelFragment());
                } else if ("0".equals(authInfo.getThirdlevelstatus())) {
                    //三级认证审核中
                    presentFragment(IdAuthPreviewFragment.instance(3, 1));
                } else if ("2".equals(authInfo.getThirdlevelstatus())) {
                    //三级认证被拒绝
                    presentFragment(IdAuthPreviewFragment.instance(3, 2));
                }
            }
        }
    }

    /**
     * One level row: a 48-high title line with the status text on the right, a 1-high divider,
     * then three bulleted tip lines filled from content1, content2 and content3.
     */
    class AuthLevelItem extends LinearLayout {
        /**
         * titleView keeps the fixed level name; stateView is the only part changed after
         * construction, through setState.
         */
        private TextView titleView;
        private TextView stateView;

        public AuthLevelItem(Context context, String title, String content1, String content2, String content3) {
            super(context);
            // The selector background is set on the row itself, which is the view that receives
            // clicks.
            setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
            setOrientation(LinearLayout.VERTICAL);

            RelativeLayout titleLayout = new RelativeLayout(context);
            // The name sits on the left and the status aligns to the parent's right, both
            // vertically centred in the 48-high strip.
            addView(titleLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 12, 0, 12, 0));


            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTypeface(AppFonts.defaultTypeface);
            titleView.setTextColor(0xff254566);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleLayout.addView(titleView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT));

            stateView = new TextView(context);
            stateView.setTextSize(14);
            stateView.setTypeface(AppFonts.defaultTypeface);
            stateView.setTextColor(0xff254566);
            stateView.setGravity(Gravity.CENTER_VERTICAL);
            stateView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            // The compound drawable padding spaces the arrow icon that setState may add from the
            // status text.
            titleLayout.addView(stateView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT));


            View line = new View(context);
            line.setBackgroundColor(0xfff1f1f1);
            addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));


            // Each tip line is a horizontal row holding a 5 by 5 circle followed by the tip text.
            LinearLayout linearLayout1 = new LinearLayout(context);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
            addView(linearLayout1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 8, 12, 0));

            Circle circle1 = new Circle(context);
            circle1.setCircleColor(0xff869fba);
            linearLayout1.addView(circle1, LayoutHelper.createLinear(5, 5));

            TextView textView1 = new TextView(context);
            textView1.setTextSize(12);
            textView1.setTypeface(AppFonts.defaultTypeface);
            textView1.setTextColor(0xff869fba);
            textView1.setText(content1);
            linearLayout1.addView(textView1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));

            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
            addView(linearLayout2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 8, 12, 0));

            Circle circle2 = new Circle(context);
            circle2.setCircleColor(0xff869fba);
            linearLayout2.addView(circle2, LayoutHelper.createLinear(5, 5));

            TextView textView2 = new TextView(context);
            textView2.setTextSize(12);
            textView2.setTypeface(AppFonts.defaultTypeface);
            textView2.setTextColor(0xff869fba);
            textView2.setText(content2);
            linearLayout2.addView(textView2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));

            LinearLayout linearLayout3 = new LinearLayout(context);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
            addView(linearLayout3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 8, 12, 8));

            Circle circle3 = new Circle(context);
            circle3.setCircleColor(0xff869fba);
            linearLayout3.addView(circle3, LayoutHelper.createLinear(5, 5));

            TextView textView3 = new TextView(context);
            textView3.setTextSize(12);
            textView3.setTypeface(AppFonts.defaultTypeface);
            textView3.setTextColor(0xff869fba);
            textView3.setText(content3);
            linearLayout3.addView(textView3, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));
        }

        /**
         * state picks the text: 1 shows id_auth_certified, 2 id_auth_audit, 3 id_auth_no_auth, and
         * any other value, such as the 4 used in onResume, id_auth_refuse. isOpen puts the
         * ic_id_auth_next icon to the right of the text; otherwise all compound drawables are
         * cleared.
         */
        public void setState(int state, boolean isOpen) {
            if (isOpen) {
                stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_id_auth_next, 0);
            } else {
                stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            if (state == 1) {
                stateView.setText(AppResources.getString(R.string.id_auth_certified));
            } else if (state == 2) {
                stateView.setText(AppResources.getString(R.string.id_auth_audit));
            } else if (state == 3) {
                stateView.setText(AppResources.getString(R.string.id_auth_no_auth));
            } else {
                stateView.setText(AppResources.getString(R.string.id_auth_refuse));
            }
        }
    }
}
