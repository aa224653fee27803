/*
 * Describes one way of receiving payment: the way itself, the account, the bank name and branch,
 * WeChat and Alipay QR addresses, a delete tag and three verification codes. The class accepts any
 * combination of these. buildParams sends every non-null string, and always sends delTag.
 */
package io.evvotec.game.eth.btc.request;

/**
 * func:支付方式
 */
public class PaymentMethodRequest extends BaseRequest {

    //收款方式
    private String gatherWay;

    //收款账号
    private String gatherAccount;

    //银行名称
    private String bankName;

    //支行
    private String bankOpen;

    //微信二维码
    private String weChatQRAddress;

    //支付宝二维码
    private String alipayQRAddress;

    //删除标示
    private int delTag;

    //短信验证码
    private String mobileCode;

    //邮箱验证码
    private String emailCode;

    //google验证码
    private String googleCode;

    /**
     * The QR fields hold plain strings. No image or link format is checked here; whatever text is
     * set is sent as is.
     */
    public String getAlipayQRAddress() {
        return alipayQRAddress;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankOpen() {
        return bankOpen;
    }

    /**
     * delTag is a primitive int, so a payload built without calling setDelTag still carries delTag
     * 0. This field cannot be omitted from the JSON the way a null string can.
     */
    public int getDelTag() {
        return delTag;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public String getGatherAccount() {
        return gatherAccount;
    }

    public String getGatherWay() {
        return gatherWay;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public String getWeChatQRAddress() {
        return weChatQRAddress;
    }

    public void setAlipayQRAddress(String alipayQRAddress) {
        this.alipayQRAddress = alipayQRAddress;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankOpen(String bankOpen) {
        this.bankOpen = bankOpen;
    }

    public void setDelTag(int delTag) {
        this.delTag = delTag;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setGatherAccount(String gatherAccount) {
        this.gatherAccount = gatherAccount;
    }

    public void setGatherWay(String gatherWay) {
        this.gatherWay = gatherWay;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setWeChatQRAddress(String weChatQRAddress) {
        this.weChatQRAddress = weChatQRAddress;
    }
}
