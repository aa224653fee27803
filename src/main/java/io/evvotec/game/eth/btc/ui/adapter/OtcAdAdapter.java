/*
 * Lists OTC advertisement summaries in a RecyclerView of OtcListCell rows. Each bind fills in the
 * name, the CNY price, the remaining quantity and the completed-deal count with its success rate.
 * It also passes the three payment flags and a minimum-to-remaining range labelled with the
 * constructor's currency. setData replaces the rows and addData appends, both skipping null;
 * clearData empties the list and getData exposes it live. A tap hands the whole summary to the
 * listener.
 */
package io.evvotec.game.eth.btc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import io.evvotec.game.eth.btc.model.OtcOrderSummary;
import io.evvotec.game.eth.btc.ui.cell.OtcListCell;
import io.evvotec.game.eth.btc.util.AndroidUtilities;
import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

public class OtcAdAdapter extends RecyclerView.Adapter<OtcAdAdapter.OtcAdViewHolder> {


    private List<OtcOrderSummary> items;
    private Context context;
    private OtcAdListener listener;
    /**
     * Unit label appended to the range on every row; it is fixed for the adapter's lifetime.
     */
    private String currency;

    public OtcAdAdapter(Context context, String currency) {
        this.context = context;
        this.currency = currency;
        items = new ArrayList<>();
    }

    public void addData(List<OtcOrderSummary> records) {
        if (records != null) {
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<OtcOrderSummary> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final OtcAdViewHolder holder, final int position) {
        holder.setData(items.get(position));
    }

    @Override
    public OtcAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtcAdViewHolder(new OtcListCell(context));
    }

    public void setData(List<OtcOrderSummary> records) {
        if (records != null) {
            items.clear();
            items.addAll(records);
            notifyDataSetChanged();
        }
    }

    public void setListener(OtcAdListener listener) {
        this.listener = listener;
    }

    class OtcAdViewHolder extends RecyclerView.ViewHolder {
        private OtcListCell cell;

        public OtcAdViewHolder(OtcListCell itemView) {
            super(itemView);
            this.cell = itemView;
        }

        public void setData(final OtcOrderSummary msg) {
            cell.setName(msg.getNickName());
            cell.setMoney(AndroidUtilities.subZero(msg.getPriceStr()) + " CNY");
            // Computed once and used twice: as the surplus label and as the upper end of the
            // range.
            String surplus = AndroidUtilities.subZero(msg.getLeftQuatity());
            // Denominator of the success rate; when it is 0 the rate stays "0%" and the division
            // below never runs.
            int totalCount = msg.getSuccessCount() + msg.getFailedCount();
            String rate = "0%";
            if (totalCount != 0) {
                // The success count and "100" go to BigDecimalUtil.mul. That result is turned into
                // a Double and back to a string, then passed to BigDecimalUtil.div with
                // totalCount; for example, 3 successes and 1 failure send mul's result and "4" to
                // div. The quotient is converted to a Double and a string again, cut with
                // subString(…, 0), and then "%" is appended.
                rate = AndroidUtilities.subString(String.valueOf(Double.valueOf(BigDecimalUtil.div(""
                        + Double.valueOf(BigDecimalUtil.mul(String.valueOf(msg.getSuccessCount()), "100", 8)),
                        "" + totalCount, 8))), 0) + "%";
            }
            // The deal label joins the success count and the rate, for example "3 | " followed by
            // the rate text.
            cell.setDeal(AndroidUtilities.subZero(String.valueOf(msg.getSuccessCount())) + " | " + rate);
            cell.setSurplus(surplus);
            cell.isBank(msg.isBank());
            cell.isWechat(msg.isWeChat());
            cell.isAli(msg.isAlipay());
            // The range reads minimum, " - ", surplus, then the currency, reusing the surplus
            // string computed above.
            cell.setSection(AndroidUtilities.subZero(msg.getMinQuantityStr()) + " - " + surplus + " " + currency);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole summary captured at bind time goes to the listener; with no
                    // listener the tap is ignored.
                    if (listener != null) {
                        listener.onClick(msg);
                    }
                }
            });
        }
    }

    public interface OtcAdListener {
        void onClick(OtcOrderSummary order);
    }
}
