package com.evsavex.bell;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The device's clock for the host: SystemClock.sleep blocks only the thread that calls it, as on a
 * device, instead of moving the shared clock on (a library's background thread that sleeps in a
 * loop would otherwise run the app's timers ahead).
 */
@Implements(SystemClock.class)
public class DeviceSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
