/*
 * Holds four bonus amount values as strings, each with a plain getter and setter and no parsing or
 * arithmetic.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class UserBonus implements Serializable {

    private static final long serialVersionUID = -5258153713356914235L;

    /**
     * Unlike CoinBalance, these accessor names keep the Str suffix of their fields, for example
     * getAmountYesterdayStr for amountYesterdayStr.
     */
    private String amountYesterdayStr;
    private String extrasAmountStr;
    private String extrasTotalAmountStr;
    private String totalOreAmountStr;

    public String getAmountYesterdayStr() {
        return amountYesterdayStr;
    }

    public void setAmountYesterdayStr(String amountYesterdayStr) {
        this.amountYesterdayStr = amountYesterdayStr;
    }

    public String getExtrasAmountStr() {
        return extrasAmountStr;
    }

    public void setExtrasAmountStr(String extrasAmountStr) {
        this.extrasAmountStr = extrasAmountStr;
    }

    public String getExtrasTotalAmountStr() {
        return extrasTotalAmountStr;
    }

    public void setExtrasTotalAmountStr(String extrasTotalAmountStr) {
        this.extrasTotalAmountStr = extrasTotalAmountStr;
    }

    public String getTotalOreAmountStr() {
        return totalOreAmountStr;
    }

    public void setTotalOreAmountStr(String totalOreAmountStr) {
        this.totalOreAmountStr = totalOreAmountStr;
    }
}
