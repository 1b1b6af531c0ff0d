package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.evsavex.bell.adapter.holder.FeedVideoAdViewHolder;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.JPushBroadcastService;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.OpenClickActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.StartActivity;
import com.evsavex.bell.ui.activity.TimeoutAdActivity;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    /** The package whose System.currentTimeMillis times the absence; instrumented, it reads the host's clock. */
    static final String APP_CLOCK = "com.evsavex.bell.application";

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

    /** J2: a /bell?id=N link plays that ring, then the main page opens; a bad id only opens it. */
    @Test
    public void deepLinkPlaysThatRing() {
        Host host = new Host();
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ringtone://share/bell?id=14")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.clickText("同意");
        host.waitFor(MainActivity.class);
        RecyclerView list = (RecyclerView) host.waitForView(R.id.fg_base_music_list_rcc);
        host.until("recommended rings", 30_000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        host.until("ring 14 playing", 30_000, () -> host.service(BellPlayMusicService.class) != null
                && BellPlayMusicService.playingFlag && BellPlayMusicService.playingId == 14);
        host.run(2000);
        assertEquals(14, BellPlayMusicService.playingId);
        assertNotNull(host.findText("大侠请留步"));

        // Opened again while the app runs: the main page it reopens doesn't autoplay over the link's ring.
        Activity first = host.top();
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ringtone://share/bell?id=9")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.until("main page again", 30_000, () -> host.top() instanceof MainActivity && host.top() != first);
        RecyclerView again = (RecyclerView) host.waitForView(R.id.fg_base_music_list_rcc);
        host.until("recommended rings again", 30_000, () -> again.getAdapter() != null && again.getAdapter().getItemCount() > 3);
        host.run(2000);
        assertEquals(9, BellPlayMusicService.playingId);

        // A link whose id isn't a number opens the main page and leaves the ring as it was.
        Activity second = host.top();
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("ringtone://share/bell?id=abc")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.until("main page for a bad id", 30_000, () -> host.top() instanceof MainActivity && host.top() != second);
        assertEquals(9, BellPlayMusicService.playingId);
    }

    /** J3: a type-100 push opened from the notification plays that ring in the player. */
    @Test
    public void pushPlaysThatRing() {
        Host host = new Host();
        User.start(host);
        // The service this start began (the statics may still hold an earlier test's play).
        host.until("first ring playing", 30_000, () -> host.service(BellPlayMusicService.class) != null && BellPlayMusicService.playingFlag);
        NotificationMessage message = new NotificationMessage();
        message.msgId = "9001";
        message.notificationExtras = "{\"type\":100,\"data\":\"{\\\"ringid\\\":6}\"}";
        JPushBroadcastService push = Robolectric.buildService(JPushBroadcastService.class).create().get();
        push.onNotifyMessageOpened(push, message);
        host.waitFor(PlayMusicActivity.class);
        host.until("ring 6 playing", 30_000, () -> BellPlayMusicService.playingFlag && BellPlayMusicService.playingId == 6);
        assertTrue(BellPlayMusicService.mMusicBeanList.size() > 1);
        assertNotNull(host.waitForText("钢琴小夜曲"));
    }

    /** J3: a notification opened through a vendor channel lands in OpenClickActivity with its message. */
    @Test
    public void vendorNotificationOpensClickPage() {
        Host host = new Host();
        User.start(host);
        Intent intent = new Intent(host.app, OpenClickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("JMessageExtra", "{\"msg_id\":\"9002\",\"rom_type\":1,\"n_title\":\"新铃声\","
                        + "\"n_content\":\"快来听\",\"n_extras\":{\"type\":100,\"data\":\"{\\\"ringid\\\":6}\"}}");
        host.open(intent);
        OpenClickActivity page = host.waitFor(OpenClickActivity.class);
        TextView shown = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().contains("title:新铃声\ncontent:快来听"));
    }

    /** J4: ads at their places: the start interstitial, a feed ad in 推荐, the running interstitial, the back-from-background splash. */
    @Test
    @Config(shadows = ShownFullScreenAds.class, instrumentedPackages = {"com.bytedance.sdk.openadsdk", APP_CLOCK})
    public void adsShowAtTheirPlaces() {
        Host.SERVER.setConfig("runningcps", "5");
        try {
            Host host = new Host();
            User.start(host);
            host.until("start interstitial", 10_000, () -> ShownFullScreenAds.scenes.contains(TTAdConstant.RitScenes.HOME_OPEN_BONUS));
            RecyclerView list = (RecyclerView) host.waitForView(R.id.fg_base_music_list_rcc);
            host.until("feed ad", 30_000, () -> {
                list.scrollToPosition(5);
                RecyclerView.ViewHolder ad = list.findViewHolderForAdapterPosition(5);
                return ad instanceof FeedVideoAdViewHolder && ((FeedVideoAdViewHolder) ad).containerLayout.getChildCount() > 0;
            });
            host.until("running interstitial", 20_000, () -> ShownFullScreenAds.scenes.contains(TTAdConstant.RitScenes.GAME_GIFT_BONUS));

            host.backgroundFor(Duration.ofSeconds(31));
            TimeoutAdActivity timeoutAd = host.waitFor(TimeoutAdActivity.class);
            FrameLayout ad = timeoutAd.findViewById(R.id.flt_advertisement);
            host.until("timeout splash", 5_000, () -> ad.getChildCount() > 0);
            host.waitFor(MainActivity.class);
        } finally {
            Host.SERVER.setConfig("runningcps", "");
        }
    }

    /** The Pangle stand-in's full-screen ads as shown, by the scene the app names. */
    @Implements(TTFullScreenVideoAd.class)
    public static class ShownFullScreenAds {
        static final List<TTAdConstant.RitScenes> scenes = new ArrayList<>();
        @RealObject
        private TTFullScreenVideoAd ad;

        @Implementation
        protected void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String scenes) {
            ShownFullScreenAds.scenes.add(ritScenes);
            ad.showFullScreenVideoAd(activity);
        }
    }
}
