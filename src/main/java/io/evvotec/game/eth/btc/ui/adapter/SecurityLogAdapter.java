/*
 * Displays security operation logs in a RecyclerView of SecurityLogCell rows. Each OperateLog
 * becomes one row with its time, operation type, source and IP. There is no listener, so rows are
 * display-only. setData replaces the list and addData appends, both ignoring null; clearData
 * empties it, and each change calls notifyDataSetChanged.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.OperateLog;
import io.evvotec.game.eth.btc.ui.cell.SecurityLogCell;
import io.evvotec.game.eth.btc.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class SecurityLogAdapter extends RecyclerView.Adapter<SecurityLogAdapter.SecurityLogViewHolder> {


    private List<OperateLog> items;
    private Context context;

    public SecurityLogAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Appending keeps the earlier rows in place; null adds nothing and triggers no refresh.
     */
    public void addData(List<OperateLog> records) {
        if (records != null) {
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SecurityLogViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public SecurityLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SecurityLogViewHolder(new SecurityLogCell(context));
    }

    /**
     * A null list keeps the current rows instead of clearing them.
     */
    public void setData(List<OperateLog> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    class SecurityLogViewHolder extends RecyclerView.ViewHolder {
        private SecurityLogCell cell;

        public SecurityLogViewHolder(SecurityLogCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * The time goes through the single-argument timeStamp2Date with no pattern given, and the
         * other three fields reach the cell unchanged.
         */
        public void setData(OperateLog operateLog) {
            cell.setTime(DateFormatUtil.timeStamp2Date(operateLog.getOperateTime()));
            cell.setType(operateLog.getOperateType());
            cell.setSource(operateLog.getOperateSource());
            cell.setIp(operateLog.getIp());
        }
    }
}
