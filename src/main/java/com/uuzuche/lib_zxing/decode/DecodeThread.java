/*
 * Builds a decode hints table from the requested formats, the optional character set and the
 * result point callback, then runs a DecodeHandler on this thread's own Looper once the thread is
 * started. run() prepares the Looper, creates the handler, releases a one-shot latch and enters
 * the message loop. getHandler() blocks on that latch, so start() must be called before
 * getHandler() or the caller waits indefinitely.
 */
package com.uuzuche.lib_zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the decode handler on its own looper thread.
 */
public final class DecodeThread extends Thread {

    private final  com.uuzuche.lib_zxing.activity.a_2 activity;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    /**
     * Count of one, released in run() only after handler is assigned, so getHandler() cannot
     * return before the handler exists unless its wait is interrupted.
     */
    private final CountDownLatch latch;

    public DecodeThread(com.uuzuche.lib_zxing.activity.a_2 activity,
                 Vector<BarcodeFormat> decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.activity = activity;
        latch = new CountDownLatch(1);

        hints = new Hashtable<DecodeHintType, Object>(3);

        // Fall back to the default formats when none are given.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // A null or empty format list is replaced by the union of the collections b_2.b, b_2.c
            // and b_2.d.
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(b_2.b);
            decodeFormats.addAll(b_2.c);
            decodeFormats.addAll(b_2.d);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Hashtable rejects null values, so resultPointCallback must be non-null, unlike
        // characterSet, which is guarded above.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        try {
            // An interrupt ends the wait early and is swallowed, and handler may then still be
            // null.
            latch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper must exist on this thread before the Handler is built, since a Handler binds
        // to the calling thread's Looper.
        Looper.prepare();
        handler = new DecodeHandler( activity, hints);
        latch.countDown();
        Looper.loop();
    }

}
