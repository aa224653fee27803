package io.evvotec.game.eth.btc.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; an empty string for null.
     */
    public static String getMD5(String value) {
        if (value == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return AesUtil.toHex(md.digest(value.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            LogUtil.logException("Md5Util", e);
            return "";
        }
    }
}
