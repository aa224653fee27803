/*
 * Encrypts text to lower-case hex and decrypts such hex back, both with one fixed AES key. Each
 * direction builds a fresh Cipher through cipher(), and any failure is logged and returned as null
 * rather than thrown. A payload round-trips only through this class's own encrypt and decrypt.
 */
package io.evvotec.game.eth.btc.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of the request payloads, written as lower-case hex.
 */
public class AesUtil {

    private static final String KEY = "AES_KEY_16_BYTES";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            return toHex(cipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(UTF8)));
        } catch (Exception e) {
            LogUtil.logException("AesUtil", e);
            return null;
        }
    }

    /**
     * Null when the text is not hex of a payload made with this key.
     */
    public static String decrypt(String hex) {
        // Odd-length text cannot be whole bytes, so it is refused before any parsing.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                // Each pair of hex digits becomes one byte: "ff" parses to 255 and the cast wraps
                // it to -1. A non-hex pair throws and lands in the catch.
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), UTF8);
        } catch (Exception e) {
            LogUtil.logException("AesUtil", e);
            return null;
        }
    }

    /**
     * A new Cipher on every call, so no Cipher object is shared between calls.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
        return cipher;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, then low: byte -1 gives 15 and 15, written "ff".
            // Character.forDigit yields lower-case letters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
