package io.evvotec.game.eth.btc.request;

/**
 * Request carrying six independent on/off flags, one for each pairing of login, OTC trading or
 * withdrawal with the app or the PC side. Each is a primitive boolean, so any flag not set reads
 * false. A freshly built request therefore has all six false.
 */
public class ChannelSwitchRequest extends BaseRequest {

    /**
     * 是否使用于APP登录
     */
    private boolean useLoginApp;
    /**
     * 是否使用于PC端登录
     */
    private boolean useLoginPc;
    /**
     * 是否使用于APP的OTC交易
     */
    private boolean useOtcApp;
    /**
     * 是否使用于PC的OTC交易
     */
    private boolean useOtcPc;
    /**
     * 是否使用于APP端提现
     */
    private boolean useWithdrawApp;
    /**
     * 是否使用于PC端提现
     */
    private boolean useWithdrawPc;

    /**
     * Leaves every flag false; each one changes only through its own setter.
     */
    public ChannelSwitchRequest() {
    }

    public boolean isUseLoginApp() {
        return useLoginApp;
    }

    public boolean isUseLoginPc() {
        return useLoginPc;
    }

    public boolean isUseOtcApp() {
        return useOtcApp;
    }

    public boolean isUseOtcPc() {
        return useOtcPc;
    }

    public boolean isUseWithdrawApp() {
        return useWithdrawApp;
    }

    public boolean isUseWithdrawPc() {
        return useWithdrawPc;
    }

    public void setUseLoginApp(boolean useLoginApp) {
        this.useLoginApp = useLoginApp;
    }

    public void setUseLoginPc(boolean useLoginPc) {
        this.useLoginPc = useLoginPc;
    }

    public void setUseOtcApp(boolean useOtcApp) {
        this.useOtcApp = useOtcApp;
    }

    public void setUseOtcPc(boolean useOtcPc) {
        this.useOtcPc = useOtcPc;
    }

    public void setUseWithdrawApp(boolean useWithdrawApp) {
        this.useWithdrawApp = useWithdrawApp;
    }

    public void setUseWithdrawPc(boolean useWithdrawPc) {
        this.useWithdrawPc = useWithdrawPc;
    }
}
