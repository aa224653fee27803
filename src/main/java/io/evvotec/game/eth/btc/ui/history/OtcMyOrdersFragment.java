/*
 * Shows one coin's page: a two-option header above a frame that holds either a buy list or a sell
 * list. The header and frame are built once, in onVisible, which runs from onCreateView when
 * setInit(true) was called, or later when the parent pager selects this page. switchTab hides
 * every child already created, then adds the chosen list on first use or shows it again, so both
 * lists keep their state when the user flips between them.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.OTCTitleView;

import java.util.ArrayList;
import java.util.List;

public class OtcMyOrdersFragment extends BaseFragment2 {

    private LinearLayout container;

    private FragmentManager fragmentManager;
    /**
     * Shared by every switch and hide; each use begins a fresh transaction before committing it.
     */
    private FragmentTransaction transaction;
    /**
     * Created in onVisible, so hideAllChildren and switchTab must not run before setup.
     */
    private List<BaseFragment2> childFragments;

    private AdsListFragment buyFragment;
    private AdsListFragment sellFragment;
    private boolean isInitial;
    private boolean hasSetUp;
    private CoinInfo bean;

    private void hideAllChildren() {
        for (int i = 0; i < childFragments.size(); i++) {
            BaseFragment2 fragment = childFragments.get(i);
            if (fragment != null) {
                hideFragment(fragment);
            }
        }
    }

    // index 0 is the left tab, index 1 the right tab; child fragments are created on first use
    private void switchTab(int index) {
        // The hides are committed as separate transactions before the add or show, so only the
        // chosen list is left showing.
        hideAllChildren();
        transaction = fragmentManager.beginTransaction();

        if (index == 0) {
            if (buyFragment == null) {
                // Passes 1 as the list type for the left tab and 2 for the right tab, together
                // with this page's coin.
                buyFragment = AdsListFragment.newInstance(1, bean);
                childFragments.add(buyFragment);
                transaction.add(R.id.otc_child_container, buyFragment);
            } else {
                transaction.show(buyFragment);
            }
        } else if (index == 1) {
            if (sellFragment == null) {
                sellFragment = AdsListFragment.newInstance(2, bean);
                childFragments.add(sellFragment);
                transaction.add(R.id.otc_child_container, sellFragment);
            } else {
                transaction.show(sellFragment);
            }
        }
        // Allowing state loss lets a switch commit even after the host's state has been saved,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragment(Fragment fragment) {
        // Skips the hide when the fragment is detached or its activity is closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            transaction = fragmentManager.beginTransaction();
            transaction.hide(fragment).commitAllowingStateLoss();
        }
    }

    public static OtcMyOrdersFragment newInstance(CoinInfo bean) {
        OtcMyOrdersFragment fragment = new OtcMyOrdersFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void curPager() {
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new LinearLayout(getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        bean = (CoinInfo) getArguments().getSerializable("_bean");
        // Only the page flagged by setInit builds here; the other pages wait for the pager's
        // selection.
        if (isInitial) onVisible();
        return this.container;
    }

    @Override
    public void onVisible() {
        if (!hasSetUp) {
            hasSetUp = true;
            OTCTitleView titleView = new OTCTitleView(getContext(), AppResources.getString(R.string.otc_my_buy), AppResources.getString(R.string.otc_my_sell));
            titleView.setListener(new OTCTitleView.OnTitleClickListener() {
                @Override
                public void onLeftClick() {
                    switchTab(0);
                }

                @Override
                public void onRightClick() {
                    switchTab(1);
                }
            });
            container.addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 36));

            FrameLayout viewPager = new FrameLayout(getContext());
            viewPager.setId(R.id.otc_child_container);
            container.addView(viewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

            // Both must be set before switchTab(0), which reads them to add the first list.
            fragmentManager = getChildFragmentManager();
            childFragments = new ArrayList<>();
            switchTab(0);
        }
    }

    /**
     * Must be called before the fragment creates its view, because onCreateView reads it.
     */
    public void setInit(boolean isInitial) {
        this.isInitial = isInitial;
    }
}
