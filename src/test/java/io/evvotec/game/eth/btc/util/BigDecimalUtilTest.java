/*
 * Checks BigDecimalUtil's string comparisons and its arithmetic rounded to a given scale.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BigDecimalUtilTest {

    @Test
    public void compareIsStrictlyGreaterAndEqualityIgnoresScale() {
        assertTrue(BigDecimalUtil.compare("10.01", "10"));
        // Equal values are not strictly greater, yet compareEqual below treats 10 and 10.00 as
        // equal despite their scales.
        assertFalse(BigDecimalUtil.compare("10", "10.00"));
        assertFalse(BigDecimalUtil.compare("9.99", "10"));
        assertTrue(BigDecimalUtil.compareEqual("10", "10.00"));
    }

    @Test
    public void arithmeticRoundsHalfUpToTheScaleWithoutExponent() {
        // 100 - 30.005 = 69.995, which rounds half-up at scale 2 to 70.00.
        assertEquals("70.00", BigDecimalUtil.sub("100", "30.005", 2));
        // The product is 1E-8, and the result is expected in plain notation.
        assertEquals("0.00000001", BigDecimalUtil.mul("0.0000001", "0.1", 8));
        assertEquals("0.66666667", BigDecimalUtil.div("2", "3", 8));
        assertEquals("1.235", BigDecimalUtil.round("1.2345", 3));
    }
}
