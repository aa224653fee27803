package io.evvotec.game.eth.btc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadControllerTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the end of a download: 0 after onFinish, else the onError code. */
    private int download(String url, String path) throws Exception {
        final int[] outcome = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        DownloadController.getInstance().download(url, path, new DownloadController.DownloadCallback() {
            @Override
            public void onFinish() {
                done.countDown();
            }

            @Override
            public void onError(int errCode) {
                outcome[0] = errCode;
                done.countDown();
            }

            @Override
            public void onPrepare() {
            }

            @Override
            public void onProgress(int i) {
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome[0];
    }

    @Test
    public void servedFileEndsAtThePathWithTheSameBytes() throws Exception {
        String url = server.baseUrl() + "download/app.apk";
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upgrade.apk");

        assertEquals(0, download(url, target.getAbsolutePath()));

        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                served.write(buffer, 0, n);
            }
        }
        assertTrue(served.size() > 0);
        assertArrayEquals(served.toByteArray(), Files.readAllBytes(target.toPath()));
    }

    @Test
    public void unservedFileEndsInError() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.apk");

        assertEquals(1, download(server.baseUrl() + "download/missing.apk", target.getAbsolutePath()));
        assertTrue(!target.exists());
    }
}
