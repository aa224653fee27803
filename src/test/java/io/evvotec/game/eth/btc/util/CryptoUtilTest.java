/*
 * Round-trips a JSON-like string through AesUtil and checks Md5Util against a fixed digest.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class CryptoUtilTest {

    @Test
    public void aesDecryptsWhatItEncrypted() {
        String payload = "{\"account\":\"alice\",\"amount\":\"1.5\"}";
        String hex = AesUtil.encrypt(payload);
        // Fails if encrypt merely returns its input.
        assertNotEquals(payload, hex);
        assertEquals(payload, AesUtil.decrypt(hex));
    }

    @Test
    public void md5IsLowerCaseHexOfTheUtf8Bytes() {
        // The 16-byte digest appears as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
    }
}
