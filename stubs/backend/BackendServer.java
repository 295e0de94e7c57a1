package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's servers, which cannot be had here: the JSON interface
 * https://app.shop.example/mobile/interface/... (and the same paths on the other hosts the code names:
 * app.liquor-trade.example, app.service.example, app.wellness-service.example, app.vendor.example), the
 * image upload https://img.shop.example/file_manager/kzj_jqupload/imageUp.jsp, the images the data names,
 * the update text https://updates.example/android_version.txt and the APK that text names.
 * WebView pages (mobile/gongList, mobile/xuDetail, ...) are not served (404).
 * <p>
 * It listens on 127.0.0.1:443 (the address the hosts file gives app.shop.example) with the key in the
 * JKS named by -Dbackend.keystore (password "changeit"); the pom makes that JKS with every host as a
 * SAN and the hosts file (-Djdk.net.hosts.file) mapping every host to 127.0.0.1.
 * Dispatch is by path, so every host answers the same. State lives in memory: it starts from seed.json
 * and follows what the app sends. Every JSON call answers 200; the member comes from x-auth-token
 * (form field, query parameter or header), and calls that need one answer status 0 without it.
 * <p>
 * Tests: start() in @Before (idempotent), reset() re-seeds, setVersionText(..) changes the update text
 * ("x&version&description&apkUrl&forceUpdate"; the seed's version is 1.0.0, the app's own, so no
 * prompt), recorded("refreshPushToken") / recorded("uploadAppInstallInfo") list the fields those calls
 * sent. Each Robolectric sandbox loads its own copy of this class: the copy whose start() runs takes
 * the port over from the other (its stopper sits in the System properties), so a test always talks to
 * its own copy's state. If another process (a parallel test run) holds the port, start() waits for it,
 * up to 10 minutes, then leaves the calls to that one.
 * From a shell: main() starts it and keeps running.
 */
public final class BackendServer {
    private static final String OWNER = "backend.BackendServer.stop";
    private static final String UPLOADS = "https://img.shop.example/file_manager/kzj_jqupload/upload/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Every field a need row (PurchaseBean, RePublishBean) has, with its JSON type. */
    private static final JsonObject NEED_ROW = JsonParser.parseString("{\"sortnum\":0,\"need_num\":0,"
            + "\"contact\":\"\",\"item_type_code\":\"\",\"city\":\"\",\"id\":0,\"origin_code\":\"\",\"price_range_json\":\"\","
            + "\"intention_price\":\"\",\"needs_detail\":\"\",\"u_name\":\"\",\"thumb_image_url\":\"\",\"need_unit\":\"瓶\","
            + "\"status\":1,\"needs_title\":\"\",\"nation\":\"\",\"item_origin\":\"产地不限\",\"offercount\":0,\"hits\":0,"
            + "\"update_time\":\"\",\"end_time\":\"\",\"create_time\":\"\",\"is_private\":0,\"is_flow\":0,\"mobile\":\"\","
            + "\"need_ticket\":0,\"city_name\":\"\",\"history_price\":\"\"}").getAsJsonObject();
    /** Every field a supply row (SupplyPushBean) has. */
    private static final JsonObject ITEM_ROW = JsonParser.parseString("{\"id\":0,\"item_name\":\"\","
            + "\"thumb_image_url\":\"\",\"item_origin\":\"\",\"origin_code\":\"\",\"city\":\"\",\"contact\":\"\","
            + "\"item_remark\":\"\",\"price_range_json\":[]}").getAsJsonObject();
    /** Calls that act for the member of x-auth-token. */
    private static final Set<String> LOGIN = Set.of("need/searchFollowLabelList", "need/addFollowLabel",
            "need/cancelFollowLabel", "addNeed", "need/searchReleaseNeedDetail", "getMemberAuthStatus", "addItem",
            "searchMemberHomePage", "addRongYunFriend", "cancelRongYunFriend", "isRongYunFriend",
            "searchRongYunFriend", "getMemberId", "checkLoginToken", "getRongToken", "getUserBaseInfo",
            "refreshPushToken");
    private static final Runnable STOP = BackendServer::stop;

    private static HttpsServer server;
    private static boolean elsewhere;
    private static JsonObject db;
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, List<Map<String, String>>> recorded = new HashMap<>();

    private BackendServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("backend stand-in: " + (server != null ? "listening on " + server.getAddress() : "not started"));
    }

    public static synchronized void start() {
        if (db == null) {
            reset();
        }
        Object owner = System.getProperties().get(OWNER);
        if (server != null && owner == STOP || elsewhere) {
            return;
        }
        if (owner instanceof Runnable) {
            ((Runnable) owner).run();
        }
        try {
            char[] pass = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("JKS");
            String path = Objects.requireNonNull(System.getProperty("backend.keystore"), "-Dbackend.keystore is not set");
            try (InputStream in = new FileInputStream(path)) {
                keys.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(keys, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = null;
            InetSocketAddress at = new InetSocketAddress(address(), 443);
            for (int waited = 0; s == null; waited++) {
                try {
                    s = HttpsServer.create(at, 0);
                } catch (BindException e) {
                    // another JVM (a parallel test run) holds the port: wait up to 10 minutes for it to end
                    if (waited == 1200) {
                        System.err.println("backend: " + at + " stays held by another process; the calls go there");
                        elsewhere = true;
                        return;
                    }
                    if (waited == 0) {
                        System.err.println("backend: waiting for " + at + ", held by another process");
                    }
                    Thread.sleep(500);
                }
            }
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", BackendServer::handle);
            s.start();
            server = s;
            System.getProperties().put(OWNER, STOP);
        } catch (Exception e) {
            throw new IllegalStateException("backend: cannot start", e);
        }
    }

    /** 127.0.0.1, or the address the hosts file (-Djdk.net.hosts.file) gives app.shop.example. */
    private static InetAddress address() throws IOException {
        try {
            return InetAddress.getByName("app.shop.example");
        } catch (UnknownHostException e) {
            return InetAddress.getByName("127.0.0.1");
        }
    }

    /** Drops every change and upload and loads seed.json again. */
    public static synchronized void reset() {
        try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        recorded.clear();
        addImages(db);
    }

    /** The text android_version.txt serves until the next reset(). */
    public static synchronized void setVersionText(String text) {
        if (db == null) {
            reset();
        }
        db.addProperty("version", text);
    }

    /** The fields of each refreshPushToken / uploadAppInstallInfo call since the last reset(). */
    public static synchronized List<Map<String, String>> recorded(String call) {
        return new ArrayList<>(recorded.getOrDefault(call, new ArrayList<>()));
    }

    private static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (BackendServer.class) {
                String[] version = db.get("version").getAsString().split("&");
                if (files.containsKey(path)) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", files.get(path));
                } else if (path.equals("/android_version.txt")) {
                    send(ex, 200, "text/plain; charset=utf-8", db.get("version").getAsString().getBytes(UTF_8));
                } else if (version.length > 3 && path.equals(URI.create(version[3].trim()).getPath())) {
                    ByteArrayOutputStream apk = new ByteArrayOutputStream();
                    new ZipOutputStream(apk).close(); // an empty archive stands for the APK
                    send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
                } else if (path.endsWith("/imageUp.jsp")) {
                    json(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if (path.startsWith("/mobile/interface/")) {
                    json(ex, call(path.substring("/mobile/interface/".length()), params(ex, body)));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("not served by the stand-in: " + path).getBytes(UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace(); // a fault of the stand-in: the client sees the connection closed
        } finally {
            ex.close();
        }
    }

    private static JsonObject call(String name, Map<String, String> p) {
        JsonObject me = find("members", "token", p.get("x-auth-token"));
        if (me == null && LOGIN.contains(name)) {
            return fail(name.equals("checkLoginToken") ? "登录已失效" : "请先登录");
        }
        String word = p.getOrDefault("word", "");
        String type = p.getOrDefault("type", "");
        switch (name) {
            case "bannerList": {
                JsonArray banners = db.getAsJsonObject("banners").getAsJsonArray(p.getOrDefault("type", ""));
                return ok("result", banners == null ? new JsonArray() : banners);
            }
            case "searchNeedList":
                return ok("result", page(needs(n -> true), p));
            case "searchItemList":
                return ok("result", obj("items", page(items(i -> true), p)));
            case "need/searchSubscribeNeedList":
                if (me == null) {
                    return fail("请先登录", "is_subscribe", "0", "result", page(new ArrayList<>(), p));
                }
                return ok("is_subscribe", me.getAsJsonArray("follows").size() > 0 ? "1" : "0",
                        "result", page(needs(n -> objects(me.getAsJsonArray("follows")).stream()
                                .anyMatch(f -> matches(n, str(f, "word"), str(f, "type")))), p));
            case "need/searchLabelNeedList":
                return ok("is_subscribe", me != null && follows(me, word, type) ? 1 : 0,
                        "result", page(needs(n -> matches(n, word, type)), p));
            case "need/addFollowLabel":
                if (!follows(me, word, type)) {
                    me.getAsJsonArray("follows").add(obj("word", word, "type", type));
                }
                return ok("message", "订阅成功");
            case "need/cancelFollowLabel":
                me.getAsJsonArray("follows").asList().removeIf(f -> str(f.getAsJsonObject(), "word").equals(word)
                        && str(f.getAsJsonObject(), "type").equals(type));
                return ok("message", "已取消订阅");
            case "need/searchFollowLabelList":
                return ok("result", me.getAsJsonArray("follows"));
            case "need/searchHotOriginList":
            case "need/searchHotLabelList": {
                String kind = name.endsWith("OriginList") ? "origin" : "label";
                List<JsonObject> labels = new ArrayList<>();
                db.getAsJsonObject("labels").getAsJsonArray(kind).forEach(w -> labels.add(obj("word", w, "type", kind)));
                return ok("result", labels);
            }
            case "addNeed": {
                JsonObject need = copy(p, "needs_title", "intention_price", "city", "needs_detail", "need_unit",
                        "item_origin", "thumb_image_url", "item_type_code", "brand_name");
                for (String key : new String[]{"need_num", "need_ticket", "is_private", "is_anonymous"}) {
                    need.addProperty(key, num(p.get(key), 0));
                }
                String end = p.getOrDefault("end_time", "");
                put(need, "id", nextId(db.getAsJsonArray("needs")), "member_id", id(me), "status", 1,
                        "create_time", now(), "update_time", now(),
                        "end_time", end.isEmpty() ? LocalDate.now().plusDays(30) + " 23:59:59" : end);
                db.getAsJsonArray("needs").add(need);
                return ok("message", "发布成功", "id", need.get("id"));
            }
            case "need/searchReleaseNeedDetail": {
                JsonObject need = find("needs", "id", p.get("id"));
                if (need == null || need.get("member_id").getAsInt() != id(me)) {
                    return fail("采购单不存在");
                }
                return ok("result", put(needRow(need), "city", num(str(need, "city"), 0)));
            }
            case "getMemberAuthStatus":
                return ok("result", obj("member_type_id", me.get("member_type_id")));
            case "addItem": {
                JsonObject item = copy(p, "item_type_code", "item_name", "bar_code", "item_remark",
                        "thumb_image_url", "image_url_json");
                JsonElement prices;
                try {
                    prices = JsonParser.parseString(p.getOrDefault("price_range_json", ""));
                } catch (RuntimeException e) {
                    prices = null;
                }
                put(item, "id", nextId(db.getAsJsonArray("items")), "member_id", id(me), "city", str(me, "city"),
                        "is_private", num(p.get("is_private"), 0), "create_time", now(),
                        "price_range_json", prices != null && prices.isJsonArray() ? prices : new JsonArray());
                db.getAsJsonArray("items").add(item);
                return ok("message", "发布成功", "id", item.get("id"));
            }
            case "searchMemberHomePage": {
                JsonObject m = find("members", "id", p.getOrDefault("sn", "").trim());
                if (m == null) {
                    return fail("用户不存在");
                }
                List<JsonObject> own = items(i -> i.get("member_id").getAsInt() == id(m)).stream()
                        .map(i -> obj("id", i.get("id"), "item_name", i.get("item_name"), "thumb_image_url", i.get("thumb_image_url")))
                        .collect(Collectors.toList());
                return ok("result", obj("member_image_url", m.get("member_image_url"), "member_type_id", m.get("member_type_id"),
                        "is_trade", m.get("is_trade"), "id", id(m), "now_user_id", id(me), "name", m.get("name"),
                        "company_name", m.get("company_name"), "is_friend", isFriend(me, id(m)) ? 1 : 0,
                        "offers_num", m.get("offers_num"), "needs_num", needs(n -> n.get("member_id").getAsInt() == id(m)).size(),
                        "items_num", own.size()), "items", obj("results", own));
            }
            case "isRongYunFriend":
                return ok("result", isFriend(me, num(p.get("friend_id"), -1)) ? 1 : 0);
            case "addRongYunFriend":
            case "cancelRongYunFriend": {
                JsonObject friend = find("members", "id", p.get("friend_id"));
                if (friend == null || friend == me) {
                    return fail("用户不存在");
                }
                me.getAsJsonArray("friends").asList().removeIf(f -> f.getAsInt() == id(friend));
                if (name.startsWith("add")) {
                    me.getAsJsonArray("friends").add(id(friend));
                }
                return ok("message", name.startsWith("add") ? "好友添加成功" : "好友已删除");
            }
            case "searchRongYunFriend": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement id : me.getAsJsonArray("friends")) {
                    JsonObject f = find("members", "id", id.getAsString());
                    rows.add(obj("name", f.get("name"), "company_name", f.get("company_name"),
                            "member_image_url", f.get("member_image_url"), "friend_user_id", id));
                }
                return ok("result", rows);
            }
            case "getMemberId":
                return ok("result", id(me));
            case "getMsgList": {
                JsonObject m = find("members", "id", p.get("member_id"));
                if (m == null) {
                    return fail("用户不存在", "result", new JsonArray());
                }
                List<JsonObject> threads = objects(db.getAsJsonArray("threads"));
                threads.sort(Comparator.comparing(BackendServer::lastActive).reversed());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject t : threads) {
                    if (t.get("member_one_id").getAsInt() == id(m) || t.get("member_two_id").getAsInt() == id(m)) {
                        JsonObject one = find("members", "id", t.get("member_one_id").getAsString());
                        JsonObject two = find("members", "id", t.get("member_two_id").getAsString());
                        List<JsonObject> msgs = objects(t.getAsJsonArray("messages"));
                        JsonObject last = msgs.isEmpty() ? new JsonObject() : msgs.get(msgs.size() - 1);
                        rows.add(obj("id", t.get("id"), "member_one_id", id(one), "member_one_name", one.get("name"),
                                "member_one_url", one.get("member_image_url"), "member_two_id", id(two),
                                "member_two_name", two.get("name"), "member_two_url", two.get("member_image_url"),
                                "last_msg_content", str(last, "content"), "last_msg_time", str(last, "create_time")));
                    }
                }
                return ok("result", rows);
            }
            case "getMsgDetails": {
                JsonObject t = find("threads", "id", p.get("id"));
                if (t == null) {
                    return fail("会话不存在", "result", new JsonArray());
                }
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject msg : objects(t.getAsJsonArray("messages"))) {
                    JsonObject from = find("members", "id", msg.get("send_member_id").getAsString());
                    rows.add(obj("id", msg.get("id"), "msg_list_id", t.get("id"), "content", msg.get("content"),
                            "create_time", msg.get("create_time"), "send_member_id", id(from),
                            "send_member_name", from.get("name"), "send_member_url", from.get("member_image_url")));
                }
                return ok("result", rows);
            }
            case "sendMessage": {
                JsonObject t = find("threads", "id", p.get("id"));
                int from = num(p.get("member_id"), -1);
                if (t == null || (t.get("member_one_id").getAsInt() != from && t.get("member_two_id").getAsInt() != from)) {
                    return fail("发送失败");
                }
                int id = 1;
                for (JsonObject other : objects(db.getAsJsonArray("threads"))) {
                    id = Math.max(id, nextId(other.getAsJsonArray("messages")));
                }
                t.getAsJsonArray("messages").add(obj("id", id, "send_member_id", from,
                        "content", p.getOrDefault("content", ""), "create_time", now()));
                return ok("message", "发送成功", "result", id);
            }
            case "createMsg": {
                JsonObject from = find("members", "id", p.get("from_id"));
                JsonObject to = find("members", "id", p.get("to_id"));
                if (from == null || to == null || from == to) {
                    return fail("用户不存在");
                }
                for (JsonObject t : objects(db.getAsJsonArray("threads"))) {
                    int one = t.get("member_one_id").getAsInt(), two = t.get("member_two_id").getAsInt();
                    if (one == id(from) && two == id(to) || one == id(to) && two == id(from)) {
                        return ok("result", t.get("id"), "name", to.get("name"));
                    }
                }
                JsonObject t = obj("id", nextId(db.getAsJsonArray("threads")), "member_one_id", id(from),
                        "member_two_id", id(to), "create_time", now(), "messages", new JsonArray());
                db.getAsJsonArray("threads").add(t);
                return ok("result", t.get("id"), "name", to.get("name"));
            }
            case "checkLoginToken":
                return ok("message", "登录有效");
            case "getRongToken":
                return ok("rongToken", me.get("rong_token"));
            case "getUserBaseInfo": {
                JsonObject u = find("members", "id", p.get("userid"));
                return u == null ? fail("用户不存在")
                        : ok("result", obj("name", u.get("name"), "image_url", u.get("member_image_url")));
            }
            case "refreshPushToken":
            case "uploadAppInstallInfo":
                recorded.computeIfAbsent(name, k -> new ArrayList<>()).add(new HashMap<>(p));
                return ok();
            default:
                return fail("未知接口: " + name);
        }
    }

    /** One page of rows as PurchaseBean's result: page_no is 1-based, page_size defaults to 10. */
    private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int size = Math.max(1, num(p.get("page_size"), 10));
        int no = Math.max(1, num(p.get("page_no"), 1));
        int from = Math.min(rows.size(), (no - 1) * size);
        int to = Math.min(rows.size(), from + size);
        return obj("currsNum", to - from, "pageNo", no, "pageSize", size, "total", rows.size(),
                "results", rows.subList(from, to));
    }

    /** Needs as list rows, newest first. */
    private static List<JsonObject> needs(Predicate<JsonObject> which) {
        return newestFirst(db.getAsJsonArray("needs"), which).stream().map(BackendServer::needRow).collect(Collectors.toList());
    }

    private static JsonObject needRow(JsonObject need) {
        JsonObject row = NEED_ROW.deepCopy();
        need.entrySet().forEach(e -> row.add(e.getKey(), e.getValue().deepCopy()));
        JsonObject m = find("members", "id", need.get("member_id").getAsString());
        JsonElement city = db.getAsJsonObject("cities").get(str(need, "city"));
        String cityName = city == null ? "" : city.getAsString();
        return put(row, "city", cityName, "city_name", cityName, "u_name", m.get("name"), "contact", m.get("name"),
                "mobile", m.get("mobile"));
    }

    /** Supply items as list rows, newest first; the contact is the publishing member. */
    private static List<JsonObject> items(Predicate<JsonObject> which) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : newestFirst(db.getAsJsonArray("items"), which)) {
            JsonObject row = ITEM_ROW.deepCopy();
            item.entrySet().forEach(e -> row.add(e.getKey(), e.getValue().deepCopy()));
            rows.add(put(row, "contact", find("members", "id", item.get("member_id").getAsString()).get("name")));
        }
        return rows;
    }

    private static List<JsonObject> newestFirst(JsonArray all, Predicate<JsonObject> which) {
        List<JsonObject> list = objects(all).stream().filter(which).collect(Collectors.toList());
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()).reversed());
        return list;
    }

    /** The time of a thread's last message, or of its creation while it has none. */
    private static String lastActive(JsonObject thread) {
        List<JsonObject> msgs = objects(thread.getAsJsonArray("messages"));
        return str(msgs.isEmpty() ? thread : msgs.get(msgs.size() - 1), "create_time");
    }

    /** An origin label matches the need's origin, a tag label its title or detail. */
    private static boolean matches(JsonObject need, String word, String type) {
        if (word.isEmpty()) {
            return false;
        }
        return "origin".equals(type) ? word.equals(str(need, "item_origin"))
                : str(need, "needs_title").contains(word) || str(need, "needs_detail").contains(word);
    }

    private static boolean follows(JsonObject member, String word, String type) {
        return objects(member.getAsJsonArray("follows")).stream()
                .anyMatch(f -> str(f, "word").equals(word) && str(f, "type").equals(type));
    }

    private static boolean isFriend(JsonObject member, int id) {
        return member.getAsJsonArray("friends").asList().stream().anyMatch(f -> f.getAsInt() == id);
    }

    /** Stores the "pic" part of the multipart body and answers UpdataImgResult {"url":...}. */
    private static JsonObject upload(String contentType, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (boundary.find()) {
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher pic = Pattern.compile("name=\"pic\"(; filename=\"([^\"]*)\")?").matcher(head < 0 ? "" : part.substring(0, head));
                if (pic.find() && part.length() > head + 6) {
                    String file = pic.group(2) == null ? "" : pic.group(2);
                    String url = UPLOADS + files.size() + (file.contains(".") ? file.substring(file.lastIndexOf('.')).toLowerCase() : ".jpg");
                    files.put(URI.create(url).getPath(), part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                    return ok("url", url);
                }
            }
        }
        return fail("上传失败", "url", "");
    }

    /** A small PNG, its colour taken from the url, for every image url in the seed. */
    private static void addImages(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(entry -> addImages(entry.getValue()));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(BackendServer::addImages);
        } else if (e.isJsonPrimitive() && e.getAsString().matches("https://.*\\.png")) {
            BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int colour = e.getAsString().hashCode() & 0x7f7f7f;
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 160; x++) {
                    img.setRGB(x, y, (x + y) / 20 % 2 == 0 ? colour : colour + 0x404040);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            files.put(URI.create(e.getAsString()).getPath(), png.toByteArray());
        }
    }

    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, UTF_8), p);
        }
        String token = ex.getRequestHeaders().getFirst("x-auth-token");
        if (token != null) {
            p.putIfAbsent("x-auth-token", token);
        }
        return p;
    }

    private static void form(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the raw calls do not encode their query
        }
    }

    private static JsonObject find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : objects(db.getAsJsonArray(table))) {
            if (o.has(key) && o.get(key).getAsString().equals(value.trim())) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        array.forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private static JsonObject copy(Map<String, String> p, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            o.addProperty(key, p.getOrDefault(key, ""));
        }
        return o;
    }

    private static int nextId(JsonArray table) {
        return objects(table).stream().mapToInt(o -> o.get("id").getAsInt()).max().orElse(0) + 1;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static JsonObject ok(Object... keysAndValues) {
        return put(obj("status", 1, "message", ""), keysAndValues);
    }

    private static JsonObject fail(String message, Object... keysAndValues) {
        return put(obj("status", 0, "message", message), keysAndValues);
    }

    private static JsonObject obj(Object... keysAndValues) {
        return put(new JsonObject(), keysAndValues);
    }

    private static JsonObject put(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
