/*
 * Drives LaunchActivity through the Screens helpers to cover the first-start guide and its go
 * button, switching the bottom tabs, the two-step back exit, and closing or opening screens
 * through NotificationCenter. Each test points the app at the local server first, and tests that
 * must skip the guide call AppState.startApplication() before launching. The shown tab is read
 * from the fragment manager, and whether a tab looks selected is read from its title's text
 * colour.
 */
package io.evvotec.game.eth.btc.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.LocalServer;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.activity.MainActivity;
import io.evvotec.game.eth.btc.ui.activity.WelcomeFragment;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.activity.security.LoginSettingFragment;
import io.evvotec.game.eth.btc.ui.activity.security.SecurityCenterFragment;
import io.evvotec.game.eth.btc.ui.history.BonusFragment;
import io.evvotec.game.eth.btc.ui.history.GameHomeFragment;
import io.evvotec.game.eth.btc.ui.history.MineFragment;
import io.evvotec.game.eth.btc.ui.history.OtcMainFragment;

import static io.evvotec.game.eth.btc.ui.Screens.find;
import static io.evvotec.game.eth.btc.ui.Screens.idle;
import static io.evvotec.game.eth.btc.ui.Screens.launch;
import static io.evvotec.game.eth.btc.ui.Screens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Title text colour of the selected bottom tab, compared as a whole ARGB int.
     */
    private static final int CHECKED = 0xff9bcbff;

    @Before
    public void pointAtLocalServer() throws Exception {
        LocalServer.point();
    }

    /**
     * Tabs are told apart by their hidden state, so the last fragment in list order that is added
     * and not hidden wins; the result is null when none qualifies.
     */
    private static Fragment shownTab(LaunchActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Finds the tab's title by its string, listed in tab order: lobby, OTC trade, bonus, mine;
     * index must be 0 to 3.
     */
    private static boolean isChecked(LaunchActivity activity, int index) {
        TextView title = (TextView) find(tab(activity, index),
                AppResources.getString(new int[]{R.string.main_game_lobby, R.string.main_otc_trade, R.string.main_otc_bonus, R.string.main_my}[index]));
        return title.getCurrentTextColor() == CHECKED;
    }

    @Test
    public void firstStartShowsTheGuideWhoseGoButtonOpensTheLobby() {
        // startApplication() is not called here, so the app is in its first-start state and shows
        // the guide.
        LaunchActivity first = launch();
        assertTrue(first.getLastFragment() instanceof WelcomeFragment);

        View go = find(first.getWindow().getDecorView(), AppResources.getString(R.string.welcome_go));
        assertNotNull(go);
        go.performClick();
        // idle(0) runs the tasks already due, which the fragment change started by the click needs
        // before it can be checked.
        idle(0);

        assertTrue(first.getLastFragment() instanceof MainActivity);
        assertTrue(shownTab(first) instanceof GameHomeFragment);
        assertTrue(isChecked(first, 0));

        // The second launch must skip the guide, which shows that pressing go recorded the first
        // start as done.
        first.finish();
        LaunchActivity second = launch();
        assertTrue(second.getLastFragment() instanceof MainActivity);
    }

    @Test
    public void tabsSwitchAndBackReturnsToTheLobbyThenExits() {
        AppState.startApplication();
        LaunchActivity activity = launch();
        Class<?>[] tabs = {GameHomeFragment.class, OtcMainFragment.class, BonusFragment.class, MineFragment.class};
        // Tab 0 is selected on launch, so the loop starts at 1; after each click exactly one
        // title, the clicked one, must have the checked colour.
        for (int i = 1; i < 4; i++) {
            tab(activity, i).performClick();
            idle(0);
            assertEquals(tabs[i], shownTab(activity).getClass());
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j, isChecked(activity, j));
            }
        }

        // From another tab, the first back returns to the lobby instead of leaving.
        activity.onBackPressed();
        idle(0);
        assertTrue(shownTab(activity) instanceof GameHomeFragment);
        assertTrue(isChecked(activity, 0) && !isChecked(activity, 3));
        assertFalse(activity.isFinishing());

        // In the lobby, one back only shows a toast and keeps the activity; only the press after
        // it finishes it.
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationsCloseTaggedScreensAndShowLogin() {
        AppState.startApplication();
        LaunchActivity activity = launch();
        // Two screens are stacked over the main screen, so the notification below has tagged
        // fragments to close.
        activity.presentFragment(new SecurityCenterFragment(), false);
        activity.presentFragment(new LoginSettingFragment(), false);

        // One notification closes both tags, leaving the main screen on top; the assertion follows
        // without any idling, so the closing has to happen within postNotification itself.
        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, LoginSettingFragment.TAG, SecurityCenterFragment.TAG);
        assertTrue(activity.getLastFragment() instanceof MainActivity);

        // showFragment with LoginFragment.TAG must put a login screen on top.
        NotificationCenter.getInstance().postNotification(NotificationCenter.showFragment, LoginFragment.TAG);
        assertTrue(activity.getLastFragment() instanceof LoginFragment);
    }
}
