/*
 * BaseRequest holding a String id, unlike the int ids in the other requests, plus a remark string.
 */
package io.evvotec.game.eth.btc.request;

public class OtcOrderActionRequest extends BaseRequest {

    private String id;
    private String remark;

    public void setId(String id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
