/*
 * Request carrying an access secret and a new password as plain strings, null until set; no
 * strength or format check is made here.
 */
package io.evvotec.game.eth.btc.request;

public class NewPassRequest extends BaseRequest {

	private String accessSecret;
	private String newPass;

	public NewPassRequest() {
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public String getNewPass() {
		return newPass;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}

}
