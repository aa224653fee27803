/*
 * Lazily created singleton that caches the default Locale in a static field and formats string
 * resources through the application context. The locale is read at construction and again on each
 * configuration change. The static helpers read that cached value, so getLocaleLanguage() throws
 * until getInstance() has run once. Failed lookups fall back to a LOC_ERR marker instead of
 * throwing.
 */
package io.evvotec.game.eth.btc;

import android.content.res.Configuration;

import io.evvotec.game.eth.btc.util.LogUtil;

import java.util.Locale;

public class AppResources {
    private static volatile AppResources instance = null;

    private static Locale locale;

    public AppResources() {
        updateLocale();
    }


    private String getLocalizedString(int id, Object... args) {
        String resourceValue = null;
        if (resourceValue == null) {
            try {
                if (ApplicationLoader.applicationContext != null) {
                    resourceValue = ApplicationLoader.applicationContext.getString(id);
                }
            } catch (Exception e) {
                LogUtil.e("LocaleController", e);
            }
        }

        if (resourceValue == null) {
            // For example, with no application context, id 42 yields "LOC_ERR:42".
            resourceValue = "LOC_ERR:" + id;
        }

        // The resource text is used as the format pattern, so with no args it comes back unchanged
        // unless it contains % sequences.
        return String.format(resourceValue, args);
    }
    private void updateLocale() {
        locale = Locale.getDefault();
    }

    /**
     * Double-checked locking, where the volatile field makes the fully constructed instance
     * visible to other threads.
     */
    public static AppResources getInstance() {
        AppResources localInstance = instance;
        if (localInstance == null) {
            synchronized (AppResources.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new AppResources();
                }
            }
        }
        return localInstance;
    }

    public Locale getSystemDefaultLocale() {
        return locale;
    }

    public String getCountry() {
        return locale.getCountry();
    }

    public static String getLocaleLanguage(){
        return locale.getLanguage();
    }

    public static String getLocaleStringIso639() {
        Locale locale = AppResources.getInstance().getSystemDefaultLocale();
        if (locale == null) {
            return "en";
        }
        String codeStr = locale.getLanguage();
        String countryCode = locale.getCountry();
        String variantCode = locale.getVariant();
        // An empty language together with an empty country gives "en", whatever the variant.
        if ((codeStr.length() == 0) && (countryCode.length() == 0)) {
            return "en";
        }
        // The tag is the language, then '-' if a country or variant exists, then the country, then
        // '_' and the variant: zh with CN gives "zh-CN", and de with only the variant POSIX gives
        // "de-_POSIX". The capacity of 11 is only the starting size.
        StringBuilder br = new StringBuilder(11);
        br.append(codeStr);
        if ((countryCode.length() > 0) || (variantCode.length() > 0)) {
            br.append('-');
        }
        br.append(countryCode);
        if (variantCode.length() > 0) {
            br.append('_');
        }
        br.append(variantCode);
        return br.toString();
    }

    public static String getString(int id) {
        return AppResources.getInstance().getLocalizedString(id);
    }

    public static String getString(int id, Object... args) {
        return AppResources.getInstance().getLocalizedString(id, args);
    }

    public void onDeviceConfigurationChange(Configuration newConfig) {
        // newConfig is not read, and the locale is re-read from Locale.getDefault().
        updateLocale();
    }
}
