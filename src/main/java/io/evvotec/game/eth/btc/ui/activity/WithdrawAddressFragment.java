/*
 * Lists the saved withdrawal addresses for one coin in a paged pull-to-refresh list, and lets the
 * user pick one, add one or delete several. All loads go through loadAddresses: onRefresh starts
 * at page 1 and replaces the rows, onLoadMore fetches the next page and appends it, and each start
 * is guarded by the refreshing and loadingMore flags. Outside edit mode, a tap on a row reports
 * its id and address to the delegate and closes the fragment. The settings icon toggles edit mode:
 * entering it clears the selection, and leaving it deletes the checked rows, after which the list
 * reloads from page 1. A REFRESH_ADDRESS notification puts the list back into its refreshing
 * state.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.NotificationCenter;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.DeleteWithdrawAddressRequest;
import io.evvotec.game.eth.btc.model.CoinAddressItem;
import io.evvotec.game.eth.btc.ui.adapter.WithdrawAddressAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

public class WithdrawAddressFragment extends BaseFragment implements
        NotificationCenter.NotificationObserver,
        SwipeRefreshListener, SwipeLoadMoreListener {

    public static String titleTag = "WithdrawAddressActivity";

    private Context context;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Next page to request; a refresh resets it to 1 and each successful response advances it,
     * whether or not that response held rows.
     */
    private int page = 1;
    private int pageSize = 20;
    // The latest list request; an answer to an older one is dropped.
    private int listRequest;
    /**
     * Coin whose addresses are listed, read from the "_id" argument.
     */
    private int coinId;
    /**
     * While true, items carry show=true and row taps are ignored; only the settings icon toggles
     * it.
     */
    private boolean editMode = false;
    private SwipeToLoadLayout swipeLayout;
    private NoDataView noDataView;
    private RecyclerView recyclerView;
    private WithdrawAddressAdapter adapter;
    /**
     * Rows checked in edit mode; onDelClick fills it and deleteSelected consumes it.
     */
    private List<CoinAddressItem> selectedItems = new ArrayList<>();
    /**
     * Every item loaded since the last refresh and not deleted since. The delete response is
     * filtered against this list, not against the adapter's data.
     */
    private List<CoinAddressItem> allItems = new ArrayList<>();
    private LinearLayout addButtonLayout;

    /**
     * Optional receiver of the chosen address; it may stay null.
     */
    private WithdrawAddressSelectListener selectListener;

    /**
     * Requests one page and, on success, replaces the rows on a refresh or extends them otherwise.
     * Inside the callback, page means the argument, while the field is advanced through
     * WithdrawAddressFragment.this. Example with pageSize 20 and a server count of 45: page 1
     * gives 20 < 45, so load more is enabled and the field becomes 2; page 2 gives 40 < 45; page 3
     * gives 60, not below 45, so load more turns off.
     */
    private void loadAddresses(final int page, final int pageSize, final boolean refresh) {
        final int request = ++listRequest;
        ApplicationLoader.apiClient(requestId).getWithdrawCoinAddressList(
                coinId, page, pageSize,
                new ApiClient.ResultListener() {
                    @Override
                    public void onResponse(ApiResult result) {
                        if (request != listRequest) {
                            return;
                        }
                        // Any current answer stops both spinners and switches load more off; after
                        // a failed load it stays off until a later success.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                        swipeLayout.setLoadMoreEnabled(false);
                        if (result.isOk()) {
                            ApiResult.WithdrawCoinAddressData data =
                                    (ApiResult.WithdrawCoinAddressData) result.getData();
                            if (data != null) {
                                List<CoinAddressItem> items = data.getItems();
                                if (items != null && items.size() >= 1) {
                                    noDataView.setVisibility(View.GONE);
                                    if (refresh) {
                                        // A refresh starts allItems over, so it matches the rows
                                        // just set.
                                        allItems.clear();
                                        adapter.setData(items);
                                    } else {
                                        adapter.addData(items);
                                    }
                                    allItems.addAll(items);
                                } else if (refresh) {
                                    // An empty page on refresh empties the list and shows the
                                    // no-data view; an empty load-more page keeps loaded rows.
                                    adapter.clearData();
                                    noDataView.setVisibility(View.VISIBLE);
                                }
                                boolean loadMoreEnabled = false;
                                // data.getCount() is taken as the server's total; more pages exist
                                // while the rows requested so far are fewer than that.
                                if (page * pageSize < data.getCount()) {
                                    loadMoreEnabled = true;
                                }
                                swipeLayout.setLoadMoreEnabled(loadMoreEnabled);
                            }
                            // Advanced even when data is null, so the next load-more asks for the
                            // following page.
                            WithdrawAddressFragment.this.page++;
                            refreshing = false;
                            loadingMore = false;
                        } else {
                            refreshing = false;
                            loadingMore = false;
                            // handlerError gets the first chance at the error number; the server
                            // message is toasted only when it returns false and the message is not
                            // empty.
                            if (!handlerError(result.getErrno())) {
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.show(message);
                                }
                            }
                        }
                    }
                }
        );
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Putting the swipe layout into its refreshing state is how the first list load is
        // requested; posting defers the call until after createView has returned.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Sends the ids of all checked rows in one request and does nothing when none are checked.
     * Example: checked ids 3 and 7 build "3,7,", and the trailing comma is cut to give "3,7".
     */
    private void deleteSelected() {
        if (selectedItems.size() > 0) {
            String ids = "";
            for (CoinAddressItem coinAddressItem : selectedItems) {
                ids += coinAddressItem.getId() + ",";
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1);
            }
            DeleteWithdrawAddressRequest request = new DeleteWithdrawAddressRequest();
            request.setId(ids);
            // The callback dismisses the loading dialog first, whatever the result.
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestId).deleteWithDrawAddress(
                    request,
                    new ApiClient.ResultListener() {
                        @Override
                        public void onResponse(ApiResult result) {
                            dismissDialog();
                            if (result.isOk()) {
                                // The data of a successful delete is cast to a boolean; false
                                // means the server refused, and its message is shown instead.
                                boolean deleteSuccess = (boolean) result.getData();
                                if (deleteSuccess) {
                                    List<CoinAddressItem> tmp = new ArrayList<>();
                                    // Keeps each loaded row whose id matches no checked row,
                                    // comparing ids rather than object identity. Example: rows 3,
                                    // 5 and 7 with 3 and 7 checked leave only row 5.
                                    for (CoinAddressItem coinAddressItem : allItems) {
                                        boolean hasDeleted = false;
                                        for (int i = 0; i < selectedItems.size(); i++) {
                                            if (coinAddressItem.getId() == selectedItems.get(i).getId()) {
                                                hasDeleted = true;
                                                break;
                                            }
                                        }
                                        if (!hasDeleted) {
                                            tmp.add(coinAddressItem);
                                        }
                                    }
                                    allItems.clear();
                                    allItems.addAll(tmp);
                                    adapter.setData(tmp);
                                    ToastUtil.show(AppResources.getString(R.string.withdraw_address_delete_success));
                                    selectedItems.clear();
                                    // Server pages have shifted, so reload from page 1, even
                                    // while another load runs.
                                    refreshing = true;
                                    page = 1;
                                    loadAddresses(page, pageSize, true);
                                } else {
                                    ToastUtil.show(result.getMessage());
                                }
                                // A successful response never reaches the generic error handling
                                // below.
                                return;
                            }
                            if (!handlerError(result.getErrno())) {
                                String message = result.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtil.show(message);
                                }
                            }
                        }
                    }
            );
        }
    }


    public WithdrawAddressFragment(Bundle arguments) {
        super(arguments);
    }

    /**
     * Only the coin id travels in the arguments; onFragmentCreate reads it back under the same
     * key.
     */
    public static WithdrawAddressFragment instance(int coinId){
        Bundle bundle = new Bundle();
        bundle.putInt("_id", coinId);
        return new WithdrawAddressFragment(bundle);
    }

    @Override
    public String Tag() {
        return titleTag;
    }

    @Override
    protected View createView(final Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.withdraw_address_title));

        final ImageView settingsIcon = new ImageView(context);
        settingsIcon.setImageResource(R.mipmap.ic_withdraw_settings);
        settingsIcon.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        settingsIcon.setScaleType(ImageView.ScaleType.CENTER);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to edit, so edit mode can be neither entered nor
                // left.
                if (adapter == null || adapter.getItemCount() < 1) {
                    return;
                }
                // Entering edit mode hides the add button and starts with no rows checked.
                if (!editMode) {
                    settingsIcon.setImageResource(R.mipmap.ic_withdraw_delete);
                    addButtonLayout.setVisibility(View.GONE);
                    selectedItems.clear();
                } else {
                    // 删除操作
                    addButtonLayout.setVisibility(View.VISIBLE);
                    settingsIcon.setImageResource(R.mipmap.ic_withdraw_settings);
                    // deleteSelected returns at once when nothing is checked, so leaving edit mode
                    // without checks only switches the mode back.
                    deleteSelected();
                }
                // 切换编辑模式
                editMode = !editMode;
                // Each row's show flag is set to the new mode and its check flag is cleared, then
                // the rows are handed back to the adapter as a new list.
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    List<CoinAddressItem> tmpCoinAddressItems = new ArrayList<CoinAddressItem>();
                    tmpCoinAddressItems.addAll(adapter.getData());
                    for (CoinAddressItem coinAddressItem : tmpCoinAddressItems) {
                        coinAddressItem.setShow(editMode);
                        coinAddressItem.setCheck(false);
                    }
                    adapter.setData(tmpCoinAddressItems);
                }
            }
        });
        FrameLayout.LayoutParams layoutParams = LayoutHelper.createFrame(48, 48.0F);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        actionBar.addView(settingsIcon, 1, layoutParams);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout container = new RelativeLayout(context);
        // Height 0 with weight 1 lets the list area take all the space left above the add button.
        rootLayout.addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0F));

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The inflated layout supplies the swipe layout and its RecyclerView, which are looked up
        // by id below.
        View refreshLoadLayout = layoutInflater.inflate(R.layout.refresh_load_layout, null);
        container.addView(refreshLoadLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        noDataView = new NoDataView(context, R.mipmap.ic_no_data, AppResources.getString(R.string.no_data));
        noDataView.setVisibility(View.GONE);
        container.addView(noDataView, LayoutHelper.createRelative(
                LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        swipeLayout = (SwipeToLoadLayout) refreshLoadLayout.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Load more stays off until a response shows that more pages exist.
        swipeLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) refreshLoadLayout.findViewById(R.id.swipe_target);

        adapter = new WithdrawAddressAdapter(context);
        adapter.setListener(new WithdrawAddressAdapter.WithdrawAddressListener() {
            @Override
            public void onClick(CoinAddressItem coinAddressItem) {
                // In edit mode a row tap does nothing; outside it the address goes to the
                // listener, if one is set, and the screen closes.
                if (!editMode) {
                    if (selectListener != null) {
                        selectListener.onSelect(coinAddressItem.getId(), coinAddressItem.getAddr());
                    }
                    finishFragment();
                }
            }

            @Override
            public void onDelClick(CoinAddressItem coinAddressItem) {
                // An item already checked is taken out of the selection and any other is added, so
                // the selection follows the item's check flag as it stands when the tap arrives.
                if (coinAddressItem.isCheck()) {
                    selectedItems.remove(coinAddressItem);
                } else {
                    selectedItems.add(coinAddressItem);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        addButtonLayout = new LinearLayout(context);
        addButtonLayout.setOrientation(LinearLayout.VERTICAL);
        addButtonLayout.setGravity(Gravity.CENTER);
        addButtonLayout.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        addButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presentFragment(AddWithdrawAddressFragment.instance(coinId+""));
            }
        });
        rootLayout.addView(addButtonLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xff869fba);
        addButtonLayout.addView(line, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        ));

        TextView btnText = new TextView(context);
        btnText.setGravity(Gravity.CENTER_VERTICAL);
        btnText.setTextSize(16);
        btnText.setTypeface(AppFonts.typeface);
        btnText.setTextColor(0xff254566);
        btnText.setText(AppResources.getString(R.string.withdraw_new_address));
        btnText.setCompoundDrawablePadding(AndroidUtilities.dp(10));
        btnText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_withdraw_address, 0, 0, 0);
        addButtonLayout.addView(btnText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0F, 12.0F, 0.0F, 12.0F));

        setupRecyclerView();

        return rootLayout;
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Only REFRESH_ADDRESS is handled; it reuses the same refreshing state that requests the
        // first load.
        if (id == NotificationCenter.REFRESH_ADDRESS){
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public boolean onFragmentCreate() {
        coinId = arguments.getInt("_id");
        // Registered here and removed in onFragmentDestroy, so notifications reach the fragment
        // for its whole lifetime.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.REFRESH_ADDRESS);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.REFRESH_ADDRESS);
    }

    @Override
    public void onLoadMore() {
        // Requests the page the field points to and appends its rows; skipped while either flag is
        // set.
        if (!loadingMore && !refreshing) {
            loadingMore = true;
            loadAddresses(page, pageSize, false);
        }
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 and replaces the rows; skipped while either flag is set.
        if (!refreshing && !loadingMore) {
            refreshing = true;
            page = 1;
            loadAddresses(page, pageSize, true);
        }
    }

    /**
     * May be left unset, in which case a row tap just closes the screen.
     */
    public void setDelegate(WithdrawAddressSelectListener delegate) {
        selectListener = delegate;
    }

    /**
     * Receives the id and address of the tapped row, just before the fragment finishes.
     */
    public interface WithdrawAddressSelectListener {
        void onSelect(int id, String address);
    }
}
