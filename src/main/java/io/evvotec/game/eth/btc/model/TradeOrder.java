/*
 * Holds one trade order as a serializable bean. It carries amounts, rate and charge as strings,
 * paired bank, card and real-name fields for the pay-out and receiving sides, a picture URL, a
 * remark, status and trade codes, and several long time values. Every method is a getter or setter
 * over one field, with no validation, conversion or derived values, so keeping the two sides
 * paired and consistent is up to callers.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class TradeOrder
        implements Serializable {
    /**
     * Serialization version constant; altering it breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 8397594776034950746L;
    /**
     * Two arrival strings are kept side by side and set independently; nothing here relates one to
     * the other.
     */
    private String actualArrivalAmountStr;
    private String actualArrivalStr;
    private String amountStr;
    /**
     * Fields ending in PayOut and Receive form matching pairs for the two sides of the order. Each
     * is set on its own, so one side may be filled while the other stays null.
     */
    private String bankNamePayOut;
    private String bankNameReceive;
    private String bankOpenPayOut;
    private String bankOpenReceive;
    private String cardNoPayOut;
    private String cardNoReceive;
    /**
     * Time values are longs and are 0 when unset. Their unit and epoch are not fixed here, so
     * compare them only with values from the same source.
     */
    private long createTime;
    /**
     * Held as a separate field rather than read from the system clock, so it reflects whatever
     * value was set, not the moment the getter runs.
     */
    private long currentTime;
    private long optionTime;
    /**
     * Stored as given; no URL format is checked.
     */
    private String pictureUrl;
    private String ratePriceStr;
    private String realNamePayOut;
    private String realNameReceive;
    private String remark;
    private String serviceChargeStr;
    /**
     * Status and trade code are plain ints with no range check; each is 0 when never set.
     */
    private int status;
    private int tradeCode;
    private long updateTime;

    public String getActualArrivalAmountStr() {
        return this.actualArrivalAmountStr;
    }

    public String getActualArrivalStr() {
        return this.actualArrivalStr;
    }

    public String getAmountStr() {
        return this.amountStr;
    }

    public String getBankNamePayOut() {
        return this.bankNamePayOut;
    }

    public String getBankNameReceive() {
        return this.bankNameReceive;
    }

    public String getBankOpenPayOut() {
        return this.bankOpenPayOut;
    }

    public String getBankOpenReceive() {
        return this.bankOpenReceive;
    }

    public String getCardNoPayOut() {
        return this.cardNoPayOut;
    }

    public String getCardNoReceive() {
        return this.cardNoReceive;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public long getOptionTime() {
        return this.optionTime;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public String getRatePriceStr() {
        return this.ratePriceStr;
    }

    public String getRealNamePayOut() {
        return this.realNamePayOut;
    }

    public String getRealNameReceive() {
        return this.realNameReceive;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getServiceChargeStr() {
        return this.serviceChargeStr;
    }

    public int getStatus() {
        return this.status;
    }

    public int getTradeCode() {
        return this.tradeCode;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setActualArrivalAmountStr(String actualArrivalAmountStr) {
        this.actualArrivalAmountStr = actualArrivalAmountStr;
    }

    public void setActualArrivalStr(String actualArrivalStr) {
        this.actualArrivalStr = actualArrivalStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public void setBankNamePayOut(String bankNamePayOut) {
        this.bankNamePayOut = bankNamePayOut;
    }

    public void setBankNameReceive(String bankNameReceive) {
        this.bankNameReceive = bankNameReceive;
    }

    public void setBankOpenPayOut(String bankOpenPayOut) {
        this.bankOpenPayOut = bankOpenPayOut;
    }

    public void setBankOpenReceive(String bankOpenReceive) {
        this.bankOpenReceive = bankOpenReceive;
    }

    public void setCardNoPayOut(String cardNoPayOut) {
        this.cardNoPayOut = cardNoPayOut;
    }

    public void setCardNoReceive(String cardNoReceive) {
        this.cardNoReceive = cardNoReceive;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setOptionTime(long optionTime) {
        this.optionTime = optionTime;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setRatePriceStr(String ratePriceStr) {
        this.ratePriceStr = ratePriceStr;
    }

    public void setRealNamePayOut(String realNamePayOut) {
        this.realNamePayOut = realNamePayOut;
    }

    public void setRealNameReceive(String realNameReceive) {
        this.realNameReceive = realNameReceive;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceChargeStr(String serviceChargeStr) {
        this.serviceChargeStr = serviceChargeStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTradeCode(int tradeCode) {
        this.tradeCode = tradeCode;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
