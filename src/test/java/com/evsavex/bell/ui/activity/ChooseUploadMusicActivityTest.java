package com.evsavex.bell.ui.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.Host;
import com.evsavex.bell.MediaLibrary;
import com.evsavex.bell.R;
import com.evsavex.bell.User;
import com.evsavex.bell.bean.MediaLimitBean;
import com.evsavex.bell.bean.UploadMusicBean;
import com.evsavex.bell.service.UploadMusicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** The upload quota (System/MediaLimit, mediaType 1) as ChooseUploadMusicActivity applies it. */
@RunWith(RobolectricTestRunner.class)
public class ChooseUploadMusicActivityTest {

    @After
    public void clearQueue() {
        UploadMusicService.clearListAndMap();
    }

    /** The chooser as UploadMusicActivity opens it, after the app's start, once the server's first answer is dismissed. */
    private static ChooseUploadMusicActivity open(Host host) {
        User.start(host);
        host.open(new Intent(host.app, ChooseUploadMusicActivity.class));
        ChooseUploadMusicActivity chooser = host.waitFor(ChooseUploadMusicActivity.class);
        host.waitForText("今日已上传0首歌曲，还可以上传5首歌曲");
        host.clickText("确定");
        return chooser;
    }

    private static MediaLimitBean limit(boolean enable, boolean realname, int limited, int today,
                                        boolean unrealUpload, int unrealLimited) {
        MediaLimitBean bean = new MediaLimitBean();
        bean.setEnable(enable);
        bean.setRealname(realname);
        bean.setLimited_counts(limited);
        bean.setToday_upload_count(today);
        bean.setEnable_unreal_upload(unrealUpload);
        bean.setUnreal_limited_counts(unrealLimited);
        return bean;
    }

    /** Reached daily limits, a refused unverified user and uploads switched off are told why; only the unverified may go verify. */
    @Test
    public void refusalsNameTheRule() {
        Host host = new Host();
        ChooseUploadMusicActivity chooser = open(host);

        chooser.callBackMediaLimitSuccess(limit(true, true, 3, 3, true, 5));
        host.waitForText("实名用户最多可上传3首歌曲，今日上传已达上限，请于明日上传");
        assertNull(host.find(R.id.sureTextView2));

        chooser.callBackMediaLimitSuccess(limit(true, false, 20, 5, true, 5));
        host.waitForText("非实名用户，今日上传已达上限5首,请于明日上传或实名认证");

        chooser.callBackMediaLimitSuccess(limit(true, false, 20, 0, false, 5));
        host.waitForText("未实名认证不能上传，请先实名认证");
        host.click(R.id.sureTextView2);
        WebViewBridgeActivity verify = host.waitFor(WebViewBridgeActivity.class);
        assertTrue(verify.getIntent().getStringExtra("loadUrl").contains("/realname/verify.html"));
        host.pressBack();

        host.waitFor(ChooseUploadMusicActivity.class);
        chooser.callBackMediaLimitSuccess(limit(false, true, 20, 0, true, 5));
        host.waitForText("暂停发布内容");
        host.clickText("确定");
        assertTrue(chooser.isFinishing());
    }

    /** What is left of today's quota, less the songs already queued, is how many may be picked; a negative limit is none. */
    @Test
    public void picksStopAtWhatIsLeftOfToday() throws IOException {
        MediaLibrary.install();
        for (int i = 1; i <= 3; i++) MediaLibrary.putSong("Music/歌" + i + ".wav", 7);
        UploadMusicBean queued = new UploadMusicBean();
        queued.setPath("/sdcard/Music/queued.mp3");
        UploadMusicService.beanList.add(queued);
        Host host = new Host();
        ChooseUploadMusicActivity chooser = open(host);

        chooser.callBackMediaLimitSuccess(limit(true, true, 5, 2, true, 5));
        host.waitForText("今日已上传2首歌曲，还可以上传3首歌曲");
        host.clickText("确定");
        RecyclerView list = (RecyclerView) host.waitForView(R.id.recyclerView);
        host.until("songs", 10_000, () -> list.getChildCount() == 3);
        for (int i = 0; i < 3; i++) list.getChildAt(i).findViewById(R.id.infoLinearLayout).performClick();
        assertTrue(ShadowToast.showedToast("最多选择2首"));

        chooser.callBackMediaLimitSuccess(limit(true, true, -1, 2, true, 5));
        host.idle();
        for (int i = 0; i < 3; i++) {
            android.widget.CheckBox box = list.getChildAt(i).findViewById(R.id.batchCheckBox);
            if (!box.isChecked()) list.getChildAt(i).findViewById(R.id.infoLinearLayout).performClick();
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(((android.widget.CheckBox) list.getChildAt(i).findViewById(R.id.batchCheckBox)).isChecked());
        }
    }
}
