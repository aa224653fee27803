package io.evvotec.game.eth.btc.ui.components.swipeToLoadLayout;

/**
 * Called by SwipeToLoadLayout when a refresh starts: after a pull down past the trigger, or when
 * setRefreshing(true) is called.
 */
public interface SwipeRefreshListener {
    void onRefresh();
}
