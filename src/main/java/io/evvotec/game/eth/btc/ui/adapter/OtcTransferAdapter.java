/*
 * Shows BonusItem records in a RecyclerView of MyOtcTransferHistoryCell rows, handing the account
 * type, coin name, amount, type and status to the cell as they come. Only the creation time is
 * formatted here. setData and addData call notifyDataSetChanged even when given null, and setData
 * clears the list before its null check, so setData(null) leaves the list empty. A tap passes the
 * item to the listener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.BonusItem;
import io.evvotec.game.eth.btc.ui.cell.MyOtcTransferHistoryCell;
import io.evvotec.game.eth.btc.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class OtcTransferAdapter extends RecyclerView.Adapter<OtcTransferAdapter.OtcTransferViewHolder> {

    private List<BonusItem> items;
    private Context context;
    private OtcTransferListener listener;

    public OtcTransferAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Refreshes even when records is null, which only rebinds the rows already present.
     */
    public void addData(List<BonusItem> records) {
        if (records != null) {
            items.addAll(records);
        }
        notifyDataSetChanged();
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
    public void onBindViewHolder(final OtcTransferViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public OtcTransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtcTransferViewHolder(new MyOtcTransferHistoryCell(context));
    }

    /**
     * Clearing comes before the null check, so a null argument empties the list instead of keeping
     * the old rows.
     */
    public void setData(List<BonusItem> records) {
        items.clear();
        if (records != null) {
            items.addAll(records);
        }
        notifyDataSetChanged();
    }

    public void setListener(OtcTransferListener listener) {
        this.listener = listener;
    }

    class OtcTransferViewHolder extends RecyclerView.ViewHolder {
        private MyOtcTransferHistoryCell cell;

        public OtcTransferViewHolder(MyOtcTransferHistoryCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final BonusItem msg) {
            cell.setName(msg.getAccountType());
            cell.setCoinName(msg.getCoinName());
            cell.setAmount(msg.getAmount());
            cell.setState(msg.getType());
            // The only field formatted here, year first; every other value reaches the cell
            // unchanged.
            cell.setTime(DateFormatUtil.timeStamp3Date(msg.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            cell.setOrderState(msg.getStatus());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item captured at bind time is sent only when a listener is set.
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });
        }
    }

    public interface OtcTransferListener {
        void onClick(BonusItem item);
    }
}
