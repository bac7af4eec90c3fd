// Stand-in for the outside recognition cloud that com.gardanex (face, handapi, ocrapi, ocrverify) and
// com.gardanex.HWCloudManager (business cards) call. It serves on loopback only and is not part of the app.
// The app reaches it through the system property "gardanex.host" (HWCloudManager.HOST_PROPERTY), which
// replaces the scheme and host of every request url. It recognises nothing by itself: an image or a stroke
// sequence reads as what the operator taught it (teach), keyed by the image size "WxH" or the exact stroke
// data; face comparisons are computed from the pixels of the two images. Start/stop: see README.md.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class RecognitionServer {

    /** Kinds the operator can teach: what an image or a stroke sequence reads as. */
    public static final String BCARD = "bcard", BANKCARD = "bankcard", BUSINESS_LICENSE = "businesslicense",
            IDCARD = "idcard", FACE = "face", HAND = "hand", FORMULA = "formula";

    /** Face similarity from which two faces count as the same person. */
    public static final double SAME_PERSON = 0.8;

    private static final String PREFIX = "/rt/ws/v1/";

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Map<String, Map<String, String>>> taught = new HashMap<String, Map<String, Map<String, String>>>();
    private String lastRequest;

    private RecognitionServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 (port 0 = a free port). */
    public static RecognitionServer start(int port) {
        try {
            return new RecognitionServer(port);
        } catch (IOException e) {
            throw new RuntimeException("Cannot start the recognition stand-in", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value for the "gardanex.host" setting. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Operator: an image of this size ("WxH", e.g. "400x240") or this exact stroke data now reads as these
     * fields. Kinds: BCARD (name, title, comp, addr, mobile, tel, htel, extTel, fax, email, web), BANKCARD
     * (card_num, bank-name, expired), BUSINESS_LICENSE (license-num, company-name, legal-person, ...), IDCARD
     * (name, sex, birthday, address, idnumber, ...), FACE (age, pose, ...), HAND (result), FORMULA (expression).
     */
    public synchronized void teach(String kind, String fingerprint, Map<String, String> fields) {
        Map<String, Map<String, String>> byKind = taught.get(kind);
        if (byKind == null) {
            byKind = new HashMap<String, Map<String, String>>();
            taught.put(kind, byKind);
        }
        byKind.put(fingerprint, new LinkedHashMap<String, String>(fields));
    }

    /** For tests only: "path?query" and body of the last request, or null. */
    public synchronized String lastRequest() { return lastRequest; }

    public static void main(String[] args) {
        RecognitionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8790);
        System.out.println("listening on " + server.baseUrl() + PREFIX);
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) {
        int status = 200;
        String answer;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                lastRequest = ex.getRequestURI() + "\n" + body;
            }
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith(PREFIX)) {
                status = 404;
                answer = "";
            } else {
                answer = answer(path.substring(PREFIX.length()), query, body);
                if (answer == null) {
                    status = 404;
                    answer = "";
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        try {
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (IOException ignored) {
            // client gone
        } finally {
            ex.close();
        }
    }

    /** The answer text for an endpoint, or null for an unknown one. */
    private String answer(String endpoint, Map<String, String> query, String body) {
        boolean statusForm = endpoint.startsWith("ocr/bankcard/") || endpoint.startsWith("ocr/businesslicense/")
                || endpoint.startsWith("hand/") || endpoint.startsWith("formula/");
        JsonObject req;
        try {
            req = new JsonParser().parse(body).getAsJsonObject();
        } catch (Exception e) {
            req = null;
        }
        String answer;
        if (isEmpty(query.get("key")) || isEmpty(query.get("code"))) {
            answer = statusForm ? status(401, "invalid key", null) : code("105", "invalid key");
        } else if (req == null) {
            answer = statusForm ? status(400, "invalid parameters", null) : code("100", "invalid parameters");
        } else if (endpoint.equals("ocr/bcard/recg")) {
            answer = bcard(req);
        } else if (endpoint.equals("ocr/bankcard/recg") || endpoint.equals("ocr/bankcard/cropped/recg")) {
            answer = imageStatus(BANKCARD, req, "image");
        } else if (endpoint.equals("ocr/businesslicense/recg")) {
            answer = imageStatus(BUSINESS_LICENSE, req, "image");
        } else if (endpoint.equals("hand/line") || endpoint.equals("hand/single")) {
            answer = strokes(HAND, req);
        } else if (endpoint.equals("formula/hand/recg")) {
            answer = strokes(FORMULA, req);
        } else if (endpoint.equals("face/age/recg") || endpoint.equals("face/kpl/recg")) {
            answer = face(req, null);
        } else if (endpoint.equals("face/pose/recg")) {
            answer = face(req, str(req, "instruction"));
        } else if (endpoint.equals("face/121/recg")) {
            answer = compare(req, "templateImage", "targetImage", false);
        } else if (endpoint.equals("face/faceid/recg") || endpoint.equals("ocrverify/faceidcard/verify")) {
            answer = compare(req, "idcardImage", "faceImage", false);
        } else if (endpoint.equals("ocrverify/faceidcard/recgverify")) {
            answer = compare(req, "idcardImage", "faceImage", true);
        } else if (endpoint.equals("ocrverify/idcard/recgverify")) {
            answer = idcard(req);
        } else {
            return null;
        }
        if (endpoint.startsWith("hand/")) {
            // the handwriting service answers Base64 of the UTF-8 json
            answer = Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8));
        }
        return answer;
    }

    /** Business card: flat { "code":"0", "name":["..."], ... }, each field an array. */
    private String bcard(JsonObject req) {
        BufferedImage image = image(str(req, "image"));
        if (image == null) {
            return code("101", "image data is error");
        }
        Map<String, String> fields = lookup(BCARD, size(image));
        if (fields == null) {
            return code("104", "no card recognized");
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", "0");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            JsonArray values = new JsonArray();
            values.add(e.getValue());
            json.add(e.getKey(), values);
        }
        return gson.toJson(json);
    }

    /** Ocr of one image: { "status":200, "message":"ok", "data":{ fields } }. */
    private String imageStatus(String kind, JsonObject req, String field) {
        BufferedImage image = image(str(req, field));
        if (image == null) {
            return status(400, "invalid image", null);
        }
        Map<String, String> fields = lookup(kind, size(image));
        return fields == null ? status(404, "nothing recognized", null) : status(200, "ok", fields);
    }

    /** Strokes: { "status":200, "message":"OK", "data":{ fields } }; a taught hand result gets its confidence. */
    private String strokes(String kind, JsonObject req) {
        String data = str(req, "data");
        if (isEmpty(data)) {
            return status(400, "invalid parameters", null);
        }
        Map<String, String> fields = lookup(kind, data);
        if (fields == null) {
            return status(404, "nothing recognized", null);
        }
        if (HAND.equals(kind) && !fields.containsKey("confidence")) {
            fields.put("confidence", "1.00");
        }
        return status(200, "OK", fields);
    }

    /** Face attributes: { "code":"0", "result":{ fields } }; with an instruction, "match" tells if the pose is that one. */
    private String face(JsonObject req, String instruction) {
        BufferedImage image = image(str(req, "data"));
        if (image == null) {
            return code("101", "image data is error");
        }
        Map<String, String> fields = lookup(FACE, size(image));
        if (fields == null) {
            return code("104", "no face found");
        }
        JsonObject result = toJson(fields);
        if (instruction != null) {
            result.addProperty("instruction", instruction);
            result.addProperty("match", instruction.equals(fields.get("pose")));
        }
        return code("0", result);
    }

    /** Id card: { "code":"0", "result":{ fields } }. */
    private String idcard(JsonObject req) {
        BufferedImage image = image(str(req, "image"));
        if (image == null) {
            return code("101", "image data is error");
        }
        Map<String, String> fields = lookup(IDCARD, size(image));
        return fields == null ? code("104", "no id card recognized") : code("0", toJson(fields));
    }

    /**
     * Two faces: { "code":"0", "result":{ "similarity":0.93, "verify":true } }, the similarity computed from
     * the two images (grey 32x32, 1 - mean difference / 255); with recognize, the id card fields as well.
     */
    private String compare(JsonObject req, String firstField, String secondField, boolean recognize) {
        BufferedImage first = image(str(req, firstField));
        BufferedImage second = image(str(req, secondField));
        if (first == null || second == null) {
            return code("101", "image data is error");
        }
        JsonObject result = new JsonObject();
        if (recognize) {
            Map<String, String> fields = lookup(IDCARD, size(first));
            if (fields == null) {
                return code("104", "no id card recognized");
            }
            result = toJson(fields);
        }
        double similarity = similarity(first, second);
        result.addProperty("similarity", Math.round(similarity * 100) / 100.0);
        result.addProperty("verify", similarity >= SAME_PERSON);
        return code("0", result);
    }

    // ---- helpers ----

    private synchronized Map<String, String> lookup(String kind, String fingerprint) {
        Map<String, Map<String, String>> byKind = taught.get(kind);
        Map<String, String> fields = byKind == null ? null : byKind.get(fingerprint);
        return fields == null ? null : new LinkedHashMap<String, String>(fields);
    }

    private static double similarity(BufferedImage a, BufferedImage b) {
        int[] ga = grey(a), gb = grey(b);
        long diff = 0;
        for (int i = 0; i < ga.length; i++) {
            diff += Math.abs(ga[i] - gb[i]);
        }
        return 1 - diff / (255.0 * ga.length);
    }

    private static int[] grey(BufferedImage image) {
        int[] grey = new int[32 * 32];
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int rgb = image.getRGB(x * image.getWidth() / 32, y * image.getHeight() / 32);
                grey[y * 32 + x] = (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
            }
        }
        return grey;
    }

    /** The Base64 image (line breaks allowed), or null when it is no image. */
    private static BufferedImage image(String base64) {
        if (isEmpty(base64)) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String size(BufferedImage image) {
        return image.getWidth() + "x" + image.getHeight();
    }

    private String status(int status, String message, Map<String, String> data) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("message", message);
        if (data != null) {
            json.add("data", toJson(data));
        }
        return gson.toJson(json);
    }

    private String code(String code, Object result) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        if (result instanceof JsonElement) {
            json.add("result", (JsonElement) result);
        } else {
            json.addProperty("result", String.valueOf(result));
        }
        return gson.toJson(json);
    }

    private static JsonObject toJson(Map<String, String> fields) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            json.addProperty(e.getKey(), e.getValue());
        }
        return json;
    }

    private static String str(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
