package io.evvotec.game.eth.btc;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Observer hub: screens add themselves for an id and get every notification posted under it, on
 * the posting thread.
 */
public class NotificationCenter {

    // A login finished; screens that show the user reload.
    public static final int LOGIN_SUCCESS = 1;
    // The session ended (posted after AndroidUtilities.logout).
    public static final int userLoggedOut = 2;
    // Args are the tags of the screens to close.
    public static final int closeFragments = 3;
    // Args are the tag of the screen to show.
    public static final int showFragment = 4;
    // The user's verification settings changed.
    public static final int SECURITY_INFO_CHANGED = 5;
    // args[0] is the uploaded picture.
    public static final int NOTIFICATION_PICTURE_UPLOADED = 6;
    public static final int refreshPayMethods = 7;
    public static final int REFRESH_ADDRESS = 8;
    // Funds left the wallet; the assets list reloads.
    public static final int NOTIFY_REFRESH_ASSETS = 9;
    // The balances were loaded or moved.
    public static final int BALANCE_CHANGED = 10;

    public interface NotificationObserver {
        void didReceivedNotification(int id, String... args);
    }

    private static volatile NotificationCenter instance = null;

    private final SparseArray<ArrayList<NotificationObserver>> observers = new SparseArray<>();

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    public void addObserver(NotificationObserver observer, int id) {
        ArrayList<NotificationObserver> list = observers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(id, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationObserver observer, int id) {
        ArrayList<NotificationObserver> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public void postNotification(int id, String... args) {
        ArrayList<NotificationObserver> list = observers.get(id);
        if (list == null) {
            return;
        }
        // A copy, because observers may remove themselves while being notified.
        for (NotificationObserver observer : new ArrayList<>(list)) {
            observer.didReceivedNotification(id, args);
        }
    }
}
