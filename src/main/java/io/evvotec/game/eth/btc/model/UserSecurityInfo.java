/*
 * Holds a user's security settings. It stores an int user id, a certification level, nickname,
 * mobile, country code and email strings, and a set of boolean flags. Several flags come in App
 * and Pc pairs, for login, password, withdrawal and OTC use. Each field has a plain getter and
 * setter, and no flag is derived from another.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class UserSecurityInfo implements Serializable {
    private static final long serialVersionUID = 2179914702559332099L;

    /**
     * Each App/Pc pair, such as useWithdrawApp and useWithdrawPc, is two separate fields. Setting
     * one leaves its partner unchanged, and both default to false.
     */
    private boolean useWithdrawApp;
    private boolean usePassWordPc;
    private boolean useOtcApp;
    /**
     * A primitive int, unlike the String uid in UserInfo, so an unset instance reports 0 and never
     * null.
     */
    private int userId;
    /**
     * Defaults to 0 when unset; this class does no range check on it.
     */
    private int certificationLevel;
    private String nickName;
    private boolean useEmail;
    private boolean emailValidated;
    private boolean usePassWordApp;
    private String mobile;
    /**
     * secretIsSet, useGoogle and googleValidated are stored independently, so any mix of true and
     * false values is accepted as given.
     */
    private boolean secretIsSet;
    /**
     * The accessor names spell this countryCode with a capital C, which differs from countrycode
     * in UserInfo.CustomerUser; code that copies between the two must use each class's own
     * accessor names.
     */
    private String countryCode;
    private boolean useGoogle;
    private boolean useWithdrawPc;
    private boolean useOtcPc;
    private boolean useLoginApp;
    private boolean useLoginPc;
    private boolean googleValidated;
    private String email;
    private boolean useMobile;
    private boolean mobileValidated;

    /**
     * Getters return fields unchanged, and boolean getters add the is prefix to the field name,
     * for example isUseOtcApp for useOtcApp.
     */
    public int getCertificationLevel() {
        return certificationLevel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isEmailValidated() {
        return emailValidated;
    }

    public boolean isGoogleValidated() {
        return googleValidated;
    }

    public boolean isMobileValidated() {
        return mobileValidated;
    }

    public boolean isSecretIsSet() {
        return secretIsSet;
    }

    public boolean isUseEmail() {
        return useEmail;
    }

    public boolean isUseGoogle() {
        return useGoogle;
    }

    public boolean isUseLoginApp() {
        return useLoginApp;
    }

    public boolean isUseLoginPc() {
        return useLoginPc;
    }

    public boolean isUseMobile() {
        return useMobile;
    }

    public boolean isUseOtcApp() {
        return useOtcApp;
    }

    public boolean isUseOtcPc() {
        return useOtcPc;
    }

    public boolean isUsePassWordApp() {
        return usePassWordApp;
    }

    public boolean isUsePassWordPc() {
        return usePassWordPc;
    }

    public boolean isUseWithdrawApp() {
        return useWithdrawApp;
    }

    public boolean isUseWithdrawPc() {
        return useWithdrawPc;
    }

    /**
     * Setters store the argument as given, with no validation or normalization, and a null String
     * is stored as null.
     */
    public void setCertificationLevel(int certificationLevel) {
        this.certificationLevel = certificationLevel;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailValidated(boolean emailValidated) {
        this.emailValidated = emailValidated;
    }

    public void setGoogleValidated(boolean googleValidated) {
        this.googleValidated = googleValidated;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileValidated(boolean mobileValidated) {
        this.mobileValidated = mobileValidated;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSecretIsSet(boolean secretIsSet) {
        this.secretIsSet = secretIsSet;
    }

    public void setUseEmail(boolean useEmail) {
        this.useEmail = useEmail;
    }

    public void setUseGoogle(boolean useGoogle) {
        this.useGoogle = useGoogle;
    }

    public void setUseLoginApp(boolean useLoginApp) {
        this.useLoginApp = useLoginApp;
    }

    public void setUseLoginPc(boolean useLoginPc) {
        this.useLoginPc = useLoginPc;
    }

    public void setUseMobile(boolean useMobile) {
        this.useMobile = useMobile;
    }

    public void setUseOtcApp(boolean useOtcApp) {
        this.useOtcApp = useOtcApp;
    }

    public void setUseOtcPc(boolean useOtcPc) {
        this.useOtcPc = useOtcPc;
    }

    public void setUsePassWordApp(boolean usePassWordApp) {
        this.usePassWordApp = usePassWordApp;
    }

    public void setUsePassWordPc(boolean usePassWordPc) {
        this.usePassWordPc = usePassWordPc;
    }

    public void setUseWithdrawApp(boolean useWithdrawApp) {
        this.useWithdrawApp = useWithdrawApp;
    }

    public void setUseWithdrawPc(boolean useWithdrawPc) {
        this.useWithdrawPc = useWithdrawPc;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
