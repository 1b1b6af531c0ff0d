package com.evsavex.bell.scratch;

import static org.junit.Assert.assertTrue;

import com.evsavex.bell.Host;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoTest {
    private void go() {
        Host host = new Host();
        host.launch().clickText("同意");
        host.waitFor(MainActivity.class);
        host.run(2000);
        host.click(com.evsavex.bell.R.id.rlt_bottom);
        host.waitFor(PlayMusicActivity.class);
        host.run(1000);
    }
    @Test public void a() { go(); }
    @Test public void b() { go(); }
    @Test public void c() { go(); }
}
