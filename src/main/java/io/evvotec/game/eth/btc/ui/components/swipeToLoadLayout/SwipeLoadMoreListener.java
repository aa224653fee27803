package io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout;

/**
 * Called by SwipeToLoadLayout when loading more starts: at the end of the list, after a pull up
 * past the trigger, or when setLoadingMore(true) is called.
 */
public interface SwipeLoadMoreListener {
    void onLoadMore();
}
