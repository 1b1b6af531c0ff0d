package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.bean.UserBean;
import com.evsavex.bell.ui.activity.AboutUsActivity;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.LogoutActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.SettingActivity;
import com.evsavex.bell.ui.activity.SkinCustomActivity;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerActivity;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerFirstActivity;
import com.evsavex.bell.util.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Account and app jobs (J31-J38): profile, real name, deleting the account, sign-in, settings, update, feedback, skin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    @After
    public void resetServer() {
        Host.SERVER.setVersionCode(100);
        System.clearProperty("umeng.account.openid");
    }

    /** J33: with nothing published, liked or followed, the account is deleted on the server and the user is signed out. */
    @Test
    public void deleteAccountWhenAllCountsAreZeroSignsOut() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "delete-me");
        MainActivity main = User.signIn(host);
        UserBean user = MyApplication.userBean;
        tap(host, R.id.flSetFore);
        host.waitFor(SettingActivity.class);
        tap(host, R.id.ac_setting_ll_logout);
        LogoutActivity logout = host.waitFor(LogoutActivity.class);
        TextView focus = logout.findViewById(R.id.tv_focus_state);
        host.until("counts", 30_000, () -> "已完成".equals(focus.getText().toString()));
        assertEquals("0首", text(logout, R.id.tv_music_number));
        tap(host, R.id.tv_logout_sure).clickText("确定");
        host.until("deleted", 30_000, () -> host.top() == main);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.isLogin());
        assertEquals("请先登录", api("User/PublishData", user).getString("retmsg"));
    }

    /** J34: signing in signs the day, the 签到 button shows the streak popup, and 听歌排名 shows time and rank. */
    @Test
    public void dailySignInShowsStreakAndListeningRank() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "signer");
        User.signIn(host);
        TextView sign = (TextView) host.find(R.id.tvSign);
        host.until("signed", 30_000, () -> "已签到".equals(sign.getText().toString()) || signedToast());
        tap(host, R.id.tvSign);
        host.waitForText("已连续签到1天");
        assertEquals(1, api("Sign/SignInfo", MyApplication.userBean).getJSONObject("result").getInt("issigned"));
        host.click(com.evsavex.active.R.id.ivClose);
        tap(host, R.id.llImRank);
        host.waitForText("累计听歌 不足1小时，当前无排名");
    }

    /** J35: settings change the play mode the player reads, clear the cache, switch personalised ads and open the other pages. */
    @Test
    public void settingsChangeModeClearCacheSwitchAdsAndOpenPages() throws Exception {
        Host host = new Host();
        host.launch();
        clickLink(host, "《用户协议》");
        UserPrivacyAndServerFirstActivity first = host.waitFor(UserPrivacyAndServerFirstActivity.class);
        assertEquals("http://terms.example/ls/2/rules.html",
                shadowOf((android.webkit.WebView) first.findViewById(R.id.webView)).getLastLoadedUrl());
        host.pressBack().clickText("同意");
        host.waitFor(MainActivity.class);
        File cached = new File(host.app.getCacheDir(), "ring.tmp");
        write(cached, new byte[2048]);

        host.click(R.id.ac_main_ll_my);
        tap(host, R.id.flSetFore);
        SettingActivity settings = host.waitFor(SettingActivity.class);
        tap(host, R.id.playModeLayout);
        assertEquals("单曲循环", text(settings, R.id.modelTextView));
        assertEquals("单曲循环", SPUtils.getMusicPlayModel());

        host.waitForText("2.00KB");
        tap(host, R.id.ac_setting_ll_clear).waitForText("0B");
        assertFalse(cached.exists());

        tap(host, R.id.ac_setting_ll_privacy);
        assertEquals("0", SPUtils.getAdConfigState());
        assertFalse(((android.widget.Switch) settings.findViewById(R.id.switchAd)).isChecked());
        assertEquals("已关闭个性化推送", ShadowToast.getTextOfLatestToast());

        tap(host, R.id.ac_setting_ll_five_start);
        Intent market = host.external.get(host.external.size() - 1);
        assertEquals("market://details?id=com.evsavex.bell", market.getDataString());

        tap(host, R.id.ac_setting_ll_about);
        AboutUsActivity about = host.waitFor(AboutUsActivity.class);
        assertEquals("手机铃声库 (V1.0.0)", text(about, R.id.tv_client_version));
        host.pressBack();

        tap(host, R.id.ll_privacy_strategy);
        UserPrivacyAndServerActivity privacy = host.waitFor(UserPrivacyAndServerActivity.class);
        com.tencent.smtt.sdk.WebView web = privacy.findViewById(R.id.webView);
        assertEquals("http://terms.example/ls/2/privacy.html", web.getUrl());
    }

    /** J36: a newer version on the server is offered once, and 立即更新 hands the APK download to the download manager. */
    @Test
    public void newerVersionIsOfferedAndDownloaded() {
        Host.SERVER.setVersionCode(101);
        Host host = new Host();
        User.start(host);
        host.waitForText("有新版本可以更新，是否立即下载？");
        host.clickText("立即更新");
        DownloadManager dm = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        host.until("download", 10_000, () -> shadow.getRequestCount() > 0);
        DownloadManager.Request request = null;
        for (long id = 0; request == null && id <= shadow.getRequestCount(); id++) request = shadow.getRequest(id);
        assertEquals("http://apk.apkhost.example/com.evsavex.bell.apk", shadowOf(request).getUri().toString());
        assertEquals(101, SPUtils.getVersionCode());
    }

    /** J38: the skin popup saves the chosen skin, announces it, shows it chosen when opened again, and 确定 opens the custom skin page. */
    @Test
    public void skinChoiceIsSavedAnnouncedAndShown() {
        Host host = new Host();
        User.start(host);
        tap(host, R.id.fg_bell_skin_peeler);
        host.clickText("自定义皮肤");
        assertEquals("自定义", SPUtils.getCustomSkin());
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> "BC_SET_SKIN_PEELER".equals(i.getAction())));
        host.click(R.id.iv_popup_cancel);
        assertNull(host.find(R.id.iv_custom_select));
        tap(host, R.id.fg_bell_skin_peeler);
        assertNotNull(host.find(R.id.iv_custom_select));
        assertNull(host.find(R.id.iv_system_select));
        host.clickText("确定");
        host.waitFor(SkinCustomActivity.class);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static boolean signedToast() {
        return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && findText(ShadowToast.getLatestToast().getView(), "连续签到1天") != null;
    }

    /** A tap a moment after the last one (the app's click handling drops a second tap within 300 ms). */
    private static Host tap(Host host, int id) {
        return host.run(350).click(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap on the link text inside a shown TextView. */
    private static void clickLink(Host host, String link) {
        host.until("link " + link, 30_000, () -> textContaining(host, link) != null);
        TextView tv = textContaining(host, link);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(link);
        for (ClickableSpan span : text.getSpans(at, at + 1, ClickableSpan.class)) {
            span.onClick(tv);
        }
        host.idle();
    }

    private static TextView textContaining(Host host, String part) {
        for (View root : host.windows()) {
            TextView tv = containing(root, part);
            if (tv != null) return tv;
        }
        return null;
    }

    private static TextView containing(View v, String part) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView tv = containing(((ViewGroup) v).getChildAt(i), part);
                if (tv != null) return tv;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** What the server answers a signed-in user at /api/path (its REST reply). */
    private static JSONObject api(String path, UserBean user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://app-server.example/api/" + path).openConnection();
        c.setRequestProperty("uid", String.valueOf(user.getId()));
        c.setRequestProperty("ticket", user.getTicket());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
