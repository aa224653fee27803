package io.evvotec.game.eth.btc.util;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilTest {

    @Test
    public void encodedBitmapDecodesBackToTheText() throws Exception {
        String address = "0x52908400098527886E0F7030069857D2E4169EE7";
        Bitmap bitmap = QrCodeUtil.createQRCodeBitmap(address, 300, 300);
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(address, new QRCodeReader().decode(image).getText());
    }
}
