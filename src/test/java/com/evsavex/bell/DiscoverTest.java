package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewpager.widget.ViewPager;
import com.evsavex.bell.adapter.BaseMusicListAdapter;
import com.evsavex.bell.bean.MusicBean;
import com.evsavex.bell.dao.impl.SearchBeanDaoImpl;
import com.evsavex.bell.ui.activity.CelebrityActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.ClassifyActivity;
import com.evsavex.bell.ui.activity.ClassifyDetailActivity;
import com.evsavex.bell.ui.activity.RankDetailActivity;
import com.evsavex.bell.ui.activity.RecentPlayActivity;
import com.evsavex.bell.ui.activity.SearchActivity;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyHottestFragment;
import com.evsavex.bell.ui.fragment.classifyFragmentPagers.ClassifyLatestFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.VideoFragment;
import com.evsavex.bell.ui.fragment.videoPagers.DrawVideoFullFragment;
import com.evsavex.bell.ui.fragment.videoPagers.StaggeredGridFullFragment;
import com.evsavex.bell.adapter.MusicListRecAdapter;
import com.evsavex.bell.dao.impl.PlayHistoryDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.PlayMusicActivity;
import com.evsavex.bell.ui.activity.PlayVideoActivity;
import com.evsavex.bell.ui.activity.PlayVideoDetailActivity;
import com.evsavex.bell.util.SPUtils;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.BellTabFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.LatestFragment;
import com.evsavex.bell.ui.fragment.bellFragmentPagers.RecommendFragment;
import com.evsavex.bell.ui.fragment.mainActivityPagers.BellFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    @Before
    public void device() {
        Host.newProcess();
        // ... and no player left from the method before.
        BellPlayMusicService.playingFlag = false;
        BellPlayMusicService.musicBean = null;
    }

    /** A phone's screen of 1080 x 2400 pixels. */
    private static final String PHONE = "w360dp-h800dp-xxhdpi";
    private static final String LOADING = "努力加载中↖(^ω^)↗";
    private static final String END = "到底了0.0";

    /** J5: 推荐, 最热, the server's tabs and sub-tabs, 来电/闹钟/短信 and the more-tabs popup list the server's rings. */
    @Test
    public void browseListsShowServerRings() {
        Host host = new Host();
        MainActivity main = User.start(host);
        RecyclerView rec = listOf(waitPage(host, main, RecommendFragment.class));
        MusicListRecAdapter recAdapter = (MusicListRecAdapter) rec.getAdapter();
        host.until("推荐 rings", 30_000, () -> recAdapter.getData() != null && recAdapter.getData().size() == 50);
        assertEquals("抖音神曲节奏版", recAdapter.getData().get(0).getAudioName());
        assertNotNull(waitText(host, rec, "名人"));
        assertNotNull(waitText(host, rec, "DJ阿杰"));
        View videoRow = scrollToView(host, rec, R.id.cv_video_one);
        assertEquals("铃声小王子", ((TextView) videoRow.findViewById(R.id.tv_name_one)).getText().toString());
        scrollTo(host, rec, LOADING);
        fling(host, rec);
        host.until("推荐 page 2", 30_000, () -> recAdapter.getData().size() == 54);
        assertEquals("怀旧金曲01", recAdapter.getData().get(53).getAudioName());
        fling(host, rec);
        host.until("推荐 end", 30_000, () -> END.equals(recAdapter.getNewStatus()));

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) rec.getParent();
        rec.scrollToPosition(0);
        host.run(100);
        pullDown(host, refresh);
        host.until("refreshed", 30_000, () -> !refresh.isRefreshing() && LOADING.equals(recAdapter.getNewStatus()));
        assertEquals(50, recAdapter.getData().size());

        tapTab(host, main, "最热");
        RecyclerView hot = listOf(waitPage(host, main, LatestFragment.class));
        assertNotNull(waitText(host, hot, "抖音神曲节奏版"));

        tapTab(host, main, "抖音");
        RecyclerView douyin = listOf(waitPage(host, main, BellTabFragment.class));
        assertNotNull(waitText(host, douyin, "夏日微风"));
        host.tap(Host.findText(douyin, "抖音神曲"));
        host.until("sub-tab rings", 30_000, () -> Host.findText(douyin, "夏日微风") == null && Host.findText(douyin, "抖音热门舞曲") != null);

        host.click(R.id.tab_more_label);
        host.tap(host.waitForText("闹钟"));
        RecyclerView alarm = listOf(waitPage(host, main, BellTabFragment.class));
        assertEquals("闹钟", ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(BellFragment.viewPager.getCurrentItem()).getText());
        assertNotNull(waitText(host, alarm, "别睡了起床啦"));
        assertEquals(null, Host.findText(alarm, "夏日微风"));
    }

    /** J6: a tapped ring plays; mini player, play page, pause, seek, next, play mode and queue; the play count reaches the server and the history is kept. */
    @Test
    public void playRingFromList() throws Exception {
        Host host = new Host();
        MainActivity main = startPlaying(host);
        tapTab(host, main, "最热");
        RecyclerView hot = listOf(waitPage(host, main, LatestFragment.class));
        int plays = plays(11);
        host.tap(waitText(host, hot, "主人快接电话"));
        host.until("ring 11 playing", 30_000, () -> playing(11));
        assertEquals("http://ring.example/ring/11.m4a", BellPlayMusicService.mediaPlayer.getDataSource());
        TextView miniPlayer = main.findViewById(R.id.tv_music_name);
        host.until("mini player", 10_000, () -> "主人快接电话".contentEquals(miniPlayer.getText()));
        host.until("play count", 30_000, () -> plays(11) > plays);
        assertTrue(new PlayHistoryDaoImpl(host.app).isMusicInfo(0, 11));

        host.click(R.id.rlt_bottom);
        PlayMusicActivity play = host.waitFor(PlayMusicActivity.class);
        host.click(R.id.cc_play).run(200);
        assertFalse(BellPlayMusicService.playingFlag || BellPlayMusicService.mediaPlayer.isPlaying());
        host.click(R.id.cc_play).run(200);
        assertTrue(BellPlayMusicService.playingFlag && BellPlayMusicService.mediaPlayer.isPlaying());
        drag(host, play.findViewById(R.id.seekBar), 0.5f);
        assertTrue(BellPlayMusicService.mediaPlayer.getCurrentPosition() >= 14_000);

        host.click(R.id.playModelImageView).run(400);
        assertEquals("随机播放", SPUtils.getMusicPlayModel());
        host.click(R.id.playModelImageView).run(400);
        assertEquals("单曲循环", SPUtils.getMusicPlayModel());
        host.click(R.id.nextImageButton);
        host.until("next ring", 30_000, () -> playing(1));

        host.click(R.id.playListImageButton);
        host.tap(host.waitForText("抖音神曲节奏版"));
        host.until("queued ring", 30_000, () -> playing(3));
    }

    /** J7: a 推荐 video row opens PlayVideoActivity with the server's videos; a 视频铃声 row opens PlayVideoDetailActivity with related videos. */
    @Test
    @Config(qualifiers = PHONE)  // the detail player takes the video's own height in pixels (1280)
    public void videoRingsOpenTheirPlayers() {
        Host host = new Host();
        MainActivity main = User.start(host);
        RecyclerView rec = listOf(waitPage(host, main, RecommendFragment.class));
        MusicListRecAdapter recAdapter = (MusicListRecAdapter) rec.getAdapter();
        host.until("推荐 rings and videos", 30_000, () -> recAdapter.getData() != null && recAdapter.getData().size() == 50
                && ReflectionHelpers.getField(recAdapter, "videoList") != null && BellPlayMusicService.playingFlag);
        host.run(200);
        View videoRow = scrollToView(host, rec, R.id.cv_video_one);
        host.tap(videoRow.findViewById(R.id.iv_video_thumb_one));
        PlayVideoActivity video = host.waitFor(PlayVideoActivity.class);
        assertFalse(BellPlayMusicService.playingFlag);
        RecyclerView pages = video.findViewById(R.id.viewpager_video);
        host.until("Ring/VideoList", 30_000, () -> pages.getAdapter().getItemCount() == 6);
        assertNotNull(waitText(host, pages, "海浪视频铃声"));
        host.pressBack();

        tapTab(host, main, "视频铃声");
        RecyclerView videos = listOf(waitPage(host, main, BellTabFragment.class));
        host.until("视频铃声 rows", 30_000, () -> videos.getAdapter().getItemCount() > 6);
        host.run(200);
        host.tap(scrollTo(host, videos, "舞蹈挑战"));
        PlayVideoDetailActivity detail = host.waitFor(PlayVideoDetailActivity.class);
        RecyclerView related = detail.findViewById(R.id.recyclerView);
        host.until("Ring/RecVideoList", 30_000, () -> related.getAdapter().getItemCount() == 6);
        host.run(200);
        assertNotNull(scrollTo(host, related, "海浪视频铃声"));
    }

    /** J8: the 视频 tab opens, once the ad and content SDKs have started, on the draw page, whose video pauses the ring; 发现视频 turns to the grid page. */
    @Test
    public void videoTabShowsContentPages() {
        Host host = new Host();
        MainActivity main = User.start(host);
        host.until("first ring playing", 30_000, () -> BellPlayMusicService.playingFlag);
        host.click(R.id.ac_main_ll_label);
        host.until("视频 tab", 10_000, () -> tab(main, VideoFragment.class) != null && tab(main, VideoFragment.class).isVisible());
        VideoFragment video = tab(main, VideoFragment.class);
        ViewPager pager = video.getView().findViewById(R.id.viewPager);
        host.until("draw widget", 10_000, () -> widgetShown(video, DrawVideoFullFragment.class));
        host.until("ring paused", 10_000, () -> !BellPlayMusicService.playingFlag);
        assertEquals(0, pager.getCurrentItem());
        host.click(R.id.tvVideoFound);
        host.until("grid widget", 10_000, () -> widgetShown(video, StaggeredGridFullFragment.class));
        assertEquals(1, pager.getCurrentItem());
        assertNull(host.find(R.id.tvVideoFound));
    }

    /** J9: search shows the server's hot and suggested keys; a typed key finds its rings and is kept in the history; an empty key sends nothing. */
    @Test
    public void searchFindsRingsAndKeepsHistory() {
        Host host = new Host();
        User.start(host);
        host.click(R.id.fg_bell_et_search);
        SearchActivity search = host.waitFor(SearchActivity.class);
        host.waitForText("抖音热歌");
        host.waitForText("伤感情歌");
        host.click(R.id.ac_search_tv_back).run(400);
        assertTrue(search.findViewById(R.id.ac_search_ll_show_info).isShown());

        ((TextView) search.findViewById(R.id.ac_search_et_search)).setText("夏日");
        host.click(R.id.ac_search_tv_back);
        RecyclerView results = search.findViewById(R.id.ac_search_rcc_request);
        assertNotNull(waitText(host, results, "夏日微风"));
        assertEquals(1, ((BaseMusicListAdapter) results.getAdapter()).getData().size());

        host.run(400).click(R.id.activity_search_click_back).run(400).click(R.id.activity_search_click_back);
        host.waitFor(MainActivity.class);
        host.run(400).click(R.id.fg_bell_et_search);
        SearchActivity again = host.waitFor(SearchActivity.class);
        assertNotNull(waitText(host, again.findViewById(R.id.ac_search_rcc_history), "夏日"));
        host.tap(host.waitForText("抖音热歌"));
        RecyclerView hot = again.findViewById(R.id.ac_search_rcc_request);
        assertNotNull(waitText(host, hot, "抖音神曲节奏版"));
        assertEquals("抖音", ((TextView) again.findViewById(R.id.ac_search_et_search)).getText().toString());
        assertEquals(1, new SearchBeanDaoImpl(host.app).findAllSearchInfo().size());
    }

    /** J10: the 分类 tab's server tags open their latest and hottest lists; 推荐's 分类 icon opens the duration kinds. */
    @Test
    public void categoriesListTheirRings() {
        Host host = new Host();
        MainActivity main = User.start(host);
        RecyclerView rec = listOf(waitPage(host, main, RecommendFragment.class));
        host.click(R.id.ac_main_ll_classify);
        host.tap(host.waitForText("古风"));
        ClassifyDetailActivity detail = host.waitFor(ClassifyDetailActivity.class);
        List<MusicBean> latest = listData(host, detail, ClassifyLatestFragment.class);
        assertEquals("古风小调", latest.get(0).getAudioName());
        host.clickText("最热");
        List<MusicBean> hottest = listData(host, detail, ClassifyHottestFragment.class);
        assertEquals("古风舞剑", hottest.get(0).getAudioName());
        assertEquals(latest.size(), hottest.size());
        host.pressBack();

        host.click(R.id.ac_main_ll_bell);
        host.tap(waitText(host, rec, "分类"));
        host.waitFor(ClassifyActivity.class);
        host.clickText("1~10秒");
        ClassifyDetailActivity duration = host.waitFor(ClassifyDetailActivity.class);
        List<MusicBean> shortRings = listData(host, duration, ClassifyLatestFragment.class);
        assertFalse(shortRings.isEmpty());
        for (MusicBean b : shortRings) assertTrue(b.getAudioName(), b.getDuration() <= 10_000);
    }

    /** J11: 最近播放 lists the rings played, the latest first. */
    @Test
    public void recentlyPlayedListsPlayedRings() {
        Host host = new Host();
        MainActivity main = startPlaying(host);
        tapTab(host, main, "最热");
        host.tap(waitText(host, listOf(waitPage(host, main, LatestFragment.class)), "主人快接电话"));
        host.until("ring 11 playing", 30_000, () -> playing(11));
        tapTab(host, main, "推荐");
        RecyclerView icons = waitPage(host, main, RecommendFragment.class).getView().findViewById(R.id.rv_recommended_tab);
        icons.scrollBy(icons.getWidth(), 0);  // a swipe along the icon row
        host.run(100);
        host.tap(waitText(host, icons, "最近播放"));
        RecentPlayActivity recent = host.waitFor(RecentPlayActivity.class);
        RecyclerView list = recent.findViewById(R.id.recyclerView);
        host.until("history rows", 10_000, () -> list.getAdapter() != null);
        List<MusicBean> rows = ((BaseMusicListAdapter) list.getAdapter()).getData();
        assertEquals(11, rows.get(0).getSongId());
        assertNotNull(waitText(host, list, "主人快接电话"));
    }

    /** J12: 名人 shows the week, month and total rankings; 更多 opens the week list, whose rows open that user's home page. */
    @Test
    public void celebrityRankingsOpenUserPages() {
        Host host = new Host();
        MainActivity main = User.start(host);
        host.tap(waitText(host, listOf(waitPage(host, main, RecommendFragment.class)), "名人"));
        CelebrityActivity celebrity = host.waitFor(CelebrityActivity.class);
        for (int id : new int[]{R.id.weekRankRecyclerView, R.id.monthRankGridView, R.id.totalRankRecyclerView}) {
            assertNotNull(waitText(host, celebrity.findViewById(id), "铃声小王子"));
        }
        host.click(R.id.weekMoreTextView);
        RankDetailActivity rank = host.waitFor(RankDetailActivity.class);
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        host.tap(waitText(host, list, "DJ阿杰"));
        CelebrityHomeActivity home = host.waitFor(CelebrityHomeActivity.class);
        assertEquals(1002, home.getIntent().getIntExtra("celebrityId", 0));
    }

    // ---- what a user does on the screens ---------------------------------------------------------

    /** The first start, until the 推荐 page plays its first ring by itself. */
    private static MainActivity startPlaying(Host host) {
        MainActivity main = User.start(host);
        host.until("the start-up ring", 30_000, () -> playing(3));
        return main;
    }

    private static boolean playing(int ringId) {
        return BellPlayMusicService.playingFlag && BellPlayMusicService.musicBean != null
                && BellPlayMusicService.musicBean.getSongId() == ringId;
    }

    /** The ring's play count as the server holds it now: its Ring/PlayList answer starts with it. */
    private static int plays(int id) {
        try {
            return new JSONObject(Host.http("http://app-server.example/api/Ring/PlayList?ringid=" + id, null, null, null))
                    .getJSONArray("result").getJSONObject(0).getInt("playtimes");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The main page's tab fragment of this class, or null. */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    /** Whether the 视频 tab's page of this class shows its content widget. */
    private static boolean widgetShown(VideoFragment video, Class<? extends Fragment> page) {
        for (Fragment f : video.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isVisible()) {
                for (Fragment widget : f.getChildFragmentManager().getFragments()) {
                    if (widget.isAdded()) return true;
                }
            }
        }
        return false;
    }

    /** The rings of a category page once they are loaded. */
    private static List<MusicBean> listData(Host host, ClassifyDetailActivity detail, Class<? extends Fragment> page) {
        host.until(page.getSimpleName(), 30_000, () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    List<MusicBean> data = ((MusicListRecAdapter) listOf(f).getAdapter()).getData();
                    if (data != null && !data.isEmpty()) return true;
                }
            }
            return false;
        });
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return ((MusicListRecAdapter) listOf(f).getAdapter()).getData();
        }
        return null;
    }

    /** The page of the 铃声 tab's pager that the user sees. */
    private static Fragment shownPage(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BellFragment)) continue;
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page.isVisible() && page.getUserVisibleHint()) return page;
            }
        }
        return null;
    }

    private static <T extends Fragment> T waitPage(Host host, MainActivity main, Class<T> cls) {
        host.until(cls.getSimpleName(), 30_000, () -> cls.isInstance(shownPage(main)) && shownPage(main).getView() != null);
        return cls.cast(shownPage(main));
    }

    private static RecyclerView listOf(Fragment page) {
        return page.getView().findViewById(R.id.fg_base_music_list_rcc);
    }

    /** A tap on the pager tab with this title. */
    private static void tapTab(Host host, MainActivity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                host.tap(tabs.getTabAt(i).view);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static View waitText(Host host, View root, String text) {
        host.until(text, 30_000, () -> Host.findText(root, text) != null);
        return Host.findText(root, text);
    }

    /** Scrolls the list down, as a finger would, until the text shows; null at the end of the list. */
    private static View scrollTo(Host host, RecyclerView list, String text) {
        View found;
        while ((found = Host.findText(list, text)) == null && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            host.idle();
        }
        return found;
    }

    /** Scrolls the list down until a view with this id shows. */
    private static View scrollToView(Host host, RecyclerView list, int id) {
        View found;
        while (((found = list.findViewById(id)) == null || !found.isShown()) && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            host.idle();
        }
        assertTrue(found != null && found.isShown());
        return (View) found.getParent();
    }

    /** An upward fling on the list. */
    private static void fling(Host host, RecyclerView list) {
        list.fling(0, 8000);
        host.run(1500);
    }

    /** A finger dragging the seek bar's thumb from its start to this share of its width. */
    private static void drag(Host host, View bar, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * to;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        host.run(200);
    }

    /** A finger pulling the top of the list down. */
    private static void pullDown(Host host, SwipeRefreshLayout v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 20 + i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, 820, 0));
        host.idle();
        assertTrue(v.isRefreshing());
        // The spinner settles with a view animation, which ends on a drawn frame; no frames are drawn here.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
        host.idle();
    }
}
