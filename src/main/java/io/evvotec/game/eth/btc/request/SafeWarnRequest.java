/*
 * Gson writes the field as isSafeWarn, true or false, and always sends it.
 */
package io.evvotec.game.eth.btc.request;

public class SafeWarnRequest extends BaseRequest {

    private boolean isSafeWarn;

    public boolean isSafeWarn() {
        return isSafeWarn;
    }

    public void setSafeWarn(boolean safeWarn) {
        isSafeWarn = safeWarn;
    }
}
