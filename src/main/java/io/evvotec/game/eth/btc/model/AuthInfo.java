/*
 * Holds the user's certification record as read-mostly data. Every field has a getter, but only
 * the certification level and the second and third level statuses have setters, so those three are
 * the only values code can change in place.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * Identity-certification state of the user. The level statuses are "" (not submitted), "0" (under
 * review) or "2" (rejected).
 */
public class AuthInfo implements Serializable {
    /**
     * Kept fixed so that serialized copies stay readable after fields change; a new value makes
     * older streams fail to load.
     */
    private static final long serialVersionUID = 5061349820356152437L;

    private int certification_level;
    /**
     * A status that was never set is null, not "", so checks for the not-submitted state must
     * treat null and empty alike.
     */
    private String secondCheckStatus;
    private String thirdlevelstatus;
    private String rejectCause;
    private String thirdLevelRejectCause;
    /**
     * Family and given name joined with a comma.
     */
    private String name;
    private String identity_no;
    private int identity_type;
    private String countryName;
    private String countryCode;
    private String mobile;

    public int getCertification_level() {
        return certification_level;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getIdentity_no() {
        return identity_no;
    }

    public int getIdentity_type() {
        return identity_type;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getRejectCause() {
        return rejectCause;
    }

    public String getSecondCheckStatus() {
        return secondCheckStatus;
    }

    public String getThirdLevelRejectCause() {
        return thirdLevelRejectCause;
    }

    public String getThirdlevelstatus() {
        return thirdlevelstatus;
    }

    public void setCertification_level(int certification_level) {
        this.certification_level = certification_level;
    }

    public void setSecondCheckStatus(String secondCheckStatus) {
        this.secondCheckStatus = secondCheckStatus;
    }

    public void setThirdlevelstatus(String thirdlevelstatus) {
        this.thirdlevelstatus = thirdlevelstatus;
    }
}
