/*
 * Lists OTC orders in a RecyclerView of OtcOrderItemCell rows. Every row shows the same user name
 * passed to the constructor. Each row also shows a buy or sell badge, the creation time, price,
 * amount and quantity, and a status text derived from trade type and status code. setData replaces
 * the rows and addData appends, both skipping null; clearData empties the list, and a tap passes
 * the whole OrderItem to the listener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;
import io.evvotec.game.eth.btc.model.OrderItem;
import io.evvotec.game.eth.btc.ui.cell.OtcOrderItemCell;
import io.evvotec.game.eth.btc.util.DateFormatUtil;
import io.evvotec.game.eth.btc.util.OrderStatusUtil;
import io.evvotec.game.eth.btc.util.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

public class OtcOrderAdapter extends RecyclerView.Adapter<OtcOrderAdapter.OtcOrderViewHolder> {


    private List<OrderItem> items;
    private Context context;
    private OtcOrderListener listener;
    /**
     * Shown as the name on every row; it is not read from the orders themselves.
     */
    private String userName;

    public OtcOrderAdapter(Context context, String userName) {
        this.context = context;
        this.userName = userName;
        items = new ArrayList<>();
    }

    public void addData(List<OrderItem> records) {
        if (records != null) {
            items.addAll(records);
            notifyDataSetChanged();
        }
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
    public void onBindViewHolder(final OtcOrderViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public OtcOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtcOrderViewHolder(new OtcOrderItemCell(context));
    }

    public void setData(List<OrderItem> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(OtcOrderListener listener) {
        this.listener = listener;
    }

    class OtcOrderViewHolder extends RecyclerView.ViewHolder {
        private OtcOrderItemCell cell;

        public OtcOrderViewHolder(OtcOrderItemCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final OrderItem msg) {
            cell.setName(userName);
            // Trade type 1 picks the buy label with the green background; any other value falls
            // through to the sell label with red.
            cell.setType(msg.getTradeType() == 1 ? AppResources.getString(R.string.otc_history_buy) : AppResources.getString(R.string.otc_history_sell), msg.getTradeType() == 1 ? R.drawable.bg_circle_rect_green : R.drawable.bg_circle_rect_red);
            // The numeric creation time becomes a string by concatenation before formatting, and
            // the format argument here is null rather than a pattern.
            cell.setDate(DateFormatUtil.timeStamp2Date("" + msg.getCreateTime(), null));
            cell.setPrice(AndroidUtilities.subZero(msg.getPriceStr()));
            cell.setAmount(AndroidUtilities.subZero(msg.getAmountStr()));
            cell.setQuantity(AndroidUtilities.subZero(msg.getQuantityStr()));
            // A null or blank status is treated as "0" so parseInt gets a number. The value itself
            // is not trimmed, so text such as " 2" or any non-integer still makes parseInt throw
            // NumberFormatException.
            String status = msg.getTradeStatus();
            if (status == null || status.trim().length() == 0) {
                status = "0";
            }
            // Status text depends on both the trade type and the parsed code.
            cell.setStatus(OrderStatusUtil.getStatusText(msg.getTradeType(), Integer.parseInt(status)));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured order is sent only when a listener is set.
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });
        }
    }

    public interface OtcOrderListener {
        void onClick(OrderItem order);
    }
}
