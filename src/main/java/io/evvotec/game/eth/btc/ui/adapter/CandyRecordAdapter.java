/*
 * Lets one row layout, CandyItemCell, show records of any type T; each subclass supplies the five
 * abstract accessors that read id, amount, coin name, source and time from its own record class.
 * Rows come in through setData, which replaces the list, or addData, which appends to it. Both
 * calls do nothing on a null list and redraw the whole list otherwise. Each bind builds the title
 * and the info line, then picks the row's action from type. Taps on the claim button reach the
 * ItemClickListener with the record's id.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.ui.cell.CandyItemCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared list of AirdropAdapter and DividendAdapter. type is the tab: 1 unclaimed (rows get a
 * claim button), 2 claimed, 3 expired.
 */
public abstract class CandyRecordAdapter<T> extends RecyclerView.Adapter<CandyRecordAdapter.CandyViewHolder> {

    private List<T> items;
    private Context context;
    private int type;
    private ItemClickListener listener;

    CandyRecordAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        items = new ArrayList<>();
    }

    abstract int getId(T record);

    abstract String getAmount(T record);

    abstract String getCoinName(T record);

    abstract String getSource(T record);

    abstract long getTime(T record);

    /**
     * Appends without removing duplicates, so loading the same page twice shows its rows twice.
     */
    public void addData(List<T> records) {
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
     * A null list leaves the old rows in place; use clearData to empty the list.
     */
    public void setData(List<T> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CandyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CandyViewHolder(new CandyItemCell(context));
    }

    @Override
    public void onBindViewHolder(CandyViewHolder holder, int position) {
        final T record = items.get(position);
        CandyItemCell cell = holder.cell;
        // The amount string goes through subZero before a space and the coin name are added to it.
        cell.setTitle(AndroidUtilities.subZero(getAmount(record)) + " " + getCoinName(record));
        String source = getSource(record);
        String date = DateFormatUtil.timeStamp2Date(getTime(record));
        // A null or empty source gives the date alone; otherwise two spaces separate them, as in
        // "Event  " followed by the date.
        cell.setInfo(TextUtils.isEmpty(source) ? date : source + "  " + date);
        if (type == 1) {
            cell.setAction(AppResources.getString(R.string.candy_receive), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener field is read at tap time, so a listener set after binding
                        // still receives the click.
                        listener.onClick(getId(record));
                    }
                }
            });
        } else {
            // Any type other than 1 and 2 shows the expired text. The null listener removes a
            // claim click that a recycled cell kept from an unclaimed row.
            cell.setAction(AppResources.getString(type == 2 ? R.string.candy_claimed : R.string.candy_expired), null);
        }
    }

    static class CandyViewHolder extends RecyclerView.ViewHolder {
        private CandyItemCell cell;

        CandyViewHolder(CandyItemCell itemView) {
            super(itemView);
            cell = itemView;
        }
    }

    public interface ItemClickListener {
        void onClick(int id);
    }
}
