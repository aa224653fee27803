package io.evvotec.game.eth.btc.util;

import android.text.TextUtils;
import android.widget.Toast;

import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.ui.components.CustomToast;

/**
 * Shows messages in the app's toast. One toast is reused, so a new message replaces the one on
 * screen instead of queueing behind it. Call on the main thread.
 */
public class ToastUtil {

    private static CustomToast toast;

    /**
     * An empty message shows nothing.
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast == null) {
            toast = CustomToast.makeText(ApplicationLoader.applicationContext, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
