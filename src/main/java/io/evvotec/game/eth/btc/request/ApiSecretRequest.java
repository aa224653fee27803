/*
 * Carries an id and a secret, together with an access secret and up to three verification codes
 * (mobile, email, Google). All six are strings, so buildParams sends only the ones that were set.
 * With none set the JSON is {}, and the envelope goes out with an empty object.
 */
package io.evvotec.game.eth.btc.request;

public class ApiSecretRequest extends BaseRequest {

    private String id;
    private String secret;

    private String accessSecret;

    private String mobileCode;

    private String emailCode;

    private String googleCode;

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getEmailCode() {
        return emailCode;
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

    public String getSecret() {
        return secret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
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

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
