/*
 * Single-choice list of coin names in a RecyclerView of SelectGameCoinCell rows. The selected
 * field holds the chosen name, and each bind checks the row whose text equals it and unchecks the
 * others. Tapping a row stores its text and calls refresh, which reposts the same names through
 * setData so every row rebinds with the new check mark. setSelectStr presets the choice and
 * getSelect reads it.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.ui.cell.SelectGameCoinCell;

import java.util.ArrayList;
import java.util.List;

public class SelectCoinAdapter extends RecyclerView.Adapter<SelectCoinAdapter.SelectCoinViewHolder> {


    private List<String> items;
    private Context context;
    /**
     * Matched against row text with equals; null means no row is checked, and a name not in the
     * list also leaves every row unchecked.
     */
    private String selected;

    public SelectCoinAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Copies items first because setData clears items before adding; passing items itself would
     * clear it and then add nothing, emptying the list.
     */
    private void refresh() {
        List<String> newList = new ArrayList<>();
        newList.addAll(items);
        setData(newList);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public String getSelect() {
        return selected;
    }

    @Override
    public void onBindViewHolder(final SelectCoinViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public SelectCoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectCoinViewHolder(new SelectGameCoinCell(context));
    }

    public void setData(List<String> data) {
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the choice without refreshing, so call it before setData or before rows are bound for
     * the check mark to show.
     */
    public void setSelectStr(String str) {
        this.selected = str;
    }

    class SelectCoinViewHolder extends RecyclerView.ViewHolder {
        private SelectGameCoinCell cell;

        public SelectCoinViewHolder(SelectGameCoinCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final String text) {
            cell.setText(text);
            if (text.equals(selected)) {
                cell.setCheck(true);
            } else {
                cell.setCheck(false);
            }
            cell.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one name is stored, so a new tap replaces the old choice, and the
                    // refresh then unchecks the previous row.
                    selected = text;
                    refresh();
                }
            });
        }
    }
}
