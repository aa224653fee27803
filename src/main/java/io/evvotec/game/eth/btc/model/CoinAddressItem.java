/*
 * Holds one coin address entry: ids, an address, a tag, the valiCode and valiType strings, and two
 * boolean flags. Every member is a plain field with a getter and setter, with no logic between
 * them.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CoinAddressItem implements Serializable {
    private static final long serialVersionUID = 5601440592644761435L;
    /**
     * Both flags start false, and only setShow and setCheck change them.
     */
    private boolean isShow;
    private boolean isCheck;
    private int id;
    /**
     * Spelled coinid, with accessors getCoinid and setCoinid. This differs from coinId in
     * AssetsInfo, so code matching the two must use these exact names.
     */
    private int coinid;
    private String valiCode;
    private String addr;
    private String valiType;
    private String tag;

    public String getAddr() {
        return addr;
    }

    public int getCoinid() {
        return coinid;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getValiCode() {
        return valiCode;
    }

    public String getValiType() {
        return valiType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCoinid(int coinid) {
        this.coinid = coinid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setValiCode(String valiCode) {
        this.valiCode = valiCode;
    }

    public void setValiType(String valiType) {
        this.valiType = valiType;
    }
}
