package io.evvotec.game.eth.btc.util;

import android.os.HandlerThread;

/**
 * A named thread with its own Looper, started at once; work is posted to it through a Handler on
 * getLooper().
 */
public class DispatchQueue extends HandlerThread {

    public DispatchQueue(String threadName) {
        super(threadName);
        start();
    }
}
