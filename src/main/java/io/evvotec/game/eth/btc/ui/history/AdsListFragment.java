/*
 * Lists a coin's over-the-counter ads page by page and walks a tapped ad through a chain of checks
 * before an order is placed. The refresh and load-more callbacks both go through loadAds, which
 * shares pageIndex and the refreshing/loadingMore flags with them. A tap runs
 * checkTradePrerequisites on local account state, then checkAdStatus, checkOpenOrder, startTrade
 * with fetchPayMethods, checkPayMethods and queryFrozenAmount; each server step starts the next
 * from its response. The chain ends in showOrderDialog, which takes an amount and hands it to
 * placeOrder. The loading dialog opened in checkAdStatus stays up across these calls until a
 * failing branch or queryFrozenAmount dismisses it, and a 30-second countdown closes the order
 * dialog if it is left open.
 */
package io.evvotec.game.eth.btc.ui.history;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AdvertiseIdRequest;
import io.evvotec.game.eth.btc.request.AdvertiseOrderRequest;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.CheckOtcOrderExistsInfo;
import io.evvotec.game.eth.btc.model.CoinAmountItem;
import io.evvotec.game.eth.btc.model.CoinInfo;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.AdStatus;
import io.evvotec.game.eth.btc.model.OtcOrderSummary;
import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.activity.IdAuthOneLevelFragment;
import io.evvotec.game.eth.btc.ui.activity.IdAuthPreviewFragment;
import io.evvotec.game.eth.btc.ui.activity.IdAuthTwoLevelFragment;
import io.evvotec.game.eth.btc.ui.activity.NickNameSetActivity;
import io.evvotec.game.eth.btc.ui.activity.OtcOrderDetailsFragment;
import io.evvotec.game.eth.btc.ui.activity.PayMethodListActivity;
import io.evvotec.game.eth.btc.ui.activity.login.LoginFragment;
import io.evvotec.game.eth.btc.ui.activity.security.BindDoubleVerifyFragment;
import io.evvotec.game.eth.btc.ui.activity.security.TradePasswordSettingFragment;
import io.evvotec.game.eth.btc.ui.adapter.OtcAdAdapter;
import io.evvotec.game.eth.btc.ui.base.BaseFragment2;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ConfirmDialog;
import io.evvotec.game.eth.btc.ui.components.CustomEditText;
import io.evvotec.game.eth.btc.ui.components.NoDataView;
import io.evvotec.game.eth.btc.ui.components.OrderDialog;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeLoadMoreListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.EditTextUtils;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

/**
 * Implements both swipe listeners so that pull-to-refresh and load-more both call loadAds. The two
 * flags below keep a second request from starting while one is in flight.
 */
public class AdsListFragment extends BaseFragment2 implements SwipeRefreshListener, SwipeLoadMoreListener {
  private RelativeLayout contentLayout;
  private SwipeToLoadLayout swipeLayout;
  private RecyclerView recyclerView;
  private NoDataView noDataView;

  /**
   * Created lazily on the first showOrderDialog call and reused for later ads, so each call resets
   * its amount and listener.
   */
  private OrderDialog orderDialog;
  private boolean refreshing = false;
  private boolean loadingMore = false;
  /**
   * The next page to request, 1-based. onRefresh resets it to 1, and each response that carries
   * data advances it by one.
   */
  private int pageIndex = 1;
  private int pageSize = 10;
  /**
   * Read from the "_type" argument. A value of 2 lists "BUY" ads and any other value lists "SELL"
   * ads. A value of 1 selects the buy wording and rules in the order dialog.
   */
  private int tradeType;
  private CoinInfo coinInfo;
  private OtcAdAdapter adapter;

  /**
   * Milliseconds left before the order dialog closes itself. showOrderDialog sets it to 30000 and
   * countdownTask lowers it by 1000 on each run.
   */
  private int countdownMillis;
  /**
   * Runs on the application handler and reposts itself every second until the time runs out.
   * Because the first run is posted with no delay, 30000 becomes 29000 at once and the dialog
   * shows 29 seconds. The run that reaches 0 dismisses the dialog and does not repost. onDismiss
   * and onDestroyView remove pending runs so the timer stops with the dialog or the view.
   */
  private Runnable countdownTask = new Runnable() {
    @Override public void run() {
      countdownMillis -= 1000;
      if (countdownMillis <= 0) {
        if (orderDialog != null && orderDialog.isShowing()) {
          orderDialog.dismiss();
        }
      } else {
        if (orderDialog != null && orderDialog.isShowing()) {
          int seconds = countdownMillis / 1000;
          orderDialog.setCancelTime(AppResources.getString(R.string.otc_order_cancel, seconds));
        }
        ApplicationLoader.applicationHandler.postDelayed(countdownTask, 1000);
      }
    }
  };

  @Override public void curPager() {

  }

  /**
   * startTrade supplies the implementation that forwards the user's pay methods to
   * checkPayMethods. fetchPayMethods calls it only when the server returns a non-null list.
   */
  public interface PayMethodCallback {
    /**
     * 校验支付方式
     */
    void onDone(PayMethodList payMethodList);
  }

  /**
   * Packs the trade type and coin under "_type" and "_bean", which onCreateView reads back.
   * coinInfo must not be null, because onCreateView and loadAds dereference it.
   */
  public static AdsListFragment newInstance(int tradeType, CoinInfo coinInfo) {
    AdsListFragment fragment = new AdsListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("_type", tradeType);
    bundle.putSerializable("_bean", coinInfo);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Builds the view in code: a relative layout holds the inflated swipe layout, with the no-data
   * view centred above it and hidden at first. Load-more stays disabled until a response reports
   * further pages.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    tradeType = getArguments().getInt("_type");
    coinInfo = (CoinInfo) getArguments().getSerializable("_bean");

    contentLayout = new RelativeLayout(getContext());
    View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_load_layout, null);
    contentLayout.addView(layoutView, LayoutHelper.createRelative(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    noDataView = new NoDataView(getContext(), R.mipmap.ic_no_data,
            AppResources.getString(R.string.no_data));
    noDataView.setVisibility(View.GONE);
    contentLayout.addView(noDataView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

    swipeLayout = layoutView.findViewById(R.id.swipeToLoadLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadMoreListener(this);
    swipeLayout.setLoadMoreEnabled(false);
    recyclerView = layoutView.findViewById(R.id.swipe_target);

    adapter = new OtcAdAdapter(getContext(), coinInfo.getDefaultEnName());
    adapter.setListener(new OtcAdAdapter.OtcAdListener() {
      // Users who are not activated go to login, and the "need_refresh" preference is set before
      // the login screen is shown. Activated users go on to the local prerequisite checks.
      @Override public void onClick(OtcOrderSummary info) {
        if (!AppState.isUserActivated()) {
          SharedPrefs.setBoolean("need_refresh", true);
          getBaseActivity().presentFragment(new LoginFragment());
        } else {
          checkTradePrerequisites(info);
        }
      }
    });
    recyclerView.setAdapter(adapter);
    setupViews();

    return contentLayout;
  }

  /**
   * Removes the pending countdown so it never touches the order dialog after the view is gone.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    ApplicationLoader.applicationHandler.removeCallbacks(countdownTask);
  }

  @Override public void onVisible() {

  }

  /**
   * Skipped while a refresh or another load-more is running. pageIndex already points at the page
   * after the last one loaded.
   */
  @Override public void onLoadMore() {
    if (!loadingMore && !refreshing) {
      loadingMore = true;
      loadAds(pageIndex, pageSize, false);
    }
  }

  /**
   * Restarts from page 1. The refresh flag makes loadAds replace the adapter contents rather than
   * append to them.
   */
  @Override public void onRefresh() {
    if (!refreshing && !loadingMore) {
      refreshing = true;
      this.pageIndex = 1;

      loadAds(pageIndex, pageSize, true);
    }
  }

  /**
   * The refreshing state is posted so it applies after the swipe layout is attached. Nothing else
   * in this class starts the first load.
   */
  private void setupViews() {
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    swipeLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeLayout.setRefreshing(true);
      }
    });
  }

  /**
   * The server call ends with the refresh and load-more indicators cleared and load-more disabled,
   * and it is enabled again only when the response carries data. An empty page shows the no-data
   * view only on refresh; on load-more it leaves the list as it is. A null data object clears the
   * list in both modes. The success path and the failure path both reset the two flags; without
   * that, onRefresh and onLoadMore would ignore every later request.
   */
  private void loadAds(int pageNum, int pageSize, final boolean refresh) {
    String type = "SELL";
    if (tradeType == 2) {
      type = "BUY";
    }
    ApplicationLoader.apiClient(getBaseActivity().requestId)
        .getOtcAdsListOrder(coinInfo.getId(), type, 1, pageNum, pageSize,
            new ApiClient.ResultListener() {
              @Override public void onResponse(ApiResult ret) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                swipeLayout.setLoadMoreEnabled(false);
                if (ret.isOk()) {
                  ApiResult.OtcAdsOrderData data = (ApiResult.OtcAdsOrderData) ret.getData();
                  if (data != null) {
                    List<OtcOrderSummary> newOrders = data.getItems();
                    if (newOrders == null || newOrders.size() < 1) {
                      if (refresh) {
                        adapter.clearData();
                        noDataView.setVisibility(View.VISIBLE);
                      }
                    } else {
                      noDataView.setVisibility(View.GONE);
                      if (refresh) {
                        adapter.setData(newOrders);
                      } else {
                        adapter.addData(newOrders);
                      }
                    }
                    // The next page exists while the rows fetched so far number fewer than the
                    // total. With a count of 25 and a page size of 10, page 1 gives 10 < 25 and
                    // page 2 gives 20 < 25, both true. Page 3 gives 30 < 25, which is false, so
                    // load-more is disabled and pageIndex ends at 4.
                    boolean existNewItem = pageIndex * AdsListFragment.this.pageSize < data.getCount();
                    pageIndex += 1;
                    swipeLayout.setLoadMoreEnabled(existNewItem);
                  } else {
                    adapter.clearData();
                    noDataView.setVisibility(View.VISIBLE);
                  }
                  refreshing = false;
                  loadingMore = false;
                } else {
                  refreshing = false;
                  loadingMore = false;
                  // handlerError gets the error number first. The server message is shown as a
                  // toast only when handlerError returns false and the message is not empty.
                  if (!getBaseActivity().handlerError(ret.getErrno())) {
                    String message = ret.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                      ToastUtil.show(message);
                    }
                  }
                }
              }
            });
  }

  /**
   * Checks local account state in a fixed order: pay PIN, phone binding, first-level ID check,
   * nickname, second-level ID check. The first failure shows its prompt or opens a screen and
   * returns, so only a user who passes all five reaches the server-side checkAdStatus. userInfo is
   * dereferenced without a null check. Both certification checks are skipped when authInfo is
   * null.
   */
  private void checkTradePrerequisites(final OtcOrderSummary order) {
    UserInfo userInfo = AppState.getUserInfo();
    AuthInfo authInfo = AppState.getAuthInfo();
    CreditInfo creditInfo = AppState.getCreditInfo();


    // 未设置支付PIN
    if (!userInfo.isSecretIsSet()) {
      MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
              .title(R.string.dialog_prompt)
              .content(R.string.dialog_not_set_pay_pin).positiveText(R.string.ok)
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
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  dialog.dismiss();
                }
              }).build();
      dialog.show();
      return;
    }


    // 未绑定手机
    if (!userInfo.isMobileValidated()) {
      MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
              .title(R.string.dialog_prompt)
              .content(R.string.otc_order_not_bind_phone)
              .positiveText(R.string.ok)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  dialog.dismiss();
                  getBaseActivity().presentFragment(BindDoubleVerifyFragment.instance(2,
                          AppResources.getString(R.string.double_auth_bind_phone)));
                }
              })
              .negativeText(R.string.cancel)
              .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  dialog.dismiss();
                }
              }).build();
      dialog.show();
      return;
    }

    // 一级认证
    if (authInfo != null && authInfo.getCertification_level() < 1) {
      MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
              .title(R.string.dialog_prompt)
              .content(R.string.dialog_auth_first)
              .positiveText(R.string.ok)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  getBaseActivity().presentFragment(new IdAuthOneLevelFragment());
                }
              }).build();
      dialog.show();
      return;
    }

    // 没有填写昵称
    if (creditInfo == null || creditInfo.getNickName() == null || creditInfo.getNickName().trim().length() == 0) {
      MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
              .title(R.string.dialog_prompt)
              .content(R.string.otc_order_not_set_nick)
              .positiveText(R.string.ok)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  dialog.dismiss();
                  getBaseActivity().presentFragment(new NickNameSetActivity());
                }
              })
              .negativeText(R.string.cancel)
              .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                  dialog.dismiss();
                }
              }).build();
      dialog.show();
      return;
    }

    // 需要二级认证
    if (authInfo != null && authInfo.getCertification_level() < 2) {
      // A non-empty second-check status opens the preview screen: "0" opens it with mode 1 and "2"
      // with mode 2. Any other non-empty value opens nothing, yet the method still returns, so no
      // trade starts. A null or empty status prompts for the second-level screen.
      if (authInfo.getSecondCheckStatus() != null && authInfo.getSecondCheckStatus().length() != 0) {
        if ("0".equals(authInfo.getSecondCheckStatus())) {
          getBaseActivity().presentFragment(IdAuthPreviewFragment.instance(2, 1));
        } else if ("2".equals(authInfo.getSecondCheckStatus())) {
          getBaseActivity().presentFragment(IdAuthPreviewFragment.instance(2, 2));
        }
      } else {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_prompt)
                .content(R.string.dialog_auth_first)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    getBaseActivity().presentFragment(new IdAuthTwoLevelFragment());
                  }
                }).build();
        dialog.show();
      }

      return;
    }

    checkAdStatus(order);
  }

  /**
   * Fills the order dialog from the ad and the user's balance. amountStr is the coin amount found
   * by queryFrozenAmount and is null when none matched. The allowed range shown is the ad's
   * minimum quantity up to its remaining quantity. The money range is price times each end,
   * computed by BigDecimalUtil.mul with 8 as its last argument. The countdown restarts at 30
   * seconds each time the dialog is shown.
   */
  private void showOrderDialog(final OtcOrderSummary info, final String amountStr) {
    if (orderDialog == null) {
      orderDialog = new OrderDialog(getBaseActivity().getParentActivity());
    }
    countdownMillis = 30 * 1000;
    String limitTip = AppResources.getString(R.string.otc_order_limit,
        AndroidUtilities.subZero(info.getMinQuantityStr())
            + " - "
            + AndroidUtilities.subZero(info.getLeftQuatity()));
    String minMoney =
        AndroidUtilities.subZero(BigDecimalUtil.mul(info.getPriceStr(), info.getMinQuantityStr(), 8));
    String maxMoney =
        AndroidUtilities.subZero(BigDecimalUtil.mul(info.getPriceStr(), info.getLeftQuatity(), 8));

    Spanned tradeType;
    String price, amount, tradeAmount;
    // tradeType 1 uses the buy wording for the title, price, quantity hint and money tip. Every
    // other value uses the sell wording, and both branches show the same numbers.
    if (this.tradeType == 1) {
      tradeType = Html.fromHtml(AppResources.getString(R.string.otc_order_buy_title, info.getNickName()));
      price = AppResources.getString(R.string.otc_order_buy_price,
          AndroidUtilities.subZero(info.getPriceStr()) + " CNY");
      amount = AppResources.getString(R.string.otc_order_buy_amount,
          AndroidUtilities.subZero(info.getMinQuantityStr()) + " - "
              + AndroidUtilities.subZero(info.getLeftQuatity()));

      tradeAmount = AppResources.getString(R.string.otc_order_buy_money_tip,
          minMoney + "-" + maxMoney);
    } else {
      tradeType = Html.fromHtml(AppResources.getString(R.string.otc_order_sell_title, info.getNickName()));
      price = AppResources.getString(R.string.otc_order_sell_price,
          AndroidUtilities.subZero(info.getPriceStr()) + " CNY");
      amount = AppResources.getString(R.string.otc_order_sell_amount,
          AndroidUtilities.subZero(info.getMinQuantityStr()) + " - "
              + AndroidUtilities.subZero(info.getLeftQuatity()));

      tradeAmount = AppResources.getString(R.string.otc_order_sell_money_tip,
          minMoney + "-" + maxMoney);
    }

    // Clears any amount left over from a previous ad, because the same dialog instance is reused.
    orderDialog.setAmount("");
    orderDialog.setTitle(tradeType)
        .setPrice(price)
        .setMoney(tradeAmount)
        .setRange(limitTip, coinInfo.getDefaultEnName())
        .setAmountHint(amount)
        .setOnConfirmListener(new OrderDialog.OrderDialogListener() {
          // An empty amount gives a toast for the trade direction. Otherwise the amount is checked
          // with BigDecimalUtil.compare or compareEqual against the ad's remaining quantity on the
          // upper side and its minimum quantity on the lower side. Only an amount that passes both
          // closes the dialog and calls placeOrder; a failed check shows the limit toast.
          @Override public void onPrimary() {
            String amount = orderDialog.getEditText().getInputText();
            if (TextUtils.isEmpty(amount)) {
              if (AdsListFragment.this.tradeType == 1) {
                ToastUtil.show(AppResources.getString(R.string.otc_order_input_your_buy_amount));
              } else {
                ToastUtil.show(AppResources.getString(R.string.otc_order_input_your_sell_amount));
              }
            } else {
              if (AdsListFragment.this.tradeType == 1) {
                // 数量
                String leftQuantity = info.getLeftQuatity();
                String minQuantity = info.getMinQuantityStr();
                // 买入
                if (BigDecimalUtil.compare(leftQuantity, amount)
                    || BigDecimalUtil.compareEqual(leftQuantity, amount) ) {
                  if (BigDecimalUtil.compare(amount, minQuantity)
                      || BigDecimalUtil.compareEqual(amount, minQuantity)) {
                    orderDialog.dismiss();
                    placeOrder(amount, info.getId());
                  } else {
                    ToastUtil.show(AppResources.getString(R.string.otc_order_input_limit_value));
                  }
                } else {
                  ToastUtil.show(AppResources.getString(R.string.otc_order_input_limit_value));
                }
              } else {
                // Selling also needs a known balance: the amount must pass compare or compareEqual
                // against amountStr, or the sell-error toast appears. When amountStr is null or
                // empty, nothing happens and the dialog stays open.
                if (amountStr != null && !"".equals(amountStr)) {
                  if (BigDecimalUtil.compare(amountStr, amount)
                      || BigDecimalUtil.compareEqual(amount, amountStr)) {
                    // 数量
                    String leftQuantity = info.getLeftQuatity();
                    String minQuantity = info.getMinQuantityStr();
                    // 卖出
                    if (BigDecimalUtil.compare(leftQuantity, amount)
                        || BigDecimalUtil.compareEqual(leftQuantity, amount)) {
                      if (BigDecimalUtil.compare(amount, minQuantity)
                          || BigDecimalUtil.compareEqual(amount, minQuantity)) {
                        orderDialog.dismiss();
                        placeOrder(amount, info.getId());
                      } else {
                        ToastUtil.show(AppResources.getString(R.string.otc_order_input_limit_value));
                      }
                    } else {
                      ToastUtil.show(AppResources.getString(R.string.otc_order_input_limit_value));
                    }
                  } else {
                    ToastUtil.show(AppResources.getString(R.string.otc_order_sell_error));
                  }
                }
              }
            }
          }

          // Buying fills in the ad's remaining quantity. Selling with no known balance does the
          // same; otherwise the remaining quantity is used when compare(amountStr, leftQuantity)
          // holds, and the balance is used when it does not. With a balance of 5 and a remaining
          // quantity of 3 the field gets 3; with a balance of 2 it gets 2.
          @Override public void onMax() {
            if (AdsListFragment.this.tradeType == 1) {  // 买入
              orderDialog.setAmount(AndroidUtilities.subZero(info.getLeftQuatity()));
            } else {  // 卖出
              String leftQuantity = info.getLeftQuatity();
              if (TextUtils.isEmpty(amountStr)) {
                orderDialog.setAmount(AndroidUtilities.subZero(info.getLeftQuatity()));

              } else {
                // 如果可用足够, 默认带出交易员的leftQuantity
                if (BigDecimalUtil.compare(amountStr, leftQuantity)) {
                  orderDialog.setAmount(AndroidUtilities.subZero(leftQuantity));
                } else {
                  orderDialog.setAmount(AndroidUtilities.subZero(amountStr));
                }
              }
            }
          }

          @Override
          public void onDismiss() {
            ApplicationLoader.applicationHandler.removeCallbacks(countdownTask);
          }

          @Override
          public void onTextChanged() {
            // Applies the coin's amount limit to the input on every change, then recomputes the
            // money preview. It uses double arithmetic, not BigDecimalUtil, formatted to four
            // decimals: 0.5 at a price of 6.8 shows "3.4000". Empty input and zero both show "0".
            CustomEditText editText = orderDialog.getEditText();
            EditTextUtils.setJingDu(editText, coinInfo.getAmountLimit());
            String amount = editText.getInputText();
            if (amount.length() == 0) {
              orderDialog.setMoney("0");
            } else {
              double quantity = Double.parseDouble(amount);
              if (quantity == 0) {
                orderDialog.setMoney("0");
              } else {
                double money = quantity * Double.valueOf(info.getPriceStr());
                orderDialog.setMoney(String.format("%.4f", money));
              }
            }
          }
        })
        .showDialog();

    // Posted with no delay, so the first countdown tick runs immediately after the dialog is
    // shown.
    ApplicationLoader.applicationHandler.post(countdownTask);
  }

  /**
   * Matches the ad's accepted pay methods against the user's. One match of Alipay, bank or WeChat
   * goes straight on to queryFrozenAmount. With no match the loading dialog is dismissed and the
   * ad's methods are listed, each followed by a comma. Nothing happens when either argument is
   * null.
   */
  private void checkPayMethods(PayMethodList payMethodList, final OtcOrderSummary order) {
    if (order != null && payMethodList != null) {
      boolean paidMatch = false;

      // 取交集
      if (order.isAlipay() && payMethodList.getAlipay() != null) {
        paidMatch = true;
      }

      if (order.isBank() && payMethodList.getBank() != null) {
        paidMatch = true;
      }

      if (order.isWeChat() && payMethodList.getWechat() != null) {
        paidMatch = true;
      }

      if (paidMatch) {
        queryFrozenAmount(order);
      } else {
        getBaseActivity().dismissDialog();
        StringBuffer support = new StringBuffer();
        if (order.isAlipay()) {
          support.append(AppResources.getString(R.string.pay_method_ali) + ",");
        }
        if (order.isBank()) {
          support.append(AppResources.getString(R.string.pay_method_bank) + ",");
        }
        if (order.isWeChat()) {
          support.append(AppResources.getString(R.string.pay_method_wechat) + ",");
        }
        // Removes the trailing comma, so "a,b," becomes "a,b".
        String supportedStr = support.toString().substring(0, support.toString().length() - 1);

        // A buyer with no matching method may still continue to queryFrozenAmount from the confirm
        // dialog. A seller can only open the pay-method list to add one.
        if (this.tradeType == 1) {
          getBaseActivity().getConfirmDialog()
                  .setTitle(AppResources.getString(R.string.dialog_prompt))
                  .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                      queryFrozenAmount(order);
                    }

                    @Override
                    public void onSecondary() {
                    }
                  })
                  .show(AppResources.getString(R.string.otc_order_pay_buy_mismatch, supportedStr),
                          AppResources.getString(R.string.dialog_continue),
                          AppResources.getString(R.string.cancel));
        } else {
          getBaseActivity().getConfirmDialog()
                  .setTitle(AppResources.getString(R.string.dialog_prompt))
                  .setOnConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                      getBaseActivity().presentFragment(new PayMethodListActivity());
                    }

                    @Override
                    public void onSecondary() {
                    }
                  })
                  .show(AppResources.getString(R.string.otc_order_pay_sell_mismatch, supportedStr));
        }
      }
    }
  }

  /**
   * Loads the user's pay methods. A failed call or a null list dismisses the loading dialog and
   * stops the chain, so the callback sees only a non-null list.
   */
  private void fetchPayMethods(final PayMethodCallback callback) {
    ApplicationLoader.apiClient(getBaseActivity().requestId).getPayMethodList(new ApiClient.ResultListener() {
      @Override
      public void onResponse(ApiResult ret) {
        if (ret.isOk()) {
          PayMethodList payList = (PayMethodList) ret.getData();
          if (payList != null) {
            if (callback != null) {
              callback.onDone(payList);
            }
          } else {
            getBaseActivity().dismissDialog();
          }
        } else {
          getBaseActivity().dismissDialog();
          if (!getBaseActivity().handlerError(ret.getErrno())) {
            String message = ret.getMessage();
            if (!TextUtils.isEmpty(message)) {
              ToastUtil.show(message);
            }
          }
        }
      }
    });
  }

  /**
   * 购买、卖出委托单
   */
  private void placeOrder(String amount, long id) {
    // Shows its own loading dialog, because the one from the check chain was dismissed before the
    // order dialog opened. The request carries the ad id, the amount string as entered and the
    // current tradeType.
    getBaseActivity().getLoadingDialog().show();
    AdvertiseOrderRequest request = new AdvertiseOrderRequest();
    request.setAdvertiseId(id);
    request.setQuantity(amount);
    request.setType(tradeType);

    ApplicationLoader.apiClient(getBaseActivity().requestId)
        .otcOrderTrade(request, new ApiClient.ResultListener() {
          @Override public void onResponse(ApiResult ret) {
            getBaseActivity().dismissDialog();
            if (ret.isOk()) {
              String orderId = (String) ret.getData();
              // Only a non-empty order id counts as success: it shows the success toast and opens
              // the order details with that id, tradeType and coin name. Otherwise the server
              // message is shown.
              if (!TextUtils.isEmpty(orderId)) {
                ToastUtil.show(AppResources.getString(R.string.otc_order_commit_ok));
                getBaseActivity().presentFragment(OtcOrderDetailsFragment.instance(orderId, tradeType, coinInfo.getDefaultEnName()));
              } else {
                ToastUtil.show(ret.getMessage());
              }
            } else {
              if (!getBaseActivity().handlerError(ret.getErrno())) {
                String message = ret.getMessage();
                if (!TextUtils.isEmpty(message)) {
                  ToastUtil.show(message);
                }
              }
            }
          }
        });
  }

  /**
   * 是否有未完成的订单
   */
  private void checkOpenOrder(final OtcOrderSummary info) {
    // Runs while the loading dialog from checkAdStatus is still up. A count above zero means an
    // order is still open, and the chain stops with a toast. A count of zero goes on to
    // startTrade, which leaves the dialog for later steps to dismiss.
    ApplicationLoader.apiClient(getBaseActivity().requestId).checkOtcOrder(new ApiClient.ResultListener() {
      @Override
      public void onResponse(ApiResult ret) {
        if (ret.isOk()) {
          CheckOtcOrderExistsInfo result = (CheckOtcOrderExistsInfo) ret.getData();
          if (result != null) {
            if (result.getCount() > 0) {
              getBaseActivity().dismissDialog();
              ToastUtil.show(AppResources.getString(R.string.otc_order_have_order));
            } else {
              startTrade(info);
            }
          } else {
            getBaseActivity().dismissDialog();
            ToastUtil.show(ret.getMessage());
          }
        } else {
          getBaseActivity().dismissDialog();
          if (!getBaseActivity().handlerError(ret.getErrno())) {
            String message = ret.getMessage();
            if (!TextUtils.isEmpty(message)) {
              ToastUtil.show(message);
            }
          }
        }
      }
    });
  }

  /**
   * 检查广告状态
   */
  private void checkAdStatus(final OtcOrderSummary info) {
    // Opens the loading dialog that the following server steps share.
    getBaseActivity().getLoadingDialog().show();
    AdvertiseIdRequest request = new AdvertiseIdRequest();
    request.setAdvertiseId(info.getId());

    ApplicationLoader.apiClient(getBaseActivity().requestId).checkAdsStatue(request, new ApiClient.ResultListener() {
      @Override
      public void onResponse(ApiResult ret) {
        if (ret.isOk()) {
          AdStatus adStatus = (AdStatus) ret.getData();
          if (adStatus != null) {
            if (adStatus.isValid()) {
              // 检查是否是本人
              UserInfo userInfo = AppState.getUserInfo();
              // The trade continues when the ad's owner is not the current user, including when
              // the user or customer record is missing. An ad owned by the current user stops the
              // chain with a toast.
              if (userInfo == null || userInfo.getCustomerUser() == null || userInfo.getCustomerUser().getId() != adStatus.getUserId()) {
                checkOpenOrder(info);
              } else {
                getBaseActivity().dismissDialog();
                ToastUtil.show(AppResources.getString(R.string.otc_order_check_otc_self));
              }
            } else {
              getBaseActivity().dismissDialog();
              ToastUtil.show(AppResources.getString(R.string.otc_order_ads_invalid));

              // An invalid ad is dropped from the list, removing only the first row with the same
              // id. The removal runs on a new list, and setData then replaces the adapter contents
              // with it.
              List<OtcOrderSummary> otcOrderSummaries = new ArrayList<>();
              otcOrderSummaries.addAll(adapter.getData());
              Iterator<OtcOrderSummary> iterator = otcOrderSummaries.iterator();
              while (iterator.hasNext()) {
                OtcOrderSummary order = iterator.next();
                if (order.getId() == info.getId()) {
                  iterator.remove();
                  break;
                }
              }
              adapter.setData(otcOrderSummaries);
            }
          } else {
            getBaseActivity().dismissDialog();
            ToastUtil.show(ret.getMessage());
          }
        } else {
          getBaseActivity().dismissDialog();
          if (!getBaseActivity().handlerError(ret.getErrno())) {
            String message = ret.getMessage();
            if (!TextUtils.isEmpty(message)) {
              ToastUtil.show(message);
            }
          }
        }
      }
    });
  }

  /**
   * Bridges the pay-method fetch into checkPayMethods for the tapped ad.
   */
  private void startTrade(final OtcOrderSummary info) {
    fetchPayMethods(new PayMethodCallback() {
      @Override
      public void onDone(PayMethodList payMethodList) {
        checkPayMethods(payMethodList, info);
      }
    });
  }

  /**
   * 查询冻结金额
   */
  private void queryFrozenAmount(final OtcOrderSummary info) {
    // Finds the coin balance passed to the order dialog and dismisses the loading dialog before
    // anything else. The first item whose English name and id both equal the current coin's
    // supplies amountStr. With no match, no items or no data, the dialog opens with null, and
    // selling then cannot be confirmed. A failed call shows no order dialog.
    ApplicationLoader.apiClient(getBaseActivity().requestId).getCoinAmountFrozen(new BaseRequest(), new ApiClient.ResultListener() {
      @Override
      public void onResponse(ApiResult ret) {
        getBaseActivity().dismissDialog();
        if (ret.isOk()) {
          ApiResult.CoinAmountData coinAmountData = (ApiResult.CoinAmountData) ret.getData();
          if (coinAmountData != null && coinInfo != null) {
            List<CoinAmountItem> items = coinAmountData.getItems();
            if (items != null && items.size() >= 1) {
              for (CoinAmountItem item : items) {
                if (coinInfo.getDefaultEnName().equals(item.getDefaultEnName())
                  && coinInfo.getId() == item.getId()) {
                  showOrderDialog(info, item.getAmount());
                  return;
                }
              }
              showOrderDialog(info, null);
            } else {
              showOrderDialog(info, null);
            }
          } else {
            showOrderDialog(info, null);
          }
        } else {
          if (!getBaseActivity().handlerError(ret.getErrno())) {
            String message = ret.getMessage();
            if (!TextUtils.isEmpty(message)) {
              ToastUtil.show(message);
            }
          }
        }
      }
    });
  }
}
