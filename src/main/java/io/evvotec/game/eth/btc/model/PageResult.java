package io.evvotec.game.eth.btc.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of items, with a count and a total amount kept as text.
 */
public class PageResult<T> implements Serializable {

	private static final long serialVersionUID = -4782998401284159150L;
	@com.google.gson.annotations.SerializedName("totalAmount")
	private int count;
	private List<T> datas;
	private String totalValidAmount;

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @return the datas
	 */
	public List<T> getDatas() {
		// Returns the stored list itself, not a copy. It is null until setDatas is called.
		return datas;
	}

	/**
	 * @return the totalValidAmount
	 */
	public String getTotalValidAmount() {
		return totalValidAmount;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @param datas
	 *            the datas to set
	 */
	public void setDatas(List<T> datas) {
		// Keeps the caller's list reference, so later changes to that list show through here.
		this.datas = datas;
	}

	/**
	 * @param totalValidAmount
	 *            the totalValidAmount to set
	 */
	public void setTotalValidAmount(String totalValidAmount) {
		this.totalValidAmount = totalValidAmount;
	}

}
