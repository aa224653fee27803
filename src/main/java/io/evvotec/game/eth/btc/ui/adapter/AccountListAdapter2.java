/*
 * Binds name strings to LoginNameCell rows and highlights the row equal to uname. setUname does
 * not notify, so a new name shows only once rows are bound again, for example after setData. A
 * null list passed to setData is ignored.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.ui.cell.LoginNameCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of names; the row equal to the current name is highlighted, and a tap reports
 * the row's position and name.
 */
public class AccountListAdapter2 extends RecyclerView.Adapter<AccountListAdapter2.NameViewHolder> {

    public interface AccountSelectListener {
        void onClick(int pos, String name);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private String uname;
    private AccountSelectListener listener;

    public AccountListAdapter2(Context context) {
        this.context = context;
    }

    public void setListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setData(List<String> data) {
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
    public NameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameViewHolder(new LoginNameCell(context));
    }

    @Override
    public void onBindViewHolder(NameViewHolder holder, final int position) {
        final String name = items.get(position);
        holder.cell.setTitle(name);
        // Uses equals against uname, so a null uname highlights no row.
        holder.cell.setBackground(name.equals(uname));
        // Set on each bind, so the tap reports the position and name captured when this row was
        // last bound.
        holder.cell.setNameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, name);
                }
            }
        });
    }

    static class NameViewHolder extends RecyclerView.ViewHolder {
        final LoginNameCell cell;

        NameViewHolder(LoginNameCell itemView) {
            super(itemView);
            cell = itemView;
        }
    }
}
