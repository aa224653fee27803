/*
 * Gathers the values of one withdrawal: the amount as a string, coin, trade coin and address ids
 * as ints, a remark, a fund password and three verification codes. The three id fields are
 * primitives, so each is serialized even when unset; for example, an address never chosen goes out
 * as addrId 0. The strings are omitted when null.
 */
package io.evvotec.game.eth.btc.request;

/**
 * func:提币申请
 */
public class WithdrawRequest extends BaseRequest {

    /**提现金额*/
    private String withdrawAmount;

    /**币种id*/
    private int coinId;

    /**交易币种*/
    private int tradeCoinId;

    /**提现备注*/
    private String withRemark;

    /**提币地址id*/
    private int addrId;

    /**资金密码*/
    private String tradePwd;

    /**短信验证码*/
    private String mobileCode;

    /**邮箱验证码*/
    private String emailCode;

    /**google验证码*/
    private String googleCode;

    public int getAddrId() {
        return addrId;
    }

    public int getCoinId() {
        return coinId;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public int getTradeCoinId() {
        return tradeCoinId;
    }

    /**
     * The fund password is held here as plain text until buildParams places it in the JSON it
     * encrypts, just like every other field.
     */
    public String getTradePwd() {
        return tradePwd;
    }

    public String getWithRemark() {
        return withRemark;
    }

    public String getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setAddrId(int addrId) {
        this.addrId = addrId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setTradeCoinId(int tradeCoinId) {
        this.tradeCoinId = tradeCoinId;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

    public void setWithRemark(String withRemark) {
        this.withRemark = withRemark;
    }

    public void setWithdrawAmount(String withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
