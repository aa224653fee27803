/*
 * Launches LaunchActivity under Robolectric's native graphics on a 360 by 640 dp xhdpi screen,
 * lets the main looper run for about two seconds, then draws the decor view into a bitmap and
 * saves it as a PNG. LocalServer.point() is called first and its address printed, and
 * AppState.startApplication() runs before launch unless the welcome system property is true.
 */
package io.evvotec.game.eth.btc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.evvotec.game.eth.btc.ui.LaunchActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs LaunchActivity under Robolectric against the stand-in API server and writes what
 * the screen shows to target/screen.png. -Dwelcome=true shows the first-start guide instead of the
 * main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("API server: " + LocalServer.point());
        if (!Boolean.getBoolean("welcome")) {
            AppState.startApplication();
        }
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Twenty rounds of a 100 ms real sleep followed by 100 ms of looper time: the sleep gives
        // work on other threads time to finish, and idling then runs whatever they posted to the
        // main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = activity.getWindow().getDecorView();
        // setup() has already laid out the decor view, so its size gives the bitmap size; at xhdpi
        // (2 px per dp) the 360 by 640 dp screen comes to about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
