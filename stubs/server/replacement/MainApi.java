package replacement;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacement.Store.Comment;
import replacement.Store.Ring;
import replacement.Store.Tab;
import replacement.Store.User;

/**
 * Part of the replacement server that stands in for the app's main backend (app-server.example:
 * the form "action" API at /api.html and the REST API at /api/Group/Action) and for the legacy
 * handler at ring-api.example. Answers use the envelopes and field names the client parsers read.
 */
final class MainApi {

    private final Store store;

    MainApi(Store store) {
        this.store = store;
    }

    // ---- envelopes -----------------------------------------------------------------------------

    /** Legacy envelope: retCode + result{status, msg, data}. */
    private static String legacy(Object data) {
        return Json.write(Json.obj("retCode", 1, "result", Json.obj("status", 1, "msg", "成功", "data", data)));
    }

    private static String legacyFail(String msg) {
        return Json.write(Json.obj("retCode", 1, "result", Json.obj("status", 0, "msg", msg, "data", "")));
    }

    static String ok(Object result) {
        return Json.write(Json.obj("retcode", 1, "retmsg", "成功", "result", result));
    }

    static String okMsg(String msg) {
        return Json.write(Json.obj("retcode", 1, "retmsg", msg));
    }

    static String fail(String msg) {
        return Json.write(Json.obj("retcode", 0, "retmsg", msg));
    }

    // ---- item shapes ---------------------------------------------------------------------------

    private String nickname(int userId) {
        User u = store.users.get(userId);
        return u == null ? "" : u.nickname;
    }

    private int audioSize(Ring r) {
        byte[] up = store.files.get(r.audiourl);
        return up != null ? up.length : 44 + Store.toneMillis(r.duration) * 8;
    }

    /** RingL: the legacy list item (musicInfoParse / r_a_sParse). */
    private Map<String, Object> ringL(Ring r) {
        return Json.obj("id", r.id, "userid", r.userid, "nickname", nickname(r.userid), "audioname", r.title,
                "audiourl", r.audiourl, "audiosize", audioSize(r), "audiotype", 1, "duration", r.duration,
                "uploadtime", Store.dateTime(r.addtime), "popularity", r.playtimes, "avatar", r.avatar,
                "videourl", r.videourl, "videothumb", r.videothumb, "lovetimes", r.lovetimes);
    }

    /** RingC: the REST list item (analysisCommonMusic). */
    private Map<String, Object> ringC(Ring r) {
        return Json.obj("id", r.id, "audioname", r.title, "nickname", nickname(r.userid), "audiourl", r.audiourl,
                "playtimes", r.playtimes, "duration", r.duration, "avatar", r.avatar, "userid", r.userid,
                "addtime", r.addtime, "videourl", r.videourl, "videothumb", r.videothumb, "lovetimes", r.lovetimes,
                "pined", r.pinned, "width", r.width, "height", r.height, "cmtcounts", store.commentCount(r.id));
    }

    private List<Object> ringsL(List<Ring> list) {
        List<Object> out = new ArrayList<>();
        for (Ring r : list) out.add(ringL(r));
        return out;
    }

    private List<Object> ringsC(List<Ring> list) {
        List<Object> out = new ArrayList<>();
        for (Ring r : list) out.add(ringC(r));
        return out;
    }

    private Map<String, Object> celeb(User u) {
        return Json.obj("id", u.id, "nickname", u.nickname, "headpic", u.headpic,
                "works", store.ringsOf(u.id).size(), "userdesc", u.detail);
    }

    private static <T> List<T> page(List<T> list, int offset, int size) {
        if (offset < 0) offset = 0;
        if (size <= 0) size = 50;
        if (offset >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + size)));
    }

    private static int pi(Map<String, String> q) {
        return Math.max(1, Store.toInt(q.get("pi")));
    }

    private static int pz(Map<String, String> q, int def) {
        int pz = Store.toInt(q.get("pz"));
        return pz > 0 ? pz : def;
    }

    /** Where a page starts: at the cursor (the offset of the next page) if given, else at pi. */
    private static int offset(Map<String, String> q, int pz) {
        String cursor = q.get("cursor");
        return cursor != null && !cursor.isEmpty() ? Store.toInt(cursor) : (pi(q) - 1) * pz;
    }

    /** A cursor page {cursor, datalist}. */
    private Map<String, Object> cursorPart(List<Ring> list, int offset, int pz) {
        List<Ring> part = page(list, offset, pz);
        return Json.obj("cursor", String.valueOf(offset + part.size()), "datalist", ringsC(part));
    }

    private String cursorPage(List<Ring> list, Map<String, String> q, int defPz) {
        int pz = pz(q, defPz);
        return ok(cursorPart(list, offset(q, pz), pz));
    }

    /** A legacy list page sorted as "sort" asks: 0 latest, otherwise hottest. */
    private String sortedPage(List<Ring> list, Map<String, String> p, int pi, int pz) {
        return legacy(ringsL(page(Store.sorted(list, "0".equals(p.get("sort")) ? Store.LATEST : Store.HOT),
                (pi - 1) * pz, pz)));
    }

    // ---- legacy form API (/api.html and ring-api.example/requesthandler.html) ---------------------

    String form(Map<String, String> p) {
        String action = p.containsKey("action") ? p.get("action") : "";
        User me = store.byTicket(p.get("uid"), p.get("ticket"));
        int pi = pi(p);
        int pz = pz(p, 50);
        switch (action) {
            case "GetCustomToken": {
                String dstr = p.containsKey("dstr") ? p.get("dstr") : "";
                String utoken = store.utokens.get(dstr);
                if (utoken == null) {
                    utoken = store.randomHex(16);
                    store.utokens.put(dstr, utoken);
                }
                return legacy(Json.obj("utoken", utoken));
            }
            case "GetDomainConfigs":
                return legacy(Json.obj("imgdomain", store.cfg("imgdomain", "http://img.example"),
                        "sourcedomain", store.cfg("sourcedomain", "http://ringtone-download.example")));
            case "LoginAuth": {
                User u = store.user(Store.toInt(p.get("uid")));
                if (u == null || !u.token.equals(p.get("token"))) return legacyFail("登录已失效");
                return legacy(Json.obj("id", u.id));
            }
            case "Logister":
                return logister(p);
            case "GetHeadCoverToken": {
                if (me == null) return legacyFail("请先登录");
                String key = store.issueKey("avatar", me, ".png");
                return legacy(Json.obj("key", key, "token", store.uploadToken("avatar", key)));
            }
            case "r_a_b": {
                int cat = Store.toInt(p.get("cat"));
                List<Ring> list = new ArrayList<>();
                for (Ring r : store.allRings()) {
                    if (r.cat == cat) list.add(r);
                }
                return sortedPage(list, p, pi, pz);
            }
            case "r_a_y": {
                String tag = p.containsKey("tag") ? p.get("tag") : "";
                List<Ring> list = new ArrayList<>();
                for (Ring r : store.allRings()) {
                    if (r.tags.contains(tag)) list.add(r);
                }
                return sortedPage(list, p, pi, pz);
            }
            case "r_a_z": {
                if (me == null) return legacyFail("请先登录");
                List<Ring> list = new ArrayList<>();
                for (Ring r : store.allRings()) {
                    if (me.follows.contains(r.userid)) list.add(r);
                }
                return legacy(ringsL(page(Store.sorted(list, Store.LATEST), (pi - 1) * pz, pz)));
            }
            case "r_a_c": {
                Ring r = store.ring(Store.toInt(p.get("ringid")));
                if (r == null) return legacyFail("铃声不存在");
                if ("1".equals(p.get("type"))) {
                    r.downloads++;
                } else {
                    r.playtimes++;
                }
                return legacy(Json.obj("playtimes", r.playtimes, "downloads", r.downloads));
            }
            case "r_a_g": {
                if (me == null) return legacyFail("请先登录");
                String nickname = p.containsKey("nickname") ? p.get("nickname").trim() : "";
                if (nickname.isEmpty()) return legacyFail("昵称不能为空");
                me.nickname = nickname;
                me.detail = p.containsKey("detail") ? p.get("detail") : me.detail;
                return legacy(Json.obj("nickname", me.nickname, "detail", me.detail));
            }
            case "r_a_h": {
                if (me == null) return legacyFail("请先登录");
                User target = store.user(Store.toInt(p.get("focusid")));
                if (target == null) return legacyFail("用户不存在");
                if (target.id == me.id) return legacyFail("不能关注自己");
                if (me.follows.remove(target.id)) return legacy(Json.obj("flag", "2"));
                me.follows.add(target.id);
                return legacy(Json.obj("flag", "1"));
            }
            case "r_a_k": {
                List<Object> week = new ArrayList<>();
                for (User u : page(celebrities(7), 0, 10)) week.add(celeb(u));
                List<Object> month = new ArrayList<>();
                for (User u : page(celebrities(30), 0, 10)) month.add(celeb(u));
                List<Object> total = new ArrayList<>();
                for (User u : page(celebrities(0), 0, 10)) total.add(celeb(u));
                return legacy(Json.obj("week", week, "month", month, "total", total));
            }
            case "r_a_l": {
                int tp = Store.toInt(p.get("tp"));
                List<Object> list = new ArrayList<>();
                for (User u : page(celebrities(tp == 0 ? 7 : tp == 1 ? 30 : 0), (pi - 1) * pz(p, 30), pz(p, 30))) {
                    list.add(celeb(u));
                }
                return legacy(list);
            }
            case "r_a_o": {
                User whose = store.user(Store.toInt(p.get("uid")));
                if (whose == null) return legacyFail("用户不存在");
                List<User> people = "1".equals(p.get("tp")) ? store.followed(whose) : store.fans(whose.id);
                List<Object> list = new ArrayList<>();
                for (User u : page(people, (pi - 1) * pz(p, 30), pz(p, 30))) {
                    list.add(Json.obj("id", u.id, "nickname", u.nickname, "headpic", u.headpic, "detail", u.detail));
                }
                return legacy(list);
            }
            case "r_a_p":
            case "r_a_q": {
                if (me == null) return legacyFail("请先登录");
                Ring r = store.ring(Store.toInt(p.get("ringid")));
                if (r == null) return legacyFail("铃声不存在");
                boolean liked = me.likes.contains(r.id);
                if (action.equals("r_a_p") && !liked) {
                    me.likes.add(r.id);
                    r.lovetimes++;
                } else if (action.equals("r_a_q") && liked) {
                    me.likes.remove(Integer.valueOf(r.id));
                    r.lovetimes = Math.max(0, r.lovetimes - 1);
                }
                return legacy(Json.obj("lovetimes", r.lovetimes));
            }
            case "r_a_r": {
                if (me == null) return legacyFail("请先登录");
                List<Ring> list = new ArrayList<>();
                for (int i = me.likes.size() - 1; i >= 0; i--) {
                    Ring r = store.ring(me.likes.get(i));
                    if (r != null) list.add(r);
                }
                return legacy(ringsL(page(list, (pi - 1) * pz, pz)));
            }
            case "r_a_u": {
                if (me == null) return legacyFail("请先登录");
                String ct = p.containsKey("ct") ? p.get("ct").trim() : "";
                if (ct.isEmpty()) return legacyFail("请填写反馈内容");
                store.feedbacks.add(Json.obj("uid", me.id, "content", ct, "contact", p.get("contact"),
                        "apk", p.get("apk"), "phone", p.get("phone"), "addtime", Store.now()));
                return Json.write(Json.obj("retCode", 1, "result", Json.obj("status", 1, "msg", "感谢您的反馈", "data", "")));
            }
            case "r_a_w": {
                User whose = store.user(Store.toInt(p.get("uid")));
                if (whose == null) return legacyFail("用户不存在");
                List<Ring> list = new ArrayList<>();
                for (Ring r : store.search(p.containsKey("key") ? p.get("key") : "")) {
                    if (r.userid == whose.id) list.add(r);
                }
                return legacy(ringsL(page(list, (pi - 1) * pz, pz)));
            }
            case "r_a_x": {
                List<Object> list = new ArrayList<>();
                for (String[] t : store.tags) list.add(Json.obj("id", Store.toInt(t[0]), "tagname", t[1]));
                return legacy(list);
            }
            default:
                return legacyFail("未知请求");
        }
    }

    private String logister(Map<String, String> p) {
        String openid = p.containsKey("openid") ? p.get("openid").trim() : "";
        if (openid.isEmpty()) {
            return Json.write(Json.obj("retCode", 0, "retMsg", "缺少openid"));
        }
        boolean[] created = new boolean[1];
        User u = store.login(openid, p.containsKey("nickname") ? p.get("nickname") : "",
                "0".equals(p.get("gender")) ? 0 : 1, p.get("headpic"), created);
        Map<String, Object> data = Json.obj("id", u.id, "nickname", u.nickname, "gender", u.gender,
                "ticket", u.ticket, "token", u.token, "detail", u.detail, "headpic", u.headpic, "newuser", created[0]);
        return Json.write(Json.obj("retCode", 1, "retMsg", "成功",
                "result", Json.obj("status", 1, "msg", "登录成功", "data", data)));
    }

    /** Ranked users: by rings added in the last `days` days (0 = by popularity over all time). */
    private List<User> celebrities(final int days) {
        final long since = Store.now() - days * 86400L;
        final Map<Integer, Integer> score = new LinkedHashMap<>();
        List<User> list = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.deleted || (!u.celebrity && store.ringsOf(u.id).isEmpty())) continue;
            int s;
            if (days == 0) {
                s = store.rq(u.id);
            } else {
                s = 0;
                for (Ring r : store.ringsOf(u.id)) {
                    if (r.addtime >= since) s++;
                }
            }
            if (s > 0) {
                score.put(u.id, s);
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                int c = Integer.compare(score.get(b.id), score.get(a.id));
                return c != 0 ? c : Integer.compare(store.rq(b.id), store.rq(a.id));
            }
        });
        return list;
    }

    /** A user's own rings: pinned first, then newest. */
    private List<Ring> myRings(User user) {
        List<Ring> list = Store.sorted(store.ringsOf(user.id), Store.LATEST);
        List<Ring> out = new ArrayList<>();
        for (Ring r : list) {
            if (r.pinned) out.add(r);
        }
        for (Ring r : list) {
            if (!r.pinned) out.add(r);
        }
        return out;
    }

    // ---- REST API (/api/Group/Action) ------------------------------------------------------------

    String rest(Server.Req req, String action) {
        Map<String, String> q = req.query;
        Map<String, Object> body = Json.parseObject(req.text());
        User me = store.byTicket(req.header("uid"), req.header("ticket"));
        if (me == null && body.containsKey("uid")) me = store.byTicket(Json.str(body, "uid"), Json.str(body, "ticket"));
        switch (action) {
            case "System/Token":
                return ok(Json.obj("token", store.randomHex(16)));
            case "System/Config": {
                List<Object> cps = new ArrayList<>();
                for (String s : Store.splitList(store.cfg("runningcps", ""))) cps.add(Store.toInt(s));
                return ok(Json.obj("versioncode", store.versionCode,
                        "hwfreeadminute", store.cfgInt("hwfreeadminute", 0),
                        "freeadminute", store.cfgInt("freeadminute", 0),
                        "timeoutadconfig", Json.obj("android", store.cfgInt("timeoutad", 30)),
                        "cpadconfig", Json.obj("android", store.cfgInt("cpad", 60),
                                "fullscreen", "1".equals(store.cfg("cpfullscreen", "0"))),
                        "runningcps", cps));
            }
            case "System/MediaLimit": {
                String source = "4".equals(q.get("mediaType")) ? "link" : "upload";
                return ok(Json.obj(
                        "settings", Json.obj("limited_counts", store.cfgInt("upload_limit", 20),
                                "enable_unreal_upload", "1".equals(store.cfg("unreal_upload", "1")),
                                "unreal_limited_counts", store.cfgInt("unreal_limit", 5),
                                "enable", true, "limited_type", 1),
                        "uploadinfo", Json.obj("today_upload_count", me == null ? 0 : store.uploadsToday(me, source),
                                "realname", me != null && me.realnameState == 1)));
            }
            case "Ad/Config":
                return ok(store.ads);
            case "Sign/SignInfo":
                return ok(signInfo(me));
            case "Sign/Sign": {
                if (me == null) return fail("请先登录");
                long today = Store.today();
                if (me.lastSignDay == today) return fail("今天已经签到过了");
                me.continuousDays = me.lastSignDay == today - 1 ? me.continuousDays + 1 : 1;
                me.totalDays++;
                me.lastSignDay = today;
                me.lastSignTime = Store.now();
                return ok(signInfo(me));
            }
            case "Ring/TabList":
                return ok(tabList());
            case "Ring/TabRingList": {
                int tabId = Store.toInt(q.get("tabId"));
                if (!store.tabExists(tabId)) return fail("标签不存在");
                return cursorPage(Store.sorted(store.inTab(tabId), Store.REC), q, 50);
            }
            case "Ring/RandomList": {
                int sortWay = Store.toInt(q.get("sortWay"));
                List<Ring> list = sortWay == 2 || !store.tabExists(sortWay)
                        ? Store.sorted(store.allRings(), Store.HOT) : shuffled(store.inTab(sortWay));
                return cursorPage(list, q, 50);
            }
            case "Ring/IndexUnion": {
                int pz = pz(q, 50);
                int offset = offset(q, pz);
                List<Object> userlist = new ArrayList<>();
                if (offset == 0) {
                    for (User u : page(celebrities(0), 0, 6)) {
                        userlist.add(Json.obj("id", u.id, "nickname", u.nickname, "avatar", u.headpic,
                                "fanscount", store.fans(u.id).size(), "focuscount", store.followed(u).size(),
                                "rq", store.rq(u.id)));
                    }
                }
                return ok(Json.obj("randomdata", cursorPart(recList(q.get("audioType")), offset, pz),
                        "userlist", userlist));
            }
            case "Ring/RecList":
                return cursorPage(recList(q.get("audioType")), q, 50);
            case "Ring/VideoList": {
                List<Ring> videos = Store.sorted(videoRings(), Store.REC);
                // The video page opened with ringId shows that ring itself and appends this list after it.
                videos.remove(store.ring(Store.toInt(q.get("ringId"))));
                return cursorPage(videos, q, 40);
            }
            case "Ring/RecVideoList": {
                final Ring of = store.ring(Store.toInt(q.get("ringId")));
                List<Ring> videos = Store.sorted(videoRings(), Store.HOT);
                if (of != null) {
                    videos.remove(of);
                    List<Ring> near = new ArrayList<>();
                    List<Ring> rest = new ArrayList<>();
                    for (Ring r : videos) {
                        boolean shared = false;
                        for (String t : r.tags) shared |= of.tags.contains(t);
                        (shared ? near : rest).add(r);
                    }
                    near.addAll(rest);
                    videos = near;
                }
                return cursorPage(videos, q, 20);
            }
            case "Ring/ListByDuration": {
                int way = Store.toInt(q.get("sortWay"));
                List<Ring> list = new ArrayList<>();
                for (Ring r : store.allRings()) {
                    int s = (r.duration + 999) / 1000;
                    if ((way == 1 && s <= 10) || (way == 2 && s > 10 && s <= 30) || (way == 3 && s > 30)) list.add(r);
                }
                return cursorPage(Store.sorted(list, "1".equals(q.get("sortType")) ? Store.LATEST : Store.HOT), q, 50);
            }
            case "Ring/PlayList": {
                Ring first = store.ring(Store.toInt(q.get("ringid")));
                if (first == null) return fail("铃声不存在");
                List<Ring> list = new ArrayList<>();
                list.add(first);
                for (Ring r : Store.sorted(store.allRings(), Store.HOT)) {
                    if (r != first && list.size() < 20 && !Collections.disjoint(r.tags, first.tags)) list.add(r);
                }
                return ok(ringsC(list));
            }
            case "Ring/Search": {
                String key = q.containsKey("keyWords") ? q.get("keyWords").trim() : "";
                if (key.isEmpty()) return fail("请输入搜索内容");
                if ("1".equals(q.get("recordSearch"))) {
                    Integer n = store.searchCounts.get(key);
                    store.searchCounts.put(key, n == null ? 1 : n + 1);
                }
                List<Ring> list = store.search(key);
                if ("1".equals(q.get("sortWay"))) list = Store.sorted(list, Store.LATEST);
                if ("2".equals(q.get("sortWay"))) list = Store.sorted(list, Store.HOT);
                int pz = pz(q, 50);
                return ok(ringsC(page(list, (pi(q) - 1) * pz, pz)));
            }
            case "Ring/SearchKeys":
                return ok(Json.obj("hotkeys", hotKeys(), "reckeys", keys(store.recKeys)));
            case "Ring/Token": {
                if (me == null) return fail("请先登录");
                String key = store.issueKey("ring", me, ".m4a");
                return ok(Json.obj("token", store.uploadToken("ring", key), "ip", req.remote, "key", key));
            }
            case "User/BannerToken": {
                if (me == null) return fail("请先登录");
                String key = store.issueKey("banner", me, ".png");
                return ok(Json.obj("token", store.uploadToken("banner", key), "ip", req.remote, "key", key));
            }
            case "Token/Attach": {
                if (me == null) return fail("请先登录");
                int type = Store.toInt(q.get("attachType"));
                String key = store.issueKey("attach", me, type == 1 ? ".jpg" : type == 2 ? ".gif" : type == 3 ? ".mp4" : "");
                return ok(Json.obj("token", store.uploadToken("attach", key), "ip", req.remote, "key", key));
            }
            case "User/RingList": {
                User whose = store.user(Store.toInt(q.get("userId")));
                if (whose == null) return fail("用户不存在");
                List<Ring> list = "2".equals(q.get("sortWay"))
                        ? Store.sorted(store.ringsOf(whose.id), Store.HOT) : myRings(whose);
                int pz = pz(q, 50);
                return ok(ringsC(page(list, (pi(q) - 1) * pz, pz)));
            }
            case "User/Info": {
                User u = store.user(Store.toInt(q.get("userId")));
                if (u == null) return fail("用户不存在");
                return ok(Json.obj("id", u.id, "nickname", u.nickname, "gender", u.gender,
                        "fanscount", store.fans(u.id).size(), "focuscount", store.followed(u).size(),
                        "detail", u.detail, "avatar", u.headpic, "ringcount", store.ringsOf(u.id).size(),
                        "rq", store.rq(u.id), "banner", u.banner,
                        "durationinfo", Json.obj("duration", u.listenSeconds, "sortorder", store.listenRank(u))));
            }
            case "User/PublishData": {
                if (me == null) return fail("请先登录");
                return ok(Json.obj("ringcounts", store.ringsOf(me.id).size(), "lovecounts", me.likes.size(),
                        "focuscounts", store.followed(me).size()));
            }
            case "User/RealName": {
                if (me == null) return fail("请先登录");
                if ("POST".equals(req.method)) {
                    String idname = Json.str(body, "idname").trim();
                    String idcode = Json.str(body, "idcode").trim();
                    if (idname.isEmpty() || idcode.isEmpty()) return fail("请填写姓名和身份证号");
                    me.idname = idname;
                    me.idcode = idcode;
                    me.realnameState = 0;
                    return okMsg("提交成功");
                }
                return ok(Json.obj("state", me.realnameState, "idname", me.idname, "idcode", me.idcode, "front_url", "",
                        "reverse_url", "", "idaddress", "", "addtime", 0));
            }
            case "Comment/List": {
                int ringId = Store.toInt(q.get("ringId"));
                int pz = pz(q, 10);
                List<Object> list = new ArrayList<>();
                for (Comment c : page(store.topComments(ringId), (pi(q) - 1) * pz, pz)) {
                    list.add(comment(c));
                    for (Comment reply : store.replies(c.id)) list.add(comment(reply));
                }
                return ok(list);
            }
            case "Comment/Add": {
                if (me == null) return fail("请先登录");
                Ring r = store.ring((int) Json.num(body, "ringId", 0));
                String text = Json.str(body, "cmtContent").trim();
                if (r == null) return fail("铃声不存在");
                if (text.isEmpty()) return fail("评论内容不能为空");
                int parentId = (int) Json.num(body, "parentId", 0);
                int replyId = (int) Json.num(body, "replayId", 0);
                Comment parent = store.comments.get(parentId);
                if (parentId != 0 && (parent == null || parent.ringId != r.id)) return fail("评论不存在");
                if (parent != null && parent.parentId != 0) parentId = parent.parentId;
                if (replyId != 0 && !store.comments.containsKey(replyId)) replyId = parentId;
                Comment c = store.addComment(r.id, parentId, replyId, me.id, text);
                return ok(comment(c));
            }
            case "Comment/Delete": {
                if (me == null) return fail("请先登录");
                Comment c = store.comments.get((int) Json.num(body, "cmtid", 0));
                Ring r = c == null ? null : store.rings.get(c.ringId);
                if (c == null || c.ringId != Json.num(body, "ringid", 0)) return fail("评论不存在");
                if (c.userId != me.id && (r == null || r.userid != me.id)) return fail("只能删除自己的评论");
                for (Comment reply : store.replies(c.id)) store.comments.remove(reply.id);
                store.comments.remove(c.id);
                return okMsg("删除成功");
            }
            case "Ring/Delete": {
                if (me == null) return fail("请先登录");
                Ring r = store.ring((int) Json.num(body, "ringid", 0));
                if (r == null || r.userid != me.id) return fail("只能删除自己的铃声");
                r.deleted = true;
                return okMsg("删除成功");
            }
            case "User/SetPinState": {
                if (me == null) return fail("请先登录");
                Ring r = store.ring((int) Json.num(body, "ringid", 0));
                if (r == null || r.userid != me.id) return fail("只能置顶自己的铃声");
                r.pinned = !r.pinned;
                return okMsg(r.pinned ? "置顶成功" : "已取消置顶");
            }
            case "User/Report": {
                if (me == null) return fail("请先登录");
                Map<String, Object> report = new LinkedHashMap<>(body);
                report.put("uid", me.id);
                report.put("addtime", Store.now());
                if ("3".equals(Json.str(body, "datatype"))) {
                    if (Json.str(body, "detail").trim().isEmpty()) return fail("请填写反馈内容");
                    store.feedbacks.add(report);
                    return okMsg("感谢您的反馈");
                }
                if (store.ring((int) Json.num(body, "dataid", 0)) == null) return fail("铃声不存在");
                store.reports.add(report);
                return okMsg("举报成功，我们会尽快处理");
            }
            case "User/DeleteAccount": {
                if (me == null) return fail("请先登录");
                me.deleted = true;
                me.ticket = "";
                me.token = "";
                for (Ring r : store.ringsOf(me.id)) r.deleted = true;
                return okMsg("账号已注销");
            }
            case "Ring/RecordDuration": {
                if (me == null) return fail("请先登录");
                long seconds = Json.num(body, "duration", 0);
                if (seconds <= 0) return fail("时长无效");
                me.listenSeconds += seconds;
                return ok(Json.obj("duration", me.listenSeconds));
            }
            case "Tools/UploadCheck": {
                if (me == null) return fail("请先登录");
                boolean link = "4".equals(Json.str(body, "mediatype"));
                if (Json.str(body, "title").trim().isEmpty()) return fail("标题不能为空");
                if (store.uploadsToday(me, link ? "link" : "upload") >= store.uploadLimit(me)) {
                    return fail("今日上传次数已达上限");
                }
                String hash = Json.str(body, "hash");
                for (Ring r : store.allRings()) {
                    if (!hash.isEmpty() && hash.equals(r.hash)) return fail("文件已存在");
                }
                return okMsg("可以上传");
            }
            case "Tools/Resolve":
                return "POST".equals(req.method) ? publishVideo(me, body) : resolve(req.rawQuery);
            case "Tools/ResolveCt":
                return resolveContent(Json.str(body, "url"), Json.str(body, "content"));
            case "Share/MusicInfo": {
                Ring r = store.ring(Store.toInt(q.get("mid")));
                if (r == null) return fail("铃声不存在");
                return ok(Json.obj("id", r.id, "audioname", r.title, "nickname", nickname(r.userid),
                        "audiourl", r.audiourl, "duration", r.duration, "userid", r.userid));
            }
            default:
                return fail("未知接口 " + action);
        }
    }

    private Map<String, Object> signInfo(User me) {
        boolean searchRight = "1".equals(store.cfg("searchright", "1"));
        if (me == null) {
            return Json.obj("totaldays", 0, "continuousdays", 0, "signcounts", 0, "issigned", 0,
                    "lastsigntime", 0, "searchright", searchRight);
        }
        long today = Store.today();
        int continuous = me.lastSignDay >= today - 1 ? me.continuousDays : 0;
        int signedToday = 0;
        for (User u : store.users.values()) {
            if (!u.deleted && u.lastSignDay == today) signedToday++;
        }
        return Json.obj("totaldays", me.totalDays, "continuousdays", continuous, "signcounts", signedToday,
                "issigned", me.lastSignDay == today ? 1 : 0, "lastsigntime", me.lastSignTime, "searchright", searchRight);
    }

    private List<Object> tabList() {
        List<Object> list = new ArrayList<>();
        for (Tab t : store.tabs) {
            if (t.parent != 0) continue;
            Map<String, Object> item = Json.obj("id", t.id, "title", t.title, "iconurl", t.iconurl, "tabstyle", t.tabstyle);
            List<Object> subs = new ArrayList<>();
            for (Tab s : store.tabs) {
                if (s.parent == t.id) {
                    subs.add(Json.obj("parentid", s.parent, "id", s.id, "iconurl", s.iconurl, "title", s.title,
                            "tabstyle", s.tabstyle));
                }
            }
            if (!subs.isEmpty()) item.put("subtabs", subs);
            list.add(item);
        }
        return list;
    }

    /** 推荐 (audioType 1) covers every ring; another value is a tab id. */
    private List<Ring> recList(String audioType) {
        int type = Store.toInt(audioType);
        List<Ring> list = type == 1 || !store.tabExists(type) ? store.allRings() : store.inTab(type);
        return Store.sorted(list, Store.REC);
    }

    private List<Ring> videoRings() {
        List<Ring> list = new ArrayList<>();
        for (Ring r : store.allRings()) {
            if (!r.videourl.isEmpty()) list.add(r);
        }
        return list;
    }

    /** A daily-stable shuffle, so cursor pages of one day fit together. */
    private static List<Ring> shuffled(List<Ring> list) {
        final long day = Store.today();
        List<Ring> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<Ring>() {
            @Override
            public int compare(Ring a, Ring b) {
                return Long.compare((a.id * 2654435761L + day) % 1000003, (b.id * 2654435761L + day) % 1000003);
            }
        });
        return copy;
    }

    private List<Object> hotKeys() {
        List<Object> list = keys(store.hotKeys);
        List<Map.Entry<String, Integer>> counted = new ArrayList<>(store.searchCounts.entrySet());
        Collections.sort(counted, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return Integer.compare(b.getValue(), a.getValue());
            }
        });
        for (Map.Entry<String, Integer> e : counted) {
            if (list.size() >= 12) break;
            boolean known = false;
            for (String[] k : store.hotKeys) known |= k[1].equals(e.getKey()) || k[0].equals(e.getKey());
            if (!known) list.add(Json.obj("title", e.getKey(), "keywords", e.getKey()));
        }
        return list;
    }

    private static List<Object> keys(List<String[]> keys) {
        List<Object> list = new ArrayList<>();
        for (String[] k : keys) list.add(Json.obj("title", k[0], "keywords", k[1]));
        return list;
    }

    private Map<String, Object> comment(Comment c) {
        User u = store.users.get(c.userId);
        Comment replied = c.replyId != 0 ? store.comments.get(c.replyId) : null;
        User ru = replied == null ? null : store.users.get(replied.userId);
        return Json.obj("id", c.id, "parentid", c.parentId, "userid", c.userId,
                "nickname", u == null ? "" : u.nickname, "avatar", u == null ? "" : u.headpic,
                "cmtcontent", c.content, "rcmtcontent", replied == null || c.parentId == 0 ? "" : replied.content,
                "rnickname", ru == null || c.parentId == 0 ? "" : ru.nickname, "addtime", c.addtime);
    }

    // ---- video links -----------------------------------------------------------------------------

    /** Title of the share page this server serves for a video id (see Server.videoPage). */
    static String videoTitle(String videoId) {
        return "分享视频 " + videoId;
    }

    /** The last path segment of a link: the video id of a share link. */
    static String videoId(String link) {
        try {
            String path = URI.create(link.trim()).getPath();
            String[] parts = path == null ? new String[0] : path.split("/");
            for (int i = parts.length - 1; i >= 0; i--) {
                if (!parts[i].isEmpty()) return parts[i].replaceAll("[^A-Za-z0-9_-]", "");
            }
        } catch (IllegalArgumentException e) {
            // not a URI
        }
        return "";
    }

    private Map<String, Object> videoLink(String link, String videoId, String title) {
        int source = link.contains("douyin") ? 1 : link.contains("kuaishou") ? 2 : 0;
        List<Object> tags = new ArrayList<>();
        for (String t : Store.splitList(store.cfg("videotags", ""))) tags.add(t);
        return Json.obj("sourcefrom", source, "url", "http://video.example/ext/" + videoId + ".mp4",
                "cover", "http://video.example/ext/" + videoId + ".png", "title", title, "link", link,
                "videoid", videoId, "width", 720, "height", 1280, "audiourl", "/ext/" + videoId + ".m4a", "tags", tags);
    }

    /** GET Tools/Resolve?url=<raw link>. */
    private String resolve(String rawQuery) {
        int at = rawQuery == null ? -1 : rawQuery.indexOf("url=");
        String link = at < 0 ? "" : rawQuery.substring(at + 4);
        if (!link.startsWith("http://") && !link.startsWith("https://")) return fail("链接无效");
        String id = videoId(link);
        if (id.isEmpty()) return fail("无法解析该链接");
        return ok(videoLink(link, id, videoTitle(id)));
    }

    /** POST Tools/ResolveCt: the share page the client fetched itself. */
    private String resolveContent(String link, String content) {
        String title = between(content, "<title>", "</title>");
        String id = between(content, "data-video-id=\"", "\"");
        if (id.isEmpty()) id = videoId(link);
        if (title.isEmpty() || id.isEmpty()) return fail("解析失败，请检查链接");
        return ok(videoLink(link, id, title));
    }

    private static String between(String s, String start, String end) {
        int a = s == null ? -1 : s.indexOf(start);
        if (a < 0) return "";
        int b = s.indexOf(end, a + start.length());
        return b < 0 ? "" : s.substring(a + start.length(), b).trim();
    }

    /** POST Tools/Resolve: publish a resolved video as a video ring of the user. */
    private String publishVideo(User me, Map<String, Object> body) {
        if (me == null) return fail("请先登录");
        String title = Server.percentDecode(Json.str(body, "title")).trim();
        String url = Server.percentDecode(Json.str(body, "url"));
        String link = Server.percentDecode(Json.str(body, "link"));
        if (title.isEmpty()) return fail("标题不能为空");
        if (url.isEmpty()) return fail("视频地址无效");
        if (store.uploadsToday(me, "link") >= store.uploadLimit(me)) return fail("今日上传次数已达上限");
        String id = videoId(link.isEmpty() ? url : link);
        if (id.isEmpty()) id = videoId(url);
        Ring r = store.addRing(me, title, "link");
        String path = URI.create(url.trim()).getPath();
        r.videourl = url.startsWith("http://video.example") && path != null ? path : "/ext/" + id + ".mp4";
        r.videothumb = "/ext/" + id + ".png";
        r.audiourl = "/ext/" + id + ".m4a";
        r.width = 720;
        r.height = 1280;
        r.duration = 10000 + Math.abs(id.hashCode() % 20000);
        r.tags = store.tagsIn(Json.str(body, "tags"));
        int typeId = (int) Json.num(body, "typeId", 0);
        if (store.tabExists(typeId)) r.tabs.add(typeId);
        for (Tab t : store.tabs) {
            if (t.tabstyle == 3 && t.parent == 0 && !r.tabs.contains(t.id)) r.tabs.add(t.id);
        }
        return Json.write(Json.obj("retcode", 1, "retmsg", "发布成功", "result", Json.obj("ringid", r.id)));
    }
}
