/*
 * Makes a random four-digit code and draws it into a noisy bitmap sized through
 * AndroidUtilities.dp. The code is kept in the singleton, so a later getCode can check the user's
 * input against the last image. Each createBitmap call replaces the code, so an image and its text
 * match only until the next call.
 */
package io.evvotec.game.eth.btc.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a four-digit captcha. getCode returns the text of the image made by the last
 * createBitmap call.
 */
public class CaptchaGenerator {

    // digits only: the fields that take the captcha accept numbers alone
    private static final char[] CHARS = "0123456789".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;

    private static CaptchaGenerator instance;

    private final Random random = new Random();
    private String code;

    /**
     * Creates the shared instance on first use; synchronized so two first calls still make only
     * one.
     */
    public static synchronized CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        int width = AndroidUtilities.dp(90);
        int height = AndroidUtilities.dp(40);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The code is stored before drawing, so getCode already matches the image being drawn.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffeef2f6);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(height * 0.6f);
        paint.setFakeBoldText(true);
        // The width is cut into CODE_LENGTH + 1 columns. With a width of 90 px, step is 18, and
        // digit i starts at 18 * (i + 0.5) plus 0 to 8 px: the first digit at 9 to 17, the last at
        // 63 to 71.
        int step = width / (CODE_LENGTH + 1);
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // A skew between -0.5 and 0.5 slants each digit differently.
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            // The baseline falls from 65% of the height down by up to a fifth: a height of 40
            // gives y from 26 to 33.
            float y = height * 0.65f + random.nextInt(height / 5);
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f) + random.nextInt(step / 2), y, paint);
        }
        paint.setStrokeWidth(AndroidUtilities.dp(1));
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so every digit and line is drawn in a dark color.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
