/*
 * Exposes the key/value table through a content URI, and each operation creates the database
 * helper itself if onCreate did not. query and update turn any failure to open the database into a
 * null cursor or -1 instead of an exception. A null cursor lets SharedPrefs fall back to reading
 * the database directly. delete removes nothing and getType gives no type.
 */
package io.evvotec.game.eth.btc.ui.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * SharedPref的ContentProvider
 *
 * @see SharedPrefs
 */
public class SharedPrefProvider extends ContentProvider {

    /**
     * contentUri
     */
    public static final Uri contentUri = Uri.parse("content://io.evvotec.game.eth.btc.provider.sharedprefprovider/sharedpref");

    private SharedPrefDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri r = null;
        SQLiteDatabase db;

        try {
            if (dbHelper == null)
                dbHelper = new SharedPrefDbHelper(getContext());

            db = dbHelper.getWritableDatabase();
        } catch (Throwable ignored) {
            // A failure to create the helper or open the database gives null rather than an
            // exception.
            return r;
        }

        if (db != null) {
            long id = db.insert(SharedPrefDbHelper.TABLE_NAME, null, values);
            if (id > -1) {
                r = uri;
            } else {
                // db.insert returns -1 when the row is not written, and that case throws instead
                // of returning null.
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }

        return r;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SharedPrefDbHelper(getContext());
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;

        try {
            if (dbHelper == null)
                dbHelper = new SharedPrefDbHelper(getContext());

            // Selection, arguments and sort order go straight to the table; the uri is not used to
            // pick rows.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null)
                cursor = db.query(SharedPrefDbHelper.TABLE_NAME,
                        null, selection, selectionArgs, null, null,
                        sortOrder);

        } catch (final Throwable ignored) {
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int r = -1;
        SQLiteDatabase db;

        try {
            if (dbHelper == null)
                dbHelper = new SharedPrefDbHelper(getContext());

            db = dbHelper.getWritableDatabase();
            // -1 differs from the 0 that SharedPrefs treats as no matching row, so a failed open
            // does not lead its setters to insert.
            if (db == null) return r;

        } catch (final Throwable ignored) {
            return r;
        }

        r = db.update(SharedPrefDbHelper.TABLE_NAME, values, selection,
                selectionArgs);

        return r;
    }

}
