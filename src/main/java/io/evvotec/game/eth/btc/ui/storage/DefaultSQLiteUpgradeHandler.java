/*
 * Base upgrade step that records a target database version and makes no change in upgrade.
 * Subclasses override upgrade, and compareTo orders handlers by ascending target version: version
 * 1 against 2 gives -1, so version 1 sorts first.
 */
package io.evvotec.game.eth.btc.ui.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 默认的缺省升级操作
 */
public class DefaultSQLiteUpgradeHandler implements SQLiteUpgradeHandler {

    private final int targetVersion;

    /**
     * @param targetVersion 目标数据库版本
     */
    public DefaultSQLiteUpgradeHandler(final int targetVersion) {
        this.targetVersion = targetVersion;
    }

    @Override
    public int compareTo(final SQLiteUpgradeHandler anotherHandler) {
        return this.getTargetVersion() - anotherHandler.getTargetVersion();
    }

    @Override
    public int getTargetVersion() {
        return targetVersion;
    }

    @Override
    public String toString() {
        return "DefaultSQLiteUpgradeHandler:v" + getTargetVersion();
    }

    @Override
    public void upgrade(final Context context, final SQLiteDatabase db) {
        // do nothing
    }

}
