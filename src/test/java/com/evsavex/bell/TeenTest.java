package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.teen.TeenCloseActivity;
import com.evsavex.bell.ui.activity.teen.TeenIntroduceActivity;
import com.evsavex.bell.ui.activity.teen.TeenMainActivity;
import com.evsavex.bell.ui.activity.teen.TeenOpen1Activity;
import com.evsavex.bell.ui.activity.teen.TeenOpen2Activity;
import com.evsavex.bell.ui.activity.teen.TeenVerifyActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.widget.TeenSerialnumberLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * Teen mode. The util package (TimeUtil's night check) is instrumented so that it reads the device
 * clock the test sets, not the wall clock of the machine running it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evsavex.bell.util")
public class TeenTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    /** J39: on with a chosen time and a confirmed code (a different one refused), kept at the next start, off with the code. */
    @Test
    public void teenModeTurnsOnAndOffWithItsCode() {
        clockAt(12);
        Host host = new Host();
        User.start(host);
        host.click(R.id.ac_main_ll_my).click(R.id.flSetTeen);
        host.waitFor(TeenIntroduceActivity.class);
        host.click(R.id.tvTeenSure);
        host.waitFor(TeenOpen1Activity.class);
        host.clickText("2小时");
        type(host, "1234");
        host.waitFor(TeenOpen2Activity.class);
        type(host, "4321");
        assertTrue(host.top() instanceof TeenOpen2Activity);
        assertEquals("两次输入密码不一致", toast());
        assertFalse(SPUtils.isTeenMode());
        type(host, "1234");
        host.waitFor(TeenMainActivity.class);
        assertEquals("1234", SPUtils.getTeenModeCode());
        assertEquals(2, SPUtils.getTeenModeDuration());

        host.launch();
        TeenMainActivity teenMain = host.waitFor(TeenMainActivity.class);
        host.run(2000);
        assertTrue(host.top() == teenMain);

        host.click(R.id.tvTeenClose);
        host.waitFor(TeenCloseActivity.class);
        type(host, "1111");
        assertEquals("密码错误，请重新输入", toast());
        assertTrue(host.top() instanceof TeenCloseActivity);
        type(host, "1234");
        host.waitFor(MainActivity.class);
        assertFalse(SPUtils.isTeenMode());
    }

    /** J40: teen listening plays, pauses, skips and shows the queue; used-up hours ask for the code, back blocked. */
    @Test
    public void teenListeningStopsForTheCodeWhenTimeIsUp() {
        clockAt(12);
        Host host = new Host();
        User.start(host);
        turnOn(host, "2468");
        host.clickText("小星星");
        host.until("小星星 playing", 30_000, () -> BellPlayMusicService.playingFlag && BellPlayMusicService.playingId == 23);
        TextView name = (TextView) host.waitForView(R.id.tv_music_name);
        host.until("name shown", 5_000, () -> "小星星".equals(name.getText().toString()));
        host.click(R.id.cc_play);
        host.until("paused", 5_000, () -> !BellPlayMusicService.playingFlag);
        host.click(R.id.cc_play);
        host.until("playing again", 5_000, () -> BellPlayMusicService.playingFlag);
        host.click(R.id.iv_music_next);
        host.until("next ring", 10_000, () -> BellPlayMusicService.playingId != 23);
        host.until("next name shown", 5_000, () -> !"小星星".equals(name.getText().toString()));
        int windows = host.windows().size();
        host.click(R.id.iv_music_list).run(300);
        assertEquals(windows + 1, host.windows().size());
        assertNotNull(host.findText("小星星"));
        backKey(host);
        assertEquals(windows, host.windows().size());

        host.advance(Duration.ofHours(1));
        TeenVerifyActivity verify = host.waitFor(TeenVerifyActivity.class);
        backKey(host);
        assertTrue(host.top() == verify && !verify.isFinishing());
        type(host, "1357");
        assertEquals("密码错误，请重新输入", toast());
        assertTrue(host.top() == verify);
        type(host, "2468");
        host.waitFor(TeenMainActivity.class);
        assertEquals(0, SPUtils.getTeenModeTime(), 2);
    }

    /** J40: a start between 22:00 and 06:00 in teen mode asks for the code first. */
    @Test
    public void teenStartAtNightAsksForTheCode() {
        clockAt(12);
        Host host = new Host();
        User.start(host);
        turnOn(host, "2468");
        clockAt(23);
        host.launch();
        host.waitFor(TeenVerifyActivity.class);
        type(host, "2468");
        host.waitFor(TeenMainActivity.class);
    }

    /** Turns teen mode on from the 我的 tab with its default time. */
    private static void turnOn(Host host, String code) {
        host.click(R.id.ac_main_ll_my).click(R.id.flSetTeen);
        host.click(R.id.tvTeenSure);
        host.waitFor(TeenOpen1Activity.class);
        type(host, code);
        host.waitFor(TeenOpen2Activity.class);
        type(host, code);
        host.waitFor(TeenMainActivity.class);
    }

    /** Types digits into the shown code boxes the way the number keyboard does. */
    private static void type(Host host, String digits) {
        TeenSerialnumberLayout boxes = (TeenSerialnumberLayout) host.waitForView(R.id.teenSerialnumberLayout);
        host.tap(boxes);
        boxes.onCreateInputConnection(new EditorInfo()).commitText(digits, 1);
        host.idle();
    }

    /** The back key as the device delivers it to the top-most window, down then up. */
    private static void backKey(Host host) {
        View window = host.windows().get(0);
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.idle();
    }

    private static String toast() {
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tvTipValue);
        return tip.getText().toString();
    }

    /** Moves the device clock on to the next given hour of the day (local time). */
    private static void clockAt(int hour) {
        long now = ShadowSystem.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (c.getTimeInMillis() <= now) c.add(Calendar.DATE, 1);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }
}
