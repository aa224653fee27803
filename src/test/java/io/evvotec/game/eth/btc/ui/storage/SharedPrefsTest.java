/*
 * Robolectric tests for the static SharedPrefs API. The first test writes each value type, clears
 * the SharedPreferences file named DEFAULT, and expects every value to still read back. The second
 * builds an older layout before SharedPrefs is read: a version-1 sharedpref database and values in
 * the package's default preferences file. It then expects those values to be readable through
 * SharedPrefs.
 */
package io.evvotec.game.eth.btc.ui.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, unlike apply, so DEFAULT is already empty when the reads below
     * run; any value that still comes back did not come from this file.
     */
    private void dropCache() {
        context.getSharedPreferences("DEFAULT", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void eachTypeIsReadBackFromTheProviderTable() {
        SharedPrefs.setBoolean("b", true);
        SharedPrefs.setInteger("i", 7);
        // 1L << 40 is 1099511627776, well past int range, so the round trip fails if the value is
        // narrowed to int anywhere.
        SharedPrefs.setLong("l", 1L << 40);
        SharedPrefs.setString("s", "first");
        // Setting s twice checks that the later value wins when a key is written again.
        SharedPrefs.setString("s", "second");
        dropCache();

        assertTrue(SharedPrefs.getBoolean("b"));
        assertEquals(7, SharedPrefs.getInteger("i"));
        assertEquals(1L << 40, SharedPrefs.getLong("l"));
        assertEquals("second", SharedPrefs.getString("s"));
        assertTrue(SharedPrefs.containKey("s"));
        // The two-argument getString falls back to its default for a key that was never set.
        assertEquals("none", SharedPrefs.getString("missing", "none"));
    }

    @Test
    public void migrationMovesOldPreferencesIntoTheTable() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("sharedpref.db"), null);
        old.execSQL("CREATE TABLE sharedpref (key VARCHAR(255) NOT NULL DEFAULT '', value TEXT DEFAULT '')");
        old.setVersion(1);
        old.close();
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("user_name", "alice").putBoolean("need_refresh", true).putInt("count", 3).commit();

        assertEquals("alice", SharedPrefs.getString("user_name"));
        assertTrue(SharedPrefs.getBoolean("need_refresh"));
        assertEquals(3, SharedPrefs.getInteger("count"));
    }
}
