package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.dao.impl.AttentionDaoImpl;
import com.evsavex.bell.dao.impl.LikeDaoImpl;
import com.evsavex.bell.dao.impl.UserBeanDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.service.JPushBroadcastService;
import com.evsavex.bell.ui.activity.AttentionActivity;
import com.evsavex.bell.ui.activity.AttentionBellActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.FansActivity;
import com.evsavex.bell.ui.activity.ImageCheckActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.SettingActivity;
import com.evsavex.bell.ui.activity.UserInfoActivity;
import com.evsavex.bell.ui.fragment.mainActivityPagers.BellFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyBellFragment;
import com.evsavex.bell.ui.fragment.myFragmentPagers.MyFavoriteFragment;
import com.evsavex.bell.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.media.UMusic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import activity.MakeMoneyActivity;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.api.JPushInterface;
import https.OkHttpUtils;

/**
 * Signed-in and social jobs (J18-J26), each from the app's start against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SocialTest.ShadowJPushInterface.class, SocialTest.ShadowUMusic.class},
        instrumentedPackages = {"cn.jpush.android.api", "com.umeng.socialize.media"})
public class SocialTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    /** What the app asks of the push SDK (the stand-in does nothing with it). */
    @Implements(JPushInterface.class)
    public static class ShadowJPushInterface {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void setAlias(Context context, int sequence, String alias) {
            calls.add("set " + sequence + " " + alias);
        }

        @Implementation
        protected static void deleteAlias(Context context, int sequence) {
            calls.add("delete " + sequence);
        }
    }

    /** What the app hands the share SDK for a ring (the stand-in keeps it to itself). */
    @Implements(UMusic.class)
    public static class ShadowUMusic {
        static final List<String> shared = new ArrayList<>();

        @Implementation
        protected void __constructor__(String musicUrl) {
            shared.add("url " + musicUrl);
        }

        @Implementation
        protected void setTitle(String title) {
            shared.add("title " + title);
        }

        @Implementation
        protected void setmTargetUrl(String targetUrl) {
            shared.add("link " + targetUrl);
        }
    }

    @Before
    public void setUp() {
        ShadowJPushInterface.calls.clear();
        ShadowUMusic.shared.clear();
        // Each test signs in with an account of its own, so the server's state of one test is no other's.
        System.setProperty("umeng.account.openid", "wx-" + System.nanoTime());
    }

    /** J18: WeChat sign-in is refused until the agreement is ticked, then stores the user, sets the push alias and greets a new user with the reward. */
    @Test
    public void signInStoresUserAndOffersNewUserReward() {
        Host host = new Host();
        User.start(host);
        host.click(R.id.ac_main_ll_my).click(R.id.flLogin);
        host.waitFor(LoginActivity.class);
        tap(host, R.id.lla_weixin);
        assertTrue(ShadowToast.showedToast("请先选中同意协议"));
        assertFalse(MyApplication.isLogin());

        tap(host, R.id.iv_login_deal_icon);
        tap(host, R.id.lla_weixin);
        host.waitFor(MakeMoneyActivity.class);
        host.waitForView(R.id.flReward);
        UserBean stored = new UserBeanDaoImpl(host.app).findLatestUserBean();
        assertTrue(SPUtils.getSpf().getBoolean("isLogin", false));
        assertEquals("umeng_user", stored.getName());
        assertEquals(stored.getId(), MyApplication.userBean.getId());
        assertEquals("[set " + stored.getId() + " user_" + stored.getId() + "]", ShadowJPushInterface.calls.toString());
        assertEquals(stored.getId(), OkHttpUtils.INSTANCE.getId());
    }

    /** J18: signing in to an account that already follows someone copies its follows to the device. */
    @Test
    public void returningUserSignInSyncsFollows() throws Exception {
        String openid = "wx-back-" + System.nanoTime();
        JSONObject me = logister(openid);
        form("action=r_a_h&focusid=1003&uid=" + me.getInt("id") + "&ticket=" + me.getString("ticket"));
        System.setProperty("umeng.account.openid", openid);
        Host host = new Host();
        User.signIn(host);
        host.until("follows synced", 10_000, () -> new AttentionDaoImpl(host.app).isAttention(me.optInt("id"), 1003));
        assertFalse(new AttentionDaoImpl(host.app).isAttention(me.getInt("id"), 1001));
    }

    /** J19: signing out in the settings clears the login, the stored user, the push alias and the coins module's credentials. */
    @Test
    public void signOutFromSettingsClearsLogin() {
        Host host = new Host();
        MainActivity main = User.signIn(host);
        int id = MyApplication.userBean.getId();
        tap(host, R.id.flSetFore);
        host.waitFor(SettingActivity.class);
        tap(host, R.id.ac_setting_tv_logout);
        host.clickText("确定");
        host.until("back on the main page", 10_000, () -> host.top() == main);
        assertSignedOut(host, id);
        host.waitForView(R.id.tvGoLogin);
    }

    /** J19: signing out from the profile page leaves no login behind, not even in the coins module, and closes the own home page. */
    @Test
    public void signOutFromProfileClearsLogin() {
        Host host = new Host();
        MainActivity main = User.signIn(host);
        int id = MyApplication.userBean.getId();
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        tap(host, R.id.iv_edit_icon);
        host.waitFor(UserInfoActivity.class);
        tap(host, R.id.toLogoutTextView);
        host.until("back on the main page", 10_000, () -> host.top() == main);
        assertSignedOut(host, id);
    }

    /** Waits for the receivers of BC_LOGOUT (the main page's clears the stored user last), then checks that no login is left. */
    private static void assertSignedOut(Host host, int id) {
        host.until("stored user cleared", 10_000, () -> new UserBeanDaoImpl(host.app).findLatestUserBean() == null);
        assertFalse(MyApplication.isLogin());
        assertEquals(0, OkHttpUtils.INSTANCE.getId());
        assertEquals("", OkHttpUtils.INSTANCE.getToken());
        assertEquals("", OkHttpUtils.INSTANCE.getTicket());
        assertTrue(ShadowJPushInterface.calls.toString(), ShadowJPushInterface.calls.contains("delete " + id));
    }

    /** J20: a like from the mini player reaches the server and the 喜欢 tab; unliking there takes it off both. */
    @Test
    public void likeShowsInFavouritesAndUnlikeRemovesIt() throws Exception {
        Host host = new Host();
        MainActivity main = User.signIn(host);
        host.click(R.id.ac_main_ll_bell);
        int ring = BellPlayMusicService.musicBean.getSongId();
        String title = BellPlayMusicService.musicBean.getAudioName();
        int me = MyApplication.userBean.getId();
        tap(host, R.id.fg_bell_ib_like);
        host.until("liked", 10_000, () -> ShadowToast.showedToast("喜欢成功"));
        assertTrue(new LikeDaoImpl(host.app).isLike(me, ring));
        assertEquals("[" + ring + "]", likedOnServer());

        host.clickText("喜欢");
        View list = favourites(main).findViewById(R.id.recyclerView);
        host.until("favourite row", 10_000, () -> Host.findText(list, title) != null);
        tap(host, rowOf(list, title).findViewById(R.id.fl_delete));
        host.until("unliked", 10_000, () -> ShadowToast.showedToast("取消喜欢成功"));
        host.until("row removed", 10_000, () -> Host.findText(list, title) == null);
        assertFalse(new LikeDaoImpl(host.app).isLike(me, ring));
        assertEquals("[]", likedOnServer());

        // A pushed ring opened in a new process, before any ring is current: the play page opens before the
        // service takes the ring, and a like there reaches it.
        BellPlayMusicService.musicBean = null;
        NotificationMessage message = new NotificationMessage();
        message.msgId = "9002";
        message.notificationExtras = "{\"type\":100,\"data\":\"{\\\"ringid\\\":6}\"}";
        JPushBroadcastService push = Robolectric.buildService(JPushBroadcastService.class).create().get();
        push.onNotifyMessageOpened(push, message);
        host.waitFor(PlayMusicActivity.class);
        host.until("ring 6 playing", 30_000, () -> BellPlayMusicService.playingFlag && BellPlayMusicService.playingId == 6);
        tap(host, R.id.likeImageView);
        host.until("ring 6 liked", 10_000, () -> new LikeDaoImpl(host.app).isLike(me, 6));
    }

    /** J21: comments of the playing ring: an empty one is refused, a comment and a reply are posted and listed, the own comment deleted. */
    @Test
    public void commentReplyAndDelete() throws Exception {
        Host host = new Host();
        User.signIn(host);
        host.click(R.id.ac_main_ll_bell);
        int ring = BellPlayMusicService.musicBean.getSongId();
        tap(host, R.id.rlt_bottom);
        host.waitFor(PlayMusicActivity.class);
        tap(host, R.id.ll_cmt);
        RecyclerView cmts = host.waitForView(R.id.smartRefreshLayout).findViewById(R.id.recyclerView);
        host.until("comments", 10_000, () -> Host.findText(cmts, "一响起来全办公室都在跳") != null);

        tap(host, R.id.fl_cmt_click);
        tap(host, R.id.tv_cmt_sure);
        assertTrue(ShadowToast.showedToast("请输入评论内容"));
        ((EditText) host.find(R.id.et_cmt_content)).setText("好听，收藏了");
        tap(host, R.id.tv_cmt_sure);
        host.until("comment listed", 10_000, () -> Host.findText(cmts, "好听，收藏了") != null);
        assertTrue(ShadowToast.showedToast("发布成功"));

        tap(host, rowOf(cmts, "一响起来全办公室都在跳").findViewById(R.id.fl_cmt_item));
        assertEquals("回复@搞笑达人", String.valueOf(((EditText) host.find(R.id.et_cmt_content)).getHint()));
        ((EditText) host.find(R.id.et_cmt_content)).setText("同感");
        tap(host, R.id.tv_cmt_sure);
        host.until("reply listed", 10_000, () -> cmts.getAdapter().getItemCount() == 3);
        assertEquals("[好听，收藏了, 一响起来全办公室都在跳, 同感]", rows(host, cmts, R.id.tv_c_content, R.id.tv_rc_content).toString());

        tap(host, rowOf(cmts, "好听，收藏了").findViewById(R.id.ivCmtDelete));
        host.until("comment deleted", 10_000, () -> cmts.getAdapter().getItemCount() == 2);
        assertEquals("[一响起来全办公室都在跳, 同感]", rows(host, cmts, R.id.tv_c_content, R.id.tv_rc_content).toString());
        JSONArray onServer = new JSONObject(Host.http("http://app-server.example/api/Comment/List?ringId=" + ring + "&pi=1&pz=10",
                null, null, null)).getJSONArray("result");
        assertEquals(2, onServer.length());
        assertEquals("同感", onServer.getJSONObject(1).getString("cmtcontent"));
        assertEquals(onServer.getJSONObject(0).getInt("id"), onServer.getJSONObject(1).getInt("parentid"));
    }

    /** J22: sharing the playing ring, from its page and after caching it, hands its title, play URL and page link to the share SDK. */
    @Test
    public void shareHandsRingToShareSdk() throws Exception {
        Host host = new Host();
        User.signIn(host);
        host.click(R.id.ac_main_ll_bell);
        MusicBean ring = BellPlayMusicService.musicBean;
        tap(host, R.id.rlt_bottom);
        host.waitFor(PlayMusicActivity.class);
        tap(host, R.id.moreImageButton);
        tap(host, R.id.popup_shareMusic_weiXin);
        host.until("shared", 10_000, () -> ShadowToast.showedToast("分享成功啦"));
        String link = "http://share.example/ls/play.html?mid=" + ring.getSongId() + "&uid=" + ring.getUserId();
        assertEquals("[url http://audio.example" + ring.getAudioUrl() + ", title " + ring.getAudioName() + ", link " + link + "]",
                ShadowUMusic.shared.toString());
        assertTrue(Host.http(link, null, null, null).contains("<title>" + ring.getAudioName() + "</title>"));

        ShadowUMusic.shared.clear();
        tap(host, R.id.cacheImageButton);
        tap(host, R.id.cv_share_qq);
        host.until("shared after caching", 10_000, () -> ShadowUMusic.shared.size() == 3);
        link = "http://share.example/play.html?mid=" + ring.getSongId() + "&uid=" + ring.getUserId();
        assertEquals("[url http://media.example" + ring.getAudioUrl() + ", title " + ring.getAudioName() + ", link " + link + "]",
                ShadowUMusic.shared.toString());
        assertTrue(Host.http(link, null, null, null).contains("<title>" + ring.getAudioName() + "</title>"));
        assertNull(host.find(R.id.cv_share_qq));
    }

    /** J23: a report of the playing ring needs a reason, and the fifth reason its text, before the server takes it. */
    @Test
    public void reportNeedsReasonThenReachesServer() {
        Host host = new Host();
        User.signIn(host);
        host.click(R.id.ac_main_ll_bell);
        tap(host, R.id.rlt_bottom);
        host.waitFor(PlayMusicActivity.class);
        tap(host, R.id.moreImageButton);
        tap(host, R.id.tv_pop_report);
        tap(host, R.id.popup_report_tv_sure);
        assertTrue(ShadowToast.showedToast("请选择举报原因"));
        tap(host, R.id.fl_dialog_five);
        tap(host, R.id.popup_report_tv_sure);
        assertTrue(ShadowToast.showedToast("请输入举报原因，越详细处理的越快哦"));
        ((EditText) host.find(R.id.et_report_content)).setText("盗用他人作品");
        tap(host, R.id.popup_report_tv_sure);
        host.until("reported", 10_000, () -> ShadowToast.showedToast("举报成功"));
        assertNull(host.find(R.id.popup_report_tv_sure));
    }

    /** J24: following a user from their page adds to their fans and the local follows; a follow from a follows list marks its row; unfollowing undoes it. */
    @Test
    public void followAndUnfollowWithFollowsAndFansLists() throws Exception {
        Host host = new Host();
        User.signIn(host);
        int me = MyApplication.userBean.getId();
        host.click(R.id.ac_main_ll_bell);
        CelebrityHomeActivity home = openFromRanking(host, "铃声小王子");
        TextView follow = home.findViewById(R.id.attentionTextView);
        TextView fans = home.findViewById(R.id.fansQuantityTextView);
        host.until("profile", 10_000, () -> "3".contentEquals(fans.getText()));
        tap(host, R.id.attentionTextView);
        host.until("followed", 10_000, () -> ShadowToast.showedToast("关注成功"));
        assertEquals("已关注", follow.getText().toString());
        assertTrue(new AttentionDaoImpl(host.app).isAttention(me, 1001));
        host.until("fan counted", 10_000, () -> "4".contentEquals(fans.getText()));

        tap(host, R.id.fansQuantityTextView);
        host.waitFor(FansActivity.class);
        View fanList = host.find(R.id.recyclerView);
        host.until("me among the fans", 10_000, () -> Host.findText(fanList, "umeng_user") != null);
        host.pressBack();
        tap(host, R.id.attentionQuantityTextView);
        host.waitFor(AttentionActivity.class);
        View followList = host.find(R.id.recyclerView);
        host.until("their follows", 10_000, () -> Host.findText(followList, "DJ阿杰") != null);
        tap(host, rowOf(followList, "DJ阿杰").findViewById(R.id.attentionTextView));
        host.until("followed from the list", 10_000, () -> new AttentionDaoImpl(host.app).isAttention(me, 1002));
        host.until("row marked followed", 10_000, () -> rowOf(followList, "DJ阿杰").findViewById(R.id.moreImageView).isShown());
        host.pressBack();

        tap(host, R.id.attentionTextView);
        host.until("unfollowed", 10_000, () -> ShadowToast.showedToast("取消关注成功"));
        assertEquals("+ 关注", follow.getText().toString());
        assertFalse(new AttentionDaoImpl(host.app).isAttention(me, 1001));
        JSONArray onServer = new JSONObject(form("action=r_a_o&tp=1&pi=1&pz=30&uid=" + me)).getJSONObject("result").getJSONArray("data");
        assertEquals(1, onServer.length());
        assertEquals(1002, onServer.getJSONObject(0).getInt("id"));
    }

    /** J25: the 关注 icon lists the rings of the users one follows, newest first, and no one else's. */
    @Test
    public void followedUsersRingsFeed() throws Exception {
        Host host = new Host();
        User.signIn(host);
        UserBean me = MyApplication.userBean;
        form("action=r_a_h&focusid=1004&uid=" + me.getId() + "&ticket=" + me.getTicket());
        host.click(R.id.ac_main_ll_bell);
        host.clickText("关注");
        AttentionBellActivity page = host.waitFor(AttentionBellActivity.class);
        RecyclerView feed = page.findViewById(R.id.fg_base_music_list_rcc);
        host.until("feed", 10_000, () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        assertEquals("[海边日落, 星空下的告白, 城市夜景, 一个人的雨天]", rows(host, feed, R.id.tv_title).toString());
        assertEquals("[夜空中的星, 夜空中的星, 夜空中的星, 夜空中的星]", rows(host, feed, R.id.tv_info).toString());
    }

    /** J26: another user's page shows their profile and works, and their avatar opens full size. */
    @Test
    public void userHomePageShowsProfileWorksAndAvatar() throws Exception {
        Host host = new Host();
        User.signIn(host);
        host.click(R.id.ac_main_ll_bell);
        CelebrityHomeActivity home = openFromRanking(host, "铃声小王子");
        host.waitForText("每天分享好听的铃声");
        RecyclerView works = fragment(host, home, MyBellFragment.class).findViewById(R.id.recyclerView);
        host.until("works", 10_000, () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 1);
        assertEquals("[夏日微风, 海浪视频铃声, 晨光里的约定, 抖音热门舞曲, 温柔晚安]", rows(host, works, R.id.tv_title).toString());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(1, tabs.getTabCount());
        assertEquals("TA的作品(5)", String.valueOf(tabs.getTabAt(0).getText()));
        tap(host, R.id.headPictureImageView);
        ImageCheckActivity avatar = host.waitFor(ImageCheckActivity.class);
        assertEquals("http://img.example/head/1001.png", avatar.getIntent().getStringExtra("userAvatarUrl"));
        tap(host, R.id.ac_image_check_iv);
        host.waitFor(CelebrityHomeActivity.class);
    }

    /** J26: on the own page the works can be searched, and only the own rings are found. */
    @Test
    public void ownHomePageSearchesOwnWorks() throws Exception {
        Host host = new Host();
        User.signIn(host);
        CreateTest.publish("我的第一个作品");
        tap(host, R.id.flLogin);
        CelebrityHomeActivity home = host.waitFor(CelebrityHomeActivity.class);
        RecyclerView works = fragment(host, home, MyBellFragment.class).findViewById(R.id.recyclerView);
        host.until("own works", 10_000, () -> Host.findText(works, "我的第一个作品") != null);
        EditText search = home.findViewById(R.id.searchEditText);
        search.setText("夏日");
        tap(host, R.id.iv_search);
        host.until("nothing of mine", 10_000, () -> works.getAdapter().getItemCount() <= 1);
        assertEquals("[]", rows(host, works, R.id.tv_title).toString());
        search.setText("作品");
        tap(host, R.id.iv_search);
        host.until("found", 10_000, () -> Host.findText(works, "我的第一个作品") != null);
        assertEquals("[我的第一个作品]", rows(host, works, R.id.tv_title).toString());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("[我的作品(1), 铃声缓存, 铃声DIY]", "[" + tabs.getTabAt(0).getText() + ", " + tabs.getTabAt(1).getText()
                + ", " + tabs.getTabAt(2).getText() + "]");
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** A user's tap: the screens drop a tap that comes within 300 ms (xUtils) or 400 ms (BellUtil) of the one before. */
    private static Host tap(Host host, int id) {
        return host.run(500).click(id);
    }

    /** A user's tap on a view of a list row or popup. */
    private static Host tap(Host host, View view) {
        host.run(500);
        view.performClick();
        return host.idle();
    }

    /** The 喜欢 tab's page. */
    private static View favourites(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BellFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof MyFavoriteFragment) return child.getView();
                }
            }
        }
        throw new AssertionError("no 喜欢 tab");
    }

    /** The row (direct child of the list) that shows this text. */
    private static View rowOf(View list, String text) {
        View v = Host.findText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    /** The text of each row of a list (from the first of these views the row has), scrolling it as a user does. */
    private static List<String> rows(Host host, RecyclerView list, int... textIds) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            host.run(100);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            for (int id : textIds) {
                if (row.findViewById(id) != null) {
                    out.add(String.valueOf(((TextView) row.findViewById(id)).getText()));
                    break;
                }
            }
        }
        list.scrollToPosition(0);
        host.run(100);
        return out;
    }

    /** The ring ids the server keeps as liked by the signed-in user (r_a_r). */
    private static String likedOnServer() throws Exception {
        UserBean me = MyApplication.userBean;
        JSONArray data = new JSONObject(form("action=r_a_r&pi=1&pz=50&uid=" + me.getId() + "&ticket=" + me.getTicket()))
                .getJSONObject("result").getJSONArray("data");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) ids.add(data.getJSONObject(i).getInt("id"));
        return ids.toString();
    }

    /** Opens a user's page from the 推荐 page's ranking row. */
    private static CelebrityHomeActivity openFromRanking(Host host, String nickname) {
        View rank = host.waitForView(R.id.rv_user_rank);
        host.until("ranking", 10_000, () -> Host.findText(rank, nickname) != null);
        tap(host, rowOf(rank, nickname).findViewById(R.id.fl_user_rank_all));
        return host.waitFor(CelebrityHomeActivity.class);
    }

    /** The view of an activity's fragment of this class, once it is shown. */
    private static View fragment(Host host, FragmentActivity activity, Class<? extends Fragment> cls) {
        View[] view = new View[1];
        host.until(cls.getSimpleName(), 10_000, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) view[0] = f.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    /** Signs an account in on another device (the legacy Logister action); returns its data. */
    private static JSONObject logister(String openid) throws Exception {
        String json = form("action=Logister&flag=WEIXIN&gender=0&headpic=&nickname=" + openid + "&openid=" + openid);
        return new JSONObject(json).getJSONObject("result").getJSONObject("data");
    }

    /** A legacy form request to the main API, as another client sends it. */
    private static String form(String body) throws IOException {
        return Host.http("http://app-server.example/api.html", "application/x-www-form-urlencoded", body, null);
    }
}
