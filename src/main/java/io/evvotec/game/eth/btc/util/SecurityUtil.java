package io.evvotec.game.eth.btc.util;

public class SecurityUtil {

    private static final String SALT = "SECURITY_SALT_PLACEHOLDER";

    /**
     * The value salted for signing; callers hash it with Md5Util to make the access secret.
     */
    public static String getSecurityValue(String value) {
        return (value == null ? "" : value) + SALT;
    }
}
