/*
 * Holds one boolean, isSafeWarn, which defaults to false and changes only through setSafeWarn.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class UserSecurity implements Serializable {
    private static final long serialVersionUID = 340805643483551441L;

    private boolean isSafeWarn;

    public boolean isSafeWarn() {
        return isSafeWarn;
    }

    public void setSafeWarn(boolean safeWarn) {
        isSafeWarn = safeWarn;
    }

}
