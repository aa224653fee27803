/*
 * Holds a user's account record. It stores top-level identity strings, a set of independent
 * boolean flags, an int certification level, and an optional nested CustomerUser with further
 * account fields. Every member is a plain field with a getter and setter, so the class enforces no
 * link between related fields. It also never syncs the top-level email and mobile with the copies
 * inside CustomerUser.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * Each field, including the secret, googleSecret and token strings inside CustomerUser, is
 * non-transient, so Java serialization of a UserInfo writes all of them along with the nested
 * object.
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = -83772674094973788L;

    /**
     * A primitive boolean, so it defaults to false when no value is set.
     */
    private boolean status;
    /**
     * Null until setCustomerUser is called, so callers must check for null before reaching into
     * it.
     */
    private CustomerUser customerUser;
    private String uid;
    /**
     * Kept with the name accoundName, and its accessors getAccoundName and setAccoundName use the
     * same spelling.
     */
    private String accoundName;
    /**
     * email and mobile here are separate from email and mobile in CustomerUser; setting one copy
     * leaves the other unchanged.
     */
    private String email;
    private boolean emailValidated;
    private String mobile;
    private boolean mobileValidated;
    /**
     * A primitive int that defaults to 0 when unset; this class puts no range on it.
     */
    private int certificationLevel;
    /**
     * These flags are stored independently. For example, useGoogle, googleSwitch, secretIsSet and
     * googleValidated can each be true or false regardless of the others, and this class never
     * derives one from another.
     */
    private boolean useGoogle;
    private boolean usetrade;
    private boolean googleSwitch;
    private boolean secretIsSet;
    private boolean googleValidated;
    private boolean useMobile;
    private boolean useEmail;
    private boolean usefinancecoin;
    private boolean useloginpass;
    /**
     * Like the other flags, it defaults to false and changes only through its setter.
     */
    private boolean existGatherWay;

    public String getAccoundName() {
        return accoundName;
    }

    public int getCertificationLevel() {
        return certificationLevel;
    }

    public CustomerUser getCustomerUser() {
        return customerUser;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Boolean getters use the is prefix on the field name as written, which gives names such as
     * isSecretIsSet and isUsefinancecoin.
     */
    public boolean isEmailValidated() {
        return emailValidated;
    }

    public boolean isExistGatherWay() {
        return existGatherWay;
    }

    public boolean isGoogleSwitch() {
        return googleSwitch;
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

    public boolean isStatus() {
        return status;
    }

    public boolean isUseEmail() {
        return useEmail;
    }

    public boolean isUseGoogle() {
        return useGoogle;
    }

    public boolean isUseMobile() {
        return useMobile;
    }

    public boolean isUsefinancecoin() {
        return usefinancecoin;
    }

    public boolean isUseloginpass() {
        return useloginpass;
    }

    public boolean isUsetrade() {
        return usetrade;
    }

    public void setAccoundName(String accoundName) {
        this.accoundName = accoundName;
    }

    public void setCertificationLevel(int certificationLevel) {
        this.certificationLevel = certificationLevel;
    }

    public void setCustomerUser(CustomerUser customerUser) {
        this.customerUser = customerUser;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailValidated(boolean emailValidated) {
        this.emailValidated = emailValidated;
    }

    public void setExistGatherWay(boolean existGatherWay) {
        this.existGatherWay = existGatherWay;
    }

    public void setGoogleSwitch(boolean googleSwitch) {
        this.googleSwitch = googleSwitch;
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

    public void setSecretIsSet(boolean secretIsSet) {
        this.secretIsSet = secretIsSet;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUseEmail(boolean useEmail) {
        this.useEmail = useEmail;
    }

    public void setUseGoogle(boolean useGoogle) {
        this.useGoogle = useGoogle;
    }

    public void setUseMobile(boolean useMobile) {
        this.useMobile = useMobile;
    }

    public void setUsefinancecoin(boolean usefinancecoin) {
        this.usefinancecoin = usefinancecoin;
    }

    public void setUseloginpass(boolean useloginpass) {
        this.useloginpass = useloginpass;
    }

    public void setUsetrade(boolean usetrade) {
        this.usetrade = usetrade;
    }

    /**
     * Unlike AssetsInfo.CoinBalance, this is a static nested class. It holds no reference to an
     * enclosing UserInfo, so it can be created and serialized on its own.
     */
    public static class CustomerUser implements Serializable {
        private static final long serialVersionUID = -1535554633042378784L;

        /**
         * Its id is separate from UserInfo's uid: one is an int and the other a String, and
         * neither is set from the other.
         */
        private int id;
        private String accountname;
        private String email;
        private String mobile;
        private String nickname;
        private String realname;
        /**
         * level and accumulateLevel are separate int fields that default to 0 and are never
         * derived from each other.
         */
        private int level;
        private String countrycode;
        private String reccode;
        /**
         * Stored as an int, not a long, so it has int's range; the unit is not set by this class.
         */
        private int createtime;
        private int userType;
        private String regsource;
        private String regip;
        /**
         * secret, googleSecret and token are ordinary String fields with plain getters and
         * setters, and the class does no masking or clearing.
         */
        private String secret;
        private String googleSecret;
        private String token;
        /**
         * The four flags default to false, and their getters use the is prefix on the field name,
         * which gives isIsfrozen, isIswithdraw, isIstrade and isLoginpass.
         */
        private boolean isfrozen;
        private boolean loginpass;
        private boolean iswithdraw;
        private boolean istrade;
        private int accumulateLevel;

        public String getAccountname() {
            return accountname;
        }

        public int getAccumulateLevel() {
            return accumulateLevel;
        }

        public String getCountrycode() {
            return countrycode;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getEmail() {
            return email;
        }

        public String getGoogleSecret() {
            return googleSecret;
        }

        public int getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRealname() {
            return realname;
        }

        public String getReccode() {
            return reccode;
        }

        public String getRegip() {
            return regip;
        }

        public String getRegsource() {
            return regsource;
        }

        public String getSecret() {
            return secret;
        }

        public String getToken() {
            return token;
        }

        public int getUserType() {
            return userType;
        }

        /**
         * Returns the field as set; this class never changes isfrozen from any other field.
         */
        public boolean isIsfrozen() {
            return isfrozen;
        }

        public boolean isIstrade() {
            return istrade;
        }

        public boolean isIswithdraw() {
            return iswithdraw;
        }

        public boolean isLoginpass() {
            return loginpass;
        }

        public void setAccountname(String accountname) {
            this.accountname = accountname;
        }

        public void setAccumulateLevel(int accumulateLevel) {
            this.accumulateLevel = accumulateLevel;
        }

        public void setCountrycode(String countrycode) {
            this.countrycode = countrycode;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setGoogleSecret(String googleSecret) {
            this.googleSecret = googleSecret;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsfrozen(boolean isfrozen) {
            this.isfrozen = isfrozen;
        }

        public void setIstrade(boolean istrade) {
            this.istrade = istrade;
        }

        public void setIswithdraw(boolean iswithdraw) {
            this.iswithdraw = iswithdraw;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLoginpass(boolean loginpass) {
            this.loginpass = loginpass;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setReccode(String reccode) {
            this.reccode = reccode;
        }

        public void setRegip(String regip) {
            this.regip = regip;
        }

        public void setRegsource(String regsource) {
            this.regsource = regsource;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
