/*
 * Names a coin and an int transfer id. Because assetTransferId is an int, it is always serialized,
 * as 0 if it was never set.
 */
package io.evvotec.game.eth.btc.request;

public class AssetTransferRequest extends BaseRequest {

    //币种名称
    private String coinName;

    private int assetTransferId;

    public int getAssetTransferId() {
        return assetTransferId;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setAssetTransferId(int assetTransferId) {
        this.assetTransferId = assetTransferId;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }
}
