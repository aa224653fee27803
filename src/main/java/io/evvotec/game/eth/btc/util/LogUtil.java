package io.evvotec.game.eth.btc.util;

import android.util.Log;

import io.evvotec.game.eth.btc.AppConfig;

/**
 * Logging that writes debug output only while AppConfig.debug is on; errors always go out.
 */
public class LogUtil {

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }

    public static void e(String tag, String message) {
        logError(tag, message);
    }

    public static void e(String tag, Throwable e) {
        logException(tag, e);
    }

    public static void logDebug(String tag, String message) {
        if (AppConfig.debug) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
