/*
 * BaseRequest holding one code string, which is null until setCode is called.
 */
package io.evvotec.game.eth.btc.request;

public class CheckDoubleVerificationRequest extends BaseRequest {

    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
