package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.StartActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    /** J1: privacy consent, start-up requests, splash ad, then the main page with the server's rings. */
    @Test
    public void startShowsPrivacyThenSplashThenRings() {
        Host host = new Host();
        host.launch();
        StartActivity start = (StartActivity) host.top();
        host.waitForText("用户协议与隐私保护");
        host.clickText("同意");
        FrameLayout splash = start.findViewById(R.id.flt_advertisement);
        host.until("splash ad", 30_000, () -> splash.getChildCount() > 0);
        host.waitFor(MainActivity.class);
        RecyclerView list = (RecyclerView) host.waitForView(R.id.fg_base_music_list_rcc);
        host.until("recommended rings", 30_000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);

        host.launch();
        host.waitFor(MainActivity.class);
        assertNull(host.findText("用户协议与隐私保护"));
    }

    /** J1: leaving at the privacy popup closes the app without starting anything. */
    @Test
    public void refusingPrivacyFinishes() {
        Host host = new Host();
        host.launch().clickText("不同意").run(1000);
        assertNull(host.top());
        assertTrue(host.external.isEmpty());
    }
}
