// Stand-in for the QR library's finish task: InactivityTimer runs it to close the idle activity.
package com.uuzuche.lib_zxing.decode;

import android.app.Activity;

final class e implements Runnable {
    private final Activity activity;

    e(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
