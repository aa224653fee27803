/*
 * Carries one airdrop record as plain data: coin and grant ids with their names, the amount as
 * text, timestamps, a numeric status with a separate text form, and the owning user. Nothing here
 * computes or checks anything, so statusStr and status are stored independently and can disagree
 * if a caller sets only one.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * 空投
 * 
 */
public class AirdropRecord implements Serializable {

	/**
	 * Fixed serialization version, so stored forms stay compatible while the fields keep their
	 * types.
	 */
	private static final long serialVersionUID = -4605366091875360023L;
	/**
	 * 币种ID
	 */
	private int coinId;
	private String grantName;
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
	 * 失效时间
	 */
	private long invalidTime;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 状态
	 */
	private int status;
	private String statusStr;
	/**
	 * 更新时间
	 */
	private long updateTime;
	/**
	 * Primitive int, so an unset user reads as 0 rather than null.
	 */
	private int userId;
	/**
	 * 金额
	 */
	private String amountStr;
	/**
	 * Pairs with grantName, but both are stored as given and nothing links one to the other.
	 */
	private int grantId;

	/**
	 * Returns the amount as stored text; callers must parse it before doing any arithmetic.
	 */
	public String getAmountStr() {
		return amountStr;
	}

	public int getCoinId() {
		return coinId;
	}

	public String getCoinName() {
		return coinName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getGrantId() {
		return grantId;
	}

	public String getGrantName() {
		return grantName;
	}

	public int getId() {
		return id;
	}

	public long getInvalidTime() {
		return invalidTime;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getUserId() {
		return userId;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public void setCoinId(int coinId) {
		this.coinId = coinId;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setGrantId(int grantId) {
		this.grantId = grantId;
	}

	public void setGrantName(String grantName) {
		this.grantName = grantName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInvalidTime(long invalidTime) {
		this.invalidTime = invalidTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
