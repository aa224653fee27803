/*
 * Shows one tab of airdrop records as a paged list with pull-to-refresh and load-more, plus a
 * banner that offers to collect everything at once. onCreateView builds the views from the type
 * that newInstance stored and registers the fragment as the swipe layout's refresh and load-more
 * listener. onRefresh and onLoadMore check the shared refreshing and loadingMore flags, then call
 * loadPage. loadPage's callback owns all list state: it fills or extends the adapter, shows or
 * hides the empty view and the banner, moves the page counter, switches load-more and clears the
 * busy flags. An item click claims one record and then calls onRefresh; the banner claims all
 * records after a confirmation.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AirdropRequest;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.model.PageResult;
import io.evvotec.game.eth.btc.ui.adapter.AirdropAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.cell.CandyCommonView;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class AirdropFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NoDataView emptyView;
    /**
     * refreshing and loadingMore allow only one page request at a time; each listener sets its own
     * flag and loadPage's callback clears both. visibleLoaded makes onVisible act only once per
     * instance.
     */
    private boolean refreshing = false, loadingMore = false, visibleLoaded;
    /**
     * Blocks a second item claim until the first claim fails or the next page response arrives.
     */
    private boolean clickable = true;
    /**
     * page is the next 1-based page to request; onRefresh resets it to 1 and each successful
     * response advances it. type is read from the arguments and selects the server record kind and
     * the banner rule.
     */
    private int pageSize = 20, page = 1, type;
    /**
     * When setInit(true) is called before the view is built, initRecycler starts the first load
     * itself.
     */
    private boolean init;
    private AirdropAdapter adapter;
    /**
     * Banner with the collect-all button; it starts hidden and loadPage shows it only for type 1.
     */
    private CandyCommonView commonView;


    public AirdropFragment() {
    }

    @Override
    public void curPager() {

    }


    /**
     * Asks for confirmation, then claims every pending record in one request. Only the primary
     * button acts; secondary and close do nothing. On failure the activity's error handler sees
     * the error number first, and the server message is toasted only if the handler declines it
     * and the message is non-empty.
     */
    private void oneKeyCollect() {
        getBaseActivity().getConfirmDialog().setOnConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onPrimary() {
                getBaseActivity().getLoadingDialog().show();
                ApplicationLoader.apiClient(getBaseActivity().requestId).oneKetCollectionCandy(new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        getBaseActivity().dismissDialog();
                        if (result.isOk()) {
                            ToastUtil.show(AppResources.getString(R.string.candy_receive_ok));
                            // The banner is hidden right away instead of waiting for the next
                            // load, then the refresh state is posted to the layout's queue.
                            commonView.setVisibility(View.GONE);
                            swipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    swipeLayout.setRefreshing(true);
                                }
                            });
                        } else {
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

            @Override
            public void onSecondary() {

            }

            @Override
            public void onClose() {

            }
        }).show(AppResources.getString(R.string.candy_one_key_collection_tip));


    }

    /**
     * Requests one page and updates the list in the callback. Tab types 1, 2 and 3 map to server
     * kinds 0, 1 and 2; any other type also sends 0. The page and pageSize arguments are what gets
     * sent, while the hasMore test and the increment read the fields, which onRefresh and
     * onLoadMore keep equal to them.
     */
    private void loadPage(int page, int pageSize, final boolean refresh) {
        int airType = 0;
        if (type == 1) {
            airType = 0;
        } else if (type == 2) {
            airType = 1;
        } else if (type == 3) {
            airType = 2;
        }
        ApplicationLoader.apiClient(getBaseActivity().requestId).getFinanceReceiveAirdropByUserId(airType, page, pageSize, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // Every response first stops both spinners and turns load-more off. Only a
                // successful response with a non-null page turns it back on, so after a failure no
                // load-more can start until a later response succeeds.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setLoadMoreEnabled(false);
                if (result.isOk()) {
                    PageResult aPage = (PageResult) result.getData();
                    if (aPage != null) {
                        List datas = aPage.getDatas();
                        if (datas != null && datas.size() >= 1) {
                            if (emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // The collect-all banner appears only for type 1 with at least two
                            // items, and a refresh with exactly one item hides it. A load-more
                            // always follows full pages, so it keeps or shows the banner.
                            if (datas.size() > 1 || !refresh) {
                                if (type == 1 && commonView.getVisibility() == View.GONE) {
                                    commonView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                commonView.setVisibility(View.GONE);
                            }
                            if (refresh) {
                                adapter.setData(datas);
                            } else {
                                adapter.addData(datas);
                            }
                        } else if (refresh) {
                            // An empty or missing list on a refresh clears all loaded items and
                            // shows the empty view.
                            adapter.clearData();
                            emptyView.setVisibility(View.VISIBLE);
                            commonView.setVisibility(View.GONE);
                        }

                        // Uses the page number from before the increment below. With 45 records in
                        // total, page 1 gives 20 < 45 and page 2 gives 40 < 45, both true; page 3
                        // gives 60 < 45, false, so load-more stops after the third page.
                        boolean hasMore = AirdropFragment.this.page * AirdropFragment.this.pageSize < aPage.getCount();
                        swipeLayout.setLoadMoreEnabled(hasMore);

                    } else {
                        // A null page clears the list and shows the empty view on a load-more as
                        // well as on a refresh, and leaves load-more off.
                        adapter.clearData();
                        emptyView.setVisibility(View.VISIBLE);
                        commonView.setVisibility(View.GONE);
                    }
                    // Advances on every successful response, even an empty or null page, but not
                    // on failure, so a failed load-more asks for the same page again.
                    AirdropFragment.this.page++;
                    refreshing = false;
                    loadingMore = false;

                } else {
                    refreshing = false;
                    loadingMore = false;
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }

                }
                // Reset on every response, success or failure. This is what makes an item claim
                // that triggered onRefresh clickable again.
                clickable = true;

            }
        });


    }

    /**
     * Sets up the list. For a fragment flagged with setInit(true), the first load starts here
     * instead of waiting for an outside onVisible call.
     */
    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (init) {
            onVisible();
        }
    }

    /**
     * Stores the tab type in the arguments, where onCreateView reads it, so the fragment has to be
     * created through this method.
     */
    public static AirdropFragment newInstance(int type) {
        AirdropFragment fragment = new AirdropFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("_type", type);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read before anything is built, because both the adapter and loadPage depend on it.
        this.type = getArguments().getInt("_type");

        // A vertical column holds the banner on top and, below it, a relative layout that stacks
        // the inflated swipe list and a centered empty view; the empty view is added last, so it
        // draws over the list.
        LinearLayout topLayout = new LinearLayout(getContext());
        topLayout.setOrientation(LinearLayout.VERTICAL);
        commonView = new CandyCommonView(getContext());
        commonView.setVisibility(View.GONE);
        commonView.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneKeyCollect();
            }
        });

        topLayout.addView(commonView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout rootLayout = new RelativeLayout(getContext());
        topLayout.addView(rootLayout, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View root = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
        root.setBackgroundColor(Color.WHITE);

        rootLayout.addView(root, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new NoDataView(getContext(), R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        emptyView.setVisibility(View.GONE);
        rootLayout.addView(emptyView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));


        swipeLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadingMore(false);

        recyclerView = (RecyclerView) root.findViewById(R.id.swipe_target);

        adapter = new AirdropAdapter(getContext(), type);
        adapter.setListener(new AirdropAdapter.ItemClickListener() {
            @Override
            public void onClick(int id) {
                // clickable keeps repeated taps from sending several claims. After a successful
                // claim the list reloads from page 1 and clickable stays false until that load
                // answers; a failed claim releases it here.
                if (clickable) {
                    clickable = false;
                    getBaseActivity().getLoadingDialog().show();
                    AirdropRequest request = new AirdropRequest();
                    request.setId(id);
                    ApplicationLoader.apiClient(getBaseActivity().requestId).getCandy(request, new ApiClient.ResultListener() {
                        @Override
                        public void onResponse(ApiResult result) {
                            getBaseActivity().dismissDialog();
                            if (result.isOk()) {
                                ToastUtil.show(AppResources.getString(R.string.candy_receive_ok));
                                AirdropFragment.this.onRefresh();
                            } else {
                                clickable = true;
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
            }
        });
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, so a load that starts at once has an adapter to
        // fill.
        initRecycler();

        return topLayout;
    }


    /**
     * Ignored while any request is running, so a refresh and a load-more never overlap. page
     * already holds the next page because loadPage advanced it.
     */
    @Override
    public void onLoadMore() {
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            loadPage(page, pageSize, false);
        }


    }

    /**
     * Restarts at page 1, and on success the adapter's data is replaced. A call made while a
     * load-more is running is dropped, not queued.
     */
    @Override
    public void onRefresh() {
        if (!refreshing && !loadingMore) {
            refreshing = true;
            page = 1;
            loadPage(page, pageSize, true);
        }

    }

    /**
     * Acts once per instance. It only posts setRefreshing(true) to the swipe layout's message
     * queue, which runs it after the layout is attached, and it sends no request itself.
     */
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


    /**
     * Has effect only if called before onCreateView, because initRecycler reads the flag only
     * there.
     */
    public void setInit(boolean init) {
        this.init = init;
    }
}
