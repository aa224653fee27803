package io.evvotec.game.eth.btc.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import io.evvotec.game.eth.btc.ui.base.BaseFragment2;

import java.util.List;

/**
 * Pages of a tabbed screen: page i is fragments.get(i) under the tab title titles.get(i).
 * Fragments are found by position, not by tag, so a screen opened again on the activity's
 * fragment manager shows its own new pages.
 */
public class CandyPagerAdapter extends FragmentStatePagerAdapter {

    private final List<BaseFragment2> fragments;
    private final List<String> titles;

    public CandyPagerAdapter(FragmentManager fm, List<BaseFragment2> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
