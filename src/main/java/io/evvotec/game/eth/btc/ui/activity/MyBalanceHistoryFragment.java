/*
 * Shows the balance history screen: five record pages, two CoinHistoryFragment, two
 * GameRecordFragment and one OtcTransferHistoryFragment, in fixed tabs over a ViewPager, with a
 * search field in the action bar. The page-change listener keeps selectedPage current. Expanding
 * the search stores the page at that index in searchPage, each text change sends the keyword to
 * that page through search(), and collapsing the search clears it. Because searchPage is fixed
 * when the search opens, swiping to another tab while the search is open still filters the page it
 * was opened on.
 */
package io.evvotec.game.eth.btc.ui.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.CandyPagerAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.ActionBarMenuItem;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.history.CoinHistoryFragment;
import io.evvotec.game.eth.btc.ui.history.GameRecordFragment;
import io.evvotec.game.eth.btc.ui.history.OtcTransferHistoryFragment;

import java.util.ArrayList;
import java.util.List;

public class MyBalanceHistoryFragment extends BaseFragment {
    public static String TAG = "MyBalanceHistoryActivity";

    private Context context;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<String> titles;
    private List<BaseFragment2> pages;

    private CoinHistoryFragment firstRecordFragment;
    private CoinHistoryFragment secondRecordFragment;
    private GameRecordFragment thirdRecordFragment;
    private GameRecordFragment fourthRecordFragment;
    private OtcTransferHistoryFragment transferRecordFragment;

    /**
     * Starts at 0 to match the pager's first page, and only onPageSelected changes it.
     */
    private int selectedPage = 0;
    /** The page an open search filters: the one selected when the search was opened. */
    private BaseFragment2 searchPage;

    public MyBalanceHistoryFragment() {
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
        actionBar.setAllowOverlayTitle(true);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    // Only id -1 is handled, and it closes this screen.
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.my_balance_history));
        // Adds menu item 0 as a search field; its expand, collapse and text-change callbacks call
        // the private methods below.
        ActionBarMenuItem item = actionBar.createMenu().addItem(0, R.mipmap.ic_search).setIsSearchField(true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                expandSearch();
            }

            @Override
            public void onSearchCollapse() {
                collapseSearch();
            }

            @Override
            public void onTextChanged(EditText editText) {
                String text = editText.getText().toString();
                // Text typed while no page has been captured is dropped.
                if (searchPage != null) {
                    search(searchPage, text);
                }
            }
        });
        item.getSearchField().setHint(AppResources.getString(R.string.choose_country_search));

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // The title order must match the page order added below, because the adapter pairs them by
        // index.
        titles.add(AppResources.getString(R.string.my_balance_policy_withdraw));
        titles.add(AppResources.getString(R.string.my_balance_policy_recharge));
        titles.add(AppResources.getString(R.string.my_balance_policy_ct_withdraw));
        titles.add(AppResources.getString(R.string.my_balance_policy_ct_charge));
        titles.add(AppResources.getString(R.string.my_balance_transfer_record));


        firstRecordFragment = CoinHistoryFragment.newInstance(0);
        // Only the first page is given setInit(true).
        firstRecordFragment.setInit(true);
        secondRecordFragment = CoinHistoryFragment.newInstance(1);
        // The two GameRecordFragment pages differ only in the argument passed to newInstance, 0 or
        // 1, as the two CoinHistoryFragment pages do.
        thirdRecordFragment = GameRecordFragment.newInstance(0);
        fourthRecordFragment = GameRecordFragment.newInstance(1);
        transferRecordFragment = new OtcTransferHistoryFragment();

        pages.add(firstRecordFragment);
        pages.add(secondRecordFragment);
        pages.add(thirdRecordFragment);
        pages.add(fourthRecordFragment);
        pages.add(transferRecordFragment);

        tabLayout = new TabLayout(context);
        // In fixed mode the five tabs share the strip's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(0xFF0B2947);
        tabLayout.setTabTextColors(0xFF597999, 0xFF0B2947);
        tabLayout.setBackgroundColor(Color.WHITE);

        contentLayout.addView(tabLayout, LayoutHelper.createLinear(WRAP_CONTENT, 40));

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.my_balance_history_viewpager);
        // A limit of 5 covers the four other pages, so all five record fragments stay attached
        // while any one is shown.
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                pages.get(position).onVisible();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        contentLayout.addView(viewPager, LayoutHelper.createLinear(MATCH_PARENT, MATCH_PARENT));

        // The cast requires the parent activity to be a FragmentActivity, and pages and titles are
        // passed in matching order.
        CandyPagerAdapter adapter = new CandyPagerAdapter(((FragmentActivity) getParentActivity()).getSupportFragmentManager(), pages, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        return contentLayout;
    }

    private void expandSearch() {
        // For example, with the third tab selected (selectedPage 2), searches go to the first
        // GameRecordFragment until the search is collapsed.
        searchPage = pages.get(selectedPage);
    }

    /** Collapsing empties the search field first, which has already reset the page's keyword. */
    private void collapseSearch() {
        searchPage = null;
    }

    /** The pages filter by coin name; an empty keyword lists all records again. */
    private void search(BaseFragment2 page, String keyword) {
        // Each page type has its own beginSearch, so the page is cast by its runtime type; a page
        // of any other type ignores the keyword.
        if (page instanceof CoinHistoryFragment) {
            ((CoinHistoryFragment) page).beginSearch(keyword);
        } else if (page instanceof GameRecordFragment) {
            ((GameRecordFragment) page).beginSearch(keyword);
        } else if (page instanceof OtcTransferHistoryFragment) {
            ((OtcTransferHistoryFragment) page).beginSearch(keyword);
        }
    }
}
