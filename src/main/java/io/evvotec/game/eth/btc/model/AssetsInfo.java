/*
 * Holds one asset record: an asset id, a coin id, amount, frozen amount, logo, name and latest
 * price strings, plus a list of per-coin CoinBalance entries. The outer class only stores and
 * returns values. CoinBalance also works out a CNY figure in two steps that must run in order.
 * calculateCNYPrice fills a private price from toHkdPriceStr and a rate the caller passes in.
 * calculateCNYTotal then combines that price with sumAmountStr into cnyTotal, which callers read
 * through getCnyTotal.
 */
package io.evvotec.game.eth.btc.model;

import android.text.TextUtils;

import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Amounts and prices stay as String exactly as set, so this class does no numeric parsing or
 * rounding; only CoinBalance does arithmetic, through BigDecimalUtil.
 */
public class AssetsInfo implements Serializable {

    private static final long serialVersionUID = -153003511972089813L;
    /**
     * Starts false and changes only through setClose; no other code in this class reads or writes
     * it.
     */
    private boolean isClose = false;

    private int id;
    private int coinId;
    private String amount;
    private String amountFrozen;
    private String logo;
    private String defaultEnName;
    private String latestClinchPriceStr;
    /**
     * Null until setFinanceBaseInfoVOs is called; the getter hands back this same list reference,
     * so changes made through it show up in this object.
     */
    private List<CoinBalance> financeBaseInfoVOs;

    public String getAmount() {
        return amount;
    }

    public String getAmountFrozen() {
        return amountFrozen;
    }

    public int getCoinId() {
        return coinId;
    }

    public String getDefaultEnName() {
        return defaultEnName;
    }

    public List<CoinBalance> getFinanceBaseInfoVOs() {
        return financeBaseInfoVOs;
    }

    public int getId() {
        return id;
    }

    public String getLatestClinchPriceStr() {
        return latestClinchPriceStr;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountFrozen(String amountFrozen) {
        this.amountFrozen = amountFrozen;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public void setDefaultEnName(String defaultEnName) {
        this.defaultEnName = defaultEnName;
    }

    public void setFinanceBaseInfoVOs(List<CoinBalance> financeBaseInfoVOs) {
        this.financeBaseInfoVOs = financeBaseInfoVOs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatestClinchPriceStr(String latestClinchPriceStr) {
        this.latestClinchPriceStr = latestClinchPriceStr;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * CoinBalance is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing AssetsInfo and can only be created through one; Java serialization of a
     * CoinBalance therefore writes that enclosing AssetsInfo as well.
     */
    public class CoinBalance implements Serializable {
        private static final long serialVersionUID = -2282914455112242872L;

        private int id;
        private String amountStr;
        private String logo;
        /**
         * Has no setter; its only writer is calculateCNYTotal, so getCnyTotal returns null until
         * that method has run.
         */
        private String cnyTotal;
        /**
         * Has no getter or setter: calculateCNYPrice writes it and calculateCNYTotal reads it,
         * which is why the price step must come before the total step.
         */
        private String cnyPrice;
        private String defaultEnName;
        private String sumAmountStr;
        private String amountFrozenStr;
        private String toHkdPriceStr;
        private boolean walletEnable;
        private boolean walletEnableWithdraw;

        /**
         * These accessors drop the Str suffix of the fields they read: getAmount, getAmountFrozen,
         * getSumAmount and getToHkdPrice map to amountStr, amountFrozenStr, sumAmountStr and
         * toHkdPriceStr.
         */
        public String getAmount() {
            return amountStr;
        }

        public String getAmountFrozen() {
            return amountFrozenStr;
        }

        public String getCnyTotal() {
            return cnyTotal;
        }

        public String getDefaultEnName() {
            return defaultEnName;
        }

        public int getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getSumAmount() {
            return sumAmountStr;
        }

        public String getToHkdPrice() {
            return toHkdPriceStr;
        }

        public boolean isWalletEnable() {
            return walletEnable;
        }

        public boolean isWalletEnableWithdraw() {
            return walletEnableWithdraw;
        }

        public void setAmount(String amountStr) {
            this.amountStr = amountStr;
        }

        public void setAmountFrozen(String amountFrozenStr) {
            this.amountFrozenStr = amountFrozenStr;
        }

        public void setDefaultEnName(String defaultEnName) {
            this.defaultEnName = defaultEnName;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setSumAmount(String sumAmountStr) {
            this.sumAmountStr = sumAmountStr;
        }

        public void setToHkdPrice(String toHkdPriceStr) {
            this.toHkdPriceStr = toHkdPriceStr;
        }

        public void setWalletEnable(boolean walletEnable) {
            this.walletEnable = walletEnable;
        }

        public void setWalletEnableWithdraw(boolean walletEnableWithdraw) {
            this.walletEnableWithdraw = walletEnableWithdraw;
        }

        /**
         * 计算CNY估值
         */
        public void calculateCNYPrice(BigDecimal cnyExchangeRate) {
            // Null, empty or exactly "0" all take the first branch. The test is a string match, so
            // "0.00" or "0.0" does not match and goes to the multiplication branch. A null
            // cnyExchangeRate throws NullPointerException in both branches.
            if (TextUtils.isEmpty(toHkdPriceStr) || "0".equals(toHkdPriceStr)) {
                // With no usable price, the rate itself becomes the price. For example,
                // toHkdPriceStr "0" with a rate of new BigDecimal("6.9") gives cnyPrice "6.9".
                // toPlainString avoids exponent notation such as "1E+3".
                cnyPrice = cnyExchangeRate.toPlainString();
            } else {
                // Passes both values as plain strings to BigDecimalUtil.mul, with 8 as the third
                // argument, and stores the returned string.
                cnyPrice = BigDecimalUtil.mul(toHkdPriceStr, cnyExchangeRate.toPlainString(), 8);
            }
        }

        /**
         * 计算CNY总额
         */
        public void calculateCNYTotal() {
            // If calculateCNYPrice has not run yet, cnyPrice is still null, and
            // TextUtils.isEmpty(null) is true. The total then falls back to "0" instead of
            // failing. An empty sumAmountStr also gives "0".
            if (TextUtils.isEmpty(sumAmountStr) || TextUtils.isEmpty(cnyPrice)) {
                cnyTotal = "0";
            } else {
                // Called only when both operands are non-empty. The result is whatever
                // BigDecimalUtil.mul returns for these strings with 8 as its third argument.
                cnyTotal = BigDecimalUtil.mul(sumAmountStr, cnyPrice, 8);
            }
        }
    }
}
