/*
 * Shows one AssetsOTCCell per AssetsInfo. setData replaces the rows and ignores a null list, and
 * clearData empties them. Each bind fills the name, logo, amounts and the CNY estimate. It also
 * installs new transfer-in and transfer-out click listeners that hold that row's AssetsInfo and
 * pass it to the OnCoinActionListener set at tap time. The estimate is the amount times the latest
 * clinch price, computed by BigDecimalUtil.mul with 2 as its last argument, then passed through
 * subZero.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.ui.cell.AssetsOTCCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * OTC wallet rows: amount, its CNY value at the latest OTC price, available and frozen amounts,
 * with transfer-in and transfer-out buttons.
 */
public class CoinListAdapter extends RecyclerView.Adapter<CoinListAdapter.CoinViewHolder> {

    private List<AssetsInfo> items;
    private Context context;
    private OnCoinActionListener listener;

    public CoinListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setData(List<AssetsInfo> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnCoinActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinViewHolder(new AssetsOTCCell(context));
    }

    @Override
    public void onBindViewHolder(CoinViewHolder holder, int position) {
        final AssetsInfo info = items.get(position);
        AssetsOTCCell cell = holder.cell;
        cell.setName(info.getDefaultEnName());
        cell.setImageResource(AndroidUtilities.packageImgUrl(info.getLogo()));
        cell.setCount(AndroidUtilities.subZero(info.getAmount()));
        // The estimate needs both strings to be non-empty. For example, an amount of 2 at a price
        // of 3.5 multiplies to 7 before formatting.
        if (!TextUtils.isEmpty(info.getAmount()) && !TextUtils.isEmpty(info.getLatestClinchPriceStr())) {
            cell.setMoney("≈ ¥ " + AndroidUtilities.subZero(BigDecimalUtil.mul(info.getAmount(), info.getLatestClinchPriceStr(), 2)));
        } else {
            // Blanking the estimate matters because cells are recycled: without it, a row with no
            // price would show the previous row's value.
            cell.setMoney("");
        }
        cell.setAvailableText(AndroidUtilities.subZero(info.getAmount()));
        cell.setFrozenText(AndroidUtilities.subZero(info.getAmountFrozen()));
        // Listeners are replaced on every bind so that a recycled cell reports the AssetsInfo it
        // now shows, not the one it was created for.
        cell.setIntoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInto(info);
                }
            }
        });
        cell.setOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOut(info);
                }
            }
        });
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        private AssetsOTCCell cell;

        CoinViewHolder(AssetsOTCCell itemView) {
            super(itemView);
            cell = itemView;
        }
    }

    public interface OnCoinActionListener {
        void onInto(AssetsInfo info);

        void onOut(AssetsInfo info);
    }
}
