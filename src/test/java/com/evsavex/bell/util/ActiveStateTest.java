package com.evsavex.bell.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.widget.CircleMakeProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The listening red packet's countdown: it runs only while a ring plays and claims once it has run out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActiveStateTest {

    private static long claims(Application app) {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction)
                .filter("BC_ACTIVE_GET_COINS"::equals).count();
    }

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pausedCountdownKeepsItsTimeLeftAndClaimsOnce() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.context = app;
        ActiveState state = ActiveState.getInstant();
        state.setCirclePb(new CircleMakeProgressBar(app), 10_000);
        pass(20_000); // nothing plays
        assertEquals(0, claims(app));

        state.startTimer();
        pass(4_000);
        state.pauseTimer();
        pass(60_000);
        assertEquals(0, claims(app));

        state.resumeTimer(); // about 6 s left
        pass(5_500);
        assertEquals(0, claims(app));
        pass(1_000);
        assertEquals(1, claims(app));

        state.resumeTimer(); // run out: nothing left to resume
        pass(20_000);
        assertEquals(1, claims(app));
    }
}
