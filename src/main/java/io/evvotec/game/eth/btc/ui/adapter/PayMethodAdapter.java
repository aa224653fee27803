/*
 * Lists saved payment methods in a RecyclerView of PayMethodCell rows, each showing an icon, a
 * name and an account number. setData replaces the list and ignores null, and clearData empties
 * it; there is no append. Each row has two tap targets. The delete control reports onDeleteClick
 * and the rest of the row reports onClick, both to the single listener from setListener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.PayMethodList;
import io.evvotec.game.eth.btc.ui.cell.PayMethodCell;

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.PayMethodViewHolder> {
    private List<PayMethodList.PayMethod> items;
    private Context context;
    private PayMethodListener listener;

    public PayMethodAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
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
    public void onBindViewHolder(final PayMethodViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public PayMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayMethodViewHolder(new PayMethodCell(context));
    }

    /**
     * Replaces rather than appends; null keeps the current rows and skips the refresh.
     */
    public void setData(List<PayMethodList.PayMethod> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(PayMethodListener listener) {
        this.listener = listener;
    }

    class PayMethodViewHolder extends RecyclerView.ViewHolder {
        private PayMethodCell cell;

        public PayMethodViewHolder(PayMethodCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final PayMethodList.PayMethod msg) {
            // The gatherway value drives both the icon and the name, and the bank name goes with
            // it to setName.
            cell.setIcon(msg.getGatherway());
            cell.setName(msg.getGatherway(), msg.getBankname());
            cell.setNumber(msg.getGatheraccount());
            // Deleting only notifies the listener; the row stays in items until the caller passes
            // an updated list to setData or clears it.
            cell.setDeleteClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(msg);
                    }
                }
            });
            // The whole-row tap is wired separately from the delete control, so which callback
            // fires tells the listener which part was tapped.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the PayMethod captured when the row was bound.
     */
    public interface PayMethodListener {
        void onClick(PayMethodList.PayMethod method);

        void onDeleteClick(PayMethodList.PayMethod method);
    }
}
