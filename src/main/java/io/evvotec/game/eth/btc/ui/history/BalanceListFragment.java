/*
 * Shows the user's wallet balance for each coin in a pull-to-refresh list and lets them move a
 * coin in or out through a reusable amount dialog. The first time the fragment becomes visible, it
 * sets up the list and puts the refresh layout into its refreshing state. onRefresh, the layout's
 * registered listener, calls loadWallet, which fills the adapter or shows the empty view. Moving a
 * coin in first fetches the available amount; moving it out opens the dialog at once. Confirming
 * calls transferAsset, whose success reloads the list and broadcasts BALANCE_CHANGED.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.CoinAmountRequest;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.ui.activity.OtcTransferDetailsFragment;
import io.evvotec.game.eth.btc.ui.adapter.CoinListAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.AmountDialog;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class BalanceListFragment extends BaseFragment2
        implements SwipeRefreshListener {

    /**
     * Assigned in onCreateView; every network callback touches it, so those calls assume the view
     * has already been created.
     */
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private CoinListAdapter adapter;
    private NoDataView noDataView;
    private AmountDialog amountDialog;

    /**
     * Makes the one-time list setup and first automatic refresh in onVisible run once per fragment
     * instance.
     */
    private boolean loaded = false;
    /**
     * Set by onRefresh and cleared by every wallet response, ok or not, so repeated pulls during a
     * request don't start a second one.
     */
    private boolean requesting = false;

    private void loadWallet() {
        ApplicationLoader.apiClient(getBaseActivity().requestId).selectUserOtcWallet(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // Ends the spinner and clears the guard before branching, so both success and
                // failure finish the refresh.
                refreshLayout.setRefreshing(false);
                requesting = false;
                if (result.isOk()) {
                    List<AssetsInfo> data = (List<AssetsInfo>) result.getData();
                    // A null or empty list clears the adapter so stale rows don't stay visible
                    // behind the empty view.
                    if (data == null || data.size() < 1) {
                        adapter.clearData();
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        if (noDataView.getVisibility() == View.VISIBLE) {
                            noDataView.setVisibility(View.GONE);
                        }
                        adapter.setData(data);
                    }
                } else if (!getBaseActivity().handlerError(result.getErrno())) {
                    // toast error msg
                    String msg = result.getMessage();
                    // The activity's handlerError runs first; only when it returns false is the
                    // server message toasted, and an empty message shows nothing.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    /**
     * Type 1 means move in and uses the amount fetched by loadAvailable; any other type means move
     * out and uses info.getAmount(), ignoring the amount argument, which onOut passes as null. The
     * dialog is created once and reused, so every call resets its amount, hint, button text, title
     * and listener.
     */
    private void showTransferDialog(final int type, final AssetsInfo info, final String amount) {
        if (amountDialog == null)
            amountDialog = new AmountDialog(getBaseActivity().getParentActivity());
        String body;
        String hint;
        String all;
        // For example, with type 1 and a fetched amount of "5", the body and prefilled field both
        // show 5. With type 2, both show the coin's own balance instead.
        if (type == 1) {
            body = AppResources.getString(R.string.my_balance_change_into_body_message, info.getDefaultEnName(), info.getDefaultEnName(), amount, info.getDefaultEnName());
            hint = AppResources.getString(R.string.my_balance_change_into_hint);
            all = AppResources.getString(R.string.my_balance_change_into_all);
        } else {
            body = AppResources.getString(R.string.my_balance_turn_out_body_message, info.getDefaultEnName(), info.getDefaultEnName(), info.getAmount(), info.getDefaultEnName());
            hint = AppResources.getString(R.string.my_balance_turn_out_hint);
            all = AppResources.getString(R.string.my_balance_turn_out_all);
        }
        // Prefills the field with the same figure quoted in the body text.
        String betAmount = type == 1 ? amount : info.getAmount();
        amountDialog.setAmount(betAmount);
        amountDialog.setHint(hint);
        amountDialog.setAmountText(all);
        amountDialog.setTitle(type == 1 ? AppResources.getString(R.string.my_balance_change_into_title) : AppResources.getString(R.string.my_balance_turn_out_title))
                .setOnConfirmListener(new AmountDialog.AmountListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onPrimary() {
                        // Reads the dialog's amount when the user confirms, so any edit the user
                        // made is sent rather than the prefilled value. The coin is named by its
                        // default English name.
                        transferAsset(type, amountDialog.getAmount(), info.getDefaultEnName());
                    }

                    @Override
                    public void onSecondary() {

                    }
                }).show(body,
                AppResources.getString(R.string.forget_pwd_submit),
                AppResources.getString(R.string.cancel));
    }

    /**
     * Builds the transfer request, shows the activity's loading dialog, and dismisses it first
     * thing in the response.
     */
    private void transferAsset(final int type, String amount, String coinName) {
        // type, int类型，1表示转入，2表示转出
        CoinAmountRequest coinAmountRequest = new CoinAmountRequest();
        coinAmountRequest.setType(type);
        coinAmountRequest.setAmount(amount);
        coinAmountRequest.setCoinName(coinName);
        getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(getBaseActivity().requestId).assetTransfer(coinAmountRequest, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                getBaseActivity().dismissDialog();
                if (result.isOk()) {
                    // updateBalance
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the layout's queue so the refreshing state is set after
                            // this callback returns, reloading the balances that the transfer
                            // changed.
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    // Lets other observers of balance changes update after a successful transfer
                    // in either direction.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.BALANCE_CHANGED);
                    if (type == 1) {
                        ToastUtil.show(AppResources.getString(R.string.otc_order_commit_ok));
                        // 转入订单id
                        int id = (Integer) result.getData();
                        // For a move in, the response data is taken as the new order id; only a
                        // positive id opens its details screen.
                        if (id > 0) {
                            getBaseActivity().presentFragment(OtcTransferDetailsFragment.instance(id));
                        }
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.otc_order_commit_ok));
                    }
                } else if (!getBaseActivity().handlerError(result.getErrno())) {
                    // toast error msg
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    /**
     * A move in needs the coin's available amount from the server, so the dialog opens only after
     * this call succeeds.
     */
    private void loadAvailable(final AssetsInfo info) {
        getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(getBaseActivity().requestId).getCoinAvailable(info.getCoinId(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                getBaseActivity().dismissDialog();
                if (result.isOk()) {
                    // On success the payload is taken as a String and passed straight into the
                    // dialog text and field.
                    String amount = (String) result.getData();
                    showTransferDialog(1, info, amount);
                } else if (!getBaseActivity().handlerError(result.getErrno())) {
                    // toast error msg
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    @Override
    public void curPager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the inflated refresh layout in a RelativeLayout so the empty-data view can sit
        // centred over it; that view starts hidden.
        RelativeLayout layout = new RelativeLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        layout.addView(view, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        layout.addView(noDataView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setOnRefreshListener(this);
        // The whole wallet arrives in one request, so there is nothing more to page in.
        refreshLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        adapter = new CoinListAdapter(getContext());
        // Move in goes through a server round trip first; move out opens the dialog immediately
        // with no fetched amount.
        adapter.setListener(new CoinListAdapter.OnCoinActionListener() {
            @Override
            public void onInto(final AssetsInfo info) {
                loadAvailable(info);
            }

            @Override
            public void onOut(AssetsInfo info) {
                showTransferDialog(2, info, null);
            }
        });
        recyclerView.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onRefresh() {
        // Ignores refresh triggers while a wallet request is still in flight.
        if (!requesting) {
            requesting = true;
            loadWallet();
        }
    }


    /**
     * Layout manager, animator and the first refresh are deferred until the fragment is first
     * visible and added. The null check skips setup if the view doesn't exist yet, though loaded
     * is still set.
     */
    @Override
    public void onVisible() {
        if (!loaded && isAdded()) {
            loaded = true;
            if (null != recyclerView) {
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // Posting waits until the layout has been attached and measured before it enters
                // the refreshing state.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

            }
        }
    }
}
