/*
 * Request carrying an access secret with the old and new passwords. All three are strings, null
 * until set, and this class neither compares old with new nor checks either.
 */
package io.evvotec.game.eth.btc.request;

public class PasswordChangeRequest extends BaseRequest {

    private String accessSecret;
    private String newPwd;
    private String oldPwd;

    public PasswordChangeRequest() {
    }

    public String getAccessSecret() {
        return accessSecret;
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

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }
}
