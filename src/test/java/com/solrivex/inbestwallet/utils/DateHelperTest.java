/*
 * Checks DateHelper on fixed ISO-8601 strings: output is in Moscow time with Russian month names,
 * and text it cannot parse gives the current time. JodaTimeAndroid.init runs before each test so
 * that Joda's time-zone data is loaded.
 */
package com.solrivex.inbestwallet.utils;

import net.danlew.android.joda.JodaTimeAndroid;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateHelperTest {

    @Before
    public void setUp() {
        JodaTimeAndroid.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsMoscowTime() {
        // 13:03 UTC becomes 16:03 at UTC+3. In the second case, 22:30 at +01:00 becomes 00:30 the
        // next day, crossing into a new year.
        assertEquals("4 марта 2016 16:03", DateHelper.datetime("2016-03-04T13:03:08Z"));
        assertEquals("1 января 2017 00:30", DateHelper.datetime("2016-12-31T22:30:00+01:00"));
    }

    @Test
    public void badInputFallsBackToNow() {
        long now = DateTime.now().getMillis();
        // The one-minute window allows for time passing between the two readings of now.
        assertTrue(Math.abs(DateHelper.parse("вчера").getMillis() - now) < 60000);
    }
}
