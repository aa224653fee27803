/*
 * Shows the user's coin balances in a swipe-to-refresh list, with a checkbox that hides small
 * balances and a search box that filters by coin name, and routes the row buttons to recharge or
 * withdraw screens. Assets are fetched only from onRefresh, which is started by posting
 * setRefreshing(true) when the view is built and again on resume after a NOTIFY_REFRESH_ASSETS
 * notification. Three lists share the state: allAssets keeps every coin of the last non-empty
 * load, filteredAssets keeps the last search matches, and the adapter's own data is what is on
 * screen. The hide-small rule reads that adapter data, so it narrows whatever is currently shown.
 * Withdrawing runs a chain of checks, each of which can stop the flow: pay PIN, certification
 * level, second check status, a server password-change check, and a bank-card check for CT.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jakewharton.rxbinding.widget.RxTextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.ui.activity.CtWithdrawActivity;
import io.evvotec.game.eth.btc.ui.activity.EosRechargeFragment;
import io.evvotec.game.eth.btc.ui.activity.RechargeAddressFragment;
import io.evvotec.game.eth.btc.ui.activity.RechargeTypeFragment;
import io.evvotec.game.eth.btc.ui.activity.WithdrawFragment;
import io.evvotec.game.eth.btc.ui.activity.security.TradePasswordSettingFragment;
import io.evvotec.game.eth.btc.ui.adapter.AssetAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import recyclerview.WrapContentLinearLayoutManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Listens for asset refresh notifications and for swipe-to-refresh. Each asynchronous step reports
 * its result through an ApiClient listener or a small callback interface.
 */
public class BalanceFragment extends BaseFragment2 implements NotificationCenter.NotificationObserver, SwipeRefreshListener {
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    private AssetAdapter assetAdapter;
    private NoDataView emptyView;
    private CheckBox hideSmallCheckBox;
    private ImageView searchIcon;
    private EditText searchInput;
    private RelativeLayout searchBox;

    /**
     * Set by onRefresh and cleared in both outcomes of loadAssets, so at most one asset request is
     * in flight at a time.
     */
    private boolean loadingInProgress;
    /**
     * Once true it stays true for the life of this instance, so later loads do not post
     * BALANCE_CHANGED again.
     */
    private boolean notifiedLoaded;
    /**
     * Set only by the notification and consumed by onResume, so any number of notifications
     * received while paused trigger a single reload.
     */
    private boolean refreshOnResume = false;
    /**
     * Filled only by a successful load that returns at least one entry. Entries with id 0 are
     * skipped, and the hide-small checkbox does not affect this list, so unchecking can restore
     * the full set.
     */
    private List<AssetsInfo.CoinBalance> allAssets;
    /**
     * Holds the coins that matched the last search. It is empty both when no search is active and
     * when a search matched nothing.
     */
    private List<AssetsInfo.CoinBalance> filteredAssets;

    public BalanceFragment() {
        allAssets = new ArrayList<>();
        filteredAssets = new ArrayList<>();
    }

    @Override
    public void curPager() {

    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Only NOTIFY_REFRESH_ASSETS is registered in onCreate. The reload waits for the next
        // onResume rather than running here.
        if (id == NotificationCenter.NOTIFY_REFRESH_ASSETS)
            refreshOnResume = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole view in code: a 40 dp task bar holding the checkbox and the search box,
        // followed by the refreshable list with an empty-state view centred over it.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout taskBar = new LinearLayout(getContext());
        taskBar.setOrientation(LinearLayout.HORIZONTAL);
        taskBar.setBackgroundColor(0xfff1f1f1);
        layout.addView(taskBar, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 40));

        LinearLayout taskBarLeft = new LinearLayout(getContext());
        taskBarLeft.setGravity(Gravity.CENTER_VERTICAL);
        taskBar.addView(taskBarLeft, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        hideSmallCheckBox = new CheckBox(getContext());
        hideSmallCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        hideSmallCheckBox.setTextSize(12);
        hideSmallCheckBox.setTextColor(0xff597999);
        hideSmallCheckBox.setText(AppResources.getString(R.string.my_balance_hide_small_assets));
        hideSmallCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box filters the current adapter data, so it also applies to a
                // search result that is on screen.
                if (isChecked)
                    hideSmallAssets();
                else
                    if(filteredAssets.size() == 0){
                        assetAdapter.setData(allAssets);
                    }else{
                        assetAdapter.setData(filteredAssets);
                    }
            }
        });
        taskBarLeft.addView(hideSmallCheckBox, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15f, 0f, 0f, 0f));

        RelativeLayout taskBarRight = new RelativeLayout(getContext());
        taskBar.addView(taskBarRight, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        searchBox = new RelativeLayout(getContext());
        searchBox.setPadding(AndroidUtilities.dp(5f), AndroidUtilities.dp(4f), AndroidUtilities.dp(5f), AndroidUtilities.dp(4f));
        searchBox.setFocusable(true);
        searchBox.setFocusableInTouchMode(true);
        searchBox.setBackgroundResource(R.drawable.bg_search_white);
        taskBarRight.addView(searchBox, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 30, 12, 0, 12, 0, 15));

        searchIcon = new ImageView(getContext());
        searchIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        searchIcon.setImageResource(R.mipmap.ic_search);
        // Tapping the icon searches at once, without waiting for the debounce. The input is
        // trimmed, so text made only of spaces shows all assets.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String input = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(input))
                    filterAssets(input);
                else
                    showAllAssets();
            }
        });
        RelativeLayout.LayoutParams searchIconParams = LayoutHelper.createRelative(20, 20);
        searchIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        searchIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchBox.addView(searchIcon, searchIconParams);

        searchInput = new EditText(getContext());
        searchInput.setHint(AppResources.getString(R.string.my_balance_search_coin_hint));
        searchInput.setTextSize(12);
        searchInput.setBackground(null);
        searchInput.setSingleLine();
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        // The 22 dp right padding keeps typed text clear of the 20 dp search icon, which is
        // aligned to the right edge of the same box.
        searchInput.setPadding(0, 0, AndroidUtilities.dp(22f), 0);
        // The keyboard shows a Next action. The listener below treats that action as "search" and
        // consumes it.
        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    String input = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(input))
                        filterAssets(input);
                    else
                        showAllAssets();
                    return true;
                }
                // Any other editor action is left to the default handling.
                return false;
            }
        });
        searchBox.addView(searchInput, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout contentLayout = new RelativeLayout(getContext());
        layout.addView(contentLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Inflated with a null parent, so the layout parameters passed to addView below are the
        // ones that apply.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        contentLayout.addView(view, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        emptyView.setVisibility(View.GONE);
        contentLayout.addView(emptyView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        // The ids refresh_load_layout must provide are swipeToLoadLayout and swipe_target.
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used, since one getAssets call returns the whole list.
        refreshLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        assetAdapter = new AssetAdapter(getContext());
        assetAdapter.setListener(new AssetAdapter.AssetClickListener() {
            @Override
            public void onAddClick(AssetsInfo.CoinBalance coinBalance) {
                // Recharge routing uses the coin's English name, compared case-sensitively: CT
                // opens the recharge-type screen by id, EOS opens its own screen, and every other
                // coin opens the address page.
                if ("CT".equals(coinBalance.getDefaultEnName())) {
                    getBaseActivity().presentFragment(RechargeTypeFragment.instance(coinBalance.getId()));
                } else if ("EOS".equals(coinBalance.getDefaultEnName())) {
                    getBaseActivity().presentFragment(EosRechargeFragment.instance(coinBalance));
                } else {
                    getBaseActivity().presentFragment(RechargeAddressFragment.instance(coinBalance));
                }
            }

            @Override
            public void onSubtractionClick(AssetsInfo.CoinBalance coinBalance) {
                // Withdrawing does not open a screen directly. It only continues if every check in
                // checkAuthAndProceed passes.
                checkAuthAndProceed(coinBalance);
            }
        });
        recyclerView.setAdapter(assetAdapter);

        // Must run after recyclerView, refreshLayout and searchInput are assigned above, because
        // it configures all three.
        setupListAndSearch();

        return layout;
    }

    private void setupListAndSearch() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posting defers the call until after onCreateView returns and the view is attached. This
        // is the only place the first load of assets is started.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });

        // Search runs 1000 ms after the last keystroke. Filtering runs on the main thread, and
        // filterAssets and showAllAssets post their adapter updates to the main handler rather
        // than call setData directly.
        RxTextView.textChanges(searchInput).debounce(1000, TimeUnit.MILLISECONDS).map(new Func1<CharSequence, Object>() {
            @Override
            public Object call(CharSequence charSequence) {
                // The emitted value is ignored and the EditText is read again. Unlike the click
                // and Next paths, this text is not trimmed.
                return searchInput.getText().toString();
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                // With untrimmed text, "  " counts as non-empty here. It still ends up showing all
                // assets, because filterAssets trims the filter and takes its empty branch.
                if (!TextUtils.isEmpty(o.toString())) {
                    filterAssets(o.toString());
                } else {
                    showAllAssets();
                }
                // The returned value is discarded. The empty subscriber below exists only so that
                // the chain is subscribed and starts emitting.
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failing one wins. A missing pay PIN offers the
     * trade password screen. A certification level below 1 only shows a prompt. At level 1, the
     * second check status must be non-empty and neither "0" nor "2". At level 2 or above, or when
     * authInfo is null, the flow goes straight to the password check.
     */
    private void checkAuthAndProceed(final AssetsInfo.CoinBalance coin) {
        final AuthInfo authInfo = AppState.getAuthInfo();
        final UserInfo userInfo = AppState.getUserInfo();
        // When userInfo is null, the pay-PIN check is skipped.
        if (userInfo != null && !userInfo.isSecretIsSet()) {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_prompt)
                    .content(R.string.dialog_not_set_pay_pin)
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            getBaseActivity().presentFragment(new TradePasswordSettingFragment());
                        }
                    })
                    .negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        } else if (authInfo != null && authInfo.getCertification_level() < 1) {
            // The OK button here does nothing; the dialog only informs the user.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_prompt)
                    .content(R.string.dialog_auth_first)
                    .positiveText(R.string.ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {

                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    })
                    .build()
                    .show();
        } else if (authInfo != null && authInfo.getCertification_level() < 2) {
            // At level 1, a null or empty second check status gets the same prompt as an
            // uncertified user.
            if (authInfo.getSecondCheckStatus() == null || authInfo.getSecondCheckStatus().length() == 0) {
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_prompt)
                        .content(R.string.dialog_auth_first)
                        .positiveText(R.string.ok)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {

                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        })
                        .build()
                        .show();
                return;
            }
            // Statuses "0" and "2" end the flow silently, with no dialog or toast.
            if ("0".equals(authInfo.getSecondCheckStatus()) || "2".equals(authInfo.getSecondCheckStatus())) {
                return;
            }
            // The branch below repeats the final else: CT first needs a bank card and goes to the
            // CT withdraw screen by id, while every other coin goes to the generic withdraw
            // screen.
            checkPwdUpdate(new ContinueCallback() {
                @Override
                public void onContinue() {
                    if ("CT".equals(coin.getDefaultEnName())) {
                        checkBankCard(new CheckCallback() {
                            @Override
                            public void onCheck() {
                                getBaseActivity().presentFragment(CtWithdrawActivity.instance(coin.getId()));
                            }
                        });
                    } else {
                        getBaseActivity().presentFragment(WithdrawFragment.instance(coin));
                    }

                }

            });
        } else {
            checkPwdUpdate(new ContinueCallback() {
                @Override
                public void onContinue() {
                    if ("CT".equals(coin.getDefaultEnName())) {
                        checkBankCard(new CheckCallback() {
                            @Override
                            public void onCheck() {
                                getBaseActivity().presentFragment(CtWithdrawActivity.instance(coin.getId()));
                            }
                        });
                    } else {
                        getBaseActivity().presentFragment(WithdrawFragment.instance(coin));
                    }
                }
            });
        }
    }

    /**
     * Shows the loading dialog, which is dismissed as soon as the response arrives, before the
     * result is read.
     */
    private void checkBankCard(final CheckCallback callback) {
        getBaseActivity().getLoadingDialog().show();
        ApiClient apiClient = ApplicationLoader.apiClient(getBaseActivity().requestId);
        BaseRequest baseRequest = new BaseRequest();
        apiClient.isHaveBankCard(baseRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                getBaseActivity().dismissDialog();
                if (result.isOk()) {
                    // A true result continues the flow, and false only shows a toast. The callback
                    // itself may be null.
                    boolean isHaveBankCard = (boolean) result.getData();
                    if (isHaveBankCard) {
                        if (callback != null)
                            callback.onCheck();
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.ct_withdraw_bank_exists));
                    }
                } else {
                    // The server message is toasted only when handlerError returns false and the
                    // message is not empty.
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtil.show(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Invoked only after the server confirms a bank card is present.
     */
    public interface CheckCallback {
        void onCheck();
    }

    private void filterAssets(String filter) {
        if (allAssets == null) return;

        // An empty or whitespace filter clears the matches and shows allAssets. The hide-small
        // rule is not reapplied on this path.
        if (filter == null || filter.trim().length() == 0) {
            filteredAssets.clear();
            // Posted to the main handler, as are the other adapter updates of the debounced
            // search.
            ApplicationLoader.applicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    assetAdapter.setData(allAssets);
                }
            });
        } else {
            filteredAssets.clear();
            for (AssetsInfo.CoinBalance coinBalance : allAssets) {
                // Matches case-insensitively by substring, so the filter "sd" matches "USDT".
                // Coins whose English name is null never match.
                if (coinBalance.getDefaultEnName() != null && coinBalance.getDefaultEnName().toUpperCase().contains(filter.toUpperCase())) {
                    filteredAssets.add(coinBalance);
                }
            }
            // filteredAssets is filled synchronously, but the adapter switches to it only when
            // this posted runnable runs.
            ApplicationLoader.applicationHandler.post(new Runnable() {
                @Override
                public void run() {
                    assetAdapter.setData(filteredAssets);
                    // With the box checked, the search result goes through the same rule.
                    if (hideSmallCheckBox.isChecked()) {
                        hideSmallAssets();
                    }
                }
            });
        }
    }

    /**
     * Clearing filteredAssets also means that unchecking hide-small afterwards shows the full
     * list.
     */
    private void showAllAssets() {
        filteredAssets.clear();
        ApplicationLoader.applicationHandler.post(new Runnable() {
            @Override
            public void run() {
                assetAdapter.setData(allAssets);
            }
        });
    }

    /**
     * USDT and CT are always kept; other coins need a non-zero balance worth at least 1 CNY.
     */
    private void hideSmallAssets() {
        // Does nothing when the adapter has no rows, so checking the box with an empty list
        // changes nothing.
        if (assetAdapter != null && assetAdapter.getData() != null && assetAdapter.getData().size() >= 1) {
            List<AssetsInfo.CoinBalance> newData = new ArrayList<>();
            List<AssetsInfo.CoinBalance> oldData = new ArrayList<>();
            // The loop runs over a copy, so building the new list does not depend on whichever
            // list the adapter currently holds.
            oldData.addAll(assetAdapter.getData());
            for (AssetsInfo.CoinBalance balance : oldData) {
                if ("USDT".equals(balance.getDefaultEnName().toUpperCase()) || "CT".equals(balance.getDefaultEnName().toUpperCase())) {
                    newData.add(balance);
                } else {
                    // Both conditions must hold. For example, a coin with a non-zero amount but
                    // cnyTotal "0.5" is dropped, while one with cnyTotal "1.00" is kept.
                    if (balance.getSumAmount() != null && !"0".equals(AndroidUtilities.subZero(balance.getSumAmount())) && !TextUtils.isEmpty(balance.getCnyTotal()) && Double.valueOf(balance.getCnyTotal()) >= 1) {
                        newData.add(balance);
                    }
                }
            }
            assetAdapter.setData(newData);
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so a second resume without a new notification does
        // not reload.
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so notifications still arrive while the view
        // is hidden but the fragment remains.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.NOTIFY_REFRESH_ASSETS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.NOTIFY_REFRESH_ASSETS);
    }

    @Override
    public void onRefresh() {
        // Pulls made while a request is running are ignored. That request's response stops the
        // spinner.
        if (!loadingInProgress) {
            loadingInProgress = true;
            loadAssets();
        }
    }

    private void loadAssets() {
        ApiClient apiClient = ApplicationLoader.apiClient(getBaseActivity().requestId);
        BaseRequest baseRequest = new BaseRequest();
        apiClient.getAssets(baseRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // The spinner stops first, whatever the outcome of the request.
                refreshLayout.setRefreshing(false);
                if (result.isOk()) {
                    AssetsInfo assets = (AssetsInfo) result.getData();
                    // A null response or an empty list shows the empty view. allAssets is cleared
                    // only on the non-empty path, so it keeps the previous load's coins while the
                    // adapter is cleared.
                    if (assets != null && assets.getFinanceBaseInfoVOs() != null && assets.getFinanceBaseInfoVOs().size() >= 1) {
                        allAssets.clear();
                        if (emptyView.getVisibility() == View.VISIBLE)
                            emptyView.setVisibility(View.GONE);
                        List<AssetsInfo.CoinBalance> tmpList = new ArrayList<>();
                        // The USDT rate from AppState is the base for each coin's CNY price, which
                        // is then turned into the total that the hide-small rule compares against
                        // 1.
                        BigDecimal usdtPrice = new BigDecimal(AppState.getUSDT());
                        for (AssetsInfo.CoinBalance coin : assets.getFinanceBaseInfoVOs()) {
                            // Entries with id 0 are dropped from both the visible list and
                            // allAssets.
                            if (coin.getId() == 0)
                                continue;

                            coin.calculateCNYPrice(usdtPrice);
                            coin.calculateCNYTotal();
                            // Applies the same keep rule as hideSmallAssets while loading, so a
                            // refresh with the box checked arrives already filtered.
                            if (hideSmallCheckBox.isChecked()) {
                                if ("USDT".equals(coin.getDefaultEnName().toUpperCase()) || "CT".equals(coin.getDefaultEnName().toUpperCase())) {
                                    tmpList.add(coin);
                                } else {
                                    if (coin.getSumAmount() != null && !"0".equals(AndroidUtilities.subZero(coin.getSumAmount())) && coin.getCnyTotal() != null && Double.valueOf(coin.getCnyTotal()) >= 1) {
                                        tmpList.add(coin);
                                    }
                                }
                            } else {
                                tmpList.add(coin);
                            }
                            allAssets.add(coin);
                        }
                        // The adapter shows the fresh list. An active search is not reapplied, and
                        // filteredAssets is left as it was.
                        assetAdapter.setData(tmpList);
                    } else {
                        assetAdapter.clearData();
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    // Cleared on success here and on failure below, so the next pull can start a
                    // new request.
                    loadingInProgress = false;
                    // BALANCE_CHANGED is posted at most once per fragment instance, and only
                    // after a load that leaves at least one row visible.
                    if (!notifiedLoaded && assetAdapter.getItemCount() >= 1) {
                        notifiedLoaded = true;
                        NotificationCenter.getInstance().postNotification(NotificationCenter.BALANCE_CHANGED);
                    }
                } else {
                    // A failed load empties the list and shows the empty view, but leaves
                    // allAssets untouched.
                    loadingInProgress = false;
                    assetAdapter.clearData();
                    emptyView.setVisibility(View.VISIBLE);

                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtil.show(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * 检查安全策略 密码修改
     */
    public void checkPwdUpdate(final ContinueCallback callback) {
        // The loading dialog is dismissed first in the response handler, whichever branch follows.
        getBaseActivity().getLoadingDialog().show();
        ApiClient apiClient = ApplicationLoader.apiClient(getBaseActivity().requestId);
        BaseRequest baseRequest = new BaseRequest();
        apiClient.checkPwdUpdate(baseRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                getBaseActivity().dismissDialog();
                if (result.isOk()) {
                    // A true result runs the callback. False shows the password-changed dialog. A
                    // null result ends the flow with no message.
                    Boolean isPwdUpdateLess24 = (Boolean) result.getData();
                    if (isPwdUpdateLess24 != null) {
                        if (isPwdUpdateLess24) {
                            if (callback != null)
                                callback.onContinue();
                        } else {
                            // This dialog is built on getParentActivity of the base activity,
                            // while the other dialogs here use getActivity.
                            new MaterialDialog.Builder(getBaseActivity().getParentActivity())
                                    .title(R.string.title_dear_user)
                                    .content(R.string.msg_pwd_changed_24h)
                                    .positiveText(R.string.got_it)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).build().show();
                        }
                    }
                } else {
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String errorMsg = result.getMessage();
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtil.show(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Invoked only when the server's password check returns true.
     */
    public interface ContinueCallback {
        void onContinue();
    }
}
