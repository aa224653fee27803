package io.evvotec.game.eth.btc.util;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CaptchaGeneratorTest {

    @Test
    public void eachImageComesWithAFourCharacterCodeWithoutLookAlikes() {
        Bitmap bitmap = CaptchaGenerator.getInstance().createBitmap();
        assertNotNull(bitmap);
        String code = CaptchaGenerator.getInstance().getCode();
        assertTrue(code, code.matches("[2-9a-km-np-zA-HJ-NP-Z]{4}"));
    }
}
