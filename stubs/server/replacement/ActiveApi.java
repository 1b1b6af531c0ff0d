package replacement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.Store.CashLog;
import replacement.Store.CoinLog;
import replacement.Store.User;

import static replacement.MainApi.fail;
import static replacement.MainApi.ok;
import static replacement.MainApi.okMsg;

/**
 * Part of the replacement server that stands in for the welfare (coins) backend at
 * active-api.example and for the welfare module's calls to main-app.example (account binding,
 * coin ranking). Answers use the REST envelope {retcode, retmsg, result}.
 */
final class ActiveApi {

    private final Store store;

    ActiveApi(Store store) {
        this.store = store;
    }

    /** Hour of the day; midnight counts as 24, as the client does. */
    private static int hour() {
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return h == 0 ? 24 : h;
    }

    /** A "start-end" hour window from the seed; an end of 0 means 24. */
    private int[] window(String key, String def) {
        String[] p = store.cfg(key, def).split("-");
        int start = Store.toInt(p[0]);
        int end = p.length > 1 ? Store.toInt(p[1]) : start + 1;
        return new int[]{start == 0 ? 24 : start, end == 0 ? 24 : end};
    }

    private static boolean inWindow(int[] w) {
        int h = hour();
        return w[0] <= h && h < w[1];
    }

    // ---- active-api.example --------------------------------------------------------------------

    String active(Server.Req req, String action) {
        Map<String, Object> body = Json.parseObject(req.text());
        User me = store.byToken(req.header("uid"), req.header("token"));
        if (me != null) store.settle(me);
        if (action.equals("Active/State")) return ok(state(me, 0, ""));
        if (me == null) return fail("请先登录");
        int cap = store.cfgInt("daily_coins_cap", 3000);
        switch (action) {
            case "Active/Redpackage": {
                if (me.redpackagesToday >= store.cfgInt("redpackage_max", 100)) return fail("今日红包已领完，明天再来吧");
                if (store.coinsToday(me) >= cap) return fail("今日金币已达上限");
                int coins = store.cfgInt("redpackage_coins", 20);
                me.redpackagesToday++;
                store.addCoins(me, coins, 1);
                return ok(state(me, coins, "恭喜获得" + coins + "金币"));
            }
            case "Active/RegisterReward": {
                if (me.registerRewarded) return fail("已经领取过新人红包");
                long fen = Math.round(Double.parseDouble(store.cfg("register_reward", "0.30")) * 100);
                me.registerRewarded = true;
                me.balanceFen += fen;
                store.addCash(me, fen, 3, 1, "新人红包");
                return ok(Json.obj("amount", Store.yuan(fen)));
            }
            case "HourReward/State": {
                long since = Store.now() - me.hourReceivedAt;
                return ok(Json.obj("coins", store.cfgInt("hour_coins", 30), "rewarded", since < 3600,
                        "watchad", me.hourDoubled, "countdownseconds", Math.max(0, 3600 - since)));
            }
            case "HourReward/Receive": {
                if (Store.now() - me.hourReceivedAt < 3600) return fail("还没到领取时间");
                if (store.coinsToday(me) >= cap) return fail("今日金币已达上限");
                int coins = store.cfgInt("hour_coins", 30);
                me.hourReceivedAt = Store.now();
                me.hourDoubled = false;
                store.addCoins(me, coins, 2);
                return ok(Json.obj("coins", coins));
            }
            case "HourReward/WatchAd": {
                if (me.hourDoubled || Store.now() - me.hourReceivedAt >= 3600) return fail("请先领取整点奖励");
                int coins = store.cfgInt("hour_coins", 30);
                me.hourDoubled = true;
                store.addCoins(me, coins, 3);
                return ok(Json.obj("coins", coins));
            }
            case "Wallet/Info": {
                int rank = store.coinsRank().indexOf(me);
                return ok(Json.obj("coins", store.coinsToday(me), "lockcoins", store.lockedCoins(me),
                        "sortorder", rank < 0 || rank >= 1000 ? -1 : rank + 1, "amount", Store.yuan(me.balanceFen)));
            }
            case "Task/RewardVideoState": {
                long wait = Math.max(0, me.nextVideoAt - Store.now());
                // canwatchvideo: chances left today (the client counts down waitseconds while it is true)
                return ok(Json.obj("waitseconds", wait,
                        "canwatchvideo", me.videosToday < store.cfgInt("video_max", 10)));
            }
            case "Task/WatchVideoResult": {
                if (me.videosToday >= store.cfgInt("video_max", 10)) return okMsg("今日视频次数已用完");
                if (Store.now() < me.nextVideoAt) return okMsg("请稍后再来");
                if (store.coinsToday(me) >= cap) return okMsg("今日金币已达上限");
                int coins = store.cfgInt("video_coins", 50);
                me.videosToday++;
                me.nextVideoAt = Store.now() + store.cfgInt("video_wait", 10);
                store.addCoins(me, coins, 5);
                return ok(Json.obj("coins", coins));
            }
            case "Task/RateAppResult": {
                if (me.rated) return okMsg("已经领取过好评奖励");
                if (Json.num(body, "duration", 0) < 7) return okMsg("停留时间太短，没有获得奖励");
                int coins = store.cfgInt("rate_coins", 100);
                me.rated = true;
                store.addCoins(me, coins, 6);
                return ok(Json.obj("coins", coins));
            }
            case "Task/ShareAppResult": {
                if (me.sharedDay == Store.today()) return okMsg("今日已获得分享奖励");
                int coins = store.cfgInt("share_coins", 50);
                me.sharedDay = Store.today();
                store.addCoins(me, coins, 4);
                return ok(Json.obj("coins", coins, "platform", Json.num(body, "platform", 0)));
            }
            case "Wallet/CoinsLog": {
                List<Object> list = new ArrayList<>();
                for (int i = me.coinLogs.size() - 1; i >= 0; i--) {
                    CoinLog log = me.coinLogs.get(i);
                    list.add(Json.obj("coins", log.coins, "coinstype", log.type, "coinsstate", log.state,
                            "addtime", log.addtime, "amount", 0, "cashtype", 0, "cashstate", 0));
                }
                return ok(list);
            }
            case "Wallet/CashLog": {
                List<Object> list = new ArrayList<>();
                long income = 0;
                long expend = 0;
                for (int i = me.cashLogs.size() - 1; i >= 0; i--) {
                    CashLog log = me.cashLogs.get(i);
                    if (log.cashtype == 2) {
                        if (log.cashstate >= 0) expend += log.fen;
                    } else {
                        income += log.fen;
                    }
                    list.add(Json.obj("amount", log.fen / 100.0, "cashtype", log.cashtype, "cashstate", log.cashstate,
                            "addtime", log.addtime, "coins", 0, "coinstype", 0, "coinsstate", 0));
                }
                return ok(Json.obj("list", list, "income_amount", Store.yuan(income), "expend_amount", Store.yuan(expend)));
            }
            case "Wallet/CoinsPerDay": {
                Map<Long, Integer> perDay = new LinkedHashMap<>();
                for (int i = me.coinLogs.size() - 1; i >= 0; i--) {
                    CoinLog log = me.coinLogs.get(i);
                    if (log.type <= 0) continue;
                    long day = Store.dayStart(Store.dayOf(log.addtime));
                    Integer sum = perDay.get(day);
                    perDay.put(day, (sum == null ? 0 : sum) + log.coins);
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<Long, Integer> e : perDay.entrySet()) {
                    list.add(Json.obj("addtimeday", e.getKey(), "coins", e.getValue()));
                }
                return ok(list);
            }
            case "Sleep/Config": {
                int[] sleep = window("sleep", "20-24");
                int[] wake = window("wakeup", "5-10");
                List<Object> states = new ArrayList<>();
                for (long[] s : cycleStates(me)) states.add(Json.obj("sleepstate", s[0], "addtime", s[1]));
                return ok(Json.obj("config", Json.obj("sleep_starthour", sleep[0] % 24, "sleep_endhour", sleep[1] % 24,
                        "wakeup_starthour", wake[0] % 24, "wakeup_endhour", wake[1] % 24), "statelist", states));
            }
            case "Sleep/Sleep": {
                if (!inWindow(window("sleep", "20-24"))) return fail("不在睡觉打卡时间内");
                for (long[] s : cycleStates(me)) {
                    if (s[0] == 1) return fail("今天已经打过睡觉卡了");
                }
                me.sleepStates.add(new long[]{1, Store.now()});
                return okMsg("睡觉打卡成功，晚安");
            }
            case "Sleep/WakeUp": {
                boolean slept = false;
                for (long[] s : cycleStates(me)) {
                    if (s[0] == 2) return okMsg("今天已经打过起床卡了");
                    if (s[0] == 1) slept = true;
                }
                if (!inWindow(window("wakeup", "5-10"))) return okMsg("不在起床打卡时间内");
                if (!slept) return okMsg("昨晚没有睡觉打卡");
                int coins = store.cfgInt("sleep_coins", 100);
                me.sleepStates.add(new long[]{2, Store.now()});
                store.addCoins(me, coins, 7);
                return ok(Json.obj("coins", coins));
            }
            case "Cash/Config": {
                List<Object> timer = new ArrayList<>();
                for (String t : Store.splitList(store.cfg("cashtimer", ""))) timer.add(Store.toInt(t));
                return ok(Json.obj("task", Json.obj("timer", timer, "list", store.cashOptions)));
            }
            case "Cash/UsedAmount":
                return ok(Json.obj("hour", hour() % 24,
                        "task_used_percent", Math.min(100, store.coinsToday(me) * 100 / Math.max(1, cap))));
            case "Sign/Info":
                return ok(Json.obj("task_signed_days", me.lastSignDay >= Store.today() - 1 ? me.continuousDays : 0));
            case "Cash/Submit":
                return cashSubmit(me, body);
            case "Cash/OrderList": {
                int pi = Math.max(1, Store.toInt(req.query.get("Pi")));
                int pz = Store.toInt(req.query.get("Pz")) > 0 ? Store.toInt(req.query.get("Pz")) : 20;
                List<Object> list = new ArrayList<>();
                List<CashLog> orders = new ArrayList<>();
                for (CashLog log : me.cashLogs) {
                    if (log.cashtype == 2) orders.add(log);
                }
                Collections.reverse(orders);
                long paid = 0;
                for (CashLog log : orders) {
                    if (log.cashstate == 1) paid += log.fen;
                }
                for (int i = (pi - 1) * pz; i < orders.size() && i < pi * pz; i++) {
                    CashLog log = orders.get(i);
                    list.add(Json.obj("amount", Store.yuan(log.fen), "addtime", log.addtime,
                            "cashstate", log.cashstate, "detail", log.detail, "totalamount", Store.yuan(paid)));
                }
                return ok(list);
            }
            default:
                return fail("未知接口 " + action);
        }
    }

    private Map<String, Object> state(User me, int coins, String msg) {
        return Json.obj("coins", me == null ? 0 : coins != 0 ? coins : store.coinsToday(me), "msg", msg,
                "totalcoins", me == null ? 0 : store.totalCoins(me), "need_activate", false,
                "duration", store.cfgInt("redpackage_ms", 15000), "registerreward", me == null || !me.registerRewarded,
                "cancount", true, "showrewarddialog", false);
    }

    /** Sleep states since the last start of the sleep window (tonight's, or last night's before it). */
    private List<long[]> cycleStates(User me) {
        int startHour = window("sleep", "20-24")[0] % 24;
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.HOUR_OF_DAY) < startHour) c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, startHour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long since = c.getTimeInMillis() / 1000;
        List<long[]> list = new ArrayList<>();
        for (long[] s : me.sleepStates) {
            if (s[1] >= since) list.add(s);
        }
        return list;
    }

    private String cashSubmit(User me, Map<String, Object> body) {
        double amount = Json.dbl(body, "amount");
        long fen = Math.round(amount * 100);
        if (fen <= 0) return fail("提现金额无效");
        Map<String, Object> option = null;
        for (Map<String, Object> o : store.cashOptions) {
            if (Math.round(Json.dbl(o, "amount") * 100) == fen) option = o;
        }
        if (option == null) return fail("提现金额无效");
        String openid = Json.str(body, "openid");
        if (openid.isEmpty()) openid = me.cashOpenid;
        if (openid.isEmpty()) return fail("请先绑定微信");
        if (Boolean.TRUE.equals(option.get("onetime")) && me.usedOnetimeFen.contains((int) fen)) {
            return fail("该金额只能提现一次");
        }
        int signed = me.lastSignDay >= Store.today() - 1 ? me.continuousDays : 0;
        int signdays = (int) Json.num(option, "signdays", 0);
        if (signed < signdays) return fail("连续签到" + signdays + "天才可以提现该金额");
        if (fen > me.balanceFen) return fail("余额不足");
        me.balanceFen -= fen;
        if (Boolean.TRUE.equals(option.get("onetime"))) me.usedOnetimeFen.add((int) fen);
        store.addCash(me, fen, 2, 0, "提现到微信（" + (Json.str(body, "realname").isEmpty() ? me.cashRealname
                : Json.str(body, "realname")) + "）");
        return okMsg("提现申请已提交，请耐心等待");
    }

    // ---- main-app.example (welfare module's calls to the main server) ---------------------------

    String main(Server.Req req, String action) {
        User me = store.byTicket(req.header("uid"), req.header("ticket"));
        if (action.equals("Activity/CoinsRank")) {
            int pz = Store.toInt(req.query.get("pz")) > 0 ? Store.toInt(req.query.get("pz")) : 10;
            List<Object> list = new ArrayList<>();
            for (User u : store.coinsRank()) {
                if (list.size() >= pz) break;
                list.add(Json.obj("userid", u.id, "gained_coins", store.gainedToday(u), "headpic", u.headpic,
                        "nickname", u.nickname));
            }
            return ok(list);
        }
        if (me == null) return fail("请先登录");
        if (action.equals("User/AccountInfo")) {
            if (!"POST".equals(req.method)) return ok(Json.obj("openid", me.cashOpenid, "realname", me.cashRealname));
            Map<String, Object> body = Json.parseObject(req.text());
            String openid = Json.str(body, "openid").trim();
            String realname = Json.str(body, "realname").trim();
            if (openid.isEmpty()) return fail("请先授权微信");
            if (realname.isEmpty()) return fail("请填写真实姓名");
            me.cashOpenid = openid;
            me.cashRealname = realname;
            return okMsg("绑定成功");
        }
        return fail("未知接口 " + action);
    }
}
