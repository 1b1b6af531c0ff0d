package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import activity.EarningsDetailActivity;
import activity.MakeMoneyActivity;
import activity.SleepTaskActivity;
import activity.WithdrawalActivity;
import fragment.EarningsCashDetailFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    private Host host;

    private Host host() {
        return host = new Host();
    }

    /**
     * The app's process ends with each test: its screens close, so that they leave the app's statics
     * (the EventBus, the ad's listener) to the next test's screens.
     */
    @After
    public void endApp() {
        while (host != null && host.top() != null) {
            host.top().finish();
            host.idle();
        }
    }
    private static String text(Host host, int id) {
        return String.valueOf(((TextView) host.waitForView(id)).getText());
    }

    /**
     * First start and WeChat sign-in from 我的 with an account of its own, so each test is a new
     * user: the app then takes the user to the hub with the new-user reward.
     */
    private static MakeMoneyActivity signInNewUser(Host host, String account) {
        System.setProperty("umeng.account.openid", account);
        System.setProperty("umeng.account.name", account);
        User.start(host);
        host.click(R.id.ac_main_ll_my);
        host.click(R.id.flLogin).waitFor(LoginActivity.class);
        host.click(R.id.iv_login_deal_icon);
        host.click(R.id.lla_weixin);
        MakeMoneyActivity hub = host.waitFor(MakeMoneyActivity.class);
        host.waitForView(R.id.flReward);
        return hub;
    }

    /** A new user's sign-in with the new-user reward opened (0.30元). */
    private static void rewardedNewUser(Host host, String account) {
        signInNewUser(host, account);
        host.click(R.id.flReward).waitForText("0.30元");
    }

    /** A new user's sign-in, the reward popup closed: on the hub. */
    private static MakeMoneyActivity hub(Host host, String account) {
        MakeMoneyActivity hub = signInNewUser(host, account);
        host.click(R.id.closeImageView);
        return hub;
    }

    /**
     * A new user's sign-in, the reward popup and the hub closed, then 我的's 赚钱中心: the hub
     * loaded with the signed-in user (the first hub right after sign-in can load before the
     * sign-in broadcast reaches MainActivity here).
     */
    private static MakeMoneyActivity hubFromMyTab(Host host, String account) {
        hub(host, account);
        host.click(R.id.ivClose).waitFor(MainActivity.class);
        host.click(R.id.flSetMake);
        return host.waitFor(MakeMoneyActivity.class);
    }

    /** A new user's sign-in, with coins from sharing to WeChat (reward popup closed): on the hub. */
    private static MakeMoneyActivity hubWithShareCoins(Host host, String account) {
        MakeMoneyActivity hub = hub(host, account);
        host.click(R.id.llTaskThree).click(R.id.tvWx);
        host.waitForText("分享成功\n恭喜获得奖励");
        host.clickText("我知道了");
        host.until("today's coins", 30_000, () -> "50".equals(text(host, R.id.tvTodayEarnings)));
        return hub;
    }

    /** A new user's sign-in, the reward popup and the hub closed: back on the 铃声 tab. */
    private static void bellTab(Host host, String account) {
        hub(host, account);
        host.click(R.id.ivClose).waitFor(MainActivity.class);
        host.click(R.id.ac_main_ll_bell);
    }

    /** J41: from 我的's 赚钱中心 the hub shows the wallet, the video task state and the rank from the coins server. */
    @Test
    public void hubShowsWalletVideoStateAndRank() {
        Host host = host();
        hubFromMyTab(host, "coins_hub");

        host.until("wallet", 30_000, () -> "，当前排名未进入前1000名".equals(text(host, R.id.tvRankTipOne)));
        assertEquals("0.00", text(host, R.id.tvTotalAmount));
        host.until("video task", 30_000, () -> "看视频".equals(text(host, R.id.tvMakeVideo)));
        RecyclerView rank = (RecyclerView) host.find(R.id.recyclerView);
        host.until("rank", 30_000, () -> rank.getAdapter().getItemCount() >= 8);
        host.run(500);
        View first = rank.getLayoutManager().findViewByPosition(0);
        assertEquals("铃声小王子", String.valueOf(((TextView) first.findViewById(R.id.tvRankName)).getText()));
    }

    /** J50: a new user's first sign-in offers the new-user reward; opening it credits the server's amount. */
    @Test
    public void newUserRewardCreditsWallet() {
        Host host = host();
        rewardedNewUser(host, "coins_new");
        host.until("wallet refreshed", 30_000, () -> "0.30".equals(text(host, R.id.tvTotalAmount)));
    }

    /** J42: the rewarded video plays through the ad stand-in; the server's coins show in a popup and in today's coins, and the task waits. */
    @Test
    public void rewardVideoAddsCoinsThenWaits() {
        Host host = host();
        hubFromMyTab(host, "coins_video");
        host.until("video task", 30_000, () -> "看视频".equals(text(host, R.id.tvMakeVideo)));
        host.click(R.id.llTaskOne);
        host.waitForText("恭喜您获得\n看视频赚钱奖励");
        assertEquals("50", text(host, R.id.tvRewardNumber));
        host.until("today's coins", 30_000, () -> "50".equals(text(host, R.id.tvTodayEarnings)));
        host.until("wait for the next video", 30_000, () -> text(host, R.id.tvMakeVideo).matches("\\d\\d:\\d\\d"));
    }

    /** J43: back from the store after 7 s, the rate-app task reports the time away and the server's coins are shown. */
    @Test
    public void rateAppAfterSevenSecondsAway() {
        Host host = host();
        hub(host, "coins_rate");
        host.click(R.id.llTaskTwo);
        Intent store = host.external.get(host.external.size() - 1);
        assertEquals("market://details?id=" + host.app.getPackageName(), store.getDataString());
        host.run(7_100); // in the store (the app measures the wall clock)
        host.backgroundFor(Duration.ofMillis(100));
        host.waitForText("好评完成\n恭喜获得奖励");
        assertEquals("100", text(host, R.id.tvRewardNumber));
        host.until("today's coins", 30_000, () -> "100".equals(text(host, R.id.tvTodayEarnings)));
    }

    /** J44: sharing to WeChat friends through the share stand-in reports the platform; the server's coins are shown. */
    @Test
    public void shareAppAddsCoins() {
        Host host = host();
        hub(host, "coins_share");
        host.click(R.id.llTaskThree);
        host.click(R.id.tvWx);
        host.waitForText("分享成功\n恭喜获得奖励");
        assertEquals("50", text(host, R.id.tvRewardNumber));
        host.until("today's coins", 30_000, () -> "50".equals(text(host, R.id.tvTodayEarnings)));
    }

    /** J45: in the sleep window the user clocks in; in the next morning's wake window the wake-up is rewarded by the server. */
    @Test
    public void sleepThenWakeUpIsRewarded() {
        TimeZone zone = TimeZone.getDefault();
        try {
            Host.localHour(21);
            Host host = host();
            hub(host, "coins_sleep");
            host.click(R.id.llTaskFore).waitFor(SleepTaskActivity.class);
            host.until("sleep window", 30_000, () -> "我睡觉啦".equals(text(host, R.id.tvClockIn)));
            assertEquals("20:00-24:00进行睡眠打卡", text(host, R.id.tvTimeAllOne));
            host.click(R.id.flClockInSure);
            host.waitForText("睡觉打卡成功");
            assertEquals("05:00-10:00进行起床打卡赚金豆", text(host, R.id.tvCompleteTip));
            host.until("slept", 30_000, () -> "未到打卡时间".equals(text(host, R.id.tvClockIn)));
            host.clickText("我知道啦").click(R.id.ivClose);

            Host.localHour(7);
            host.click(R.id.llTaskFore).waitFor(SleepTaskActivity.class);
            host.until("wake window", 30_000, () -> "我起床啦".equals(text(host, R.id.tvClockIn)));
            host.click(R.id.flClockInSure);
            host.waitForText("起床打卡成功\n恭喜获得金豆奖励");
            assertEquals("100", text(host, R.id.tvRewardNumber));
            host.clickText("我知道了").click(R.id.ivClose);
            host.until("today's coins", 30_000, () -> "100".equals(text(host, R.id.tvTodayEarnings)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** J46: the earnings detail lists the server's coin log and, on its second tab, the cash log with its totals. */
    @Test
    public void earningsDetailListsCoinsAndCash() {
        Host host = host();
        rewardedNewUser(host, "coins_detail");
        host.click(R.id.closeImageView);
        host.click(R.id.llTaskThree).click(R.id.tvWx);
        host.waitForText("分享成功\n恭喜获得奖励");
        host.clickText("我知道了");
        host.click(R.id.tvTotalAmountTip);
        EarningsDetailActivity detail = host.waitFor(EarningsDetailActivity.class);
        host.waitForText("分享APP");
        assertNotNull(host.findText("明天可用"));

        host.clickText("现金明细");
        host.waitForText("新用户奖励");
        assertNotNull(host.findText("0.3元"));
        View cash = null;
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof EarningsCashDetailFragment) cash = f.requireView();
        }
        assertEquals("0.30元", String.valueOf(((TextView) cash.findViewById(R.id.tvCashAllIncome)).getText()));
        assertEquals("0.00元", String.valueOf(((TextView) cash.findViewById(R.id.tvCashAllExpend)).getText()));
    }

    /** J47: today's coins open the coins-per-day list with today's total from the server. */
    @Test
    public void coinsPerDayShowsToday() {
        Host host = host();
        hubWithShareCoins(host, "coins_perday");
        host.click(R.id.tvTodayEarnings);
        assertEquals("50", text(host, R.id.tvDayCoins));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(host, R.id.tvDayTime));
    }

    /** J48: the full rank lists the server's users; a row opens that user's home page. */
    @Test
    public void rankRowOpensUsersHomePage() {
        Host host = host();
        hub(host, "coins_rank");
        host.click(R.id.tvRankCheckAll);
        View row = host.waitForText("01");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        assertEquals("铃声小王子", String.valueOf(((TextView) row.findViewById(R.id.tvRankName)).getText()));
        host.tap(row);
        CelebrityHomeActivity home = host.waitFor(CelebrityHomeActivity.class);
        assertEquals(1001, home.getIntent().getIntExtra("celebrityId", 0));
    }

    /**
     * J49: the user binds WeChat, gives a real name and withdraws the new-user reward; the server
     * takes the order, which the records list. An amount whose sign-in days aren't met is refused.
     */
    @Test
    public void withdrawalBindsSubmitsAndListsOrder() {
        Host host = host();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(weChat);
        rewardedNewUser(host, "coins_cash");
        host.click(R.id.closeImageView);
        host.click(R.id.tvGoWithdrawal).waitFor(WithdrawalActivity.class);
        host.until("balance", 30_000, () -> "0.30".equals(text(host, R.id.tvMoneyTotal)));

        // ￥1 needs three sign-in days, which a new user lacks, so it can't be submitted.
        host.clickText("￥1元").click(R.id.tvCashGo);
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        host.clickText("￥0.3元").click(R.id.tvCashGo);
        host.click(R.id.tvBindWx);
        EditText name = (EditText) host.waitForView(R.id.etAccountName);
        name.setText("张三");
        host.click(R.id.tvCashSure);
        host.until("paid out", 30_000, () -> "提现申请已提交，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
        host.until("balance after", 30_000, () -> "0.00".equals(text(host, R.id.tvMoneyTotal)));

        host.click(R.id.tvCashRecord);
        host.waitForText("处理中");
        assertEquals("￥0.30", text(host, R.id.tvCashAmount));
        assertEquals("已成功提现：0.00 元", text(host, R.id.tvTotalAmount));
    }

    /** J51: while a ring plays the red-packet countdown runs out and the claim brings the server's coins. */
    @Test
    public void listeningRedPacketClaimsCoins() {
        Host host = host();
        bellTab(host, "coins_listen");
        host.waitForView(R.id.flMainMake);
        LottieAnimationView coins = (LottieAnimationView) host.waitForView(R.id.lottieAnimationView);
        host.until("coin animation of the claim", 40_000, () -> coins.getComposition() != null);
        host.click(R.id.ivRedEntrance).waitFor(MakeMoneyActivity.class);
        host.until("today's coins", 30_000, () -> "20".equals(text(host, R.id.tvTodayEarnings)));
    }

    /** J52: the hourly entry offers the server's coins; receiving them, then the ad, doubles them. */
    @Test
    public void hourlyRewardReceivedThenDoubledByAd() {
        Host host = host();
        bellTab(host, "coins_hour");
        host.waitForText("可领取");
        host.clickText("整点奖励");
        host.waitForText("恭喜获得\n整点奖励");
        assertEquals("30", text(host, R.id.tvRewardNumber));
        host.clickText("看视频翻倍领取");
        host.waitForText("恭喜获得\n翻倍整点奖励");
        host.clickText("我知道了");
        host.until("next hour", 30_000, () -> host.findText("可领取") == null && host.findText("翻倍领取") == null);
        host.click(R.id.ivRedEntrance).waitFor(MakeMoneyActivity.class);
        host.until("today's coins", 30_000, () -> "60".equals(text(host, R.id.tvTodayEarnings)));
    }

    /** J43/J44 rules: a second share on the same day gets the server's "done" answer, and a short visit to the store is not reported. */
    @Test
    public void sharedAgainOrBackTooSoonIsNotRewarded() {
        Host host = host();
        hubWithShareCoins(host, "coins_again");
        host.click(R.id.llTaskThree).click(R.id.tvWx);
        host.waitForText("今日分享奖励已领完，记得明日再来哦");
        host.clickText("我知道了");

        host.click(R.id.llTaskTwo);
        host.run(2_000);
        host.backgroundFor(Duration.ofMillis(100));
        assertEquals("您未到达好评标准", ShadowToast.getTextOfLatestToast());
        host.run(2_000);
        assertEquals("50", text(host, R.id.tvTodayEarnings));
    }
}
