/*
 * Describes a coin for display and deposit: names, logo, a recharge address, a wallet-enabled flag
 * and a recharge-way code, each held in a private field with a plain getter and setter and no
 * validation.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CoinInfo2 implements Serializable
{
    /**
     * Serialization version constant; keep it unchanged so serialized instances stay readable
     * across builds.
     */
    private static final long serialVersionUID = 3643562931771644169L;
    private String defaultCnName;
    private String defaultEnName;
    private int    id;
    private String logo;
    private String rechargeAddr;
    /**
     * Boolean field, so its getter follows the isX naming pattern rather than getX; it is false
     * until set.
     */
    private boolean walletEnable;
    /**
     * Integer code stored as given; it is 0 when never set.
     */
    private int     walletRechargeWay;

    public String getDefaultCnName()
    {
        return defaultCnName;
    }

    public void setDefaultCnName(String defaultCnName)
    {
        this.defaultCnName = defaultCnName;
    }

    public String getDefaultEnName()
    {
        return defaultEnName;
    }

    public void setDefaultEnName(String defaultEnName)
    {
        this.defaultEnName = defaultEnName;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getLogo()
    {
        return logo;
    }

    public void setLogo(String logo)
    {
        this.logo = logo;
    }

    public String getRechargeAddr()
    {
        return rechargeAddr;
    }

    public void setRechargeAddr(String rechargeAddr)
    {
        this.rechargeAddr = rechargeAddr;
    }


    public boolean isWalletEnable()
    {
        return walletEnable;
    }

    public void setWalletEnable(boolean walletEnable)
    {
        this.walletEnable = walletEnable;
    }

    public int getWalletRechargeWay()
    {
        return walletRechargeWay;
    }

    public void setWalletRechargeWay(int walletRechargeWay)
    {
        this.walletRechargeWay = walletRechargeWay;
    }
}
