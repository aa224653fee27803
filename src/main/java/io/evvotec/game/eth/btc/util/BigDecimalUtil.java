package io.evvotec.game.eth.btc.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic on amounts given as strings. Results are rounded half up to the scale and
 * written without exponent.
 */
public class BigDecimalUtil {

    /**
     * True when a is greater than b.
     */
    public static boolean compare(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) > 0;
    }

    /**
     * True when a and b are numerically equal, whatever their scales ("1.0" equals "1").
     */
    public static boolean compareEqual(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
    }

    public static boolean isZero(BigDecimal value) {
        return value.signum() == 0;
    }

    public static String sub(String a, String b, int scale) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String mul(String a, String b, int scale) {
        return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String div(String a, String b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String round(String value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
