/*
 * Describes one bonus entry as plain data. It records the owning user and an admin id, the coin by
 * id and name, and the amount as text. It also holds source and remark strings, integer type,
 * status and account type codes, and creation and update times. All fields are read and written
 * only through getters and setters that store values unchanged.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class BonusItem implements Serializable {
	/**
	 * Fixed serialization version tied to this field set.
	 */
	private static final long serialVersionUID = 5480255061820557759L;
	/**
	 * Integer codes such as this one, type and status default to 0 when unset, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int accountType;
    private int adminId;
    /**
     * Amount kept as a string with no numeric form offered, so callers parse it themselves.
     */
    private String amount;
    private int coinId;
    private String coinName;
    /**
     * Timestamps are primitive longs and default to 0 when never set.
     */
    private long createTime;
    private int id;
    private String remark;
    private String source;
    private int status;
    private int type;
    private long updateTime;
    private int userId;

    public int getAccountType() {
        return accountType;
    }

    public int getAdminId() {
        return adminId;
    }

    public String getAmount() {
        return amount;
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

    public int getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setId(int id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
