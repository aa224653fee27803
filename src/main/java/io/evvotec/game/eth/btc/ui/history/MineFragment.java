/*
 * Builds the account page of the app's main screen in code and keeps it in step with the signed-in
 * user, while routing taps to the other screens. onResume decides between a logged-out look and a
 * refresh that fires four server requests; three of them share busy flags so one loading dialog
 * closes only after all three have answered. Each response caches its data in AppState and updates
 * part of the page through updateAccountView, updateNickname or refreshBalanceText. The update row
 * runs a fixed chain: storage permission, then install-from-unknown-sources permission, then
 * UpgradeManager, with Android result callbacks picking the chain up again after each system
 * prompt.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.UpgradeManager;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.CapitalInfo;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.activity.CandyContainerFragment;
import io.evvotec.game.eth.btc.ui.activity.MyBalanceFragment;
import io.evvotec.game.eth.btc.ui.activity.OnlineServiceActivity;
import io.evvotec.game.eth.btc.ui.activity.OtcHistoryListFragment;
import io.evvotec.game.eth.btc.ui.activity.IdAuthFragment;
import io.evvotec.game.eth.btc.ui.activity.ProfileFragment;
import io.evvotec.game.eth.btc.ui.activity.WebFragment;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.activity.security.SecurityCenterFragment;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.MyItem;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class MineFragment extends BaseFragment2 implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private MyItem updateItem;
    /**
     * Request code for the storage permission prompt; it differs from INSTALL_REQUEST_CODE so each
     * system callback can tell which step of the update chain it belongs to.
     */
    private static int PERMISSION_REQUEST_CODE = 98;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult continues the update
     * chain only for this code.
     */
    private static int INSTALL_REQUEST_CODE=97;

    private MyItem balanceItem;
    private MyItem otcOrderItem;
    private MyItem securityCenterItem;
    private MyItem authenticationItem;
    private MyItem bonusItem;
    private MyItem candyTipItem;

    private TextView balanceCnyView;
    private TextView balanceUsdtView;
    private LinearLayout balanceDetailLayout;
    private ImageView visibilityIcon;

    private TextView serviceView;
    private LinearLayout profileLayout;
    private LinearLayout arrowLayout;
    private TextView loginPromptView;
    private TextView accountNameView;
    private TextView nicknameView;
    private View nicknameDivider;
    private TextView uidView;

    private TextView versionView;

    /**
     * Last capital data received, null until the first successful response; kept so the visibility
     * toggle can redraw the balance without a new request.
     */
    private CapitalInfo capitalInfo;
    /**
     * Starts true, so amounts are shown until the user taps the eye icon.
     */
    private boolean balanceVisible = true;
    // set once the loading dialog has been shown; cleared again by a notification
    private boolean pendingRefresh;

    /**
     * Busy flag for the user request (type 1 in dismissLoadingIfDone); the capital and credit
     * flags below are types 2 and 3.
     */
    private boolean userLoading = false;
    private boolean capitalLoading = false;
    private boolean creditLoading = false;

    /**
     * Prefixes the version name with "v", so a version name of 1.2.0 is shown as "v1.2.0" at the
     * right edge of the update row.
     */
    private void showVersion() {
        versionView.setText("v" + AndroidUtilities.getVersionName(getContext()));
    }

    @Override
    public void curPager() {

    }

    public MineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is a vertical stack: service link, then the name area, then a scroll view
        // holding the menu rows.
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        // On API 19 and above the top padding equals the status bar height, so the first row
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            page.setPadding(0, AndroidUtilities.getStatusBarHeight(getContext()), 0, 0);
        }

        serviceView = new TextView(getContext());
        serviceView.setTextSize(14);
        serviceView.setTextColor(0xFF254566);
        serviceView.setTypeface(AppFonts.normalTypeface);
        serviceView.setText(AppResources.getString(R.string.my_online_service));
        serviceView.setOnClickListener(this);
        page.addView(serviceView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 12, 0, 0));

        // profileLayout and loginPromptView share this RelativeLayout area; updateAccountView
        // shows exactly one of them, depending on login state.
        RelativeLayout nameLayout = new RelativeLayout(getContext());
        page.addView(nameLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 60, 0, 30, 0, 0));

        profileLayout = new LinearLayout(getContext());
        profileLayout.setOrientation(LinearLayout.VERTICAL);
        // Hidden until a logged-in state is drawn; the login prompt, added later in the same area,
        // is the one visible at first.
        profileLayout.setVisibility(View.GONE);
        profileLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        profileLayout.setOnClickListener(this);
        nameLayout.addView(profileLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        accountNameView = new TextView(getContext());
        accountNameView.setTextSize(14);
        accountNameView.setTextColor(0xFF0B2947);
        accountNameView.setTypeface(AppFonts.normalTypeface);
        profileLayout.addView(accountNameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        LinearLayout personalLayout = new LinearLayout(getContext());
        personalLayout.setOrientation(LinearLayout.HORIZONTAL);
        personalLayout.setGravity(Gravity.CENTER_VERTICAL);
        profileLayout.addView(personalLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 12, 0, 0));

        uidView = new TextView(getContext());
        uidView.setTextSize(12);
        uidView.setTextColor(0xFF254566);
        uidView.setTypeface(AppFonts.normalTypeface);
        personalLayout.addView(uidView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        nicknameDivider = new View(getContext());
        nicknameDivider.setBackgroundColor(0xFFF1F1F1);
        // The divider is 1 wide and 20 high with 15 on each side; updateNickname hides it together
        // with the nickname so it never stands alone next to the uid.
        personalLayout.addView(nicknameDivider, LayoutHelper.createLinear(1, 20, 15, 0, 15, 0));

        nicknameView = new TextView(getContext());
        nicknameView.setTextSize(12);
        nicknameView.setTextColor(0xFF254566);
        nicknameView.setTypeface(AppFonts.normalTypeface);
        nicknameView.setGravity(Gravity.CENTER_VERTICAL);
        personalLayout.addView(nicknameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        loginPromptView = new TextView(getContext());
        loginPromptView.setTextSize(17);
        loginPromptView.setTextColor(0xFF0B2947);
        loginPromptView.setTypeface(AppFonts.titleTypeface);
        loginPromptView.setText(AppResources.getString(R.string.my_login_register));
        loginPromptView.setGravity(Gravity.CENTER_HORIZONTAL);
        loginPromptView.setOnClickListener(this);
        nameLayout.addView(loginPromptView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // The arrow is aligned to the right of the name area and is shown only together with the
        // profile.
        arrowLayout = new LinearLayout(getContext());
        arrowLayout.setVisibility(View.GONE);
        arrowLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        nameLayout.addView(arrowLayout, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        ImageView arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowIcon.setImageResource(R.mipmap.ic_next);
        arrowLayout.addView(arrowIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0));

        ObservableScrollView scrollView = new ObservableScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(0xFFF1F1F1);
        page.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        scrollView.addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        View dividerTop = new View(getContext());
        dividerTop.setBackgroundColor(0xFFF1F1F1);
        layout.addView(dividerTop, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 15, 0, 15, 0, 0));

        balanceItem = new MyItem(getContext(), AppResources.getString(R.string.my_balance), true);
        balanceItem.setOnClickListener(this);
        layout.addView(balanceItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        // Tapping this area flips balanceVisible and redraws the amounts in place; unlike the rest
        // of the row, it does not open the balance screen.
        LinearLayout visibilityLayout = new LinearLayout(getContext());
        visibilityLayout.setGravity(Gravity.CENTER);
        visibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceVisible = !balanceVisible;
                refreshBalanceText();
            }
        });
        // MyItem accepts RelativeLayout parameters here, so the toggle sits 80 in from the left
        // edge of the balance row.
        balanceItem.addView(visibilityLayout, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, 80, 0, 0, 0));

        // Holds the USDT line above the CNY line, right-aligned and vertically centred, 40 in from
        // the right edge; hidden while logged out.
        balanceDetailLayout = new LinearLayout(getContext());
        balanceDetailLayout.setOrientation(LinearLayout.VERTICAL);
        balanceDetailLayout.setVisibility(View.GONE);
        balanceDetailLayout.setGravity(Gravity.RIGHT);
        RelativeLayout.LayoutParams balanceLp = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                0, 0, 40, 0, RelativeLayout.ALIGN_PARENT_RIGHT);
        balanceLp.addRule(RelativeLayout.CENTER_VERTICAL);
        balanceItem.addView(balanceDetailLayout, balanceLp);

        balanceUsdtView = new TextView(getContext());
        balanceUsdtView.setTextSize(14);
        balanceUsdtView.setTypeface(AppFonts.normalTypeface);
        balanceUsdtView.setTextColor(0xFF254566);
        balanceDetailLayout.addView(balanceUsdtView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        balanceCnyView = new TextView(getContext());
        balanceCnyView.setTextSize(14);
        balanceCnyView.setTypeface(AppFonts.normalTypeface);
        balanceCnyView.setTextColor(0xFF869FBA);
        balanceDetailLayout.addView(balanceCnyView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        visibilityIcon = new ImageView(getContext());
        visibilityIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        visibilityIcon.setImageResource(R.mipmap.ic_visible_normal);
        // The eye icon starts hidden and is shown only in the logged-in state, together with the
        // amounts.
        visibilityIcon.setVisibility(View.GONE);
        visibilityLayout.addView(visibilityIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        otcOrderItem = new MyItem(getContext(), AppResources.getString(R.string.my_otc_order), false);
        otcOrderItem.setOnClickListener(this);
        layout.addView(otcOrderItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFF1F1F1);
        layout.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 15));

        authenticationItem = new MyItem(getContext(), AppResources.getString(R.string.my_authentication), true);
        authenticationItem.setOnClickListener(this);
        // Hidden at first; updateAccountView shows it only for a logged-in user whose
        // certification level is below 2.
        authenticationItem.setVisibility(View.GONE);
        layout.addView(authenticationItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        securityCenterItem = new MyItem(getContext(), AppResources.getString(R.string.my_security_center), true);
        securityCenterItem.setOnClickListener(this);
        layout.addView(securityCenterItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        bonusItem = new MyItem(getContext(), AppResources.getString(R.string.my_bonus), true);
        bonusItem.setOnClickListener(this);
        layout.addView(bonusItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        candyTipItem = new MyItem(getContext(), AppResources.getString(R.string.my_candy_tip), true);
        candyTipItem.setOnClickListener(this);
        layout.addView(candyTipItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        updateItem = new MyItem(getContext(), AppResources.getString(R.string.about_settings_update), false);
        updateItem.setOnClickListener(this);
        // The update row shows the version text instead of the next arrow.
        updateItem.hideNext();
        layout.addView(updateItem, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 55));

        versionView = new TextView(getContext());
        versionView.setTextSize(16);
        versionView.setTypeface(AppFonts.normalTypeface);
        versionView.setTextColor(0xFF254566);
        RelativeLayout.LayoutParams versionLp = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20, 0);
        versionLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        versionLp.addRule(RelativeLayout.CENTER_VERTICAL);
        updateItem.addView(versionView, versionLp);

        // Observers are added each time the view is created and removed in onDestroyView, so there
        // is one registration per live view and no callbacks reach a destroyed view.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.LOGIN_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.userLoggedOut);

        showVersion();

        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.LOGIN_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.userLoggedOut);
    }

    // Dismisses the loading dialog once all three requests have finished.
    private void dismissLoadingIfDone(int requestType) {
        // Type 1 is the user request, 2 the capital request, 3 the credit request; any other value
        // clears no flag but still runs the dismiss check below.
        if (requestType == 1) {
            userLoading = false;
        } else if (requestType == 2) {
            capitalLoading = false;
        } else if (requestType == 3) {
            creditLoading = false;
        }

        // The dialog closes only when all three flags are false and a dialog is showing; the
        // auth-info request does not take part in this count.
        if (!capitalLoading
                && !userLoading
                && !creditLoading
                && getBaseActivity().getLoadingDialog() != null
                && getBaseActivity().getLoadingDialog().isShowing()) {
            getBaseActivity().getLoadingDialog().dismiss();
        }
    }

    private void updateNickname(CreditInfo creditInfo) {
        // An empty or null nickname hides both the nickname and its divider, leaving only the uid
        // on that line.
        if (!TextUtils.isEmpty(creditInfo.getNickName())) {
            nicknameView.setVisibility(View.VISIBLE);
            nicknameDivider.setVisibility(View.VISIBLE);
            nicknameView.setText(creditInfo.getNickName());
        } else {
            nicknameView.setVisibility(View.GONE);
            nicknameDivider.setVisibility(View.GONE);
        }
    }

    /**
     * activated=true shows the profile, arrow, eye icon and amounts and hides the login prompt;
     * false does the reverse and also hides the authentication row. A null info with true still
     * changes visibility but leaves the earlier texts in place.
     */
    private void updateAccountView(boolean activated, UserInfo info) {
        if (activated) {
            profileLayout.setVisibility(View.VISIBLE);
            arrowLayout.setVisibility(View.VISIBLE);
            loginPromptView.setVisibility(View.GONE);
            visibilityIcon.setVisibility(View.VISIBLE);
            balanceDetailLayout.setVisibility(View.VISIBLE);
            if (info != null) {
                accountNameView.setText(info.getAccoundName());
                // The uid line is filled only when a customer user is present; otherwise it keeps
                // its previous text.
                if (info.getCustomerUser() != null) {
                    uidView.setText(AppResources.getString(R.string.my_uid, info.getCustomerUser().getId()));
                }

                // For example, a certification level of 1 shows the authentication row and a level
                // of 2 hides it.
                if (info.getCertificationLevel() < 2) {
                    authenticationItem.setVisibility(View.VISIBLE);
                } else {
                    authenticationItem.setVisibility(View.GONE);
                }
            }
        } else {
            authenticationItem.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
            arrowLayout.setVisibility(View.GONE);
            visibilityIcon.setVisibility(View.GONE);
            balanceDetailLayout.setVisibility(View.GONE);
            loginPromptView.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserInfo() {
        // The flag is set before the request is sent, so dismissLoadingIfDone cannot close the
        // dialog before this response has come back.
        userLoading = true;
        ApplicationLoader.apiClient(getBaseActivity().requestId).getUserInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // The flag is cleared first, whatever the outcome, so a failed request still lets
                // the dialog close.
                dismissLoadingIfDone(1);

                if (result.isOk()) {
                    UserInfo userInfo = (UserInfo) result.getData();
                    if (userInfo != null) {
                        AppState.setUserInfo(userInfo);
                        updateAccountView(true, userInfo);
                    } else {
                        // A success without data is treated like being logged out, but the view is
                        // reset only if the profile is currently shown.
                        if (profileLayout.getVisibility() == View.VISIBLE) {
                            updateAccountView(false, null);
                        }
                    }
                } else {
                    if (profileLayout.getVisibility() == View.VISIBLE) {
                        updateAccountView(false, null);
                    }

                    // handlerError gets the first chance at the error number; the server message
                    // is shown as a toast only when it is not handled there and is not empty.
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String msg = result.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                }
            }
        });
    }

    private void loadCapitalInfo() {
        capitalLoading = true;
        ApplicationLoader.apiClient(getBaseActivity().requestId)
                .getUserCapitalInfo(new BaseRequest(), new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        dismissLoadingIfDone(2);

                        if (result.isOk()) {
                            CapitalInfo info = (CapitalInfo) result.getData();
                            // Null data leaves the previous capitalInfo and the shown amounts
                            // unchanged.
                            if (info != null) {
                                capitalInfo = info;
                                refreshBalanceText();

                                // The local copy is redrawn first, then the same data is stored in
                                // AppState for other screens.
                                AppState.setCapital(info);
                            }
                        } else {
                            if (!getBaseActivity().handlerError(result.getErrno())) {
                                String msg = result.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastUtil.show(msg);
                                }
                            }
                        }
                    }
                });
    }

    private void loadCreditInfo() {
        creditLoading = true;
        ApplicationLoader.apiClient(getBaseActivity().requestId)
                .getTradeCreditworthinessByUserId(new BaseRequest(), new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        // Failures here are silent: no toast and no change to the nickname, only
                        // the busy flag is cleared.
                        dismissLoadingIfDone(3);

                        if (result.isOk()) {
                            CreditInfo creditInfo = (CreditInfo) result.getData();
                            if (creditInfo != null) {
                                AppState.setCreditInfo(creditInfo);

                                updateNickname(creditInfo);
                            }
                        }
                    }
                });
    }

    /**
     * The rate from AppState.getUSDT is the multiplier that turns the USDT total into the ¥ line.
     */
    private void refreshBalanceText() {
        String rate = AppState.getUSDT();
        if (balanceVisible) {
            visibilityIcon.setImageResource(R.mipmap.ic_visible_normal);

            String usdt = "";
            String cny = "";
            // Without capital data or with an empty sum both lines are blank. With a sum of 10 and
            // a rate of 7, the first line is the sum rounded to 4 places and the second is the
            // product of 10 and 7 computed with scale argument 4, each passed through subZero,
            // giving the " USDT" suffix and the "¥ " prefix.
            if (capitalInfo != null && !TextUtils.isEmpty(capitalInfo.getSumAmountStr())) {
                usdt = AndroidUtilities.subZero(BigDecimalUtil.round(capitalInfo.getSumAmountStr(), 4)) + " USDT";
                cny = "¥ " + AndroidUtilities.subZero(BigDecimalUtil.mul(capitalInfo.getSumAmountStr(), rate, 4));
            }

            balanceUsdtView.setText(usdt);
            balanceCnyView.setText(cny);
        } else {
            visibilityIcon.setImageResource(R.mipmap.ic_in_visible_normal);
            balanceUsdtView.setText("****** USDT");
            balanceCnyView.setText("¥ ******");
        }
    }

    @Override
    public void onClick(View v) {
        // The service link, the login prompt, the update row and the candy tip row work without
        // login; every other row is checked below.
        if (v == serviceView) {
            getBaseActivity().presentFragment(new OnlineServiceActivity());
        } else if (v == loginPromptView) {
            getBaseActivity().presentFragment(new LoginFragment());
        }  else if (v == updateItem) {
            requestStoragePermission();
        } else if (v == candyTipItem) {
            getBaseActivity().presentFragment(WebFragment.instance("https://0.plus/examplechannel"));
        } else {
            // A logged-out user tapping any other row is sent to login instead of the chosen
            // screen.
            if (!AppState.isUserActivated()) {
                getBaseActivity().presentFragment(new LoginFragment());
                return;
            }

            if (v == profileLayout) {
                getBaseActivity().presentFragment(new ProfileFragment());
            } else if (v == balanceItem) {
                getBaseActivity().presentFragment(new MyBalanceFragment());
            } else if (v == otcOrderItem) {
                getBaseActivity().presentFragment(new OtcHistoryListFragment());
            } else if (v == securityCenterItem) {
                getBaseActivity().presentFragment(new SecurityCenterFragment());
            } else if (v == authenticationItem) {
                getBaseActivity().presentFragment(new IdAuthFragment());
            } else if (v == bonusItem) {
                getBaseActivity().presentFragment(new CandyContainerFragment());
            }
        }
    }

    @Override
    public void onVisible() {

    }
    /**
     * First step of the update chain. On API 23 and above, missing read or write storage
     * permission asks for both together and stops here; onRequestPermissionsResult continues the
     * chain. Older versions go straight on.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getBaseActivity().getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    getBaseActivity().getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return;
            }
        }
        checkInstallPermission();
    }
    private void checkInstallPermission() {
        // From Android O apps need separate permission to install packages. Without it a dialog
        // offers to open the matching settings page, and onActivityResult continues from there.
        // Cancel just closes the dialog and ends the chain.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!getContext().getPackageManager().canRequestPackageInstalls()) {
                new MaterialDialog.Builder(getBaseActivity().getParentActivity())
                        .title(AppResources.getString(R.string.dialog_prompt))
                        .content(AppResources.getString(R.string.upgrade_dialog_content))
                        .positiveText(AppResources.getString(R.string.ok))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @RequiresApi(api = Build.VERSION_CODES.O)
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                openUnknownSourcesSettings();
                            }
                        }).negativeText(R.string.cancel).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                checkUpdate();
            }
        } else {
            checkUpdate();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings() {
        // The package URI limits the settings screen to this app's own unknown-sources switch.
        Uri packageURI = Uri.parse("package:"+getContext().getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent,INSTALL_REQUEST_CODE);
    }

    private void checkUpdate() {
        // Last step of the chain, reached only after the storage and install checks have passed.
        UpgradeManager.getInstance().check(getBaseActivity().getParentActivity(), false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty array, which Android delivers when the permission request is interrupted, leads
        // to neither the next step nor the error toast.
        if (grantResults != null &&  grantResults.length >= 1){
            boolean isAllGranted = true;
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            // All entries must be granted; for example, read granted but write denied counts as
            // denied and shows the toast.
            if (requestCode == PERMISSION_REQUEST_CODE) {
                if (isAllGranted) {
                    checkInstallPermission();
                } else {
                    ToastUtil.show(AppResources.getString(R.string.err_request_permission));
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Clearing pendingRefresh after a login lets the next onResume show the loading dialog
        // again for the new account; the args are not used.
        if (id == NotificationCenter.LOGIN_SUCCESS) {
            pendingRefresh = false;
        } else if (id == NotificationCenter.userLoggedOut) {
            // On logout the page returns to the logged-out look, unless it already shows it.
            if (profileLayout.getVisibility() == View.VISIBLE) {
                updateAccountView(false, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppState.isUserActivated()) {
            // The loading dialog is shown once; later resumes still reload the data, but without
            // the dialog, until a login notification clears the flag.
            if (!pendingRefresh) {
                pendingRefresh = true;

                getBaseActivity().getLoadingDialog().show();
            }

            // The three tracked requests each set their own busy flag as they are sent; the
            // auth-info request that follows is not tracked and runs on its own.
            loadUserInfo();
            loadCapitalInfo();
            loadCreditInfo();

            getUseAuthInfo();
        } else {
            // A logged-out user sees the login prompt; the view is reset only if the profile is
            // currently shown.
            if (profileLayout.getVisibility() == View.VISIBLE) {
                updateAccountView(false, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the page calls the base activity's dismissDialog; responses that arrive later
        // still run dismissLoadingIfDone, which checks isShowing before dismissing.
        getBaseActivity().dismissDialog();
    }

    /**
     * Only caches the authentication data in AppState; it changes nothing on this page, and
     * failures or null data are ignored.
     */
    public void getUseAuthInfo() {
        ApplicationLoader.apiClient(getBaseActivity().requestId).getAuthenticationInfo(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                if (result.isOk()) {
                    AuthInfo userInfo = (AuthInfo) result.getData();
                    if (userInfo != null) {
                        AppState.setAuthInfo(userInfo);
                    }
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the unknown-sources settings screen resumes the update
        // check; any other result ends the chain, and the user has to tap the update row again.
        if(resultCode == Activity.RESULT_OK && requestCode == INSTALL_REQUEST_CODE) {
            checkUpdate();
        }
    }
}
