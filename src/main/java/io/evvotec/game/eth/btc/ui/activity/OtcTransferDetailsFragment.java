/*
 * Shows one transfer record, fetched by id, with its source and target balance labels, status,
 * signed amount and creation time, and lets the user cancel it while it is pending. The instance
 * method packs the id into the arguments, onFragmentCreate reads it back, createView builds the
 * views, and the first onResume opens a loading dialog and calls loadDetails. loadDetails stores
 * the record in the transfer field and fills the views through bindTransfer. cancelOrder needs
 * that stored record; on success it calls loadDetails again, whose response closes the dialog that
 * cancelOrder opened.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.AssetTransferRequest;
import io.evvotec.game.eth.btc.request.OtcTransferDetailsRequest;
import io.evvotec.game.eth.btc.model.AccountFlowRecord;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DateFormatUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class OtcTransferDetailsFragment extends BaseFragment {
    /**
     * Value returned by Tag() for every instance of this fragment.
     */
    public static String tag = "OtcTransferDetailsActivity";

    private Context context;

    /**
     * Transfer id taken from the "_id" argument; loadDetails sends it with each request.
     */
    private int id;
    /**
     * Stays null until loadDetails gets data back, and cancelOrder does nothing while it is null.
     */
    private AccountFlowRecord transfer;

    /**
     * These views are created in createView and written by bindTransfer, so bindTransfer must not
     * run before createView.
     */
    private TextView fromBalance;
    private TextView toBalance;
    private TextView status;

    private TextView typeLabel;
    private TextView amount;
    private TextView createTime;

    private TextView cancelButton;

    /**
     * Set on the first onResume so that the initial load happens once per instance.
     */
    private boolean loaded;

    public OtcTransferDetailsFragment(Bundle args) {
        super(args);
    }

    /**
     * The "_id" key written here must match the key onFragmentCreate reads.
     */
    public static OtcTransferDetailsFragment instance(int id) {
        Bundle args = new Bundle();
        args.putInt("_id", id);
        return new OtcTransferDetailsFragment(args);
    }

    @Override
    public String Tag() {
        return tag;
    }

    @Override
    public boolean onFragmentCreate() {
        // Bundle.getInt returns 0 when the key is absent, so a fragment built without instance
        // loads id 0.
        id = arguments.getInt("_id");
        return true;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;

        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 closes the fragment; any other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        LinearLayout layout = new LinearLayout(context);
        layout.setBackgroundColor(0xFFF1F1F1);

        LinearLayout halfCard = new LinearLayout(context);
        halfCard.setOrientation(LinearLayout.VERTICAL);
        halfCard.setBackgroundColor(0xFFFFFFFF);
        layout.addView(halfCard, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0f, 12f, 0f, 0f));


        //From to
        RelativeLayout currencyWrap = new RelativeLayout(context);
        halfCard.addView(currencyWrap, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 12f, 12f, 0f));

        TextView currencyTitle = new TextView(context);
        // The id is needed because fromBalance is laid out RIGHT_OF this view, and that rule
        // resolves siblings by id.
        currencyTitle.setId(R.id.otc_transfer_from);
        currencyTitle.setTextSize(13f);
        currencyTitle.setTextColor(0xFF60799B);
        currencyTitle.setTypeface(AppFonts.regular);
        currencyTitle.setText(AppResources.getString(R.string.my_balance_from));
        currencyWrap.addView(currencyTitle, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        fromBalance = new TextView(context);
        fromBalance.setTextSize(13f);
        fromBalance.setTextColor(0xFF0B2947);
        fromBalance.setTypeface(AppFonts.regular);
        // Gives fromBalance a small left gap from the label before the RIGHT_OF rule places it in
        // the same row.
        RelativeLayout.LayoutParams opt = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0);
        opt.addRule(RelativeLayout.RIGHT_OF, currencyTitle.getId());
        currencyWrap.addView(fromBalance, opt);

        status = new TextView(context);
        status.setTextSize(13f);
        status.setTypeface(AppFonts.regular);
        status.setTextColor(0xFF60799B);
        // Status sits in the same row as the source label, pinned to the right edge.
        currencyWrap.addView(status, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        LinearLayout model = new LinearLayout(context);
        model.setOrientation(LinearLayout.HORIZONTAL);
        model.setGravity(Gravity.CENTER_VERTICAL);
        halfCard.addView(model, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 8f, 0f, 0f));


        // White text with no background of its own; bindTransfer picks a drawable by transfer type
        // so the label stays readable.
        typeLabel = new TextView(context);
        typeLabel.setTextSize(13f);
        typeLabel.setTextColor(0xFFFFFFFF);
        typeLabel.setTypeface(AppFonts.regular);
        typeLabel.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
        model.addView(typeLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        // Larger text than the other fields because it holds the amount and coin name.
        amount = new TextView(context);
        amount.setTextSize(18f);
        amount.setTypeface(AppFonts.regular);
        amount.setTextColor(0xFF0B2947);
        model.addView(amount, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 3f, 0f, 0f, 0f));


        LinearLayout balance = new LinearLayout(context);
        balance.setOrientation(LinearLayout.HORIZONTAL);
        balance.setGravity(Gravity.CENTER_VERTICAL);
        halfCard.addView(balance, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 8f, 12f, 0f));

        TextView balanceTitle = new TextView(context);
        balanceTitle.setTextSize(13f);
        balanceTitle.setTextColor(0xFF60799B);
        balanceTitle.setTypeface(AppFonts.regular);
        balanceTitle.setText(AppResources.getString(R.string.my_balance_to));
        balance.addView(balanceTitle, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        toBalance = new TextView(context);
        toBalance.setTextSize(13f);
        toBalance.setTextColor(0xFF0B2947);
        toBalance.setTypeface(AppFonts.regular);
        balance.addView(toBalance, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5f, 0f, 0f, 0f));


        View line = new View(context);
        line.setBackgroundColor(0xFFF1F1F1);
        // One-unit-tall divider with equal spacing above and below, between the balance rows and
        // the time.
        halfCard.addView(line, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 0f, 12f, 0f, 12f));

        createTime = new TextView(context);
        createTime.setTextSize(13f);
        createTime.setTextColor(0xFF254566);
        createTime.setTypeface(AppFonts.regular);
        halfCard.addView(createTime, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12f, 0f, 12f, 12f));


        View line2 = new View(context);
        line2.setBackgroundColor(0xFFF1F1F1);
        // Grey block 30 tall that separates the creation time from the cancel button.
        halfCard.addView(line2, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 30));


        // Visible by default until bindTransfer decides, but a tap before the first load does
        // nothing because cancelOrder returns while transfer is null.
        cancelButton = new TextView(context);
        cancelButton.setTextSize(16f);
        cancelButton.setTypeface(AppFonts.regular);
        cancelButton.setTextColor(0xFFFFFFFF);
        cancelButton.setText(AppResources.getString(R.string.my_balance_clean_withdraw));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        cancelButton.setBackgroundResource(R.drawable.bg_otc_transfer_details_cancel);
        halfCard.addView(cancelButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag makes this run once per fragment instance, so repeated onResume calls neither
        // reopen the dialog nor refetch.
        if (!loaded) {
            loaded = true;
            getLoadingDialog().show();
            loadDetails();
        }
    }

    /**
     * Type 1 reads as coin balance to OTC balance with the "change into" label; any other type
     * reverses the direction and uses the "turn out" label. Statuses 0 to 3 map to state labels 1
     * to 4, and any other status leaves the status text unchanged. For example, type 1 with status
     * 0 shows coin to OTC, state label 1 and the cancel button, while type 2 with status 0 shows
     * OTC to coin and hides the button.
     */
    private void bindTransfer(AccountFlowRecord transfer) {
        // The title is filled from the record's own id, not from the id field used for the
        // request.
        setTitle(AppResources.getString(R.string.my_application_form, transfer.getId()));
        if (transfer.getType() == 1) {
            fromBalance.setText(AppResources.getString(R.string.my_balance_coin));
            toBalance.setText(AppResources.getString(R.string.my_balance_otc));
        } else {
            fromBalance.setText(AppResources.getString(R.string.my_balance_otc));
            toBalance.setText(AppResources.getString(R.string.my_balance_coin));
        }

        if (transfer.getStatus() == 0) {
            status.setText(AppResources.getString(R.string.my_balance_otc_order_state_1));
        } else if (transfer.getStatus() == 1) {
            status.setText(AppResources.getString(R.string.my_balance_otc_order_state_2));
        } else if (transfer.getStatus() == 2) {
            status.setText(AppResources.getString(R.string.my_balance_otc_order_state_3));
        } else if (transfer.getStatus() == 3) {
            status.setText(AppResources.getString(R.string.my_balance_otc_order_state_4));
        }

        typeLabel.setText(transfer.getType() == 1 ? AppResources.getString(R.string.my_balance_change_into) : AppResources.getString(R.string.my_balance_turn_out));
        typeLabel.setBackgroundResource(transfer.getType() == 1 ? R.drawable.bg_otc_history_info : R.drawable.bg_otc_history_out);
        // The amount is turned into a string by concatenation, passed through subZero, and then
        // followed by a space and the coin name.
        amount.setText(AndroidUtilities.subZero(transfer.getAmount() + "") + " " + transfer.getCoinName());
        createTime.setText(AppResources.getString(R.string.ct_create_time, DateFormatUtil.timeStamp2Date(transfer.getCreateTime())));

        // Cancelling is offered only for a type 1 transfer that is still in status 0; every other
        // combination hides the button.
        if (transfer.getType() == 1 && transfer.getStatus() == 0) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the record for the id field under the base fragment's requestId. A successful result
     * with data stores it in the transfer field and binds it. A successful result with null data
     * shows the result message as a toast. A failed result is passed to handlerError first.
     */
    private void loadDetails() {
        OtcTransferDetailsRequest request = new OtcTransferDetailsRequest();
        request.setId(id);
        ApplicationLoader.apiClient(requestId).getOtcTransferDetailsById(request, new ApiClient.ResultListener<AccountFlowRecord>() {
            @Override
            public void onResponse(ApiResult<AccountFlowRecord> result) {
                // The dialog is dismissed before anything else, so a result of any kind clears the
                // spinner opened by onResume or cancelOrder.
                dismissDialog();
                if (result.isOk()) {
                    AccountFlowRecord data = result.getData();
                    if (data != null) {
                        // The stored record is what cancelOrder later reads for the transfer id
                        // and coin name.
                        transfer = data;
                        bindTransfer(transfer);
                    } else {
                        ToastUtil.show(result.getMessage());
                    }
                } else {
                    // When handlerError returns false, the server message is shown as a toast only
                    // if it is non-empty.
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtil.show(message);
                    }
                }

            }
        });
    }

    /**
     * Sends the loaded record's id and coin name. On success it shows a confirmation toast and
     * reloads, leaving the loading dialog open until the reload's response dismisses it. On
     * failure it dismisses the dialog here and then reports the error the same way loadDetails
     * does.
     */
    private void cancelOrder() {
        // Guards against taps that come before the first successful load.
        if (transfer == null) {
            return;
        }
        AssetTransferRequest request = new AssetTransferRequest();
        request.setAssetTransferId(transfer.getId());
        request.setCoinName(transfer.getCoinName());
        // The dialog opens only after the guard has passed, so an early tap never leaves a spinner
        // with no request behind it.
        getLoadingDialog().show();
        ApplicationLoader.apiClient(requestId).cancelOtcTransferOrder(request, new ApiClient.ResultListener<String>() {
            @Override
            public void onResponse(ApiResult<String> result) {

                if (result.isOk()) {
                    ToastUtil.show(AppResources.getString(R.string.otc_order_details_cancel_ok));
                    // The reload runs bindTransfer again, so the status text and the button's
                    // visibility follow whatever record the server now returns.
                    loadDetails();
                } else {
                    // This branch must close the dialog itself because no reload follows that
                    // would close it.
                    dismissDialog();
                    if (!handlerError(result.getErrno())) {
                        String message = result.getMessage();
                        if (!TextUtils.isEmpty(message))
                            ToastUtil.show(message);
                    }
                }
            }
        });
    }
}
