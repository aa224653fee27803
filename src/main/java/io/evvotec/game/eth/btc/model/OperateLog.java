/*
 * Carries one serializable operation log entry as a mutable bean: user id, operation type and
 * source, time and IP, each with a plain getter and setter. userId is a primitive int and
 * operateTime a primitive long, so both read 0 until set, while the string fields read null.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class OperateLog implements Serializable {

    private static final long serialVersionUID = -8474033275957096755L;

    private int userId;
    private String operateType;
    private String operateSource;
    private long operateTime;
    private String ip;

    public String getIp() {
        return ip;
    }

    public String getOperateSource() {
        return operateSource;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public int getUserId() {
        return userId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOperateSource(String operateSource) {
        this.operateSource = operateSource;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
