package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.MakeMoneyActivity;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evsavex.bell.Host;
import com.evsavex.bell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The hub's video task for each Task/RewardVideoState answer ("waitseconds,canwatchvideo"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedEnvelopeFragmentTest {

    private static RedEnvelopeFragment hub(Host host) {
        host.open(new Intent(host.app, MakeMoneyActivity.class));
        host.run(1000);
        MakeMoneyActivity activity = (MakeMoneyActivity) host.top();
        return (RedEnvelopeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.red_envelope_fragment);
    }

    private static String label(Host host) {
        return String.valueOf(((TextView) host.find(R.id.tvMakeVideo)).getText());
    }

    @Test
    public void noChanceLeftTodayShowsUsedUp() {
        Host host = new Host();
        RedEnvelopeFragment hub = hub(host);
        hub.callBackData(13, "0,false");
        host.idle();
        assertEquals("今日已领取完成", label(host));
        host.click(R.id.llTaskOne);
        host.waitForText("领取机会已用完");
    }

    @Test
    public void waitCountsDownUntilVideoIsOpenAgain() {
        Host host = new Host();
        RedEnvelopeFragment hub = hub(host);
        hub.callBackData(13, "65,true");
        host.run(1500);
        assertTrue(label(host), label(host).startsWith("01:0"));
        host.click(R.id.llTaskOne);
        assertTrue(ShadowToast.showedToast("视频已观看，下一个时间点再来吧"));
        hub.callBackData(13, "0,true");
        host.run(1500);
        assertEquals("看视频", label(host));
    }
}
