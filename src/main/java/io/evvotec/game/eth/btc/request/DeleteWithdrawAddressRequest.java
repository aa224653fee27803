package io.evvotec.game.eth.btc.request;

public class DeleteWithdrawAddressRequest extends BaseRequest {

    // ids of the addresses to delete, joined with commas
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
