/*
 * Carries one bonus record as plain data: coin, grant and user ids, the amount as text, a status
 * with its text form, a uuid, a source string, and create, update and invalid times. Several
 * fields use all-lowercase names (coinid, createtime, updatetime, userid, grantid, addsource)
 * while others are camel case, and each accessor follows its field's own casing.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * 奖金记录
 * 
 */
public class BonusRecord implements Serializable {

	/**
	 * Fixed serialization version for this field layout.
	 */
	private static final long serialVersionUID = 1098337074727927773L;
	/**
	 * 附加来源
	 */
	private String addsource;
	/**
	 * 金额
	 */
	private String amountStr;

	/**
	 * 币种名称
	 */
	private String coinName;
	/**
	 * 币种ID
	 */
	private int coinid;
	/**
	 * 创建时间
	 */
	private long createtime;

	/**
	 * ID
	 */
	private int id;
	/**
	 * Defaults to 0 when unset, and nothing here compares it with the create time.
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
	/**
	 * 状态描述
	 */
	private String statusStr;
	/**
	 * 更新时间
	 */
	private long updatetime;
	/**
	 * 用户id
	 */
	private int userid;
	/**
	 * uuid
	 */
	private String uuid;
	/**
	 * The grant name and grantid are separate fields, so the name is not looked up from the id
	 * here.
	 */
	private String grantName;
	/**
	 * Lowercase like coinid and userid, so the bean property is grantid, not grantId as in
	 * AirdropRecord.
	 */
	private int grantid;

	public String getAddsource() {
		return addsource;
	}

	public String getAmountStr() {
		return amountStr;
	}

	public String getCoinName() {
		return coinName;
	}

	public int getCoinid() {
		return coinid;
	}

	/**
	 * The property name is createtime, not createTime as in the other records, because the
	 * accessor follows the field's lowercase name.
	 */
	public long getCreatetime() {
		return createtime;
	}

	public String getGrantName() {
		return grantName;
	}

	public int getGrantid() {
		return grantid;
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

	public long getUpdatetime() {
		return updatetime;
	}

	public int getUserid() {
		return userid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAddsource(String addsource) {
		this.addsource = addsource;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public void setCoinid(int coinid) {
		this.coinid = coinid;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public void setGrantName(String grantName) {
		this.grantName = grantName;
	}

	public void setGrantid(int grantid) {
		this.grantid = grantid;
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

	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
