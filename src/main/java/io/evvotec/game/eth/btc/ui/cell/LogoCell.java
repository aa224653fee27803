/*
 * Centres the big logo between two empty spacers of zero height. All three children share equal
 * weight, so each gets a third of the row width and the logo fills the middle third.
 */
package io.evvotec.game.eth.btc.ui.cell;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class LogoCell extends LinearLayout {
    public LogoCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        View view = new View(context);
        addView(view, LayoutHelper.createLinear(0, 0, 1.0F));

        ImageView ivLogo = new ImageView(context);
        ivLogo.setImageResource(R.mipmap.ic_biglogo);
        addView(ivLogo, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0F));

        View view1 = new View(context);
        addView(view1, LayoutHelper.createLinear(0, 0, 1.0F));
    }
}
