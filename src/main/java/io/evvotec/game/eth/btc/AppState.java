/*
 * Keeps the app's session state in static fields: the current user account, capital, user info,
 * credit and auth data, a USDT string and a fixed CT version string. Every accessor except
 * startApplication takes the same lock, so a reader sees either the old or the new reference,
 * never a partial update. setCurrentUser is the only setter that also persists anything, writing
 * the user id and name to SharedPrefs, while the first-start flag lives only in SharedPrefs.
 * clearConfig drops the in-memory session objects but keeps ctVersion, usdt and the stored id and
 * name.
 */
package io.evvotec.game.eth.btc;

import io.evvotec.game.eth.btc.model.AuthInfo;
import io.evvotec.game.eth.btc.model.CapitalInfo;
import io.evvotec.game.eth.btc.model.CreditInfo;
import io.evvotec.game.eth.btc.model.UserInfo;
import io.evvotec.game.eth.btc.ui.storage.SharedPrefs;

public class AppState {


    /**
     * Plain holder for a user's id and name; the no-arg constructor leaves both null.
     */
    public static class UserAccount {
        public String userId;
        public String userName;


        public UserAccount() {

        }

        public UserAccount(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

    }


    private static UserAccount currentUser = null;
    private static CapitalInfo capital = null;
    private static UserInfo userInfo = null;
    private static CreditInfo creditInfo = null;
    private static AuthInfo authInfo = null;
    /**
     * Set here and assigned nowhere else in this class, so getCT always returns this value.
     */
    private static String ctVersion = "1.00000000";

    private static String usdt;

    private final static Object lock = new Object();


    public static void clearConfig() {
        synchronized (lock) {
            currentUser = null;
            capital = null;
            userInfo = null;
            creditInfo = null;
            authInfo = null;
        }
    }


    public static AuthInfo getAuthInfo() {
        synchronized (lock) {
            return authInfo;
        }
    }

    public static String getCT() {
        synchronized (lock) {
            return ctVersion;
        }
    }


    public static CapitalInfo getCapital() {
        synchronized (lock) {
            return capital;
        }
    }


    public static CreditInfo getCreditInfo() {
        synchronized (lock) {
            return creditInfo;
        }
    }


    public static String getUSDT() {
        synchronized (lock) {
            return usdt;
        }
    }

    public static UserInfo getUserInfo() {
        synchronized (lock) {
            return userInfo;
        }
    }

    /**
     * 是否第一次启动
     */
    public static boolean isFirstStart() {
        synchronized (lock) {
            // Reads the flag with a default of false, so this stays true until startApplication
            // has stored true.
            return !SharedPrefs.getBoolean("yobtc_game_first", false);
        }
    }


    public static boolean isUserActivated() {
        synchronized (lock) {
            // Depends only on the in-memory field, so it reports false after clearConfig even
            // though the stored user id and name remain in SharedPrefs.
            return currentUser != null;
        }
    }


    public static void setAuthInfo(AuthInfo info) {
        synchronized (lock) {
            authInfo = info;
        }
    }


    public static void setCapital(CapitalInfo capitalInfo) {
        synchronized (lock) {
            capital = capitalInfo;
        }
    }

    public static void setCreditInfo(CreditInfo info) {
        synchronized (lock) {
            creditInfo = info;
        }
    }

    public static void setCurrentUser(UserAccount usr) {
        synchronized (lock) {
            currentUser = usr;
            // A null account stores empty strings under both keys rather than removing them.
            SharedPrefs.setString("user_id", usr == null ? "" : usr.userId);
            SharedPrefs.setString("user_name", usr == null ? "" : usr.userName);
        }
    }

    public static void setUSDT(String usdtStr) {
        synchronized (lock) {
            usdt = usdtStr;
        }
    }

    public static void setUserInfo(UserInfo info) {
        synchronized (lock) {
            userInfo = info;
        }
    }

    /**
     * 第一次启动
     */
    public static void startApplication() {
        SharedPrefs.setBoolean("yobtc_game_first", true);
    }
}
