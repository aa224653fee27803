/*
 * Holds per-coin wallet limits and counters as a flat bean: user level, withdrawal caps per call
 * and per day, fee, counts and totals, collection settings and display names. Unlike the classes
 * around it, it does not extend BaseRequest, so it has no buildParams and is only Serializable.
 * Amounts are kept as strings and counts as ints. No getter parses, checks or relates them, so
 * minimum and maximum values can be set in any order.
 */
package io.evvotec.game.eth.btc.request;

import java.io.Serializable;

public class WalletLimitInfo implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still deserialize after compatible field
     * changes. Changing it makes those stored instances unreadable.
     */
    private static final long serialVersionUID = 623502947562918088L;

    private int id;

    //用户等级
    private int indentityLeven;

    //最大提币数额
    private String maxWithdrawAmountStr;
    //币种充值方式
    private int walletRechargeWay;
    //用户提现费率
    private String withdrawFee;
    //累计提现次数
    private int totalTimes;
    //今日提现次数
    private int times;
    //累计提现额度
    private String totoalAmount;
    //提现金额
    private String amount;

    /**
     * An int kept separately from the string amount; no code here derives one from the other.
     */
    private int amountNum;

    private String huiyuan;
    private String zhekou;

    //默认英文名
    private String defaultEnName;

    //默认中文名
    private String defaultCnName;

    //最大每日提币数额
    private String maxDayAmount;

    //最小每日提币数额
    private String minDayAmount;

    //钱包是否允许提现
    private boolean walletEnableWithdraw;


    //归集方式
    private int collectPattern;

    //手续费去除后剩余数量
    private String capitalAmount;

    /**
     * A separate int from amountNum, times and totalTimes; nothing here keeps them consistent.
     */
    private int count;

    //归集阀值
    private String collectAmount;

    //差距额度
    private String noFullAmount;

    public String getAmount() {
        return amount;
    }

    public int getAmountNum() {
        return amountNum;
    }

    public String getCapitalAmount() {
        return capitalAmount;
    }

    public String getCollectAmount() {
        return collectAmount;
    }

    public int getCollectPattern() {
        return collectPattern;
    }

    public int getCount() {
        return count;
    }

    public String getDefaultCnName() {
        return defaultCnName;
    }

    public String getDefaultEnName() {
        return defaultEnName;
    }

    public String getHuiyuan() {
        return huiyuan;
    }

    public int getId() {
        return id;
    }

    /**
     * An int, so it reads 0 when no level has been set.
     */
    public int getIndentityLeven() {
        return indentityLeven;
    }

    public String getMaxDayAmount() {
        return maxDayAmount;
    }

    /**
     * The accessors drop the Str suffix, but the field keeps it. Field-based mappers such as Gson
     * use maxWithdrawAmountStr as the key, while getter-based mappers use maxWithdrawAmount.
     */
    public String getMaxWithdrawAmount() {
        return maxWithdrawAmountStr;
    }

    public String getMinDayAmount() {
        return minDayAmount;
    }

    public String getNoFullAmount() {
        return noFullAmount;
    }

    public int getTimes() {
        return times;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    /**
     * Field and accessors both spell it totoalAmount, so any mapper uses that spelling as the key.
     */
    public String getTotoalAmount() {
        return totoalAmount;
    }

    public int getWalletRechargeWay() {
        return walletRechargeWay;
    }

    public String getWithdrawFee() {
        return withdrawFee;
    }

    public String getZhekou() {
        return zhekou;
    }

    /**
     * Defaults to false, so an instance that was never filled in reports withdrawal as not
     * allowed.
     */
    public boolean isWalletEnableWithdraw() {
        return walletEnableWithdraw;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountNum(int amountNum) {
        this.amountNum = amountNum;
    }

    public void setCapitalAmount(String capitalAmount) {
        this.capitalAmount = capitalAmount;
    }

    public void setCollectAmount(String collectAmount) {
        this.collectAmount = collectAmount;
    }

    public void setCollectPattern(int collectPattern) {
        this.collectPattern = collectPattern;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultCnName(String defaultCnName) {
        this.defaultCnName = defaultCnName;
    }

    public void setDefaultEnName(String defaultEnName) {
        this.defaultEnName = defaultEnName;
    }

    public void setHuiyuan(String huiyuan) {
        this.huiyuan = huiyuan;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndentityLeven(int indentityLeven) {
        this.indentityLeven = indentityLeven;
    }

    public void setMaxDayAmount(String maxDayAmount) {
        this.maxDayAmount = maxDayAmount;
    }

    public void setMaxWithdrawAmount(String maxWithdrawAmountStr) {
        this.maxWithdrawAmountStr = maxWithdrawAmountStr;
    }

    public void setMinDayAmount(String minDayAmount) {
        this.minDayAmount = minDayAmount;
    }

    public void setNoFullAmount(String noFullAmount) {
        this.noFullAmount = noFullAmount;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public void setTotoalAmount(String totoalAmount) {
        this.totoalAmount = totoalAmount;
    }

    public void setWalletEnableWithdraw(boolean walletEnableWithdraw) {
        this.walletEnableWithdraw = walletEnableWithdraw;
    }

    public void setWalletRechargeWay(int walletRechargeWay) {
        this.walletRechargeWay = walletRechargeWay;
    }

    public void setWithdrawFee(String withdrawFee) {
        this.withdrawFee = withdrawFee;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }
}
