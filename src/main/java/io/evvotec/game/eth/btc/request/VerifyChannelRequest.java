/*
 * Request carrying three flags that choose email, Google and mobile verification. Each is a
 * primitive boolean, so all three read false on a new request. Any mix of them can be set,
 * including none.
 */
package io.evvotec.game.eth.btc.request;

public class VerifyChannelRequest extends BaseRequest {

    private boolean useEmail;
    private boolean useGoogle;
    private boolean useMobile;

    public VerifyChannelRequest() {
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

    public void setUseEmail(boolean useEmail) {
        this.useEmail = useEmail;
    }

    public void setUseGoogle(boolean useGoogle) {
        this.useGoogle = useGoogle;
    }

    public void setUseMobile(boolean useMobile) {
        this.useMobile = useMobile;
    }
}
