/*
 * Feeds JSON bodies straight into ApiResult.fromFindPassWordResult and checks the status, message
 * and AccountInfo it yields, with no server involved. The cases cover a zero code, a non-zero
 * code, a data value that is not an object, and the JSON forms accepted for boolean fields.
 */
package io.evvotec.game.eth.btc.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.evvotec.game.eth.btc.model.AccountInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {

    /**
     * Shortcut for cases that only look at the parsed AccountInfo; getData() needs a cast.
     */
    private static AccountInfo parse(String body) {
        return (AccountInfo) new ApiResult().fromFindPassWordResult(body).getData();
    }

    @Test
    public void codeZeroFillsData() {
        ApiResult result = new ApiResult().fromFindPassWordResult(
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"username\":\"alice\",\"countryCode\":\"86\"}}");

        assertTrue(result.isOk());
        assertEquals("ok", result.getMessage());
        AccountInfo info = (AccountInfo) result.getData();
        assertEquals("alice", info.getUsername());
        assertEquals("86", info.getCountryCode());
    }

    @Test
    public void nonZeroCodeKeepsMessageAndDefaultData() {
        ApiResult result = new ApiResult().fromFindPassWordResult(
                "{\"code\":1003,\"message\":\"no such account\",\"data\":{\"username\":\"alice\"}}");

        assertFalse(result.isOk());
        assertEquals(1003, result.getErrno());
        assertEquals("no such account", result.getMessage());
        // Although data carries a username, a non-zero code leaves the data object present but
        // unfilled from the body.
        assertNull(((AccountInfo) result.getData()).getUsername());
    }

    @Test
    public void unparseableDataIsOkWithDefaultObject() {
        ApiResult result = new ApiResult().fromFindPassWordResult("{\"code\":0,\"message\":\"ok\",\"data\":\"oops\"}");

        assertTrue(result.isOk());
        // A string where an object is expected does not make the result an error: code 0 still
        // decides isOk, and data falls back to an empty AccountInfo.
        assertNull(((AccountInfo) result.getData()).getUsername());
    }

    @Test
    public void booleanFieldsReadBooleansTrueStringsAndNumbers() {
        assertTrue(parse("{\"code\":0,\"message\":\"\",\"data\":{\"useEmail\":true,\"useMobile\":false}}").getUseEmail());
        // The upper-case string "TRUE" and the number 1 both read as true, while the number 0
        // below reads as false.
        AccountInfo info = parse("{\"code\":0,\"message\":\"\",\"data\":{\"useEmail\":\"TRUE\",\"useMobile\":1}}");
        assertTrue(info.getUseEmail());
        assertTrue(info.getUseMobile());
        assertFalse(parse("{\"code\":0,\"message\":\"\",\"data\":{\"useMobile\":0}}").getUseMobile());
    }
}
