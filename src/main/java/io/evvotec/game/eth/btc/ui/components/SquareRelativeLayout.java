/*
 * A RelativeLayout forced to be square. Its side comes from the size given to the constructor, or
 * from the measured width when size is 0, as it is with the other constructors.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square RelativeLayout view
 */
public class SquareRelativeLayout extends RelativeLayout {

    private int size;

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, int size) {
        super(context);
        this.size = size;
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // super.onMeasure gets the same EXACTLY spec for both axes and remeasures this view to
        // that square. With size 0 and a width spec of 300, the result is 300 by 300 whatever the
        // height spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(size > 0 ? size : getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSpec, childWidthSpec);
    }

}
