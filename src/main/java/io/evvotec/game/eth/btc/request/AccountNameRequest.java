/*
 * Request carrying an account name and an access secret on top of BaseRequest, as a plain bean;
 * both fields are null until set and nothing here checks them.
 */
package io.evvotec.game.eth.btc.request;

public class AccountNameRequest extends BaseRequest {

	private String accessSecret;
	private String accountName;

	public AccountNameRequest() {
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

}
