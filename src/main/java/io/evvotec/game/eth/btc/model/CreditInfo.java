/*
 * Nickname plus a flag for whether it may change. Both fields have a getter and a setter, and
 * modify stays false until it is set.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class CreditInfo implements Serializable {
    private static final long serialVersionUID = -2391655902785730136L;

    private String nickName;
    /**
     * Whether the nickname may still be changed.
     */
    private boolean modify;

    public String getNickName() {
        return nickName;
    }

    public boolean isModify() {
        return modify;
    }

    public void setModify(boolean modify) {
        this.modify = modify;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
