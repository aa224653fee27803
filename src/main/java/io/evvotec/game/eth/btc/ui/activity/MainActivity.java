/*
 * Builds the main screen as a bottom bar of four tabs over a frame that hosts one of four child
 * fragments, each created lazily the first time its tab is shown. Tab clicks, a back press away
 * from the first tab and the initial reset all go through checkFragmentStateAndShow, which hides
 * every added fragment, then adds or shows the chosen one and records currentIndex and
 * currentFragment for back handling and resume. On creation it also calls AndroidUtilities.logout,
 * clears the temporary folder and starts a repeating rate fetch on the application handler. It
 * then runs a chain of steps in a fixed order: storage permission, then permission to install
 * unknown apps, then an update check. Pause and resume stop and restart the rate loop and pass
 * lifecycle calls on to the child fragments.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.UpgradeManager;
import io.evvotec.game.eth.btc.api.ApiClient.ResultListener;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.RateData;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CustomToast;
import io.evvotec.game.eth.btc.ui.components.NavigationItem;
import io.evvotec.game.eth.btc.ui.history.BonusFragment;
import io.evvotec.game.eth.btc.ui.history.GameHomeFragment;
import io.evvotec.game.eth.btc.ui.history.MineFragment;
import io.evvotec.game.eth.btc.ui.history.OtcMainFragment;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.FileUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a BaseFragment rather than an Activity, so it reaches the real activity through
 * getParentActivity() for the fragment manager, runtime permissions and the update check.
 */
public class MainActivity extends BaseFragment {

    public static String TAG = "MainActivity";

    /**
     * These request codes route the permission callback and the settings-screen result back to the
     * right step of the chain, so the two must stay different.
     */
    private static int storagePermissionRequestCode = 98;
    private static int unknownSourcesRequestCode = 97;
    /**
     * Set in createView and used later for toasts, dialogs and the package manager, so those calls
     * rely on createView having run first.
     */
    private Context context;
    private NavigationItem lobbyItem;
    private NavigationItem otcItem;
    private NavigationItem bonusItem;
    private NavigationItem myItem;
    //fragments

    private GameHomeFragment lobbyFragment;
    private OtcMainFragment otcFragment;
    private MineFragment myFragment;
    private BonusFragment bonusFragment;

    /**
     * Child fragments are stored in the order they were first shown, not in tab order. Each one is
     * appended only once, when it is created, so the list holds no duplicates.
     */
    private List<BaseFragment2> fragments;
    private BaseFragment2 currentFragment;
    private FragmentManager fragmentManager;
    /**
     * This field is shared. hideFragment overwrites it with its own one-shot transaction, which is
     * why checkFragmentStateAndShow begins its transaction only after hiding.
     */
    private FragmentTransaction transaction;
    /**
     * Holds the time of the last exit-hint press on the lobby tab. It starts at zero, so the first
     * press always shows the hint.
     */
    private long lastBackPressTime;
    /**
     * rateRefreshTask checks this flag when it runs. A response that arrives after onPause still
     * reposts the task, and this flag turns that run into a no-op, which ends the loop until
     * onResume.
     */
    private boolean rateLoopPaused;
    /**
     * Index 0–3 of the visible tab; onBackPressed uses it to choose between returning to tab 0 and
     * the exit check.
     */
    private int currentIndex;
    private CustomToast toast;

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {

        this.context = context;
        actionBar.setVisibility(View.GONE);

        RelativeLayout rootLayout = new RelativeLayout(this.context);
        LinearLayout bottomLayout = new LinearLayout(this.context);
        // The id is needed because the content frame is placed ABOVE this bar by id further down.
        bottomLayout.setId(R.id.main_bottom);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setBackgroundColor(0xff204369);
        rootLayout.addView(bottomLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 52, 12));

        lobbyItem = new NavigationItem(this.context, R.mipmap.ic_main_lobby_default, R.mipmap.ic_main_lobby_select,
                AppResources.getString(R.string.main_game_lobby));
        // The lobby starts checked to match resetState, which shows index 0.
        lobbyItem.check(true);
        lobbyItem.setOnClickListener(tabClickListener);
        // A width of 0 with weight 1 gives each of the four items an equal share of the bar's
        // width.
        bottomLayout.addView(lobbyItem, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        otcItem = new NavigationItem(this.context, R.mipmap.ic_main_otc_default, R.mipmap.ic_main_otc_select,
                AppResources.getString(R.string.main_otc_trade));
        otcItem.setOnClickListener(tabClickListener);
        bottomLayout.addView(otcItem, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        bonusItem = new NavigationItem(this.context, R.mipmap.ic_main_bonus_default, R.mipmap.ic_main_bonus_select,
                AppResources.getString(R.string.main_otc_bonus));
        bonusItem.setOnClickListener(tabClickListener);
        bottomLayout.addView(bonusItem, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        myItem = new NavigationItem(this.context, R.mipmap.ic_main_my_default, R.mipmap.ic_main_my_select,
                AppResources.getString(R.string.main_my));
        myItem.setOnClickListener(tabClickListener);
        bottomLayout.addView(myItem, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f));

        FrameLayout parentLayout = new FrameLayout(this.context);
        parentLayout.setId(R.id.main_parent);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
        rootLayout.addView(parentLayout, params);

        // The cast assumes the parent activity is a FragmentActivity. Child fragments go into its
        // support fragment manager, inside the container with id main_parent.
        fragmentManager = ((FragmentActivity) getParentActivity()).getSupportFragmentManager();
        fragments = new ArrayList<>();

        // Must run last, because it shows fragment 0 in main_parent and needs fragmentManager and
        // fragments to be set first.
        resetState();

        return rootLayout;
    }

    /**
     * Maps the clicked view to a tab index by identity. A view matching none of the four would
     * leave index -1, which hides every fragment, shows none and sets currentIndex to -1.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            uncheckAllTabs();

            int index = -1;
            if (v == lobbyItem) {
                index = 0;
            } else if (v == otcItem) {
                index = 1;
            } else if (v == bonusItem) {
                index = 2;
            } else if (v == myItem) {
                index = 3;
            }
            checkNavigationItem(index);
            checkFragmentStateAndShow(index);
        }

    };

    /**
     * Only sets a checked state and never clears the other tabs, so callers run uncheckAllTabs
     * first whenever another tab may still be checked.
     */
    private void checkNavigationItem(int index) {
        if (index == 0) {
            lobbyItem.check(true);
        } else if (index == 1) {
            otcItem.check(true);
        } else if (index == 2) {
            bonusItem.check(true);
        } else if (index == 3) {
            myItem.check(true);
        }
    }

    /**
     * The first time OTC is chosen, otcFragment is null, so it is created, appended (fragments
     * becomes [lobby, otc]) and added to main_parent. Later visits show it instead and call
     * resumeFragment, which pauses lobby and resumes otc. A newly added fragment gets no explicit
     * onResume call here, unlike one that is shown again.
     */
    public void checkFragmentStateAndShow(int index) {
        hideAllFragments();

        transaction = fragmentManager.beginTransaction();
        //先暂停所有的Fragment
        if (lobbyFragment != null) {
            lobbyFragment.onPause();
        }
        if (otcFragment != null) {
            otcFragment.onPause();
        }
        if (bonusFragment != null) {
            bonusFragment.onPause();
        }
        if (myFragment != null) {
            myFragment.onPause();
        }

        if (index == 0) {
            if (lobbyFragment == null) {
                lobbyFragment = new GameHomeFragment();
                lobbyFragment.setBaseActivity(this);
                fragments.add(lobbyFragment);
                transaction.add(R.id.main_parent, lobbyFragment);
            } else {
                transaction.show(lobbyFragment);
                resumeFragment(lobbyFragment);
            }
            currentFragment = lobbyFragment;
        } else if (index == 1) {
            if (otcFragment == null) {
                otcFragment = new OtcMainFragment();
                otcFragment.setBaseActivity(this);
                fragments.add(otcFragment);
                transaction.add(R.id.main_parent, otcFragment);
            } else {
                transaction.show(otcFragment);
                resumeFragment(otcFragment);
            }
            currentFragment = otcFragment;
        } else if (index == 2) {
            if (bonusFragment == null) {
                bonusFragment = new BonusFragment();
                bonusFragment.setBaseActivity(this);
                fragments.add(bonusFragment);
                transaction.add(R.id.main_parent, bonusFragment);
            } else {
                transaction.show(bonusFragment);
                resumeFragment(bonusFragment);
            }
            currentFragment = bonusFragment;
        } else if (index == 3) {
            if (myFragment == null) {
                myFragment = new MineFragment();

                myFragment.setBaseActivity(this);
                fragments.add(myFragment);
                transaction.add(R.id.main_parent, myFragment);
            } else {
                transaction.show(myFragment);
                resumeFragment(myFragment);
            }
            currentFragment = myFragment;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity has saved its
        // state; the change may then be lost if that state is restored.
        transaction.commitAllowingStateLoss();
        checkNavigationItem(index);

        this.currentIndex = index;
    }

    private void hideFragment(Fragment fragment) {
        // Skips the transaction entirely when the parent activity is gone or finishing.
        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }
        transaction = fragmentManager.beginTransaction();
        transaction.hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Resumes the given fragment and pauses every other fragment in the list, so only one child is
     * treated as active at a time.
     */
    private void resumeFragment(BaseFragment2 fragment) {
        for (BaseFragment2 item : fragments) {
            if (item != fragment) {
                item.onPause();
            } else {
                item.onResume();
            }
        }
    }

    private void uncheckAllTabs() {
        lobbyItem.check(false);
        otcItem.check(false);
        bonusItem.check(false);
        myItem.check(false);
    }

    private void hideAllFragments() {
        for (int i = 0; i < fragments.size(); i++) {
            BaseFragment2 fragment = fragments.get(i);
            if (fragment != null) {
                hideFragment(fragment);
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        boolean isConsumed = false;

        if (currentIndex != 0) {
            uncheckAllTabs();
            // From any tab other than the lobby, back returns to tab 0 instead of starting the
            // exit check.
            checkFragmentStateAndShow(0);
        } else {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                if (toast != null) {
                    toast.dismiss();
                }
                toast = CustomToast.makeText(context, AppResources.getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (toast != null) {
                    toast.dismiss();
                }
                isConsumed = true;
            }
        }

        return isConsumed;
    }

    /**
     * The rate task is posted rather than run directly, so the first fetch happens after the
     * current message finishes. The permission chain starts last.
     */
    private void resetState() {
        AndroidUtilities.logout();
        checkFragmentStateAndShow(0);
        FileUtil.clearTmpFolder();
        ApplicationLoader.applicationHandler.post(rateRefreshTask);
        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // An empty or null result array returns early with no toast. Otherwise a single denied
        // entry counts as a refusal.
        if (grantResults == null || grantResults.length < 1) {
            return;
        }
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        // Only the storage request is handled here. Granting both permissions moves the chain on
        // to the install-permission step.
        if (requestCode == storagePermissionRequestCode) {
            if (allGranted) {
                checkInstallPermission();
            } else {
                ToastUtil.show(AppResources.getString(R.string.err_request_permission));
            }
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // The chain continues to the update check only when the settings screen returns RESULT_OK
        // with this request code; any other result ends it there.
        if (resultCode == Activity.RESULT_OK && requestCode == unknownSourcesRequestCode) {
            checkForUpdate();
        }
    }

    private void checkStoragePermission() {
        // Below API 23 no runtime request is needed, so it moves straight on. From API 23 it asks
        // for both read and write if either is missing, and the answer arrives in
        // onRequestPermissionsResultFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
        } else {
            checkInstallPermission();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // A package: URI opens this app's own entry on the unknown-sources settings screen.
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, unknownSourcesRequestCode);
    }

    private void checkInstallPermission() {
        // Before API 26 there is no per-app install permission, so it goes straight to the update
        // check. From API 26, if installs can't be requested, a dialog appears: OK opens the
        // settings screen, while Cancel only dismisses it and skips the update check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                new MaterialDialog.Builder(context)
                        .title(AppResources.getString(R.string.dialog_prompt))
                        .content(AppResources.getString(R.string.upgrade_dialog_content))
                        .positiveText(AppResources.getString(R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openUnknownSourcesSettings();
                            }
                        })
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                checkForUpdate();
            }
        } else {
            checkForUpdate();
        }
    }

    private void checkForUpdate() {
        UpgradeManager.getInstance().check(getParentActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Every child is paused here, not only the visible one.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onPause();
        }
        rateLoopPaused = true;
        // Drops any queued run so no fetch starts while paused.
        ApplicationLoader.applicationHandler.removeCallbacks(rateRefreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onResume();
        }
        rateLoopPaused = false;
        // Removing before posting leaves at most one queued run per resume, even when resume comes
        // without a matching pause.
        ApplicationLoader.applicationHandler.removeCallbacks(rateRefreshTask);
        ApplicationLoader.applicationHandler.post(rateRefreshTask);
    }

    /**
     * A successful response schedules the next fetch in 60 s, and a failed one retries after 1 s,
     * so one post keeps the loop alive while the screen is not paused.
     */
    private void fetchRate() {
        ApplicationLoader.apiClient(requestId).getRate(new ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // A fetch still running across a pause and resume must not start a second chain.
                ApplicationLoader.applicationHandler.removeCallbacks(rateRefreshTask);
                if (result.isOk()) {
                    ApplicationLoader.applicationHandler.postDelayed(rateRefreshTask, 60 * 1000);
                    RateData data = (RateData) result.getData();
                    // A missing body, an empty CNY value or exactly "0" makes this path store the
                    // fixed default string instead, so it never stores an empty or zero value.
                    if (data == null || TextUtils.isEmpty(data.getCNY()) || "0".equals(data.getCNY())) {
                        AppState.setUSDT("6.80000000");
                    } else {
                        AppState.setUSDT(data.getCNY());
                    }
                } else {
                    // A failed response retries after 1000 ms instead of waiting the full minute.
                    ApplicationLoader.applicationHandler.postDelayed(rateRefreshTask, 1000);
                }
            }
        });
    }

    /**
     * Each run starts at most one fetch. The next run is scheduled by fetchRate's response
     * handler, not here.
     */
    private Runnable rateRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!rateLoopPaused) {
                fetchRate();
            }
        }
    };

}
