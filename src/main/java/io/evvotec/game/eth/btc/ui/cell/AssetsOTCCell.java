/*
 * Lays out one OTC asset row in code with the same stack as the funds-account row. It has an
 * avatar and name, a count/money column, a divider, an available/frozen pair around a centre line,
 * and a thick bottom separator. On the right, instead of icon buttons, it holds two text buttons
 * labelled from my_balance_change_into on red and my_balance_turn_out on green. Callers fill the
 * text through the setters, load the avatar by url and attach listeners to the two buttons. No
 * listener is attached to the middle column here.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CircleImageView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * OTC资产账户列表
 */
public class AssetsOTCCell extends LinearLayout {

    private LinearLayout topCenterLayout;

    private CircleImageView imageView;
    private TextView tvNameView;
    private TextView countView;
    private TextView moneyView;

    private TextView saveTextView;
    private TextView outTextView;

    private TextView availableView;
    private TextView frozenView;

    public AssetsOTCCell(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Unlike the fixed 50-high band of the funds row, this band wraps its content and centres
        // the three columns vertically.
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(bottomLayout, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0f, 6f, 0f, 0f));

        LinearLayout userLayout = new LinearLayout(context);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        bottomLayout.addView(userLayout, LayoutHelper.createLinear(
                70, LayoutParams.WRAP_CONTENT));

        imageView = new CircleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.mipmap.ic_avatar_default);
        userLayout.addView(imageView, LayoutHelper.createLinear(
                30, 30, 20f, 0f, 0f, 0f));

        tvNameView = new TextView(context);
        tvNameView.setTextSize(13);
        tvNameView.setTextColor(0xFF0B2947);
        tvNameView.setTypeface(AppFonts.regular);
        tvNameView.setSingleLine();
        tvNameView.setEllipsize(TextUtils.TruncateAt.END);
        userLayout.addView(tvNameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));

        topCenterLayout = new LinearLayout(context);
        topCenterLayout.setOrientation(LinearLayout.VERTICAL);
        topCenterLayout.setBackgroundDrawable(AppFonts.createListSelectorDrawable(context));
        // Width 0 with weight 1 gives the middle column whatever is left after the fixed 70 avatar
        // column and the 125 button group plus its margin.
        bottomLayout.addView(topCenterLayout, LayoutHelper.createLinear(
                0, LayoutParams.WRAP_CONTENT, 1f));

        countView = new TextView(context);
        countView.setTextSize(13);
        countView.setTextColor(0xFF254566);
        countView.setTypeface(AppFonts.medium);
        countView.setSingleLine();
        countView.setGravity(Gravity.CENTER_VERTICAL);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        topCenterLayout.addView(countView, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, 30));

        moneyView = new TextView(context);
        moneyView.setTextSize(13);
        moneyView.setTextColor(0xFF869FBA);
        moneyView.setTypeface(AppFonts.medium);
        moneyView.setSingleLine();
        moneyView.setEllipsize(TextUtils.TruncateAt.END);
        topCenterLayout.addView(moneyView, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 5f, 0f, 0f));


        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A width of 125 fits both buttons exactly: 60 + 5 left margin + 60 = 125. The 12 right
        // margin keeps them off the edge, and the MATCH_PARENT children take the height of 25.
        bottomLayout.addView(buttonLayout, LayoutHelper.createLinear(
                125, 25, 0f, 0f, 12f, 0f));

        saveTextView = new TextView(context);
        saveTextView.setBackgroundResource(R.drawable.bg_circle_rect_red);
        saveTextView.setTextColor(0xFFFFFFFF);
        saveTextView.setTextSize(12);
        saveTextView.setTypeface(AppFonts.medium);
        saveTextView.setGravity(Gravity.CENTER);
        // Both labels are fixed here at construction; later calls only attach listeners.
        saveTextView.setText(AppResources.getString(R.string.my_balance_change_into));
        buttonLayout.addView(saveTextView, LayoutHelper.createLinear(
                60, LayoutParams.MATCH_PARENT));

        outTextView = new TextView(context);
        outTextView.setBackgroundResource(R.drawable.bg_circle_rect_green);
        outTextView.setTextColor(0xFFFFFFFF);
        outTextView.setTextSize(12);
        outTextView.setTypeface(AppFonts.medium);
        outTextView.setGravity(Gravity.CENTER);
        outTextView.setText(AppResources.getString(R.string.my_balance_turn_out));
        buttonLayout.addView(outTextView, LayoutHelper.createLinear(
                60, LayoutParams.MATCH_PARENT, 5f, 0f, 0f, 0f));

        View topLine = new View(context);
        topLine.setBackgroundColor(0xFFF1F1F1);
        addView(topLine, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 1, 0f, 6f, 0f, 0f));

        RelativeLayout bottomUserLayout = new RelativeLayout(context);
        addView(bottomUserLayout, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 35));

        View centerLine = new View(context);
        // This reuses the id from the funds row, but RelativeLayout resolves LEFT_OF/RIGHT_OF
        // among its own children, so the two cells do not clash. The id must be set before getId
        // is read below.
        centerLine.setId(R.id.assets_my_center_line);
        centerLine.setBackgroundColor(0xFFF1F1F1);
        bottomUserLayout.addView(centerLine, LayoutHelper.createRelative(
                1, LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_HORIZONTAL));

        availableView = new TextView(context);
        availableView.setPadding(AndroidUtilities.dp(20f), 0, 0, 0);
        availableView.setGravity(Gravity.CENTER_VERTICAL);
        availableView.setTextSize(13);
        availableView.setTextColor(0xFF254566);
        availableView.setTypeface(AppFonts.medium);
        availableView.setCompoundDrawablePadding(AndroidUtilities.dp(5f));
        availableView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_open_lock, 0, 0, 0);
        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Bounded by LEFT_OF, the MATCH_PARENT width spans from the left edge to the centre line;
        // frozenView does the same on the right.
        params.addRule(RelativeLayout.LEFT_OF, centerLine.getId());
        bottomUserLayout.addView(availableView, params);

        frozenView = new TextView(context);
        frozenView.setPadding(AndroidUtilities.dp(20f), 0, 0, 0);
        frozenView.setGravity(Gravity.CENTER_VERTICAL);
        frozenView.setTextSize(13);
        frozenView.setTextColor(0xFF254566);
        frozenView.setTypeface(AppFonts.medium);
        frozenView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_lock_close, 0, 0, 0);
        frozenView.setCompoundDrawablePadding(AndroidUtilities.dp(5f));
        RelativeLayout.LayoutParams frozenParams = LayoutHelper.createRelative(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frozenParams.addRule(RelativeLayout.RIGHT_OF, centerLine.getId());
        bottomUserLayout.addView(frozenView, frozenParams);

        View bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFEEEEEE);
        addView(bottomLine, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 5));
    }

    public void setAvailableText(String text) {
        // Null or empty text is ignored and the old value stays. setCount, setFrozenText, setMoney
        // and setName behave the same way.
        if (!TextUtils.isEmpty(text)) {
            availableView.setText(text);
        }
    }

    public void setCount(String text) {
        if (!TextUtils.isEmpty(text)) {
            countView.setText(text);
        }
    }

    public void setFrozenText(String text) {
        if (!TextUtils.isEmpty(text)) {
            frozenView.setText(text);
        }
    }

    public void setImageResource(String url) {
        // The default avatar is shown as the background while the load runs. It is put back on
        // failure and cleared on success so that it does not show around the picture. Returning
        // false lets Glide still deliver the result to imageView.
        imageView.setBackgroundResource(R.mipmap.ic_avatar_default);
        ApplicationLoader.imageLoader.load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setBackgroundResource(R.mipmap.ic_avatar_default);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                imageView.setBackgroundResource(0);
                return false;
            }
        }).into(imageView);
    }

    /**
     * Hooks the red change-into button. null is checked only at tap time, and each call replaces
     * the previous wrapper.
     */
    public void setIntoClickListener(final OnClickListener listener) {
        saveTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setMoney(String text) {
        if (!TextUtils.isEmpty(text)) {
            moneyView.setText(text);
        }
    }

    public void setName(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvNameView.setText(text);
        }
    }

    public void setOutClickListener(final OnClickListener listener) {
        // Hooks the green turn-out button in the same way as setIntoClickListener.
        outTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
