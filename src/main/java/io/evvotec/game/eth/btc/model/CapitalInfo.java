/*
 * Summarizes an account's holding in one coin: the coin's display name and logo, a level id with
 * its name, and the summed amount as text. Values pass through the getters and setters unchanged.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * 币币账户资金信息
 * 
 */
public class CapitalInfo implements Serializable {
	/**
	 * Fixed serialization version for this layout.
	 */
	private static final long serialVersionUID = -4170491930330205964L;

	/**
	 * 币种名称
	 */
	private String defaultEnName;
	/**
	 * id
	 */
	private String id;
	/**
	 * 等级ID
	 */
	private int levelId;
	/**
	 * 等级名称
	 */
	private String levelName;
	/**
	 * 币种logo
	 */
	private String logo;
	/**
	 * 金额
	 */
	private String sumAmountStr;

	public String getDefaultEnName() {
		return defaultEnName;
	}

	/**
	 * The id is a string while levelId is an int, so the two cannot be compared directly.
	 */
	public String getId() {
		return id;
	}

	public int getLevelId() {
		return levelId;
	}

	public String getLevelName() {
		return levelName;
	}

	public String getLogo() {
		return logo;
	}

	public String getSumAmountStr() {
		return sumAmountStr;
	}

	public void setDefaultEnName(String defaultEnName) {
		this.defaultEnName = defaultEnName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setSumAmountStr(String sumAmountStr) {
		this.sumAmountStr = sumAmountStr;
	}

}
