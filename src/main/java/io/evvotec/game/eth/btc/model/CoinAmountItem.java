/*
 * Holds one coin's id and English name with two amounts, a free one and a frozen one. Both amounts
 * are strings that callers parse before any arithmetic.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CoinAmountItem implements Serializable {
	private static final long serialVersionUID = -724670464699565295L;

	/**
	 * 锁仓
	 */
	private String amounFrozen;
	/**
	 * 金额
	 */
	private String amount;
	/**
	 * 币种名称
	 */
	private String defaultEnName;
	/**
	 * 币种ID
	 */
	private int id;

	/**
	 * The accessors keep the field's spelling amounFrozen, so the bean property is amounFrozen.
	 */
	public String getAmounFrozen() {
		return amounFrozen;
	}

	public String getAmount() {
		return amount;
	}

	public String getDefaultEnName() {
		return defaultEnName;
	}

	public int getId() {
		return id;
	}

	public void setAmounFrozen(String amounFrozen) {
		this.amounFrozen = amounFrozen;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDefaultEnName(String defaultEnName) {
		this.defaultEnName = defaultEnName;
	}

	public void setId(int id) {
		this.id = id;
	}

}
