package io.evvotec.game.eth.btc.request;

public class IdAuthLevelRequest extends BaseRequest {

    // uploaded image paths, joined with commas
    private String imagePaths;

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }
}
