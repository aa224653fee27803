/*
 * Describes an operation by a type string and an int type, along with contact details: country
 * code, email, mobile and account name. Only the strings that are set get serialized. type always
 * appears, as 0 when unset.
 */
package io.evvotec.game.eth.btc.request;

public class OperationRequest extends BaseRequest {

    //操作类型
    private String operationType;

    //国家编号
    private String countryCode;

    //邮箱
    private String email;

    //手机号码
    private String mobile;

    //账号
    private String accountName;

    /**
     * Distinct from the string operationType; both are sent side by side under their own keys.
     */
    private int type;

    public String getAccountName() {
        return accountName;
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

    public String getOperationType() {
        return operationType;
    }

    public int getType() {
        return type;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
