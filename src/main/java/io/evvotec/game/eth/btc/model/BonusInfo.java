/*
 * Plain holder for a bonus summary record. It holds an id, several amount strings, an admin name,
 * a remark, a long update time and a progress string, each exposed through a matching getter and
 * setter with no logic between them.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class BonusInfo implements Serializable {
    private static final long serialVersionUID = 7957115869199175195L;

    private int id;
    /**
     * The amount fields stay as String exactly as set, so this class does no numeric parsing,
     * validation or rounding, and a null stays null.
     */
    private String yesterdayTotalDividend;
    private String totalAmount;
    private String totalDividend;
    private String currentCirculation;
    private String adminName;
    private String remark;
    /**
     * A primitive long, so an instance that never had setUpdateTime called reports 0 instead of
     * null.
     */
    private long updateTime;
    /**
     * Stored as a String, not a number, so any range or format rule is left to whoever reads it.
     */
    private String progress;

    public String getAdminName() {
        return adminName;
    }

    public String getCurrentCirculation() {
        return currentCirculation;
    }

    public int getId() {
        return id;
    }

    public String getProgress() {
        return progress;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalDividend() {
        return totalDividend;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getYesterdayTotalDividend() {
        return yesterdayTotalDividend;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setCurrentCirculation(String currentCirculation) {
        this.currentCirculation = currentCirculation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalDividend(String totalDividend) {
        this.totalDividend = totalDividend;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setYesterdayTotalDividend(String yesterdayTotalDividend) {
        this.yesterdayTotalDividend = yesterdayTotalDividend;
    }
}
