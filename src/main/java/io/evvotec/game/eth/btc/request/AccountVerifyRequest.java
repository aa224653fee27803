/*
 * Request carrying an account name with an email code and a mobile code, extending BaseRequest.
 * All three are plain strings, null until set, and this class neither requires nor checks either
 * code.
 */
package io.evvotec.game.eth.btc.request;

public class AccountVerifyRequest extends BaseRequest{
	private String accountName;
	private String emailCode;
	private String mobileCode;

	public AccountVerifyRequest(){}

	public String getAccountName() {
		return accountName;
	}

	public String getEmailCode() {
		return emailCode;
	}

	public String getMobileCode() {
		return mobileCode;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setEmailCode(String emailCode) {
		this.emailCode = emailCode;
	}

	public void setMobileCode(String mobileCode) {
		this.mobileCode = mobileCode;
	}
}
