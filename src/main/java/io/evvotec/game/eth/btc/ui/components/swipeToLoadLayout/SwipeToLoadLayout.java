/*
 * Wraps a list and two spinners. onInterceptTouchEvent watches each gesture, and once
 * checkDragStart sees a pull past the touch slop at the list's top or end, the layout takes the
 * gesture over and onTouchEvent moves the list with the finger. On lift, a pull of at least
 * TRIGGER_DP starts a refresh or a load through setRefreshing or setLoadingMore, and a shorter one
 * springs back. Both setters share updateIndicators, which shows the running spinner and keeps the
 * list shifted by INDICATOR_DP until the caller passes false. While either load runs, no new drag
 * starts.
 */
package io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import io.evvotec.game.eth.btc.ui.base.LayoutHelper;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

/**
 * Pull-to-refresh and load-more container around one scrolling child (the list, R.id.swipe_target
 * in refresh_load_layout). Pulling the list down at its top starts a refresh, pulling it up at its
 * end (or scrolling a RecyclerView to its end) loads more. setRefreshing(true) and
 * setLoadingMore(true) also start them, and call the listener. Load more is off until
 * setLoadMoreEnabled(true).
 */
public class SwipeToLoadLayout extends FrameLayout {

    /**
     * The list moves half as far as the finger: a 150 pixel pull shifts it by 75.
     */
    private static final float DRAG_RATE = 0.5f;
    // pull distance that starts a refresh or load, and the space the spinner keeps while loading
    private static final int TRIGGER_DP = 64;
    private static final int INDICATOR_DP = 48;

    private final ProgressBar headerView;
    private final ProgressBar footerView;
    /**
     * Smallest move the system treats as a scroll; smaller moves are left to the list.
     */
    private final int touchSlop;
    /**
     * Found once by getTarget and then cached.
     */
    private View target;

    private SwipeRefreshListener refreshListener;
    private SwipeLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    // 1 while pulling down, -1 while pulling up, 0 when not dragging
    private int dragDirection;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new ProgressBar(context);
        headerView.setVisibility(GONE);
        addView(headerView, LayoutHelper.createFrame(30, 30, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 9, 0, 0));
        footerView = new ProgressBar(context);
        footerView.setVisibility(GONE);
        addView(footerView, LayoutHelper.createFrame(30, 30, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 9));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for layouts inflated from XML, where the list is added after
        // the two spinners the constructor created.
        if (getTarget() instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Scrolling toward the end with no room left below starts a load more;
                    // setLoadingMore ignores it when load more is disabled or already running.
                    if (dy > 0 && !refreshing && !recyclerView.canScrollVertically(1)) {
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // The spinners are added in the constructor, so the first other child is the list.
                if (child != headerView && child != footerView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    public void setOnRefreshListener(SwipeRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(SwipeLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setRefreshing(boolean refreshing) {
        // A repeated value does nothing, so the listener runs once per start; passing false only
        // hides the spinner and moves the list back.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        updateIndicators();
        if (refreshing && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Turning it on is ignored while load more is disabled.
     */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore || (loadingMore && !loadMoreEnabled)) {
            return;
        }
        this.loadingMore = loadingMore;
        updateIndicators();
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    // Shows the spinner of the running load and moves the list to make room for it.
    private void updateIndicators() {
        headerView.setVisibility(refreshing ? VISIBLE : GONE);
        footerView.setVisibility(loadingMore ? VISIBLE : GONE);
        View view = getTarget();
        if (view != null) {
            // Refresh takes precedence: if both flags are set, the list is moved down for the
            // header. Example: 48 dp at density 2 is 96 pixels.
            int offset = refreshing ? AndroidUtilities.dp(INDICATOR_DP) : loadingMore ? -AndroidUtilities.dp(INDICATOR_DP) : 0;
            view.animate().translationY(offset).setDuration(200).start();
        }
    }

    private void checkDragStart(float dy) {
        View view = getTarget();
        // The drag direction is fixed at most once per gesture, and never while a load runs.
        if (dragDirection != 0 || view == null || refreshing || loadingMore) {
            return;
        }
        // A pull down counts only at the top of the list, where it cannot scroll up; a pull up
        // counts only at its end, with load more enabled and a listener set.
        if (dy > touchSlop && refreshListener != null && !view.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && loadMoreEnabled && loadMoreListener != null && !view.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDragStart(ev.getY() - downY);
        }
        // Returns true once a drag has started, taking the rest of the gesture away from the list.
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                // Returning true on down keeps the later events of a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev.getY() - downY);
                if (dragDirection != 0) {
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    // Clamping stops a pull that reverses past its start from moving the list the
                    // other way.
                    offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                    // Cancels a running return animation so it does not fight the finger.
                    target.animate().cancel();
                    target.setTranslationY(offset);
                    (dragDirection > 0 ? headerView : footerView).setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    float pulled = Math.abs(target.getTranslationY());
                    int direction = dragDirection;
                    dragDirection = 0;
                    // Example at density 2: the trigger is 128 pixels of list movement, which at
                    // DRAG_RATE 0.5 needs 256 pixels of finger travel.
                    if (pulled >= AndroidUtilities.dp(TRIGGER_DP)) {
                        if (direction > 0) {
                            setRefreshing(true);
                        } else {
                            setLoadingMore(true);
                        }
                    } else {
                        // A short pull moves the list back to 0 and hides the spinner again, as no
                        // load is running.
                        updateIndicators();
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
