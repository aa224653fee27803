/*
 * Request carrying one advertisement id; the primitive int reads 0 until setAdvertiseId is called.
 */
package io.evvotec.game.eth.btc.request;

public class AdvertiseIdRequest extends BaseRequest {
	private int advertiseId;

	public AdvertiseIdRequest() {
	}

	public int getAdvertiseId() {
		return advertiseId;
	}

	public void setAdvertiseId(int advertiseId) {
		this.advertiseId = advertiseId;
	}
}
