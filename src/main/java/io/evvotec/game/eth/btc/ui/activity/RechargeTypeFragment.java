/*
 * Lets the user pick a payment method and then an agent before opening RechargeFragment. On the
 * first onResume it fetches the CoinConfig for dataId and fills payMethodList with three
 * PayMethodItem rows; only the bank row is enabled and checked. The first Next press swaps
 * payMethodList for agentList, which gets a single fixed agent row after a short delay, and a
 * second press opens RechargeFragment with agentName and the fetched coinInfo. Back undoes the
 * swap or closes the fragment. Rows start invisible and appear only after a delayed
 * measureMarginLeft, which lines them all up by the widest width recorded in the shared
 * maxItemWidth.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.model.CoinConfig;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeTypeFragment extends BaseFragment {
    public static String TAG = "CtRechargeBeforeActivity";
    /**
     * Holds the pay-method rows for clearChecks and measureItems in the order bank, alipay,
     * wechat, which is not their on-screen order. The agent row is not in this list.
     */
    private List<PayMethodItem> items = new ArrayList<>();
    private Context context;
    private LinearLayout payMethodList, agentList;
    /**
     * Set on the first onResume so loadPayMethods runs only once per instance, even if the
     * fragment resumes again.
     */
    private boolean loaded;
    private int dataId;
    private CoinConfig coinInfo;
    /**
     * The widest contentLayout width, in pixels, that any row has reported. It only grows and is
     * shared by every PayMethodItem, the agent row included.
     */
    private int maxItemWidth;
    /**
     * The name passed to RechargeFragment. It is the same literal as the only agent row's label
     * and is never changed here.
     */
    private String agentName = "诚信经营";

    /**
     * The step depends on which list is visible: from the pay list it moves to the agent list,
     * otherwise it opens the recharge form.
     */
    private void onNextClicked() {
        if (payMethodList.getVisibility() == View.VISIBLE) {
            payMethodList.setVisibility(View.GONE);
            agentList.setVisibility(View.VISIBLE);
            getLoadingDialog().show();
            // The agent list is built 300 ms later on the application handler. After a further 500
            // ms the dialog closes and the row is measured and shown, which gives the row's own
            // width post a chance to add to maxItemWidth first.
            ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTitle(AppResources.getString(R.string.ct_select_recharge_agent));
                    // Cleared first so that pressing Next again after going back does not stack
                    // agent rows.
                    agentList.removeAllViews();
                    final PayMethodItem ct = new PayMethodItem(context, "诚信经营", R.mipmap.ic_agent_default, true);
                    // Enabled before being checked, for the same reason as the bank row. This row
                    // has no click listener.
                    ct.setEnable(true);
                    ct.setCheck(true);
                    agentList.addView(ct, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                    ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            ct.measureMarginLeft();
                        }
                    }, 500);
                }
            }, 300);
        } else {
            // coinInfo is whatever loadPayMethods last stored.
            presentFragment(RechargeFragment.instance(agentName, coinInfo), true);
        }
    }

    private void loadPayMethods() {
        getLoadingDialog().show();
        // dataId comes from the arguments read in onFragmentCreate.
        ApplicationLoader.apiClient(requestId).getCoinRechargeAndWithdrawInfo(dataId, new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult result) {
                dismissDialog();
                if (result.isOk()) {
                    CoinConfig coinInfo = (CoinConfig) result.getData();
                    if (coinInfo != null) {
                        RechargeTypeFragment.this.coinInfo = coinInfo;
                        // Both the view list and items are cleared, so a reload replaces the rows
                        // instead of adding to them.
                        payMethodList.removeAllViews();
                        items.clear();
                        final PayMethodItem alipay = new PayMethodItem(context, AppResources.getString(R.string.pay_method_ali), R.mipmap.ic_alipay_invaild, true);
                        // Disabled rows still get a listener, but PayMethodItem's wrapper turns
                        // their taps into a toast, so clearChecks never runs from them.
                        alipay.setEnable(false);
                        alipay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearChecks();
                                alipay.setCheck(true);
                            }
                        });
                        payMethodList.addView(alipay, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                        final PayMethodItem bank = new PayMethodItem(context, AppResources.getString(R.string.pay_method_bank), R.mipmap.ic_bank_card, true);
                        // The order matters: setCheck acts only on enabled rows, so enabling first
                        // lets the bank row start out checked as the default choice.
                        bank.setEnable(true);
                        bank.setCheck(true);
                        bank.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearChecks();
                                bank.setCheck(true);
                            }
                        });
                        payMethodList.addView(bank, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                        // The last row passes false for divide, so no separator line follows it.
                        final PayMethodItem wechat = new PayMethodItem(context, AppResources.getString(R.string.pay_method_wechat), R.mipmap.ic_wechat_invaild, false);
                        wechat.setEnable(false);
                        wechat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clearChecks();
                                wechat.setCheck(true);
                            }
                        });
                        payMethodList.addView(wechat, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

                        items.add(bank);
                        items.add(alipay);
                        items.add(wechat);
                        // After 500 ms the rows have been laid out and their width posts have had
                        // time to run, so measureItems works from the widths they reported.
                        ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                measureItems();
                            }
                        }, 500);
                    }
                } else if (!handlerError(result.getErrno())) {
                    String msg = result.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }
                }
            }
        });
    }

    /**
     * Makes every row in items visible and applies the shared left margin.
     */
    private void measureItems() {
        for (PayMethodItem item : items) {
            item.measureMarginLeft();
        }
    }

    /**
     * Unchecks every row, but disabled rows are left as they are because setCheck skips them.
     */
    private void clearChecks() {
        for (PayMethodItem item : items) {
            item.setCheck(false);
        }
    }

    /**
     * Mirrors onNextClicked: on the agent step it restores the pay list and its title, otherwise
     * it closes the fragment.
     */
    private void onBack() {
        if (agentList.getVisibility() == View.VISIBLE) {
            setTitle(AppResources.getString(R.string.ct_select_recharge_type));
            agentList.setVisibility(View.GONE);
            payMethodList.setVisibility(View.VISIBLE);
        } else {
            finishFragment();
        }
    }

    /**
     * The key "_dataId" must match onFragmentCreate; getInt gives 0 when the key is missing.
     */
    public static RechargeTypeFragment instance(int dataId) {
        Bundle b = new Bundle();
        b.putInt("_dataId", dataId);
        return new RechargeTypeFragment(b);
    }

    @Override
    public String Tag() {
        return TAG;
    }

    public RechargeTypeFragment(Bundle bundle) {
        super(bundle);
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
                if (id == -1) {
                    onBack();
                }
            }
        });
        setTitle(AppResources.getString(R.string.ct_select_recharge_type));

        TextView next = new TextView(context);
        next.setTextSize(14);
        next.setTextColor(0xff597999);
        next.setTypeface(AppFonts.defaultTypeface);
        next.setGravity(Gravity.CENTER_VERTICAL);
        next.setText(AppResources.getString(R.string.register_next));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });
        FrameLayout.LayoutParams nextParams = LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2.0f);
        nextParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nextParams.setMargins(0, 0, AndroidUtilities.dp(15), AndroidUtilities.dp(18));
        actionBar.addView(next, 1, nextParams);

        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER_HORIZONTAL);

        // Both lists fill this same RelativeLayout, one over the other, so only their visibility
        // decides which step is on screen.
        RelativeLayout layoutContent = new RelativeLayout(context);
        parent.addView(layoutContent, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        payMethodList = new LinearLayout(context);
        payMethodList.setGravity(Gravity.CENTER);
        payMethodList.setOrientation(LinearLayout.VERTICAL);
        layoutContent.addView(payMethodList, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        agentList = new LinearLayout(context);
        agentList.setGravity(Gravity.CENTER);
        agentList.setOrientation(LinearLayout.VERTICAL);
        // agentList starts hidden, so the first Next press always takes the pay-list branch.
        agentList.setVisibility(View.GONE);
        layoutContent.addView(agentList, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        return parent;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            loadPayMethods();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        dataId = arguments.getInt("_dataId");
        return true;
    }

    /**
     * A row with an icon and label on the left, a check mark on the right and an optional bottom
     * separator. Checking and clicks both depend on isEnable.
     */
    class PayMethodItem extends LinearLayout {
        private RelativeLayout container;
        private LinearLayout contentLayout;
        private ImageView checkIcon;
        private TextView label;
        private boolean isEnable;

        public PayMethodItem(Context context, String label, int icon, boolean divide) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            // Hidden until measureMarginLeft runs, so the row does not appear before it is
            // aligned.
            setVisibility(View.INVISIBLE);
            setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
            container = new RelativeLayout(context);

            addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 10, 0, 10));
            checkIcon = new ImageView(context);
            checkIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkIcon.setImageResource(R.mipmap.ic_pay_select);
            checkIcon.setVisibility(GONE);
            RelativeLayout.LayoutParams checkParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 12, 0);
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(checkIcon, checkParams);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(contentLayout, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));
            // remember the widest item so all items can be aligned to the same left margin
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    int value = contentLayout.getWidth();
                    if (value > maxItemWidth) {
                        maxItemWidth = value;
                    }
                }
            });

            ImageView iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconView.setImageResource(icon);
            contentLayout.addView(iconView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

            this.label = new TextView(context);
            this.label.setTypeface(AppFonts.defaultTypeface);
            this.label.setTextSize(14);
            this.label.setText(label);
            contentLayout.addView(this.label, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5, 0, 0, 0));

            if (divide) {
                View split = new View(context);
                split.setBackgroundColor(0xffc5c5c5);
                addView(split, new LayoutParams(LayoutHelper.MATCH_PARENT, 1));
            }
        }

        /**
         * Centres a block of maxItemWidth within the row's inner width, which is the screen width
         * minus the 20 dp padding on each side. Example: a 1080 px screen at 3x density gives an
         * inner width of 960, and a maxItemWidth of 300 gives a left margin of 480 - 150 = 330.
         * Every row's icon then starts at the same x.
         */
        public void measureMarginLeft() {
            setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            int width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(40);
            layoutParams.setMargins(width / 2 - maxItemWidth / 2, 0, 0, 0);
            contentLayout.setLayoutParams(layoutParams);
        }

        /**
         * Does nothing on a disabled row, whatever check is. A checked row shows the mark and the
         * selected background; an unchecked one drops the background to none.
         */
        public void setCheck(boolean check) {
            if (isEnable) {
                if (check) {
                    checkIcon.setVisibility(VISIBLE);
                    container.setBackgroundResource(R.drawable.bg_pay_select_item);
                } else {
                    checkIcon.setVisibility(GONE);
                    container.setBackgroundResource(0);
                }
            }
        }

        /**
         * Only sets the flag and recolours the label; it leaves any current check mark as it is.
         */
        public void setEnable(boolean enable) {
            isEnable = enable;
            if (enable) {
                label.setTextColor(0xff254566);
            } else {
                label.setTextColor(0xffc5c5c5);
            }
        }

        /**
         * The listener is attached to the inner container, not to the row, so taps on the padding
         * or the separator are not caught. A disabled row shows the ct_recharge_type_no toast
         * instead of calling the listener.
         */
        @Override
        public void setOnClickListener(OnClickListener listener) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnable) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.ct_recharge_type_no));
                    }
                }
            });
        }
    }
}
