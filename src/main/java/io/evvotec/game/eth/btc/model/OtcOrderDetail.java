/*
 * Bundles an order's details and a user's info into one serializable object filled in by setters.
 * OrderDetail and UserInfo are non-static inner classes, so each instance is tied to an enclosing
 * OtcOrderDetail and must be created through one, as in outer.new OrderDetail(). Java
 * serialization writes that enclosing object along with the inner one. The outer object only holds
 * references and checks nothing, so an unset part reads null. All numeric fields in the inner
 * classes are primitives that default to 0.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class OtcOrderDetail implements Serializable {
	/**
	 * Pins the serialization version of the outer object; each inner class pins its own below, and
	 * changing any of them breaks reading data written under the old value.
	 */
	private static final long serialVersionUID = -5357726345918781873L;
	/**
	 * Null until setOrder is called; getOrder hands back this same reference, so changes made
	 * through it show up here.
	 */
	private OrderDetail order;
	/**
	 * Follows the same rule as order: it is held by reference and stays null until setUserInfo is
	 * called.
	 */
	private OtcOrderDetail.UserInfo userInfo;

	public OtcOrderDetail() {
	}

	public OrderDetail getOrder() {
		return this.order;
	}

	public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public void setOrder(OrderDetail order) {
		this.order = order;
	}

	public void setUserInfo(final OtcOrderDetail.UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Gives a flat view of one order: both parties, the seller's payment account details, the chat
	 * accounts, the amounts and the timestamps. It only stores values. Serializing it also writes
	 * the enclosing OtcOrderDetail through the hidden reference every inner class holds.
	 */
	public class OrderDetail implements Serializable {
		private static final long serialVersionUID = -7807895411086582184L;
		/**
		 * Primitive int, so 0 when unset. The other ids, status and every timestamp in this class
		 * are primitives too and also default to 0, while every String field defaults to null.
		 */
		private int id;
		// 广告ID
		private int advertiseId;
		// 卖方用户ID
		private int sellUserId;
		// 卖方用户帐号
		private String sellUserName;
		// 买方用户ID
		private int payUserId;
		// 买方用户帐号
		private String payUserName;
		private String remark;
		private String mistakeName;
		// 违规申述订单编号
		private String mistakeId;
		// 卖方支付宝帐号信息-开户姓名
		private String alipayOpenName;
		// 卖方支付宝帐号信息-账户
		private String alipayAccount;
		// 卖方支付宝帐号信息-二维码路径
		private String alipayQrPath;
		// 卖方银行卡号信息-开户名
		private String bankRealName;
		// 卖方银行卡号信息-银行名称
		private String bankName;
		// 卖方银行卡号信息-开户支行
		private String bankOpen;
		// 卖方银行卡号信息-卡号
		private String bankNo;
		// 卖方微信帐号信息-开户名
		private String weChatOpenName;
		// 卖方微信帐号信息-账户
		private String weChatAccount;
		// 卖方微信帐号信息-二维码路径
		private String weChatQrPath;
		// 卖方聊天帐号信息-帐号
		private String sellChatAccount;
		// 卖方聊天帐号信息-密码
		private String sellChatPass;
		// 买方聊天帐号信息-帐号
		private String payChatAccount;
		// 买方聊天帐号信息-密码
		private String payChatPass;
		// 交易币种ID
		private int coinId;
		// 数量String
		private String quantityStr;
		// 价格String
		private String priceStr;
		// 金额String
		private String amountStr;
		/**
		 * Plain text with no validation; this class stores it next to disposer but does not
		 * require one to be set when the other is.
		 */
		private String disposeRemark;
		private String disposer;
		// 创建时间
		private long createTime;
		// 订单付款时间
		private long paymentTime;
		// 更新时间
		private long updateTime;
		// 违规申请时间
		private long arbitrationTime;
		/**
		 * Stored like the other timestamps rather than read from the clock, so getCurrentTime
		 * returns whatever the caller last set, or 0.
		 */
		private long currentTime;
		/**
		 * 订单状态
		 */
		private int status;

		public OrderDetail() {
		}

		public int getAdvertiseId() {
			return this.advertiseId;
		}

		public String getAlipayAccount() {
			return this.alipayAccount;
		}

		public String getAlipayOpenName() {
			return this.alipayOpenName;
		}

		public String getAlipayQrPath() {
			return this.alipayQrPath;
		}

		public String getAmountStr() {
			return this.amountStr;
		}

		public long getArbitrationTime() {
			return this.arbitrationTime;
		}

		public String getBankName() {
			return this.bankName;
		}

		public String getBankNo() {
			return this.bankNo;
		}

		public String getBankOpen() {
			return this.bankOpen;
		}

		public String getBankRealName() {
			return this.bankRealName;
		}

		public int getCoinId() {
			return this.coinId;
		}

		public long getCreateTime() {
			return this.createTime;
		}

		public long getCurrentTime() {
			return this.currentTime;
		}

		public String getDisposeRemark() {
			return this.disposeRemark;
		}

		public String getDisposer() {
			return this.disposer;
		}

		public int getId() {
			return this.id;
		}

		public String getMistakeId() {
			return this.mistakeId;
		}

		public String getMistakeName() {
			return this.mistakeName;
		}

		public String getPayChatAccount() {
			return this.payChatAccount;
		}

		public String getPayChatPass() {
			return this.payChatPass;
		}

		public int getPayUserId() {
			return this.payUserId;
		}

		public String getPayUserName() {
			return this.payUserName;
		}

		public long getPaymentTime() {
			return this.paymentTime;
		}

		public String getPriceStr() {
			return this.priceStr;
		}

		public String getQuantityStr() {
			return this.quantityStr;
		}

		public String getRemark() {
			return this.remark;
		}

		public String getSellChatAccount() {
			return this.sellChatAccount;
		}

		public String getSellChatPass() {
			return this.sellChatPass;
		}

		public int getSellUserId() {
			return this.sellUserId;
		}

		public String getSellUserName() {
			return this.sellUserName;
		}

		/**
		 * Returns the raw int with no mapping to named states here, so a value of 0 cannot be told
		 * apart from a status that was never set.
		 */
		public int getStatus() {
			return this.status;
		}

		public long getUpdateTime() {
			return this.updateTime;
		}

		public String getWeChatAccount() {
			return this.weChatAccount;
		}

		public String getWeChatOpenName() {
			return this.weChatOpenName;
		}

		public String getWeChatQrPath() {
			return this.weChatQrPath;
		}

		public void setAdvertiseId(int advertiseId) {
			this.advertiseId = advertiseId;
		}

		public void setAlipayAccount(String alipayAccount) {
			this.alipayAccount = alipayAccount;
		}

		public void setAlipayOpenName(String alipayOpenName) {
			this.alipayOpenName = alipayOpenName;
		}

		public void setAlipayQrPath(String alipayQrPath) {
			this.alipayQrPath = alipayQrPath;
		}

		public void setAmountStr(String amountStr) {
			this.amountStr = amountStr;
		}

		public void setArbitrationTime(long arbitrationTime) {
			this.arbitrationTime = arbitrationTime;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public void setBankNo(String bankNo) {
			this.bankNo = bankNo;
		}

		public void setBankOpen(String bankOpen) {
			this.bankOpen = bankOpen;
		}

		public void setBankRealName(String bankRealName) {
			this.bankRealName = bankRealName;
		}

		public void setCoinId(int coinId) {
			this.coinId = coinId;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public void setCurrentTime(long currentTime) {
			this.currentTime = currentTime;
		}

		public void setDisposeRemark(String disposeRemark) {
			this.disposeRemark = disposeRemark;
		}

		public void setDisposer(String disposer) {
			this.disposer = disposer;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMistakeId(String mistakeId) {
			this.mistakeId = mistakeId;
		}

		public void setMistakeName(String mistakeName) {
			this.mistakeName = mistakeName;
		}

		public void setPayChatAccount(String payChatAccount) {
			this.payChatAccount = payChatAccount;
		}

		public void setPayChatPass(String payChatPass) {
			this.payChatPass = payChatPass;
		}

		public void setPayUserId(int payUserId) {
			this.payUserId = payUserId;
		}

		public void setPayUserName(String payUserName) {
			this.payUserName = payUserName;
		}

		public void setPaymentTime(long paymentTime) {
			this.paymentTime = paymentTime;
		}

		public void setPriceStr(String priceStr) {
			this.priceStr = priceStr;
		}

		public void setQuantityStr(String quantityStr) {
			this.quantityStr = quantityStr;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setSellChatAccount(String sellChatAccount) {
			this.sellChatAccount = sellChatAccount;
		}

		public void setSellChatPass(String sellChatPass) {
			this.sellChatPass = sellChatPass;
		}

		public void setSellUserId(int sellUserId) {
			this.sellUserId = sellUserId;
		}

		public void setSellUserName(String sellUserName) {
			this.sellUserName = sellUserName;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public void setWeChatAccount(String weChatAccount) {
			this.weChatAccount = weChatAccount;
		}

		public void setWeChatOpenName(String weChatOpenName) {
			this.weChatOpenName = weChatOpenName;
		}

		public void setWeChatQrPath(String weChatQrPath) {
			this.weChatQrPath = weChatQrPath;
		}
	}

	/**
	 * Holds the id, email, mobile and real name of one user with no format checks. Like
	 * OrderDetail, it is an inner class bound to an enclosing OtcOrderDetail.
	 */
	public class UserInfo implements Serializable {
		private static final long serialVersionUID = 3685292543869781419L;
		/**
		 * Primitive int, so it is 0 until setId is called; the three string fields stay null until
		 * set.
		 */
		private int id;
		private String email;
		private String mobile;
		private String realName;

		public UserInfo() {
		}

		public String getEmail() {
			return this.email;
		}

		public int getId() {
			return this.id;
		}

		public String getMobile() {
			return this.mobile;
		}

		public String getRealName() {
			return this.realName;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setRealName(String realName) {
			this.realName = realName;
		}
	}
}
