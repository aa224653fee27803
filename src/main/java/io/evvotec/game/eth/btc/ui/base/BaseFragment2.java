package io.evvotec.game.eth.btc.ui.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.evvotec.game.eth.btc.ui.LaunchActivity;

/**
 * A tab page (support Fragment) inside a screen. It uses the screen's request id, dialogs and
 * navigation through getBaseActivity().
 */
public abstract class BaseFragment2 extends Fragment {

    private BaseFragment baseActivity;

    /** Called when the page becomes the selected one in its pager. */
    public abstract void onVisible();

    public abstract void curPager();

    public void setBaseActivity(BaseFragment fragment) {
        baseActivity = fragment;
    }

    public BaseFragment getBaseActivity() {
        return baseActivity;
    }

    /**
     * A page that was not given its screen takes the one of its parent page, or else the screen
     * on top of LaunchActivity, which is the screen adding it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (baseActivity == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof BaseFragment2) {
                baseActivity = ((BaseFragment2) parent).getBaseActivity();
            } else if (context instanceof LaunchActivity) {
                baseActivity = ((LaunchActivity) context).getLastFragment();
            }
        }
    }
}
