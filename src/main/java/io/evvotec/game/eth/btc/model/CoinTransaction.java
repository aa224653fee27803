/*
 * Carries one coin transaction record as a serializable bean: addresses, amounts, fees, times, ids
 * and status codes. Most accessors return or overwrite one field, but several drop their field's
 * Str suffix, so getAmount reads amountStr and getActualArrival reads actualArrivalStr, and a
 * mapper working from property names sees amount rather than amountStr. getStatusStr is the one
 * method with logic: it maps the integer status onto a pipe-separated resource string through
 * AppResources and otherwise falls back to the stored text.
 */
package io.evvotec.game.eth.btc.model;

import io.evvotec.game.eth.btc.AppResources;
import io.evvotec.game.eth.btc.R;

import java.io.Serializable;

public class CoinTransaction implements Serializable
{
    /**
     * Serialization version; a different value here makes previously serialized records
     * unreadable.
     */
    private static final long serialVersionUID = -1808727062481518031L;
    private String actualArrivalStr;
    private String addr;
    private String addsource;
    private int    adminid;
    private String amountStr;
    /**
     * Kept beside amountStr as a separate string; the two are set and read independently, and
     * nothing here keeps them in agreement.
     */
    private String amountNum;
    private String blockBrowser;
    private String coinName;
    private String tag;
    private int    id;
    private String tkcCode;
    private String collectAmountStr;
    private int    collectPattern;
    /**
     * Times are stored as strings with no parsing, unlike the long time values in TradeOrder;
     * their format comes from whoever sets them.
     */
    private String createtime;
    private String noFullAmountStr;
    private String priceStr;
    private String recTypeStr;
    private String rechargeFeeStr;
    private String remark;
    /**
     * Integer status code; it drives the label choice in getStatusStr, while statusStr below holds
     * the fallback text.
     */
    private int    status;
    private String statusStr;
    private String tvWithRemark;
    private String txid;
    private int    type;
    private String updatetime;
    private int    userid;
    private String withdrawFeeStr;
    private String userip;
    private int coinid;

    /**
     * Explicit no-argument constructor, so the bean can be created empty and filled through
     * setters.
     */
    public CoinTransaction()
    {
    }

    public String getActualArrival()
    {
        return actualArrivalStr;
    }

    public void setActualArrival(String actualArrivalStr)
    {
        this.actualArrivalStr = actualArrivalStr;
    }

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public String getAddsource()
    {
        return addsource;
    }

    public void setAddsource(String addsource)
    {
        this.addsource = addsource;
    }

    public int getAdminid()
    {
        return adminid;
    }

    public void setAdminid(int adminid)
    {
        this.adminid = adminid;
    }

    public String getAmount()
    {
        return amountStr;
    }

    public void setAmount(String amountStr)
    {
        this.amountStr = amountStr;
    }

    public String getAmountNum()
    {
        return amountNum;
    }

    public void setAmountNum(String amountNum)
    {
        this.amountNum = amountNum;
    }

    public String getBlockBrowser()
    {
        return blockBrowser;
    }

    public void setBlockBrowser(String blockBrowser)
    {
        this.blockBrowser = blockBrowser;
    }

    public String getCoinName()
    {
        return coinName;
    }

    public void setCoinName(String coinName)
    {
        this.coinName = coinName;
    }

    public int getCoinid()
    {
        return coinid;
    }

    public void setCoinid(int coinid)
    {
        this.coinid = coinid;
    }

    public String getCollectAmount()
    {
        return collectAmountStr;
    }

    public void setCollectAmount(String collectAmountStr)
    {
        this.collectAmountStr = collectAmountStr;
    }

    public int getCollectPattern()
    {
        return collectPattern;
    }

    public void setCollectPattern(int collectPattern)
    {
        this.collectPattern = collectPattern;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getNoFullAmount()
    {
        return noFullAmountStr;
    }

    public void setNoFullAmount(String noFullAmountStr)
    {
        this.noFullAmountStr = noFullAmountStr;
    }

    public String getPrice()
    {
        return priceStr;
    }

    public void setPrice(String priceStr)
    {
        this.priceStr = priceStr;
    }

    public String getRecTypeStr()
    {
        return recTypeStr;
    }

    public void setRecTypeStr(String recTypeStr)
    {
        this.recTypeStr = recTypeStr;
    }

    public String getRechargeFee()
    {
        return rechargeFeeStr;
    }

    public void setRechargeFee(String rechargeFeeStr)
    {
        this.rechargeFeeStr = rechargeFeeStr;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    // Localized status label for known codes 0..13, else the server-provided text
    public String getStatusStr()
    {
        // The resource text is split on a literal pipe, escaped because split takes a regular
        // expression; an unescaped pipe would split between every character.
        String[] array = AppResources.getString(R.string.my_balance_coin_history_array).split("\\|");
        // If setStatusStr was never called, this fallback is null.
        String str = statusStr;
        if (array.length >= 1)
            switch (this.status)
            {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                // The status is used directly as the index, so the resource must hold at least
                // status + 1 entries. For example, status 3 returns the fourth pipe-separated
                // entry, and with only three entries it would throw
                // ArrayIndexOutOfBoundsException.
                str = array[this.status];
                break;
            // Negative codes and codes above 13 keep the fallback; for example, status 14 returns
            // statusStr as set.
            default:
                break;
            }
        return str;
    }

    /**
     * Only the fallback text is stored here. getStatusStr still prefers the resource label
     * whenever status is 0..13, so setting this alone does not change the returned label for those
     * codes.
     */
    public void setStatusStr(String statusStr)
    {
        this.statusStr = statusStr;
    }

    public String getTvWithRemark()
    {
        return tvWithRemark;
    }

    public void setTvWithRemark(String tvWithRemark)
    {
        this.tvWithRemark = tvWithRemark;
    }

    public String getTxid()
    {
        return txid;
    }

    public void setTxid(String txid)
    {
        this.txid = txid;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;


    }

    public String getUpdatetime()
    {
        return updatetime;
    }

    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }

    public int getUserid()
    {
        return userid;
    }

    public void setUserid(int userid)
    {
        this.userid = userid;
    }

    public String getWithdrawFee()
    {
        return withdrawFeeStr;
    }

    public void setWithdrawFee(String withdrawFeeStr)
    {
        this.withdrawFeeStr = withdrawFeeStr;
    }

    public String getUserip()
    {
        return userip;
    }

    public void setUserip(String userip)
    {
        this.userip = userip;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getTkcCode()
    {
        return tkcCode;
    }

    public void setTkcCode(String tkcCode)
    {
        this.tkcCode = tkcCode;
    }
}
