// Stand-in for the QR library's decode handler: decodes each Bitmap sent to DecodeThread's handler with ZXing core.
package com.uuzuche.lib_zxing.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.activity.a_2;

import java.util.Map;

final class DecodeHandler extends Handler {
    private final a_2 activity;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(a_2 activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        reader.setHints(hints);
    }

    /** message.obj is the Bitmap to decode. */
    @Override
    public void handleMessage(Message message) {
        Bitmap bitmap = (Bitmap) message.obj;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text = null;
        try {
            text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException ex) {
            // No code in the picture: text stays null.
        } finally {
            reader.reset();
        }
        activity.onDecoded(text);
    }
}
