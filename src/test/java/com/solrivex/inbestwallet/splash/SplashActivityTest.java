/*
 * Checks where SplashActivity sends the user under Robolectric, with the main looper's clock moved
 * by hand. With no saved token it starts RegistrationActivity after a three-second wait. With a
 * signed-in token it starts MainActivity at once. If the user leaves during the wait, it starts
 * nothing. Each test builds the activity with setup(), which runs it up to resumed, and then reads
 * the next started intent from the activity's shadow. setUp calls TestSupport.server() before
 * every test.
 */
package com.solrivex.inbestwallet.splash;

import android.content.Intent;
import android.os.Looper;

import com.solrivex.inbestwallet.TestSupport;
import com.solrivex.inbestwallet.main.MainActivity;
import com.solrivex.inbestwallet.registration.RegistrationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void withoutTokenOpensRegistrationAfterThreeSeconds() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 2900 ms and then 200 ms more brackets the three-second delay: nothing may be
        // started at 2.9 s, and the registration screen must be started by 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing being true shows the splash called finish as well as starting the next
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withLiveTokenOpensMainAtOnce() {
        // A fresh phone is signed in before the activity is built, so the helper it reads already
        // holds a live token.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.newPhone());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No clock is advanced here, so the main screen must be started during the lifecycle calls
        // of setup(), without the three-second delay.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftDuringTheDelayOpensNothing() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pressing back and then pausing, stopping and destroying leaves the activity while the
        // delay is still pending.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // Idling 3100 ms carries the clock past the delay, so a null intent proves no start fires
        // after the activity is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
