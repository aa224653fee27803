/*
 * Holds one serializable account flow record as a plain mutable bean with no logic: each getter
 * returns its field and each setter overwrites it. Identifiers, type and status use Integer, so
 * they stay null until set. The two timestamps are primitive long and read 0 when never set. The
 * amount is kept as a String, so any arithmetic on it happens outside this class.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class AccountFlowRecord implements Serializable {

    /**
     * Fixes the stream version used by Java serialization; changing it makes instances serialized
     * under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2634269515169224714L;

    private Integer id;
    private Integer type;
    private Integer accountType;
    private Integer status;
    private Integer coinId;
    private String coinName;
    /**
     * Kept as text rather than a number; nothing here parses it or checks its format.
     */
    private String amount;
    private Integer adminId;
    private Integer userId;
    private String source;
    /**
     * Primitive long, so an unset value reads as 0 rather than null, unlike the Integer fields
     * above.
     */
    private long createTime;
    private long updateTime;
    private String remark;

    public Integer getAccountType() {
        return accountType;
    }

    public Integer getAdminId() {
        return adminId;
    }

    public String getAmount() {
        return amount;
    }

    public Integer getCoinId() {
        return coinId;
    }

    public String getCoinName() {
        return coinName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Integer getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setAdminId(Integer adminId) {
        this.adminId = adminId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoinId(Integer coinId) {
        this.coinId = coinId;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
