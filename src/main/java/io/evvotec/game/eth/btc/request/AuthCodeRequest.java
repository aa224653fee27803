/*
 * BaseRequest holding a validCode string, which is null until setValidCode runs.
 */
package io.evvotec.game.eth.btc.request;

public class AuthCodeRequest extends BaseRequest {

    private String validCode;

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
