package com.evsavex.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebViewClient;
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
import com.evsavex.bell.ui.activity.AttentionActivity;
import com.evsavex.bell.jsbridge.BridgeWebView;
import com.evsavex.bell.ui.activity.CelebrityHomeActivity;
import com.evsavex.bell.ui.activity.EditNicknameActivity;
import com.evsavex.bell.ui.activity.FeedbackActivity;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.LogoutActivity;
import com.evsavex.bell.ui.activity.MainActivity;
import com.evsavex.bell.ui.activity.ReportCommonActivity;
import com.evsavex.bell.ui.activity.SettingActivity;
import com.evsavex.bell.ui.activity.SkinCustomActivity;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerActivity;
import com.evsavex.bell.ui.activity.UserInfoActivity;
import com.evsavex.bell.ui.activity.UserPrivacyAndServerFirstActivity;
import com.evsavex.bell.ui.activity.WebViewBridgeActivity;
import com.evsavex.bell.util.SPUtils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.Predicate;

/** Account and app jobs (J31-J38): profile, real name, deleting the account, sign-in, settings, update, feedback, skin. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    @Rule
    public final TestRule settle = Host.SETTLE;

    @After
    public void resetServer() {
        Host.SERVER.setVersionCode(100);
        System.clearProperty("umeng.account.openid");
    }

    /** J31: the user changes avatar and home background (gallery, crop, upload), nickname and intro, and the server keeps them. */
    @Test
    public void editProfileUploadsPicturesAndSavesNameAndIntro() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "profile-editor");
        User.signIn(host);
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        tap(host, R.id.iv_edit_icon);
        UserInfoActivity info = host.waitFor(UserInfoActivity.class);
        UserBean me = MyApplication.userBean;
        File photo = photo("photo.png");

        tap(host, R.id.pictureImageView);
        pickAndCrop(host, info, photo);
        host.until("avatar", 30_000, () -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(host, R.id.editNicknameRelativeLayout);
        host.waitFor(EditNicknameActivity.class);
        ((EditText) host.find(R.id.nicknameEditText)).setText("铃声新人");
        tap(host, R.id.sureTextView);
        host.until("nickname", 30_000, () -> "铃声新人".equals(text(info, R.id.nicknameTextView)));
        assertEquals("", MyApplication.userBean.getDetail());

        tap(host, R.id.editDetailRelativeLayout);
        ((EditText) host.waitForView(R.id.detailEditText)).setText("喜欢安静的铃声");
        tap(host, R.id.sureTextView);
        host.until("intro", 30_000, () -> "喜欢安静的铃声".equals(text(info, R.id.detailTextView)));

        tap(host, R.id.homeBgRelativeLayout);
        host.clickText("更换背景");
        pickAndCrop(host, info, photo);
        host.until("background", 30_000, () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject u = api("User/Info?userId=" + me.getId(), me).getJSONObject("result");
        assertEquals("铃声新人", u.getString("nickname"));
        assertEquals("喜欢安静的铃声", u.getString("detail"));
        assertEquals(me.getImgPath(), u.getString("avatar"));
        assertEquals("http://img.example" + u.getString("banner"), SPUtils.getBannerUrl());
        byte[] avatar = fetch("http://img.example" + u.getString("avatar"));
        Bitmap cropped = android.graphics.BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    /** J32: the verify page gets the user and the signature through the JS bridge, submits, closes; the profile shows it waiting. */
    @Test
    public void realNamePageTalksThroughBridgeAndCloses() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "real-name");
        User.signIn(host);
        tap(host, R.id.flLogin);
        host.waitFor(CelebrityHomeActivity.class);
        tap(host, R.id.iv_edit_icon);
        UserInfoActivity info = host.waitFor(UserInfoActivity.class);
        host.waitForText("未提交资料");
        tap(host, R.id.editRealRelativeLayout);
        WebViewBridgeActivity page = host.waitFor(WebViewBridgeActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) ((BridgeWebView) page.findViewById(R.id.bridgewebview)).getView();
        ShadowWebView shadow = shadowOf(web);
        String url = "http://dj-m.app.example/h5/realname/verify.html?product=3";
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(web, url);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge={"));
        JSONObject answer = callHandler(client, web, "GetUserInfo", "{}", "cb_1");
        assertEquals("cb_1", answer.getString("responseId"));
        JSONObject user = new JSONObject(answer.getString("responseData"));
        assertEquals(1, user.getInt("code"));
        assertEquals(String.valueOf(MyApplication.userBean.getId()), user.getJSONObject("data").getString("uid"));
        assertEquals(MyApplication.userBean.getTicket(), user.getJSONObject("data").getString("ticket"));

        // The page's script, as scripts don't run here: sign the body, post it with the user, close.
        String submit = "http://dj-m.app.example/api/User/RealName";
        JSONObject body = new JSONObject().put("idname", "张三").put("idcode", "110101199001011234");
        JSONObject signed = new JSONObject(callHandler(client, web, "SignRequest",
                new JSONObject().put("method", "POST").put("url", submit).put("body", body).toString(), "cb_2")
                .getString("responseData")).getJSONObject("data");
        assertEquals(submit, signed.getString("url"));
        assertFalse(signed.getString("sign").isEmpty());
        String posted = Host.http(submit, signed.getString("contentType"), signed.getJSONObject("body").toString(), MyApplication.userBean);
        assertEquals(1, new JSONObject(posted).getInt("retcode"));
        callHandler(client, web, "ClosePage", "{}", null);
        host.until("back on the profile", 10_000, () -> host.top() == info);
        host.until("waiting state", 10_000, () -> "实名认证已提交，等待审核".equals(text(info, R.id.realNameTextView)));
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
        host.until("signed", 30_000, () -> "已签到".equals(sign.getText().toString()));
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

    /** J36: a newer version on the server is offered at start, and 立即更新 hands the APK download to the download manager. */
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

    /** J37: feedback goes to the server once it has text and a contact; a report sends its picture through Token/Attach and the upload, then User/Report. */
    @Test
    public void feedbackAndReportWithPictureReachServer() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "reporter");
        User.signIn(host);
        tap(host, R.id.flSetThree);
        FeedbackActivity feedback = host.waitFor(FeedbackActivity.class);
        tap(host, R.id.feedTextView);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.opinionEditText)).setText("希望多一些闹钟铃声");
        tap(host, R.id.feedTextView);
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.contactEditText)).setText("qq 12345");
        tap(host, R.id.feedTextView);
        host.until("feedback sent", 30_000, () -> host.top() instanceof MainActivity);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());

        File photo = photo("proof.png");
        MediaStoreProvider.images = Arrays.asList(photo);
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        tap(host, R.id.flSetReport);
        ReportCommonActivity report = host.waitFor(ReportCommonActivity.class);
        tap(host, R.id.tvSure);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.etContent)).setText("这个铃声侵权了");
        host.click(R.id.flDynamicAll).clickText("图片");
        host.waitFor(PictureSelectorActivity.class);
        Predicate<View> check = v -> v.getId() == com.luck.picture.lib.R.id.btnCheck;
        host.until("the photo listed", 30_000, () -> shown(host, check) != null);
        shown(host, check).performClick();
        host.idle().click(com.luck.picture.lib.R.id.picture_tv_ok);
        host.waitFor(ReportCommonActivity.class);
        tap(host, R.id.tvSure);
        host.until("report sent", 30_000, () -> host.top() instanceof MainActivity);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        java.util.Map<String, Object> sent = lastFeedback();
        assertEquals("这个铃声侵权了", sent.get("detail"));
        String path = String.valueOf(((java.util.Map<?, ?>) ((java.util.List<?>) sent.get("attaches")).get(0)).get("filepath"));
        assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()), fetch("http://img.example" + path)));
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

    // ---- rules the jobs rest on ----------------------------------------------------------------

    /** J33 rule: while the user still follows someone, 确认注销 only says what to clear, nothing is deleted, and the row leads to the follow list. */
    @Test
    public void deleteAccountRefusedWhileACountRemains() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "still-following");
        User.signIn(host);
        UserBean me = MyApplication.userBean;
        legacy("action=r_a_h&focusid=1001", me);
        tap(host, R.id.flSetFore);
        tap(host, R.id.ac_setting_ll_logout);
        LogoutActivity logout = host.waitFor(LogoutActivity.class);
        host.until("counts", 30_000, () -> "1位".equals(text(logout, R.id.tv_focus_number)));
        assertEquals("未完成", text(logout, R.id.tv_focus_state));
        assertEquals("已完成", text(logout, R.id.tv_like_state));
        tap(host, R.id.tv_logout_sure);
        assertEquals("注销账号需清除上述所有内容", ShadowToast.getTextOfLatestToast());
        assertNull(host.findText("确定"));
        assertEquals(1, api("User/PublishData", me).getInt("retcode"));
        tap(host, R.id.view_logout_dot03);
        host.waitFor(AttentionActivity.class);
    }

    /** J34 rule: a signed-in start signs the day once (issigned 0), and the 我的 tab then finds it signed (issigned 1) and does not sign again. */
    @Test
    public void startSignsTheDayOnceAndMyTabFindsItSigned() throws Exception {
        Host host = new Host();
        System.setProperty("umeng.account.openid", "signs-on-start");
        MainActivity main = User.start(host);
        tap(host, R.id.ll_first_user_pic);
        host.waitFor(LoginActivity.class);
        tap(host, R.id.iv_login_deal_icon);
        tap(host, R.id.lla_weixin);
        host.until("signed in", 30_000, () -> MyApplication.isLogin() && !(host.top() instanceof LoginActivity));
        if (host.top() != main) host.pressBack();
        UserBean me = MyApplication.userBean;
        assertEquals(0, api("Sign/SignInfo", me).getJSONObject("result").getInt("totaldays"));

        main.finish();
        host.idle().launch();
        host.waitFor(MainActivity.class);
        host.until("signed on start", 30_000, AccountTest::signedToast);
        host.click(R.id.ac_main_ll_my);
        TextView sign = (TextView) host.waitForView(R.id.tvSign);
        host.until("sign state", 30_000, () -> "已签到".equals(sign.getText().toString()));
        host.run(1000);
        assertFalse("今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject info = api("Sign/SignInfo", me).getJSONObject("result");
        assertEquals(1, info.getInt("totaldays"));
        assertEquals(1, info.getInt("issigned"));
    }

    /** J36 rule: the installed version is not offered (检查更新 says it is the latest); a newer one is offered from Settings and marked there afterwards. */
    @Test
    public void onlyANewerVersionIsOffered() {
        Host host = new Host();
        User.start(host);
        host.until("version checked", 30_000, () -> SPUtils.getVersionCode() == 100);
        assertNull(host.findText("有新版本可以更新，是否立即下载？"));
        host.click(R.id.ac_main_ll_my);
        tap(host, R.id.flSetFore);
        host.waitFor(SettingActivity.class);
        assertNull(host.findText("发现新版本"));
        tap(host, R.id.ac_setting_ll_check_update);
        host.until("latest", 10_000, () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Host.SERVER.setVersionCode(101);
        tap(host, R.id.ac_setting_ll_check_update);
        host.waitForText("有新版本可以更新，是否立即下载？");
        host.clickText("以后再说");
        host.pressBack();
        tap(host, R.id.flSetFore);
        host.waitFor(SettingActivity.class);
        host.waitForText("发现新版本");
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static boolean signedToast() {
        return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && first(ShadowToast.getLatestToast().getView(),
                        v -> v instanceof TextView && "连续签到1天".equals(((TextView) v).getText().toString())) != null;
    }

    /** The first shown view that matches, top-most window first (a screen may hold hidden ones before it). */
    private static View shown(Host host, Predicate<View> match) {
        for (View root : host.windows()) {
            View v = first(root, x -> x.isShown() && match.test(x));
            if (v != null) return v;
        }
        return null;
    }

    private static View first(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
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
        Predicate<View> containing = v -> v instanceof TextView && ((TextView) v).getText().toString().contains(link);
        host.until("link " + link, 30_000, () -> shown(host, containing) != null);
        TextView tv = (TextView) shown(host, containing);
        Spanned text = (Spanned) tv.getText();
        int at = text.toString().indexOf(link);
        for (ClickableSpan span : text.getSpans(at, at + 1, ClickableSpan.class)) {
            span.onClick(tv);
        }
        host.idle();
    }

    /** The gallery answers the pick with the photo; the user accepts the crop. */
    private static void pickAndCrop(Host host, Activity picker, File photo) {
        Intent pick = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.idle();
        host.waitFor(CropImageActivity.class);
        host.run(500).click(com.soundcloud.android.crop.R.id.btn_done);
        host.until("crop saved", 30_000, () -> host.top() == picker);
    }

    /** A photo on the device's storage. */
    private static File photo(String name) throws IOException {
        File f = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), name);
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** The page calls a native handler: it announces its queue, the bridge fetches it, and the answer (if asked for) comes back. */
    private static JSONObject callHandler(WebViewClient client, android.webkit.WebView web, String handler, String data, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data);
        if (callbackId != null) message.put("callbackId", callbackId);
        String queue = "[" + message + "]";
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        if (callbackId == null) return null;
        String js = shadow.getLastEvaluatedJavascript();
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }

    /** The device's media store: the photos the gallery would list. */
    public static class MediaStoreProvider extends ContentProvider {
        static java.util.List<File> images = new java.util.ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A page past the first is empty: the store holds one page of photos. */
        @Override
        public Cursor query(Uri uri, String[] projection, android.os.Bundle queryArgs, android.os.CancellationSignal signal) {
            String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            if (limit != null && !limit.matches(".*offset 0\\s*$")) return new MatrixCursor(projection);
            return query(uri, projection, null, null, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = projection != null ? projection : new String[]{"_id", "_data", "mime_type"};
            MatrixCursor cursor = new MatrixCursor(columns);
            long id = 0;
            for (File f : images) {
                id++;
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    switch (columns[i]) {
                        case "_id": row[i] = id; break;
                        case "_data": row[i] = f.getAbsolutePath(); break;
                        case "mime_type": row[i] = "image/png"; break;
                        case "width": row[i] = 400; break;
                        case "height": row[i] = 300; break;
                        case "_size": row[i] = f.length(); break;
                        case "_display_name": row[i] = f.getName(); break;
                        case "bucket_id": row[i] = 1L; break;
                        case "bucket_display_name": row[i] = "Camera"; break;
                        case "date_added": row[i] = f.lastModified() / 1000; break;
                        case "count": row[i] = images.size(); break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The last feedback the server keeps (its own record of what reached it). */
    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Object> lastFeedback() throws Exception {
        java.lang.reflect.Field storeField = Host.SERVER.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(Host.SERVER);
        java.lang.reflect.Field list = store.getClass().getDeclaredField("feedbacks");
        list.setAccessible(true);
        java.util.List<java.util.Map<String, Object>> all = (java.util.List<java.util.Map<String, Object>>) list.get(store);
        synchronized (store) {
            return all.get(all.size() - 1);
        }
    }

    /** A legacy form request of a signed-in user (as another device of theirs would send it). */
    private static JSONObject legacy(String form, UserBean user) throws Exception {
        return new JSONObject(Host.http("http://app-server.example/api.html", "application/x-www-form-urlencoded",
                form + "&uid=" + user.getId() + "&ticket=" + user.getTicket(), null));
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
    }

    /** What the server answers a signed-in user at /api/path (its REST reply). */
    private static JSONObject api(String path, UserBean user) throws Exception {
        return new JSONObject(Host.http("http://app-server.example/api/" + path, null, null, user));
    }
}
