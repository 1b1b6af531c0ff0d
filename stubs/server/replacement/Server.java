package replacement;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

import replacement.Store.Ring;
import replacement.Store.User;

/**
 * Replacement server standing in for every backend the app talks to over plain HTTP: the main API
 * (app-server.example, ring-api.example), the welfare servers (active-api.example,
 * main-app.example), the audio, image and video hosts, the web pages, the APK download, the video
 * share pages the client fetches itself, and Qiniu's form upload. It works as an
 * HTTP proxy: with {@link #useAsProxy} every plain-HTTP request of the JVM arrives here with its
 * absolute URL, and is routed by host and path.
 *
 * <pre>
 *     Server.start().useAsProxy();
 * </pre>
 */
public final class Server {

    private static final Set<String> AUDIO_HOSTS = new HashSet<>(Arrays.asList(
            "ring.example", "ringtone-download.example", "audio.example", "media.example"));
    private static final Set<String> PAGE_HOSTS = new HashSet<>(Arrays.asList(
            "terms.example", "verify.example", "dj-m.app.example", "share.example"));
    private static final Set<String> APK_HOSTS = new HashSet<>(Arrays.asList(
            "apk.apkhost.example", "downloads.example"));

    private final HttpServer http;
    private final Store store;
    private final MainApi mainApi;
    private final ActiveApi activeApi;

    private Server(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.mainApi = new MainApi(store);
        this.activeApi = new ActiveApi(store);
    }

    /** Starts on 127.0.0.1 at a free port, with the data of seed.txt. */
    public static Server start() throws IOException {
        Store store = new Store(Store.readSeed());
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }
        });
        final Server server = new Server(http, store);
        http.createContext("/", exchange -> server.handle(exchange));
        http.setExecutor(executor);
        http.start();
        return server;
    }

    /** Sends every plain-HTTP request of this JVM through this server (nothing is excluded). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The version System/Config reports; above the app's versionCode it makes the app offer an update. */
    public void setVersionCode(int versionCode) {
        synchronized (store) {
            store.versionCode = versionCode;
        }
    }

    /** Sets one of the operator's settings (seed.txt 'config' keys, e.g. runningcps), as from its console. */
    public void setConfig(String key, String value) {
        synchronized (store) {
            store.config.put(key, value);
        }
    }

    // ---- request ---------------------------------------------------------------------------------

    /** One request: host and path from the absolute URL (or the Host header), query decoded once. */
    static final class Req {
        String method;
        String host;
        String path;
        String rawQuery;
        String remote;
        Map<String, String> query;
        Headers headers;
        byte[] body;

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            URI uri = ex.getRequestURI();
            req.method = ex.getRequestMethod().toUpperCase();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) host = "";
                if (host.indexOf(':') > 0) host = host.substring(0, host.indexOf(':'));
            }
            req.host = host.toLowerCase();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            req.path = path.replaceAll("^/+", "/");
            req.rawQuery = uri.getRawQuery();
            req.query = parseQuery(req.rawQuery, false);
            req.headers = ex.getRequestHeaders();
            req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            req.body = ex.getRequestBody().readAllBytes();
            route(ex, req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Req req) throws IOException {
        String host = req.host;
        String path = req.path;
        // The pages post to the API on their own host, as the page scripts can't reach app-server.example.
        if (host.equals("app-server.example") || PAGE_HOSTS.contains(host) && path.startsWith("/api/")) {
            String json;
            synchronized (store) {
                if (path.equals("/api.html")) {
                    json = mainApi.form(parseQuery(req.text(), true));
                } else if (path.startsWith("/api/")) {
                    json = mainApi.rest(req, path.substring(5));
                } else {
                    notFound(ex);
                    return;
                }
            }
            sendJson(ex, json);
        } else if (host.equals("ring-api.example") && path.equals("/requesthandler.html")) {
            String json;
            synchronized (store) {
                json = mainApi.form(parseQuery(req.text(), true));
            }
            sendJson(ex, json);
        } else if (host.equals("active-api.example") && path.startsWith("/api/")) {
            String json;
            synchronized (store) {
                json = activeApi.active(req, path.substring(5));
            }
            sendJson(ex, json);
        } else if (host.equals("main-app.example") && path.startsWith("/api/")) {
            String json;
            synchronized (store) {
                json = activeApi.main(req, path.substring(5));
            }
            sendJson(ex, json);
        } else if (AUDIO_HOSTS.contains(host)) {
            sendMedia(ex, req, audio(path), "audio/x-wav");
        } else if (host.equals("ring-img.example") || host.equals(imgHost())) {
            sendMedia(ex, req, image(path), "image/png");
        } else if (host.equals("video.example")) {
            if (path.endsWith(".mp4")) {
                byte[] stored = store.files.get(path);
                sendMedia(ex, req, stored != null ? stored : Media.mp4(path.hashCode()), "video/mp4");
            } else {
                sendMedia(ex, req, image(path), "image/png");
            }
        } else if (APK_HOSTS.contains(host)) {
            int version;
            synchronized (store) {
                version = store.versionCode;
            }
            sendMedia(ex, req, Media.apk("com.evsavex.bell", version), "application/vnd.android.package-archive");
        } else if (PAGE_HOSTS.contains(host)) {
            String html = page(path, req.query);
            if (html == null) {
                notFound(ex);
            } else {
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } else if (host.equals("v.kuaishou.com")) {
            String id = MainApi.videoId("http://" + host + path);
            if (id.isEmpty()) {
                notFound(ex);
            } else {
                send(ex, 200, "text/html; charset=utf-8", videoPage(id).getBytes(StandardCharsets.UTF_8));
            }
        } else if (host.equals("upload.qiniup.com")) {
            upload(ex, req);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("no such host: " + host).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String imgHost() {
        synchronized (store) {
            try {
                String h = URI.create(store.cfg("imgdomain", "http://img.example")).getHost();
                return h == null ? "" : h;
            } catch (IllegalArgumentException e) {
                return "";
            }
        }
    }

    // ---- media -----------------------------------------------------------------------------------

    /** An uploaded file at that path, else the tone of the ring with that audiourl, else a tone of the path. */
    private byte[] audio(String path) {
        byte[] stored = store.files.get(path);
        if (stored != null) return stored;
        int seed = path.hashCode();
        int millis = 3000;
        synchronized (store) {
            for (Ring r : store.rings.values()) {
                if (r.audiourl.equals(path)) {
                    seed = r.id;
                    millis = Store.toneMillis(r.duration);
                    break;
                }
            }
        }
        return Media.wav(seed, millis);
    }

    /** An uploaded image at that path (the -big/-min/-mid style suffix ignored), else a solid colour. */
    private byte[] image(String path) {
        String base = path.replaceAll("-(big|min|mid)$", "");
        byte[] stored = store.files.get(base);
        return stored != null ? stored : Media.png(Media.colorFor(base), 120, 120);
    }

    /** Sends bytes with Content-Length, honouring a single "Range: bytes=a-b" (206). */
    private static void sendMedia(HttpExchange ex, Req req, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = req.header("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            send(ex, 200, type, data);
            return;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long len = data.length;
        long start;
        long end;
        try {
            if (dash == 0) {
                long suffix = Long.parseLong(spec.substring(1));
                start = Math.max(0, len - suffix);
                end = len - 1;
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
            }
        } catch (NumberFormatException e) {
            send(ex, 200, type, data);
            return;
        }
        if (start >= len || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
    }

    // ---- pages -----------------------------------------------------------------------------------

    private String page(String path, Map<String, String> q) {
        if (path.endsWith("/rules.html")) {
            return html("用户协议", "<h1>用户协议</h1><p>欢迎使用铃声服务。使用本应用即表示您同意遵守本协议。</p>");
        }
        if (path.endsWith("/privacy.html")) {
            return html("隐私政策", "<h1>隐私政策</h1><p>我们仅收集提供服务所必需的信息，并妥善保护您的个人信息。</p>");
        }
        if (path.endsWith("/realname/verify.html")) {
            // The app's bridge gives the user (GetUserInfo) and signs the request (SignRequest); ClosePage
            // sends the profile back to read the state.
            return html("实名认证", "<h1>实名认证</h1><form id=\"realname\"><input name=\"idname\" placeholder=\"姓名\">"
                    + "<input name=\"idcode\" placeholder=\"身份证号\"><button type=\"submit\">提交</button></form>"
                    + "<script>document.getElementById('realname').onsubmit=function(e){e.preventDefault();"
                    + "var b=window.WebViewJavascriptBridge,body={idname:this.idname.value,idcode:this.idcode.value};"
                    + "b.callHandler('GetUserInfo','',function(u){u=JSON.parse(u).data;"
                    + "b.callHandler('SignRequest',JSON.stringify({method:'POST',url:location.origin+'/api/User/RealName',body:body}),"
                    + "function(s){s=JSON.parse(s).data;var x=new XMLHttpRequest();x.open('POST',s.url);"
                    + "var h={'Content-Type':s.contentType,timestamp:s.timeStamp,nonce:s.nonce,sign:s.sign,uid:u.uid,ticket:u.ticket,deviceid:u.deviceid};"
                    + "for(var k in h)x.setRequestHeader(k,h[k]);"
                    + "x.onload=function(){var r=JSON.parse(x.responseText);"
                    + "if(r.retcode==1)b.callHandler('ClosePage','',function(){});else alert(r.retmsg);};"
                    + "x.send(JSON.stringify(s.body));});});};</script>");
        }
        if (path.endsWith("/play.html")) {
            synchronized (store) {
                Ring r = store.ring(Store.toInt(q.get("mid")));
                if (r == null) return html("铃声不存在", "<h1>铃声不存在</h1>");
                User u = store.users.get(r.userid);
                return html(escape(r.title), "<h1>" + escape(r.title) + "</h1><p>" + escape(u == null ? "" : u.nickname)
                        + "</p><audio controls src=\"http://audio.example" + escape(r.audiourl) + "\"></audio>"
                        + "<p><a href=\"http://downloads.example/com.evsavex.bell.apk\">下载应用，设为铃声</a></p>");
            }
        }
        return null;
    }

    /** The third-party share page of a video; Tools/ResolveCt reads its title and data-video-id. */
    static String videoPage(String id) {
        return html(MainApi.videoTitle(id), "<div id=\"video\" data-video-id=\"" + id
                + "\" data-video-src=\"http://video.example/ext/" + id + ".mp4\" data-cover=\"http://video.example/ext/"
                + id + ".png\"></div>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- Qiniu -----------------------------------------------------------------------------------

    private void upload(HttpExchange ex, Req req) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[][] file = new byte[1][];
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            sendQiniu(ex, 400, Json.write(Json.obj("error", "multipart/form-data body expected")));
            return;
        }
        parseMultipart(req.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), fields, file);
        String answer;
        int status = 200;
        synchronized (store) {
            Map<String, Object> policy = store.checkToken(fields.get("token"));
            String scope = policy == null ? "" : Json.str(policy, "scope");
            String key = fields.containsKey("key") ? fields.get("key") : "";
            if (policy == null) {
                status = 401;
                answer = Json.write(Json.obj("error", "bad token"));
            } else if (file[0] == null || file[0].length == 0) {
                status = 400;
                answer = Json.write(Json.obj("error", "file is empty"));
            } else if (!scope.endsWith(":" + key)) {
                status = 403;
                answer = Json.write(Json.obj("error", "key doesn't match with scope"));
            } else {
                answer = stored(scope.substring("bell-".length(), scope.indexOf(':')), key, file[0], fields);
            }
        }
        sendQiniu(ex, status, answer);
    }

    /** Keeps an uploaded file and acts on it; returns the body the client's completion handler reads. */
    private String stored(String kind, String key, byte[] data, Map<String, String> f) {
        User user = store.byTicket(f.get("x:uid"), f.get("x:ticket"));
        String path = "/" + key;
        switch (kind) {
            case "ring": {
                if (user == null) return MainApi.fail("请先登录");
                String title = f.containsKey("x:title") && !f.get("x:title").trim().isEmpty()
                        ? f.get("x:title").trim() : key.replaceAll("^.*/|\\.[^.]*$", "");
                Ring r = store.addRing(user, title, "upload");
                int cat = Store.toInt(f.get("x:tid"));
                r.cat = cat >= 0 && cat <= 2 ? cat : 0;
                r.audiourl = path;
                int millis = Media.wavMillis(data);
                r.duration = millis > 0 ? millis : (int) (data.length * 1000L / 16000);
                r.hash = Store.etag(data);
                store.files.put(path, data);
                return Json.write(Json.obj("retcode", 1, "retmsg", "上传成功", "result", Json.obj("ringid", r.id, "key", key)));
            }
            case "avatar":
                if (user == null) return Json.write(Json.obj("result", Json.obj("status", 0, "msg", "请先登录")));
                store.files.put(path, data);
                user.headpic = path;
                return Json.write(Json.obj("result", Json.obj("status", 1, "msg", "头像修改成功", "headpic", path)));
            case "banner":
                if (user == null) return MainApi.fail("请先登录");
                store.files.put(path, data);
                user.banner = path;
                return MainApi.okMsg("背景修改成功");
            case "attach": {
                if (user == null) return MainApi.fail("请先登录");
                store.files.put(path, data);
                int width = 0;
                int height = 0;
                try {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
                    if (img != null) {
                        width = img.getWidth();
                        height = img.getHeight();
                    }
                } catch (IOException | RuntimeException e) {
                    // not an image (video or other attachment)
                }
                return Json.write(Json.obj("retcode", 1, "retmsg", "上传成功",
                        "result", Json.obj("width", width, "height", height, "savepath", key)));
            }
            default:
                return MainApi.fail("未知的上传类型");
        }
    }

    /** Splits a multipart/form-data body into text fields and the "file" part. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, byte[][] file) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;  // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2;  // CRLF before the next delimiter
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, contentEnd));
            String name = attr(headers, "name");
            if (name != null) {
                if (attr(headers, "filename") != null || name.equals("file")) {
                    if (name.equals("file")) file[0] = content;
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = headers.indexOf('"', i) + 1;
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void sendQiniu(HttpExchange ex, int status, String json) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", store.randomHex(8));
        send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    // ---- transport helpers -----------------------------------------------------------------------

    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/html; charset=utf-8", html("404", "<h1>404</h1>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.flush();
    }

    /** Query or form pairs; values decoded once (query) or twice (form values pre-encoded by the client). */
    static Map<String, String> parseQuery(String raw, boolean form) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (form) {
                key = percentDecode(key.replace('+', ' '));
                value = percentDecode(percentDecode(value.replace('+', ' ')));
            } else {
                key = percentDecode(key);
                value = percentDecode(value);
            }
            map.put(key, value);
        }
        return map;
    }

    /** UTF-8 percent-decoding that leaves '+' and malformed escapes as they are. */
    static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                out.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                out.write(raw[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        if (b >= '0' && b <= '9') return b - '0';
        if (b >= 'a' && b <= 'f') return b - 'a' + 10;
        if (b >= 'A' && b <= 'F') return b - 'A' + 10;
        return -1;
    }
}
