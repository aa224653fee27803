/*
 * Builds a fixed tab strip above a ViewPager that pages through three AirdropFragment instances,
 * created with arguments 1, 2 and 3 and titled unclaimed, claimed and expired. The titles and
 * fragments lists are parallel by index and handed together to CandyPagerAdapter;
 * setupWithViewPager then builds the tabs from that adapter. Selecting a page calls that page's
 * onVisible.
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

public class CandyFragment extends BaseFragment2 {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Parallel to titles: index i of each list is the same tab, and onPageSelected indexes this
     * list by page position.
     */
    private List<BaseFragment2> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    private AirdropFragment unclaimedFragment;
    private AirdropFragment claimedFragment;
    private AirdropFragment expiredFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        // Both lists are fields, so they are cleared first; without this a second onCreateView on
        // the same fragment would append three more pages and titles.
        titles.clear();
        fragments.clear();
        titles.add(AppResources.getString(R.string.candy_unclaimed));
        titles.add(AppResources.getString(R.string.candy_claimed));
        titles.add(AppResources.getString(R.string.candy_expired));

        unclaimedFragment = AirdropFragment.newInstance(1);
        // Only the first page is flagged with setInit(true); the other two are not flagged here
        // and get onVisible when their page is selected.
        unclaimedFragment.setInit(true);
        claimedFragment = AirdropFragment.newInstance(2);
        expiredFragment = AirdropFragment.newInstance(3);
        fragments.add(unclaimedFragment);
        fragments.add(claimedFragment);
        fragments.add(expiredFragment);

        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(0xff0b2947);
        tabLayout.setTabTextColors(0xff869fba, 0xff0b2947);
        tabLayout.setBackgroundColor(0xffffffff);
        content.addView(tabLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        View cutOffRule = new View(getContext());
        cutOffRule.setBackgroundColor(0xfff1f1f1);
        content.addView(cutOffRule, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        viewPager = new ViewPager(getContext());
        // A fixed id gives the pager a stable identity for saving and restoring view state.
        viewPager.setId(R.id.candy_viewpager);
        // A limit of 3 covers both other pages, so none of the three is torn down when switching
        // tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Not called for the first page when the pager is first shown, only on later
                // selections.
                fragments.get(position).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        content.addView(viewPager, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        CandyPagerAdapter pagerAdapter = new CandyPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // Called after setAdapter so the tabs are created from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);

        return content;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void curPager() {

    }
}
