/*
 * Lays out one funds-account row in code as a vertical stack. The upper band has an avatar and
 * name on the left, count and money text in a tappable middle column, and two icon buttons on the
 * right. Below it come a thin divider, an available/frozen pair split by a centre line, and a
 * thick bottom separator. Callers push data in through the string and image setters, choose
 * enabled or disabled icons with setAddImage and setSubtractionImage, and attach taps to the
 * middle column and both buttons. A check flag is kept alongside for callers, but no view reads
 * it.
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

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.AppFonts;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.CircleImageView;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * 我的资金账户列表
 */

public class AssetsMyCell extends LinearLayout {

    /**
     * subtractionLayout and addLayout receive the taps. Their ImageViews have no image until
     * setSubtractionImage or setAddImage is called.
     */
    private LinearLayout subtractionLayout;
    private ImageView subtractionImageView;
    private LinearLayout addLayout;
    private ImageView addImageView;
    private LinearLayout topCenterLayout;

    private CircleImageView imageView;
    private TextView tvNameView;
    private TextView countView;
    private TextView moneyView;

    private TextView availableView;
    private TextView frozenView;
    /**
     * Stored and returned only through setCheck/isCheck; nothing in this class draws it.
     */
    private boolean check = false;

    public AssetsMyCell(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(bottomLayout, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 50,
                0f, 6f, 0f, 0f));

        LinearLayout userLayout = new LinearLayout(context);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        // Three columns share the band. The avatar column is fixed at 70 and the button column at
        // 80. The middle column has width 0 and weight 1, so it takes all the width that remains.
        bottomLayout.addView(userLayout, LayoutHelper.createLinear(
                70, LayoutParams.WRAP_CONTENT));

        imageView = new CircleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default avatar is set as the background, not the image, so that
        // setImageResource(String) can clear it once a picture loads.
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
        bottomLayout.addView(buttonLayout, LayoutHelper.createLinear(
                80, LayoutParams.WRAP_CONTENT));

        subtractionLayout = new LinearLayout(context);
        // Both slots have width 0 and weight 1 inside the 80-wide buttonLayout, so each gets half:
        // 40 wide and 40 high around a 30x30 icon.
        buttonLayout.addView(subtractionLayout, LayoutHelper.createLinear(
                0, 40, 1f));

        subtractionImageView = new ImageView(context);
        subtractionImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        subtractionLayout.addView(subtractionImageView, LayoutHelper.createLinear(
                30, 30));

        addLayout = new LinearLayout(context);
        buttonLayout.addView(addLayout, LayoutHelper.createLinear(
                0, 40, 1f));

        addImageView = new ImageView(context);
        addImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addLayout.addView(addImageView, LayoutHelper.createLinear(
                30, 30));

        View topLine = new View(context);
        topLine.setBackgroundColor(0xFFF1F1F1);
        addView(topLine, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 1, 0f, 6f, 0f, 0f));

        RelativeLayout bottomUserLayout = new RelativeLayout(context);
        addView(bottomUserLayout, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 35));

        View centerLine = new View(context);
        // The LEFT_OF and RIGHT_OF rules below refer to this view by id, so setId must run before
        // getId is read.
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
        // MATCH_PARENT width bounded by LEFT_OF makes the available text span from the left edge
        // up to the centre line. frozenView mirrors this on the right with RIGHT_OF.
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
        // This 5-high line separates one cell from the next.
        addView(bottomLine, LayoutHelper.createLinear(
                LayoutParams.MATCH_PARENT, 5));
    }

    public boolean isCheck() {
        return check;
    }

    public void setAddClickListener(final OnClickListener listener) {
        // Same pattern as the other listener setters: null is checked only at tap time, and each
        // call replaces the earlier wrapper.
        addLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setAddImage(boolean isAdd) {
        // Only the icon changes between ic_deposit and ic_deposit_disable; the listener on
        // addLayout stays as it was set.
        if (isAdd) {
            addImageView.setImageResource(R.drawable.ic_deposit);
        } else {
            addImageView.setImageResource(R.drawable.ic_deposit_disable);
        }
    }

    public void setAvailableText(String text) {
        // Null or empty text is ignored, so the earlier value stays on screen. setCount,
        // setFrozenText, setMoney and setName follow the same rule.
        if (!TextUtils.isEmpty(text)) {
            availableView.setText(text);
        }
    }

    public void setCenterClickListener(final OnClickListener listener) {
        topCenterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setCheck(boolean check) {
        this.check = check;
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

    public void setImageResource(int res) {
        // Sets the foreground image; the default avatar background from the constructor stays
        // behind it.
        imageView.setImageResource(res);
    }

    public void setImageResource(String url) {
        // Resetting the background first shows the default avatar while the request runs,
        // including when the cell is given a new url.
        imageView.setBackgroundResource(R.mipmap.ic_avatar_default);
        ApplicationLoader.imageLoader.load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure the default avatar is put back as the background.
                imageView.setBackgroundResource(R.mipmap.ic_avatar_default);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                // Clearing the background on success keeps the default avatar from showing around
                // the loaded picture. Both callbacks return false, so Glide still delivers the
                // result to imageView as usual.
                imageView.setBackgroundResource(0);
                return false;
            }
        }).into(imageView);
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

    public void setSubtractionClickListener(final OnClickListener listener) {
        subtractionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setSubtractionImage(boolean isSubtraction) {
        // true shows ic_withdraw and false shows ic_withdraw_disable; the listener on
        // subtractionLayout is not changed.
        if (isSubtraction) {
            subtractionImageView.setImageResource(R.drawable.ic_withdraw);
        } else {
            subtractionImageView.setImageResource(R.drawable.ic_withdraw_disable);
        }
    }
}
