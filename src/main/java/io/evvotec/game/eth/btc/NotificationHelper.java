/*
 * Posts status-bar notifications and short vibrations through one lazily created instance that
 * holds the system notification, audio and vibrator services. notice shows a message notification
 * whose tap opens the app's launch activity with the message text attached, at most once every two
 * seconds, and vibrates after posting. showProgressNotice, updateProgress and cancel manage a
 * download progress notification: the first keeps the built Notification in a map keyed by id, the
 * second edits that stored object's content view and re-posts it, and the third removes both the
 * posted notification and the map entry.
 */
package io.evvotec.game.eth.btc;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.widget.RemoteViews;

import io.evvotec.game.eth.btc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    private static volatile NotificationHelper instance = null;
    /**
     * Field initialisers run when the single instance is built, so
     * ApplicationLoader.applicationContext must already be set before the first getInstance call.
     */
    private final Context context = ApplicationLoader.applicationContext;
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    private NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Progress notifications by id; only ids put here by showProgressNotice can be updated.
     */
    private Map<Integer, Notification> notifications = new HashMap<>();

    private long lastNoticeTime;

    private NotificationHelper() {

    }

    private Intent buildLaunchIntent(String msgContent) {


        // The launch intent for this package; the message text rides along as EXTRA_TEXT for the
        // opened activity to read.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("io.evvotec.game.eth.btc");
        intent.putExtra(Intent.EXTRA_TEXT, msgContent);
        return intent;
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    public void cancel(int idNotification) {
        notificationManager.cancel(idNotification);
        // Removing the entry lets a later showProgressNotice with the same id post a new
        // notification instead of being skipped.
        notifications.remove(idNotification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        String id = "channel_id_bijun_1";
        String name = "channel_name_bijun_1";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        notificationManager.createNotificationChannel(mChannel);
    }

    @SuppressLint("NewApi")
    public void notice(int notificationId, Bitmap bigImage, String title, CharSequence mssg, String msgContent) {

        // Calls within 2000 ms of the last accepted one return without posting: a call 1500 ms
        // after it stops here, one 2500 ms after it goes on. The time is recorded before posting,
        // so a failed post still starts a new window.
        if (System.currentTimeMillis() - lastNoticeTime < 2000) {
            return;
        }
        lastNoticeTime = System.currentTimeMillis();

        Notification notification = null;
        try {
            if (null == bigImage) {
                bigImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notice_big);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();

                Notification.Builder builder = new Notification.Builder(context, "channel_id_bijun_1")
                        .setSmallIcon(R.mipmap.ic_notice_small)
                        .setLargeIcon(bigImage)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);
                // Using notificationId as the request code keeps a separate pending intent per id,
                // and FLAG_UPDATE_CURRENT makes a repeated id replace the stored extras with the
                // newest message.
                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, notificationId, buildLaunchIntent(msgContent),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(title);
                builder.setTicker(title);
                builder.setContentText(mssg);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();

            } else {
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.mipmap.ic_notice_small)
                        .setLargeIcon(bigImage)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true);

                PendingIntent pendingIntent =
                        PendingIntent.getActivity(context, notificationId, buildLaunchIntent(msgContent),
                                PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentTitle(title);
                builder.setTicker(title);
                builder.setContentText(mssg);
                builder.setContentIntent(pendingIntent);
                notification = builder.build();
            }

            notificationManager.notify(notificationId, notification);

            viberate();
        } catch (Exception e) {
            // Any failure while decoding, building or posting is logged and the call returns
            // without vibrating.
            LogUtil.logException("UpgradeController", e);
        }

    }


    public void reset() {
        if (notificationManager != null) {
            try {
                // Clears every notification posted by this app; the map is left as is, so
                // updateProgress for a stored id posts that notification again.
                notificationManager.cancelAll();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示下载通知条
     */
    @SuppressLint("NewApi")
    public void showProgressNotice(int idNotification) {
        //防止多次弹出同一个通知栏
        if (!notifications.containsKey(idNotification)) {
            // Only the first call for an id gets here; repeats are skipped until cancel removes
            // the id. The custom layout holds the progress bar that updateProgress changes.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_contentview);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
                builder = new Notification.Builder(context, "channel_id_bijun_1")
                        .setContent(contentView)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(AppResources.getString(R.string.start_download));
            } else {
                builder = new Notification.Builder(context)
                        .setContent(contentView)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(AppResources.getString(R.string.start_download));
            }

            notificationManager.notify(idNotification, builder.build());
            // The stored object is a second build from the same builder; updateProgress re-posts
            // it under the same id, which replaces the one shown above.
            notifications.put(idNotification, builder.build());
        }
    }

    /**
     * 更新通知条
     */
    public void updateProgress(int idNotification, int progress) {
        Notification notification = notifications.get(idNotification);
        if (null != notification) {
            // Sets a determinate bar out of 100, so progress 40 shows 40 percent, then re-posts to
            // refresh it; ids without a stored notification are ignored.
            notification.contentView.setProgressBar(R.id.my_progress, 100, progress, false);
            notificationManager.notify(idNotification, notification);
        }
    }


    public void viberate() {
        try {
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                LogUtil.logError("PushController", "in slient mode now");
            } else {
                long[] pattern = {
                        0,
                        180,
                        80,
                        120
                };
                // Vibrator patterns alternate wait and vibrate durations in milliseconds: no
                // delay, 180 ms on, 80 ms off, 120 ms on; repeat index -1 plays the pattern once.
                vibrator.vibrate(pattern, -1);
            }
        } catch (Exception e) {
            LogUtil.logException("PushController", e);
        }
    }
}
