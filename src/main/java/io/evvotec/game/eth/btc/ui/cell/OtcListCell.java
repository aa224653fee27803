/*
 * Builds one card of an offer list in code. The top line holds a name and a price. The middle line
 * holds a recent-trade label and value, with a remaining amount on the right. The bottom line
 * holds up to three payment icons and a limit text on the right, followed by an 8-high gray
 * spacer. All views are created once in the constructor, and the setters only change the text or
 * visibility of the held fields. The three icon toggles start hidden and act independently, so any
 * combination can be shown.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

public class OtcListCell extends LinearLayout {

    private TextView nameView, moneyView, dealView, surplusView, sectionView;
    private ImageView bankView, wechatView, aliView;

    public OtcListCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The selector covers the whole card, spacer included, so the entire card shows pressed
        // feedback.
        setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RelativeLayout topContainer = new RelativeLayout(context);
        container.addView(topContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 12.0F, 12.0F, 8.0F));
        nameView = new TextView(context);
        nameView.setTypeface(AppFonts.defaultTypeface);
        nameView.setTextSize(14);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextColor(0xff597999);
        nameView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        // The bg_online drawable sits left of the name, separated by dp(5). It is fixed here and
        // no setter changes it.
        nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_online, 0, 0, 0);
        // CENTER_VERTICAL centers the name within the top line's height. The price carries only
        // ALIGN_PARENT_RIGHT, so it sits at the top right.
        topContainer.addView(nameView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_VERTICAL));
        moneyView = new TextView(context);
        // Only the price uses numberTypeface; every other text in this card uses defaultTypeface.
        moneyView.setTypeface(AppFonts.numberTypeface);
        moneyView.setTextSize(14);
        moneyView.setTextColor(0xff0b2947);
        topContainer.addView(moneyView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        RelativeLayout medianContainer = new RelativeLayout(context);
        container.addView(medianContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 0.0F, 12.0F, 8.0F));
        LinearLayout dealContainer = new LinearLayout(context);
        dealContainer.setOrientation(HORIZONTAL);
        dealContainer.setGravity(Gravity.CENTER_VERTICAL);
        medianContainer.addView(dealContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView labelView = new TextView(context);
        labelView.setTextSize(13);
        labelView.setTextColor(0xff869fba);
        labelView.setTypeface(AppFonts.defaultTypeface);
        labelView.setText(AppResources.getString(R.string.otc_near_trade));
        dealContainer.addView(labelView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dealView = new TextView(context);
        dealView.setTextColor(0xff0b2947);
        dealView.setTextSize(13);
        dealView.setTypeface(AppFonts.defaultTypeface);
        // The left margin of 8 separates the trade value from its label within the horizontal
        // pair.
        dealContainer.addView(dealView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 8.0F, 0.0F, 0.0F, 0.0F));
        surplusView = new TextView(context);
        surplusView.setTextSize(12);
        surplusView.setTextColor(0xff869fba);
        surplusView.setTypeface(AppFonts.defaultTypeface);
        // ALIGN_PARENT_RIGHT puts the remaining amount at the right end of the middle line,
        // opposite the trade pair.
        medianContainer.addView(surplusView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        RelativeLayout bottomContainer = new RelativeLayout(context);
        container.addView(bottomContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 12.0F, 0.0F, 12.0F, 12.0F));
        LinearLayout tagContainer = new LinearLayout(context);
        tagContainer.setOrientation(HORIZONTAL);
        bottomContainer.addView(tagContainer, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15));
        // Icons are added in the order bank, wechat, ali, each 20 by 20 with a right margin of 5.
        // Hidden icons are GONE and take no space, so the visible ones pack to the left in that
        // order. With only bankView and aliView shown, aliView sits directly after bankView.
        bankView = new ImageView(context);
        bankView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bankView.setImageResource(R.mipmap.ic_otc_bank);
        bankView.setVisibility(GONE);
        tagContainer.addView(bankView, LayoutHelper.createLinear(20, 20, 0.0F, 0.0F, 5.0F, 0.0F));
        wechatView = new ImageView(context);
        wechatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        wechatView.setImageResource(R.mipmap.ic_otc_wechat);
        wechatView.setVisibility(GONE);
        tagContainer.addView(wechatView, LayoutHelper.createLinear(20, 20, 0.0F, 0.0F, 5.0F, 0.0F));

        aliView = new ImageView(context);
        aliView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        aliView.setImageResource(R.mipmap.ic_otc_alipay);
        aliView.setVisibility(GONE);
        tagContainer.addView(aliView, LayoutHelper.createLinear(20, 20, 0.0F, 0.0F, 5.0F, 0.0F));

        sectionView = new TextView(context);
        sectionView.setTextSize(13);
        sectionView.setTypeface(AppFonts.defaultTypeface);
        sectionView.setTextColor(0xff869fba);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Two rules are added: the limit text goes to the right edge and is vertically centered
        // against the icon row beside it.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomContainer.addView(sectionView, params);

        View view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        // An 8-high gray spacer separates this card from the next one.
        addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 8));
    }

    /**
     * true shows aliView and false hides it with GONE. Both states are written on every call, so a
     * rebound cell never keeps an icon from its previous row, unlike the text setters below.
     */
    public void isAli(boolean selected) {
        if (selected) {
            aliView.setVisibility(VISIBLE);
        } else {
            aliView.setVisibility(GONE);
        }

    }

    /**
     * Same toggle as isAli, for bankView.
     */
    public void isBank(boolean selected) {
        if (selected) {
            bankView.setVisibility(VISIBLE);
        } else {
            bankView.setVisibility(GONE);
        }
    }

    /**
     * Same toggle as isAli, for wechatView.
     */
    public void isWechat(boolean selected) {
        if (selected) {
            wechatView.setVisibility(VISIBLE);
        } else {
            wechatView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty trade value leaves the previous text unchanged.
     */
    public void setDeal(String num) {
        if (!TextUtils.isEmpty(num)) {
            dealView.setText(num);
        }

    }


    /**
     * A null or empty price is ignored, and the price text already shown stays.
     */
    public void setMoney(String price) {
        if (!TextUtils.isEmpty(price)) {
            moneyView.setText(price);
        }
    }


    /**
     * A null or empty name leaves the current name; on a new cell that is empty text beside the
     * bg_online icon.
     */
    public void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setSection(String section) {
        if (!TextUtils.isEmpty(section)) {
            // section is passed as the format argument of otc_limit_, so that string resource
            // decides the wording around it. A null or empty section leaves the previous text.
            sectionView.setText(AppResources.getString(R.string.otc_limit_, section));
        }
    }

    public void setSurplus(String surplus) {
        if (!TextUtils.isEmpty(surplus)) {
            // The otc_surplus string is appended directly after surplus with no separator. For
            // example, "12.5" shows as "12.5" immediately followed by that string's text.
            surplusView.setText(surplus + AppResources.getString(R.string.otc_surplus));
        }
    }
}
