/*
 * Shows the security log in seven tabs, one for each log type code, and each tab is backed by a
 * history SecurityLogFragment created for its code. The titles and the page fragments are built as
 * two lists in the same order and passed to CandyPagerAdapter. The TabLayout is then bound to the
 * ViewPager, so tab i shows page i. Selecting a page calls onVisible on that page's fragment. The
 * first fragment is marked with setInit(true) instead, because ViewPager does not fire
 * onPageSelected for the page it shows first.
 */
package io.evvotec.game.eth.btc.ui.activity.security;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class SecurityLogFragment extends BaseFragment
{
    public static String TAG = "SecurityLogActivity";
    private Context context;

    /**
     * The order must match the titles list. onPageSelected uses the page position directly as an
     * index into this list.
     */
    private List<BaseFragment2> fragments = new ArrayList<>();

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
        // The shadow is turned off; a 1-high line under the tabs separates the tab strip from the
        // pages instead.
        actionBar.setCastShadows(false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener()
        {
            @Override
            public void onItemClick(int id)
            {
                if (id == -1)
                {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.security_center_security_log));

        LinearLayout outerView = new LinearLayout(context);
        outerView.setOrientation(LinearLayout.VERTICAL);

        //使用tablayout
        List<String> titles = new ArrayList<>();
        // There are seven titles, and each index pairs with the fragment at the same index; for
        // example, index 2 here goes with MODIFY_PASS.
        titles.add(AppResources.getString(R.string.login));
        titles.add(AppResources.getString(R.string.double_auth_strategy_withdraw));
        titles.add(AppResources.getString(R.string.login_setting_update_pwd));
        titles.add(AppResources.getString(R.string.security_log_update_trade_pwd));
        titles.add(AppResources.getString(R.string.security_log_bind_phone));
        titles.add(AppResources.getString(R.string.security_log_bind_email));
        titles.add(AppResources.getString(R.string.security_log_add_withdraw_address));
        // The fully qualified name is needed because that class shares its simple name with this
        // one. Only this first page gets setInit(true).
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment1 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("LOGIN");
        fragment1.setInit(true);
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment2 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("FINANCE_COIN");
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment3 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("MODIFY_PASS");
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment4 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("SET_TRADE_PASS");
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment5 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("BIND_MOBILE");
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment6 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("BIND_EMAIL");
        io.evvotec.game.eth.btc.ui.history.SecurityLogFragment fragment7 = io.evvotec.game.eth.btc.ui.history.SecurityLogFragment.newInstance("ADD_FINCE_COIN_ADDR");

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);
        fragments.add(fragment7);

        TabLayout tabLayout = new TabLayout(context);
        // Scrollable mode lets seven tabs keep their natural width instead of being squeezed into
        // the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xFF0B2947);
        tabLayout.setTabTextColors(0xFF597999, 0xFF254566);
        tabLayout.setBackgroundColor(0xFFFFFFFF);
        outerView.addView(tabLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        View splitLine = new View(context);
        splitLine.setBackgroundColor(0xFFF1F1F1);
        outerView.addView(splitLine, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));

        ViewPager viewPager = new ViewPager(context);
        // The pager gets a resource id before its adapter is attached, which gives the pages'
        // fragments a fixed container id.
        viewPager.setId(R.id.security_log_viewpager);
        // With seven pages, a limit of 7 on each side keeps every page alive, so switching tabs
        // never tears one down.
        viewPager.setOffscreenPageLimit(7);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Tab clicks also select pages, so this runs for both swipes and taps.
                fragments.get(i).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
        outerView.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // The adapter uses the parent activity's support FragmentManager, which requires that
        // activity to be a FragmentActivity.
        viewPager.setAdapter(new CandyPagerAdapter(((FragmentActivity)getParentActivity()).getSupportFragmentManager(), fragments, titles));
        // This is called after setAdapter so the tabs are created from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        return outerView;
    }
}
