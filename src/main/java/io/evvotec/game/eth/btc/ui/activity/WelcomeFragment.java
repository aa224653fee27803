/*
 * Shows a full-screen, three-page introduction pager with the action bar hidden. Each page is a
 * WelcomeCell with its own icon, title and subtitle. Only the third cell gets a go listener, which
 * presents MainActivity. The cells are collected into a list and handed to WelcomePagerAdapter,
 * which supplies them to the ViewPager. Fullscreen is requested on each resume and dropped on
 * destroy.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.adapter.WelcomePagerAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.WelcomeCell;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends BaseFragment {

    private Context context;
    private WelcomeCell firstCell;
    private WelcomeCell secondCell;
    private WelcomeCell thirdCell;

    @Override
    public String Tag() {
        return "WelcomeActivity";
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // hide action bar header
        actionBar.setVisibility(View.GONE);
        LinearLayout imagesLayout = new LinearLayout(context);

        ViewPager guideViewPager = new ViewPager(context);
        guideViewPager.setId(R.id.guide_viewpager);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so all three
        // cells stay attached while swiping.
        guideViewPager.setOffscreenPageLimit(3);
        imagesLayout.addView(guideViewPager, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        firstCell = new WelcomeCell(context);
        firstCell.setIcon(R.mipmap.ic_guide_1);
        firstCell.setTitle(AppResources.getString(R.string.welcome_title1));
        firstCell.setSubTitle(AppResources.getString(R.string.welcome_subtitle1));
        secondCell = new WelcomeCell(context);
        secondCell.setIcon(R.mipmap.ic_guide_2);
        secondCell.setTitle(AppResources.getString(R.string.welcome_title2));
        secondCell.setSubTitle(AppResources.getString(R.string.welcome_subtitle2));
        thirdCell = new WelcomeCell(context);
        thirdCell.setIcon(R.mipmap.ic_guide_3);
        thirdCell.setTitle(AppResources.getString(R.string.welcome_title3));
        thirdCell.setSubTitle(AppResources.getString(R.string.welcome_subtitle3));

        thirdCell.setGoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the last cell moves on from the introduction.
                WelcomeFragment.this.presentFragment(new MainActivity(), true);
            }
        });

        // The list order sets the page order in the pager.
        List<WelcomeCell> welcomes = new ArrayList<>();
        welcomes.add(firstCell);
        welcomes.add(secondCell);
        welcomes.add(thirdCell);

        WelcomePagerAdapter guidePagerAdapter = new WelcomePagerAdapter(context);
        guideViewPager.setAdapter(guidePagerAdapter);
        guidePagerAdapter.setData(welcomes);
        return imagesLayout;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Leaves the fullscreen mode that onResume requests.
        requestFullscreen(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
    }
}
