package com.evsavex.bell;

import activity.MakeMoneyActivity;

import com.evsavex.bell.application.MyApplication;
import com.evsavex.bell.ui.activity.LoginActivity;
import com.evsavex.bell.ui.activity.MainActivity;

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
        // The app's click handling (xUtils) drops a tap within 300 ms of the one before, as a double tap.
        host.run(400).click(R.id.iv_login_deal_icon).run(400).click(R.id.lla_weixin);
        host.until("signed in", 30_000, () -> MyApplication.isLogin() && !(host.top() instanceof LoginActivity));
        // The account's first sign-in opens the new-user reward (coins module); the user goes back from it.
        if (host.top() instanceof MakeMoneyActivity) host.pressBack();
        host.until("back on the main page", 10_000, () -> host.top() == main);
        return main;
    }
}
