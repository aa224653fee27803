/*
 * Empty-state placeholder: an optional icon stacked above a single-line hint, centred
 * horizontally. The three-argument constructor supplies both; the XML constructor builds it with
 * no icon and an empty hint, which setText can fill afterwards.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.evvotec.game.eth.btc.ui.base.LayoutHelper;

public class NoDataView extends LinearLayout {
    private TextView textView;
    private Context mContext;

    public NoDataView(Context context, int iconId, String hint) {
        super(context);
        mContext = context;
        init(iconId, hint);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(0, "");
    }

    private void init(int iconId, String hint) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Text gets a top margin only when an icon is shown above it
        int top = 0;
        // An icon id of 0 means no icon; this is how the XML constructor skips the image.
        if (iconId != 0) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(iconId);
            addView(imageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            top = 20;
        }

        textView = new TextView(mContext);
        textView.setTextSize(12);
        textView.setTextColor(0xff666666);
        textView.setSingleLine();
        textView.setText(hint);
        addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0.0F, top, 0.0F, 0.0F));

    }

    /**
     * Null or empty messages are ignored and the previous hint stays, so setText("") cannot blank
     * the text.
     */
    public void setText(String msg) {
        if (!TextUtils.isEmpty(msg))
            textView.setText(msg);
    }
}
