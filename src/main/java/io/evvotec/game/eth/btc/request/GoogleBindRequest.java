/*
 * Request carrying a Google secret, a validation code and a tag, extending BaseRequest. All three
 * are strings that stay null until set, and the class does not check the code against the secret.
 */
package io.evvotec.game.eth.btc.request;

public class GoogleBindRequest extends BaseRequest {

    private String googleSecret;
    private String tag;
    private String valiCode;

    public GoogleBindRequest() {
    }

    public String getGoogleSecret() {
        return googleSecret;
    }

    public String getTag() {
        return tag;
    }

    public String getValiCode() {
        return valiCode;
    }

    public void setGoogleSecret(String googleSecret) {
        this.googleSecret = googleSecret;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValiCode(String valiCode) {
        this.valiCode = valiCode;
    }
}
