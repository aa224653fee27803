/*
 * Shows the user's saved payment methods in a pull-to-refresh list and lets the user add, edit or
 * delete them. Each action from the action bar button or a list row first asks the server through
 * isTrading whether the user is trading; if it is, only the server's message is shown. A list
 * reload happens only through onRefresh, the listener set on swipeToLoadLayout, and the code asks
 * for one by setting that layout refreshing, posted to its queue. A delete chains isTrading,
 * getUserSecurityInfo, a VerifyCodeDialog code entry and deletePayMethod, then asks for a reload.
 * The refreshPayMethods notification, observed from onFragmentCreate until onFragmentDestroy, also
 * asks for a reload.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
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
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.request.IdVerifyRequest;
import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.model.UserSecurityInfo;
import io.evvotec.game.eth.btc.ui.adapter.PayMethodAdapter;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.VerifyCodeDialog;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeRefreshListener;
import io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout.SwipeToLoadLayout;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;
import io.evvotec.game.eth.btc.util.VerificationCodeSender;

import java.util.ArrayList;
import java.util.List;

import recyclerview.WrapContentLinearLayoutManager;

/**
 * Implements NotificationObserver so refreshPayMethods reaches didReceivedNotification, and
 * SwipeRefreshListener so the pull gesture and every setRefreshing(true) request reach onRefresh.
 */
public class PayMethodListActivity extends BaseFragment implements NotificationCenter.NotificationObserver, SwipeRefreshListener {

    public static String TAG = "PayMethodListActivity";

    /**
     * Kept from createView because setupRecyclerView needs it to build the layout manager.
     */
    private Context context;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private PayMethodAdapter adapter;
    /**
     * Set to true in onRefresh and back to false in loadPayMethodList's response, so a refresh
     * that arrives while a load is running is dropped rather than starting a second request.
     */
    private boolean loading;

    private LinearLayout emptyLayout;

    /**
     * The last successful list from the server. It is null before the first load and when the
     * server returns no data, and it keeps its old value when a load fails. openAddPayMethod reads
     * it to decide whether another kind can be added.
     */
    private PayMethodList payMethods;

    /**
     * Built on the first delete and reused afterwards. Its listener is replaced on each delete so
     * that onDone sends the id of the row being deleted now.
     */
    private VerifyCodeDialog dialog;

    @Override
    public String Tag() {
        return TAG;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 closes the fragment; any other menu id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        setTitle(AppResources.getString(R.string.profile_payment_method));

        // The add button goes through handleAction with action 3, which falls to the add branch,
        // so the trading check runs before the picker opens.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_pay_add);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(3, null);
            }
        });
        // A 48 by 48 square anchored to the bottom right of the action bar with 5dp and 6dp
        // margins, inserted at child index 1.
        FrameLayout.LayoutParams layoutParams = LayoutHelper.createFrame(48, 48.0f);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, AndroidUtilities.dp(5), AndroidUtilities.dp(6));
        actionBar.addView(imageView, 1, layoutParams);

        // The inflated refresh layout and emptyLayout share this RelativeLayout. emptyLayout is
        // added second, so it draws over the list and hides it when made visible.
        RelativeLayout relativeLayout = new RelativeLayout(context);

        View view = LayoutInflater.from(context).inflate(R.layout.refresh_load_layout, null);
        relativeLayout.addView(view, LayoutHelper.createRelative(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        emptyLayout = new LinearLayout(context);
        emptyLayout.setBackgroundColor(0xffffffff);
        emptyLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Hidden until a load returns no methods; loadPayMethodList switches it on and off.
        emptyLayout.setVisibility(View.GONE);
        relativeLayout.addView(emptyLayout, LayoutHelper.createRelative(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.bg_id_auth_two_level);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Tapping the empty-state card calls openAddPayMethod directly, so no isTrading request is
        // made from here.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddPayMethod();
            }
        });
        emptyLayout.addView(linearLayout, LayoutHelper.createLinear(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                40, 0, 40, 0));

        ImageView authImageView = new ImageView(context);
        authImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        authImageView.setImageResource(R.mipmap.ic_id_auth_three_add);
        linearLayout.addView(authImageView, LayoutHelper.createLinear(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 25, 0, 20));

        TextView checkTextView = new TextView(context);
        checkTextView.setTextSize(14);
        checkTextView.setTypeface(AppFonts.typeface);
        checkTextView.setTextColor(0xff254566);
        checkTextView.setText(AppResources.getString(R.string.pay_method_click_tip));
        linearLayout.addView(checkTextView, LayoutHelper.createLinear(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 0, 40));

        // Load-more is turned off, so only pull-to-refresh triggers onRefresh.
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setLoadMoreEnabled(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setBackgroundColor(0xfff1f1f1);
        adapter = new PayMethodAdapter(context);
        // A row tap maps to action 1 (edit) and its delete button to action 2, both checked
        // through handleAction.
        adapter.setListener(new PayMethodAdapter.PayMethodListener() {
            @Override
            public void onClick(final PayMethodList.PayMethod payMethod) {
                handleAction(1, payMethod);
            }

            @Override
            public void onDeleteClick(PayMethodList.PayMethod payMethod) {
                handleAction(2, payMethod);
            }
        });
        recyclerView.setAdapter(adapter);
        // Besides setting up the list, this starts the first load.
        setupRecyclerView();

        return relativeLayout;
    }

    // action: 1 = edit, 2 = delete, anything else = add a new method
    private void handleAction(final int action, final PayMethodList.PayMethod payMethod) {
        // The loading dialog stays up until isTrading answers. Data true means the user is
        // trading, so the server message is shown and no action is taken.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).isTrading(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    if ((boolean) result.getData()) {
                        ToastUtil.show(result.getMessage());
                    } else {
                        if (action == 1) {
                            // Picks the edit screen by gatherway: 1 opens the bank form, 2 opens
                            // PayMethodAddFragment with 2, and any other value opens it with 1.
                            // For example, gatherway 3 opens PayMethodAddFragment.instance(1,
                            // payMethod).
                            if (payMethod.getGatherway() == 1) {
                                presentFragment(PayMethodAddBankFragment.instance(payMethod));
                            } else if (payMethod.getGatherway() == 2) {
                                presentFragment(PayMethodAddFragment.instance(2, payMethod));
                            } else {
                                presentFragment(PayMethodAddFragment.instance(1, payMethod));
                            }
                        } else if (action == 2) {
                            // Delete goes to checkTradingThenDelete, which makes its own isTrading
                            // request before asking for a verification code.
                            checkTradingThenDelete(payMethod.getId());
                        } else {
                            openAddPayMethod();
                        }
                    }
                } else {
                    // handlerError gets the error number first. Only when it returns false is the
                    // server message toasted, and an empty message shows nothing.
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * id is the server id of the method to delete. Three nested requests run in order: isTrading,
     * then getUserSecurityInfo, then deletePayMethod once the dialog returns a code.
     */
    private void checkTradingThenDelete(final int id) {
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).isTrading(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // The loading dialog is not dismissed when the user is not trading. It stays up
                // across the getUserSecurityInfo request and is dismissed in that request's
                // response.
                if (result.isOk()) {
                    if ((boolean) result.getData()) {
                        dismissDialog();
                        ToastUtil.show(result.getMessage());
                    } else {
                        ApplicationLoader.apiClient(requestId).getUserSecurityInfo(new BaseRequest(), new ApiClient.ResultListener() {
                            @Override
                            public void onResponse(ApiResult result) {
                                dismissDialog();
                                if (result.isOk()) {
                                    // When the call succeeds but carries no security info, the
                                    // server message is toasted and no dialog opens.
                                    final UserSecurityInfo securityInfo = (UserSecurityInfo) result.getData();
                                    if (securityInfo != null) {
                                        if (dialog == null) {
                                            dialog = new VerifyCodeDialog(getParentActivity());
                                        }
                                        dialog.setListener(new VerifyCodeDialog.VerifyListener() {
                                            @Override
                                            public void getEmailYzm(String email) {
                                                getLoadingDialog().show();
                                                // Requests an email code with type 2 under the
                                                // C2C_PAY_DELETE scene. When isRegistered is true,
                                                // the dialog is moved on with getEmailYzming;
                                                // otherwise the email field is reset and registerId
                                                // is shown as the toast text.
                                                VerificationCodeSender.sendCodeNeedPermission(2, "C2C_PAY_DELETE", new VerificationCodeSender.VerificationCallback() {
                                                    @Override
                                                    public void onFailure(String method) {
                                                        dismissDialog();
                                                        // On failure the email field is reset so the user
                                                        // can ask again, and the method text is toasted.
                                                        dialog.resetEmailYzm();
                                                        ToastUtil.show(method);
                                                    }
                                                    @Override
                                                    public void onSuccess(String registerId, Boolean isRegistered) {
                                                        dismissDialog();
                                                        if (isRegistered) {
                                                            ToastUtil.show(AppResources.getString(R.string.register_email_code_success));
                                                            dialog.getEmailYzming();
                                                        } else {
                                                            dialog.resetEmailYzm();
                                                            ToastUtil.show(registerId);
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void getPhoneYzm(String countryCode, String phone) {
                                                getLoadingDialog().show();
                                                // Requests a phone code with type 1 under the same
                                                // scene. Success and failure are handled as in the
                                                // email branch, using the phone variants of the
                                                // dialog calls.
                                                VerificationCodeSender.sendCodeNeedPermission(1, "C2C_PAY_DELETE", new VerificationCodeSender.VerificationCallback() {
                                                    @Override
                                                    public void onFailure(String method) {
                                                        dismissDialog();
                                                        dialog.resetPhoneYzm();
                                                        ToastUtil.show(method);
                                                    }
                                                    @Override
                                                    public void onSuccess(String registerId, Boolean isRegistered) {
                                                        dismissDialog();
                                                        if (isRegistered) {
                                                            ToastUtil.show(AppResources.getString(R.string.register_sms_cod_success));
                                                            dialog.getPhoneYzming();
                                                        } else {
                                                            dialog.resetPhoneYzm();
                                                            ToastUtil.show(registerId);
                                                        }
                                                    }
                                                });
                                            }
                                            @Override
                                            public void onDone(String code) {
                                                // The one code the dialog returns goes into the
                                                // Google, email and mobile fields alike, so the
                                                // request carries it whichever form the dialog
                                                // showed. The int id is turned into a string by id +
                                                // "".
                                                IdVerifyRequest idVerifyRequest = new IdVerifyRequest();
                                                idVerifyRequest.setId(id + "");
                                                idVerifyRequest.setGoogleCode(code);
                                                idVerifyRequest.setEmailCoded(code);
                                                idVerifyRequest.setMobileCode(code);
                                                getLoadingDialog().show();
                                                ApplicationLoader.apiClient(requestId).deletePayMethod(idVerifyRequest, new ApiClient.ResultListener() {
                                                    @Override
                                                    public void onResponse(ApiResult result) {
                                                        dismissDialog();
                                                        if (result.isOk()) {
                                                            ToastUtil.show(AppResources.getString(R.string.success));
                                                            // After a delete succeeds, setting the layout
                                                            // refreshing asks for a reload so the removed row
                                                            // disappears; posting runs it on the view's queue.
                                                            swipeToLoadLayout.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    swipeToLoadLayout.setRefreshing(true);
                                                                }
                                                            });
                                                        } else {
                                                            if (!handlerError(result.getErrno())) {
                                                                String message = result.getMessage();
                                                                if (!TextUtils.isEmpty(message)) {
                                                                    ToastUtil.show(message);
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        // Only one form is shown: email wins over mobile, and
                                        // mobile over Google. For example, with isUseEmail and
                                        // isUseMobile both true, only showEmail runs. When none of
                                        // the three is set, the dialog opens without any of these
                                        // calls.
                                        if (securityInfo.isUseEmail()) {
                                            dialog.showEmail(securityInfo.getEmail());
                                        } else {
                                            if (securityInfo.isUseMobile()) {
                                                dialog.showPhone(securityInfo.getCountryCode(), securityInfo.getMobile());
                                            } else if (securityInfo.isUseGoogle()) {
                                                dialog.showGoogle();
                                            }
                                        }
                                        dialog.showDialog();
                                    } else {
                                        ToastUtil.show(result.getMessage());
                                    }
                                } else {
                                    if (!handlerError(result.getErrno())) {
                                        String message = result.getMessage();
                                        if (!TextUtils.isEmpty(message)) {
                                            ToastUtil.show(message);
                                        }
                                    }
                                }
                            }
                        });
                    }
                } else {
                    dismissDialog();
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
            }
        });
    }

    /**
     * A new method can only be added while at least one of the three kinds is missing. This reads
     * payMethods from the last successful load; without one, every kind may be picked.
     */
    private void openAddPayMethod() {
        if (payMethods == null || payMethods.getWechat() == null
                || payMethods.getBank() == null
                || payMethods.getAlipay() == null) {
            // payMethods may be null here before the first load. It is passed as it stands to the
            // select screen.
            presentFragment(PayMethodSelectFragment.instance(payMethods));
        } else {
            // Reached only when bank, Alipay and WeChat are all present.
            ToastUtil.show(AppResources.getString(R.string.pay_method_error));
        }
    }

    private void setupRecyclerView() {
        // WrapContentLinearLayoutManager is the layout manager and DefaultItemAnimator animates
        // row changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Posting defers setRefreshing until the layout's message queue runs, after the view tree
        // just built in createView is in place.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void loadPayMethodList() {
        ApplicationLoader.apiClient(requestId).getPayMethodList(new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                // The spinner is cleared first, whatever the result.
                swipeToLoadLayout.setRefreshing(false);
                if (result.isOk()) {
                    payMethods = (PayMethodList) result.getData();
                    if (payMethods != null) {
                        // Rows are built in a fixed order: bank, then Alipay, then WeChat,
                        // skipping null ones. For example, with only Alipay and WeChat set, the
                        // adapter gets two rows, Alipay first.
                        List<PayMethodList.PayMethod> data = new ArrayList<>();
                        if (payMethods.getBank() != null) {
                            data.add(payMethods.getBank());
                        }
                        if (payMethods.getAlipay() != null) {
                            data.add(payMethods.getAlipay());
                        }
                        if (payMethods.getWechat() != null) {
                            data.add(payMethods.getWechat());
                        }
                        if (data.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            adapter.setData(data);
                        } else {
                            // All three kinds are null, so the empty card is shown and old rows
                            // are cleared.
                            emptyLayout.setVisibility(View.VISIBLE);
                            adapter.clearData();
                        }
                    } else {
                        // A null payload is treated like an empty list.
                        adapter.clearData();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the adapter rows, the empty card and payMethods all keep their
                    // previous state.
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(message);
                        }
                    }
                }
                // Reset after every response, success or failure, so the next refresh can start a
                // load.
                loading = false;
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        // Other notification ids are ignored. The refresh request is posted so it runs on the
        // layout's message queue.
        if (id == NotificationCenter.refreshPayMethods) {
            swipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeToLoadLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before the view is built, so refreshPayMethods posted by other screens while
        // this fragment exists is received.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.refreshPayMethods);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Removes the observer registered in onFragmentCreate, so a destroyed fragment no longer
        // receives refreshPayMethods.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.refreshPayMethods);
    }

    @Override
    public void onRefresh() {
        // Drops the refresh while a load is running. Without this guard, a notification and a pull
        // arriving close together would each send getPayMethodList.
        if (!loading) {
            loading = true;
            loadPayMethodList();
        }
    }
}
