/*
 * BaseRequest holding the coin id as a String rather than an int.
 */
package io.evvotec.game.eth.btc.request;

public class GenerateAddressRequest extends BaseRequest {

    private String coinId;

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }
}
