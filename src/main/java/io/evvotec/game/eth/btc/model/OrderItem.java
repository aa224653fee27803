/*
 * Carries one trade order as plain data. It holds string ids for the order, coin, paying user and
 * selling user, and the coin name. Price, quantity and total amount are kept as text, alongside a
 * creation time, a trade status string and an integer trade type. Nothing here checks that the
 * amount equals price times quantity, so all three are stored as given.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * 订单
 * 
 */
public class OrderItem implements Serializable {
	/**
	 * Fixed serialization version for this field layout.
	 */
	private static final long serialVersionUID = 6951187120020477215L;
	/**
	 * 总金额
	 */
	private String amountStr;
	/**
	 * 币ID
	 */
	private String coinId;
	/**
	 * 币种名称
	 */
	private String coinName;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * ID
	 */
	private String id;
	/**
	 * 付款人ID
	 */
	private String payUserId;
	/**
	 * 价格
	 */
	private String priceStr;
	/**
	 * 数量
	 */
	private String quantityStr;
	/**
	 * 卖方ID
	 */
	private String sellUserId;
	/**
	 * 订单状态
	 */
	private String tradeStatus;
	/**
	 * 交易类型
	 */
	private int tradeType;

	public String getAmountStr() {
		return amountStr;
	}

	/**
	 * The coin id is a string here, unlike the int coinId in AirdropRecord, so ids from the two
	 * cannot be compared without conversion.
	 */
	public String getCoinId() {
		return coinId;
	}

	public String getCoinName() {
		return coinName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getPayUserId() {
		return payUserId;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public String getQuantityStr() {
		return quantityStr;
	}

	public String getSellUserId() {
		return sellUserId;
	}

	/**
	 * The status is text while tradeType is an int code, and the two are set separately.
	 */
	public String getTradeStatus() {
		return tradeStatus;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public void setCoinId(String coinId) {
		this.coinId = coinId;
	}

	public void setCoinName(String coinName) {
		this.coinName = coinName;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPayUserId(String payUserId) {
		this.payUserId = payUserId;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public void setQuantityStr(String quantityStr) {
		this.quantityStr = quantityStr;
	}

	public void setSellUserId(String sellUserId) {
		this.sellUserId = sellUserId;
	}

	public void setTradeStatus(String tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

}
