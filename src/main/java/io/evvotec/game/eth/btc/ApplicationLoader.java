/*
 * Sets up process-wide state for the app. onCreate() stores the application context, a main-thread
 * Handler and a Glide RequestManager, calls c.initDisplayOpinion, then configures Bugly Beta
 * upgrade behaviour and initializes Bugly with a channel read from app metadata.
 * postInitApplication() records the given activity as current and, on its first call only, creates
 * the AppResources singleton and the shared ApiClient carrying device details. apiClient(int)
 * depends on that having happened.
 */
package io.evvotec.game.eth.btc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.uuzuche.lib_zxing.activity.c;

import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.model.DeviceInfo;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DeviceIdUtil;
import io.evvotec.game.eth.btc.util.DispatchQueue;
import io.evvotec.game.eth.btc.util.LogUtil;
import io.evvotec.game.eth.btc.ui.LaunchActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationLoader extends Application {

    public volatile static RequestManager imageLoader;
    public static volatile Handler applicationHandler;
    public volatile static Context applicationContext;
    private static ApiClient apiClient;
    /**
     * Set to true before the setup work, so later postInitApplication calls only update
     * currentActivity.
     */
    private static volatile boolean initialized = false;

    private static ApplicationLoader instance;

    public final static ExecutorService executor = Executors.newSingleThreadExecutor();
    public final static DispatchQueue globalQueue = new DispatchQueue("globalQueue");

    public static Activity currentActivity;

    /**
     * Overwrites the shared client's request id on every call and returns that same object. The
     * client is null until postInitApplication has run, so earlier calls throw
     * NullPointerException.
     */
    public static ApiClient apiClient(int requestId) {
        apiClient.setRequestId(String.valueOf(requestId));
        return apiClient;
    }

    public static ApplicationLoader getInstance() {
        return instance;
    }

    /**
     * Every field starts at a placeholder default, and a throw inside the try leaves all later
     * fields at theirs. For example, a failing getPackageInfo leaves version and appPac as
     * "unknown" while os, imei, language and model are filled.
     */
    public static DeviceInfo getUA() {
        String os = "unknown";
        String appPac = "unknown";
        String language = "en";
        String imei = "0000";
        String model = "unknown";
        String version = "unknown";
        try {
            os = "Android " + Build.VERSION.SDK_INT;
            imei = DeviceIdUtil.getIMEI(applicationContext);
            language = AppResources.getLocaleLanguage();
            os = "Android " + Build.VERSION.SDK_INT;
            model = Build.MANUFACTURER;
            PackageManager pm = applicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(applicationContext.getPackageName(), 0);
            version = String.valueOf(pi.versionCode);
            appPac = pi.packageName;
            os = "Android " + Build.VERSION.SDK_INT;
        } catch (Exception e) {
            LogUtil.e("Application",e);
        }
        DeviceInfo info = new DeviceInfo();
        info.setAppPac(appPac);
        info.setAppVersion(version);
        info.setOs(os);
        info.setImei(imei);
        info.setModel(model);
        info.setLanguage(language);
        return info;
    }

    public static void postInitApplication(Activity activity) {
        currentActivity = activity;
        if (initialized) {
            return;
        }
        initialized = true;

        try {
            // Creating AppResources first caches the locale that getUA() reads below. Without it,
            // the language lookup throws inside getUA's try and the fields after it keep their
            // defaults.
            AppResources.getInstance();
        } catch (Exception e) {
            LogUtil.e("Application",e);
        }

        apiClient = ApiClient.instance(applicationContext);
        apiClient.setUserDevice(getUA());
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate so that classes in them can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Refreshes the cached locale and display size, and failures here are logged instead
            // of propagating.
            AppResources.getInstance().onDeviceConfigurationChange(newConfig);
            AndroidUtilities.checkDisplaySize();
        } catch (Exception e) {
            LogUtil.e("Application", e);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Stored first because later steps, AppResources lookups and getUA() all read it.
        applicationContext = getApplicationContext();
        c.initDisplayOpinion(this);
        applicationHandler = new Handler(applicationContext.getMainLooper());
        imageLoader = Glide.with(this);

        // Upgrade checks are not started automatically, while Beta still initializes itself after
        // the 1 * 1000 delay.
        Beta.autoCheckUpgrade = false;
        Beta.autoInit = true;
        Beta.initDelay = 1 * 1000;

        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;

        // Upgrade prompts are limited to LaunchActivity, notifications are enabled, and automatic
        // download on Wi-Fi is off.
        Beta.canShowUpgradeActs.add(LaunchActivity.class);
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = false;
        Beta.canShowApkInfo = true;

        Beta.enableHotfix = true;
        // The channel is read from app metadata under BUGLY_APP_CHANNEL and set before Bugly.init
        // is called.
        String channel = AndroidUtilities.getChannelData(getApplicationContext(), "BUGLY_APP_CHANNEL");
        Bugly.setAppChannel(applicationContext, channel);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

    }


}
