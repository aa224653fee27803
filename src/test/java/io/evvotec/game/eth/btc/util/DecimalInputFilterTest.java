/*
 * Drives DecimalInputFilter as an EditText would while text is typed at the end. Under the
 * InputFilter contract, null keeps the typed text and an empty string drops it.
 */
package io.evvotec.game.eth.btc.util;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /**
     * The tests show 2 allowed decimal places and 11 allowed integer digits.
     */
    private final DecimalInputFilter filter = new DecimalInputFilter(2, 11);

    private CharSequence type(String current, String typed) {
        // dstart and dend both equal current's length, so the call models an append.
        return filter.filter(typed, 0, typed.length(), new SpannedString(current), current.length(), current.length());
    }

    @Test
    public void acceptsSecondDecimalPlaceAndRejectsThird() {
        assertNull(type("12.3", "4"));
        // 12.34 already has two decimals, so a third is dropped.
        assertEquals("", type("12.34", "5"));
    }

    @Test
    public void rejectsTwelfthIntegerDigit() {
        // Ten digits plus one makes eleven, which is allowed; a twelfth is dropped.
        assertNull(type("1234567890", "1"));
        assertEquals("", type("12345678901", "2"));
    }
}
