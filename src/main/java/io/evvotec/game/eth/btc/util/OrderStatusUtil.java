package io.evvotec.game.eth.btc.util;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

public class OrderStatusUtil {

    /**
     * Text for an OTC order status. orderType 1 is the buyer's side; statuses 1 and 2 read
     * differently for the seller. 4 to 7 are the reported (complaint) states, 3, 8 and 9 are
     * finished and 10 is cancelled. Unknown codes give an empty text.
     */
    public static String getStatusText(int orderType, int status) {
        boolean buyer = orderType == 1;
        switch (status) {
            case 1:
                return AppResources.getString(buyer ? R.string.otc_history_order_type_unpaid : R.string.otc_order_details_waiting_for_payment);
            case 2:
                return AppResources.getString(buyer ? R.string.otc_order_details_wait_money : R.string.otc_history_order_type_paid);
            case 3:
            case 8:
            case 9:
                return AppResources.getString(R.string.otc_order_details_finished);
            case 4:
                return AppResources.getString(R.string.otc_history_order_type_reported);
            case 5:
                return AppResources.getString(R.string.otc_order_status_appeal_buyer_won);
            case 6:
                return AppResources.getString(R.string.otc_order_status_appeal_seller_won);
            case 7:
                return AppResources.getString(R.string.otc_order_details_arbitration);
            case 10:
                return AppResources.getString(R.string.otc_order_details_canceled);
            default:
                return "";
        }
    }
}
