/*
 * Checks OrderStatusUtil.getStatusText against the app's string resources. The first argument is 1
 * or 2, which the test names treat as buyer or seller. The second argument is a status code.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderStatusUtilTest {

    @Test
    public void unpaidOrderReadsDifferentlyForBuyerAndSeller() {
        assertEquals(AppResources.getString(R.string.otc_history_order_type_unpaid), OrderStatusUtil.getStatusText(1, 1));
        // The same status code 1 gives a different text when the first argument is 2.
        assertEquals(AppResources.getString(R.string.otc_order_details_waiting_for_payment), OrderStatusUtil.getStatusText(2, 1));
    }

    @Test
    public void finishedCodesShareOneTextAndUnknownCodeIsEmpty() {
        assertEquals(AppResources.getString(R.string.otc_order_details_finished), OrderStatusUtil.getStatusText(2, 9));
        // Code 0 has no text and yields an empty string, not null.
        assertEquals("", OrderStatusUtil.getStatusText(1, 0));
    }
}
