/*
 * BaseRequest holding an int id and an int status, each set through its own setter.
 */
package io.evvotec.game.eth.btc.request;

public class CtOrderChangeRequest extends BaseRequest {

    private int id;
    private int status;

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
