/*
 * Builds one saved payment-method row in code: an icon, a name over a number, and a 48 by 48
 * delete button on the right. These sit inside a pressable area followed by a 15-high gray gap.
 * The same type code 1, 2 or 3 drives both setIcon and setName, so callers pass one type to both.
 * Clicks are split: setOnClickListener is redirected to the inner container, and
 * setDeleteClickListener goes to the delete button.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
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

public class PayMethodCell extends LinearLayout {

    private TextView nameView, numberView;
    private ImageView iconView,deleteView;
    /**
     * container is kept as a field because setOnClickListener attaches the row click to it rather
     * than to the cell.
     */
    private LinearLayout container;

    public PayMethodCell(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(0xffffffff);
        content.setOrientation(VERTICAL);
        addView(content, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container = new LinearLayout(context);
        // The selector is on container, not on the cell, so only the upper part shows press
        // feedback; the gray gap below stays plain.
        container.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        // The right padding is smaller than the left because the delete button already brings its
        // own 48-wide touch area.
        container.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(15), AndroidUtilities.dp(5), AndroidUtilities.dp(15));
        content.addView(container, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = new View(context);
        view.setBackgroundColor(0xfff1f1f1);
        content.addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 15));

        RelativeLayout cellContainer = new RelativeLayout(context);
        container.addView(cellContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        iconView = new ImageView(context);
        // The id lets the text column's RIGHT_OF rule place it after the icon. Without the id,
        // that rule has no anchor.
        iconView.setId(R.id.pay_method_icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cellContainer.addView(iconView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(VERTICAL);
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 0, 0, 0);
        textParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        cellContainer.addView(contentContainer, textParams);
        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTypeface(AppFonts.defaultTypeface);
        nameView.setTextColor(0xff254566);
        contentContainer.addView(nameView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        numberView = new TextView(context);
        numberView.setTextSize(12);
        numberView.setTypeface(AppFonts.defaultTypeface);
        numberView.setTextColor(0xff869fba);
        contentContainer.addView(numberView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F, 8.0F, 0.0F, 0.0F));
        deleteView = new ImageView(context);
        deleteView.setScaleType(ImageView.ScaleType.CENTER);
        deleteView.setImageResource(R.mipmap.ic_delete);
        // The bar selector gives the delete button its own press feedback, separate from the
        // row's.
        deleteView.setBackgroundDrawable(AppFonts.createBarSelectorDrawable());
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(48, 48);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        cellContainer.addView(deleteView, params);
    }

    /**
     * The listener is wrapped so a null listener is tolerated. The view passed on is deleteView,
     * not the cell. Once this is set, taps on the button are handled by the button's own listener.
     */
    public void setDeleteClickListener(final OnClickListener listener) {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Types 1, 2 and 3 each pick one of three mipmap icons. Any other value leaves the previous
     * image, which is none on a new cell.
     */
    public void setIcon(int type) {
        if (type == 1) {
            iconView.setImageResource(R.mipmap.ic_bank_card);
        } else if (type == 2) {
            iconView.setImageResource(R.mipmap.ic_alipay);
        } else if (type == 3) {
            iconView.setImageResource(R.mipmap.ic_wechat);
        }
    }

    /**
     * Only type 1 shows the caller's name, with no empty check, so a null name clears the text.
     * Types 2 and 3 ignore name and show a fixed string. Other types leave the old text.
     */
    public void setName(int type, String name) {
        if (type == 1) {
            nameView.setText(name);
        } else if (type == 2) {
            nameView.setText(AppResources.getString(R.string.pay_method_ali));
        } else if (type == 3) {
            nameView.setText(AppResources.getString(R.string.pay_method_wechat));
        }
    }

    /**
     * A null or empty number leaves the previous number text in place.
     */
    public void setNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            numberView.setText(number);
        }
    }

    /**
     * This overrides the cell's setOnClickListener so row clicks attach to container, and the
     * listener receives container as its view. A wrapper is always installed, so even a null
     * listener makes container clickable and shows its pressed state, while the click does
     * nothing.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
}
