/*
 * Exercises the NotificationCenter singleton's observer lifecycle. An observer added for one id
 * receives posts for that id with their string arguments. It gets nothing for other ids and
 * nothing more once removed for that id. The asserts read the received list right after the posts.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.evvotec.game.eth.btc.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    @Test
    public void postReachesAnAddedObserverAndNotARemovedOne() {
        final List<String> received = new ArrayList<>();
        NotificationCenter.NotificationObserver observer = new NotificationCenter.NotificationObserver() {
            @Override
            public void didReceivedNotification(int id, String... args) {
                // Joins the id and first argument so that a single assert checks both.
                received.add(id + ":" + args[0]);
            }
        };
        NotificationCenter center = NotificationCenter.getInstance();

        center.addObserver(observer, NotificationCenter.NOTIFICATION_PICTURE_UPLOADED);
        center.postNotification(NotificationCenter.NOTIFICATION_PICTURE_UPLOADED, "/tmp/proof.jpg");
        // A post for a different id must not reach this observer.
        center.postNotification(NotificationCenter.REFRESH_ADDRESS, "other");
        center.removeObserver(observer, NotificationCenter.NOTIFICATION_PICTURE_UPLOADED);
        // This post comes after removal, so a size of 1 proves it was not delivered, together with
        // the REFRESH_ADDRESS post.
        center.postNotification(NotificationCenter.NOTIFICATION_PICTURE_UPLOADED, "/tmp/late.jpg");

        assertEquals(1, received.size());
        assertEquals(NotificationCenter.NOTIFICATION_PICTURE_UPLOADED + ":/tmp/proof.jpg", received.get(0));
    }
}
