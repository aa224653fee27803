/*
 * Supplies CandyRecordAdapter's per-record accessors from AirdropRecord fields: the grant name
 * serves as the source and the creation time as the time. The tab type is passed unchanged to the
 * base constructor.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;

import io.evvotec.game.eth.btc.model.AirdropRecord;

/**
 * Airdrop rows of one tab (see CandyRecordAdapter).
 */
public class AirdropAdapter extends CandyRecordAdapter<AirdropRecord> {

    public AirdropAdapter(Context context, int type) {
        super(context, type);
    }

    @Override
    int getId(AirdropRecord record) {
        return record.getId();
    }

    @Override
    String getAmount(AirdropRecord record) {
        return record.getAmountStr();
    }

    @Override
    String getCoinName(AirdropRecord record) {
        return record.getCoinName();
    }

    @Override
    String getSource(AirdropRecord record) {
        return record.getGrantName();
    }

    @Override
    long getTime(AirdropRecord record) {
        return record.getCreateTime();
    }
}
