/*
 * Hosts three DividendFragment pages under fixed tabs, created with types 1, 2 and 3 for the
 * unclaimed, claimed and expired lists. onCreateView rebuilds the title and page lists, then
 * stacks a tab strip, a one-unit divider and a pager, and binds the tabs to the pager. The first
 * page loads as soon as its view is built; each of the other pages loads the first time its tab is
 * selected, when the page listener calls its onVisible.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

import java.util.ArrayList;
import java.util.List;

public class CandyTabFragment extends BaseFragment2 {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * fragments and titles are kept in the same order and passed together to the pager adapter;
     * onPageSelected looks pages up by that same index.
     */
    private List<BaseFragment2> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private DividendFragment unclaimedFragment, claimedFragment, expiredFragment;

    public CandyTabFragment() {
    }

    @Override
    public void curPager() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // Both lists are cleared first because onCreateView can run again on the same instance,
        // and new pages would otherwise be appended after the old ones.
        titles.clear();
        fragments.clear();
        titles.add(AppResources.getString(R.string.candy_unclaimed));
        titles.add(AppResources.getString(R.string.candy_claimed));
        titles.add(AppResources.getString(R.string.candy_expired));

        unclaimedFragment = DividendFragment.newInstance(1);
        // Only the first tab is flagged, so it loads as soon as its view exists without waiting
        // for a selection.
        unclaimedFragment.setInit(true);
        claimedFragment = DividendFragment.newInstance(2);
        expiredFragment = DividendFragment.newInstance(3);
        fragments.add(unclaimedFragment);
        fragments.add(claimedFragment);
        fragments.add(expiredFragment);

        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(0xff0b2947);
        tabLayout.setTabTextColors(0xff869fba, 0xff0b2947);
        tabLayout.setBackgroundColor(0xffffffff);
        rootLayout.addView(tabLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        View lineView = new View(getContext());
        lineView.setBackgroundColor(0xfff1f1f1);
        rootLayout.addView(lineView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1));


        viewPager = new ViewPager(getContext());
        // A pager built in code has no id of its own, and the fragments it hosts are placed in it
        // by that id.
        viewPager.setId(R.id.dividend_viewpager);
        // A limit of 3 covers all three pages, so none is torn down when the user swipes away, and
        // each page's visibleLoaded flag stops later selections from loading it again.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int arg0) {
                // DividendFragment.onVisible does nothing when it has already loaded or when its
                // view does not exist yet.
                fragments.get(arg0).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


        rootLayout.addView(viewPager, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        CandyPagerAdapter pagerAdapter = new CandyPagerAdapter(getChildFragmentManager(),
                fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        return rootLayout;
    }


    @Override
    public void onVisible() {

    }


}
