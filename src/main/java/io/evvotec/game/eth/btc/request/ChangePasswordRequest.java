/*
 * Carries the old and new passwords, an access secret and up to three verification codes, all as
 * strings. buildParams sends each set value under its field name, for example
 * {"oldPwd":...,"newPwd":...}. Codes that stay null are left out of the JSON.
 */
package io.evvotec.game.eth.btc.request;

public class ChangePasswordRequest extends BaseRequest {

    private String oldPwd;      //旧密码

    private String newPwd;      //新密码

    private String mobileCode;  //短信验证码

    private String emailCode;   //邮箱验证码

    private String googleCode;  //google验证码

    private String accessSecret;

    public String getAccessSecret() {
        return accessSecret;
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

    public String getNewPwd() {
        return newPwd;
    }

    public String getOldPwd() {
        return oldPwd;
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

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }
}
