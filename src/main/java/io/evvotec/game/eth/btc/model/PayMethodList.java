/*
 * Groups up to three payment methods, in slots named alipay, bank and wechat, each a PayMethod
 * holding account, bank and QR address details. Any slot may be null when unset, so callers check
 * each one before use. The nested PayMethod is itself Serializable, which the outer class needs
 * for its non-null slots to serialize.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class PayMethodList implements Serializable {

	/**
	 * Fixed serialization version for the outer type.
	 */
	private static final long serialVersionUID = 3730495520298897671L;
	private PayMethod alipay;
	private PayMethod bank;
	private PayMethod wechat;

	public PayMethod getAlipay() {
		return alipay;
	}

	public PayMethod getBank() {
		return bank;
	}

	public PayMethod getWechat() {
		return wechat;
	}

	public void setAlipay(PayMethod alipay) {
		this.alipay = alipay;
	}

	public void setBank(PayMethod bank) {
		this.bank = bank;
	}

	public void setWechat(PayMethod wechat) {
		this.wechat = wechat;
	}

	/**
	 * Static nested, so it can be created without an outer instance; it carries its own
	 * serialization version.
	 */
	public static class PayMethod implements Serializable {

		private static final long serialVersionUID = 2100307603813011881L;
		/**
		 * One type holds fields for QR addresses, bank details and a receiving account; gatherway
		 * is an int code and deltag a string, and neither is interpreted here.
		 */
		private String alipayqraddress;
		private String bankaddress;
		private String bankname;
		private String bankopen;
		/**
		 * The create and update times are primitive longs and read 0 when unset.
		 */
		private long createtime;
		private String deltag;
		private String gatheraccount;
		private int gatherway;
		private int id;
		private String realname;
		private String remark;
		private long updatetime;
		/**
		 * userid is a string here, while id is an int.
		 */
		private String userid;
		private String wechatqraddress;
		public String getAlipayqraddress() {
			return alipayqraddress;
		}
		public String getBankaddress() {
			return bankaddress;
		}
		public String getBankname() {
			return bankname;
		}
		public String getBankopen() {
			return bankopen;
		}
		public long getCreatetime() {
			return createtime;
		}
		public String getDeltag() {
			return deltag;
		}
		public String getGatheraccount() {
			return gatheraccount;
		}
		public int getGatherway() {
			return gatherway;
		}
		public int getId() {
			return id;
		}
		public String getRealname() {
			return realname;
		}
		public String getRemark() {
			return remark;
		}
		public long getUpdatetime() {
			return updatetime;
		}
		public String getUserid() {
			return userid;
		}
		public String getWechatqraddress() {
			return wechatqraddress;
		}
		public void setAlipayqraddress(String alipayqraddress) {
			this.alipayqraddress = alipayqraddress;
		}
		public void setBankaddress(String bankaddress) {
			this.bankaddress = bankaddress;
		}
		public void setBankname(String bankname) {
			this.bankname = bankname;
		}
		public void setBankopen(String bankopen) {
			this.bankopen = bankopen;
		}
		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
		public void setDeltag(String deltag) {
			this.deltag = deltag;
		}
		public void setGatheraccount(String gatheraccount) {
			this.gatheraccount = gatheraccount;
		}
		public void setGatherway(int gatherway) {
			this.gatherway = gatherway;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setRealname(String realname) {
			this.realname = realname;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public void setUpdatetime(long updatetime) {
			this.updatetime = updatetime;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public void setWechatqraddress(String wechatqraddress) {
			this.wechatqraddress = wechatqraddress;
		}

		
	}
}
