/*
 * Builds the OTC screen: a bar with a title and a history icon, then, once a titles request
 * returns, a scrollable tab strip over a pager with one OtcMyOrdersFragment per returned coin.
 * onCreateView posts loadTitles, and its response calls setupTabs, which fills fragments and wires
 * the adapter, tabs and pager together. Each page change calls onVisible on the selected page, so
 * pages build their content lazily, while the first page is flagged to build itself.
 * titlesRequested and titlesLoading let onResume retry when an earlier request ended with no tabs,
 * without starting a second request while one is pending.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.ui.activity.OtcHistoryListFragment;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OtcMainFragment extends BaseFragment2 {

    private LinearLayout rootLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Pages in tab order, so onPageSelected can look a page up by position; only setupTabs adds to
     * it, so it stays empty until a request returns at least one title.
     */
    private List<BaseFragment2> fragments = new ArrayList<>();
    /**
     * Set once the first request starts; until then onResume must not load, because the load
     * posted from onCreateView is still pending.
     */
    private boolean titlesRequested = false;
    /**
     * True while a titles request is in flight, so onResume does not start a duplicate; every
     * response clears it, whether it succeeds or fails.
     */
    private boolean titlesLoading = false;

    /**
     * Defers the request to the main thread's queue, so it runs after onCreateView has returned
     * rootLayout.
     */
    private void postLoadTitles() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                loadTitles();
            }
        });
    }

    /**
     * Called only with a non-empty list; each coin gets one page and one tab label taken from its
     * English default name, so three coins give three pages and three tabs in the same order.
     */
    private void setupTabs(List<CoinInfo> titles) {
        List<String> otcTitles = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            OtcMyOrdersFragment fragment = OtcMyOrdersFragment.newInstance(titles.get(i));
            // Page 0 is shown without any page change, so onPageSelected never calls onVisible for
            // it; this flag makes that page build its content in its own onCreateView instead.
            if (i == 0) fragment.setInit(true);
            fragments.add(fragment);
            otcTitles.add(titles.get(i).getDefaultEnName());
        }

        tabLayout = new TabLayout(getContext());
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(0xFF2A4F71);
        tabLayout.setTabTextColors(0xFF597999, 0xFF2A4F71);
        tabLayout.setBackgroundColor(Color.WHITE);
        rootLayout.addView(tabLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 40));

        viewPager = new ViewPager(getContext());
        viewPager.setId(R.id.otc_viewpager);
        // Keeps every page alive once created, so a page built on its first visit keeps its views
        // and loaded lists while the user switches tabs.
        viewPager.setOffscreenPageLimit(titles.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                BaseFragment2 fragment = fragments.get(position);
                fragment.onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rootLayout.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        CandyPagerAdapter adapter = new CandyPagerAdapter(getChildFragmentManager(), fragments, otcTitles);
        viewPager.setAdapter(adapter);
        // Must run after setAdapter, because it creates one tab per adapter page and keeps the tab
        // selection and the pager position in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadTitles() {
        getBaseActivity().getLoadingDialog().show();
        titlesRequested = true;
        titlesLoading = true;
        ApplicationLoader.apiClient(getBaseActivity().requestId).getOtcTitles(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                titlesLoading = false;
                getBaseActivity().dismissDialog();
                if (result.isOk()) {
                    ApiResult.OtcTitlesData data = (ApiResult.OtcTitlesData) result.getData();
                    // A missing or empty list adds no tabs and leaves fragments empty, which is
                    // the state onResume retries from.
                    if (data != null && data.getItems() != null && data.getItems().size() >= 1) {
                        setupTabs(data.getItems());
                    }
                } else {
                    // Errors the activity does not handle itself fall back to a toast of the
                    // server message, if there is one.
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String error = result.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.show(error);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void curPager() {
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new LinearLayout(getContext());
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        ActionBar bar = new ActionBar(getContext());
        bar.setAllowOverlayTitle(false);
        bar.setCastShadows(false);
        rootLayout.addView(bar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        TextView title = new TextView(getContext());
        title.setTextSize(18);
        title.setTextColor(0xFF0B2947);
        title.setTypeface(AppFonts.defaultTypeface);
        title.setText(AppResources.getString(R.string.main_otc_trade));
        FrameLayout.LayoutParams param = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2.0F);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        param.setMargins(0, 0, 0, AndroidUtilities.dp(16.0F));
        bar.addView(title, param);

        ImageView option = new ImageView(getContext());
        option.setScaleType(ImageView.ScaleType.CENTER);
        option.setImageResource(R.mipmap.ic_otc_history);
        option.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.isUserActivated()) {
                    getBaseActivity().presentFragment(new OtcHistoryListFragment());
                } else {
                    SharedPrefs.setBoolean("need_refresh", true);
                    getBaseActivity().presentFragment(new LoginFragment());
                }
            }
        });
        // Index 0 puts the history icon before the title among the bar's children, as a 48dp
        // square at the bottom left.
        bar.addView(option, 0, LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.BOTTOM, 5, 0, 0, 3));

        postLoadTitles();
        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides a loading dialog still showing from loadTitles when the screen leaves; the request
        // keeps running, and its response still clears titlesLoading.
        getBaseActivity().dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on return only when an earlier request finished and produced no tabs. The
        // first resume, before the posted load runs, does nothing.
        if (titlesRequested) {
            if (fragments.size() == 0 && !titlesLoading) {
                loadTitles();
            }
        }
    }

    @Override
    public void onVisible() {
    }
}
