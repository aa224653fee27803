/*
 * Request carrying a mobile number with its country code, plus a mobile code, an email code and a
 * Google code, on top of BaseRequest. All five are strings that stay null until set. The class
 * validates none of them.
 */
package io.evvotec.game.eth.btc.request;

public class BindContactRequest extends BaseRequest {

    /**
     * Stored separately from mobile; this class does not join the two or check their format.
     */
    private String countryCode;
    private String emailCode;
    private String googleCode;
    private String mobile;
    private String mobileCode;

    public BindContactRequest() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmailCode() {
        return emailCode;
    }

    public String getGoogleCode() {
        return googleCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmailCode(String emailCode) {
        this.emailCode = emailCode;
    }

    public void setGoogleCode(String googleCode) {
        this.googleCode = googleCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }
}
