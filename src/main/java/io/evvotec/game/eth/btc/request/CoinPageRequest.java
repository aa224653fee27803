/*
 * Holds a coin-name filter and two paging values. pageNum and pageSize are ints, so both go out as
 * 0 if unset. Nothing here checks that either value is positive.
 */
package io.evvotec.game.eth.btc.request;

/**
 * func:币种列表请求参数
 */
public class CoinPageRequest extends BaseRequest {

    /**币种名称*/
    private String coinName;

    /**页码*/
    private int pageNum;

    /**每页条数*/
    private int pageSize;

    public String getCoinName() {
        return coinName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
