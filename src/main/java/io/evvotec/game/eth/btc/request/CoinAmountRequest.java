/*
 * Holds a coin name, an amount string and an int type. type is always serialized, as 0 when unset,
 * while a null amount or coin name is omitted.
 */
package io.evvotec.game.eth.btc.request;

/**
 * func:币种默认金额获取
 */
public class CoinAmountRequest extends BaseRequest {

    private String coinName;    //币种名称

    private String amount;      //数量

    private int type;

    public String getAmount() {
        return amount;
    }

    public String getCoinName() {
        return coinName;
    }

    public int getType() {
        return type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
