/*
 * Holds one balance entry as plain data: an id, a coin name, the amount as text, a creation time
 * as a long and an integer status. Each field has a getter and setter with no validation.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * 余额记录
 * 
 */
public class BalanceRecord implements Serializable {
	/**
	 * Fixed serialization version for this record's field layout.
	 */
	private static final long serialVersionUID = 6921231045473396867L;

	/**
	 * 金额
	 */
	private String amountStr;
	/**
	 * 币种名称
	 */
	private String coinName;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * ID
	 */
	private int id;
	/**
	 * 状态
	 */
	private int status;

	public String getAmountStr() {
		return amountStr;
	}

	public String getCoinName() {
		return coinName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public int getStatus() {
		return status;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
