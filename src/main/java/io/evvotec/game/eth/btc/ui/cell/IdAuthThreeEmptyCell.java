/*
 * Shows a square tile with a placeholder add icon, and can replace that icon with an image loaded
 * through the app-wide image loader from a string source. The square container fills the cell and
 * holds the single image view.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.ui.components.SquareRelativeLayout;

public class IdAuthThreeEmptyCell extends LinearLayout {
    private ImageView imageView;

    public IdAuthThreeEmptyCell(Context context) {
        super(context);
        SquareRelativeLayout sqReLa = new SquareRelativeLayout(context);
        sqReLa.setBackgroundResource(R.drawable.bg_id_auth_two_level);
        addView(sqReLa, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.ic_id_auth_three_add);
        sqReLa.addView(imageView, LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 13));
    }

    /**
     * A null or empty source is ignored, so the placeholder icon from the constructor stays
     * visible; otherwise the loader draws into that same image view.
     */
    public void setImageResource(String res) {
        if (!TextUtils.isEmpty(res))
            ApplicationLoader.imageLoader.load(res).into(imageView);
    }
}
