package io.evvotec.game.eth.btc.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Patterns;
import android.util.StateSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Random;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.AppState;
import io.evvotec.game.eth.btc.ApplicationLoader;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

public class AndroidUtilities {

    private static final String TAG = "AndroidUtilities";

    /**
     * Host that serves the pictures whose server paths packageImgUrl turns into URLs.
     */

    private static float density = 1;
    private static final Random random = new Random();

    static {
        checkDisplaySize();
    }

    /**
     * Re-reads the display density, which changes with the display configuration.
     */
    public static void checkDisplaySize() {
        try {
            density = ApplicationLoader.applicationContext.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Dips to pixels, rounded up so a non-zero size never becomes 0.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * The same conversion as dp, under the name MyBalanceFragment uses.
     */
    public static int px(float value) {
        return dp(value);
    }

    public static Point getRealScreenSize() {
        Point size = new Point();
        WindowManager wm = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void runOnUIThread(Runnable runnable) {
        ApplicationLoader.applicationHandler.post(runnable);
    }

    /**
     * Dims (alpha below 1) or restores the activity's window, behind a popup.
     */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Drops the pressed state a list's selector or a view's background is animating.
     */
    public static void clearDrawableAnimation(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable = view instanceof AbsListView ? ((AbsListView) view).getSelector() : view.getBackground();
        if (drawable != null) {
            drawable.setState(StateSet.NOTHING);
            drawable.jumpToCurrentState();
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Sets the drawable of the text cursor: directly from Android 10, before that through the
     * TextView field that holds it.
     */
    public static void setCursorDrable(EditText editText, int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(drawableRes);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, drawableRes);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    public static void saveToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
        ToastUtil.show(AppResources.getString(R.string.copy_success));
    }

    /**
     * The value of the <application> meta-data named key, or null when it is missing.
     */
    public static String getChannelData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    /**
     * The versionCode as text, "0" if it cannot be read.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * Opens the package installer on a downloaded apk. From Android 7 the file is handed over
     * through the app's FileProvider.
     */
    public static void openFile(File file, Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * Ends the session: the user, the cached account data and the saved token are cleared. Saved
     * login accounts stay for quick login. Callers post the logout notification themselves.
     */
    public static void logout() {
        AppState.setCurrentUser(null);
        AppState.setUserInfo(null);
        AppState.clearConfig();
        SharedPrefs.setString("token", "");
        SharedPrefs.setString("userinfo", "");
    }

    /**
     * A server picture path as a URL; values that already are URLs pass unchanged.
     */
    public static String packageImgUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // Pictures are served by the API server the client uses.
        String host = SharedPrefs.getString("API_BASE_URL_DEBUG", SharedPrefs.getString("API_BASE_URL", ""));
        return host + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * Masks the middle of an email's name: "abcdef@x.com" gives "abc****@x.com". Text without a
     * name before '@' is returned as it is.
     */
    public static String formatEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.substring(0, Math.min(3, at)) + "****" + email.substring(at);
    }

    /**
     * Masks the middle of a phone number: "13812345678" gives "138****5678". Numbers of 7 digits
     * or fewer are returned as they are.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() <= 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * The section key of a name's first character: its capital letter, or "#" for anything else.
     */
    public static String getLetter(String first) {
        String letter = first.toUpperCase(Locale.US);
        if (letter.length() == 1 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
            return letter;
        }
        return "#";
    }

    /**
     * A random number from min (included) to max (excluded).
     */
    public static int getNum(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * Drops the zeros after the decimal point, and the point itself when nothing follows: "1.500"
     * gives "1.5", "2.000" gives "2". Text without a point is returned as it is.
     */
    public static String subZero(String value) {
        if (value == null || value.indexOf('.') < 0) {
            return value;
        }
        return value.replaceAll("0+$", "").replaceAll("\\.$", "");
    }

    /**
     * Cuts, without rounding, to at most the given number of decimals: ("1.239", 2) gives "1.23",
     * ("66.7", 0) gives "66".
     */
    public static String subString(String value, int decimals) {
        int point = value == null ? -1 : value.indexOf('.');
        if (point < 0) {
            return value;
        }
        int end = decimals == 0 ? point : point + 1 + decimals;
        return value.substring(0, Math.min(end, value.length()));
    }

    /**
     * BigDecimal.stripTrailingZeros, except that a zero always comes back as 0 (older Android
     * versions left a zero such as 0.000 unchanged).
     */
    public static BigDecimal stripTrailingZeros(BigDecimal value) {
        return value.signum() == 0 ? BigDecimal.ZERO : value.stripTrailingZeros();
    }

    /**
     * Text of a CT recharge order's status; "" for a status recharge orders do not have.
     */
    public static String getRechargeOrderStatusValue(int status) {
        switch (status) {
            case 0:
                return AppResources.getString(R.string.ct_order_status_wait_transfer);
            case 1:
                return AppResources.getString(R.string.ct_order_status_transferred);
            case 2:
                return AppResources.getString(R.string.ct_order_status_done);
            case 3:
                return AppResources.getString(R.string.ct_order_status_paused);
            case 7:
            case 8:
                return AppResources.getString(R.string.ct_order_status_canceled);
            case 9:
                return AppResources.getString(R.string.ct_order_status_refused);
            default:
                return "";
        }
    }

    /**
     * Text of a CT withdraw order's status; "" for a status withdraw orders do not have.
     */
    public static String getWithdrawOrderStatusValue(int status) {
        switch (status) {
            case 4:
                return AppResources.getString(R.string.ct_order_status_pending);
            case 5:
                return AppResources.getString(R.string.ct_order_status_processing);
            case 6:
                return AppResources.getString(R.string.ct_order_status_done);
            case 7:
            case 8:
                return AppResources.getString(R.string.ct_order_status_canceled);
            case 9:
                return AppResources.getString(R.string.ct_order_status_refused);
            default:
                return "";
        }
    }
}
