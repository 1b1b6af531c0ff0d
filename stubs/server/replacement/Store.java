package replacement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement server that stands in for the app's backends: the seed data (seed.txt)
 * and the state a run builds on it (users, rings, likes, follows, comments, uploads, sign-ins,
 * coins, withdrawals). Callers lock the Store while they read or change it.
 */
public final class Store {

    static final String QINIU_AK = "replacementAccessKey";
    private static final String QINIU_SK = "replacementSecretKey";

    // ---- model -------------------------------------------------------------------------------

    static final class User {
        int id;
        String openid = "";
        String nickname = "";
        int gender;
        String detail = "";
        String headpic = "";
        String banner = "";
        String ticket = "";
        String token = "";
        boolean celebrity;
        boolean deleted;
        int realnameState = -2;
        String idname = "";
        String idcode = "";
        final Set<Integer> follows = new LinkedHashSet<>();
        final List<Integer> likes = new ArrayList<>();
        long listenSeconds;
        // sign-in
        int totalDays;
        int continuousDays;
        long lastSignDay = -1;
        long lastSignTime;
        // welfare
        int seedCoins;
        long balanceFen;
        boolean registerRewarded;
        int redpackagesToday;
        long redpackageDay = -1;
        long hourReceivedAt;
        boolean hourDoubled = true;
        int videosToday;
        long videoDay = -1;
        long nextVideoAt;
        boolean rated;
        long sharedDay = -1;
        String cashOpenid = "";
        String cashRealname = "";
        final List<long[]> sleepStates = new ArrayList<>();   // {state, addtime s}
        final List<CoinLog> coinLogs = new ArrayList<>();
        final List<CashLog> cashLogs = new ArrayList<>();
        final List<Integer> usedOnetimeFen = new ArrayList<>();
    }

    static final class Ring {
        int id;
        String title = "";
        String singer = "";
        int userid;
        int duration;
        List<String> tags = new ArrayList<>();
        int cat;
        List<Integer> tabs = new ArrayList<>();
        int playtimes;
        int lovetimes;
        int downloads;
        long addtime;
        String audiourl = "";
        String avatar = "";
        String videourl = "";
        String videothumb = "";
        int width;
        int height;
        boolean pinned;
        boolean rec;
        String hash = "";
        /** "seed", "upload" (audio upload) or "link" (video link). */
        String source = "seed";
        boolean deleted;
    }

    static final class Tab {
        int id;
        int parent;
        String title = "";
        String iconurl = "";
        int tabstyle = 1;
    }

    static final class Comment {
        int id;
        int ringId;
        int parentId;
        int replyId;
        int userId;
        String content = "";
        long addtime;
    }

    static final class CoinLog {
        int coins;
        int type;
        int state;
        long addtime;
    }

    static final class CashLog {
        long fen;
        int cashtype;
        int cashstate;
        long addtime;
        String detail = "";
    }

    // ---- seed and state ------------------------------------------------------------------------

    final Map<String, String> config = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Ring> rings = new LinkedHashMap<>();
    final List<Tab> tabs = new ArrayList<>();
    final List<String[]> tags = new ArrayList<>();       // {id, name}
    final List<String[]> hotKeys = new ArrayList<>();    // {title, keywords}
    final List<String[]> recKeys = new ArrayList<>();
    final List<Map<String, Object>> ads = new ArrayList<>();
    final List<Map<String, Object>> cashOptions = new ArrayList<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final List<Map<String, Object>> feedbacks = new ArrayList<>();
    final Map<String, String> utokens = new LinkedHashMap<>();
    /** Uploaded files by path ("/" + key); read without the Store lock. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    int versionCode;
    private int nextUserId = 100001;
    private int nextRingId = 10001;
    private int nextCommentId = 1001;
    private int nextKey = 1;
    private final SecureRandom random = new SecureRandom();
    private final long startSeconds = System.currentTimeMillis() / 1000;

    // ---- loading -------------------------------------------------------------------------------

    /** Reads seed.txt, the class-path resource beside this class. */
    static String readSeed() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    Store(String seed) {
        for (String line : seed.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int sp = line.indexOf(' ');
            String kind = sp < 0 ? line : line.substring(0, sp);
            Map<String, String> f = new LinkedHashMap<>();
            if (sp > 0) {
                for (String part : line.substring(sp + 1).split("\\|")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) f.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            load(kind, f);
        }
        versionCode = cfgInt("versioncode", 100);
        for (User u : users.values()) nextUserId = Math.max(nextUserId, u.id + 1);
        for (Ring r : rings.values()) nextRingId = Math.max(nextRingId, r.id + 1);
        for (Comment c : comments.values()) nextCommentId = Math.max(nextCommentId, c.id + 1);
    }

    private void load(String kind, Map<String, String> f) {
        long daySeconds = 86400;
        switch (kind) {
            case "config":
                config.putAll(f);
                break;
            case "user": {
                User u = new User();
                u.id = toInt(f.get("id"));
                u.nickname = val(f, "nickname");
                u.gender = toInt(f.get("gender"));
                u.detail = val(f, "detail");
                u.openid = val(f, "openid");
                u.celebrity = "1".equals(f.get("celebrity"));
                u.seedCoins = toInt(f.get("coins"));
                u.listenSeconds = toInt(f.get("listen"));
                u.headpic = f.containsKey("headpic") ? f.get("headpic") : "/head/" + u.id + ".png";
                u.banner = f.containsKey("banner") ? f.get("banner") : "/banner/" + u.id + ".png";
                u.ticket = randomHex(16);
                u.token = randomHex(16);
                users.put(u.id, u);
                break;
            }
            case "follow": {
                User u = users.get(toInt(f.get("user")));
                if (u != null) u.follows.add(toInt(f.get("to")));
                break;
            }
            case "tab": {
                Tab t = new Tab();
                t.id = toInt(f.get("id"));
                t.parent = toInt(f.get("parent"));
                t.title = val(f, "title");
                t.tabstyle = f.containsKey("tabstyle") ? toInt(f.get("tabstyle")) : 1;
                t.iconurl = f.containsKey("iconurl") ? f.get("iconurl") : "/tab/" + t.id + ".png";
                tabs.add(t);
                break;
            }
            case "tag":
                tags.add(new String[]{val(f, "id"), val(f, "tagname")});
                break;
            case "hotkey":
                hotKeys.add(new String[]{val(f, "title"), val(f, "keywords")});
                break;
            case "reckey":
                recKeys.add(new String[]{val(f, "title"), val(f, "keywords")});
                break;
            case "ad": {
                List<Object> configs = new ArrayList<>();
                addAdConfig(configs, 1, f.get("tx"));
                addAdConfig(configs, 2, f.get("tt"));
                ads.add(Json.obj("id", toInt(f.get("id")), "enable", "1".equals(f.get("enable")), "configs", configs));
                break;
            }
            case "cash":
                cashOptions.add(Json.obj("amount", Double.parseDouble(f.get("amount")),
                        "signdays", toInt(f.get("signdays")), "onetime", "1".equals(f.get("onetime"))));
                break;
            case "ring": {
                Ring r = new Ring();
                r.id = toInt(f.get("id"));
                r.title = val(f, "title");
                r.singer = val(f, "singer");
                r.userid = toInt(f.get("userid"));
                r.duration = toInt(f.get("duration"));
                r.tags = splitList(f.get("tags"));
                r.cat = toInt(f.get("cat"));
                for (String t : splitList(f.get("tabs"))) r.tabs.add(toInt(t));
                r.playtimes = toInt(f.get("playtimes"));
                r.lovetimes = toInt(f.get("lovetimes"));
                r.rec = "1".equals(f.get("rec"));
                r.addtime = startSeconds - toInt(f.get("days")) * daySeconds - r.id * 600L;
                r.audiourl = "/ring/" + r.id + ".m4a";
                r.avatar = f.containsKey("avatar") ? f.get("avatar") : "/cover/" + r.id + ".png";
                if ("1".equals(f.get("video"))) {
                    r.videourl = "/video/" + r.id + ".mp4";
                    r.videothumb = "/video/thumb/" + r.id + ".png";
                    r.width = 720;
                    r.height = 1280;
                }
                r.hash = etag(Media.wav(r.id, toneMillis(r.duration)));
                rings.put(r.id, r);
                break;
            }
            case "comment": {
                Comment c = new Comment();
                c.id = toInt(f.get("id"));
                c.ringId = toInt(f.get("ring"));
                c.userId = toInt(f.get("user"));
                c.parentId = toInt(f.get("parent"));
                c.replyId = toInt(f.get("reply"));
                c.content = val(f, "text");
                c.addtime = startSeconds - toInt(f.get("days")) * daySeconds - (100 - c.id) * 60L;
                comments.put(c.id, c);
                break;
            }
            default:
                break;
        }
    }

    private static void addAdConfig(List<Object> configs, int platform, String spec) {
        if (spec == null || spec.isEmpty()) return;
        int colon = spec.indexOf(':');
        configs.add(Json.obj("platform", platform, "percent", toInt(spec.substring(0, colon)),
                "adid", spec.substring(colon + 1)));
    }

    // ---- helpers -------------------------------------------------------------------------------

    String cfg(String key, String def) {
        String v = config.get(key);
        return v == null ? def : v;
    }

    int cfgInt(String key, int def) {
        String v = config.get(key);
        return v == null || v.isEmpty() ? def : toInt(v);
    }

    static int toInt(String s) {
        if (s == null) return 0;
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String val(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    static List<String> splitList(String s) {
        List<String> list = new ArrayList<>();
        if (s == null) return list;
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) list.add(p.trim());
        }
        return list;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    static long dayOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    static long dayStart(long epochDay) {
        return LocalDate.ofEpochDay(epochDay).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    /** Length of the tone served for a ring: its duration, at most 5 s. */
    static int toneMillis(int duration) {
        return Math.max(500, Math.min(duration <= 0 ? 3000 : duration, 5000));
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + sha1 (or 0x96 + sha1 of the 4 MiB block sha1s). */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] out;
            if (data.length <= block) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(sha, 0, out, 1, 20);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += block) {
                    MessageDigest one = MessageDigest.getInstance("SHA-1");
                    one.update(data, off, Math.min(block, data.length - off));
                    all.update(one.digest());
                }
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(all.digest(), 0, out, 1, 20);
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ---------------------------------------------------------------------------------

    User user(int id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    /** The logged-in user when uid and ticket match, else null. */
    User byTicket(String uid, String ticket) {
        User u = user(toInt(uid));
        return u != null && ticket != null && !u.ticket.isEmpty() && u.ticket.equals(ticket) ? u : null;
    }

    /** The logged-in user of the welfare server (uid and login token). */
    User byToken(String uid, String token) {
        User u = user(toInt(uid));
        return u != null && token != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    /** Logister: the user of this openid, created on first login. */
    User login(String openid, String nickname, int gender, String headpic, boolean[] created) {
        for (User u : users.values()) {
            if (!u.deleted && !openid.isEmpty() && openid.equals(u.openid)) {
                u.ticket = randomHex(16);
                u.token = randomHex(16);
                created[0] = false;
                return u;
            }
        }
        User u = new User();
        u.id = nextUserId++;
        u.openid = openid;
        u.nickname = nickname.isEmpty() ? "用户" + u.id : nickname;
        u.gender = gender;
        // The third-party avatar URL is not an IMG_DOMAIN path, so every user starts with a made one.
        u.headpic = "/head/" + u.id + ".png";
        u.banner = "";
        u.ticket = randomHex(16);
        u.token = randomHex(16);
        users.put(u.id, u);
        created[0] = true;
        return u;
    }

    List<User> fans(int userId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.deleted && u.follows.contains(userId)) list.add(u);
        }
        return list;
    }

    List<User> followed(User user) {
        List<User> list = new ArrayList<>();
        for (int id : user.follows) {
            User u = user(id);
            if (u != null) list.add(u);
        }
        return list;
    }

    List<Ring> ringsOf(int userId) {
        List<Ring> list = new ArrayList<>();
        for (Ring r : rings.values()) {
            if (!r.deleted && r.userid == userId) list.add(r);
        }
        return list;
    }

    /** A user's popularity: the plays of all of their rings. */
    int rq(int userId) {
        int sum = 0;
        for (Ring r : ringsOf(userId)) sum += r.playtimes;
        return sum;
    }

    /** Rank by listening time among users who listened; 0 when the user has not listened. */
    int listenRank(User user) {
        if (user.listenSeconds <= 0) return 0;
        int rank = 1;
        for (User u : users.values()) {
            if (!u.deleted && u.listenSeconds > user.listenSeconds) rank++;
        }
        return rank;
    }

    int uploadsToday(User user, String source) {
        int n = 0;
        long today = today();
        for (Ring r : rings.values()) {
            if (r.userid == user.id && source.equals(r.source) && dayOf(r.addtime) == today) n++;
        }
        return n;
    }

    /** How many uploads of one kind a user may make today. */
    int uploadLimit(User user) {
        if (user.realnameState == 1) return cfgInt("upload_limit", 20);
        return "1".equals(cfg("unreal_upload", "1")) ? cfgInt("unreal_limit", 5) : 0;
    }

    // ---- rings ---------------------------------------------------------------------------------

    List<Ring> allRings() {
        List<Ring> list = new ArrayList<>();
        for (Ring r : rings.values()) {
            if (!r.deleted) list.add(r);
        }
        return list;
    }

    Ring ring(int id) {
        Ring r = rings.get(id);
        return r == null || r.deleted ? null : r;
    }

    Ring addRing(User user, String title, String source) {
        Ring r = new Ring();
        r.id = nextRingId++;
        r.title = title;
        r.singer = user.nickname;
        r.userid = user.id;
        r.source = source;
        r.addtime = now();
        r.avatar = "/cover/" + r.id + ".png";
        rings.put(r.id, r);
        return r;
    }

    /** Tab ids a tab covers: itself and its sub-tabs. */
    Set<Integer> tabFamily(int tabId) {
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(tabId);
        for (Tab t : tabs) {
            if (t.parent == tabId) ids.add(t.id);
        }
        return ids;
    }

    List<Ring> inTab(int tabId) {
        Set<Integer> family = tabFamily(tabId);
        List<Ring> list = new ArrayList<>();
        for (Ring r : allRings()) {
            for (int t : r.tabs) {
                if (family.contains(t)) {
                    list.add(r);
                    break;
                }
            }
        }
        return list;
    }

    boolean tabExists(int tabId) {
        for (Tab t : tabs) {
            if (t.id == tabId) return true;
        }
        return false;
    }

    static final Comparator<Ring> HOT = new Comparator<Ring>() {
        @Override
        public int compare(Ring a, Ring b) {
            return Long.compare(b.playtimes + b.downloads * 5L, a.playtimes + a.downloads * 5L);
        }
    };

    static final Comparator<Ring> LATEST = new Comparator<Ring>() {
        @Override
        public int compare(Ring a, Ring b) {
            return Long.compare(b.addtime, a.addtime);
        }
    };

    /** Recommended first, then by plays and likes. */
    static final Comparator<Ring> REC = new Comparator<Ring>() {
        @Override
        public int compare(Ring a, Ring b) {
            if (a.rec != b.rec) return a.rec ? -1 : 1;
            return Long.compare(b.playtimes + b.lovetimes * 10L, a.playtimes + a.lovetimes * 10L);
        }
    };

    static List<Ring> sorted(List<Ring> list, Comparator<Ring> order) {
        List<Ring> copy = new ArrayList<>(list);
        Collections.sort(copy, order);
        return copy;
    }

    /** Rings whose title, singer, tag or uploader matches the key; title matches first. */
    List<Ring> search(String key) {
        String k = key.trim().toLowerCase();
        List<Ring> title = new ArrayList<>();
        List<Ring> other = new ArrayList<>();
        if (k.isEmpty()) return title;
        for (Ring r : sorted(allRings(), HOT)) {
            User owner = users.get(r.userid);
            if (r.title.toLowerCase().contains(k)) {
                title.add(r);
            } else if (r.singer.toLowerCase().contains(k)
                    || (owner != null && owner.nickname.toLowerCase().contains(k))) {
                other.add(r);
            } else {
                for (String t : r.tags) {
                    if (t.toLowerCase().contains(k) || k.contains(t.toLowerCase())) {
                        other.add(r);
                        break;
                    }
                }
            }
        }
        title.addAll(other);
        return title;
    }

    /** Known tag names found in a text, in the order they appear (tags arrive joined without separator). */
    List<String> tagsIn(String text) {
        List<String> names = new ArrayList<>();
        for (String[] t : tags) names.add(t[1]);
        names.addAll(splitList(cfg("videotags", "")));
        List<String> found = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            String best = null;
            for (String n : names) {
                if (!n.isEmpty() && text.startsWith(n, i) && (best == null || n.length() > best.length())) best = n;
            }
            if (best != null) {
                if (!found.contains(best)) found.add(best);
                i += best.length();
            } else {
                i++;
            }
        }
        return found;
    }

    // ---- comments ------------------------------------------------------------------------------

    List<Comment> topComments(int ringId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.ringId == ringId && c.parentId == 0) list.add(c);
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.addtime, a.addtime);
            }
        });
        return list;
    }

    List<Comment> replies(int parentId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.parentId == parentId) list.add(c);
        }
        return list;
    }

    int commentCount(int ringId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.ringId == ringId) n++;
        }
        return n;
    }

    Comment addComment(int ringId, int parentId, int replyId, int userId, String content) {
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.ringId = ringId;
        c.parentId = parentId;
        c.replyId = replyId;
        c.userId = userId;
        c.content = content;
        c.addtime = now();
        comments.put(c.id, c);
        return c;
    }

    // ---- uploads (Qiniu tokens) ----------------------------------------------------------------

    /** A new upload key of a kind (ring, avatar, banner, attach) for a user. */
    String issueKey(String kind, User user, String ext) {
        return kind + "/" + user.id + "/" + System.currentTimeMillis() + "-" + (nextKey++) + ext;
    }

    /** A Qiniu upload token: AK:sign:urlsafe_base64(putPolicy) with scope bucket:key and deadline. */
    String uploadToken(String kind, String key) {
        String policy = Json.write(Json.obj("scope", "bell-" + kind + ":" + key, "deadline", now() + 3600));
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return QINIU_AK + ":" + sign + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The put policy of a token this server issued, or null when the token is not one or expired. */
    Map<String, Object> checkToken(String token) {
        if (token == null) return null;
        String[] parts = token.split(":");
        if (parts.length != 3 || !QINIU_AK.equals(parts[0])) return null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(parts[2].getBytes(StandardCharsets.UTF_8)));
            if (!sign.equals(parts[1])) return null;
            Map<String, Object> policy = Json.parseObject(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8));
            return Json.num(policy, "deadline", 0) >= now() ? policy : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- welfare -------------------------------------------------------------------------------

    /** Adds coins to a user's log; they turn into money the next day (see settle). */
    void addCoins(User user, int coins, int type) {
        CoinLog log = new CoinLog();
        log.coins = coins;
        log.type = type;
        log.state = 0;
        log.addtime = now();
        user.coinLogs.add(log);
    }

    void addCash(User user, long fen, int cashtype, int cashstate, String detail) {
        CashLog log = new CashLog();
        log.fen = fen;
        log.cashtype = cashtype;
        log.cashstate = cashstate;
        log.addtime = now();
        log.detail = detail;
        user.cashLogs.add(log);
    }

    /** Exchanges coins earned on earlier days into balance (coins_per_yuan coins = 1 yuan). */
    void settle(User user) {
        long today = today();
        int pending = 0;
        for (CoinLog log : user.coinLogs) {
            if (log.state == 0 && log.type > 0 && dayOf(log.addtime) < today) {
                log.state = 1;
                pending += log.coins;
            }
        }
        if (pending > 0) {
            long fen = pending * 100L / Math.max(1, cfgInt("coins_per_yuan", 10000));
            user.balanceFen += fen;
            CoinLog ex = new CoinLog();
            ex.coins = -pending;
            ex.type = -1;
            ex.state = 1;
            ex.addtime = now();
            user.coinLogs.add(ex);
            addCash(user, fen, 1, 1, "金币兑换");
        }
        if (user.redpackageDay != today) {
            user.redpackageDay = today;
            user.redpackagesToday = 0;
        }
        if (user.videoDay != today) {
            user.videoDay = today;
            user.videosToday = 0;
        }
    }

    int coinsToday(User user) {
        long today = today();
        int sum = 0;
        for (CoinLog log : user.coinLogs) {
            if (log.type > 0 && dayOf(log.addtime) == today) sum += log.coins;
        }
        return sum;
    }

    int totalCoins(User user) {
        int sum = 0;
        for (CoinLog log : user.coinLogs) {
            if (log.type > 0) sum += log.coins;
        }
        return sum;
    }

    int lockedCoins(User user) {
        int sum = 0;
        for (CoinLog log : user.coinLogs) {
            if (log.type > 0 && log.state == 0) sum += log.coins;
        }
        return sum;
    }

    /** Today's gained coins, seed users counting their seed value. */
    int gainedToday(User user) {
        return user.seedCoins + coinsToday(user);
    }

    /** Users by today's gained coins, most first, only those who gained any. */
    List<User> coinsRank() {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.deleted && gainedToday(u) > 0) list.add(u);
        }
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return Integer.compare(gainedToday(b), gainedToday(a));
            }
        });
        return list;
    }
}
