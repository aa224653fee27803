/*
 * Pairs an int resource id with a link string for one banner. The constructor stores both through
 * the setters, and each can be replaced later.
 */
package io.evvotec.game.eth.btc.model;

import java.io.Serializable;

public class GameBanner implements Serializable {
    private static final long serialVersionUID = 3544198469151737289L;

    private int resId;//resource id
    private String link;//url link

    /**
     * Goes through the setters, so any logic later added to setResId or setLink also applies at
     * construction.
     */
    public GameBanner(int resId, String link) {
        setResId(resId);
        setLink(link);
    }

    public String getLink() {
        return link;
    }

    public int getResId() {
        return resId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

}
