/*
 * Builds the balance screen: an action bar with a history link that opens
 * MyBalanceHistoryFragment, a header with the total USDT balance and its yuan value, and a tab
 * strip over a ViewPager holding two balance pages. updateBalanceText rebuilds the header texts
 * from AppState when the view is created, on each BALANCE_CHANGED notification, and whenever the
 * eye icon flips balanceHidden. A full-screen overlay holds four guide tips that a posted runnable
 * builds after the header is measured. The first BALANCE_CHANGED seen while the "balance_guide"
 * preference is unset opens that overlay, and each tap on it steps showNextGuide. The observer is
 * registered in onFragmentCreate and removed in onFragmentDestroy.
 */
package io.evvotec.game.eth.btc.ui.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.CapitalInfo;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.animation.AnimatorListener;
import io.evvotec.game.eth.btc.ui.animation.AnimatorSet;
import io.evvotec.game.eth.btc.ui.animation.ObjectAnimatorFactory;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.history.BalanceFragment;
import io.evvotec.game.eth.btc.ui.history.BalanceListFragment;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceFragment extends BaseFragment implements NotificationCenter.NotificationObserver {
    /**
     * Returned by Tag(); it is public, static and not final, so other code can reassign it.
     */
    public static String TAG = "MyBalanceActivity";

    /**
     * Set in createView and used to build the header, overlay and content views.
     */
    private Context context;

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private LinearLayout headerLayout;
    private TextView balanceText;
    private TextView cnyBalanceText;

    private ImageView visibilityIcon;
    /**
     * Starts false, so the amounts are shown at first; the eye icon flips it and updateBalanceText
     * reads it.
     */
    private boolean balanceHidden;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Parallel to pages: the title at index i labels page i in the adapter and tab strip.
     */
    private List<String> titles;
    /**
     * Read by the pager's page-change listener and by onResume, in the same order as the adapter's
     * pages.
     */
    private List<BaseFragment2> pages;

    private BalanceFragment coinFragment;
    private BalanceListFragment otcFragment;

    /**
     * Added to rootLayout after contentLayout, so it is drawn over the content; it starts GONE.
     */
    private LinearLayout guideOverlay;
    /**
     * The tips start GONE, and showNextGuide reads GONE as "not shown yet"; fadeOut leaves a tip
     * INVISIBLE, never GONE, so a tip that has been shown is not picked again.
     */
    private LinearLayout guideTip1Layout;
    private LinearLayout guideTip2Layout;
    private LinearLayout guideTip3Layout;
    private LinearLayout guideTip4Layout;


    /**
     * The lists are created here rather than in createView, so onResume and the listeners never
     * meet null; before createView they are empty and onResume forwards to no page.
     */
    public MyBalanceFragment() {
        titles = new ArrayList<>();
        pages = new ArrayList<>();
    }

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes this fragment; other ids are ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        TextView history = new TextView(context);
        history.setTextSize(16);
        history.setTextColor(0xFF254566);
        history.setTypeface(AppFonts.regularTypeface);
        history.setGravity(Gravity.CENTER_VERTICAL);
        history.setText(AppResources.getString(R.string.my_balance_history));
        history.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_me_history, 0, 0, 0);

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(new MyBalanceHistoryFragment());
            }
        });
        FrameLayout.LayoutParams lp = LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        // Index 1 makes the history link the action bar's second child; it sits bottom-right, 15
        // dp from the right edge and 18 dp from the bottom.
        actionBar.addView(history, 1, lp);

        rootLayout = new RelativeLayout(context);
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.addView(contentLayout, LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT));

        guideOverlay = new LinearLayout(this.context);
        guideOverlay.setOrientation(LinearLayout.VERTICAL);
        // With a click listener the overlay is clickable, so while it is visible it takes the taps
        // meant for the content beneath, and each tap shows the next tip.
        guideOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextGuide();
            }
        });
        guideOverlay.setVisibility(View.GONE);
        rootLayout.addView(guideOverlay, LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT));

        headerLayout = new LinearLayout(this.context);
        headerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(headerLayout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        TextView totalText = new TextView(this.context);
        totalText.setTypeface(AppFonts.regularTypeface);
        totalText.setTextSize(14);
        totalText.setText(AppResources.getString(R.string.my_balance_assets_total));
        totalText.setTextColor(0xFF030303);
        headerLayout.addView(totalText, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0, 8, 0, 0));

        LinearLayout balanceLayout = new LinearLayout(this.context);
        balanceLayout.setOrientation(LinearLayout.HORIZONTAL);
        balanceLayout.setGravity(Gravity.CENTER_VERTICAL);
        headerLayout.addView(balanceLayout, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0, 6, 0, 6));

        balanceText = new TextView(this.context);
        balanceText.setTextSize(18);
        balanceText.setTextColor(0xFF030303);
        balanceText.setTypeface(AppFonts.numberTypeface);
        balanceText.setSingleLine();
        balanceLayout.addView(balanceText, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        visibilityIcon = new ImageView(this.context);
        visibilityIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        visibilityIcon.setImageResource(R.mipmap.ic_visible_normal);
        visibilityIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the header texts and the icon are redrawn; the pages are not touched.
                balanceHidden = !balanceHidden;
                updateBalanceText();
            }
        });
        balanceLayout.addView(visibilityIcon, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 6, 0, 0, 0));

        cnyBalanceText = new TextView(this.context);
        cnyBalanceText.setTextSize(14);
        cnyBalanceText.setTypeface(AppFonts.regularTypeface);
        cnyBalanceText.setTextColor(0xFF999999);
        cnyBalanceText.setSingleLine();
        headerLayout.addView(cnyBalanceText, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xFF2A4F71);
        tabLayout.setTabTextColors(0xFF597999, 0xFF2A4F71);
        tabLayout.setBackgroundColor(Color.WHITE);

        contentLayout.addView(tabLayout, LayoutHelper.createLinear(WRAP_CONTENT, 40));

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.my_balance_viewpager);
        // With only two pages, a limit of 2 keeps both page fragments attached while either one is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pages must be in the adapter's order, because the pager's position is used
                // directly as an index into it.
                pages.get(position).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        contentLayout.addView(viewPager, LayoutHelper.createLinear(MATCH_PARENT, MATCH_PARENT));

        coinFragment = new BalanceFragment();
        otcFragment = new BalanceListFragment();

        pages.add(coinFragment);
        pages.add(otcFragment);

        titles.add(AppResources.getString(R.string.my_balance_coin));
        titles.add(AppResources.getString(R.string.my_balance_otc));

        // The cast requires the parent activity to be a FragmentActivity. pages and titles are
        // passed in matching order, coin page first and OTC page second.
        CandyPagerAdapter adapter = new CandyPagerAdapter(((FragmentActivity) getParentActivity()).getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        // The tab strip takes its tabs and labels from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        // The guide tips are placed once the header has been measured
        headerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Tip 1's top margin adds the measured header height, px(40) and px(8) for the tab
                // strip's height and gap, and a fixed dp(206). This is why the runnable waits
                // until the header has been measured.
                int top = headerLayout.getHeight() + AndroidUtilities.px(40) + AndroidUtilities.px(8) + AndroidUtilities.dp(206);
                guideTip1Layout = new LinearLayout(context);
                guideTip1Layout.setVisibility(View.GONE);
                guideTip1Layout.setBackgroundResource(R.drawable.ic_balance_guide_1);
                guideTip1Layout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams b1 = LayoutHelper.createLinear(WRAP_CONTENT, 40);
                b1.setMargins(AndroidUtilities.dp(55), top, 0, 0);
                guideTip1Layout.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), AndroidUtilities.dp(3));
                // The overlay is a vertical LinearLayout, so each tip sits below the space taken
                // by the one before it.
                guideOverlay.addView(guideTip1Layout, b1);
                TextView ts1 = new TextView(context);
                ts1.setTextSize(12);
                ts1.setTypeface(AppFonts.regularTypeface);
                ts1.setTextColor(Color.WHITE);
                ts1.setText(AppResources.getString(R.string.my_balance_tip1));
                guideTip1Layout.addView(ts1, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

                guideTip2Layout = new LinearLayout(context);
                guideTip2Layout.setBackgroundResource(R.drawable.ic_balance_guide);
                guideTip2Layout.setGravity(Gravity.CENTER);
                guideTip2Layout.setVisibility(View.GONE);
                // Tip 2 sits below tip 1's slot. fadeOut leaves tip 1 INVISIBLE, not GONE, so tip
                // 1 keeps its space and tip 2 does not jump when tip 1 hides.
                guideOverlay.addView(guideTip2Layout, LayoutHelper.createLinear(WRAP_CONTENT, 35, 78, 50, 0, 0));
                TextView ts2 = new TextView(context);
                ts2.setTextSize(12);
                ts2.setTypeface(AppFonts.regularTypeface);
                ts2.setTextColor(Color.WHITE);
                ts2.setText(AppResources.getString(R.string.my_balance_tip2));
                ts2.setPadding(0, 0, AndroidUtilities.dp(10), 0);
                guideTip2Layout.addView(ts2, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

                // This RelativeLayout lets tips 3 and 4 share one row, each placed by its own left
                // margin instead of being stacked.
                RelativeLayout pr = new RelativeLayout(context);
                guideOverlay.addView(pr, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

                guideTip3Layout = new LinearLayout(context);
                guideTip3Layout.setBackgroundResource(R.drawable.ic_balance_guide);
                guideTip3Layout.setGravity(Gravity.CENTER);
                guideTip3Layout.setVisibility(View.GONE);
                pr.addView(guideTip3Layout, LayoutHelper.createRelative(WRAP_CONTENT, 35, 25, 0, 0, 0));
                TextView ts3 = new TextView(context);
                ts3.setTextSize(12);
                ts3.setTypeface(AppFonts.regularTypeface);
                ts3.setTextColor(Color.WHITE);
                ts3.setText(AppResources.getString(R.string.my_balance_tip3));
                ts3.setPadding(0, 0, AndroidUtilities.dp(10), 0);
                guideTip3Layout.addView(ts3, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));

                // Tip 4 starts 25 dp right of the screen's centre line. For example, on a screen
                // 1080 pixels wide, with dp(25) returning 75, s is 540 + 75 = 615.
                int s = AndroidUtilities.getRealScreenSize().x / 2 + AndroidUtilities.dp(25);
                guideTip4Layout = new LinearLayout(context);
                guideTip4Layout.setBackgroundResource(R.drawable.ic_balance_guide);
                guideTip4Layout.setGravity(Gravity.CENTER);
                guideTip4Layout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams b4 = LayoutHelper.createRelative(WRAP_CONTENT, 35);
                b4.setMargins(s, 0, 0, 0);
                pr.addView(guideTip4Layout, b4);
                TextView ts4 = new TextView(context);
                ts4.setTextSize(12);
                ts4.setTypeface(AppFonts.regularTypeface);
                ts4.setTextColor(Color.WHITE);
                ts4.setText(AppResources.getString(R.string.my_balance_tip4));
                ts4.setPadding(0, 0, AndroidUtilities.dp(10), 0);
                guideTip4Layout.addView(ts4, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT));
            }
        });
        // Fills the header from the current AppState at once, before any BALANCE_CHANGED arrives.
        refreshBalanceView();
        return rootLayout;
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.BALANCE_CHANGED){
            refreshBalanceView();
            // The guide is shown only the first time
            if (!SharedPrefs.getBoolean("balance_guide", false)) {
                // The flag is written before the overlay opens, so any later BALANCE_CHANGED takes
                // the else branch and hides the overlay, even if the tips are partway through.
                SharedPrefs.setBoolean("balance_guide", true);
                guideOverlay.setVisibility(View.VISIBLE);
                // showNextGuide reads the four tip layouts, which exist only after the runnable
                // posted in createView has run.
                showNextGuide();
            } else {
                guideOverlay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the view from alpha 1 to 0 over 200 ms and then makes it INVISIBLE, not GONE, which is
     * what lets showNextGuide tell a shown tip from an unshown one.
     */
    private void fadeOut(final View v) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(ObjectAnimatorFactory.ofFloat(v, "alpha", 1.0f, 0.0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objects);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Object animation) {
                v.setVisibility(View.INVISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Sets the view VISIBLE when the animation starts and fades it from alpha 0 to 1, which also
     * undoes the zero alpha a fadeOut leaves behind.
     */
    private void fadeIn(final View v) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(ObjectAnimatorFactory.ofFloat(v, "alpha", 0.0f, 1.0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objects);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Object animation) {
                v.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void refreshBalanceView() {
        updateBalanceText();
    }

    // Advances the guide by one tip per tap and closes the overlay after the last one
    private void showNextGuide() {
        // One tap per branch: the first tap fades in tip 1, the next three each swap one tip for
        // the next, and the fifth fades out tip 4 and closes the overlay. Since no tip returns to
        // GONE, reopening the overlay afterwards goes straight to the last branch.
        if (guideTip1Layout.getVisibility() == View.GONE) {
            fadeIn(guideTip1Layout);
        } else if (guideTip2Layout.getVisibility() == View.GONE) {
            fadeOut(guideTip1Layout);
            fadeIn(guideTip2Layout);
        } else if (guideTip3Layout.getVisibility() == View.GONE) {
            fadeOut(guideTip2Layout);
            fadeIn(guideTip3Layout);
        } else if (guideTip4Layout.getVisibility() == View.GONE) {
            fadeOut(guideTip3Layout);
            fadeIn(guideTip4Layout);
        } else {
            fadeOut(guideTip4Layout);
            // The overlay goes GONE at once, so tip 4's 200 ms fade is hidden along with its
            // parent.
            guideOverlay.setVisibility(View.GONE);
        }
    }

    private void updateBalanceText() {
        CapitalInfo capitalInfo = AppState.getCapital();
        // Used below as the multiplier that turns the USDT sum into the yuan figure.
        String rmb = AppState.getUSDT();
        // While hidden, fixed masks replace both amounts, and AppState is still read but not
        // shown.
        if (balanceHidden) {
            visibilityIcon.setImageResource(R.mipmap.ic_in_visible_normal);
            balanceText.setText("****** USDT");
            cnyBalanceText.setText("¥  ******");
        } else {
            visibilityIcon.setImageResource(R.mipmap.ic_visible_normal);
            // A null capital or an empty sum string falls back to showing zero in both currencies.
            if (capitalInfo != null && !TextUtils.isEmpty(capitalInfo.getSumAmountStr())) {
                // The sum is rounded to 4 places by BigDecimalUtil.round and then passed through
                // subZero before the unit is appended.
                balanceText.setText(AndroidUtilities.subZero(BigDecimalUtil.round(capitalInfo.getSumAmountStr(), 4)) + " USDT");
                // The yuan figure is the sum multiplied by the USDT rate at scale 4, passed
                // through subZero.
                cnyBalanceText.setText("¥ " + AndroidUtilities.subZero(BigDecimalUtil.mul(capitalInfo.getSumAmountStr(), rmb, 4)));
            } else {
                balanceText.setText("0 USDT");
                cnyBalanceText.setText("¥  0");
            }
        }

    }

    @Override
    public boolean onFragmentCreate() {
        // Registering here and removing in onFragmentDestroy means notifications reach this
        // fragment only between those two calls.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.BALANCE_CHANGED);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.BALANCE_CHANGED);
    }

    // The pages are shown again with this screen, so they resume with it, as MainActivity's tabs do.
    @Override
    public void onResume() {
        super.onResume();
        // Each page is resumed in list order; before createView the list is empty and nothing is
        // forwarded.
        for (BaseFragment2 page : pages) {
            page.onResume();
        }
    }
}
