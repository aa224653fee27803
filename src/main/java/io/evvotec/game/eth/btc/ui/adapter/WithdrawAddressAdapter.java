/*
 * Lists saved withdrawal addresses in a RecyclerView of WithdrawAddressCell rows, each showing
 * address, tag, a visibility flag and a check image. A tap on the delete area notifies onDelClick
 * and then flips the item's check state; a whole-row tap notifies onClick. The check state is
 * stored on the CoinAddressItem itself, so it outlives view recycling and is redrawn from the item
 * on the next bind. setData and addData both ignore null, and getData returns the live list.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.CoinAddressItem;
import io.evvotec.game.eth.btc.ui.cell.WithdrawAddressCell;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAddressAdapter extends RecyclerView.Adapter<WithdrawAddressAdapter.WithdrawAddressViewHolder> {


    private List<CoinAddressItem> items;
    private Context context;
    private WithdrawAddressListener listener;

    public WithdrawAddressAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addData(List<CoinAddressItem> records) {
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
     * Returns the backing list itself, so changes made through it need a notifyDataSetChanged from
     * the caller to show.
     */
    public List<CoinAddressItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WithdrawAddressViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public WithdrawAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WithdrawAddressViewHolder(new WithdrawAddressCell(context));
    }

    public void setData(List<CoinAddressItem> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(WithdrawAddressListener listener) {
        this.listener = listener;
    }

    class WithdrawAddressViewHolder extends RecyclerView.ViewHolder {
        private WithdrawAddressCell cell;

        public WithdrawAddressViewHolder(WithdrawAddressCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final CoinAddressItem item) {
            cell.setAddress(item.getAddr());
            cell.setLabel(item.getTag());
            // The visibility flag and the image are read from the item on every bind, because a
            // recycled cell may still show another item's state.
            cell.isShowVisibility(item.isShow());
            cell.setImage(item.isCheck());
            // The listener is told first, so it sees the check state from before this tap; the
            // image and the stored flag are flipped afterwards.
            cell.setDelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelClick(item);
                    }
                    // The image is set from the negated old value and the item is then toggled, so
                    // both end up matching; an unchecked item becomes checked in both.
                    cell.setImage(!item.isCheck());
                    item.setCheck(item.isCheck() ? false : true);
                }
            });
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whole-row taps only notify the listener and leave the check state alone.
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        }
    }

    public interface WithdrawAddressListener {
        void onDelClick(CoinAddressItem item);

        void onClick(CoinAddressItem item);
    }
}
