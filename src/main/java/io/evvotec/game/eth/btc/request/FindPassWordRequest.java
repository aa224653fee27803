/*
 * BaseRequest holding an account name string, written through its only setter.
 */
package io.evvotec.game.eth.btc.request;

public class FindPassWordRequest extends BaseRequest {

    private String accountName;

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
