/*
 * Holds a user's account contact details as plain data: a country code, email and mobile strings,
 * a username and two Boolean flags. Values are stored and returned unchanged through getters and
 * setters, with no checks or derived values.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	/**
	 * Fixed serialization version, so serialized instances stay compatible while the field layout
	 * stays the same.
	 */
	private static final long serialVersionUID = -7533621128794845601L;
	private String countryCode;
	/**
	 * Boxed Boolean, so it may be null when unset; unboxing it in a condition would then throw
	 * NullPointerException.
	 */
	private Boolean useEmail;
	private Boolean useMobile;
	private String userEmail;
	private String userMobile;
	private String username;

	public String getCountryCode() {
		return countryCode;
	}

	public Boolean getUseEmail() {
		return useEmail;
	}

	public Boolean getUseMobile() {
		return useMobile;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getUsername() {
		return username;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setUseEmail(Boolean useEmail) {
		this.useEmail = useEmail;
	}

	public void setUseMobile(Boolean useMobile) {
		this.useMobile = useMobile;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
