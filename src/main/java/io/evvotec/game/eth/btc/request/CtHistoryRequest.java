/*
 * Extends CoinPageRequest with an int type and a String status; this class only writes them.
 */
package io.evvotec.game.eth.btc.request;

public class CtHistoryRequest extends CoinPageRequest {

    private int type;
    private String status;

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
