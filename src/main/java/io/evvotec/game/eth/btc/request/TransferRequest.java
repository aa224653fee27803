/*
 * Request carrying a transfer: amount, type, trade password, verification code and access secret.
 * The amount is a String, and this class neither parses it nor checks its range. The other strings
 * stay null until set.
 */
package io.evvotec.game.eth.btc.request;

public class TransferRequest extends BaseRequest {

    private String accessSecret;
    private String amount;
    private String tradePass;
    /**
     * Primitive int, so it reads 0 until set; any int is accepted, and 0 is both the default and a
     * possible set value.
     */
    private int type;
    private String verifyCode;

    public TransferRequest() {
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradePass() {
        return tradePass;
    }

    public int getType() {
        return type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTradePass(String tradePass) {
        this.tradePass = tradePass;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
