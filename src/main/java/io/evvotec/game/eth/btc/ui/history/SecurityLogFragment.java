/*
 * Shows a paged, pull-to-refresh list of security log entries filtered by a type string read from
 * the arguments, with a header cell above the rows and a no-data view centered over the list.
 * onRefresh and onLoadMore start loadSecurityLogs only when no other load is running. The callback
 * resets the swipe indicators, fills or extends the adapter, advances page and clears the busy
 * flags. onVisible only sets the refreshing state, once, in a posted runnable; setInit(true) makes
 * view creation call it right away.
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
import io.evvotec.game.eth.btc.request.OperateLogRequest;
import io.evvotec.game.eth.btc.ui.adapter.SecurityLogAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.SecurityLogHeadCell;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.HeaderRecyclerAdapter;
import recyclerview.WrapContentLinearLayoutManager;

/**
 * 安全日志
 */
public class SecurityLogFragment extends BaseFragment2
        implements SwipeRefreshListener, SwipeLoadMoreListener {

    private NoDataView noDataView;
    private SecurityLogAdapter adapter;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;

    private boolean init;
    private boolean refreshed;
    /**
     * refreshing and loadingMore are each set before a request and cleared in both callback
     * branches; each one guards the other entry point, so a refresh and a load-more never overlap.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * Passed as the request's start value; it begins at 1, is reset to 1 by onRefresh and grows by
     * one after each successful response.
     */
    private int page = 1;
    private int pageSize = 20;

    private String type;

    private void initRecyclerView() {

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Runs after swipeLayout is assigned in onCreateView, which onVisible needs for its post.
        if (init) onVisible();
    }

    private void loadSecurityLogs(final int start, final int limit, final boolean refresh) {
        OperateLogRequest request = new OperateLogRequest();
        request.setOperateTypeEnum(type);
        request.setStart(start);
        request.setLimit(limit);
        ApplicationLoader.apiClient(getBaseActivity().requestId)
                .getSecurityLogList(request, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        // Load-more is switched off first so that error responses and null lists
                        // leave it off; only a non-null list can turn it back on below.
                        swipeLayout.setLoadMoreEnabled(false);
                        if(result.isOk()) {
                            List list = (List) result.getData();
                            if(list != null) {
                                if(list.size() >= 1) {
                                    noDataView.setVisibility(View.GONE);
                                    if(refresh) {
                                        adapter.setData(list);
                                    }else {
                                        adapter.addData(list);
                                    }
                                }else if(start == 1) {
                                    adapter.clearData();
                                    noDataView.setVisibility(View.VISIBLE);
                                }

                                // A full page suggests more may follow: with pageSize 20, a
                                // response of 20 rows enables load-more, while 7 rows disables it.
                                boolean enableMore = list.size() == limit;
                                swipeLayout.setLoadMoreEnabled(enableMore);
                            }else {
                                adapter.clearData();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // Also runs after a refresh, so the next load-more asks for start 2.
                            page ++;
                            refreshing = false;
                            loadingMore = false;
                        }else {
                            // page is left unchanged on failure, so a retried load-more asks for
                            // the same start again.
                            refreshing = false;
                            loadingMore = false;
                            // The error number goes to handlerError first; the server message is
                            // shown as a toast only when that returns false and the message is not
                            // empty.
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

    public static SecurityLogFragment newInstance(String type) {
        SecurityLogFragment fragment = new SecurityLogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getString("_type");
        // The inflated swipe layout and the no-data view share this RelativeLayout, so the no-data
        // view is drawn centered over the list.
        RelativeLayout layout = new RelativeLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        layout.addView(view, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data,
                AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        layout.addView(noDataView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadingMore(false);
        recyclerView = (RecyclerView)view.findViewById(R.id.swipe_target);
        adapter = new SecurityLogAdapter(getContext());
        // Wrapping the log adapter lets the header cell sit above the rows without the log adapter
        // knowing about it.
        HeaderRecyclerAdapter headerAdapter = new HeaderRecyclerAdapter(adapter);
        recyclerView.setAdapter(headerAdapter);
        View headView = new SecurityLogHeadCell(getContext());
        headerAdapter.addHeaderView(headView);
        initRecyclerView();

        return layout;
    }

    @Override
    public void curPager() {

    }

    @Override
    public void onLoadMore() {
        if(!loadingMore && !refreshing) {
            loadingMore = true;
            loadSecurityLogs(page, pageSize, false);
        }
    }

    @Override
    public void onRefresh() {
        if(!refreshing && !loadingMore) {
            refreshing = true;
            page = 1;
            loadSecurityLogs(page, pageSize, true);
        }
    }

    @Override
    public void onVisible() {
        // Runs at most once per fragment instance; later visibility changes do nothing.
        if (!refreshed) {
            refreshed = true;
            // Posted so the refreshing state is set after the swipe layout is attached and laid
            // out.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });

        }
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
