/*
 * Builds a scrolling recharge screen for one coin balance, with two copy rows and several tip
 * texts, then fills in the deposit address from the server. instance() packs the balance into the
 * fragment arguments and onFragmentCreate() reads it back into bean. createView() lays out the
 * views and keeps addressView. The first onResume() asks the API for an address using the balance
 * id and writes the answer into addressView. The address copy button reads addressView when it is
 * tapped, so it copies whatever the request has put there, or an empty string before an answer
 * arrives or after a failure.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.GenerateAddressRequest;
import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.ObservableScrollView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

public class EosRechargeFragment extends BaseFragment {
    /**
     * Public, static and not final, so every instance returns the same value from Tag() and any
     * assignment changes it for all of them.
     */
    public static String tag = "EOSRechargeActivity";
    private Context context;
    /**
     * Set only in onFragmentCreate from the "_bean" argument; onResume reads its id to build the
     * address request.
     */
    private AssetsInfo.CoinBalance bean;
    /**
     * Created in createView and written by the address request's callback; the address copy button
     * reads it back.
     */
    private TextView addressView;
    /**
     * Once the request is sent this stays true for the life of the fragment, whether the request
     * succeeds or fails, so later resumes never send it again.
     */
    private boolean addressRequested;

    public EosRechargeFragment(android.os.Bundle args) {
        super(args);
    }

    /**
     * Stores the balance under "_bean", the same key onFragmentCreate reads back.
     */
    public static EosRechargeFragment instance(AssetsInfo.CoinBalance bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", bean);
        EosRechargeFragment fragment = new EosRechargeFragment(bundle);
        return fragment;
    }

    @Override
    public String Tag() {
        return tag;
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.mipmap.ic_back);
        actionBar.setBackgroundColor(0xffffffff);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, and it closes this fragment; every other id is
                // ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.recharge_coin_address));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        root.addView(scrollView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));


        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        TextView eosTip1View = new TextView(context);
        eosTip1View.setTextSize(14);
        eosTip1View.setTypeface(AppFonts.defaultTypeface);
        eosTip1View.setTextColor(0xff597999);
        eosTip1View.setText(AppResources.getString(R.string.recharge_coin_eos_tip1));
        contentLayout.addView(eosTip1View, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 20, 0, 0));

        // Each copy row is a 40-high RelativeLayout: the text sits at the left, and the rules
        // added below pin the copy icon to the right edge and centre it vertically.
        RelativeLayout eosCopyKeyLayout = new RelativeLayout(context);
        eosCopyKeyLayout.setBackgroundResource(R.drawable.bg_eos_textview);
        contentLayout.addView(eosCopyKeyLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 12, 5, 12, 0));

        TextView eosKeyView = new TextView(context);
        eosKeyView.setTextSize(14);
        eosKeyView.setTypeface(AppFonts.defaultTypeface);
        eosKeyView.setTextColor(0xff0b2947);
        eosKeyView.setText(AppResources.getString(R.string.recharge_coin_eos_key));
        eosCopyKeyLayout.addView(eosKeyView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, 15));

        ImageView eosKeyCopyView = new ImageView(context);
        eosKeyCopyView.setScaleType(ImageView.ScaleType.CENTER);
        eosKeyCopyView.setImageResource(R.mipmap.ic_copy);

        eosKeyCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies this fixed string, not the text shown in eosKeyView, so changing the
                // displayed resource does not change what reaches the clipboard.
                String eosKey = "exampleuser1";
                AndroidUtilities.saveToClipboard(eosKey);
            }
        });

        RelativeLayout.LayoutParams eosKeyCopyViewParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
        eosKeyCopyViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        eosKeyCopyViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        eosCopyKeyLayout.addView(eosKeyCopyView, eosKeyCopyViewParams);


        TextView eosTip2View = new TextView(context);
        eosTip2View.setTextSize(14);
        eosTip2View.setTypeface(AppFonts.defaultTypeface);
        eosTip2View.setTextColor(0xff597999);
        eosTip2View.setText(AppResources.getString(R.string.recharge_coin_eos_tip2));
        contentLayout.addView(eosTip2View, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 20, 0, 0));


        RelativeLayout eosCopyAddressLayout = new RelativeLayout(context);
        eosCopyAddressLayout.setBackgroundResource(R.drawable.bg_eos_textview);
        contentLayout.addView(eosCopyAddressLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 12, 5, 12, 0));

        // No text is set here; it stays empty until the address request returns a non-empty
        // string.
        addressView = new TextView(context);
        addressView.setTextSize(14);
        addressView.setTypeface(AppFonts.defaultTypeface);
        addressView.setTextColor(0xff0b2947);
        eosCopyAddressLayout.addView(addressView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 0, 0, 0, 15));

        ImageView eosAddressCopyView = new ImageView(context);
        eosAddressCopyView.setScaleType(ImageView.ScaleType.CENTER);
        eosAddressCopyView.setImageResource(R.mipmap.ic_copy);
        eosAddressCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read and trimmed at tap time, so leading or trailing whitespace in the server's
                // answer is not copied.
                String eosAddressKey = addressView.getText().toString().trim();
                AndroidUtilities.saveToClipboard(eosAddressKey);
            }
        });

        RelativeLayout.LayoutParams eosAddressCopyViewParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
        eosAddressCopyViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        eosAddressCopyViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        eosCopyAddressLayout.addView(eosAddressCopyView, eosAddressCopyViewParams);


        TextView eosWithdrawTipView = new TextView(context);
        eosWithdrawTipView.setTextSize(14);
        eosWithdrawTipView.setTypeface(AppFonts.defaultTypeface);
        eosWithdrawTipView.setTextColor(0xffff4e00);
        eosWithdrawTipView.setText(AppResources.getString(R.string.recharge_coin_eos_withdraw_tip));
        contentLayout.addView(eosWithdrawTipView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 5, 0, 0));


        TextView promptTipView = new TextView(context);
        promptTipView.setTextSize(14);
        promptTipView.setTypeface(AppFonts.headingTypeface);
        promptTipView.setTextColor(0xff597999);
        promptTipView.setText(AppResources.getString(R.string.dialog_prompt));
        contentLayout.addView(promptTipView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 12, 20, 0, 0));

        TextView depositAddressTip = new TextView(context);
        depositAddressTip.setTextSize(14);
        depositAddressTip.setTypeface(AppFonts.defaultTypeface);
        depositAddressTip.setTextColor(0xff597999);
        depositAddressTip.setText(AppResources.getString(R.string.recharge_coin_deposit_address_tip));
        contentLayout.addView(depositAddressTip, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12, 3, 12, 0));

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The deposit address is requested only once per fragment
        if (!addressRequested) {
            addressRequested = true;
            // The loading dialog is shown before the request and dismissed first thing in the
            // callback, on success and on failure alike.
            getLoadingDialog().show();
            String coinId = "";
            if (bean != null) {
                // String concatenation turns the id into text, so an id of 7 becomes "7"; with no
                // bean the coin id stays an empty string.
                coinId = "" + bean.getId();
            }
            GenerateAddressRequest request = new GenerateAddressRequest();
            request.setCoinId(coinId);
            ApplicationLoader.apiClient(requestId).createRechargeAddress(request, new ApiClient.ResultListener() {
                @Override
                public void onResponse(final ApiResult rst) {
                    dismissDialog();
                    if (rst.isOk()) {
                        // The payload is cast to String; a null or empty address leaves
                        // addressView unchanged.
                        String data = (String) rst.getData();
                        if (!TextUtils.isEmpty(data)) {
                            addressView.setText(data);
                        }
                    } else {
                        // handlerError gets the error number first. Only when it returns false is
                        // the server message toasted, and an empty message shows nothing.
                        if (!handlerError(rst.getErrno())) {
                            String message = rst.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtil.show(message);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // This is null when the fragment was built without instance(); onResume then sends
        // an empty coin id.
        bean = (AssetsInfo.CoinBalance) arguments.getSerializable("_bean");
        return true;
    }
}
