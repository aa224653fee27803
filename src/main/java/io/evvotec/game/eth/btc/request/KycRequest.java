/*
 * Request carrying identity details: real name, certificate number and type, country code and
 * name, mobile and a validation code. Every field except certificateType is a String that stays
 * null until set.
 */
package io.evvotec.game.eth.btc.request;

public class KycRequest extends BaseRequest {

    private String certificateNo;
    /**
     * Primitive int, so it reads 0 when unset. No range is enforced: setCertificateType accepts
     * any int, and 0 cannot be told apart from unset.
     */
    private int certificateType;
    /**
     * Country code and country name are stored separately and are not checked against each other.
     */
    private String countryCode;
    private String countryName;
    private String mobile;
    private String realName;
    private String validCode;

    public KycRequest() {
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }
}
