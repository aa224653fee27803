/*
 * Hosts a tab strip over a pager of six order-list pages built from one CoinInfo, and creates the
 * pages and titles the first time the screen becomes visible. newInstance stores the coin in the
 * arguments. onCreateView inflates the tabs and pager and reads the coin back. onVisible builds
 * the titles, pages and adapter once, guarded by dataLoaded. Because onVisible touches the pager
 * and tabs, it needs onCreateView to have run first; calling setInit(true) before the view exists
 * makes onCreateView call it directly. Later page switches pass onVisible on to the selected
 * child.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;

import java.util.ArrayList;
import java.util.List;

public class OtcOrderHistoryFragment extends BaseFragment2 {

    /**
     * Set through setInit before the view is created; when true, onCreateView loads the pages
     * itself instead of waiting for an outside onVisible call.
     */
    private boolean init;
    /**
     * Stops onVisible from adding the six titles and pages a second time, which would double the
     * tabs.
     */
    private boolean dataLoaded;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoinInfo bean;

    /**
     * Parallel lists: index i of titles labels index i of pages, and onPageSelected looks up pages
     * by pager position.
     */
    private List<String> titles = new ArrayList<>();
    private List<BaseFragment2> pages = new ArrayList<>();

    private OtcOrderListFragment allPage;//全部
    private OtcOrderListFragment unpaidPage;//待付款
    private OtcOrderListFragment paidPage;//已付款
    private OtcOrderListFragment reportedPage;//申诉中
    private OtcOrderListFragment finishedPage;//已完成
    private OtcOrderListFragment canceledPage;//已取消

    public static OtcOrderHistoryFragment newInstance(CoinInfo bean) {
        OtcOrderHistoryFragment fragment = new OtcOrderHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.otc_history_child_layout, null);
        tabLayout = (TabLayout) view.findViewById(R.id.otc_order_child_layout);
        viewPager = (ViewPager) view.findViewById(R.id.otc_order_child_viewpager);
        // With six pages, a limit of six keeps every other page alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(6);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are filled only in onVisible, and the adapter is attached there too, so a
                // selection can only happen after this list has entries.
                pages.get(position).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must be read before the onVisible call below, because onVisible passes this coin to
        // every child page.
        bean = (CoinInfo) getArguments().getSerializable("bean");

        if (init) onVisible();

        return view;
    }


    @Override
    public void onVisible() {
        if (!dataLoaded) {
            dataLoaded = true;
            titles.add(AppResources.getString(R.string.otc_history_order_type_all));
            titles.add(AppResources.getString(R.string.otc_history_order_type_unpaid));
            titles.add(AppResources.getString(R.string.otc_history_order_type_paid));
            titles.add(AppResources.getString(R.string.otc_history_order_type_reported));
            titles.add(AppResources.getString(R.string.otc_history_order_type_finished));
            titles.add(AppResources.getString(R.string.otc_history_order_type_canceled));

            allPage = OtcOrderListFragment.newInstance(1, bean);
            // ViewPager fires onPageSelected only when the page changes, so the starting page is
            // flagged here instead of being reached through the listener.
            allPage.setInit(true);
            unpaidPage = OtcOrderListFragment.newInstance(2, bean);
            paidPage = OtcOrderListFragment.newInstance(3, bean);
            reportedPage = OtcOrderListFragment.newInstance(4, bean);
            finishedPage = OtcOrderListFragment.newInstance(5, bean);
            canceledPage = OtcOrderListFragment.newInstance(6, bean);

            pages.add(allPage);
            pages.add(unpaidPage);
            pages.add(paidPage);
            pages.add(reportedPage);
            pages.add(finishedPage);
            pages.add(canceledPage);

            CandyPagerAdapter adapter = new CandyPagerAdapter(getChildFragmentManager(),
                    pages, titles);
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void curPager() {

    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
