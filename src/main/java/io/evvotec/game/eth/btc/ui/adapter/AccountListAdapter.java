/*
 * Shows account strings as AccountListCell rows and keeps two pieces of adapter-wide state: the
 * selected account and delete mode. Setting either one rebinds every row. Taps go only to the
 * listener; the adapter never edits its own list or selection, so the caller must answer with
 * setData or setSelect.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.ui.cell.AccountListCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved login accounts. A tap on a row selects its account; in delete mode every row but the
 * selected one shows a delete handle.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {

    public interface AccountListAdapterListener {
        void onDelete(String account);

        void onSelect(String account);
    }

    private final Context context;
    /**
     * Holds copies of what setData receives, but getData hands out this live list, so any change
     * to it needs a notify call before the rows reflect it.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Compared with equals at bind time. A null value selects no row, and every duplicate string
     * equal to it is marked as selected.
     */
    private String selected;
    private boolean deleteMode;
    private AccountListAdapterListener listener;

    public AccountListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AccountListAdapterListener listener) {
        this.listener = listener;
    }

    public void setSelect(String account) {
        selected = account;
        notifyDataSetChanged();
    }

    public void isDelete(boolean isDelete) {
        deleteMode = isDelete;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return items;
    }

    public void setData(List<String> data) {
        // A null list is ignored and the old rows stay; an empty list clears them.
        if (data != null) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountListCell cell = new AccountListCell(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AccountViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        final String account = items.get(position);
        AccountListCell cell = holder.cell;
        boolean isSelected = account.equals(selected);
        cell.setText(account);
        cell.isSelect(isSelected);
        cell.isDelete(deleteMode);
        if (deleteMode && isSelected) {
            // the account in use cannot be removed; its title stays aligned with the others
            cell.deleteInVisible();
        }
        // Listeners are replaced on every bind, so a recycled cell always reports the account it
        // currently shows.
        cell.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped until setListener has been called.
                if (listener != null) {
                    listener.onDelete(account);
                }
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(account);
                }
            }
        });
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final AccountListCell cell;

        AccountViewHolder(AccountListCell itemView) {
            super(itemView);
            cell = itemView;
        }
    }
}
