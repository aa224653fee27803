/*
 * Pairs a secret string with a QR code path so both can be passed together as one serializable
 * value; neither setter checks its input.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class BeforeBindGoogleInfo implements Serializable {
	private static final long serialVersionUID = -7129807317274970378L;
	private String qrcodePath;
    private String secret;

    public String getQrcodePath() {
        return qrcodePath;
    }

    public String getSecret() {
        return secret;
    }

    public void setQrcodePath(String qrcodePath) {
        this.qrcodePath = qrcodePath;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
