/*
 * Version 2 upgrade step that copies every entry of the app's default-named preference file into
 * the key/value table, with one insert per entry.
 */
package io.evvotec.game.eth.btc.ui.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * SharedPrefs的数据迁移
 */
public class SharedPrefsMigrationHandler extends DefaultSQLiteUpgradeHandler {

    /**
     * 构造方法
     */
    public SharedPrefsMigrationHandler() {
        super(2);
    }

    @Override
    public void upgrade(final Context context, final SQLiteDatabase db) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName() + "_preferences"
                , Context.MODE_PRIVATE);
        if (sp != null) {
            Map<String, ?> items = sp.getAll();
            if (items != null) {
                ContentValues values = new ContentValues();

                for (Map.Entry<String, ?> entry : items.entrySet()) {
                    String k = entry.getKey();
                    Object v = entry.getValue();

                    // One ContentValues object is reused, so clearing it keeps the previous
                    // entry's value from carrying over into the next row.
                    values.clear();
                    values.put("key", k);

                    // Only Boolean, String, Integer and Long values are copied; for any other type
                    // the row gets only its key and the column default for value. Booleans are
                    // stored as 1 or 0, which matches the "1" check in SharedPrefs.getBoolean.
                    if (v instanceof Boolean) {
                        values.put("value", (Boolean) v);
                    } else if (v instanceof String) {
                        values.put("value", v.toString());
                    } else if (v instanceof Integer) {
                        values.put("value", (Integer) v);
                    } else if (v instanceof Long) {
                        values.put("value", (Long) v);
                    }
                    db.insert(SharedPrefDbHelper.TABLE_NAME, null, values);
                }
            }
        }
    }

}
