/*
 * Stand-in for the operator's RBT platform, the server behind rbt_server_host_url (the *.do
 * interface of the app) and app_host_url (getUpdates.action, getdownloadURL.action) in
 * res/raw/system.properties. It runs on loopback with the JDK's HttpServer, keeps subscribers and
 * sessions in memory, answers from them and from stubs/server/rbt/catalogue.xml, and serves the
 * previews and pictures its replies name (Media). The app connects through Front, which lets the
 * raw "|" of its lists through. There is no SMS here: a check code is printed
 * on the console and can be read with checkCode(msisdn).
 */
package stub.rbt;

import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.util.AES;
import com.norrifen.common.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RbtServer {

    /** The project's files, found from the working directory (Maven runs in the project). */
    public static final File SYSTEM_PROPERTIES = new File("src/main/res/raw/system.properties");
    public static final File CATALOGUE = new File("stubs/server/rbt/catalogue.xml");

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** Mecca, when a location request names no place. */
    private static final double[] DEFAULT_PLACE = {21.42250, 39.82620};

    private final HttpServer http;
    private final Front front;
    private final ExecutorService executor;
    private final Catalogue catalogue;
    private final Media media;
    private final Random random = new Random();
    private final Map<String, Subscriber> subscribers = new HashMap<>();
    /** sid to msisdn, and sid to the time it was last used */
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> sessionTimes = new HashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();
    /** push token to pushtype, pushchannelid, msisdn, lang */
    private final Map<String, String[]> pushBindings = new LinkedHashMap<>();
    /** uploaded tones (uploaddiy.do): ccode to the audio */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    /** request name (login.do) to the number received */
    private final Map<String, Integer> requests = new HashMap<>();
    private int nextId = 1;
    private String base;

    /** Starts on the port of rbt_server_host_url in res/raw/system.properties. */
    public static RbtServer fromSystemProperties() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(SYSTEM_PROPERTIES)) {
            p.load(in);
        }
        return new RbtServer(URI.create(p.getProperty("rbt_server_host_url")).getPort());
    }

    /** Starts on the loopback port given, or on a free one for 0. */
    public RbtServer(int port) throws IOException {
        try {
            catalogue = Catalogue.load(CATALOGUE);
        } catch (Exception e) {
            throw new IOException("cannot read " + CATALOGUE, e);
        }
        media = new Media(new File(System.getProperty("java.io.tmpdir"), "rbt-server-media"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rbt-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        front = new Front(port, http.getAddress().getPort(), executor);
        base = "http://127.0.0.1:" + port() + "/";
        System.out.println("[rbt-server] listening on " + base);
    }

    public int port() {
        return front.port();
    }

    /** The server's root URL, with the trailing slash; *.do and *.action answer under any path. */
    public String url() {
        return base;
    }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last check code sent to msisdn (966 and nine digits), or null. */
    public synchronized String checkCode(String msisdn) {
        return checkCodes.get(msisdn);
    }

    /** How many requests of that name (login.do) the server received. */
    public synchronized int requests(String name) {
        return requests.getOrDefault(name, 0);
    }

    /** Ends the sessions of msisdn, as their time-out does. */
    public synchronized void expireSessions(String msisdn) {
        sessions.values().removeIf(msisdn::equals);
        sessionTimes.keySet().retainAll(sessions.keySet());
    }

    /** For the recording portal: whether the user of a live session sid has the RBT service; null for no such session. */
    public synchronized Boolean rbtUser(String sid) {
        String msisdn = sessions.get(sid);
        return msisdn == null || timedOut(sid) ? null : subscribers.get(msisdn).isRbtUser();
    }

    /** Whether the session sid has gone unused for twice the keep-alive interval. */
    private boolean timedOut(String sid) {
        return System.currentTimeMillis() - sessionTimes.get(sid) > 2000L * catalogue.limit("keeplive");
    }

    /** Makes ccode the default tone of msisdn, as a change from another phone or the portal would. */
    public synchronized void setDefaultTone(String msisdn, String ccode) {
        subscribers.get(msisdn).settingOf("2", null).tonecode = ccode;
    }

    // ------------------------------------------------------------------ transport

    /** One request: its name (login.do), parameters, headers and the subscriber it acts for. */
    private final class Req {
        final String name;
        final Map<String, String> params = new HashMap<>();
        final HttpExchange ex;
        final String uid;
        Subscriber user;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String path = ex.getRequestURI().getRawPath();
            name = path.substring(path.lastIndexOf('/') + 1);
            parse(ex.getRequestURI().getRawQuery(), params);
            String u = ex.getRequestHeaders().getFirst("x-hw-user-id");
            uid = u == null ? "" : u;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        boolean arabic() {
            return "ar".equals(p("lang"));
        }

        int i(String key, int fallback) {
            String v = p(key);
            try {
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An error reply: the code goes in errcode and resultcode. */
    private static final class Fail extends Exception {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/") && path.endsWith(".mp3")) {
                serveTone(ex, path.substring(7, path.length() - 4));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", media.png(path.substring(5, path.length() - 4)));
            } else if (path.endsWith(".do") || path.endsWith(".action")) {
                Req req = new Req(ex);
                System.out.println("[rbt-server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
                String xml;
                synchronized (this) {
                    requests.merge(req.name, 1, Integer::sum);
                    xml = answer(req);
                }
                send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/download/RBTClient.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", clientPackage());
            } else if (path.equals("/share")) {
                send(ex, 200, "text/plain; charset=UTF-8", catalogue.text("shareclientapptext", false).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A preview, whole (200) or from the byte a Range header names (206). */
    private void serveTone(HttpExchange ex, String ccode) throws IOException {
        byte[] audio;
        synchronized (this) {
            audio = uploads.get(ccode);
        }
        if (audio == null) {
            Catalogue.Tone tone = catalogue.media.get(ccode);
            if (tone == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            audio = media.mp3(tone);
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int from = Integer.parseInt(r[0]);
            int to = r[1].isEmpty() ? audio.length - 1 : Math.min(Integer.parseInt(r[1]), audio.length - 1);
            if (from >= audio.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + audio.length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            byte[] part = java.util.Arrays.copyOfRange(audio, from, to + 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + audio.length);
            send(ex, 206, "audio/mpeg", part);
        } else {
            send(ex, 200, "audio/mpeg", audio);
        }
    }

    private String answer(Req req) throws IOException {
        Xml x = new Xml();
        try {
            switch (req.name) {
                case "getUpdates.action": return getUpdates(req);
                case "getdownloadURL.action": return getDownloadUrl(req);
                default: break;
            }
            checkSecurity(req);
            switch (req.name) {
                case "getcheckcode.do": getCheckCode(req); break;
                case "login.do": login(req, x); break;
                case "keeplive.do": keepLive(req, x); break;
                case "openaccount.do": openAccount(req, x); break;
                case "getinitialinfo.do": initialInfo(req, x); break;
                case "bindpushinfo.do": bindPush(req); break;
                case "getcataloglist.do": catalogList(req, x); break;
                case "search.do": search(req, x); break;
                case "querytonebox.do": queryToneBox(req, x); break;
                case "getpromotion.do": promotion(req, x); break;
                case "getadinfo.do": adInfo(req, x); break;
                case "getscenrbt.do": scenes(req, x); break;
                case "sendlocation.do": prayerTimes(req, x); break;
                case "servicemanage.do": serviceManage(req); break;
                default: sessionRequest(req, x); break;
            }
            return x.reply(0);
        } catch (Fail f) {
            return new Xml().reply(f.code);
        }
    }

    /** The requests that need a session (sid). */
    private void sessionRequest(Req req, Xml x) throws Fail {
        user(req);
        switch (req.name) {
            case "logout.do": logout(req); break;
            case "queryuserstatus.do": x.leaf("rbtstatus", req.user.rbtstatus).leaf("scenerbtstatus", req.user.scenerbtstatus); break;
            case "getaccount.do": x.leaf("points", req.user.points); break;
            case "getconfig.do": config(x); break;
            case "changepwd.do": case "getpwd.do": sendCode(req.user.msisdn); break;
            case "downtone.do": downTone(req, false); break;
            case "subscribebydowntone.do": downTone(req, true); break;
            case "presenttone.do": present(req); break;
            case "sendinfomsms.do": recommend(req); break;
            case "getbtlib.do": library(req, x); break;
            case "delpersonaltone.do": deletePersonalTone(req); break;
            case "settone.do": setTone(req, x); break;
            case "editsettone.do": editSetTone(req); break;
            case "delsettone.do": deleteSetTone(req); break;
            case "querysettingtone.do": querySettings(req, x); break;
            case "addgroup.do": addGroup(req, x); break;
            case "delgroup.do": deleteGroup(req); break;
            case "querygroup.do": queryGroups(req, x); break;
            case "groupmembermanage.do": groupMembers(req, x); break;
            case "diytoscenerbt.do": diyToScene(req); break;
            case "uploaddiy.do": uploadDiy(req, x); break;
            default: throw new Fail(100012);
        }
    }

    /**
     * The security header is AES(path and query + "Huawei_RBT" + "rbtclient" + timestamp +
     * x-hw-user-id) under the client's key (AbsRequest.getSecurity); a request without a valid one
     * is refused.
     */
    private void checkSecurity(Req req) throws Fail {
        String security = req.ex.getRequestHeaders().getFirst("security");
        String timestamp = req.ex.getRequestHeaders().getFirst("timestamp");
        if (security == null || timestamp == null) {
            throw new Fail(200008);
        }
        String plain;
        try {
            plain = AES.decrypt(decode(security), Utils.get16String(key()));
        } catch (Exception e) {
            throw new Fail(200008);
        }
        String signed = req.ex.getRequestURI().getRawPath() + "?";
        if (plain == null || !plain.startsWith(signed) || !plain.endsWith("Huawei_RBTrbtclient" + timestamp + req.uid)) {
            throw new Fail(200008);
        }
    }

    /** The client's AES key (GlobalConstant.AES_KEY), which also encrypts the login code. */
    private static String key() {
        return new String(GlobalConstant.AES_KEY, StandardCharsets.UTF_8);
    }

    private Subscriber user(Req req) throws Fail {
        String sid = req.p("sid");
        String msisdn = sid == null ? null : sessions.get(sid);
        if (msisdn == null || !msisdn.equals(req.uid) || timedOut(sid)) {
            if (msisdn != null) {
                sessions.remove(sid);
                sessionTimes.remove(sid);
            }
            throw new Fail(301999);
        }
        sessionTimes.put(sid, System.currentTimeMillis());
        req.user = subscribers.get(msisdn);
        return req.user;
    }

    // ------------------------------------------------------------------ account

    private static boolean isMsisdn(String uid) {
        return uid != null && uid.matches("966\\d{9}");
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private Subscriber subscriber(String msisdn) {
        return subscribers.computeIfAbsent(msisdn, m -> new Subscriber(m,
                catalogue.limit("balance"), catalogue.limit("points")));
    }

    private void sendCode(String msisdn) {
        String code = String.format(java.util.Locale.ROOT, "%06d", random.nextInt(1000000));
        checkCodes.put(msisdn, code);
        System.out.println("[rbt-server] SMS to " + msisdn + ": your check code is " + code);
    }

    /** type 2: a code to log in; type 1: a code to open the account (subscribe). */
    private void getCheckCode(Req req) throws Fail {
        String uid = req.p("uid");
        int type = req.i("type", 0);
        if (!isMsisdn(uid) || (type != 1 && type != 2)) {
            throw new Fail(200002);
        }
        Subscriber s = subscribers.get(uid);
        if (type == 1 && s != null && s.isRbtUser()) {
            throw new Fail(301008);
        }
        sendCode(uid);
    }

    /**
     * type 2: the check code, AES-encrypted, in pwd; type 1: the number of the header alone. A
     * number that has no RBT service gets rbtstatus -1000 (the client then offers to subscribe).
     */
    private void login(Req req, Xml x) throws Fail {
        if (!isMsisdn(req.uid)) {
            throw new Fail(200010);
        }
        int type = req.i("type", 0);
        Subscriber s;
        if (type == 2) {
            String code = checkCodes.get(req.uid);
            String pwd;
            try {
                pwd = req.p("pwd") == null ? null : AES.decrypt(req.p("pwd"), key());
            } catch (Exception e) {
                pwd = null;
            }
            if (code == null || !code.equals(pwd)) {
                throw new Fail(301003);
            }
            checkCodes.remove(req.uid);
            s = subscriber(req.uid);
        } else if (type == 1) {
            s = subscribers.get(req.uid);
            if (s == null) {
                throw new Fail(301001);
            }
        } else {
            throw new Fail(200002);
        }
        x.leaf("uid", s.msisdn).leaf("sid", newSession(s)).leaf("servertime", now())
                .leaf("rbtstatus", s.isRbtUser() ? s.rbtstatus : -1000).leaf("keeplive", catalogue.limit("keeplive"))
                .leaf("scenerbtstatus", s.scenerbtstatus).leaf("prayerrbtstatus", s.prayerrbtstatus);
    }

    private String newSession(Subscriber s) {
        String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(nextId++);
        sessions.put(sid, s.msisdn);
        sessionTimes.put(sid, System.currentTimeMillis());
        return sid;
    }

    /** Renews the session: the reply names the session id to use from now on. */
    private void keepLive(Req req, Xml x) throws Fail {
        String sid = newSession(user(req));
        x.leaf("sid", sid).leaf("sessionid", sid).leaf("keeplive", catalogue.limit("keeplive"));
    }

    private void logout(Req req) {
        sessions.remove(req.p("sid"));
        sessionTimes.remove(req.p("sid"));
    }

    /** With uid and checkcode (a new subscriber), or with the sid of a logged-in one. */
    private void openAccount(Req req, Xml x) throws Fail {
        String uid = req.p("uid");
        if (!isMsisdn(uid)) {
            throw new Fail(200002);
        }
        Subscriber s;
        if (req.p("checkcode") != null) {
            if (!req.p("checkcode").equals(checkCodes.get(uid))) {
                throw new Fail(301012);
            }
            checkCodes.remove(uid);
            s = subscriber(uid);
        } else {
            s = user(req);
            if (!s.msisdn.equals(uid)) {
                throw new Fail(301999);
            }
        }
        if (s.isRbtUser()) {
            throw new Fail(301009);
        }
        s.rbtstatus = 2;
        String sid = req.p("sid") != null ? req.p("sid") : newSession(s);
        x.open("session").leaf("sid", sid).leaf("uid", s.msisdn).leaf("servertime", now())
                .leaf("rbtstatus", s.rbtstatus).leaf("scenerbtstatus", s.scenerbtstatus)
                .leaf("keeplive", catalogue.limit("keeplive")).leaf("prayerrbtstatus", s.prayerrbtstatus)
                .close("session");
    }

    private void config(Xml x) {
        x.leaf("maxdowntone", catalogue.limit("maxdowntone")).leaf("maxsettone", catalogue.limit("maxsettone"))
                .leaf("maxgroupmember", catalogue.limit("maxgroupmember")).leaf("maxgroup", catalogue.limit("maxgroup"));
    }

    /** A device's push token; a logged-in number is noted beside it. */
    private void bindPush(Req req) throws Fail {
        String token = req.p("pushuserid");
        if (token == null || req.p("pushtype") == null) {
            throw new Fail(200001);
        }
        pushBindings.put(token, new String[] {req.p("pushtype"), req.p("pushchannelid"), req.uid, req.p("lang")});
    }

    /** type 1: open profile (scene) tones; 3: subscribe prayer tones; 4: unsubscribe them. */
    private void serviceManage(Req req) throws Fail {
        Subscriber s = user(req);
        switch (req.i("type", 0)) {
            case 1:
                if (s.scenerbtstatus == 1) {
                    throw new Fail(319017);
                }
                s.scenerbtstatus = 1;
                s.rbtstatus = 2;
                break;
            case 3:
                if (s.prayerrbtstatus == 1) {
                    throw new Fail(319017);
                }
                s.prayerrbtstatus = 1;
                s.rbtstatus = 2;
                break;
            case 4:
                if (s.prayerrbtstatus != 1) {
                    throw new Fail(319015);
                }
                s.prayerrbtstatus = 2;
                break;
            default:
                throw new Fail(200002);
        }
    }

    // ------------------------------------------------------------------ catalogue

    private String img(String name) {
        return base + "img/" + name + ".png";
    }

    private String preview(String ccode) {
        return base + "media/" + ccode + ".mp3";
    }

    private void initialInfo(Req req, Xml x) {
        boolean ar = req.arabic();
        for (String name : new String[] {"rbtdescription", "prayerrbtdesc", "scenerbtdescription",
                "nonrbtusersubprayerrbttext", "rbtusersubprayerrbttext"}) {
            x.leaf(name, catalogue.text(name, ar));
        }
        boolean hunt = catalogue.promotion != null;
        x.leaf("treasurehuntflag", hunt ? 1 : 0);
        if (hunt) {
            x.leaf("treasurehuntnotify", img(catalogue.promotion.getAttribute("img") + "_notify"));
        }
        x.leaf("rbtlandingimageurl", img("landing"));
        for (String name : new String[] {"shareclientapptext", "shareclientapptofbtext", "shareclientapptotwittertext"}) {
            x.leaf(name, catalogue.text(name, ar));
        }
        x.leaf("shareclientapptofburl", base + "share").leaf("shareclientapptotwitterurl", base + "share").leaf("statflag", "0");
    }

    /** The children of category catlogid; isleaf 1 where a category has none. */
    private void catalogList(Req req, Xml x) throws Fail {
        Catalogue.Category parent = catalogue.categories.get(req.p("catlogid"));
        if (parent == null) {
            throw new Fail(302001);
        }
        for (Catalogue.Category c : parent.children) {
            x.open("catalog").leaf("catalogid", c.id).leaf("name", c.name(req.arabic()))
                    .leaf("isleaf", c.children.isEmpty() ? 1 : 0).leaf("imgurl", img(c.img)).close("catalog");
        }
    }

    private int stimes(String ccode) {
        int n = 0;
        for (Subscriber s : subscribers.values()) {
            for (Subscriber.Setting set : s.settings) {
                if (set.tonecode != null && List.of(set.tonecode.split("\\|")).contains(ccode)) {
                    n++;
                }
            }
        }
        return n;
    }

    private static String day(String yyyymmdd, int plusDays) {
        return LocalDate.parse(yyyymmdd, DAY).plusDays(plusDays).toString();
    }

    /** A tone's fields in ToneContent / MyRBTContent order, inside the element given. */
    private void tone(Xml x, String element, Catalogue.Tone t, boolean ar, String valid) {
        Catalogue.Album album = catalogue.albumOf(t.ccode);
        x.open(element).leaf("ccode", t.ccode).leaf("name", t.name(ar)).leaf("singer", t.singer)
                .leaf("price", t.price).leaf("dtimes", t.dtimes).leaf("stimes", stimes(t.ccode))
                .leaf("valid", valid).leaf("desc", t.singer == null ? t.name(ar) : t.name(ar) + " - " + t.singer)
                .leaf("preurl", preview(t.ccode)).leaf("relatedcid", album == null ? null : album.toneboxid)
                .leaf("img", img("tone_" + t.ccode)).leaf("preimg", img("tone_" + t.ccode + "_s"))
                .leaf("spcode", catalogue.account.getAttribute("spcode")).leaf("spname", catalogue.account.getAttribute("spname"))
                .leaf("period", catalogue.limit("period")).leaf("periodunit", catalogue.limit("periodunit"))
                .leaf("type", 1).leaf("language", ar ? "ar" : "en").leaf("categoryid", t.category)
                .leaf("diystatus", t.diystatus).leaf("usertonecode", t.usertonecode).close(element);
    }

    private String validOf(Catalogue.Tone t) {
        return t.date == null ? LocalDate.now().plusDays(catalogue.limit("period")).toString() : day(t.date, 3 * 365);
    }

    /**
     * type 1 name, 2 tone code, 3 singer, 4 ranking (key 3 week, 2 month, 4 all time), 5 column
     * (key 1 recommended, 2 latest), 6 category (key catalogid), 7 album (key toneboxid); key2 with
     * type2=6 narrows to a category. orderby 1 downloads, 2 date, 3 name (ordertype 1 ascending).
     */
    private void search(Req req, Xml x) throws Fail {
        int type = req.i("type", 0);
        String key = req.p("key");
        if (key == null || type < 1 || type > 7) {
            throw new Fail(200001);
        }
        String lower = key.toLowerCase();
        boolean ar = req.p("lang") != null ? req.arabic() : key.matches(".*[\\u0600-\\u06ff].*");
        List<Catalogue.Tone> found = new ArrayList<>();
        Comparator<Catalogue.Tone> order = null;
        if (type == 2 && !key.matches("\\d+")) {
            throw new Fail(202002);
        }
        if (type == 7 && catalogue.albums.get(key) == null) {
            throw new Fail(302003);
        }
        for (Catalogue.Tone t : catalogue.tones.values()) {
            boolean match;
            switch (type) {
                case 1: match = t.name.toLowerCase().contains(lower) || t.ar.contains(key); break;
                case 2: match = t.ccode.equals(key); break;
                case 3: match = t.singer.toLowerCase().contains(lower); break;
                case 6: match = catalogue.inCategory(t.category, key); break;
                case 7: match = catalogue.albums.get(key).tones.contains(t.ccode); break;
                case 5: match = !key.equals("1") || t.recommend; break;
                default: match = true; break;
            }
            if (match && "6".equals(req.p("type2")) && req.p("key2") != null) {
                match = catalogue.inCategory(t.category, req.p("key2"));
            }
            if (match) {
                found.add(t);
            }
        }
        if (type == 4) {
            order = key.equals("3") ? Comparator.comparingInt(t -> -t.week)
                    : key.equals("2") ? Comparator.comparingInt(t -> -t.month) : Comparator.comparingInt(t -> -t.dtimes);
        } else if (type == 5 && key.equals("2")) {
            order = Comparator.comparing((Catalogue.Tone t) -> t.date).reversed();
        }
        int orderby = req.i("orderby", 0);
        if (orderby != 0) {
            order = orderby == 1 ? Comparator.comparingInt(t -> t.dtimes)
                    : orderby == 2 ? Comparator.comparing((Catalogue.Tone t) -> t.date)
                    : Comparator.comparing((Catalogue.Tone t) -> t.name(ar).toLowerCase());
            if (req.i("ordertype", 0) != 1) {
                order = order.reversed();
            }
        }
        if (order != null) {
            found.sort(order);
        }
        x.leaf("ptotal", found.size());
        for (Catalogue.Tone t : page(found, req)) {
            tone(x, "content", t, ar, validOf(t));
        }
    }

    private static <T> List<T> page(List<T> all, Req req) {
        int size = req.i("size", 0);
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(req.i("page", 1), 1) - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(from + size, all.size()));
    }

    /** An album's fields in ToneBox / MyRBTToneBoxContent order, inside the element given. */
    private void album(Xml x, String element, Catalogue.Album a, boolean ar, String settime) {
        x.open(element).leaf("toneboxid", a.toneboxid).leaf("toneboxcode", a.toneboxcode).leaf("name", a.name(ar))
                .leaf("ownertype", 1).leaf("ownerid", catalogue.account.getAttribute("spcode"))
                .leaf("price", a.price).leaf("settime", settime).leaf("valid", day(a.date, 3 * 365))
                .leaf("dtimes", a.dtimes).leaf("feetype", 1).leaf("cansplit", 0).leaf("canupdate", 0)
                .leaf("desc", a.tones.size() + (ar ? " نغمات" : " tones")).leaf("persontoneboxid", a.toneboxid)
                .leaf("spcode", catalogue.account.getAttribute("spcode")).leaf("spname", catalogue.account.getAttribute("spname"))
                .leaf("period", catalogue.limit("period")).leaf("reordermode", 1).leaf("language", ar ? "ar" : "en")
                .leaf("img", img("album_" + a.toneboxid)).leaf("preimg", img("album_" + a.toneboxid + "_s"))
                .leaf("categoryid", a.category).close(element);
    }

    /** orderby 2 name, 4 date, 6 downloads; ordertype 1 ascending, 2 descending; name or toneboxcode filter. */
    private void queryToneBox(Req req, Xml x) {
        boolean ar = req.arabic();
        List<Catalogue.Album> found = new ArrayList<>();
        for (Catalogue.Album a : catalogue.albums.values()) {
            String name = req.p("name");
            if ((name == null || a.name.toLowerCase().contains(name.toLowerCase()) || a.ar.contains(name))
                    && (req.p("toneboxcode") == null || a.toneboxcode.equals(req.p("toneboxcode")))) {
                found.add(a);
            }
        }
        int orderby = req.i("orderby", 0);
        if (orderby != 0) {
            Comparator<Catalogue.Album> order = orderby == 2 ? Comparator.comparing((Catalogue.Album a) -> a.name(ar))
                    : orderby == 4 ? Comparator.comparing((Catalogue.Album a) -> a.date) : Comparator.comparingInt(a -> a.dtimes);
            found.sort(req.i("ordertype", 2) == 1 ? order : order.reversed());
        }
        x.leaf("ptotal", found.size());
        for (Catalogue.Album a : page(found, req)) {
            album(x, "content", a, ar, null);
        }
    }

    private void promotion(Req req, Xml x) {
        if (catalogue.promotion == null) {
            return;
        }
        boolean ar = req.arabic();
        x.open("treasurehunt").leaf("imgurl", img(catalogue.promotion.getAttribute("img")))
                .leaf("help", catalogue.promotion.getAttribute(ar ? "helpar" : "help"));
        for (String ccode : catalogue.promotion.getAttribute("tones").split("\\|")) {
            Catalogue.Tone t = catalogue.tones.get(ccode);
            tone(x, "content", t, ar, validOf(t));
        }
        x.close("treasurehunt");
    }

    /** Adverts: the recommended tones, type 1 (a single tone). */
    private void adInfo(Req req, Xml x) {
        x.leaf("updateflag", "1");
        for (Catalogue.Tone t : catalogue.tones.values()) {
            if (t.recommend) {
                x.open("catalog").leaf("type", "1").leaf("adimgurl", img("ad_" + t.ccode));
                tone(x, "content", t, req.arabic(), validOf(t));
                x.close("catalog");
            }
        }
    }

    /** Scene catalogues, each with its tone; catalogtype is RbtCatalog.RbtCatalogMode. */
    private void scenes(Req req, Xml x) {
        boolean ar = req.arabic();
        for (Catalogue.Scene s : catalogue.scenes) {
            x.open("catalog").leaf("catalogid", s.catalogid).leaf("name", ar ? s.ar : s.name).leaf("catalogtype", s.type);
            x.open("content").leaf("catalogid", s.catalogid).leaf("ccode", s.tone.ccode).leaf("name", s.tone.name(ar))
                    .leaf("price", "0").leaf("preurl", preview(s.tone.ccode))
                    .leaf("img", img("scene_" + s.catalogid)).leaf("preimg", img("scene_" + s.catalogid + "_s"))
                    .leaf("type", 1).leaf("language", ar ? "ar" : "en").leaf("categoryid", s.catalogid).close("content");
            x.close("catalog");
        }
    }

    /** Today's prayer times at longitude/latitude (Mecca without them), with their tones. */
    private void prayerTimes(Req req, Xml x) {
        double lat = DEFAULT_PLACE[0];
        double lon = DEFAULT_PLACE[1];
        if (req.p("latitude") != null && req.p("longitude") != null) {
            lat = Double.parseDouble(req.p("latitude"));
            lon = Double.parseDouble(req.p("longitude"));
        }
        LocalDate today = LocalDate.now(ZoneOffset.ofHours((int) Math.round(lon / 15)));
        double[] times = PrayerTimes.compute(today, lat, lon);
        for (int i = 0; i < catalogue.prayers.size(); i++) {
            Catalogue.Prayer p = catalogue.prayers.get(i);
            x.open("prayertime").leaf("name", req.arabic() ? p.ar : p.name).leaf("time", PrayerTimes.hhmm(times[i]))
                    .leaf("preurl", preview(p.tone.ccode)).close("prayertime");
        }
    }

    // ------------------------------------------------------------------ library, purchases

    /**
     * Buys a tone (ccode) or an album (toneboxid) into the library. downtone.do is for active
     * subscribers (301001 otherwise); subscribebydowntone.do opens the service with the purchase
     * (301009 for one already active).
     */
    private void downTone(Req req, boolean subscribe) throws Fail {
        Subscriber s = req.user;
        if (subscribe == s.isRbtUser()) {
            throw new Fail(subscribe ? 301009 : 301001);
        }
        buy(s, s, req.p("ccode"), req.p("toneboxid"), subscribe ? 310001 : 301011, 302011);
        if (subscribe) {
            s.rbtstatus = 2;
        }
    }

    /** Charges payer (prices and balances in hundredths) and puts the tone or album in owner's library. */
    private void buy(Subscriber payer, Subscriber owner, String ccode, String toneboxid, int noBalance, int owned) throws Fail {
        String price;
        if (ccode != null) {
            Catalogue.Tone t = catalogue.tones.get(ccode);
            if (t == null) {
                throw new Fail(302003);
            }
            if (owner.tones.containsKey(ccode)) {
                throw new Fail(owned);
            }
            price = t.price;
        } else if (toneboxid != null) {
            Catalogue.Album a = catalogue.albums.get(toneboxid);
            if (a == null) {
                throw new Fail(302003);
            }
            if (owner.boxes.containsKey(toneboxid)) {
                throw new Fail(owner == payer ? 302017 : owned);
            }
            price = a.price;
        } else {
            throw new Fail(200001);
        }
        if (owner.tones.size() + owner.boxes.size() >= catalogue.limit("maxdowntone")) {
            throw new Fail(303023);
        }
        long cost = Long.parseLong(price);
        if (payer.balance < cost) {
            throw new Fail(noBalance);
        }
        payer.balance -= cost;
        payer.points += cost / 100;
        if (ccode != null) {
            owner.tones.put(ccode, now());
            Catalogue.Tone t = catalogue.tones.get(ccode);
            t.dtimes++;
            t.week++;
            t.month++;
        } else {
            owner.boxes.put(toneboxid, now());
            catalogue.albums.get(toneboxid).dtimes++;
        }
    }

    /** A gift to touid, paid by the sender, who must be an active subscriber. */
    private void present(Req req) throws Fail {
        if (!req.user.isRbtUser()) {
            throw new Fail(308001);
        }
        String to = req.p("touid");
        if (!isMsisdn(to)) {
            throw new Fail(308003);
        }
        buy(req.user, subscriber(to), req.p("ccode"), req.p("toneboxid"), 310001, 302001);
        String what = req.p("ccode") != null ? catalogue.tones.get(req.p("ccode")).name : catalogue.albums.get(req.p("toneboxid")).name;
        sms(to, req.user.msisdn + " gave you the ring-back tone " + what + ".");
    }

    /** A message to each number of uid (|-separated) that names a tone or album. */
    private void recommend(Req req) throws Fail {
        String what = req.p("ccode") != null && catalogue.tones.containsKey(req.p("ccode")) ? catalogue.tones.get(req.p("ccode")).name
                : req.p("toneboxid") != null && catalogue.albums.containsKey(req.p("toneboxid")) ? catalogue.albums.get(req.p("toneboxid")).name : null;
        if (what == null) {
            throw new Fail(302003);
        }
        if (req.p("uid") == null) {
            throw new Fail(200001);
        }
        for (String to : req.p("uid").split("\\|")) {
            if (!isMsisdn(to)) {
                throw new Fail(200002);
            }
        }
        for (String to : req.p("uid").split("\\|")) {
            sms(to, req.user.msisdn + " recommends the ring-back tone " + what + ".");
        }
    }

    private void sms(String to, String text) {
        smsLog.add(to + ": " + text);
        System.out.println("[rbt-server] SMS to " + to + ": " + text);
    }

    private void library(Req req, Xml x) {
        Subscriber s = req.user;
        boolean ar = req.arabic();
        List<String> codes = new ArrayList<>(s.tones.keySet());
        x.leaf("ptotal", codes.size() + s.boxes.size());
        for (String ccode : page(codes, req)) {
            Catalogue.Tone t = catalogue.media.get(ccode);
            x.open("lib").leaf("purchase", s.tones.get(ccode));
            tone(x, "content", t, ar, LocalDateTime.parse(s.tones.get(ccode), TIME).toLocalDate()
                    .plusDays(catalogue.limit("period")).toString());
            x.close("lib");
        }
        for (Map.Entry<String, String> box : s.boxes.entrySet()) {
            album(x, "tonebox", catalogue.albums.get(box.getKey()), ar, box.getValue());
        }
    }

    /** Removes a tone or album from the library and from every setting that names it. */
    private void deletePersonalTone(Req req) throws Fail {
        Subscriber s = req.user;
        String ccode = req.p("ccode");
        String box = req.p("toneboxid");
        if (ccode != null ? s.tones.remove(ccode) == null : box == null || s.boxes.remove(box) == null) {
            throw new Fail(302073);
        }
        for (Subscriber.Setting set : new ArrayList<>(s.settings)) {
            if (ccode != null && set.tonecode != null) {
                List<String> codes = new ArrayList<>(List.of(set.tonecode.split("\\|")));
                codes.remove(ccode);
                set.tonecode = codes.isEmpty() ? null : String.join("|", codes);
            }
            if (box != null && box.equals(set.toneboxid)) {
                set.toneboxid = null;
            }
            if (set.tonecode == null && set.toneboxid == null) {
                s.settings.remove(set);
            }
        }
    }

    // ------------------------------------------------------------------ settings

    /** The tone codes of a setting: owned ones, or the scene tones for settype 6; at most ten. */
    private String checkTones(Subscriber s, String settype, String ccode, String toneboxid) throws Fail {
        if (ccode == null && toneboxid == null) {
            throw new Fail(200001);
        }
        if (ccode != null) {
            String[] codes = ccode.split("\\|");
            if (codes.length > 10) {
                throw new Fail(1000000);
            }
            for (String c : codes) {
                Catalogue.Tone t = catalogue.media.get(c);
                boolean scene = t != null && !t.sold && t.category != null;
                if ("6".equals(settype) ? !scene && !s.tones.containsKey(c) : !s.tones.containsKey(c)) {
                    throw new Fail(302003);
                }
            }
        }
        if (toneboxid != null && !s.boxes.containsKey(toneboxid)) {
            throw new Fail(302003);
        }
        return ccode;
    }

    /**
     * settype 2: the default setting, replaced by each settone (flag 2 adds to it); 3: for a group
     * (callernumber = groupcode), one a group; 4: for one caller; 6: a scene tone for a duration,
     * for subscribers of profile tones. Each settone makes a new setting, with a new setid.
     */
    private void setTone(Req req, Xml x) throws Fail {
        Subscriber s = req.user;
        String settype = req.p("settype") == null ? "2" : req.p("settype");
        if (!List.of("2", "3", "4", "6").contains(settype)) {
            throw new Fail(303063);
        }
        if (settype.equals("6") && s.scenerbtstatus != 1) {
            throw new Fail(319015);
        }
        String ccode = checkTones(s, settype, req.p("ccode"), req.p("toneboxid"));
        String caller = req.p("callernumber");
        if (settype.equals("3") && (caller == null || !s.groups.containsKey(caller))) {
            throw new Fail(303002);
        }
        if (settype.equals("4") && !isMsisdn(caller)) {
            throw new Fail(200002);
        }
        Subscriber.Setting set = s.settingOf(settype, settype.equals("2") || settype.equals("6") ? null : caller);
        if (set == null) {
            if (s.count(settype) >= catalogue.limit("maxsettone")) {
                throw new Fail(303024);
            }
            set = new Subscriber.Setting();
            set.settype = settype;
            s.settings.add(set);
        } else if (req.i("flag", 1) == 2 && settype.equals("2")) {
            ccode = join(set.tonecode, ccode);
            if (ccode != null && ccode.split("\\|").length > 10) {
                throw new Fail(1000000);
            }
        }
        set.setid = id();
        set.tonecode = ccode;
        set.toneboxid = req.p("toneboxid");
        set.callernumber = caller;
        set.timetype = req.p("timetype");
        set.starttime = req.p("starttime");
        set.endtime = req.p("endtime");
        set.duration = req.p("duration");
        sceneTimes(set);
        set.ts = System.currentTimeMillis();
        x.leaf("setid", set.setid);
    }

    /** A setting of timetype 6 (a scene) lasts duration minutes from now. */
    private static void sceneTimes(Subscriber.Setting set) {
        if ("6".equals(set.timetype) && set.duration != null) {
            LocalDateTime start = LocalDateTime.now();
            set.starttime = start.format(TIME);
            set.endtime = start.plusMinutes(Long.parseLong(set.duration)).format(TIME);
        }
    }

    private static String join(String a, String b) {
        if (a == null || b == null) {
            return a == null ? b : a;
        }
        List<String> codes = new ArrayList<>(List.of(a.split("\\|")));
        for (String c : b.split("\\|")) {
            if (!codes.contains(c)) {
                codes.add(c);
            }
        }
        return String.join("|", codes);
    }

    private void editSetTone(Req req) throws Fail {
        Subscriber s = req.user;
        Subscriber.Setting set = s.setting(req.p("setid") == null ? "" : req.p("setid"));
        if (set == null) {
            throw new Fail(303052);
        }
        set.tonecode = checkTones(s, set.settype, req.p("ccode"), req.p("toneboxid"));
        set.toneboxid = req.p("toneboxid");
        if (req.p("timetype") != null) {
            set.timetype = req.p("timetype");
        }
        if (req.p("duration") != null) {
            set.duration = req.p("duration");
        }
        sceneTimes(set);
        set.ts = System.currentTimeMillis();
    }

    /** Drops the setting setid; without setid, the caller's default setting. */
    private void deleteSetTone(Req req) throws Fail {
        Subscriber s = req.user;
        Subscriber.Setting set = req.p("setid") == null ? s.settingOf("2", null) : s.setting(req.p("setid"));
        if (set == null) {
            throw new Fail(303052);
        }
        s.settings.remove(set);
    }

    private void querySettings(Req req, Xml x) {
        String settype = req.p("settype");
        for (Subscriber.Setting set : req.user.settings) {
            if (settype != null && !settype.equals(set.settype)) {
                continue;
            }
            StringBuilder desc = new StringBuilder();
            if (set.tonecode != null) {
                for (String c : set.tonecode.split("\\|")) {
                    desc.append(desc.length() == 0 ? "" : ", ").append(catalogue.media.get(c).name(req.arabic()));
                }
            }
            x.open("settone").leaf("setid", set.setid).leaf("settype", set.settype).leaf("tonecode", set.tonecode)
                    .leaf("toneboxid", set.toneboxid).leaf("callernumber", set.callernumber).leaf("timetype", set.timetype)
                    .leaf("starttime", set.starttime).leaf("endtime", set.endtime).leaf("duration", set.duration)
                    .leaf("desc", desc.toString()).leaf("language", req.arabic() ? "ar" : "en").leaf("ts", set.ts)
                    .close("settone");
        }
    }

    // ------------------------------------------------------------------ groups

    private void addGroup(Req req, Xml x) throws Fail {
        Subscriber s = req.user;
        String name = req.p("groupname");
        if (name == null) {
            throw new Fail(200001);
        }
        for (Subscriber.Group g : s.groups.values()) {
            if (g.groupname.equals(name)) {
                throw new Fail(303001);
            }
        }
        if (s.groups.size() >= catalogue.limit("maxgroup")) {
            throw new Fail(303003);
        }
        Subscriber.Group g = new Subscriber.Group();
        g.groupcode = "G" + id();
        g.groupname = name;
        s.groups.put(g.groupcode, g);
        x.leaf("groupcode", g.groupcode);
    }

    /** Drops a group and the setting made for it. */
    private void deleteGroup(Req req) throws Fail {
        Subscriber s = req.user;
        String code = req.p("groupcode");
        if (code == null || s.groups.remove(code) == null) {
            throw new Fail(303002);
        }
        s.settings.removeIf(set -> set.settype.equals("3") && code.equals(set.callernumber));
    }

    private void queryGroups(Req req, Xml x) {
        x.open("groups");
        for (Subscriber.Group g : req.user.groups.values()) {
            Subscriber.Setting set = req.user.settingOf("3", g.groupcode);
            x.open("group").leaf("groupcode", g.groupcode).leaf("groupname", g.groupname)
                    .leaf("uid", String.join("|", g.members.keySet()))
                    .leaf("setid", set == null ? null : set.setid).close("group");
        }
        x.close("groups");
    }

    /**
     * Form body groupcode, type (1 add, 2 remove), uid and name, lists joined by "|" and aligned.
     * 301907 when some members fail, 301908 when all do.
     */
    private void groupMembers(Req req, Xml x) throws Fail {
        Map<String, String> form = new HashMap<>();
        String body;
        try {
            body = new String(req.ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new Fail(200002);
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Subscriber.Group g = req.user.groups.get(form.containsKey("groupcode") ? decode(form.get("groupcode")) : "");
        if (g == null) {
            throw new Fail(303002);
        }
        if (form.get("type") == null || form.get("uid") == null) {
            throw new Fail(200001);
        }
        String[] types = decode(form.get("type")).split("\\|");
        String[] uids = decode(form.get("uid")).split("\\|");
        String[] names = form.get("name") == null ? new String[0] : form.get("name").split("\\|");
        if (types.length != uids.length) {
            throw new Fail(200002);
        }
        int failed = 0;
        for (int i = 0; i < uids.length; i++) {
            boolean add = types[i].equals("1");
            if (add && g.members.size() >= catalogue.limit("maxgroupmember")) {
                throw new Fail(303013);
            }
            if (!isMsisdn(uids[i]) || (add ? g.members.containsKey(uids[i]) : g.members.remove(uids[i]) == null)) {
                failed++;
            } else if (add) {
                g.members.put(uids[i], i < names.length ? decode(names[i]) : "");
            }
        }
        if (failed > 0) {
            throw new Fail(failed == uids.length ? 301908 : 301907);
        }
        x.leaf("memberCount", g.members.size());
    }

    // ------------------------------------------------------------------ own tones

    /** An uploaded own tone (octet-stream body) enters the library awaiting review (diystatus 1). */
    private void uploadDiy(Req req, Xml x) throws Fail {
        byte[] audio;
        try {
            audio = req.ex.getRequestBody().readAllBytes();
        } catch (IOException e) {
            throw new Fail(200002);
        }
        if (audio.length == 0) {
            throw new Fail(200001);
        }
        if (req.user.tones.size() + req.user.boxes.size() >= catalogue.limit("maxdowntone")) {
            throw new Fail(303023);
        }
        Catalogue.Tone t = new Catalogue.Tone();
        t.ccode = "9" + String.format("%06d", nextId++);
        t.name = req.p("name") != null ? req.p("name") : "My tone " + t.ccode;
        t.singer = req.user.msisdn;
        t.price = "0";
        t.sold = false;
        t.usertonecode = req.user.msisdn;
        t.diystatus = 1;
        catalogue.addTone(t);
        uploads.put(t.ccode, audio);
        req.user.tones.put(t.ccode, now());
        tone(x, "content", t, req.arabic(), LocalDate.now().plusDays(catalogue.limit("period")).toString());
    }

    /** Makes an uploaded own tone of the library a scene tone. */
    private void diyToScene(Req req) throws Fail {
        Catalogue.Tone t = req.p("ccode") == null ? null : catalogue.media.get(req.p("ccode"));
        if (t == null || t.diystatus == null || !req.user.tones.containsKey(t.ccode)) {
            throw new Fail(302073);
        }
        t.category = catalogue.scenes.get(0).catalogid;
    }

    // ------------------------------------------------------------------ client upgrade

    /** security = Base64(SHA-256(path + deviceID + portal secret + timestamp)) (UpgradeRequest). */
    private String getUpdates(Req req) {
        String security = req.ex.getRequestHeaders().getFirst("security");
        String timestamp = req.ex.getRequestHeaders().getFirst("timestamp");
        String expected;
        try {
            expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(
                    (req.ex.getRequestURI().getRawPath() + "DEVICE_ID_PLACEHOLDER" + "PORTAL_SECRET_PLACEHOLDER" + timestamp)
                            .getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Xml x = new Xml();
        if (security == null || !security.equals(expected)) {
            return x.root("getUpdatesResp").leaf("operResultCode", 1).leaf("operDesc", "security check failed").end();
        }
        x.root("getUpdatesResp").leaf("operResultCode", 0).leaf("operDesc", "success");
        x.open("app").leaf("contentCode", catalogue.client.getAttribute("contentcode")).leaf("commentCount", "0").leaf("price", "0");
        x.open("file").leaf("mandatoryUpdate", catalogue.client.getAttribute("mandatory"))
                .leaf("appKey", catalogue.client.getAttribute("appkey")).leaf("vCode", catalogue.client.getAttribute("vcode"))
                .leaf("vName", catalogue.client.getAttribute("vname")).close("file");
        return x.close("app").end();
    }

    /** The client package getdownloadURL.action names: a zip that carries the offered version. */
    private byte[] clientPackage() throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nApp-Key: " + catalogue.client.getAttribute("appkey") + "\nVersion-Code: "
                    + catalogue.client.getAttribute("vcode") + "\nVersion-Name: " + catalogue.client.getAttribute("vname") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private String getDownloadUrl(Req req) {
        Xml x = new Xml().root("getdownloadURLResp");
        if (!catalogue.client.getAttribute("contentcode").equals(req.p("contentCode"))) {
            return x.leaf("operResultCode", 1).leaf("operDesc", "no such content").end();
        }
        return x.leaf("operResultCode", 0).leaf("operDesc", "success")
                .leaf("downloadURL", base + "download/RBTClient.apk").leaf("appKey", catalogue.client.getAttribute("appkey"))
                .leaf("vCode", catalogue.client.getAttribute("vcode")).leaf("vName", catalogue.client.getAttribute("vname"))
                .leaf("downloadPCURL", base + "download/RBTClient.apk").end();
    }

    // ------------------------------------------------------------------ XML

    /**
     * The reply text. Status fields go first and nested objects last, as XmlObjectParser needs;
     * numbers carry no blanks.
     */
    private static final class Xml {
        private final StringBuilder body = new StringBuilder();
        private final List<String> open = new ArrayList<>();
        private String root;

        Xml root(String name) {
            root = name;
            return this;
        }

        Xml leaf(String name, Object value) {
            if (value != null) {
                body.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            }
            return this;
        }

        Xml open(String name) {
            open.add(name);
            body.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            open.remove(open.size() - 1);
            body.append("</").append(name).append('>');
            return this;
        }

        /** A <resp> with errcode and resultcode first. */
        String reply(int code) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp><errcode>" + code + "</errcode><resultcode>" + code
                    + "</resultcode>" + body + "</resp>";
        }

        String end() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + ">" + body + "</" + root + ">";
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
