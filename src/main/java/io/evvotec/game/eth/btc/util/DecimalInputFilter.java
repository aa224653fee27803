/*
 * Judges each edit by the whole text it would produce, counting the digits on each side of the
 * first point. Returning "" drops the edit; returning null accepts it unchanged.
 */
package io.evvotec.game.eth.btc.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit that would leave more than decimalDigits after the point or more than
 * integerDigits before it.
 */
public class DecimalInputFilter implements InputFilter {

    private final int decimalDigits;
    private final int integerDigits;

    public DecimalInputFilter(int decimalDigits, int integerDigits) {
        this.decimalDigits = decimalDigits;
        this.integerDigits = integerDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would stand after the edit: the kept prefix, the inserted
        // source, then the kept suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        int integerLength = dot < 0 ? result.length() : dot;
        // "12.345" has its point at 2, so it has 2 integer digits and 3 decimals; with
        // decimalDigits 2 it is rejected. Without a point, the whole length counts as integer
        // digits.
        int decimalLength = dot < 0 ? 0 : result.length() - dot - 1;
        if (integerLength > integerDigits || decimalLength > decimalDigits) {
            return "";
        }
        return null;
    }
}
