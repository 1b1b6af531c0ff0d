package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.impl.LocalMusicDaoImpl;
import com.evsavex.bell.service.UploadMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.ChooseClipMusicActivity;
import com.evsavex.bell.ui.activity.ChooseUploadMusicActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.PlayClipMusicActivity;
import com.evsavex.bell.ui.activity.RingtoneEditorActivity;
import com.evsavex.bell.ui.activity.UploadMusicActivity;
import com.evsavex.bell.ui.activity.VideoLinkExtractionRingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    /** J27: a song on the device is picked, checked, uploaded through Qiniu and shows among the user's works. */
    @Test
    public void uploadedSongShowsAmongMyWorks() throws IOException {
        Host host = new Host();
        MediaLibrary.install();
        File song = MediaLibrary.putSong("Music/夜的钢琴曲.wav", 8);
        User.signIn(host);

        tap(host, R.id.ac_main_ll_upload).click(R.id.fl_upload_ring);
        host.waitFor(ChooseUploadMusicActivity.class);
        host.waitForText("今日已上传0首歌曲，还可以上传5首歌曲");
        host.clickText("确定");
        RecyclerView list = (RecyclerView) host.waitForView(R.id.recyclerView);
        host.until("local songs", 10_000, () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.infoLinearLayout).performClick();
        tap(host, R.id.sureImageButton);

        host.waitFor(UploadMusicActivity.class);
        host.until("song queued", 10_000, () -> UploadMusicService.beanList.size() == 1);
        assertEquals(song.getPath(), UploadMusicService.beanList.get(0).getPath());
        tap(host, R.id.startUploadTextView);
        host.waitForText("去主页查看");
        host.clickText("去主页查看");

        host.waitFor(CelebrityHomeActivity.class);
        host.waitForText("夜的钢琴曲");
        assertTrue(new LocalMusicDaoImpl(host.app).isUploadedByPath1(song.getPath()));
    }

    /** J28: a share link on the clipboard is offered on return, resolved from its page, previewed, published and shown among the works. */
    @Test
    public void clipboardVideoLinkBecomesMyWork() {
        Host host = new Host();
        User.signIn(host);
        User.copyElsewhere(host, "好看的舞蹈 http://v.kuaishou.com/k8Dance 复制打开快手");

        TextView offer = (TextView) host.waitForView(R.id.tv_extract_content);
        assertTrue(offer.getText().toString().endsWith("http://v.kuaishou.com/k8Dance"));
        host.click(R.id.tv_extract_sure);
        VideoLinkExtractionRingActivity extract = host.waitFor(VideoLinkExtractionRingActivity.class);
        host.waitForText("最多可上传5首歌曲，剩余可上传5首");
        host.clickText("确定");
        EditText name = (EditText) host.waitForView(R.id.ringNameTv);
        assertEquals("分享视频 k8Dance", name.getText().toString());
        assertEquals("http://v.kuaishou.com/k8Dance", ((EditText) extract.findViewById(R.id.videoLinkEt)).getText().toString());
        host.click(R.id.coverImageView);
        assertTrue(((VideoView) extract.findViewById(R.id.vv_video)).isPlaying());
        name.setText("快手舞蹈");
        tap(host, R.id.publishTv);
        host.until("published", 10_000, () -> ShadowToast.showedToast("发布成功"));

        host.pressBack();
        host.waitFor(MainActivity.class);
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        host.waitForText("快手舞蹈");
    }

    /** J29: a song on the device is clipped in the editor, listed under 铃声DIY, played and set as the phone ringtone. */
    @Test
    public void clippedSongIsListedPlayedAndSetAsRingtone() throws IOException {
        Host host = new Host();
        MediaLibrary.install();
        File song = MediaLibrary.putSong("Music/晨光.wav", 10);
        User.signIn(host);
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        host.clickText("铃声DIY");
        tap(host, R.id.chooseClipMusicLL);
        host.waitFor(ChooseClipMusicActivity.class);
        RecyclerView songs = (RecyclerView) host.waitForView(R.id.ac_music_select_rcc);
        host.until("local songs", 10_000, () -> songs.getChildCount() > 0);
        songs.getChildAt(0).findViewById(R.id.infoLinearLayout).performClick();
        host.idle();

        RingtoneEditorActivity editor = host.waitFor(RingtoneEditorActivity.class);
        ((SeekBar) editor.findViewById(R.id.ac_ringtone_editor_sb_start)).setProgress(2000);
        ((SeekBar) editor.findViewById(R.id.ac_ringtone_editor_sb_end)).setProgress(7000);
        assertEquals("剪辑时长 00:05", ((TextView) editor.findViewById(R.id.ac_ringtone_editor_tv_clip)).getText().toString());
        tap(host, R.id.ac_ringtone_editor_tv_save);
        EditText clipName = (EditText) host.waitForView(R.id.popup_save_editor_et_name);
        clipName.setText("晨光片段");
        host.click(R.id.sureTextView);
        host.waitFor(CelebrityHomeActivity.class);
        File clip = new File(AppConstants.CLIP_PATH(), "晨光片段.wav");
        assertTrue(clip.exists());

        host.waitForText("晨光片段");
        host.clickText("晨光片段");
        PlayClipMusicActivity player = host.waitFor(PlayClipMusicActivity.class);
        host.run(500);
        MediaPlayer media = ReflectionHelpers.getField(player, "mediaPlayer");
        assertTrue(media.isPlaying());
        assertEquals(DataSource.toDataSource(clip.getAbsolutePath()), shadowOf(media).getDataSource());
        host.click(R.id.moreImageView);
        host.clickText("来电铃声");
        host.click(R.id.popup_setting_music_tv_sure);
        host.until("ringtone set", 10_000, () -> RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = host.app.getContentResolver().query(ringtone, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(clip.getAbsolutePath(), row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        }
    }

    /** J30: on the own works page a work is pinned to the top and another deleted, on the server too. */
    @Test
    public void myWorksArePinnedAndDeleted() throws IOException {
        Host host = new Host();
        User.signIn(host);
        publish("置顶的作品");
        publish("删掉的作品");
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        RecyclerView works = (RecyclerView) host.waitForView(R.id.recyclerView);
        host.waitForText("置顶的作品");

        row(works, "置顶的作品").findViewById(R.id.iv_more_icon).performClick();
        host.clickText("置顶");
        host.until("pinned first", 10_000, () -> ShadowToast.showedToast("置顶成功") && row(works, "置顶的作品") == works.getChildAt(0));

        row(works, "删掉的作品").findViewById(R.id.iv_more_icon).performClick();
        host.click(R.id.tv_pop_delete);
        host.clickText("确定");
        host.until("deleted", 10_000, () -> ShadowToast.showedToast("删除成功") && host.findText("删掉的作品") == null);
        String onServer = Host.http("http://app-server.example/api/User/RingList?userId=" + MyApplication.userBean.getId()
                + "&sortWay=1&pi=1&pz=50", null, null, MyApplication.userBean);
        assertTrue(onServer, onServer.indexOf("置顶的作品") >= 0 && onServer.indexOf("删掉的作品") < 0);
        assertTrue(onServer, onServer.indexOf("\"pined\":true") >= 0);
    }

    /** The list row showing that title, or null. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_title);
            if (name != null && title.contentEquals(name.getText())) return child;
        }
        return null;
    }

    /** The signed-in user publishes a video link as a work from another device (the server's own API). */
    static void publish(String title) throws IOException {
        String id = Integer.toHexString(title.hashCode());
        String body = "{\"typeId\":\"17\",\"title\":\"" + Uri.encode(title) + "\",\"url\":\""
                + Uri.encode("http://video.example/ext/" + id + ".mp4") + "\",\"link\":\""
                + Uri.encode("http://v.douyin.com/" + id) + "\",\"tags\":\"\"}";
        String answer = Host.http("http://app-server.example/api/Tools/Resolve", "application/json; charset=utf-8", body,
                MyApplication.userBean);
        assertTrue(answer, answer.contains("\"retcode\":1"));
    }

    /** A user's tap, a moment after the last one: the app's click handling (xUtils) drops a tap within 300 ms of another. */
    public static Host tap(Host host, int id) {
        return host.run(400).click(id);
    }
}
