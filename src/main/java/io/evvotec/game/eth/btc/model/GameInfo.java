/*
 * Holds a game's display data: a string id, a title and subtitle, a participant count as text, an
 * integer resource id and a flag for showing a fee.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class GameInfo implements Serializable {

	private static final long serialVersionUID = 1433836979296020234L;

	/**
	 * 参与人数
	 */
	private String countPeople;
	/**
	 * id
	 */
	private String id;

	/**
	 * 副标题
	 */
	private String subTitle;
	/**
	 * 资源id
	 */
	private int resId;
	/**
	 * 标题
	 */
	private String title;

	/**
	 * The field is isShowFee but the accessors are isShowFee() and setShowFee(), so bean tools see
	 * a property named showFee while field-based tools see isShowFee.
	 */
	private boolean isShowFee;

	public String getCountPeople() {
		return countPeople;
	}

	public String getId() {
		return id;
	}

	public int getResId() {
		return resId;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShowFee() {
		return isShowFee;
	}

	public void setCountPeople(String countPeople) {
		this.countPeople = countPeople;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setShowFee(boolean isShowFee) {
		this.isShowFee = isShowFee;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
