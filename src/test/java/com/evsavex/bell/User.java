package com.evsavex.bell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;

import java.time.Duration;

/**
 * What a user does that many tests begin with, through the app's own screens.
 */
public class User {

    /** First start: agrees to the privacy popup and waits for the main page. */
    public static MainActivity start(Host host) {
        host.launch().clickText("同意");
        return host.waitFor(MainActivity.class);
    }

    /** Signs in with WeChat from the 我的 tab (the sign-in stand-in answers with its account). */
    public static MainActivity signIn(Host host) {
        MainActivity main = start(host);
        host.click(R.id.ac_main_ll_my).click(R.id.flLogin);
        host.waitFor(LoginActivity.class);
        host.click(R.id.iv_login_deal_icon).click(R.id.lla_weixin);
        host.until("signed in", 30_000, () -> MyApplication.isLogin() && !(host.top() instanceof LoginActivity));
        // A new account first lands on the coins page with its new-user reward; the user goes back.
        if (host.top() != main) host.pressBack();
        host.until("back on the main page", 30_000, () -> host.top() == main);
        return main;
    }

    /** Copies text in another app (a share link, say) and comes back to the app 5 s later. */
    public static void copyElsewhere(Host host, String text) {
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        host.backgroundFor(Duration.ofSeconds(5));
    }
}
