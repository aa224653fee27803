/*
 * Holds a coin id, an address, a tag and three verification codes, none of which are checked here.
 * coinid is a String, while WithdrawRequest uses an int coinId, so the JSON value type differs
 * between the two: a quoted "3" here versus a bare 3 there.
 */
package io.evvotec.game.eth.btc.request;

public class WalletAddressRequest extends BaseRequest {

    private String coinid;      //币种id

    private String addr;        //转账地址

    private String tag;         //标签

    private String mobileCode;  //短信验证码

    private String emailCode;   //邮箱验证码

    private String googleCode;  //google验证码

    public String getAddr() {
        return addr;
    }

    public String getCoinid() {
        return coinid;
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

    public String getTag() {
        return tag;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCoinid(String coinid) {
        this.coinid = coinid;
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

    public void setTag(String tag) {
        this.tag = tag;
    }
}
