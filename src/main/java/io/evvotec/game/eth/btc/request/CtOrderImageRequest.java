/*
 * BaseRequest holding an int id and an image path string, each set through its only setter.
 */
package io.evvotec.game.eth.btc.request;

public class CtOrderImageRequest extends BaseRequest {

    private int id;
    private String imgPath;

    public void setId(int id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
