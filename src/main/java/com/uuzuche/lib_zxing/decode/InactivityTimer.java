/*
 * Runs the task e for the activity after five minutes with no reported activity, using a
 * single-threaded scheduler with a daemon thread. The constructor arms the first countdown, and
 * each onActivity() cancels the pending task and schedules a fresh one, so the task fires only
 * after a full quiet interval. shutdown() cancels the pending task and stops the executor, after
 * which the executor rejects any new schedule from onActivity().
 */
package com.uuzuche.lib_zxing.decode;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task for the activity after a period of inactivity.
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds between the last onActivity() call and the task.
     */
    private static final long INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final Activity activity;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    private ScheduledFuture<?> inactivityFuture = null;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancelPendingTask();
        inactivityFuture = executor.schedule(new e(activity),
                INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void cancelPendingTask() {
        if (inactivityFuture != null) {
            // Passing true lets the cancel interrupt the task if it has already started running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    public void shutdown() {
        cancelPendingTask();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // A daemon thread does not keep the JVM alive when only daemon threads remain.
            thread.setDaemon(true);
            return thread;
        }
    }

}
