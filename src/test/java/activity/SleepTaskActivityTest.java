package activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import bean.SleepBean;

import com.evsavex.bell.Host;
import com.evsavex.bell.R;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The sleep task's button and countdown for a config (sleep 20-24, wake 5-10) at a given hour,
 * outside the two clock-ins that go to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepTaskActivityTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The screen at this hour, given the config with the user's clock-ins as Sleep/Config delivers it. */
    private static Host sleepTask(int hour, boolean slept) {
        Host.localHour(hour);
        Host host = new Host();
        host.open(new Intent(host.app, SleepTaskActivity.class));
        SleepTaskActivity screen = (SleepTaskActivity) host.top();
        host.run(1000);
        SleepBean config = new SleepBean();
        config.setSleep_starthour(20);
        config.setSleep_endhour(24);
        config.setWakeup_starthour(5);
        config.setWakeup_endhour(10);
        config.setSleepClockIn(slept);
        screen.callBackData(1, config);
        host.run(1500);
        return host;
    }

    private static String text(Host host, int id) {
        return String.valueOf(((TextView) host.find(id)).getText());
    }

    @Test
    public void wakeWindowWithoutSleepClockInOnlyTells() {
        Host host = sleepTask(7, false);
        assertEquals("未进行睡眠打卡", text(host, R.id.tvClockIn));
        assertEquals(View.VISIBLE, host.find(R.id.tvNoWakeupClockIn).getVisibility());
        host.click(R.id.flClockInSure);
        assertTrue(ShadowToast.showedToast("您未进行睡眠打卡，无法进行起床打卡"));
    }

    @Test
    public void outsideWindowsCountsDownToTheNextOne() {
        Host host = sleepTask(12, false);
        assertEquals("未到打卡时间", text(host, R.id.tvClockIn));
        assertEquals("后开启睡眠打卡", text(host, R.id.tvTimeTip));
        assertTrue(text(host, R.id.tvTime), text(host, R.id.tvTime).startsWith("07:"));
        host.click(R.id.flClockInSure);
        assertTrue(ShadowToast.showedToast("未到打卡时间"));

        // After the sleep clock-in the next window is tomorrow morning's.
        host = sleepTask(22, true);
        assertEquals("未到打卡时间", text(host, R.id.tvClockIn));
        assertEquals("后开启起床打卡", text(host, R.id.tvTimeTip));
        assertTrue(text(host, R.id.tvTime), text(host, R.id.tvTime).startsWith("06:"));
    }
}
