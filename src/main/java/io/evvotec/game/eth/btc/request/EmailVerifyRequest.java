/*
 * Pairs an email address with mobile, email and Google verification codes, all strings. Gson
 * leaves unset ones out of the JSON. With all four null the payload is {}, and buildParams sends
 * an empty object.
 */
package io.evvotec.game.eth.btc.request;

public class EmailVerifyRequest extends BaseRequest {

    /*手机验证码*/
    private String mobileCode;
    /*之前邮箱验证码*/
    private String emailCode;
    /*谷歌验证码*/
    private String googleCode;
    /*邮箱*/
    private String email;

    public String getEmail() {
        return email;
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

    public void setEmail(String email) {
        this.email = email;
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
