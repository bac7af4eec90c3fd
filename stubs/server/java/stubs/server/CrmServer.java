// Stand-in backend: a small working replacement for the app's own server (.../mobilecrm/), which does
// not exist here. It serves on loopback only, keeps its state in memory (optionally in a JSON file) and
// is not part of the app. Start/stop and test hooks: see stubs/server/README.md.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class CrmServer {

    /** Private half of the public key built into com.welsara.common.util.EncryptUtil (PKCS#8, Base64); RSA/ECB/PKCS1Padding. */
    private static final String PRIVATE_KEY =
            "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMM020K7hFgAHP4zvc+nzDVxJqUKx5EhVjCJxxaTQoW+UYQsPItH" +
            "rmKcJx3tVi5Xs1bQlf3dclQjfKrwWvsnckFbHztRKlmfaxh4CXyRgC//bgRG/DjUzSR6kezl2N+ZIWcR051NwPc/4yn97vOuqtIo" +
            "wJUmmFeZbgk/bXWl/FTfAgMBAAECgYEAo1LpFNdxrnNBzsoZyNE7AYfPbo0rVllPFMNiCJhjMyV+bJjaeyoZVLYT4G1ACvwjt8JD" +
            "jKkoTA948kixxqtFYsSGLPgFUxKEhFpy0H5p0Hr18yvL0vjpXU+xa88x3YmuMWEAcpJj2waG1qOAxqeaiqDcBUKfXI0JbMia5fTS" +
            "hEkCQQDtnC3TC4Mwdg6PsDeenlgZ1l8ZVfXxp0tG9NEXNYcOqkm7a3NQp/+NdCELUnuz50zDC7q1Fcp+eC0WuVvLAdLFAkEA0lCG" +
            "h0F6ptpgUQQX7Cv7rwNUI8xpFVXEZJI4BHOGgHwdUWS8CB0ciAwLFGf5C2lX+TKa0KfVtOzz8iyheUTzUwJAIu66IfPoVqCUpXVP" +
            "yAcZhrrogk4L+XoR7B2j+9iHwZUxf9ddPbdlL8Op9AMtYpaXx3ka+vJ4Mb2zS0r2/tKGzQJABWq9jE5LcnC9eli4pQSc/uz/Bc0G" +
            "B96lqFF7z+GJ3VVVC/ukPDFDwt1Mi8IB0CFueqSrCCTKhFZ2Eg7EOfNksQJBAJeq79ObeJhaRs8RWNWrBYtvIHPr8TjDdZRYVf7a" +
            "mFJmc2TmxurAIwE80IM/oPnEF2EBlTJH9IWnuoDxEib0wCY=";

    /** Same secret as UserLoginRequest.SIGNATURE: SHA-1(username enc_pwd client_id app_id timestamp "$" secret). */
    private static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";

    /** Sync names in parent-first order (SERVER.md); pull-only and push-only ones below. */
    private static final List<String> SYNC_NAMES = Arrays.asList("customer_group", "customer", "customer_group_link",
            "customer_data", "call", "message", "task", "task_link", "note", "document", "agenda", "agenda_link", "remind",
            "tracking", "product", "product_trading", "orders", "order_payment", "order_tracking", "tags_custom", "tags_ref",
            "user_extension", "user_customer_link", "request", "team_group", "group_member_link", "group_tracking", "team",
            "team_member_link", "operation", "sys_msg", "notification_data");
    private static final Set<String> PULL_ONLY = new HashSet<String>(Arrays.asList("team_group", "group_member_link", "group_tracking", "sys_msg"));
    private static final Set<String> PUSH_ONLY = new HashSet<String>(Arrays.asList("notification_data"));
    /** Extension keys only the operator sets (purchases); clients can neither save nor push them. */
    private static final Set<String> SERVER_KEYS = new HashSet<String>(Arrays.asList("advance_exp_time", "team_exp_time",
            "store_exp_time", "store_capacity", "offline_exp_time"));
    /** Packages: type, name, price per year in cents, extension key. Store prices are per capacity unit (GB). */
    private static final String[][] PACKAGES = {
            {"advance", "可信云存储安全高级帐户", "9800", "advance_exp_time"},
            {"team", "团队协作高级帐户", "19800", "team_exp_time"},
            {"store", "大容量高级会员", "500", "store_exp_time"},
            {"offline", "离线无忧版帐户", "4800", "offline_exp_time"}};
    /** Customer completeness: the eight sections in the order CustomerDetail reads them, with their mimetypes. */
    private static final String[][] SECTIONS = {
            {"basic_info", "name", "phone", "email", "address", "organization", "im", "website", "event", "identity", "industry", "zodiac"},
            {"personal_info", "new_personal_info", "personal_info", "personal_other"},
            {"family_background_info", "new_familyAsset_info", "new_familyAssetExtend_info", "add_family_asset"},
            {"social_relationship_info", "new_relation_other", "relation"},
            {"educational_info", "education_other"},
            {"work_experience_info", "new_work_other", "wrok"},
            {"lifestyle_info", "new_live_other"},
            {"customer_and_you_info", "new_customerAndYou_info"}};
    private static final long FREE_CAPACITY_KB = 1024L * 1024L;
    private static final long SMS_VALID_MS = 10 * 60 * 1000L, VERIFIED_VALID_MS = 30 * 60 * 1000L;
    /** Object storage (OSS) buckets of the app (DocumentSyncConfig.OSS_BUCKET: product, test); STS credentials last 1 h. */
    private static final Set<String> OSS_BUCKETS = new HashSet<String>(Arrays.asList("baixiaobang-sync", "baixiaobang-sync-test"));
    private static final long STS_VALID_MS = 3600 * 1000L, OSS_SKEW_MS = 15 * 60 * 1000L;
    /** Query parameters that are part of the signed resource (as the OSS SDK's OSSUtils signs them). */
    private static final Set<String> OSS_SIGNED_PARAMS = new HashSet<String>(Arrays.asList("bucketInfo", "acl", "uploads",
            "location", "cors", "logging", "website", "referer", "lifecycle", "delete", "append", "uploadId", "partNumber",
            "security-token", "position", "response-cache-control", "response-content-disposition", "response-content-encoding",
            "response-content-language", "response-content-type", "response-expires", "x-oss-process", "sequential", "symlink",
            "restore", "tagging", "objectMeta"));

    // ---- state (Gson-serialisable) ----

    static class User {
        int id; String username; String email = ""; String salt; String pwdHash; String dateJoined;
        boolean isNew = true; boolean resetPwd; String lastClientId = ""; int lastVersion;
        String storeSalt; String storeHash; String selfCustomerGid; String linkGid;
    }

    static class Sms { String key; String code; long sentAt; long verifiedAt; int tries; }

    static class Row { String table; int owner; long stamp; JsonObject data; }

    static class Order { String orderNo; int userId; String type; int num; int capNum; long amount; String title; String status; String createdAt; }

    static class Activity { long joinedAt; String process; }

    /** A stored OSS object (memory only). */
    static class OssObject { byte[] data; String contentType; String etag; long modified; Map<String, String> meta = new TreeMap<String, String>(); }

    /** Temporary credentials handed out by oss/sts/get_sts_token_app (memory only). */
    static class StsCred { String secret; String securityToken; long expires; }

    static class State {
        int nextUserId = 1;
        Map<String, Integer> nextIds = new HashMap<String, Integer>();
        Map<Integer, User> users = new LinkedHashMap<Integer, User>();
        Map<String, Integer> tokens = new HashMap<String, Integer>();
        Map<String, Sms> sms = new HashMap<String, Sms>();
        Map<String, Row> rows = new LinkedHashMap<String, Row>();
        Map<String, Integer> pushes = new HashMap<String, Integer>();
        Map<String, Order> orders = new LinkedHashMap<String, Order>();
        Map<String, Activity> activities = new HashMap<String, Activity>();
        Map<String, Integer> invites = new HashMap<String, Integer>();
        Map<String, String> mails = new HashMap<String, String>();
        List<String> clientLogs = new ArrayList<String>();
    }

    private static class Req {
        HttpExchange ex; String method; String path; JsonObject p = new JsonObject(); byte[] body;

        String s(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
    }

    private static class Resp {
        int status = 200; String type = "application/json; charset=utf-8"; byte[] body = new byte[0];
        Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    private final File stateFile;
    private final PrivateKey privateKey;
    private State st = new State();
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private String releaseVersion;
    private String releaseNotes = "";
    private byte[] releaseApk;
    private final Map<String, Map<String, OssObject>> ossBuckets = new HashMap<String, Map<String, OssObject>>();
    private final Map<String, StsCred> stsCreds = new HashMap<String, StsCred>();

    private final String bindHost;

    private CrmServer(String bindHost, int port, File stateFile) throws Exception {
        this.bindHost = bindHost;
        this.stateFile = stateFile;
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        if (stateFile != null && stateFile.isFile() && stateFile.length() > 0) {
            st = gson.fromJson(new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8), State.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free port); stateFile may be null for memory only. */
    public static CrmServer start(int port, File stateFile) {
        return start("127.0.0.1", port, stateFile);
    }

    /** Starts on the given loopback address (127.x.x.x), e.g. one per test JVM. */
    public static CrmServer start(String loopbackHost, int port, File stateFile) {
        try {
            return new CrmServer(loopbackHost, port, stateFile);
        } catch (Exception e) {
            throw new RuntimeException("Cannot start the stand-in server", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL the app's one host setting takes, ending in "/". */
    public String baseUrl() { return "http://" + bindHost + ":" + port() + "/mobilecrm/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** For tests only: the last SMS code generated for this phone (also printed to the log), or null. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** For tests only: the last recovery mail text sent to this address (also printed to the log), or null. */
    public synchronized String lastMail(String address) { return st.mails.get(address); }

    /**
     * Operator action (what a purchase handled by the real backend would record): stores an extension
     * value for a user, e.g. ("advance_exp_time", "2030-12-31"). The server never does this by itself.
     */
    public synchronized void setUserExtension(String username, String key, String value) {
        User u = userByName(username);
        if (u == null) throw new IllegalArgumentException("No user " + username);
        putExtension(u, key, value);
        save();
    }

    /**
     * Operator action: posts a system message to a user, served to that user's next pull under sys_msg
     * (type as Notice.NoticeType: 1 notice, 2 adage, 3 team message, 20 system), e.g. (username, 1,
     * "新功能上线", null).
     */
    public synchronized void postSystemMessage(String username, int type, String content, String link) {
        User u = userByName(username);
        if (u == null) throw new IllegalArgumentException("No user " + username);
        newRow("sys_msg", u.id, obj("content", content, "type", type, "link", link));
        save();
    }

    /** Operator action: publishes an app release served by version/ and download/. */
    public synchronized void publishRelease(String version, String notes, byte[] apk) {
        releaseVersion = version;
        releaseNotes = notes == null ? "" : notes;
        releaseApk = apk;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File state = new File(args.length > 1 ? args[1] : "crm-server-state.json");
        CrmServer server = start(port, state);
        for (int i = 2; i + 1 < args.length; i += 2) {
            if ("--apk".equals(args[i])) {
                String name = new File(args[i + 1]).getName().replaceAll("\\.apk$", "");
                server.publishRelease(name.replaceAll("^[^0-9]*", ""), "", Files.readAllBytes(new File(args[i + 1]).toPath()));
            }
        }
        log("listening on " + server.baseUrl() + " (state " + state.getAbsolutePath() + ")");
    }

    private static void log(String s) {
        System.out.println("[crm-server] " + s);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        if (!ex.getRequestURI().getPath().startsWith("/mobilecrm/")) {
            ossHandle(ex);
            return;
        }
        Resp r;
        try {
            Req q = new Req();
            q.ex = ex;
            q.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/mobilecrm")) path = path.substring("/mobilecrm".length());
            q.path = path.replaceAll("^/+", "").replaceAll("/+$", "");
            q.body = readAll(ex.getRequestBody());
            parseForm(q.p, ex.getRequestURI().getRawQuery());
            if (!"sync_api/push_datas".equals(q.path) && q.body.length > 0) {
                String text = new String(q.body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        q.p.add(e.getKey(), e.getValue());
                    }
                } else {
                    parseForm(q.p, text);
                }
            }
            synchronized (this) {
                r = dispatch(q);
                save();
            }
        } catch (Throwable t) {
            log("error: " + t);
            r = new Resp();
            r.status = 500;
            r.body = bytes("{\"code\":500,\"detail\":\"服务器处理异常\"}");
        }
        try {
            for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            if (r.body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(r.body);
                os.close();
            }
        } catch (IOException e) {
            log("write failed: " + e);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(JsonObject into, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.addProperty(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private Resp json(int status, JsonElement body) {
        Resp r = new Resp();
        r.status = status;
        r.body = bytes(gson.toJson(body));
        return r;
    }

    /** Envelope {"code","detail"[,"data"]}; HTTP status 200 whatever the code. */
    private Resp env(int code, String detail, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("detail", detail);
        if (data != null) o.add("data", data);
        return json(200, o);
    }

    private Resp ok(String detail, JsonElement data) { return env(200, detail, data); }

    private Resp fail(int code, String detail) { return env(code, detail, null); }

    private Resp html(String body) {
        Resp r = new Resp();
        r.type = "text/html; charset=utf-8";
        r.body = bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
        return r;
    }

    private String base(Req q) {
        String host = q.header("Host");
        return "http://" + (host == null ? bindHost + ":" + port() : host) + "/mobilecrm/";
    }

    private void save() {
        if (stateFile == null) return;
        try {
            File tmp = new File(stateFile.getAbsolutePath() + ".tmp");
            Files.write(tmp.toPath(), bytes(gson.toJson(st)));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            log("cannot save state: " + e);
        }
    }

    // ---- routing ----

    private Resp dispatch(Req q) throws Exception {
        switch (q.path) {
            case "user_common": return userCommon(q);
            case "app_sms/send_sms_code": return sendSms(q);
            case "app_sms/check_sms_code": return checkSms(q);
            case "password": return register(q);
            case "retrieve": return retrieve(q);
            case "login": return login(q);
            case "password/change": return changePassword(q);
            case "username/modify/check": return modifyUsername(q, false);
            case "username/modify": return modifyUsername(q, true);
            case "app/check_passwd": return checkPassword(q);
            case "administrator/log_api": return clientLog(q);
            case "version": return version(q);
            case "oss/sts/get_sts_token_app": return stsToken();
            default: break;
        }
        if (q.path.startsWith("download/")) return download(q);
        if (q.path.startsWith("team/group/invite/")) return invitePage(q);

        User u = auth(q);
        if (u == null) return json(401, obj("code", 401, "detail", "登录已失效，请重新登录"));
        switch (q.path) {
            case "app/unsubscribe": return unsubscribe(u);
            case "sync_api/get_user_ext": return getUserExt(q, u);
            case "sync_api/save_user_ext": return saveUserExt(q, u);
            case "sync_api/update_store_pwd": return updateStorePwd(q, u);
            case "sync_api/check_store_pwd": return checkStorePwd(q, u, false);
            case "sync_api/disable_store_pwd": return checkStorePwd(q, u, true);
            case "sync_api/pull_datas": return pull(q, u);
            case "sync_api/push_datas": return push(q, u);
            case "user_ids": return userIds(q, u);
            case "user_info/get_group": return customerGroups(u);
            case "ass/cil/get_all": return completeness(q, u);
            case "report/m/get_report": return report(u);
            case "activity/get_useractivities": return activities(u);
            case "activity/ac_7activity": return joinActivity(u, 1);
            case "activity/ac_21activity": return joinActivity(u, 2);
            case "activity/save_7activity":
            case "activity/save_21activity": return saveActivity(q, u);
            case "team/group/create": return groupCreate(q, u);
            case "team/group/update": return groupUpdate(q, u);
            case "team/group/add_member": return groupAddMembers(q, u);
            case "team/group/remove_member": return groupRemoveMembers(q, u);
            case "team/group/set_memeber_role": return groupSetRole(q, u);
            case "team/group/exit": return groupExit(q, u);
            case "team/group/disband": return groupDisband(q, u);
            case "team/group/invite_member": return groupInviteUrl(q, u);
            case "team/group/invite_and_add": return groupInviteAndAdd(q, u);
            case "team/continue_team": return continueTeam(q, u);
            case "pay/api/get_info": return payInfo(u);
            case "pay/api/create_order": return createOrder(q, u);
            case "pay/api/pay_free_order": return payFreeOrder(q, u);
            case "oss/app/check_if_overflow": return ossSpace(u);
            default: return json(404, obj("code", 404, "detail", "no such call: " + q.path));
        }
    }

    private User auth(Req q) {
        String h = q.header("Authorization");
        if (h == null || !h.startsWith("Token ")) return null;
        Integer id = st.tokens.get(h.substring("Token ".length()).trim());
        return id == null ? null : st.users.get(id);
    }

    // ---- small helpers ----

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    private static String ts() { return now("yyyy-MM-dd'T'HH:mm:ss.SSS"); }

    private static long parseTime(String s) {
        if (s == null || s.isEmpty() || "null".equalsIgnoreCase(s)) return 0;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p).parse(s).getTime();
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** An expiry value counts through the end of its day, as UserExtensionHelper.parseExptime reads it. */
    private static boolean notExpired(String exp) {
        long t = parseTime(exp == null || exp.length() < 10 ? exp : exp.substring(0, 10));
        return t > 0 && t + 24 * 3600 * 1000L > System.currentTimeMillis();
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String digest(String alg, String s) {
        try {
            return hex(MessageDigest.getInstance(alg).digest(bytes(s)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String token() { return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong()); }

    private static int asInt(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        try {
            return e.getAsInt();
        } catch (Exception x) {
            try {
                return (int) Double.parseDouble(e.getAsString());
            } catch (Exception y) {
                return 0;
            }
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean truthy(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return false;
        String s = e.getAsString();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<Integer>();
        if (csv == null) return out;
        for (String s : csv.replaceAll("[\\[\\]\"]", "").split(",")) {
            s = s.trim();
            if (s.matches("-?\\d+")) out.add(Integer.parseInt(s));
        }
        return out;
    }

    private static List<String> names(String csv) {
        List<String> out = new ArrayList<String>();
        if (csv == null) return out;
        for (String s : csv.split("[,;\\s]+")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** RSA-decrypts an encrypted_* value; null when missing or not decryptable. */
    private String decrypt(String enc) {
        if (enc == null || enc.isEmpty() || "null".equals(enc)) return null;
        byte[] raw;
        try {
            raw = Base64.getMimeDecoder().decode(enc);
        } catch (IllegalArgumentException e) {
            try {
                raw = Base64.getUrlDecoder().decode(enc.trim());
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private void setPassword(User u, String pwd) {
        u.salt = Long.toHexString(random.nextLong());
        u.pwdHash = digest("SHA-256", u.salt + ":" + pwd);
    }

    private static boolean pwdMatches(User u, String pwd) {
        return u != null && pwd != null && u.pwdHash != null && u.pwdHash.equals(digest("SHA-256", u.salt + ":" + pwd));
    }

    private User userByName(String name) {
        if (name == null) return null;
        for (User u : st.users.values()) {
            if (name.equals(u.username) || (!name.isEmpty() && name.equalsIgnoreCase(u.email))) return u;
        }
        return null;
    }

    private boolean phoneVerified(String phone) {
        Sms s = phone == null ? null : st.sms.get(phone);
        return s != null && s.verifiedAt > 0 && System.currentTimeMillis() - s.verifiedAt < VERIFIED_VALID_MS;
    }

    private void consumeVerification(String phone) { st.sms.remove(phone); }

    // ---- rows (sync store) ----

    private int nextId(String table) {
        Integer n = st.nextIds.get(table);
        int id = n == null ? 1 : n;
        st.nextIds.put(table, id + 1);
        return id;
    }

    /** Creates a server-made entity with the common sync fields. */
    private Row newRow(String table, int owner, JsonObject fields) {
        JsonObject d = new JsonObject();
        String t = ts();
        d.addProperty("id", nextId(table));
        d.addProperty("gid", UUID.randomUUID().toString());
        d.addProperty("created_at", t);
        d.addProperty("updated_at", t);
        d.addProperty("modified_flag", 0);
        d.addProperty("deleted_flag", false);
        d.addProperty("user", owner);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) d.add(e.getKey(), e.getValue());
        Row r = new Row();
        r.table = table;
        r.owner = owner;
        r.stamp = System.currentTimeMillis();
        r.data = d;
        st.rows.put(str(d, "gid"), r);
        return r;
    }

    /** Server-side change of a stored row: new updated_at, so clients take it on their next pull. */
    private void touch(Row r, boolean changed) {
        if (changed) r.data.addProperty("updated_at", ts());
        r.stamp = System.currentTimeMillis();
    }

    private static boolean live(Row r) { return !truthy(r.data.get("deleted_flag")); }

    private static int id(Row r) { return asInt(r.data.get("id")); }

    private static int num(Row r, String k) { return asInt(r.data.get(k)); }

    private List<Row> rows(String table) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : st.rows.values()) if (r.table.equals(table) && live(r)) out.add(r);
        return out;
    }

    private Row byId(String table, int id) {
        for (Row r : st.rows.values()) if (r.table.equals(table) && id(r) == id) return r;
        return null;
    }

    private Row selfCustomer(User u) { return u == null || u.selfCustomerGid == null ? null : st.rows.get(u.selfCustomerGid); }

    private String displayName(int userId) {
        User u = st.users.get(userId);
        Row c = selfCustomer(u);
        String n = c == null ? null : str(c.data, "name");
        return n != null && !n.isEmpty() ? n : u == null ? String.valueOf(userId) : u.username;
    }

    private Row extension(User u, String key) {
        Row best = null;
        for (Row r : rows("user_extension")) {
            if (r.owner == u.id && key.equals(str(r.data, "key"))
                    && (best == null || parseTime(str(r.data, "updated_at")) >= parseTime(str(best.data, "updated_at")))) best = r;
        }
        return best;
    }

    private String extValue(User u, String key) {
        Row r = extension(u, key);
        return r == null ? null : str(r.data, "value");
    }

    private Row putExtension(User u, String key, String value) {
        Row r = extension(u, key);
        if (r == null) return newRow("user_extension", u.id, obj("key", key, "value", value));
        r.data.addProperty("value", value);
        touch(r, true);
        return r;
    }

    /** Groups the user belongs to (any link status, so a member who left still sees the change). */
    private Set<Integer> groupsOf(int uid) {
        Set<Integer> out = new HashSet<Integer>();
        for (Row r : rows("group_member_link")) if (num(r, "member_id") == uid) out.add(num(r, "group_id"));
        return out;
    }

    private Set<Integer> sharedCustomers(int uid, Set<Integer> groups) {
        Set<Integer> out = new HashSet<Integer>();
        for (Row r : rows("group_member_link")) {
            if (groups.contains(num(r, "group_id")) && num(r, "status") == 1 && num(r, "member_id") != uid) {
                Row c = selfCustomer(st.users.get(num(r, "member_id")));
                if (c != null) out.add(id(c));
            }
        }
        return out;
    }

    private boolean visible(User u, Row r, Set<Integer> groups, Set<Integer> shared, Map<Integer, Integer> teamGroups) {
        switch (r.table) {
            case "team_group": return groups.contains(id(r));
            case "group_member_link":
            case "group_tracking": return groups.contains(num(r, "group_id"));
            case "team": return r.owner == u.id || groups.contains(num(r, "group_id"));
            case "team_member_link":
                Integer g = teamGroups.get(num(r, "team_id"));
                return r.owner == u.id || (g != null && groups.contains(g));
            case "customer": return r.owner == u.id || shared.contains(id(r));
            case "customer_data": return r.owner == u.id || shared.contains(num(r, "customer_id"));
            default: return r.owner == u.id;
        }
    }

    private Map<Integer, Integer> teamGroups() {
        Map<Integer, Integer> m = new HashMap<Integer, Integer>();
        for (Row r : st.rows.values()) if (r.table.equals("team")) m.put(id(r), num(r, "group_id"));
        return m;
    }

    private JsonArray array(List<Row> rows) {
        JsonArray a = new JsonArray();
        for (Row r : rows) a.add(r.data.deepCopy());
        return a;
    }

    // ---- account ----

    private Resp userCommon(Req q) {
        if (!"isExist".equals(q.s("method"))) return fail(400, "不支持的方法");
        JsonObject o = obj("code", 200, "detail", "ok", "result", String.valueOf(userByName(q.s("username")) != null));
        return json(200, o);
    }

    private Resp sendSms(Req q) {
        String phone = q.s("phone");
        if (phone == null || !phone.matches("\\d{5,20}")) return fail(400, "手机号格式不正确");
        Sms s = new Sms();
        s.key = UUID.randomUUID().toString().replace("-", "");
        s.code = String.format("%06d", random.nextInt(1000000));
        s.sentAt = System.currentTimeMillis();
        st.sms.put(phone, s);
        lastSms.put(phone, s.code);
        log("SMS to " + phone + ": verification code " + s.code);
        return ok("验证码已发送", obj("sms_key", s.key, "message", "验证码已发送至" + phone));
    }

    private Resp checkSms(Req q) {
        Sms s = st.sms.get(q.s("phone") == null ? "" : q.s("phone"));
        if (s == null || s.code == null || System.currentTimeMillis() - s.sentAt > SMS_VALID_MS) return fail(400, "验证码已失效，请重新获取");
        if (++s.tries > 5) {
            s.code = null;
            return fail(400, "尝试次数过多，请重新获取验证码");
        }
        if (!s.key.equals(q.s("sms_key")) || !s.code.equals(q.s("sms_code"))) return fail(400, "验证码错误");
        s.code = null;
        s.verifiedAt = System.currentTimeMillis();
        return ok("验证成功", null);
    }

    private Resp register(Req q) {
        String phone = q.s("username");
        String pwd = decrypt(q.s("encrypted_password"));
        if (phone == null || phone.isEmpty()) return fail(400, "请输入手机号");
        if (pwd == null || pwd.isEmpty()) return fail(400, "密码无效");
        if (userByName(phone) != null) return fail(409, "该手机号已注册");
        if (!phoneVerified(phone)) return fail(403, "请先验证手机号");
        consumeVerification(phone);
        User u = new User();
        u.id = st.nextUserId++;
        u.username = phone;
        u.email = q.s("email") == null || "null".equals(q.s("email")) ? "" : q.s("email");
        u.dateJoined = ts();
        setPassword(u, pwd);
        st.users.put(u.id, u);
        Row c = newRow("customer", u.id, obj("customer_type", 10, "name", phone, "type", 0, "company_id", 0,
                "head_portrait", null, "creating_way", 10, "sort_key", phone, "phone_lookup", phone, "tag", null,
                "global_search", phone, "remark", null));
        u.selfCustomerGid = str(c.data, "gid");
        newRow("customer_data", u.id, obj("mimetype", "phone", "customer_id", id(c), "data1", phone, "data2", "2"));
        u.linkGid = str(newRow("user_customer_link", u.id, obj("customer_id", id(c), "type", 1)).data, "gid");
        log("registered user " + u.id + " " + phone);
        return ok("注册成功", null);
    }

    private Resp retrieve(Req q) {
        User u = userByName(q.s("username"));
        if (u == null) return fail(404, "该帐号尚未注册");
        if ("email".equals(q.s("logintype"))) {
            String address = u.email != null && !u.email.isEmpty() ? u.email : q.s("username");
            if (!address.contains("@")) return fail(400, "该帐号未绑定邮箱");
            String temp = String.format("%08d", random.nextInt(100000000));
            setPassword(u, temp);
            u.resetPwd = true;
            String mail = "您的临时密码为 " + temp + "，登录后请修改密码。";
            st.mails.put(address, mail);
            log("mail to " + address + ": " + mail);
            return ok("重置密码邮件已发送，请查收", null);
        }
        String pwd = decrypt(q.s("encrypted_password"));
        if (pwd == null || pwd.isEmpty()) return fail(400, "密码无效");
        if (!phoneVerified(u.username)) return fail(403, "请先验证手机号");
        consumeVerification(u.username);
        setPassword(u, pwd);
        u.resetPwd = false;
        return ok("密码已重置", null);
    }

    private boolean signatureOk(Req q) {
        String sig = q.s("signature");
        if (sig == null) return false;
        String[] keys = {"username", "encrypted_password", "client_id", "app_id", "timestamp"};
        List<Integer> empties = new ArrayList<Integer>();
        for (int i = 0; i < keys.length; i++) if (q.s(keys[i]) == null || q.s(keys[i]).isEmpty()) empties.add(i);
        // A null value is signed as "null" by the client but may arrive as empty or missing.
        for (int mask = 0; mask < (1 << empties.size()); mask++) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                int e = empties.indexOf(i);
                sb.append(e < 0 ? q.s(keys[i]) : ((mask >> e) & 1) == 1 ? "null" : "");
            }
            sb.append("$").append(SIGNATURE_SECRET);
            if (digest("SHA-1", sb.toString()).equalsIgnoreCase(sig.trim())) return true;
        }
        return false;
    }

    private Resp login(Req q) {
        if (!signatureOk(q)) return fail(403, "请求签名无效");
        User u = userByName(q.s("username"));
        if (u == null) return fail(404, "该帐号尚未注册");
        if (!pwdMatches(u, decrypt(q.s("encrypted_password")))) return fail(400, "用户名或密码错误");
        String tok = token();
        st.tokens.put(tok, u.id);
        Row customer = selfCustomer(u);
        Row link = u.linkGid == null ? null : st.rows.get(u.linkGid);
        List<Row> data = new ArrayList<Row>();
        for (Row r : rows("customer_data")) if (customer != null && num(r, "customer_id") == id(customer)) data.add(r);
        List<Row> exts = new ArrayList<Row>();
        for (Row r : rows("user_extension")) if (r.owner == u.id) exts.add(r);
        JsonArray groupIds = new JsonArray();
        for (Row r : rows("group_member_link")) if (num(r, "member_id") == u.id && num(r, "status") == 1) groupIds.add(num(r, "group_id"));
        long paid = 0;
        String firstPay = "";
        for (Order o : st.orders.values()) {
            if (o.userId == u.id && "paid".equals(o.status)) {
                paid += o.amount;
                if (firstPay.isEmpty()) firstPay = o.createdAt;
            }
        }
        JsonObject o = obj("code", 200, "detail", tok, "id", u.id, "username", u.username, "is_new", u.isNew,
                "reset_pwd", u.resetPwd, "pre_version", u.lastVersion, "pre_client_id", u.lastClientId,
                "amount", String.valueOf(paid / 100.0), "date_joined", u.dateJoined, "first_paytime", firstPay);
        o.add("user_customer_link", link == null ? new JsonObject() : link.data.deepCopy());
        o.add("customer", customer == null ? new JsonObject() : customer.data.deepCopy());
        o.add("customer_data", array(data));
        o.add("group_ids", groupIds);
        o.add("user_extensions", array(exts));
        u.isNew = false;
        u.lastClientId = q.s("client_id") == null ? "" : q.s("client_id");
        u.lastVersion = asInt(gson.toJsonTree(q.header("APP_VERSION_CODE")));
        return json(200, o);
    }

    private Resp changePassword(Req q) {
        User u = userByName(q.s("username"));
        if (u == null) return fail(404, "该帐号尚未注册");
        if (!pwdMatches(u, decrypt(q.s("encrypted_original_password")))) return fail(400, "原密码错误");
        String pwd = decrypt(q.s("encrypted_new_password"));
        if (pwd == null || pwd.isEmpty()) return fail(400, "新密码无效");
        setPassword(u, pwd);
        u.resetPwd = false;
        String name = q.s("name");
        Row c = selfCustomer(u);
        if (name != null && !name.isEmpty() && c != null) {
            c.data.addProperty("name", name);
            touch(c, true);
        }
        return ok("密码修改成功", null);
    }

    private Resp modifyUsername(Req q, boolean apply) {
        User u = userByName(q.s("username"));
        if (u == null) return fail(404, "该帐号尚未注册");
        if (!pwdMatches(u, decrypt(q.s("encrypted_password")))) return fail(400, "密码错误");
        String nu = q.s("new_username");
        if (nu == null || !nu.matches("\\d{5,20}")) return fail(400, "新手机号格式不正确");
        if (userByName(nu) != null) return fail(409, "该手机号已注册");
        if (!apply) return ok("可以修改", null);
        if (!phoneVerified(nu)) return fail(403, "请先验证新手机号");
        consumeVerification(nu);
        String old = u.username;
        u.username = nu;
        Row c = selfCustomer(u);
        if (c != null) {
            for (Row r : rows("customer_data")) {
                if (num(r, "customer_id") == id(c) && "phone".equals(str(r.data, "mimetype")) && old.equals(str(r.data, "data1"))) {
                    r.data.addProperty("data1", nu);
                    touch(r, true);
                }
            }
            if (old.equals(str(c.data, "phone_lookup"))) {
                c.data.addProperty("phone_lookup", nu);
                touch(c, true);
            }
        }
        return ok("帐号修改成功", null);
    }

    private Resp checkPassword(Req q) {
        return pwdMatches(userByName(q.s("username")), decrypt(q.s("encrypted_password"))) ? ok("密码正确", null) : fail(400, "密码错误");
    }

    private Resp clientLog(Req q) {
        String line = now("yyyy-MM-dd HH:mm:ss") + " " + q.s("log_content");
        st.clientLogs.add(line);
        while (st.clientLogs.size() > 500) st.clientLogs.remove(0);
        return ok("ok", null);
    }

    private Resp unsubscribe(User u) {
        st.users.remove(u.id);
        st.tokens.values().removeIf(id -> id == u.id);
        for (Row r : rows("group_member_link")) {
            if (num(r, "member_id") == u.id) {
                r.data.addProperty("status", 3);
                touch(r, true);
            }
        }
        st.rows.values().removeIf(r -> r.owner == u.id && !r.table.equals("team_group") && !r.table.equals("group_member_link")
                && !r.table.equals("group_tracking"));
        st.orders.values().removeIf(o -> o.userId == u.id);
        log("user " + u.id + " " + u.username + " unsubscribed");
        return ok("帐号已注销", null);
    }

    // ---- user extensions and storage password ----

    private Resp getUserExt(Req q, User u) {
        List<String> keys = names(q.s("key"));
        List<Row> out = new ArrayList<Row>();
        if (keys.isEmpty()) {
            for (Row r : rows("user_extension")) if (r.owner == u.id) out.add(r);
        } else {
            for (String k : keys) {
                Row r = extension(u, k);
                if (r != null) out.add(r);
            }
        }
        return ok("ok", array(out));
    }

    private Resp saveUserExt(Req q, User u) {
        String key = q.s("key");
        if (key == null || key.isEmpty()) return fail(400, "缺少key");
        if (SERVER_KEYS.contains(key)) return fail(403, "该设置由服务器根据购买记录维护");
        Row r = putExtension(u, key, q.s("value"));
        return ok("设置已保存", obj("key", key, "value", str(r.data, "value")));
    }

    private Resp updateStorePwd(Req q, User u) {
        String pwd = decrypt(q.s("pwd"));
        if (pwd == null || pwd.isEmpty()) return fail(400, "密码无效");
        String old = decrypt(q.s("old_pwd"));
        if (u.storeHash != null) {
            if (old != null) {
                if (!u.storeHash.equals(digest("SHA-256", u.storeSalt + ":" + old))) return fail(400, "原存储密码错误");
            } else if (!phoneVerified(u.username)) {
                return fail(403, "请先验证手机号");
            } else {
                consumeVerification(u.username);
            }
        }
        u.storeSalt = Long.toHexString(random.nextLong());
        u.storeHash = digest("SHA-256", u.storeSalt + ":" + pwd);
        return ok("存储密码已设置", null);
    }

    private Resp checkStorePwd(Req q, User u, boolean disable) {
        String pwd = decrypt(q.s("pwd"));
        if (u.storeHash == null) return fail(404, "尚未设置存储密码");
        if (pwd == null || !u.storeHash.equals(digest("SHA-256", u.storeSalt + ":" + pwd))) return fail(400, "存储密码错误");
        if (disable) {
            putExtension(u, "enable_store_pwd", "0");
            return ok("存储密码已关闭", null);
        }
        return ok("存储密码正确", null);
    }

    // ---- batch sync ----

    private Resp pull(Req q, User u) throws IOException {
        Resp r = new Resp();
        r.type = null;
        String pushId = q.s("push_id");
        Integer pushStatus = pushId == null ? null : st.pushes.get(u.id + ":" + pushId);
        r.headers.put("last_push_status", String.valueOf(pushStatus == null ? 0 : pushStatus));
        String adv = extValue(u, "advance_exp_time");
        if (adv != null && !adv.isEmpty() && !notExpired(adv)) {
            r.headers.put("STATUS", "2");
            return r;
        }
        String syncTime = now("yyyy-MM-dd'T'HH:mm:ss");
        long since = parseTime(q.s("last_sync_time"));
        Set<Integer> groups = groupsOf(u.id);
        Set<Integer> shared = sharedCustomers(u.id, groups);
        Map<Integer, Integer> teamGroups = teamGroups();
        Map<String, List<JsonObject>> byTable = new LinkedHashMap<String, List<JsonObject>>();
        for (String name : SYNC_NAMES) byTable.put(name, new ArrayList<JsonObject>());
        for (Row row : st.rows.values()) {
            List<JsonObject> list = byTable.get(row.table);
            if (list == null || PUSH_ONLY.contains(row.table) || row.stamp < since || (since == 0 && !live(row))) continue;
            if (visible(u, row, groups, shared, teamGroups)) list.add(row.data.deepCopy());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(body, new Deflater());
        StringBuilder segments = new StringBuilder();
        for (Map.Entry<String, List<JsonObject>> e : byTable.entrySet()) {
            List<JsonObject> list = e.getValue();
            for (int i = 0; i < list.size(); i += 50) {
                JsonArray a = new JsonArray();
                for (JsonObject o : list.subList(i, Math.min(list.size(), i + 50))) a.add(o);
                JsonObject seg = new JsonObject();
                seg.add(e.getKey(), a);
                byte[] b = bytes(gson.toJson(seg));
                z.write(b);
                segments.append(segments.length() > 0 ? "," : "").append(b.length);
            }
        }
        z.close();
        r.headers.put("STATUS", "1");
        r.headers.put("SYNC_TIME", syncTime);
        r.headers.put("segments", segments.length() == 0 ? "0" : segments.toString());
        r.type = "application/compressed";
        r.body = body.toByteArray();
        return r;
    }

    private Resp push(Req q, User u) {
        String pushId = q.header("push_id");
        String adv = extValue(u, "advance_exp_time");
        if (adv != null && !adv.isEmpty() && !notExpired(adv)) return json(200, obj("status", 2, "detail", "高级帐户已过期"));
        List<String> tables = new ArrayList<String>();
        List<JsonObject> recs = new ArrayList<JsonObject>();
        try {
            byte[] raw = readAll(new InflaterInputStream(new java.io.ByteArrayInputStream(q.body)));
            List<Integer> lengths = ids(q.header("segments"));
            if (lengths.isEmpty()) lengths.add(raw.length);
            int off = 0;
            for (int len : lengths) {
                if (len <= 0) continue;
                JsonObject seg = JsonParser.parseString(new String(raw, off, len, StandardCharsets.UTF_8)).getAsJsonObject();
                off += len;
                for (Map.Entry<String, JsonElement> e : seg.entrySet()) {
                    for (JsonElement el : e.getValue().getAsJsonArray()) {
                        tables.add(e.getKey());
                        recs.add(el.getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            if (pushId != null) st.pushes.put(u.id + ":" + pushId, 2);
            return json(200, obj("status", 2, "detail", "数据格式错误: " + e.getMessage()));
        }
        // Pass 1: new ids for rows made offline (negative id), reusing the id when the gid is known.
        Map<String, Integer> newIds = new HashMap<String, Integer>();
        for (int i = 0; i < recs.size(); i++) {
            JsonObject rec = recs.get(i);
            String gid = str(rec, "gid");
            if (gid == null || gid.isEmpty() || truthy(rec.get("deleted_flag"))) continue;
            Row ex = st.rows.get(gid);
            if (ex != null) newIds.put(gid, id(ex));
            else if (asInt(rec.get("id")) <= 0 && SYNC_NAMES.contains(tables.get(i)) && !PULL_ONLY.contains(tables.get(i))) newIds.put(gid, nextId(tables.get(i)));
        }
        Set<Integer> groups = groupsOf(u.id);
        Set<Integer> shared = sharedCustomers(u.id, groups);
        Map<Integer, Integer> teamGroups = teamGroups();
        int failed = 0;
        for (int i = 0; i < recs.size(); i++) {
            if (!store(u, tables.get(i), recs.get(i), newIds, groups, shared, teamGroups)) failed++;
        }
        int status = failed == 0 ? 1 : 4;
        if (pushId != null) st.pushes.put(u.id + ":" + pushId, status);
        return json(200, obj("status", 1, "detail", "已接收 " + (recs.size() - failed) + " 条，拒绝 " + failed + " 条"));
    }

    private boolean store(User u, String table, JsonObject rec, Map<String, Integer> newIds, Set<Integer> groups,
                          Set<Integer> shared, Map<Integer, Integer> teamGroups) {
        String gid = str(rec, "gid");
        if (gid == null || gid.isEmpty() || !SYNC_NAMES.contains(table) || PULL_ONLY.contains(table)) return false;
        Row ex = st.rows.get(gid);
        if (ex != null && (!ex.table.equals(table) || !visible(u, ex, groups, shared, teamGroups))) return false;
        if (truthy(rec.get("deleted_flag"))) {
            if (ex != null && live(ex)) {
                ex.data.addProperty("deleted_flag", true);
                touch(ex, false);
            }
            return true;
        }
        if (table.equals("user_extension") && SERVER_KEYS.contains(str(rec, "key"))) {
            // Refused; the client's copy is replaced on its next pull (server value, or deleted).
            if (ex != null) {
                touch(ex, true);
            } else {
                Row t = new Row();
                t.table = table;
                t.owner = u.id;
                t.stamp = System.currentTimeMillis();
                t.data = rec.deepCopy();
                t.data.addProperty("deleted_flag", true);
                st.rows.put(gid, t);
            }
            return false;
        }
        Row sameKey = ex == null && table.equals("user_extension") ? extension(u, String.valueOf(str(rec, "key"))) : null;
        if (sameKey != null) {
            // One row per key, as the client keeps them: the newer value goes into the server's row,
            // whose gid the client then takes on its next pull.
            if (parseTime(str(rec, "updated_at")) >= parseTime(str(sameKey.data, "updated_at"))) {
                sameKey.data.add("value", rec.get("value"));
                sameKey.data.add("updated_at", rec.get("updated_at"));
            }
            touch(sameKey, false);
            return true;
        }
        if (ex != null && !live(ex)) {
            // Deletes are kept: the row stays deleted and the client gets the delete again.
            touch(ex, false);
            return true;
        }
        JsonObject d = rec.deepCopy();
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            String k = e.getKey();
            if (!k.endsWith("_gid") || k.equals("gid") || !e.getValue().isJsonPrimitive()) continue;
            String ref = e.getValue().getAsString();
            Integer refId = newIds.get(ref);
            if (refId == null && st.rows.get(ref) != null) refId = id(st.rows.get(ref));
            if (refId != null) d.addProperty(k.substring(0, k.length() - 4), refId);
        }
        Integer newId = newIds.get(gid);
        if (newId != null) d.addProperty("id", newId);
        if (asInt(d.get("user")) == 0) d.addProperty("user", ex != null ? asInt(ex.data.get("user")) : u.id);
        d.addProperty("deleted_flag", false);
        d.addProperty("modified_flag", 0);
        if (ex != null) {
            if (parseTime(str(ex.data, "updated_at")) > parseTime(str(d, "updated_at"))) return true;
            ex.data = d;
            ex.stamp = System.currentTimeMillis();
        } else {
            Row r = new Row();
            r.table = table;
            r.owner = u.id;
            r.stamp = System.currentTimeMillis();
            r.data = d;
            st.rows.put(gid, r);
        }
        return true;
    }

    // ---- other calls ----

    private Resp userIds(Req q, User u) {
        JsonArray users = new JsonArray();
        Set<String> seen = new HashSet<String>();
        for (String name : names(q.s("usernames"))) {
            User m = userByName(name);
            if (m == null || m.id == u.id || !seen.add(name)) continue;
            int customerId = 0;
            for (Row r : rows("customer_data")) {
                if (r.owner == u.id && name.equalsIgnoreCase(str(r.data, "data1"))
                        && ("phone".equals(str(r.data, "mimetype")) || "email".equals(str(r.data, "mimetype")))) customerId = num(r, "customer_id");
            }
            Row c = selfCustomer(m);
            users.add(obj("id", m.id, "username", name, "customer_id", customerId, "cid", String.valueOf(c == null ? 0 : id(c)),
                    "gid", c == null ? "" : str(c.data, "gid")));
        }
        return ok("ok", obj("users", users));
    }

    private Resp customerGroups(User u) {
        JsonArray a = new JsonArray();
        for (Row r : rows("customer_group")) {
            if (r.owner != u.id) continue;
            a.add(obj("id", id(r), "uuid", str(r.data, "gid"), "name", str(r.data, "group_name"), "created_at", str(r.data, "created_at"),
                    "updated_at", str(r.data, "updated_at"), "seqid", num(r, "seqid")));
        }
        return ok("ok", a);
    }

    private Resp completeness(Req q, User u) {
        int customerId = asInt(q.p.get("customer_id"));
        Row c = byId("customer", customerId);
        Set<Integer> groups = groupsOf(u.id);
        if (c == null || !live(c) || !visible(u, c, groups, sharedCustomers(u.id, groups), teamGroups())) return fail(404, "客户不存在");
        JsonArray a = new JsonArray();
        for (String[] section : SECTIONS) {
            Set<String> types = new HashSet<String>(Arrays.asList(section).subList(1, section.length));
            int filled = section[0].equals("basic_info") && str(c.data, "name") != null && !str(c.data, "name").isEmpty() ? 1 : 0;
            for (Row r : rows("customer_data")) {
                if (num(r, "customer_id") != customerId || !types.contains(str(r.data, "mimetype"))) continue;
                for (int i = 1; i <= 10; i++) {
                    String v = str(r.data, "data" + i);
                    if (v != null && !v.isEmpty() && !"null".equals(v)) filled++;
                }
            }
            int level = filled == 0 ? 1 : filled <= 2 ? 2 : filled <= 5 ? 3 : 4;
            a.add(obj(section[0], level, "filled", filled));
        }
        return ok("ok", a);
    }

    private Resp report(User u) {
        String[][] items = {{"customer", "客户"}, {"call", "通话记录"}, {"message", "短信"}, {"task", "任务"}, {"note", "笔记"},
                {"agenda", "日程"}, {"tracking", "跟进记录"}, {"product", "产品"}, {"orders", "订单"}, {"document", "文档"}};
        StringBuilder sb = new StringBuilder("<h3>使用统计</h3><p>" + u.username + "，注册于 " + u.dateJoined.substring(0, 10)
                + "</p><table border=\"1\" cellpadding=\"4\"><tr><th>项目</th><th>数量</th><th>本月新增</th></tr>");
        String month = now("yyyy-MM");
        for (String[] it : items) {
            int n = 0, m = 0;
            for (Row r : rows(it[0])) {
                if (r.owner != u.id) continue;
                n++;
                if (String.valueOf(str(r.data, "created_at")).startsWith(month)) m++;
            }
            sb.append("<tr><td>").append(it[1]).append("</td><td>").append(n).append("</td><td>").append(m).append("</td></tr>");
        }
        return html(sb.append("</table>").toString());
    }

    private Resp activities(User u) {
        JsonArray a = new JsonArray();
        String[][] defs = {{"1", "新手7天", "7"}, {"2", "21天习惯养成", "21"}};
        for (String[] d : defs) {
            Activity act = st.activities.get(u.id + ":" + d[0]);
            boolean ended = act != null && System.currentTimeMillis() - act.joinedAt > Long.parseLong(d[2]) * 24 * 3600 * 1000L;
            int status = act == null ? 1 : ended ? 3 : 2;
            a.add(obj("activity_id", Integer.parseInt(d[0]), "activity_name", d[1], "user", u.id, "status", status,
                    "send", ended && act.process != null, "process", act == null ? null : act.process));
        }
        return ok("ok", a);
    }

    private Resp joinActivity(User u, int activityId) {
        String k = u.id + ":" + activityId;
        Activity act = st.activities.get(k);
        if (act == null) {
            act = new Activity();
            act.joinedAt = System.currentTimeMillis();
            st.activities.put(k, act);
        }
        return ok("已参加活动", obj("activity_id", activityId, "join_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(act.joinedAt))));
    }

    private Resp saveActivity(Req q, User u) {
        int activityId = asInt(q.p.get("activity_id"));
        if (activityId != 1 && activityId != 2) return fail(400, "活动不存在");
        joinActivity(u, activityId);
        st.activities.get(u.id + ":" + activityId).process = q.s("process");
        return ok("进度已保存", null);
    }

    // ---- teams ----

    private Row link(int groupId, int memberId) {
        for (Row r : rows("group_member_link")) if (num(r, "group_id") == groupId && num(r, "member_id") == memberId) return r;
        return null;
    }

    private int role(int groupId, int memberId) {
        Row l = link(groupId, memberId);
        return l == null || num(l, "status") != 1 ? 0 : num(l, "member_role");
    }

    private Row tracking(int groupId, int type, String content, int operator, int member) {
        return newRow("group_tracking", member, obj("group_id", groupId, "type", type, "content", content, "operator_id", operator));
    }

    private boolean teamPaid(User leader) { return leader != null && notExpired(extValue(leader, "team_exp_time")); }

    /** Marks a group's rows (and its members' own cards) as changed, so members who just joined pull them. */
    private void touchGroup(int groupId) {
        Map<Integer, Integer> teams = teamGroups();
        for (Row r : st.rows.values()) {
            boolean in = (r.table.equals("team_group") && id(r) == groupId)
                    || ((r.table.equals("group_member_link") || r.table.equals("group_tracking") || r.table.equals("team")) && num(r, "group_id") == groupId)
                    || (r.table.equals("team_member_link") && Integer.valueOf(groupId).equals(teams.get(num(r, "team_id"))));
            if (in) r.stamp = System.currentTimeMillis();
        }
        for (Row l : rows("group_member_link")) {
            if (num(l, "group_id") != groupId) continue;
            Row c = selfCustomer(st.users.get(num(l, "member_id")));
            if (c == null) continue;
            c.stamp = System.currentTimeMillis();
            for (Row d : rows("customer_data")) if (num(d, "customer_id") == id(c)) d.stamp = System.currentTimeMillis();
        }
    }

    private Row addMember(int groupId, int memberId, int role, List<Row> trackings, int operator, int trackType) {
        Row l = link(groupId, memberId);
        if (l != null && num(l, "status") == 1) return null;
        if (l == null) {
            l = newRow("group_member_link", memberId, obj("group_id", groupId, "member_id", memberId, "status", 1, "member_role", role));
        } else {
            l.data.addProperty("status", 1);
            l.data.addProperty("member_role", role);
            touch(l, true);
        }
        trackings.add(tracking(groupId, trackType, displayName(memberId) + (trackType == 13 ? "被邀请加入团队" : "加入团队"), operator, memberId));
        return l;
    }

    private Resp linksAndTrackings(List<Row> links, List<Row> trackings, String detail) {
        JsonObject d = new JsonObject();
        d.add("group_member_link", array(links));
        d.add("group_tracking", array(trackings));
        return ok(detail, d);
    }

    private Resp groupCreate(Req q, User u) {
        String name = q.s("name");
        if (name == null || name.trim().isEmpty()) return fail(400, "请输入团队名称");
        if (!teamPaid(u)) return fail(403, "团队协作高级帐户未开通或已过期");
        Row g = newRow("team_group", u.id, obj("name", name, "description", q.s("desc") == null ? "" : q.s("desc"), "lead_user_id", u.id, "status", 1));
        int groupId = id(g);
        List<Row> links = new ArrayList<Row>(), trackings = new ArrayList<Row>();
        links.add(addMember(groupId, u.id, 1, trackings, u.id, 12));
        for (int m : ids(q.s("member_ids"))) {
            if (!st.users.containsKey(m)) continue;
            Row l = addMember(groupId, m, 5, trackings, u.id, 13);
            if (l != null) links.add(l);
        }
        touchGroup(groupId);
        JsonObject d = new JsonObject();
        d.add("group", g.data.deepCopy());
        d.add("group_member_link", array(links));
        d.add("group_tracking", array(trackings));
        return ok("团队创建成功", d);
    }

    private Row group(Req q, String key) {
        Row g = byId("team_group", asInt(q.p.get(key)));
        return g == null || !live(g) || num(g, "status") == 3 ? null : g;
    }

    private Resp groupUpdate(Req q, User u) {
        Row g = group(q, "id");
        if (g == null) return fail(404, "团队不存在");
        int r = role(id(g), u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限修改团队信息");
        if (q.s("name") != null && !q.s("name").trim().isEmpty()) g.data.addProperty("name", q.s("name"));
        if (q.s("desc") != null) g.data.addProperty("description", q.s("desc"));
        touch(g, true);
        return ok("团队信息已更新", null);
    }

    private Resp groupAddMembers(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g), r = role(groupId, u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限添加成员");
        if (!teamPaid(st.users.get(num(g, "lead_user_id")))) return fail(403, "团队协作高级帐户未开通或已过期");
        List<Row> links = new ArrayList<Row>(), trackings = new ArrayList<Row>(), customers = new ArrayList<Row>(), data = new ArrayList<Row>();
        for (int m : ids(q.s("member_ids"))) {
            User mu = st.users.get(m);
            if (mu == null) continue;
            Row l = addMember(groupId, m, 5, trackings, u.id, 13);
            if (l == null) continue;
            links.add(l);
            Row c = selfCustomer(mu);
            if (c != null) {
                customers.add(c);
                for (Row d : rows("customer_data")) if (num(d, "customer_id") == id(c)) data.add(d);
            }
        }
        touchGroup(groupId);
        JsonObject d = new JsonObject();
        d.add("customer", array(customers));
        d.add("customer_data", array(data));
        d.add("group_member_link", array(links));
        d.add("group_tracking", array(trackings));
        return ok("成员已添加", d);
    }

    private Resp groupRemoveMembers(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g), r = role(groupId, u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限移除成员");
        List<Row> links = new ArrayList<Row>(), trackings = new ArrayList<Row>();
        for (int m : ids(q.s("member_ids"))) {
            Row l = link(groupId, m);
            if (l == null || num(l, "status") != 1 || m == u.id || num(l, "member_role") == 1) continue;
            l.data.addProperty("status", 3);
            touch(l, true);
            links.add(l);
            trackings.add(tracking(groupId, 14, displayName(m) + "被移出团队", u.id, m));
        }
        touchGroup(groupId);
        return linksAndTrackings(links, trackings, "成员已移除");
    }

    private Resp groupSetRole(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g);
        if (role(groupId, u.id) != 1) return fail(403, "只有超级管理员可以设置角色");
        Integer wanted = q.p.has("member_role") ? asInt(q.p.get("member_role")) : null;
        if (wanted != null && (wanted < 2 || wanted > 5)) return fail(400, "角色无效");
        List<Row> links = new ArrayList<Row>(), trackings = new ArrayList<Row>();
        for (int m : ids(q.s("member_ids"))) {
            Row l = link(groupId, m);
            if (l == null || num(l, "status") != 1 || num(l, "member_role") == 1) continue;
            int old = num(l, "member_role");
            int now = wanted != null ? wanted : old == 2 ? 5 : 2;
            if (now == old) continue;
            l.data.addProperty("member_role", now);
            touch(l, true);
            links.add(l);
            boolean raised = now < old;
            trackings.add(tracking(groupId, raised ? 11 : 16, displayName(m) + (raised ? "被设置为管理员" : "被取消管理员"), u.id, m));
        }
        return linksAndTrackings(links, trackings, "角色已更新");
    }

    private Resp groupExit(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g);
        Row l = link(groupId, u.id);
        if (l == null || num(l, "status") != 1) return fail(404, "您不在该团队中");
        if (num(l, "member_role") == 1) return fail(403, "超级管理员不能直接退出，请先解散团队");
        l.data.addProperty("status", 3);
        touch(l, true);
        List<Row> links = new ArrayList<Row>(), trackings = new ArrayList<Row>();
        links.add(l);
        trackings.add(tracking(groupId, 15, displayName(u.id) + "退出团队", u.id, u.id));
        touchGroup(groupId);
        return linksAndTrackings(links, trackings, "已退出团队");
    }

    private Resp groupDisband(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        if (role(id(g), u.id) != 1) return fail(403, "只有超级管理员可以解散团队");
        String pwd = decrypt(q.s("pwd"));
        if (!pwdMatches(u, pwd != null ? pwd : q.s("pwd"))) return fail(400, "密码错误");
        g.data.addProperty("status", 3);
        touch(g, true);
        touchGroup(id(g));
        return ok("团队已解散", null);
    }

    private Resp groupInviteUrl(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int r = role(id(g), u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限邀请成员");
        String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        st.invites.put(code, id(g));
        return ok("ok", obj("url", base(q) + "team/group/invite/" + code + "/"));
    }

    private Resp invitePage(Req q) {
        Integer groupId = st.invites.get(q.path.substring("team/group/invite/".length()));
        Row g = groupId == null ? null : byId("team_group", groupId);
        if (g == null || num(g, "status") == 3) return html("<p>邀请已失效</p>");
        return html("<h3>" + str(g.data, "name") + "</h3><p>" + displayName(num(g, "lead_user_id"))
                + " 邀请您加入团队。请在应用中注册或登录后，将您的帐号告知团队管理员。</p>");
    }

    private Resp groupInviteAndAdd(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g), r = role(groupId, u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限邀请成员");
        if (!teamPaid(st.users.get(num(g, "lead_user_id")))) return fail(403, "团队协作高级帐户未开通或已过期");
        List<String> added = new ArrayList<String>(), missing = new ArrayList<String>();
        List<Row> trackings = new ArrayList<Row>();
        for (String name : names(q.s("usernames"))) {
            User m = userByName(name);
            if (m == null) missing.add(name);
            else if (addMember(groupId, m.id, 5, trackings, u.id, 13) != null) added.add(name);
        }
        touchGroup(groupId);
        String detail = "已添加 " + added.size() + " 人" + (missing.isEmpty() ? "" : "，未注册: " + String.join(",", missing));
        return fail(200, detail);
    }

    private Resp continueTeam(Req q, User u) {
        Row g = group(q, "group_id");
        if (g == null) return fail(404, "团队不存在");
        int groupId = id(g), r = role(groupId, u.id);
        if (r != 1 && r != 2) return fail(403, "没有权限交接");
        int src = asInt(q.p.get("src_user_id")), dest = asInt(q.p.get("dest_user_id"));
        if (role(groupId, dest) == 0) return fail(400, "接手人不在团队中");
        List<Row> teams = new ArrayList<Row>(), links = new ArrayList<Row>(), trackings = new ArrayList<Row>();
        for (Row t : rows("team")) {
            if (num(t, "group_id") != groupId || num(t, "lead_user_id") != src) continue;
            t.data.addProperty("lead_user_id", dest);
            touch(t, true);
            teams.add(t);
            boolean has = false;
            for (Row l : rows("team_member_link")) if (num(l, "team_id") == id(t) && num(l, "member_id") == dest) has = true;
            if (!has) links.add(newRow("team_member_link", u.id, obj("team_id", id(t), "member_id", dest)));
        }
        String srcName = q.s("src_user_name") != null ? q.s("src_user_name") : displayName(src);
        String destName = q.s("dest_user_name") != null ? q.s("dest_user_name") : displayName(dest);
        trackings.add(tracking(groupId, 21, srcName + "的工作已交接给" + destName + "（" + teams.size() + "项）", u.id, dest));
        touchGroup(groupId);
        JsonObject d = new JsonObject();
        d.add("team", array(teams));
        d.add("team_member_link", array(links));
        d.add("group_tracking", array(trackings));
        return ok("交接完成", d);
    }

    // ---- packages, orders, storage ----

    private Resp payInfo(User u) {
        JsonArray a = new JsonArray();
        for (String[] p : PACKAGES) {
            JsonObject o = obj("type", p[0], "price", Long.parseLong(p[2]), "rebate_price", Long.parseLong(p[2]), "name", p[1],
                    "code", p[0] + "_year", "remark", p[0].equals("store") ? "按容量(G)和年计费" : "按年计费");
            String exp = extValue(u, p[3]);
            if (p[0].equals("store")) {
                JsonArray times = new JsonArray();
                if (exp != null && !exp.isEmpty()) times.add(obj("cap_num", asInt(gson.toJsonTree(extValue(u, "store_capacity"))), "exp_time", exp));
                o.add("exp_times", times);
            } else {
                o.addProperty("exp_time", exp);
            }
            a.add(o);
        }
        return ok("ok", a);
    }

    private Resp createOrder(Req q, User u) {
        String type = q.s("type");
        String[] pkg = null;
        for (String[] p : PACKAGES) if (p[0].equals(type)) pkg = p;
        if (pkg == null) return fail(400, "套餐不存在");
        int n = asInt(q.p.get("num"));
        int cap = asInt(q.p.has("cap_num") ? q.p.get("cap_num") : q.p.get("capNum"));
        if (n <= 0) return fail(400, "购买年数无效");
        if (type.equals("store") && cap <= 0) return fail(400, "购买容量无效");
        Order o = new Order();
        o.orderNo = now("yyyyMMddHHmmss") + String.format("%06d", random.nextInt(1000000));
        o.userId = u.id;
        o.type = type;
        o.num = n;
        o.capNum = cap;
        o.amount = Long.parseLong(pkg[2]) * n * (type.equals("store") ? cap : 1);
        o.title = pkg[1] + (type.equals("store") ? " " + cap + "G" : "") + " " + n + "年";
        o.status = "unpaid";
        o.createdAt = ts();
        st.orders.put(o.orderNo, o);
        return ok("订单已创建", obj("order_no", o.orderNo, "amount", o.amount, "title", o.title, "status", o.status));
    }

    private Resp payFreeOrder(Req q, User u) {
        Order o = st.orders.get(q.s("order_no"));
        if (o == null || o.userId != u.id) return fail(404, "订单不存在");
        if (o.amount > 0) return fail(402, "订单需要支付");
        o.status = "paid";
        return ok("订单已完成", null);
    }

    private Resp ossSpace(User u) {
        long total = FREE_CAPACITY_KB;
        String cap = extValue(u, "store_capacity");
        if (cap != null && cap.matches("\\d+") && notExpired(extValue(u, "store_exp_time"))) total += Long.parseLong(cap) * 1024L * 1024L;
        long used = 0;
        for (Row r : rows("document")) {
            if (r.owner != u.id) continue;
            JsonElement len = r.data.has("length") ? r.data.get("length") : r.data.get("size");
            try {
                used += len == null || len.isJsonNull() ? 0 : len.getAsLong();
            } catch (Exception ignored) {
            }
        }
        return ok("ok", obj("avaliable_capacity_KB", total, "remain_capacity_KB", Math.max(0, total - used / 1024)));
    }

    // ---- object storage (OSS): STS credentials and the object calls of the OSS Android SDK ----

    /** The STS answer OSSAuthCredentialsProvider reads; the SDK sends no app token here. */
    private Resp stsToken() {
        StsCred c = new StsCred();
        String id = "STS." + Long.toHexString(random.nextLong());
        c.secret = token();
        c.securityToken = token();
        c.expires = System.currentTimeMillis() + STS_VALID_MS;
        stsCreds.put(id, c);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return json(200, obj("StatusCode", 200, "AccessKeyId", id, "AccessKeySecret", c.secret,
                "SecurityToken", c.securityToken, "Expiration", f.format(new Date(c.expires))));
    }

    /**
     * PUT/GET/HEAD/DELETE of one object, path style (/bucket/key, as OssService configures it) or virtual-host style
     * (Host bucket.host, /key). Requests are signed "OSS AccessKeyId:Signature" (HMAC-SHA1 of the canonical string)
     * with x-oss-security-token, using STS credentials this server issued. Errors are OSS XML errors.
     */
    private void ossHandle(HttpExchange ex) {
        Resp r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                r = ossDispatch(ex, body);
            }
        } catch (Throwable t) {
            log("oss error: " + t);
            r = ossError(500, "InternalError", "We encountered an internal error. Please try again.");
        }
        try {
            r.headers.put("x-oss-request-id", Long.toHexString(random.nextLong()).toUpperCase());
            r.headers.put("Date", httpDate(System.currentTimeMillis()));
            for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (r.type != null) ex.getResponseHeaders().set("Content-Type", r.type);
            boolean noBody = "HEAD".equals(ex.getRequestMethod()) || r.status == 204 || r.body.length == 0;
            ex.sendResponseHeaders(r.status, noBody ? -1 : r.body.length);
            if (!noBody) {
                OutputStream os = ex.getResponseBody();
                os.write(r.body);
                os.close();
            }
        } catch (IOException e) {
            log("write failed: " + e);
        } finally {
            ex.close();
        }
    }

    private Resp ossDispatch(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String hostName = host == null ? "" : host.replaceAll(":\\d+$", "");
        String bucket, key;
        if (hostName.contains(".") && !hostName.matches("[0-9.]+")) {
            bucket = hostName.substring(0, hostName.indexOf('.'));
            key = path.length() > 1 ? path.substring(1) : "";
        } else {
            String p = path.substring(1);
            int slash = p.indexOf('/');
            bucket = slash < 0 ? p : p.substring(0, slash);
            key = slash < 0 ? "" : p.substring(slash + 1);
        }
        JsonObject params = new JsonObject();
        parseForm(params, ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();

        Resp denied = ossAuth(ex, method, bucket, key, params);
        if (denied != null) return denied;
        if (!OSS_BUCKETS.contains(bucket)) return ossError(404, "NoSuchBucket", "The specified bucket does not exist.");
        if (key.isEmpty()) return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        Map<String, OssObject> objects = ossBuckets.get(bucket);
        if (objects == null) {
            objects = new HashMap<String, OssObject>();
            ossBuckets.put(bucket, objects);
        }
        Resp r = new Resp();
        r.type = null;
        switch (method) {
            case "PUT": {
                String md5 = ex.getRequestHeaders().getFirst("Content-MD5");
                byte[] digest = MessageDigest.getInstance("MD5").digest(body);
                if (md5 != null && !md5.isEmpty() && !md5.equals(Base64.getEncoder().encodeToString(digest))) {
                    return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
                }
                OssObject o = new OssObject();
                o.data = body;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                o.contentType = type == null || type.isEmpty() ? "application/octet-stream" : type;
                o.etag = "\"" + hex(digest).toUpperCase() + "\"";
                o.modified = System.currentTimeMillis();
                for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                    if (h.getKey().toLowerCase().startsWith("x-oss-meta-")) o.meta.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
                objects.put(key, o);
                r.headers.put("ETag", o.etag);
                return r;
            }
            case "GET":
            case "HEAD": {
                OssObject o = objects.get(key);
                if (o == null) return ossError(404, "NoSuchKey", "The specified key does not exist.");
                byte[] data = o.data;
                String type = o.contentType;
                String process = str(params, "x-oss-process");
                if (process != null && process.startsWith("image/resize,")) {
                    byte[] resized = resize(data, process);
                    if (resized != null) {
                        data = resized;
                        type = "image/png";
                    }
                }
                r.type = type;
                r.headers.put("ETag", o.etag);
                r.headers.put("Last-Modified", httpDate(o.modified));
                r.headers.put("x-oss-object-type", "Normal");
                r.headers.putAll(o.meta);
                if ("HEAD".equals(method)) {
                    r.headers.put("Content-Length", String.valueOf(data.length));
                } else {
                    r.body = data;
                }
                return r;
            }
            case "DELETE":
                objects.remove(key);
                r.status = 204;
                return r;
            default:
                return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    /** Checks the signature as OSS does; null when the request may go on. */
    private Resp ossAuth(HttpExchange ex, String method, String bucket, String key, JsonObject params) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return ossError(403, "AccessDenied", "You have no right to access this object.");
        }
        String id = auth.substring(4, auth.lastIndexOf(':'));
        StsCred c = stsCreds.get(id);
        if (c == null) return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        if (c.expires < System.currentTimeMillis()) return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.");
        if (!c.securityToken.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        long at = 0;
        try {
            at = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(ex.getRequestHeaders().getFirst("Date")).getTime();
        } catch (Exception ignored) {
        }
        if (Math.abs(System.currentTimeMillis() - at) > OSS_SKEW_MS) {
            return ossError(403, "RequestTimeTooSkewed", "The difference between the request time and the current time is too large.");
        }
        // canonical string: VERB, Content-MD5, Content-Type, Date, x-oss-* headers (sorted, lower case), resource
        TreeMap<String, String> signed = new TreeMap<String, String>();
        signed.put("content-md5", "");
        signed.put("content-type", "");
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            String k = h.getKey().toLowerCase();
            if (k.equals("content-md5") || k.equals("content-type") || k.equals("date") || k.startsWith("x-oss-")) {
                signed.put(k, h.getValue().get(0).trim());
            }
        }
        StringBuilder sb = new StringBuilder(method).append('\n');
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(e.getKey().startsWith("x-oss-") ? e.getKey() + ":" + e.getValue() : e.getValue()).append('\n');
        }
        sb.append('/').append(bucket).append('/').append(key);
        char sep = '?';
        for (String k : new TreeSet<String>(params.keySet())) {
            if (!OSS_SIGNED_PARAMS.contains(k)) continue;
            String v = str(params, k);
            sb.append(sep).append(k).append(v == null || v.isEmpty() ? "" : "=" + v);
            sep = '&';
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(bytes(c.secret), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(bytes(sb.toString())));
        if (!expected.equals(auth.substring(auth.lastIndexOf(':') + 1))) {
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        return null;
    }

    /** image/resize,m_lfit,w_N,h_N: scaled down to fit N x N, keeping the ratio; null when not an image. */
    private static byte[] resize(byte[] data, String process) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        for (String part : process.substring("image/resize,".length()).split(",")) {
            if (part.matches("w_\\d+")) w = Math.min(w, Integer.parseInt(part.substring(2)));
            if (part.matches("h_\\d+")) h = Math.min(h, Integer.parseInt(part.substring(2)));
        }
        double scale = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
        int tw = Math.max(1, (int) Math.round(src.getWidth() * scale)), th = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        out.getGraphics().drawImage(src.getScaledInstance(tw, th, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bos);
        return bos.toByteArray();
    }

    private static String httpDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private Resp ossError(int status, String code, String message) {
        Resp r = new Resp();
        r.status = status;
        r.type = "application/xml";
        r.body = bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + Long.toHexString(random.nextLong()).toUpperCase() + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n");
        return r;
    }

    // ---- version and download ----

    private Resp version(Req q) {
        String current = q.header("version");
        if (releaseVersion == null) {
            return json(200, obj("verion", current == null ? "" : current, "apk_url", "", "content", "当前已是最新版本"));
        }
        return json(200, obj("verion", releaseVersion, "apk_url", base(q) + "download/latest.apk", "content", releaseNotes));
    }

    private Resp download(Req q) {
        Resp r = new Resp();
        r.type = null;
        if (releaseApk == null) {
            r.status = 404;
            return r;
        }
        String file = "app-" + releaseVersion + ".apk";
        if (q.path.equals("download/latest.apk")) {
            r.status = 302;
            r.headers.put("Location", base(q) + "download/" + file);
            return r;
        }
        if (!q.path.equals("download/" + file)) {
            r.status = 404;
            return r;
        }
        r.type = "application/vnd.android.package-archive";
        int from = 0;
        String range = q.header("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= releaseApk.length && releaseApk.length > 0) {
            r.status = 416;
            r.headers.put("Content-Range", "bytes */" + releaseApk.length);
            return r;
        }
        if (from > 0) {
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + from + "-" + (releaseApk.length - 1) + "/" + releaseApk.length);
        }
        r.headers.put("Accept-Ranges", "bytes");
        r.body = Arrays.copyOfRange(releaseApk, from, releaseApk.length);
        return r;
    }
}
