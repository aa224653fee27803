/*
 * Lists coin transactions in a RecyclerView of MyBalanceHistoryCell rows, each showing creation
 * time, the transaction's own status text and the coin amount. setData replaces the rows and
 * addData appends, both skipping null, while clearData empties them. Each change notifies the
 * adapter so visible rows rebind. A tap passes the whole CoinTransaction to the listener from
 * setListener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.CoinTransaction;
import io.evvotec.game.eth.btc.ui.cell.MyBalanceHistoryCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class FundOrderAdapter extends RecyclerView.Adapter<FundOrderAdapter.FundOrderViewHolder> {


    private List<CoinTransaction> items;
    private Context context;
    private FundOrderListener listener;

    public FundOrderAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addData(List<CoinTransaction> records) {
        if (records != null) {
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands out the backing list itself, so edits made through it change what the adapter shows
     * but do not call notifyDataSetChanged; the caller must do that.
     */
    public List<CoinTransaction> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FundOrderViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public FundOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FundOrderViewHolder(new MyBalanceHistoryCell(context));
    }

    /**
     * A null list is ignored and the current rows stay.
     */
    public void setData(List<CoinTransaction> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(FundOrderListener listener) {
        this.listener = listener;
    }

    class FundOrderViewHolder extends RecyclerView.ViewHolder {
        private MyBalanceHistoryCell cell;

        public FundOrderViewHolder(MyBalanceHistoryCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        /**
         * Status text is taken as is from getStatusStr, with no type-based mapping as in the
         * balance history rows.
         */
        public void setData(final CoinTransaction msg) {
            cell.setDate(DateFormatUtil.timeStamp2Date(msg.getCreatetime(), "HH:mm:ss dd/MM/yyyy"));
            cell.setStatus(msg.getStatusStr());
            cell.setTitle(msg.getCoinName() + " " + AndroidUtilities.subZero(msg.getAmount()));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is rebound on each bind so the captured transaction matches the
                    // row's current item; until a listener is set, taps do nothing.
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });
        }
    }

    public interface FundOrderListener {
        void onClick(CoinTransaction order);
    }
}
