/*
 * Holds a coin's id, English name, and free and frozen amounts as strings, plus two integer limits
 * named amountLimit and priceLimt. It only stores these values; no code here applies either limit.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CoinInfo implements Serializable {
	private static final long serialVersionUID = -1689781400468502677L;

	/**
	 * 锁仓
	 */
	private String amounFrozen;
	/**
	 * 金额
	 */
	private String amount;
	/**
	 * 兑换限制
	 */
	private int amountLimit;
	/**
	 * 币种名称
	 */
	private String defaultEnName;
	/**
	 * 币种ID
	 */
	private int id;
	/**
	 * 价格限制
	 */
	private int priceLimt;

	public String getAmounFrozen() {
		return amounFrozen;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * Both limits are primitive ints, so an unset limit reads as 0, and nothing here treats 0
	 * specially.
	 */
	public int getAmountLimit() {
		return amountLimit;
	}

	public String getDefaultEnName() {
		return defaultEnName;
	}

	public int getId() {
		return id;
	}

	/**
	 * The accessor keeps the field's spelling, so the bean property is priceLimt.
	 */
	public int getPriceLimt() {
		return priceLimt;
	}

	public void setAmounFrozen(String amounFrozen) {
		this.amounFrozen = amounFrozen;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAmountLimit(int amountLimit) {
		this.amountLimit = amountLimit;
	}

	public void setDefaultEnName(String defaultEnName) {
		this.defaultEnName = defaultEnName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPriceLimt(int priceLimt) {
		this.priceLimt = priceLimt;
	}

}
