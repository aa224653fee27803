/*
 * Filters an operation log by a type string and windows it by a start offset and a limit. Both
 * ints are always sent, so an unset instance serializes as start 0 and limit 0.
 */
package io.evvotec.game.eth.btc.request;

public class OperateLogRequest extends BaseRequest {

    //操作类型
    private String operateTypeEnum;

    //开始数
    private int start;

    //条数
    private int limit;

    public int getLimit() {
        return limit;
    }

    public String getOperateTypeEnum() {
        return operateTypeEnum;
    }

    public int getStart() {
        return start;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOperateTypeEnum(String operateTypeEnum) {
        this.operateTypeEnum = operateTypeEnum;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
