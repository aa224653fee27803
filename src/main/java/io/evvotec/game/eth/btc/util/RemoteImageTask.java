package io.evvotec.game.eth.btc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image; run it on a worker thread. The callback runs on that thread too, and
 * onFinish gets null when the body is not an image.
 */
public class RemoteImageTask implements Runnable {

    public interface ImageLoadCallback {
        void onFinish(Bitmap bitmap);

        void onFailure();
    }

    private final String url;
    private final ImageLoadCallback callback;

    public RemoteImageTask(String url, ImageLoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                InputStream in = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.logException("RemoteImageTask", e);
            callback.onFailure();
            return;
        }
        callback.onFinish(bitmap);
    }
}
