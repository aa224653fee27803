/*
 * Shows balance records in a RecyclerView, one MyBalanceHistoryCell per record, each showing its
 * time, status and coin amount. Callers replace the rows with setData or append with addData, and
 * both ignore null. clearData empties the list, and each change calls notifyDataSetChanged so
 * every visible row rebinds. The constructor's type decides which status wording rows use, and a
 * tap sends the record id to the listener set by setListener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.BalanceRecord;
import io.evvotec.game.eth.btc.ui.cell.MyBalanceHistoryCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceHistoryAdapter extends RecyclerView.Adapter<BalanceHistoryAdapter.BalanceHistoryViewHolder> {


    private List<BalanceRecord> items;
    private Context context;
    private BalanceHistoryListener listener;
    /**
     * Chooses the status mapping: 1 uses the recharge order statuses, and any other value uses the
     * withdraw order statuses.
     */
    private int type;

    public BalanceHistoryAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        items = new ArrayList<>();
    }

    /**
     * Appends after the rows already shown, so repeated calls accumulate pages; a null list adds
     * nothing and triggers no refresh.
     */
    public void addData(List<BalanceRecord> records) {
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
    public void onBindViewHolder(final BalanceHistoryViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public BalanceHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BalanceHistoryViewHolder(new MyBalanceHistoryCell(context));
    }

    /**
     * Replaces the whole list; a null argument keeps the current rows rather than clearing them.
     */
    public void setData(List<BalanceRecord> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(BalanceHistoryListener listener) {
        this.listener = listener;
    }

    class BalanceHistoryViewHolder extends RecyclerView.ViewHolder {
        private MyBalanceHistoryCell cell;

        public BalanceHistoryViewHolder(MyBalanceHistoryCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * Runs on every bind, including when a recycled holder receives a different record, so the
         * click listener is replaced each time to capture the record now on this row.
         */
        public void setData(final BalanceRecord msg) {
            cell.setDate(DateFormatUtil.timeStamp3Date(msg.getCreateTime(), "HH:mm:ss dd/MM/yyyy"));
            if (type == 1) {
                cell.setStatus(AndroidUtilities.getRechargeOrderStatusValue(msg.getStatus()));
            } else {
                cell.setStatus(AndroidUtilities.getWithdrawOrderStatusValue(msg.getStatus()));
            }
            cell.setTitle(msg.getCoinName() + " " + AndroidUtilities.subZero(msg.getAmountStr()));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after rows were
                    // bound still receives taps; with none set the tap is ignored.
                    if (listener != null) {
                        listener.onClick(msg.getId());
                    }
                }
            });
        }
    }

    public interface BalanceHistoryListener {
        void onClick(int id);
    }
}
