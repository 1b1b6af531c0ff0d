package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsavex.bell.bean.DownloadBean;
import com.evsavex.bell.constants.AppConstants;
import com.evsavex.bell.dao.impl.DownloadBeanDaoImpl;
import com.evsavex.bell.service.BellPlayMusicService;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.ChangeRingtoneActivity;
import com.evsavex.bell.ui.activity.ChooseContactActivity;
import com.evsavex.bell.widget.RightSideBar;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RingtoneTest.DualSimRingtoneManager.class)
public class RingtoneTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    private static final int RING = 1;
    private static final String TITLE = "夏日微风";

    private Host host;

    @Before
    public void device() {
        Host.newProcess();
        host = new Host();
        MediaLibrary.install();
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
    }

    /** J13: 设铃声 downloads the ring, counts it on the server and sets it for SIM 1, SMS and alarm, then SIM 2. */
    @Test
    public void setRingtoneDownloadsTheRingAndSetsEachChosenSound() {
        writeSettings(true);
        int downloads = downloads(RING);
        User.start(host);
        playRow(TITLE);
        host.clickText("设铃声").clickText("来电铃声").clickText("卡1").clickText("短信铃声").clickText("闹钟铃声").clickText("确定");
        host.until("alarm set", 20_000, () -> ringtone(RingtoneManager.TYPE_ALARM) != null);

        File file = new File(AppConstants.DOWNLOAD_PATH(), TITLE + ".m4a");
        Uri ring = ringtone(RingtoneManager.TYPE_RINGTONE);
        assertEquals(file.getAbsolutePath(), dataOf(ring));
        assertEquals(ring, ringtone(RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(ring, ringtone(RingtoneManager.TYPE_ALARM));
        assertNull(ringtone(8));
        DownloadBean row = new DownloadBeanDaoImpl(host.app).findThisDownloadBean(RING);
        assertEquals("下载完成", row.getState());
        assertEquals(file.getAbsolutePath(), row.getAudioUrl());
        assertEquals(downloads + 1, downloads(RING));

        host.clickText("设铃声").clickText("来电铃声").clickText("卡2").clickText("确定");
        host.until("SIM 2 set", 10_000, () -> ringtone(8) != null);
        assertEquals(ring, ringtone(8));
        assertEquals(downloads + 1, downloads(RING));
    }

    /** J13: without the write-settings grant, 设铃声 sends the user to the system page and sets nothing. */
    @Test
    public void setRingtoneWithoutWriteSettingsOpensTheSystemPage() {
        writeSettings(false);
        User.start(host);
        playRow(TITLE);
        host.clickText("设铃声").clickText("去设置");
        host.until("system page", 5000, () -> !host.external.isEmpty());
        Intent sent = host.external.get(host.external.size() - 1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, sent.getAction());
        assertEquals("package:" + host.app.getPackageName(), sent.getDataString());
        host.run(1000);
        assertNull(host.findText("来电铃声"));
        assertFalse(new File(AppConstants.DOWNLOAD_PATH(), TITLE + ".m4a").exists());
    }

    /** J14: 联系人铃声 lists the phone's contacts by letter and gives the chosen one the downloaded ring. */
    @Test
    public void contactRingtoneGoesToTheChosenContact() {
        long zhang = contact("张三", "13800000001");
        contact("Alice", "13800000002");
        long li = contact("李四", "13800000003");
        contact("110", "110");
        contact("120", "120");
        contact("无号码", "");
        writeSettings(true);
        User.start(host);
        playRow(TITLE);
        host.clickText("设铃声").clickText("联系人铃声");
        ChooseContactActivity chooser = host.waitFor(ChooseContactActivity.class);
        host.run(200);
        ListView list = chooser.findViewById(R.id.listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(text(row, R.id.numberTextView) + " " + text(row, R.id.nameTextView) + " " + text(row, R.id.phoneNumberTextView));
        }
        assertEquals(Arrays.asList("01 Alice 13800000002", "02 李四 13800000003", "03 张三 13800000001", "04 110 110", "05 120 120"),
                shown);

        RightSideBar bar = chooser.findViewById(R.id.rightSideBar);
        float z = bar.getHeight() * 25.5f / RightSideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, z, 0));
        TextView letter = chooser.findViewById(R.id.contentTextView);
        assertEquals("Z", letter.getText().toString());
        assertTrue(letter.isShown());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, z, 0));

        View row = list.getChildAt(2);
        list.performItemClick(row, 2, 2);
        host.until("contact ringtone", 20_000, () -> customRingtone(zhang) != null);
        assertEquals(new File(AppConstants.DOWNLOAD_PATH(), TITLE + ".m4a").getAbsolutePath(), dataOf(Uri.parse(customRingtone(zhang))));
        assertNull(customRingtone(li));
        assertNull(ringtone(RingtoneManager.TYPE_RINGTONE));
    }

    /** J15: 铃声缓存's 更换 lists the phone's ringtones and sets the chosen one. */
    @Test
    public void changeRingtoneSetsTheChosenSystemRingtone() {
        systemSound("Andromeda", "is_ringtone");
        Uri cassiopeia = systemSound("Cassiopeia", "is_ringtone");
        systemSound("Oxygen", "is_alarm");
        writeSettings(true);
        User.signIn(host);
        openCache();
        host.click(R.id.phoneRingtoneTextView);
        ChangeRingtoneActivity change = host.waitFor(ChangeRingtoneActivity.class);
        View name = host.waitForText("Cassiopeia");
        assertNull(host.findText("Oxygen"));
        host.tap(((View) name.getParent().getParent()).findViewById(R.id.sureTextView));
        host.until("back on 铃声缓存", 5000, () -> host.top() instanceof CelebrityHomeActivity);
        assertTrue(change.isFinishing());
        assertEquals(cassiopeia, ringtone(RingtoneManager.TYPE_RINGTONE));
        host.until("header name", 5000, () -> "Cassiopeia".equals(text(host.find(R.id.fg_download_tv_call))));
    }

    /** J16: 下载 on a row caches the ring in the download folder and shows 缓存成功. */
    @Test
    public void cacheRingSavesItAndShowsCacheSuccess() {
        int downloads = downloads(RING);
        User.start(host);
        playRow(TITLE);
        host.clickText("下载");
        host.waitForText("缓存成功");
        File file = new File(AppConstants.DOWNLOAD_PATH(), TITLE + ".m4a");
        assertTrue(file.length() > 1000);
        assertEquals("下载完成", new DownloadBeanDaoImpl(host.app).findThisDownloadBean(RING).getState());
        assertEquals(downloads + 1, downloads(RING));
        assertNull(ringtone(RingtoneManager.TYPE_RINGTONE));
    }

    /** J17: 铃声缓存 lists a ring cached before, plays it and deletes it. */
    @Test
    public void cachedRingIsListedPlayedAndDeleted() throws IOException {
        File file = new File(AppConstants.DOWNLOAD_PATH_NEW(), "晨光里的约定.m4a");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
            out.write("\n数据：2/32000/铃声小王子/1001".getBytes(StandardCharsets.UTF_8));
        }
        User.signIn(host);
        openCache();
        RecyclerView list = (RecyclerView) host.find(R.id.fg_download_rcc);
        host.until("the cached ring listed", 5000, () -> Host.findText(list, "晨光里的约定") != null);
        host.tap(Host.findText(list, "晨光里的约定"));
        host.until("playing the cached ring", 10_000, () -> BellPlayMusicService.playingFlag
                && file.getPath().equals(BellPlayMusicService.musicBean.getAudioUrl()));
        assertEquals(2, BellPlayMusicService.playingId);

        host.click(R.id.moreImageView).clickText("删除").clickText("确定");
        host.until("file deleted", 5000, () -> !file.exists());
        assertNull(new DownloadBeanDaoImpl(host.app).findThisDownloadBean(2));
        host.until("row removed", 5000, () -> list.getAdapter().getItemCount() == 1);
    }

    /** Swipes the 推荐 list up to the ring's row and taps it, which plays it and opens its buttons. */
    private void playRow(String title) {
        RecyclerView list = (RecyclerView) host.waitForView(R.id.fg_base_music_list_rcc);
        for (int i = 0; i < 40 && Host.findText(list, title) == null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            host.run(100);
        }
        host.tap(Host.findText(list, title));
        host.until("the row's buttons", 10_000, () -> Host.findText(list, title) != null
                && ((View) Host.findText(list, title).getParent().getParent()).findViewById(R.id.llt_setting).isShown());
    }

    /** 我的 -> own home page -> 铃声缓存. */
    private void openCache() {
        host.run(400).click(R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        host.clickText("铃声缓存");
        host.waitForView(R.id.fg_download_rcc);
        host.run(500);
    }

    /** The user's answer on the system's 修改系统设置 page for this app. */
    private void writeSettings(boolean allowed) {
        AppOpsManager ops = host.app.getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), host.app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        assertEquals(allowed, Settings.System.canWrite(host.app));
    }

    private Uri ringtone(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(host.app, type);
    }

    private String dataOf(Uri uri) {
        try (Cursor c = host.app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** A sound that came with the phone. */
    private Uri systemSound(String title, String kind) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.TITLE, title);
        v.put(MediaStore.MediaColumns.DATA, "/system/media/audio/" + title + ".ogg");
        v.put(kind, 1);
        return host.app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, v);
    }

    private long contact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        return ContentUris.parseId(host.app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, v));
    }

    private String customRingtone(long contact) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact);
        try (Cursor c = host.app.getContentResolver().query(uri, new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The download count the server holds for a ring. */
    static int downloads(int ringId) {
        try {
            Object store = field(Host.SERVER, "store");
            synchronized (store) {
                return (int) field(((Map<?, ?>) field(store, "rings")).get(ringId), "downloads");
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The device's contacts, one phone number each. */
    public static class Contacts extends DeviceTable {
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table t(contact_id integer primary key, display_name text, data1 text,"
                    + " photo_id integer default 0, custom_ringtone text)");
            return true;
        }

        @Override
        String where(Uri uri) {
            return uri.getPathSegments().size() > 1 && uri.getPathSegments().get(0).equals("contacts")
                    ? "contact_id=" + ContentUris.parseId(uri) : null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("t", null, values));
        }

        /** The contacts provider keeps only the contact options it knows among the values given. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            ContentValues v = new ContentValues();
            v.put("custom_ringtone", values.getAsString("custom_ringtone"));
            return super.update(uri, v, selection, args);
        }
    }

    /** A dual-SIM phone: type 8 is SIM 2's ringtone. */
    @Implements(RingtoneManager.class)
    public static class DualSimRingtoneManager {
        private static String setting(int type) {
            return type == 8 ? "ringtone2" : type == RingtoneManager.TYPE_RINGTONE ? Settings.System.RINGTONE
                    : type == RingtoneManager.TYPE_NOTIFICATION ? Settings.System.NOTIFICATION_SOUND : Settings.System.ALARM_ALERT;
        }

        @Implementation
        protected static void setActualDefaultRingtoneUri(Context context, int type, Uri uri) {
            Settings.System.putString(context.getContentResolver(), setting(type), uri == null ? null : uri.toString());
        }

        @Implementation
        protected static Uri getActualDefaultRingtoneUri(Context context, int type) {
            String s = Settings.System.getString(context.getContentResolver(), setting(type));
            return s == null ? null : Uri.parse(s);
        }
    }
}
