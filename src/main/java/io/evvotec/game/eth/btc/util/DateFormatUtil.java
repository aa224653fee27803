package io.evvotec.game.eth.btc.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's timestamps, which are in seconds, in the device's time zone.
 */
public class DateFormatUtil {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * An empty timestamp gives ""; a null or empty format uses yyyy-MM-dd HH:mm:ss.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        return timeStamp3Date(Long.parseLong(seconds), TextUtils.isEmpty(format) ? DEFAULT_FORMAT : format);
    }

    public static String timeStamp2Date(long seconds) {
        return timeStamp3Date(seconds, DEFAULT_FORMAT);
    }

    public static String timeStamp3Date(long seconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * A countdown as mm:ss; 1200 gives "20:00". Time already passed shows "00:00".
     */
    public static String timeStamp4Date(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
