/*
 * Bundles a login token with the user's id and username, contact details with a country code, and
 * three Boolean flags for email, mobile and Google verification. It has no behavior beyond storing
 * and returning these values.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class LoginVerifyInfo implements Serializable {
	/**
	 * Fixed serialization version for this field layout.
	 */
	private static final long serialVersionUID = -2851242601275125417L;
	private String countryCode;
    private String token;
    /**
     * The three use flags are boxed Booleans and may be null; test them with Boolean.TRUE.equals
     * rather than by unboxing, which would throw a NullPointerException.
     */
    private Boolean useEmail;
    private Boolean useGoogle;
    private Boolean useMobile;
    private String userEmail;
    /**
     * Primitive int, so an unset user id reads as 0.
     */
    private int userId;
    private String userMobile;
    private String username;

    public String getCountryCode() {
        return countryCode;
    }

    public String getToken() {
        return token;
    }

    public Boolean getUseEmail() {
        return useEmail;
    }

    public Boolean getUseGoogle() {
        return useGoogle;
    }

    public Boolean getUseMobile() {
        return useMobile;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserId() {
        return userId;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUseEmail(Boolean useEmail) {
        this.useEmail = useEmail;
    }

    public void setUseGoogle(Boolean useGoogle) {
        this.useGoogle = useGoogle;
    }

    public void setUseMobile(Boolean useMobile) {
        this.useMobile = useMobile;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
