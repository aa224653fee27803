/*
 * BaseRequest holding one nickname string, set only through setNickname.
 */
package io.evvotec.game.eth.btc.request;

public class NickNameRequest extends BaseRequest {

    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
