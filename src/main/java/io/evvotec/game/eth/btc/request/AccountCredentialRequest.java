/*
 * Carries an account name, a login password and an access secret as plain strings.
 * BaseRequest.buildParams turns them into JSON using the field names as keys, and any field left
 * null is left out of that JSON.
 */
package io.evvotec.game.eth.btc.request;

public class AccountCredentialRequest extends BaseRequest {

    private String accessSecret;

    private String accountName;

    private String loginPass;

    public String getAccessSecret() {
        return accessSecret;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getLoginPass() {
        return loginPass;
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
}
