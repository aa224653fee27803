/*
 * Tests IdCardValidator.IDCardValidate on 18-character numbers. The method returns validResult on
 * success and otherwise an error string. The expected error strings are looked up through
 * AppResources, so they follow the current resources. Each failing case breaks one rule: the check
 * character, the birth date or the character set.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IdCardValidatorTest {

    @Test
    public void acceptsNumberWithMatchingCheckCharacter() throws Exception {
        // A final X is accepted as a check character.
        assertEquals(IdCardValidator.validResult, IdCardValidator.IDCardValidate("11010519491231002X"));
    }

    @Test
    public void rejectsWrongCheckCharacter() throws Exception {
        // The first 17 characters match the valid number and only the last differs, so only the
        // check step can fail.
        assertEquals(AppResources.getString(R.string.id_card_error_check), IdCardValidator.IDCardValidate("110105194912310021"));
    }

    @Test
    public void rejectsImpossibleBirthDateEvenWithRightCheckCharacter() throws Exception {
        // 1949-02-30; the check character 0 is right for these 17 digits
        assertEquals(AppResources.getString(R.string.id_card_error_birthday), IdCardValidator.IDCardValidate("110105194902300020"));
    }

    @Test
    public void rejectsLetterInsideTheNumber() throws Exception {
        // A letter among the first 17 characters gives the format error rather than the check
        // error.
        assertEquals(AppResources.getString(R.string.id_card_error_format), IdCardValidator.IDCardValidate("1101051949123100A2"));
    }
}
