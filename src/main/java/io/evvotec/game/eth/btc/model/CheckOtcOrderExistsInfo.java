package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

/**
 * Number of the user's OTC orders still waiting to be handled.
 */
public class CheckOtcOrderExistsInfo implements Serializable {
    private static final long serialVersionUID = -6612380741254930472L;

    private int count;

    public int getCount() {
        return count;
    }
}
