package io.evvotec.game.eth.btc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.evvotec.game.eth.btc.ui.LaunchActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchActivityInitialisesTheSharedClient() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationLoader);
        assertSame(RuntimeEnvironment.getApplication(), ApplicationLoader.getInstance());
        LocalServer.point();

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        assertSame(activity, ApplicationLoader.currentActivity);
        assertNotNull(ApplicationLoader.apiClient(7));
        assertSame(ApplicationLoader.apiClient(7), ApplicationLoader.apiClient(8));
    }
}
