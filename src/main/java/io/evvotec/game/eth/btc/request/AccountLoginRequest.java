/*
 * Holds four string values: the same account name, password and access secret as
 * AccountCredentialRequest, plus a verify code. Each one is sent through BaseRequest.buildParams
 * under its field name. A null value is dropped from the JSON, so an unset verifyCode is not sent
 * at all.
 */
package io.evvotec.game.eth.btc.request;

public class AccountLoginRequest extends BaseRequest {

    private String accessSecret;
    private String accountName;
    private String loginPass;
    private String verifyCode;

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getLoginPass() {
        return loginPass;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setLoginPass(String loginPass) {
        this.loginPass = loginPass;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
