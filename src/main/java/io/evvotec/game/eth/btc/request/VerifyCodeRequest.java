/*
 * Holds only three optional verification codes. If none are set, Gson yields {}, and buildParams
 * takes its empty-object branch, signing only the fixed key string.
 */
package io.evvotec.game.eth.btc.request;

public class VerifyCodeRequest extends BaseRequest {

    /*手机验证码*/
    private String mobileCode;
    /*邮箱验证码*/
    private String emailCode;
    /*谷歌验证码*/
    private String googleCode;

    public String getEmailCode() {
        return emailCode;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getMobileCode() {
        return mobileCode;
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
}
