/*
 * Holds an id together with mobile, email and Google verification codes. Any of them left null is
 * omitted from the JSON that buildParams produces.
 */
package io.evvotec.game.eth.btc.request;

public class IdVerifyRequest extends BaseRequest {

    /**短信验证码*/
    private String mobileCode;

    /**邮箱验证码*/
    private String emailCoded;

    private String id;

    /**google验证码*/
    private String googleCode;

    /**
     * Gson writes this field under the key emailCoded, not under the emailCode key used by the
     * sibling request classes.
     */
    public String getEmailCoded() {
        return emailCoded;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getId() {
        return id;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setEmailCoded(String emailCoded) {
        this.emailCoded = emailCoded;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
