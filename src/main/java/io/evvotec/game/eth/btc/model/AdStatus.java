package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * Whether an advertisement can still be traded, and who placed it.
 */
public class AdStatus implements Serializable {
    private static final long serialVersionUID = 8316640257719302154L;

    private boolean valid;
    private int userId;

    public int getUserId() {
        return userId;
    }

    public boolean isValid() {
        return valid;
    }
}
