package com.evsavex.bell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): launches the app from its launcher icon and lets it run on its own for
 * start.seconds (default 60) of app time, printing each activity it reaches and saving a PNG under
 * target/screens each time the screen changes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        Host host = new Host().recordScreens(new File("target/screens"));
        host.launch().run(Long.getLong("start.seconds", 60) * 1000);
    }
}
