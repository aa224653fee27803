/*
 * Shows the user's OTC order history as one scrollable tab per coin, with the tab list fetched
 * from the server. createView returns an empty vertical layout. The first onResume posts
 * loadOrderTitles, which shows a loading dialog and requests the titles. On success, setupTabs
 * builds one OtcOrderHistoryFragment per coin and adds a tab strip and a ViewPager to the layout.
 * For failures that handlerError does not take, the server message is shown as a toast. A
 * page-change listener calls onVisible on each page as it is selected, and only the first page is
 * marked with setInit(true).
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.history.OtcOrderHistoryFragment;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OtcHistoryListFragment extends BaseFragment {
    /**
     * Returned by Tag().
     */
    public static String tagName = "OtcHistoryListActivity";

    private Context context;
    /**
     * Never reset, so a failed or empty title request is not retried on a later resume.
     */
    private boolean dataLoaded;
    private LinearLayout rootLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Indexes match the adapter and tab positions, which lets onPageSelected look up the selected
     * page by position.
     */
    private List<BaseFragment2> pages = new ArrayList<>();

    @Override
    public String Tag() {
        return tagName;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.my_otc_order));
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against adding a second tab strip and pager to rootLayout if onResume runs
        // again.
        if (!dataLoaded) {
            dataLoaded = true;
            // Posting defers the request until the layout's message queue runs it, after the
            // current resume completes.
            rootLayout.post(new Runnable() {

                @Override
                public void run() {
                    loadOrderTitles();
                }
            });
        }
    }

    private void loadOrderTitles() {
        // The dialog is dismissed in the callback on every response, whether it succeeded or
        // failed.
        getLoadingDialog().show();
        dataLoaded = true;
        BaseRequest request = new BaseRequest();
        ApplicationLoader.apiClient(requestId)
                .getOtcTitles(request, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            ApiResult.OtcTitlesData datas = (ApiResult.OtcTitlesData) result.getData();
                            // A missing or empty coin list returns with no tabs and no message, so
                            // the screen stays blank.
                            if (datas == null || datas.getItems() == null || datas.getItems().size() < 1) {
                                return;
                            }
                            setupTabs(datas.getItems());
                        } else if (!handlerError(result.getErrno())) {
                            String msg = result.getMessage();
                            if (!TextUtils.isEmpty(msg))
                                ToastUtil.show(msg);
                        }
                    }
                });
    }

    private void setupTabs(List<CoinInfo> datas) {
        List<String> pageTitles = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            // One page per coin, in the order the server returned them, with the tab title taken
            // from getDefaultEnName.
            OtcOrderHistoryFragment f = OtcOrderHistoryFragment.newInstance(datas.get(i));
            // Only page 0 gets setInit(true); other pages receive onVisible from the page-change
            // listener when they are selected.
            if (i == 0) {
                f.setInit(true);
            }
            pages.add(f);
            pageTitles.add(datas.get(i).getDefaultEnName());
        }
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xff2a4f71);
        tabLayout.setTabTextColors(0xff597999, 0xff2a4f71);
        tabLayout.setBackgroundColor(Color.WHITE);
        // The tab strip wraps its width at a fixed height of 40 and is centred by rootLayout's
        // horizontal gravity.
        rootLayout.addView(tabLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
        viewPager = new ViewPager(context);
        // A pager that hosts fragments through a FragmentManager needs a view id for those
        // fragments to be attached to.
        viewPager.setId(R.id.otc_history_viewpager);
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position maps straight into pages because the adapter is built from the same
                // list.
                BaseFragment2 orderHistoryFragment = pages.get(position);
                orderHistoryFragment.onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootLayout.addView(viewPager, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The cast requires the host activity to be a FragmentActivity; any other host throws
        // ClassCastException here.
        CandyPagerAdapter adapter = new CandyPagerAdapter(((FragmentActivity) getParentActivity()).getSupportFragmentManager(), pages, pageTitles);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs take their titles from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
