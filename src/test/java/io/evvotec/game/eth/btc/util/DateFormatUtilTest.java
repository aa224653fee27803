/*
 * Tests DateFormatUtil's conversion of epoch seconds to text and its minutes:seconds countdown.
 * Each test switches the default time zone to UTC and restores the saved one afterwards, so the
 * expected strings hold on any machine.
 */
package io.evvotec.game.eth.btc.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilTest {

    private TimeZone saved;

    @Before
    public void useUtc() {
        // Saving the zone keeps the change from leaking into other tests in the same JVM.
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void timestampsAreSecondsFormattedAsAsked() {
        assertEquals("12:26 13/09/2020", DateFormatUtil.timeStamp3Date(1600000000L, "HH:mm dd/MM/yyyy"));
        // A null pattern gives the yyyy-MM-dd HH:mm:ss form, and an empty timestamp gives an empty
        // string.
        assertEquals("2020-09-13 12:26:40", DateFormatUtil.timeStamp2Date("1600000000", null));
        assertEquals("", DateFormatUtil.timeStamp2Date("", null));
    }

    @Test
    public void countdownShowsMinutesAndSecondsAndStopsAtZero() {
        // 1200 s is 20 min 0 s, giving 20:00; 59 s gives 00:59; negative input clamps to 00:00.
        assertEquals("20:00", DateFormatUtil.timeStamp4Date(1200));
        assertEquals("00:59", DateFormatUtil.timeStamp4Date(59));
        assertEquals("00:00", DateFormatUtil.timeStamp4Date(-3));
    }
}
