/*
 * BaseRequest holding one int id, which is zero until setId is called.
 */
package io.evvotec.game.eth.btc.request;

public class AirdropRequest extends BaseRequest {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
