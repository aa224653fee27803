/*
 * Checks the server for a newer app version and drives its download and install. check blocks
 * overlapping checks with the checking flag, limits automatic checks to one per 30 minutes through
 * the stored VERSION_CHECK_TIME, then calls requestUpgrade. The reply either hands off to
 * Beta.checkUpgrade, ends in a latest-version toast on manual checks, or reaches the
 * VersionListener, which fills an UpgradeDialog. Tapping upgrade downloads the APK on a background
 * thread through DownloadController, mirrors progress into the dialog and notification id 1, and
 * opens the file when done.
 */
package io.evvotec.game.eth.btc;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.bugly.beta.Beta;

import io.evvotec.game.eth.btc.api.ApiClient;
import io.evvotec.game.eth.btc.api.ApiResult;
import io.evvotec.game.eth.btc.request.BaseRequest;
import io.evvotec.game.eth.btc.model.CheckUpgradeInfo;
import io.evvotec.game.eth.btc.ui.components.UpgradeDialog;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;
import io.evvotec.game.eth.btc.util.FileUtil;
import io.evvotec.game.eth.btc.util.ToastUtil;

import java.io.File;
import java.util.concurrent.Executors;

public class UpgradeManager {
    private static volatile UpgradeManager instance = null;
    private UpgradeDialog upgradeDialog;
    private Activity dialogActivity;
    /**
     * True while a request is in flight; set by check and cleared in the response handler, so a
     * second check before the reply arrives is ignored.
     */
    private boolean checking;

    private interface VersionListener {

        void onNewVersion(String content, String link, boolean force, String version, String size, String date);

    }

    private void requestUpgrade(final VersionListener listener, final boolean showResult) {
        ApplicationLoader.apiClient(0).checkUpgrade(new BaseRequest(), new ApiClient.ResultListener() {
            @Override
            public void onResponse(ApiResult apiResult) {
                if (apiResult.isOk()) {
                    CheckUpgradeInfo upgradeInfo = (CheckUpgradeInfo) apiResult.getData();
                    // 使用Bugly托管更新
                    if (upgradeInfo.isBugly()) {
                        // On this path the upgrade is left to Beta.checkUpgrade and neither a
                        // dialog nor a toast comes from this class.
                        Beta.checkUpgrade();
                    } else {
                        if (null != listener) {
                            // A newer version is offered only when the version is non-empty,
                            // BigDecimalUtil.compare against the installed version code returns
                            // true, and both notes and link are present; every other case falls to
                            // the latest-version toast, shown only when showResult is set.
                            if (!TextUtils.isEmpty(upgradeInfo.getVersion())) {
                                if (BigDecimalUtil.compare(upgradeInfo.getVersion(), AndroidUtilities.getVersionCode(ApplicationLoader.applicationContext))) {

                                    if (TextUtils.isEmpty(upgradeInfo.getContent()) || TextUtils.isEmpty(upgradeInfo.getLink())) {
                                        if (showResult)
                                            ToastUtil.show(AppResources.getString(R.string.final_new_version));
                                    } else {
                                        listener.onNewVersion(upgradeInfo.getContent(), upgradeInfo.getLink(), upgradeInfo.isForce(),upgradeInfo.getVersionNum(),upgradeInfo.getPackageSize(), upgradeInfo.getUpdateDate());
                                    }
                                } else {
                                    if (showResult)
                                        ToastUtil.show(AppResources.getString(R.string.final_new_version));
                                }
                            } else {
                                if (showResult)
                                    ToastUtil.show(AppResources.getString(R.string.final_new_version));
                            }


                        }
                    }
                } else {
                    // On a failed reply the stored time is reset to 0 so the next automatic check
                    // is not held back by the 30-minute limit, and Beta.checkUpgrade is tried
                    // instead.
                    SharedPrefs.setLong("VERSION_CHECK_TIME", 0);
                    Beta.checkUpgrade();
                }
                // Reached on every reply path, releasing the guard set in check.
                checking = false;
            }
        });
    }


    public static UpgradeManager getInstance() {
        if (instance == null) {
            synchronized (UpgradeManager.class) {
                if (instance == null) {
                    instance = new UpgradeManager();
                }
            }
        }

        return instance;
    }

    public void check(final Activity activity, boolean isAuto) {
        // Returns at once for a null or finishing activity or while a check is running, leaving
        // checking untouched.
        if (null == activity || checking || activity.isFinishing()) {
            return;
        }
        checking = true;

        final boolean cacheCheck = isAuto;
        if (cacheCheck) {
            long lastTime = SharedPrefs.getLong("VERSION_CHECK_TIME");
            // 1800000 ms is 30 minutes: a last check 20 minutes ago (1200000 ms) returns here, one
            // 40 minutes ago goes on. Manual checks skip this limit and show a checking toast
            // instead.
            if (System.currentTimeMillis() - lastTime < 1800000L) {
                checking = false;
                return;
            }
        } else {
            ToastUtil.show(AppResources.getString(R.string.upgrade_checking));
        }

        // The time is stored before the request is sent; only a failed reply or a forced version
        // resets it to 0.
        SharedPrefs.setLong("VERSION_CHECK_TIME", System.currentTimeMillis());

        requestUpgrade(new VersionListener() {
            @Override
            public void onNewVersion(String content, final String link, boolean force, String version, String size, String date) {
                // A forced version clears the stored time so that every later automatic check asks
                // again instead of waiting 30 minutes.
                if (force) {
                    SharedPrefs.setLong("VERSION_CHECK_TIME", 0);
                }

                // The dialog is reused only for the same activity; a dialog is bound to the
                // activity it was created with, so another activity gets a new one.
                if (null == upgradeDialog || dialogActivity != activity) {
                    upgradeDialog = new UpgradeDialog(activity);
                    dialogActivity = activity;
                }

                upgradeDialog.isForce(force);
                // The size string gets MB appended; version and date fill the title, time and
                // version lines.
                upgradeDialog.setTitle(AppResources.getString(R.string.app_name) + version)
                        .setTime(AppResources.getString(R.string.upgrade_time, date))
                        .setVersion(AppResources.getString(R.string.upgrade_version, version))
                        .setSize(AppResources.getString(R.string.upgrade_size, size) + "MB")

                        .setOnUpgradeListener(new UpgradeDialog.UpgradeListener() {
                            @Override
                            public void onUpgrade() {
                                // The progress view is shown first, then the download runs on a
                                // separate thread writing to the temp APK path from FileUtil.
                                upgradeDialog.showProgress();
                                Runnable upgradeRunnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        final File outFile = FileUtil.getOutputTempApk();
                                        DownloadController.getInstance().download(link,
                                                outFile.getAbsolutePath(), new DownloadController.DownloadCallback() {
                                                    @Override
                                                    public void onError(int errorCode) {
                                                        // Removes the progress notification, then resets the
                                                        // dialog and shows the failure toast through
                                                        // applicationHandler.
                                                        NotificationHelper.getInstance().cancel(1);

                                                        ApplicationLoader.applicationHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                upgradeDialog.reset();
                                                                ToastUtil.show(AppResources.getString(R.string.failure_download));
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onPrepare() {
                                                        // Creates notification id 1 before any progress
                                                        // arrives; updateProgress ignores ids that
                                                        // showProgressNotice has not stored.
                                                        NotificationHelper.getInstance().showProgressNotice(1);
                                                    }

                                                    @Override
                                                    public void onProgress(int progress) {
                                                        // Dialog changes are posted to applicationHandler,
                                                        // while the notification is updated directly from
                                                        // the callback.
                                                        ApplicationLoader.applicationHandler.post(new Runnable() {

                                                            @Override
                                                            public void run() {

                                                                upgradeDialog.updateProgress(progress);
                                                            }
                                                        });

                                                        NotificationHelper.getInstance().updateProgress(1, progress);
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // Clears the progress notification, closes the
                                                        // dialog through applicationHandler and opens the
                                                        // downloaded file with the activity captured when
                                                        // check was called.
                                                        NotificationHelper.getInstance().cancel(1);
                                                        if (null != activity) {
                                                            ApplicationLoader.applicationHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    upgradeDialog.reset();
                                                                    upgradeDialog.dismiss();
                                                                }
                                                            });
                                                            AndroidUtilities.openFile(outFile, activity);
                                                        }
                                                    }
                                                });
                                    }
                                };
                                // Each upgrade tap hands the download to a newly created cached
                                // thread pool.
                                Executors.newCachedThreadPool().execute(upgradeRunnable);
                            }
                        }).show(content);
            }
        }, isAuto ? false : true);
    }
}
