/*
 * Shows a paged list of OTC orders for one coin and one order type, driven by swipe-to-refresh and
 * load-more. onRefresh and onLoadMore use isLoading and isLoadingMore to avoid overlapping
 * requests, then call loadOrders. Its response replaces or appends adapter data, shows the empty
 * view, and decides from the server's total count whether load-more stays enabled. pageNum is the
 * next page to fetch: onRefresh resets it to 1 and every successful response advances it. The
 * first load starts from onVisible, which sets the layout refreshing only once.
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
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.model.OrderItem;
import io.evvotec.game.eth.btc.ui.activity.OtcOrderDetailsFragment;
import io.evvotec.game.eth.btc.ui.adapter.OtcOrderAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class OtcOrderListFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {

    private int orderType;
    private CoinInfo coinInfo;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NoDataView noDataView;

    /**
     * Makes onVisible start the first load only once in the fragment's life.
     */
    private boolean hasLoaded;
    /**
     * Set through setInit before the view exists; when true, the first load starts from
     * onCreateView.
     */
    private boolean autoLoad;

    private OtcOrderAdapter adapter;

    private boolean isLoading = false;
    private boolean isLoadingMore = false;

    /**
     * Next page to request, starting at 1; a failed response leaves it unchanged, so a retry asks
     * for the same page.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (autoLoad) onVisible();
    }

    /**
     * The parameters shadow the fields, so the response code reads the fields through
     * OtcOrderListFragment.this.
     */
    private void loadOrders(int pageNum, int pageSize, final boolean reFresh) {
        // maps the list type to the filter codes sent with the request
        String type = "-1";
        // For example, orderType 4 sends "4,5,6,7", and any type outside 1 to 6 keeps the "-1"
        // default.
        switch (orderType) {
            case 1:
                type = "-1";
                break;
            case 2:
                type = "1";
                break;
            case 3:
                type = "2";
                break;
            case 4:
                type = "4,5,6,7";
                break;
            case 5:
                type = "3,8,9";
                break;
            case 6:
                type = "10";
                break;
        }
        int coinId = 0;
        if (coinInfo.getId() != 0) {
            coinId = coinInfo.getId();
        }
        ApplicationLoader.apiClient(getBaseActivity().requestId).getOtcOrderList(
                coinId, type, pageNum, pageSize, new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        // Both indicators stop and load-more is switched off on every response;
                        // only a successful response with data turns it back on.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setLoadMoreEnabled(false);
                        if (result.isOk()) {
                            ApiResult.OtcOrderListData data = (ApiResult.OtcOrderListData) result.getData();
                            if (data != null) {
                                List<OrderItem> items = data.getItems();
                                if (items != null && items.size() >= 1) {
                                    noDataView.setVisibility(View.GONE);
                                    if (reFresh) {
                                        adapter.setData(items);
                                    } else {
                                        adapter.addData(items);
                                    }
                                } else if (reFresh) {
                                    // An empty page on load-more leaves the list as it is; only a
                                    // refresh clears the list and shows the empty view.
                                    adapter.clearData();
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                                // Uses the page number before the increment below. With pageSize
                                // 20 and a count of 45, page 1 gives 20 < 45 and page 2 gives 40 <
                                // 45, so load-more stays on; page 3 gives 60, which turns it off.
                                boolean canLoad = (OtcOrderListFragment.this.pageNum * OtcOrderListFragment.this.pageSize) < data.getCount();
                                swipeLayout.setLoadMoreEnabled(canLoad);
                            } else {
                                // Missing data clears the list even on load-more, unlike the
                                // empty-items case above.
                                adapter.clearData();
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // Advances on success even when data is null, so the next onLoadMore
                            // asks for the following page.
                            OtcOrderListFragment.this.pageNum++;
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

    public static OtcOrderListFragment newInstance(int type, CoinInfo bean) {
        OtcOrderListFragment fragment = new OtcOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void curPager() {
    }

    @Override
    public View onCreateView(LayoutInflater Inflater, ViewGroup container, Bundle savedInstanceState) {
        orderType = getArguments().getInt("_type");
        coinInfo = (CoinInfo) getArguments().getSerializable("bean");

        RelativeLayout layout = new RelativeLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        layout.addView(view, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        layout.addView(noDataView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadMoreEnabled(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        // The pair label falls back to USDT/CNY when no coin was passed.
        adapter = new OtcOrderAdapter(getContext(), coinInfo == null ? "USDT/CNY" : coinInfo.getDefaultEnName() + "/CNY");
        adapter.setListener(new OtcOrderAdapter.OtcOrderListener() {
            @Override
            public void onClick(OrderItem item) {
                getBaseActivity().presentFragment(OtcOrderDetailsFragment.instance(item.getId(), item.getTradeType(), OtcOrderListFragment.this.coinInfo.getDefaultEnName()));
            }
        });
        recyclerView.setAdapter(adapter);

        // Must follow the swipeLayout lookup, because initRecyclerView may call onVisible, which
        // posts to swipeLayout.
        initRecyclerView();
        return layout;
    }

    @Override
    public void onLoadMore() {
        // Refresh and load-more exclude each other, so a gesture that arrives while either request
        // is running is ignored.
        if (!isLoadingMore && !isLoading) {
            isLoadingMore = true;
            loadOrders(pageNum, pageSize, false);
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading && !isLoadingMore) {
            isLoading = true;
            // A refresh always restarts from page 1, and its response replaces the adapter data.
            pageNum = 1;
            loadOrders(pageNum, pageSize, true);
        }
    }

    @Override
    public void onVisible() {
        if (!hasLoaded) {
            hasLoaded = true;
            // Posted so the layout is set refreshing on its next pass; nothing here calls
            // loadOrders directly, because loading goes through onRefresh.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    public void setInit(boolean isInitial) {
        // Read by initRecyclerView during onCreateView, so it must be set before the view is
        // created.
        autoLoad = isInitial;
    }
}
