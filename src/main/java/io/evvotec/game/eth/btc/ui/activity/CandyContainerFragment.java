/*
 * Shows two tab pages switched by a title view placed in the action bar: the left tab holds a
 * CandyFragment and the right a CandyTabFragment, both added to one FrameLayout that serves as
 * their container. createView sets up the fragment manager and opens the left tab, and after that
 * each title click calls showTab. A tab fragment is created and added on its first selection only;
 * after that it is hidden and shown again, so it keeps its state across switches. tabFragments
 * records each created tab so that all of them can be hidden before one is shown.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CandyTitleView;
import io.evvotec.game.eth.btc.ui.history.CandyFragment;
import io.evvotec.game.eth.btc.ui.history.CandyTabFragment;

import java.util.ArrayList;
import java.util.List;

public class CandyContainerFragment extends BaseFragment {

    public static String titleTag = "CandyActivity";

    private Context context;
    private CandyFragment firstTab;
    private CandyTabFragment secondTab;

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    /**
     * Tabs created so far, in creation order; it holds at most one CandyFragment and one
     * CandyTabFragment, since each is added only while its field is null.
     */
    private List<BaseFragment2> tabFragments = new ArrayList<>();

    /**
     * Hides every created tab, then in a new transaction either adds the chosen tab on first use
     * or shows it again. An index other than 0 or 1 leaves all tabs hidden. Example: with both
     * tabs created, showTab(1) hides both and then shows secondTab.
     */
    private void showTab(int index) {
        hideAllFragments();
        transaction = fragmentManager.beginTransaction();
        if (index == 0) {
            if (firstTab == null) {
                firstTab = new CandyFragment();
                tabFragments.add(firstTab);
                transaction.add(R.id.candy_parent, firstTab);
            } else {
                transaction.show(firstTab);
            }
        } else if (index == 1) {
            if (secondTab == null) {
                secondTab = new CandyTabFragment();
                tabFragments.add(secondTab);
                transaction.add(R.id.candy_parent, secondTab);
            } else {
                transaction.show(secondTab);
            }
        }
        // commitAllowingStateLoss lets the switch commit even after the activity has saved its
        // state, at the cost that the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }


    private void hideFragment(Fragment fragment) {
        // Once the activity is missing or finishing, no transaction is started, so a late tab
        // switch hides nothing.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment).commitAllowingStateLoss();
    }

    private void hideAllFragments() {
        for (int i = 0 ; i < tabFragments.size(); i++){
            BaseFragment2 fragment = tabFragments.get(i);
            if (fragment != null) {
                hideFragment(fragment);
            }
        }
    }

    @Override
    public String Tag() {
        return titleTag;
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        CandyTitleView candyTitleView = new CandyTitleView(
                context,
                AppResources.getString(R.string.candy_title),
                AppResources.getString(R.string.candy_dividend)
        );
        candyTitleView.setListener(new CandyTitleView.TabSwitchListener() {
            @Override
            public void onLeftClick() {
                showTab(0);

            }

            @Override
            public void onRightClick() {
                showTab(1);
            }
        });
        actionBar.addView(candyTitleView, LayoutHelper.createFrame(180, 30.0F,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0.0F, 0.0F, 0.0F, 15.0F));

        FrameLayout rootLayout = new FrameLayout(context);
        // The id must be set, because showTab adds the tabs to the container with this id.
        rootLayout.setId(R.id.candy_parent);

        // Must be assigned before showTab(0), which begins its transaction on this manager; the
        // cast assumes the parent activity is a FragmentActivity.
        fragmentManager = ((FragmentActivity) getParentActivity()).getSupportFragmentManager();
        tabFragments = new ArrayList<>();
        showTab(0);

        return rootLayout;
    }
}
