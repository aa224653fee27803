/*
 * Holds per-coin settings as a plain serializable bean: a coin id, a collect pattern code, and a
 * set of amount and fee values kept as strings. Each getter returns its field as stored and each
 * setter overwrites it. Nothing is parsed, checked or defaulted, so any numeric reading of the
 * string fields is left to callers, and an unset string stays null.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CoinConfig
        implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes instances written before the
     * change fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 8830730009887872906L;
    private int coinid;
    /**
     * Amounts and fees are kept as text, so their formatting and precision pass through unchanged;
     * callers must parse them and handle null or non-numeric values.
     */
    private String collectAmountStr;
    /**
     * Numeric code read and written unchanged; no value range is enforced here.
     */
    private int collectPattern;
    private int id;
    private String maxWithdrawAmountStr;
    private String minRechargeAmountStr;
    private String minWithdrawAmountStr;
    private String noFullAmountStr;
    private String rechargeFeeStr;
    private String validAmountStr;
    private String withdrawFeeStr;

    public int getCoinid() {
        return this.coinid;
    }

    public String getCollectAmountStr() {
        return this.collectAmountStr;
    }

    public int getCollectPattern() {
        return this.collectPattern;
    }

    public int getId() {
        return this.id;
    }

    public String getMaxWithdrawAmountStr() {
        return this.maxWithdrawAmountStr;
    }

    public String getMinRechargeAmountStr() {
        return this.minRechargeAmountStr;
    }

    public String getMinWithdrawAmountStr() {
        return this.minWithdrawAmountStr;
    }

    public String getNoFullAmountStr() {
        return this.noFullAmountStr;
    }

    public String getRechargeFeeStr() {
        return this.rechargeFeeStr;
    }

    public String getValidAmountStr() {
        return this.validAmountStr;
    }

    public String getWithdrawFeeStr() {
        return this.withdrawFeeStr;
    }

    public void setCoinid(int coinid) {
        this.coinid = coinid;
    }

    public void setCollectAmountStr(String collectAmountStr) {
        this.collectAmountStr = collectAmountStr;
    }

    public void setCollectPattern(int collectPattern) {
        this.collectPattern = collectPattern;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaxWithdrawAmountStr(String maxWithdrawAmountStr) {
        this.maxWithdrawAmountStr = maxWithdrawAmountStr;
    }

    public void setMinRechargeAmountStr(String minRechargeAmountStr) {
        this.minRechargeAmountStr = minRechargeAmountStr;
    }

    public void setMinWithdrawAmountStr(String minWithdrawAmountStr) {
        this.minWithdrawAmountStr = minWithdrawAmountStr;
    }

    public void setNoFullAmountStr(String noFullAmountStr) {
        this.noFullAmountStr = noFullAmountStr;
    }

    public void setRechargeFeeStr(String rechargeFeeStr) {
        this.rechargeFeeStr = rechargeFeeStr;
    }

    public void setValidAmountStr(String validAmountStr) {
        this.validAmountStr = validAmountStr;
    }

    public void setWithdrawFeeStr(String withdrawFeeStr) {
        this.withdrawFeeStr = withdrawFeeStr;
    }
}
