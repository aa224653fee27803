package io.evvotec.game.eth.btc.model;

/**
 * One dot of the gesture-password grid: its centre, its number (1-9) and its draw state.
 */
public class PassPoint {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_CHECK_ERROR = 1;

    public float x;
    public float y;
    public int index;
    public int state = STATE_NORMAL;

    public PassPoint(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
