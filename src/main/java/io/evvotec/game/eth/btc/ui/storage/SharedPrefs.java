package io.evvotec.game.eth.btc.ui.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import io.evvotec.game.eth.btc.ApplicationLoader;

import java.util.Map;

/**
 * 用于替換僅需儲存數據的SharePref
 * <p/>
 * 僅儲存以下4種數據類型：
 * <pre>
 *     {@link Boolean}
 *     {@link String}
 *     {@link Integer}
 *     {@link Long}
 * </pre>
 */
public class SharedPrefs {

    @SuppressWarnings("StaticFieldMayBeFinal")
    private static SQLiteDatabase database;

    /**
     * The "DEFAULT" preferences file caches the sharedpref table. Reads check it first, and writes
     * go to both.
     */
    private static SharedPreferences getPrefs() {
        return ApplicationLoader.applicationContext.getSharedPreferences(
                "DEFAULT", Context.MODE_PRIVATE);
    }

    /**
     * @param context context
     * @param key     key or name
     * @return Cursor
     */
    private static Cursor queryKeyCursor(Context context, final String key) {
        // Returns null for a null context, an empty key, or when both the provider query and the
        // direct query fail.
        Cursor cr = null;

        do {
            if (context == null)
                break;

            if (TextUtils.isEmpty(key))
                break;

            ContentResolver contentResolver = context.getContentResolver();

            //先通过ContentProvider查询，失败时直接查询数据库
            try {
                cr = contentResolver.query(SharedPrefProvider.contentUri,
                        null, "key=?", new String[]{key}, null);
            } catch (Throwable e) {
            }

            // A null provider cursor falls back to reading the table directly.
            if (cr != null)
                break;

            try {
                String[] projection = new String[]{"value"};
                String selection = "key=?";
                String[] selectionArgs = new String[]{key};

                // The static handle is shared across calls and reopened only if it is missing or
                // closed.
                if (database == null || !database.isOpen()) {
                    database = new SharedPrefDbHelper(context).getReadableDatabase();
                }

                cr = database.query(SharedPrefDbHelper.TABLE_NAME, projection,
                        selection, selectionArgs, null, null, null);
            } catch (Throwable e) {
            }
        } while (false);

        return cr;
    }

    /**
     * 清理Cursor
     *
     * @param cr Cursor
     */
    private static void closeQuietly(Cursor cr) {
        try {
            if (cr != null && !cr.isClosed())
                cr.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 是否有 {@code key}對應的值
     *
     * @param key key
     * @return 是否有 {@code key}對應的值
     */
    public static boolean containKey(String key) {
        // A key counts as present if it is in the cache or the table has a row for it. A key found
        // only in the table is not copied into the cache here.
        boolean exist = true;

        do {
            if (getPrefs().contains(key))
                break;

            Context app = ApplicationLoader.applicationContext;
            Cursor cr = queryKeyCursor(app, key);

            if (cr == null) {
                exist = false;
                break;
            }

            try {
                if (cr.moveToFirst())
                    break;

                exist = false;
            } catch (Throwable e) {
                exist = false;
            } finally {
                closeQuietly(cr);
            }
        } while (false);

        return exist;
    }

    /**
     * 所有數據
     *
     * @return 所有數據
     */
    public static Map<String, ?> getAll() {
        return getPrefs().getAll();
    }

    /**
     * 根據 {@code key}獲取相應的 {@link Boolean} 值；<p/>
     * 如果不存在，則返回默认值：{@code false}；<p/>
     *
     * @param key key值
     * @return 根據 {@code key}獲取到的 {@link Boolean}值；<p/>
     * 如果不存在，則返回默认值：{@code false}；<p/>
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 根據 {@code key}獲取相應的 {@link Boolean} 值；<p/>
     * 如果不存在，則返回參數 {@code defValue};<p/>
     *
     * @param key      key值
     * @param defValue 獲取失敗時的默认返回值
     * @return 根據 {@code key}獲取到的 {@link Boolean}值；<p/>
     * 如果不存在，則返回參數 {@code defValue};<p/>
     */
    public static boolean getBoolean(String key, boolean defValue) {
        boolean v = defValue;

        do {
            if (getPrefs().contains(key)) {
                v = getPrefs().getBoolean(key, defValue);
                break;
            }

            Context app = ApplicationLoader.applicationContext;
            Cursor cr = queryKeyCursor(app, key);
            if (cr == null)
                break;

            try {
                if (!cr.moveToFirst())
                    break;

                // SQLite stores a Boolean put through ContentValues as 1 or 0, so "1" reads back
                // as true and anything else as false.
                int idx = cr.getColumnIndex("value");
                String s = cr.getString(idx);

                // A null value throws here; the error is swallowed and defValue is returned.
                v = s.equals("1");

                // Copies the table value into the cache so later reads of this key skip the
                // database.
                getPrefs().edit().putBoolean(key, v).commit();
            } catch (Throwable e) {
            } finally {
                closeQuietly(cr);
            }
        } while (false);

        return v;
    }

    /**
     * 根據 {@code key}獲取相應的 {@link Integer} 值；<p/>
     * 如果不存在，則返回默认值：{@code 0};<p/>
     *
     * @param key key值
     * @return 根據 {@code key}獲取到的 {@link Integer}值；<p/>
     * 如果不存在，則返回默认值：{@code 0};<p/>
     */
    public static int getInteger(String key) {
        // Absent keys and read failures give 0; this method has no default-value overload.
        int v = 0;

        do {
            if (getPrefs().contains(key)) {
                v = getPrefs().getInt(key, v);
                break;
            }

            Context app = ApplicationLoader.applicationContext;
            Cursor cr = queryKeyCursor(app, key);
            if (cr == null)
                break;

            try {
                if (!cr.moveToFirst())
                    break;

                int idx = cr.getColumnIndex("value");
                v = cr.getInt(idx);

                getPrefs().edit().putInt(key, v).commit();
            } catch (Throwable e) {
            } finally {
                closeQuietly(cr);
            }
        } while (false);

        return v;
    }

    /**
     * 根據 {@code key}獲取相應的 {@link Long} 值；<p/>
     * 如果不存在，則返回默认值：{@code 0L};<p/>
     *
     * @param key key值
     * @return 根據 {@code key}獲取到的 {@link Long}值；<p/>
     * 如果不存在，則返回默认值：{@code 0L};<p/>
     */
    public static long getLong(String key) {
        // Absent keys and read failures give 0L.
        long v = 0;

        do {
            if (getPrefs().contains(key)) {
                v = getPrefs().getLong(key, v);
                break;
            }

            Context app = ApplicationLoader.applicationContext;
            Cursor cr = queryKeyCursor(app, key);
            if (cr == null)
                break;

            try {
                if (!cr.moveToFirst())
                    break;

                int idx = cr.getColumnIndex("value");
                v = cr.getLong(idx);

                getPrefs().edit().putLong(key, v).commit();
            } catch (Throwable e) {
            } finally {
                closeQuietly(cr);
            }
        } while (false);

        return v;
    }

    /**
     * 根據 {@code key}獲取相應的 {@link String} 值；<p/>
     * 如果不存在，則返回默认值：{@code ""};<p/>
     *
     * @param key key
     * @return 根據 {@code key}獲取到的 {@link String}值；<p/>
     * 如果不存在，則返回默认值：{@code ""};<p/>
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * 根據 {@code key}獲取相應的 {@link String} 值；<p/>
     * 如果不存在，則返回參數 {@code defValue};<p/>
     *
     * @param key      key值
     * @param defValue 獲取失敗時的默认返回值
     * @return 根據 {@code key}獲取到的 {@link String}值；<p/>
     * 如果不存在，則返回參數 {@code defValue}
     */
    public static String getString(String key, String defValue) {
        String v = defValue;

        do {
            if (getPrefs().contains(key)) {
                v = getPrefs().getString(key, defValue);
                break;
            }

            Context app = ApplicationLoader.applicationContext;
            Cursor cr = queryKeyCursor(app, key);
            if (cr == null)
                break;

            try {
                if (!cr.moveToFirst())
                    break;

                int idx = cr.getColumnIndex("value");
                v = cr.getString(idx);

                // Caches the value found in the table so the next read is served from preferences.
                getPrefs().edit().putString(key, v).commit();
            } catch (Throwable e) {
            } finally {
                closeQuietly(cr);
            }
        } while (false);

        return v;
    }

    /**
     * 存儲 {@link Boolean} 類型的數據
     *
     * @param key   存儲值的key
     * @param value 設置的值
     */
    public static void setBoolean(String key, boolean value) {
        // The cache is committed first. Then the table is updated, with an insert only when no row
        // matched, which keeps one row per key. Leaving the do/while(false) early ends the write
        // once the cache is updated.
        do {
            getPrefs().edit().putBoolean(key, value).commit();

            ContentResolver cr;
            try {
                cr = ApplicationLoader.applicationContext.getContentResolver();
            } catch (Throwable ignored) {
                break;
            }

            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);

            try {
                // Errors reaching the provider are swallowed. The cache already holds the new
                // value, so the two stores can differ.
                int ret = cr.update(SharedPrefProvider.contentUri, values,
                        "key=?", new String[]{key});

                if (ret == 0)
                    cr.insert(SharedPrefProvider.contentUri, values);

            } catch (Throwable ignored) {
            }
        } while (false);
    }

    /**
     * 存儲 {@link Integer} 類型的數據
     *
     * @param key   存儲值的key
     * @param value 設置的值
     */
    public static void setInteger(String key, int value) {
        // Same order as setBoolean: cache first, then update and insert only if no row matched.
        getPrefs().edit().putInt(key, value).commit();

        Context app = ApplicationLoader.applicationContext;
        ContentResolver cr = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        try {
            int ret = cr.update(SharedPrefProvider.contentUri, values,
                    "key=?", new String[]{key});

            if (ret == 0)
                cr.insert(SharedPrefProvider.contentUri, values);

        } catch (Throwable ignored) {
        }
    }

    /**
     * 存儲 {@link Long} 類型的數據
     *
     * @param key   存儲值的key
     * @param value 設置的值
     */
    public static void setLong(String key, long value) {
        // Same order as setBoolean: cache first, then update and insert only if no row matched.
        getPrefs().edit().putLong(key, value).commit();

        Context app = ApplicationLoader.applicationContext;
        ContentResolver cr = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        try {
            int ret = cr.update(SharedPrefProvider.contentUri, values,
                    "key=?", new String[]{key});

            if (ret == 0)
                cr.insert(SharedPrefProvider.contentUri, values);

        } catch (Throwable ignored) {
        }
    }

    /**
     * 存儲 {@link String} 類型的數據
     *
     * @param key   存儲值的key
     * @param value 設置的值
     */
    public static void setString(String key, String value) {
        // Same order as setBoolean: cache first, then update and insert only if no row matched.
        getPrefs().edit().putString(key, value).commit();

        Context app = ApplicationLoader.applicationContext;
        ContentResolver cr = app.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);

        try {
            int ret = cr.update(SharedPrefProvider.contentUri, values,
                    "key=?", new String[]{key});

            if (ret == 0)
                cr.insert(SharedPrefProvider.contentUri, values);

        } catch (Throwable ignored) {
        }
    }

}
