/*
 * A ScrollView that reports each change of scroll position to one registered listener. It can be
 * told to stop intercepting touches, and it does not scroll by itself to bring a focused child
 * into view.
 */
package io.evvotec.game.eth.btc.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll monitoring view
 */
public class ObservableScrollView extends ScrollView {

    private ScrollListener listener;
    private boolean intercept = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning 0 means ScrollView never moves when it works out how far to scroll to show a child
     * rectangle, for example when a child takes focus.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * With intercept false, touches always go on to the children instead of being taken over as a
     * drag by this view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null)
            listener.onScrollChanged(this, l, t, oldl, oldt);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    public interface ScrollListener {
        void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }


}
