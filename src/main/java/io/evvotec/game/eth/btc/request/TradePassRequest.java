/*
 * Request carrying an access secret and a trade password as plain strings that stay null until
 * set, with no checks of its own.
 */
package io.evvotec.game.eth.btc.request;

public class TradePassRequest extends BaseRequest{
	private String accessSecret;
	private String tradePass;
	public TradePassRequest(){}

	public String getAccessSecret() {
		return accessSecret;
	}

	public String getTradePass() {
		return tradePass;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public void setTradePass(String tradePass) {
		this.tradePass = tradePass;
	}
}
