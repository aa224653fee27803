/*
 * Bundles seven string fields: password, access secret, tag, country code, mobile, email and
 * invite code. Nothing is checked here. buildParams serializes whatever has been set, and a field
 * left null disappears from the JSON rather than appearing as null.
 */
package io.evvotec.game.eth.btc.request;

public class AccountRegisterRequest extends BaseRequest {

    /**
     * The lowercase names loginpass, countrycode and reccode are the exact JSON keys that
     * buildParams emits. Renaming these fields to camel case changes what the server receives.
     */
    private String loginpass;
    private String accessSecret;
    private String tag;
    private String countrycode; //国家编号
    private String mobile;      //手机号码
    private String email;       //email
    private String reccode;     //邀请码

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginpass() {
        return loginpass;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReccode() {
        return reccode;
    }

    public String getTag() {
        return tag;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLoginpass(String loginpass) {
        this.loginpass = loginpass;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReccode(String reccode) {
        this.reccode = reccode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
