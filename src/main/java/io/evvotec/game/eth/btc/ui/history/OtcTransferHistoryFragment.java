/*
 * Shows a paged transfer history list with an optional coin-name search, using the same refresh
 * and load-more pattern as the order list. onRefresh and onLoadMore share the isLoading and
 * isLoadingMore guard and call loadTransferHistory with the current keyword. Its response replaces
 * or appends adapter rows and enables load-more only after a full page. beginSearch and resetData
 * change the keyword and then set the layout refreshing, and onVisible does the same once for the
 * first load. Tapping a row opens details only for one combination of account type and type.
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

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.CoinPageRequest;
import io.evvotec.game.eth.btc.model.BonusItem;
import io.evvotec.game.eth.btc.ui.activity.OtcTransferDetailsFragment;
import io.evvotec.game.eth.btc.ui.adapter.OtcTransferAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class OtcTransferHistoryFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {

    private OtcTransferAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeLayout;
    /**
     * Lets onVisible start the first load only once.
     */
    private boolean hasLoaded;
    private NoDataView noDataView;

    private boolean isLoading = false;
    private boolean isLoadingMore = false;

    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * Coin-name filter sent with every page request; beginSearch upper-cases it and resetData sets
     * it back to empty.
     */
    private String keyword = "";

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The parameters shadow the fields of the same names, so the response code reads the fields
     * through OtcTransferHistoryFragment.this.
     */
    private void loadTransferHistory(String keyword, int pageNum, int pageSize, final boolean reFresh) {
        CoinPageRequest request = new CoinPageRequest();
        request.setCoinName(keyword);
        request.setPageNum(pageNum);
        request.setPageSize(pageSize);
        ApplicationLoader.apiClient(getBaseActivity().requestId).getOtcTransferHistory(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                // Load-more is turned off first, and only a non-empty page can turn it back on, so
                // an empty or null page ends paging.
                swipeLayout.setLoadMoreEnabled(false);
                if (result.isOk()) {
                    ApiResult.TransferHistoryData data = (ApiResult.TransferHistoryData) result.getData();
                    if (data != null) {
                        List<BonusItem> items = data.getItems();
                        if (items != null && items.size() >= 1) {
                            noDataView.setVisibility(View.GONE);
                            if (reFresh) {
                                adapter.setData(items);
                            } else {
                                adapter.addData(items);
                            }
                            // a full page suggests more items remain on the server
                            boolean canLoad = (OtcTransferHistoryFragment.this.pageNum <= 1 || items.size() >= OtcTransferHistoryFragment.this.pageSize)
                                    && (OtcTransferHistoryFragment.this.pageNum != 1 || items.size() >= OtcTransferHistoryFragment.this.pageSize);
                            // pageNum is always at least 1 here, so both conditions reduce to
                            // items.size() >= pageSize: 20 rows enable load-more and 13 rows
                            // disable it, on page 1 or any later page.
                            swipeLayout.setLoadMoreEnabled(canLoad);
                        } else if (reFresh) {
                            adapter.clearData();
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } else if (reFresh) {
                        adapter.clearData();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // Advances after any successful response, including an empty page, while a
                    // failed response keeps pageNum for a retry.
                    OtcTransferHistoryFragment.this.pageNum++;
                    isLoading = false;
                    isLoadingMore = false;
                } else {
                    isLoading = false;
                    isLoadingMore = false;
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String error = result.getMessage();
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtil.show(error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Upper-cases the term before storing it; the page number is reset by onRefresh, not here.
     * swipeLayout must already exist, so this works only after onCreateView.
     */
    public void beginSearch(String keyword) {
        this.keyword = keyword.toUpperCase();
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void curPager() {
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        layout.addView(view, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        layout.addView(noDataView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadingMore(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        adapter = new OtcTransferAdapter(getContext());
        adapter.setListener(new OtcTransferAdapter.OtcTransferListener() {
            @Override
            public void onClick(BonusItem item) {
                // Only rows with account type 3 and type 1 open details; taps on other rows do
                // nothing.
                if (item.getAccountType() == 3 && item.getType() == 1) {
                    getBaseActivity().presentFragment(OtcTransferDetailsFragment.instance(item.getId()));
                }
            }
        });
        recyclerView.setAdapter(adapter);

        initRecyclerView();
        return layout;
    }

    @Override
    public void onLoadMore() {
        if (!isLoadingMore && !isLoading) {
            isLoadingMore = true;
            loadTransferHistory(keyword, pageNum, pageSize, false);
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while either request is running, so a refresh started during a load-more cannot
        // reset pageNum while that load-more is still pending.
        if (!isLoading && !isLoadingMore) {
            isLoading = true;
            // Every refresh, including one from a new search, restarts at page 1 with the current
            // keyword.
            pageNum = 1;
            loadTransferHistory(keyword, pageNum, pageSize, true);
        }
    }

    @Override
    public void onVisible() {
        if (!hasLoaded) {
            hasLoaded = true;
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * Clears the search term and sets the layout refreshing, the same way beginSearch does with a
     * new term.
     */
    public void resetData() {
        keyword = "";
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }
}
