/*
 * Shows a paged list of balance records of one type, with pull-to-refresh, load-more and a keyword
 * that selects the coin. The first onVisible, resetData and beginSearch each post a refresh start.
 * onRefresh restarts at page 1 and onLoadMore asks for the current page; both go through loadPage,
 * which sends a CtHistoryRequest. On reply loadPage replaces or extends the adapter data, toggles
 * the no-data view and advances page. The refreshing and loadingMore flags keep the two kinds of
 * load from overlapping.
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
import io.evvotec.game.eth.btc.request.CtHistoryRequest;
import io.evvotec.game.eth.btc.model.BalanceRecord;
import io.evvotec.game.eth.btc.ui.activity.CtRechargeDetailsFragment;
import io.evvotec.game.eth.btc.ui.activity.CtWithdrawDetailsFragment;
import io.evvotec.game.eth.btc.ui.adapter.BalanceHistoryAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class GameRecordFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {

    @Override
    public void curPager() {

    }

    /**
     * Record type from the arguments, passed to both the adapter and the request. Type 1 opens
     * recharge details, and any other value opens withdraw details.
     */
    private int type;
    private SwipeToLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    private BalanceHistoryAdapter recordAdapter;
    private NoDataView noDataView;
    private boolean visibleLoaded;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Next page to request, counting from 1. onRefresh resets it, and only a successful reply
     * advances it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Coin filter; when it is empty, loadPage sends CT as the coin name.
     */
    private String keyword = "";

    /**
     * Stores index in the arguments under _type, where onCreateView reads it back as the record
     * type.
     */
    public static GameRecordFragment newInstance(int index) {
        GameRecordFragment fragment = new GameRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("_type", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("_type");

        RelativeLayout rootLayout = new RelativeLayout(getContext());

        View recordView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        rootLayout.addView(recordView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams noDataParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(noDataView, noDataParams);

        refreshLayout = (SwipeToLoadLayout) recordView.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setLoadingMore(false);

        recyclerView = (RecyclerView) recordView.findViewById(R.id.swipe_target);
        recordAdapter = new BalanceHistoryAdapter(getContext(), type);
        recordAdapter.setListener(new BalanceHistoryAdapter.BalanceHistoryListener() {
            @Override
            public void onClick(int historyId) {
                if (type == 1) {
                    getBaseActivity().presentFragment(CtRechargeDetailsFragment.instance(historyId));
                } else {
                    getBaseActivity().presentFragment(CtWithdrawDetailsFragment.instance(historyId));
                }
            }
        });
        recyclerView.setAdapter(recordAdapter);

        setupRecyclerView();

        return rootLayout;
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onVisible() {
        // Only the first visibility starts a load; later visits keep the current list.
        if (!visibleLoaded) {
            visibleLoaded = true;

            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (!refreshing && !loadingMore) {
            refreshing = true;
            // Resetting page before the call makes every refresh fetch page 1.
            page = 1;
            loadPage(keyword, page, pageSize, true);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            loadPage(keyword, page, pageSize, false);
        }
    }

    /**
     * The keyword, page and pageSize parameters shadow the fields. The finish check and the
     * increment below use the fields, not the parameters.
     */
    private void loadPage(String keyword, int page, int pageSize, final boolean refresh) {
        String coinName = TextUtils.isEmpty(keyword) ? "CT" : keyword;
        CtHistoryRequest request = new CtHistoryRequest();
        request.setCoinName(coinName);
        request.setType(type);
        request.setPageNum(page);
        request.setPageSize(pageSize);
        request.setStatus("");
        ApplicationLoader.apiClient(getBaseActivity().requestId).getCTHistory(request, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult apiResult) {
                // Both indicators stop and load-more is turned off before the result is read. A
                // successful reply with data turns load-more back on only when more records
                // remain.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoadingMore(false);
                refreshLayout.setLoadMoreEnabled(false);
                if (apiResult.isOk()) {
                    ApiResult.CtHistoryData data = (ApiResult.CtHistoryData) apiResult.getData();
                    if (data != null) {
                        noDataView.setVisibility(View.GONE);
                        List<BalanceRecord> items = data.getItems();
                        // Null or empty items clear the list on a refresh and change nothing on
                        // load-more.
                        if (items != null && items.size() >= 1) {
                            if (refresh) {
                                recordAdapter.setData(items);
                            } else {
                                recordAdapter.addData(items);
                            }
                        } else if (refresh) {
                            recordAdapter.clearData();
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        // Example: page 2, pageSize 20 and count 35 give 40 >= 35, so load-more is
                        // disabled; with count 50 it stays enabled.
                        boolean finished = GameRecordFragment.this.page * GameRecordFragment.this.pageSize >= data.getCount();
                        refreshLayout.setLoadMoreEnabled(!finished);
                    } else {
                        recordAdapter.clearData();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // page advances on any successful reply, even one without data, so the next
                    // load-more asks for the following page.
                    GameRecordFragment.this.page++;
                    refreshing = false;
                    loadingMore = false;
                } else {
                    // On failure page is left as it was, so the next attempt requests the same
                    // page again.
                    refreshing = false;
                    loadingMore = false;
                    if (!getBaseActivity().handlerError(apiResult.getErrno())) {
                        String message = apiResult.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clearing the keyword makes the next load use CT. page is not touched here; only onRefresh
     * resets it.
     */
    public void resetData() {
        keyword = "";
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Upper-cases the keyword (for example, eth becomes ETH), which loadPage then sends as the
     * coin name. A null keyword throws NullPointerException.
     */
    public void beginSearch(String keyword) {
        this.keyword = keyword.toUpperCase();
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }
}
