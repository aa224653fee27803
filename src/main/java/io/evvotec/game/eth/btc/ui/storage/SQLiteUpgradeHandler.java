package io.evvotec.game.eth.btc.ui.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite数据库升级操作，应用程序如果要升级数据库，只需要实现该接口
 */
public interface SQLiteUpgradeHandler extends Comparable<SQLiteUpgradeHandler> {

    /**
     * @return 目标数据库版本
     */
    int getTargetVersion();

    /**
     * 数据库升级操作请在此实现
     *
     * @param context 当前context
     * @param db      可读写的SQLiteDB
     */
    void upgrade(final Context context, final SQLiteDatabase db);

}
