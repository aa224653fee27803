package io.evvotec.game.eth.btc;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.a_2;
import com.uuzuche.lib_zxing.decode.DecodeThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QrDecodeTest {

    @Test
    public void decodeThreadReadsTheTextBackFromAQrBitmap() throws Exception {
        String address = "0x52908400098527886E0F7030069857D2E4169EE7";
        BitMatrix matrix = new QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);

        final String[] decoded = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        DecodeThread thread = new DecodeThread(new a_2() {
            @Override
            public void onDecoded(String text) {
                decoded[0] = text;
                done.countDown();
            }
        }, null, null, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
            }
        });
        thread.start();
        thread.getHandler().obtainMessage(0, bitmap).sendToTarget();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(address, decoded[0]);
        thread.getHandler().getLooper().quit();
    }
}
