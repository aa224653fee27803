/*
 * Holds a single rate as a string in a field named CNY; its accessors keep that name, so the bean
 * property is CNY.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class RateData implements Serializable {

	private static final long serialVersionUID = -3919704901440827359L;

	private String CNY;

	public String getCNY() {
		return CNY;
	}

	public void setCNY(String cNY) {
		CNY = cNY;
	}

}
