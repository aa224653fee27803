/*
 * Binds CoinBalance entries to AssetsMyCell rows. Each amount goes through
 * AndroidUtilities.subZero before display, and the CNY value is first rounded to two places with
 * BigDecimalUtil. Each button's image and its click handler read the same wallet flag, so a
 * disabled button does nothing even though it has a listener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.AssetsInfo;
import io.evvotec.game.eth.btc.ui.cell.AssetsMyCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin account rows: total, CNY value, available and frozen amounts, with deposit and withdraw
 * buttons that work only when the coin's wallet allows them.
 */
public class AssetAdapter extends RecyclerView.Adapter<AssetAdapter.AssetViewHolder> {

    private List<AssetsInfo.CoinBalance> items;
    private Context context;
    private AssetClickListener listener;

    public AssetAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes to it need a notify call before they show.
     */
    public List<AssetsInfo.CoinBalance> getData() {
        return items;
    }

    /**
     * A null list is ignored; clearData is the way to empty the rows.
     */
    public void setData(List<AssetsInfo.CoinBalance> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(AssetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AssetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssetViewHolder(new AssetsMyCell(context));
    }

    @Override
    public void onBindViewHolder(AssetViewHolder holder, int position) {
        final AssetsInfo.CoinBalance coin = items.get(position);
        AssetsMyCell cell = holder.cell;
        cell.setName(coin.getDefaultEnName());
        cell.setImageResource(AndroidUtilities.packageImgUrl(coin.getLogo()));
        cell.setCount(AndroidUtilities.subZero(coin.getSumAmount()));
        // A null or empty CNY total leaves the money text blank instead of showing the prefix on
        // its own.
        if (!TextUtils.isEmpty(coin.getCnyTotal())) {
            cell.setMoney("≈ ¥ " + AndroidUtilities.subZero(BigDecimalUtil.round(coin.getCnyTotal(), 2)));
        } else {
            cell.setMoney("");
        }
        cell.setAvailableText(AndroidUtilities.subZero(coin.getAmount()));
        cell.setFrozenText(AndroidUtilities.subZero(coin.getAmountFrozen()));
        cell.setAddImage(coin.isWalletEnable());
        cell.setSubtractionImage(coin.isWalletEnableWithdraw());
        cell.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the bound coin when the tap happens, not when the row is
                // bound.
                if (listener != null && coin.isWalletEnable()) {
                    listener.onAddClick(coin);
                }
            }
        });
        cell.setSubtractionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && coin.isWalletEnableWithdraw()) {
                    listener.onSubtractionClick(coin);
                }
            }
        });
    }

    class AssetViewHolder extends RecyclerView.ViewHolder {
        private AssetsMyCell cell;

        AssetViewHolder(AssetsMyCell itemView) {
            super(itemView);
            cell = itemView;
        }
    }

    /**
     * onAddClick fires only for coins whose isWalletEnable is true, and onSubtractionClick only
     * when isWalletEnableWithdraw is true. Neither fires before setListener is called.
     */
    public interface AssetClickListener {
        void onAddClick(AssetsInfo.CoinBalance coinBalance);

        void onSubtractionClick(AssetsInfo.CoinBalance coinBalance);
    }
}
