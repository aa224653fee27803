/*
 * Opens a single-table key/value database at version 2. On upgrade it runs, in ascending order,
 * the handlers whose target version is above the stored version. A new database gets only the
 * table from onCreate, so the migration handler runs only when an older database is upgraded.
 */
package io.evvotec.game.eth.btc.ui.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

/**
 * SharedPref的数据库Helper
 *
 * @see SharedPrefProvider
 */
public class SharedPrefDbHelper extends SQLiteOpenHelper {

    private final Context context;

    /**
     * 表名称
     */
    static final String TABLE_NAME = "sharedpref";

    /**
     * DB名称
     */
    private static final String DB_NAME = "sharedpref.db";

    /**
     * DB版本号
     */
    private static final int DB_VERSION = 2;

    /**
     * SQLiteUpgradeHandler
     */
    private final SQLiteUpgradeHandler[] upgradeHandlers = {
            new DefaultSQLiteUpgradeHandler(1),
            new SharedPrefsMigrationHandler()
    };

    /**
     * @param context 当前context
     */
    public SharedPrefDbHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                + "key VARCHAR(255) NOT NULL DEFAULT '', "
                + "value TEXT DEFAULT '' "
                + ")";


        db.execSQL(sql);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // The SQLiteOpenHelper default throws on downgrade; here the version number is simply
        // lowered and the table is left as it is.
        db.setVersion(newVersion);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        final SQLiteUpgradeHandler[] handlers = this.upgradeHandlers;
        // Sorts the field's own array in place; with old version 1, the version 1 handler is
        // skipped and the version 2 migration runs.
        Arrays.sort(handlers);
        for (SQLiteUpgradeHandler handler : handlers) {
            if (oldVersion < handler.getTargetVersion())
                handler.upgrade(context, db);
        }
    }
}
