/*
 * Reads BonusRecord for CandyRecordAdapter: getAmountStr is the amount, getGrantName is the source
 * line and getCreatetime is the date. The type is passed on unchanged and picks the tab's action.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;

import io.evvotec.game.eth.btc.model.BonusRecord;

/**
 * Dividend rows of one tab (see CandyRecordAdapter).
 */
public class DividendAdapter extends CandyRecordAdapter<BonusRecord> {

    public DividendAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    int getId(BonusRecord record) {
        return record.getId();
    }

    @Override
    String getAmount(BonusRecord record) {
        return record.getAmountStr();
    }

    @Override
    String getCoinName(BonusRecord record) {
        return record.getCoinName();
    }

    @Override
    String getSource(BonusRecord record) {
        // An empty grant name leaves the info line with the date alone.
        return record.getGrantName();
    }

    @Override
    long getTime(BonusRecord record) {
        return record.getCreatetime();
    }
}
