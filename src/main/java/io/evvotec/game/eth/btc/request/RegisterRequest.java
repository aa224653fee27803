/*
 * Carries a country code, mobile, email, a validation code and an invite code as strings. Unlike
 * AccountRegisterRequest, it has no password or access secret. Lowercase keys such as countrycode
 * and reccode are sent exactly as the field names spell them.
 */
package io.evvotec.game.eth.btc.request;

public class RegisterRequest extends BaseRequest {

    private String countrycode; //国家编号
    private String mobile;      //手机号码
    private String email;       //email
    private String valiCode;    //验证码
    private String reccode;     //邀请码

    public String getCountrycode() {
        return countrycode;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReccode() {
        return reccode;
    }

    public String getValiCode() {
        return valiCode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReccode(String reccode) {
        this.reccode = reccode;
    }

    public void setValiCode(String valiCode) {
        this.valiCode = valiCode;
    }
}
