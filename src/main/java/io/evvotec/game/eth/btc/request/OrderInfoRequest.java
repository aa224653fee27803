/*
 * BaseRequest holding an int id and an int type; both read zero until they are set.
 */
package io.evvotec.game.eth.btc.request;

public class OrderInfoRequest extends BaseRequest {

    private int id;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
