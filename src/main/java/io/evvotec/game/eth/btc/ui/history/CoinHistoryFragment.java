/*
 * Shows a paged, pull-to-refresh list of one type of the user's coin transactions, fetched from
 * the API client and shown through a FundOrderAdapter, with a no-data view when nothing comes
 * back. The swipe layout's refresh and load-more callbacks come back to this fragment, which
 * blocks overlapping requests with two busy flags and tracks the next page to ask for. First
 * visibility, a search and a reset never call the loader directly; they only post
 * setRefreshing(true) to the swipe layout. Tapping a row opens a details fragment for that
 * transaction, passing the same type.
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
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.CoinTransaction;
import io.evvotec.game.eth.btc.ui.activity.RechargeDetailsFragment;
import io.evvotec.game.eth.btc.ui.adapter.FundOrderAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class CoinHistoryFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;
    private FundOrderAdapter adapter;

    /**
     * Together these two flags keep one request in flight at a time; every response path, success
     * or error, clears both.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * One-based number of the next page to request: onRefresh sets it to 1, and each successful
     * response increments it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Sent as the search filter: beginSearch upper-cases it and resetData empties it.
     */
    private String keyword = "";
    /**
     * Makes onVisible request a refresh only on its first call.
     */
    private boolean visibleLoaded;
    /**
     * Only has an effect if setInit runs before onCreateView, because setupRecyclerView reads it
     * once while the view is built.
     */
    private boolean init;
    private int type;

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // When init was set in advance, the first refresh is requested as soon as the list is
        // configured, without waiting for onVisible from outside.
        if (init) {
            onVisible();
        }
    }

    @Override
    public void curPager() {
    }

    /**
     * With reset true the returned rows replace the adapter contents; with reset false they are
     * appended after the rows already shown.
     */
    private void loadHistory(String keyword, int page, int pageSize, boolean reset) {
        ApplicationLoader.apiClient(getBaseActivity().requestId).getUserCoinHistory(keyword, "", "", type, page, pageSize,
                new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        // Load-more is switched off before the result is checked, so an error or
                        // null data leaves it off until a later success turns it on again.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setLoadMoreEnabled(false);
                        if (result.isOk()) {
                            ApiResult.CoinHistoryData opd = (ApiResult.CoinHistoryData) result.getData();
                            if (opd != null) {
                                List<CoinTransaction> orders = opd.getItems();
                                // An empty or missing item list clears the adapter only when this
                                // call was a reset; an append keeps the rows already loaded.
                                if (orders == null || orders.size() < 1) {
                                    if (reset) {
                                        adapter.clearData();
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noDataView.setVisibility(View.GONE);
                                    if (reset) {
                                        adapter.setData(orders);
                                    } else {
                                        adapter.addData(orders);
                                    }
                                }
                                // Uses the page field before it is incremented below, so it
                                // describes the page just loaded: with pageSize 20 and count 45,
                                // page 2 gives 40 < 45 and more is allowed, while page 3 gives 60
                                // < 45, which is false.
                                boolean hasNext = CoinHistoryFragment.this.page * CoinHistoryFragment.this.pageSize < opd.getCount();
                                swipeLayout.setLoadMoreEnabled(hasNext);
                            } else {
                                // Missing data clears the list even on an append, unlike an empty
                                // item list.
                                adapter.clearData();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // Advanced only on success, so a failed load-more asks for the same
                            // page again.
                            CoinHistoryFragment.this.page++;
                            refreshing = false;
                            loadingMore = false;
                        } else {
                            refreshing = false;
                            loadingMore = false;
                            // The server message is toasted only when handlerError reports it did
                            // not handle this errno, and only if the message is non-empty.
                            if (!getBaseActivity().handlerError(result.getErrno())) {
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.show(message);
                                }
                            }
                        }
                    }
                });
    }

    public static CoinHistoryFragment newInstance(int type) {
        CoinHistoryFragment fragment = new CoinHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void beginSearch(String keyword) {
        // keyword must be non-null, since toUpperCase is called on it directly.
        this.keyword = keyword.toUpperCase();
        // Posted to the view's message queue rather than set inline, so the change runs on the UI
        // thread after work already queued.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on an arguments bundle, which newInstance supplies.
        type = getArguments().getInt("_type");
        RelativeLayout view = new RelativeLayout(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        view.addView(layout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        view.addView(noDataView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        swipeLayout = (SwipeToLoadLayout) layout.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadingMore(false);
        recyclerView = (RecyclerView) layout.findViewById(R.id.swipe_target);
        adapter = new FundOrderAdapter(getContext());
        adapter.setListener(new FundOrderAdapter.FundOrderListener() {
            @Override
            public void onClick(CoinTransaction order) {
                // The fragment's type goes with the tapped transaction to the details screen.
                getBaseActivity().presentFragment(RechargeDetailsFragment.instance(order, type));
            }
        });
        recyclerView.setAdapter(adapter);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onLoadMore() {
        // A refresh in progress also blocks load-more, so a new page is never appended to a list
        // that is being replaced.
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        loadHistory(keyword, page, pageSize, false);
    }

    @Override
    public void onRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        // The page goes back to 1 before the request so that the first page is fetched and then
        // replaces the list.
        page = 1;
        loadHistory(keyword, page, pageSize, true);
    }

    @Override
    public void onVisible() {
        if (!visibleLoaded) {
            visibleLoaded = true;
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    public void resetData() {
        // Only the filter is cleared here; the page is reset in onRefresh.
        this.keyword = "";
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
