package io.evvotec.game.eth.btc.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

/**
 * Checks a mainland China resident ID number: 15 digits (old form, born 19xx) or 17 digits plus
 * an ISO 7064 MOD 11-2 check character (0-9 or X). IDCardValidate returns validResult when the
 * number passes and the message to show otherwise.
 */
public class IdCardValidator {

    public static final String validResult = "";

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

    // A bad birth date gives its message, not an exception, so the caller's catch never lets it pass.
    public static String IDCardValidate(String idNumber) throws ParseException {
        if (idNumber.length() != 15 && idNumber.length() != 18) {
            return AppResources.getString(R.string.id_card_error_length);
        }
        String body = idNumber.length() == 18 ? idNumber.substring(0, 17) : idNumber;
        if (!body.matches("[0-9]+") || (idNumber.length() == 18 && !idNumber.substring(17).matches("[0-9X]"))) {
            return AppResources.getString(R.string.id_card_error_format);
        }
        String birth = idNumber.length() == 18 ? idNumber.substring(6, 14) : "19" + idNumber.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        Date birthday = format.parse(birth, new ParsePosition(0));
        if (birthday == null || birthday.after(new Date())) {
            return AppResources.getString(R.string.id_card_error_birthday);
        }
        if (!PROVINCES.contains(idNumber.substring(0, 2))) {
            return AppResources.getString(R.string.id_card_error_area);
        }
        if (idNumber.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idNumber.charAt(i) - '0') * WEIGHTS[i];
            }
            if (CHECK_CHARS.charAt(sum % 11) != idNumber.charAt(17)) {
                return AppResources.getString(R.string.id_card_error_check);
            }
        }
        return validResult;
    }
}
