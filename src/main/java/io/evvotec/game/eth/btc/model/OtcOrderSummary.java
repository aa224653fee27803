/*
 * Holds one serializable order summary: the quantities and the price as strings, the success and
 * failure counts, and three payment-method flags. Only getLeftQuatity computes anything. It
 * derives the remaining quantity from three stored strings through BigDecimalUtil on every call.
 * The result is never stored, so it always reflects the latest setter calls.
 */
package io.evvotec.game.eth.btc.model;

import io.evvotec.game.eth.btc.util.BigDecimalUtil;

import java.io.Serializable;

public class OtcOrderSummary implements Serializable {
	private static final long serialVersionUID = -6224935095610275990L;

	private int id;
	// 用户昵称，广告发布者的昵称
	private String nickName;
	// 总交易数
	private String orderQuantityStr;
	// 订单最小交易数量
	private String minQuantityStr;
	// 单价
	private String priceStr;
	// 完成总数
	private String finishQuantityStr;
	// 处置中总数
	private String waitDisposeQuantityStr;
	// 交易成功笔数。
	private int successCount;
	// 违规申述笔数。
	private int failedCount;
	// 是否支持支付宝支付
	private boolean isAlipay;
	// 是否支持微信支付
	private boolean isWeChat;
	// 是否支持银行卡支付
	private boolean isBank;

	public int getFailedCount() {
		return failedCount;
	}

	public String getFinishQuantityStr() {
		return finishQuantityStr;
	}

	public int getId() {
		return id;
	}

	/**
	 * 剩余可交易量 = 总交易数 –完成总数 -处置中总数
	 */
	public String getLeftQuatity() {
		// The inner call combines orderQuantityStr with finishQuantityStr, and the outer call
		// combines that result with waitDisposeQuantityStr, passing 8 to both. Following the
		// formula above, a total of 100 with 30 finished and 20 being disposed gives 50.
		return BigDecimalUtil.sub(BigDecimalUtil.sub(orderQuantityStr, finishQuantityStr, 8), waitDisposeQuantityStr, 8);
	}

	public String getMinQuantityStr() {
		return minQuantityStr;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOrderQuantityStr() {
		return orderQuantityStr;
	}

	public String getPriceStr() {
		return priceStr;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public String getWaitDisposeQuantityStr() {
		return waitDisposeQuantityStr;
	}

	/**
	 * The fields start with "is", so the accessors are isAlipay and setAlipay, and JavaBeans
	 * introspection sees the property as alipay; the same holds for bank and weChat.
	 */
	public boolean isAlipay() {
		return isAlipay;
	}

	public boolean isBank() {
		return isBank;
	}

	public boolean isWeChat() {
		return isWeChat;
	}

	public void setAlipay(boolean isAlipay) {
		this.isAlipay = isAlipay;
	}

	public void setBank(boolean isBank) {
		this.isBank = isBank;
	}

	public void setFailedCount(int failedCount) {
		this.failedCount = failedCount;
	}

	public void setFinishQuantityStr(String finishQuantityStr) {
		this.finishQuantityStr = finishQuantityStr;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMinQuantityStr(String minQuantityStr) {
		this.minQuantityStr = minQuantityStr;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setOrderQuantityStr(String orderQuantityStr) {
		this.orderQuantityStr = orderQuantityStr;
	}

	public void setPriceStr(String priceStr) {
		this.priceStr = priceStr;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public void setWaitDisposeQuantityStr(String waitDisposeQuantityStr) {
		this.waitDisposeQuantityStr = waitDisposeQuantityStr;
	}

	public void setWeChat(boolean isWeChat) {
		this.isWeChat = isWeChat;
	}
}
