/*
 * Holds an advertisement id, a quantity and a type for one order.
 */
package io.evvotec.game.eth.btc.request;

/**
 * func:商户广告下单
 */
public class AdvertiseOrderRequest extends BaseRequest {

    /**
     * advertiseId and type are primitives, so Gson always writes them, as 0 when unset. This
     * payload therefore never serializes to {} and always takes the encrypted branch of
     * buildParams.
     */
    private long advertiseId;     //广告编号

    /**
     * Kept as a String, so the text (for example "0.5") is sent as typed, without being parsed as
     * a number.
     */
    private String quantity;      //购买数量

    private int type;

    public long getAdvertiseId() {
        return advertiseId;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getType() {
        return type;
    }

    public void setAdvertiseId(long advertiseId) {
        this.advertiseId = advertiseId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setType(int type) {
        this.type = type;
    }
}
