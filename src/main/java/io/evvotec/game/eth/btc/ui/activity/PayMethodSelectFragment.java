/*
 * Shows a chooser for adding one more payment method: bank card, Alipay or WeChat. Each option is
 * a PayMethodItem row, and the rows share the fragment's maxItemWidth so their contents line up.
 * The PayMethodList passed to instance() is read back in onFragmentCreate. updateEnableState uses
 * it to disable methods that already exist and to pre-check the first free one. Rows start
 * invisible; after a 500 ms delay under a loading dialog, measureItems sets their left margins and
 * shows them. The Next button opens the add screen for the checked method.
 */
package io.evvotec.game.eth.btc.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.ui.base.ActionBar;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.BaseFragment;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PayMethodSelectFragment extends BaseFragment {

    public static String tag = "PayMethodSelectActivity";

    /**
     * A selectable row with a check icon on the right and a horizontal icon-plus-label block. It
     * can have a 1 px divider below. It stays INVISIBLE until measureMarginLeft runs, so rows
     * never show before they are aligned.
     */
    class PayMethodItem extends LinearLayout {

        private RelativeLayout container;
        private ImageView checkIcon;
        private LinearLayout contentLayout;
        private TextView labelView;

        /**
         * Only changes through setCheck, so a disabled row keeps whatever value it had when it was
         * disabled.
         */
        private boolean checked;
        private boolean enabled;

        public PayMethodItem(Context context, String text, int iconRes, boolean showLine) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);
            // Hidden, not gone, so the row still gets laid out and the posted width callback can
            // read a real width.
            setVisibility(INVISIBLE);
            setPadding(AndroidUtilities.dp(20.0F), 0, AndroidUtilities.dp(20.0F), 0);

            container = new RelativeLayout(context);
            // The container takes the click listener and the selected background, not the row
            // itself, so the divider area is neither clickable nor highlighted.
            addView(container, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 40, 0.0F, 10.0F, 0.0F, 10.0F));

            checkIcon = new ImageView(context);
            checkIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkIcon.setImageResource(R.mipmap.ic_pay_select);
            checkIcon.setVisibility(View.GONE);
            // The check icon sits 30 px-units from the right edge, vertically centred.
            RelativeLayout.LayoutParams params = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    0, 0, 30, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            container.addView(checkIcon, params);

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            container.addView(contentLayout, LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.CENTER_VERTICAL));
            // Remember the widest item content so all items can be aligned to it
            contentLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = contentLayout.getWidth();
                    // maxItemWidth only grows, so after all three rows report it holds the widest
                    // content width.
                    if (width > maxItemWidth) {
                        maxItemWidth = width;
                    }
                }
            });

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            icon.setImageResource(iconRes);
            contentLayout.addView(icon, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            labelView = new TextView(context);
            labelView.setTypeface(AppFonts.bodyTypeface);
            labelView.setTextSize(14);
            labelView.setText(text);
            contentLayout.addView(labelView, LayoutHelper.createLinear(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0F, 0.0F, 0.0F, 0.0F));

            // The last row (WeChat) passes false, so no divider follows it.
            if (showLine) {
                View line = new View(context);
                line.setBackgroundColor(0xffc5c5c5);
                addView(line, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        public boolean isCheck() {
            return this.checked;
        }

        // Shows the item and offsets its content so that it is centered by the widest item
        public void measureMarginLeft() {
            setVisibility(VISIBLE);

            // Safe to cast because contentLayout was added to the RelativeLayout container with
            // RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // The 40 dp is this row's left and right padding of 20 dp each, and the container is
            // also centred. Example at density 3 on a 1080 px screen: (1080 - 120) / 2 = 480, and
            // with maxItemWidth 300 the margin is 480 - 150 = 330. The widest content is centred,
            // and narrower rows start at the same left edge.
            int width = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(40.0F)) / 2 - maxItemWidth / 2;
            layoutParams.setMargins(width, 0, 0, 0);
            contentLayout.setLayoutParams(layoutParams);
        }

        /**
         * Ignored while the row is disabled, so clearChecks and updateEnableState can never check
         * a method that already exists.
         */
        public void setCheck(boolean checked) {
            if (enabled) {
                this.checked = checked;
                if (checked) {
                    checkIcon.setVisibility(VISIBLE);
                    container.setBackgroundResource(R.drawable.bg_pay_select_item);
                } else {
                    checkIcon.setVisibility(GONE);
                    container.setBackgroundResource(0);
                }
            }
        }

        public void setEnable(boolean enabled) {
            this.enabled = enabled;
            if (enabled) {
                labelView.setTextColor(0xff254566);
            } else {
                labelView.setTextColor(0xffc5c5c5);
            }
        }

        @Override
        public void setOnClickListener(final OnClickListener listener) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        if (listener != null) listener.onClick(v);
                    } else {
                        ToastUtil.show(AppResources.getString(R.string.pay_method_exists));
                    }
                }
            });
        }
    }

    private Context context;
    private PayMethodList payMethodInfo;
    /**
     * Written by each row's posted width callback and read by every row in measureMarginLeft. It
     * must be final before measureItems runs.
     */
    private int maxItemWidth;

    private PayMethodItem bankItem;
    private PayMethodItem alipayItem;
    private PayMethodItem wechatItem;

    /**
     * Holds the three rows in order bank, Alipay, WeChat, for measureItems and clearChecks.
     */
    private List<PayMethodItem> items = new ArrayList<>();

    /**
     * Stores the list under "_bean"; onFragmentCreate reads the same key back.
     */
    public static PayMethodSelectFragment instance(PayMethodList payMethodInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_bean", payMethodInfo);
        return new PayMethodSelectFragment(bundle);
    }

    public PayMethodSelectFragment(Bundle args) {
        super(args);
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
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        setTitle(AppResources.getString(R.string.pay_method_select_add));

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setOrientation(LinearLayout.VERTICAL);

        // Each row starts enabled here, and updateEnableState later disables the ones already
        // present.
        bankItem = new PayMethodItem(this.context, AppResources.getString(R.string.pay_method_bank), R.mipmap.ic_bank_card, true);
        bankItem.setEnable(true);
        bankItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every row first and then checking this one keeps at most one row
                // checked.
                clearChecks();
                bankItem.setCheck(true);
            }
        });
        content.addView(bankItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        alipayItem = new PayMethodItem(this.context, AppResources.getString(R.string.pay_method_ali), R.mipmap.ic_alipay, true);
        alipayItem.setEnable(true);
        alipayItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks();
                alipayItem.setCheck(true);
            }
        });
        content.addView(alipayItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        wechatItem = new PayMethodItem(this.context, AppResources.getString(R.string.pay_method_wechat), R.mipmap.ic_wechat, false);
        wechatItem.setEnable(true);
        wechatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearChecks();
                wechatItem.setCheck(true);
            }
        });
        content.addView(wechatItem, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button nextButton = new Button(context);
        nextButton.setText(AppResources.getString(R.string.register_next));
        nextButton.setTextColor(0xffffffff);
        nextButton.setTextSize(16);
        nextButton.setTypeface(AppFonts.bodyTypeface);
        nextButton.setBackgroundResource(R.drawable.login_btn_on);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        content.addView(nextButton, LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 45, 20.0F, 35.0F, 20.0F, 0.0F));

        items.add(bankItem);
        items.add(alipayItem);
        items.add(wechatItem);
        // Items stay hidden until their widths are known, then get aligned
        getLoadingDialog().show();
        ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                measureItems();
            }
        }, 500);

        // Runs after all rows exist, because it dereferences the row fields.
        updateEnableState();

        return content;
    }

    @Override
    public boolean onFragmentCreate() {
        payMethodInfo = (PayMethodList) arguments.getSerializable("_bean");
        return true;
    }

    /**
     * Needs payMethodInfo from onFragmentCreate; if it is null, every row stays enabled and none
     * is checked. The default choice goes Alipay, then bank, then WeChat, taking the first one not
     * already set up. For example, with Alipay present and bank absent, bank is checked. When all
     * three exist, nothing is checked.
     */
    private void updateEnableState() {
        if (payMethodInfo != null) {
            if (payMethodInfo.getBank() != null) {
                bankItem.setEnable(false);
            } else {
                bankItem.setEnable(true);
            }
            if (payMethodInfo.getAlipay() != null) {
                alipayItem.setEnable(false);
            } else {
                alipayItem.setEnable(true);
            }
            if (payMethodInfo.getWechat() != null) {
                wechatItem.setEnable(false);
            } else {
                wechatItem.setEnable(true);
            }

            if (payMethodInfo.getAlipay() == null) {
                alipayItem.setCheck(true);
            } else if (payMethodInfo.getBank() == null) {
                bankItem.setCheck(true);
            } else if (payMethodInfo.getWechat() == null) {
                wechatItem.setCheck(true);
            }
        }
    }

    private void onNextClick() {
        // Checks run Alipay, bank, WeChat, so the first checked row wins. Alipay opens
        // PayMethodAddFragment with 2 and WeChat opens it with 1. With nothing checked the click
        // does nothing.
        if (alipayItem.isCheck()) {
            presentFragment(PayMethodAddFragment.instance(2, null), true);
        } else if (bankItem.isCheck()) {
            presentFragment(PayMethodAddBankFragment.instance(null), true);
        } else if (wechatItem.isCheck()) {
            presentFragment(PayMethodAddFragment.instance(1, null), true);
        }
    }

    private void measureItems() {
        for (PayMethodItem item : items) {
            item.measureMarginLeft();
        }
    }

    private void clearChecks() {
        for (PayMethodItem item : items) {
            item.setCheck(false);
        }
    }
}
