// Stand-in for the app's own backend server (not to be had): a small working replacement on the
// JDK's HTTP server, on 127.0.0.1, holding its state in memory. BaseAPI.BaseURL points the app at it.
package paymentserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaymentServer {
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Last SMS code sent to each phone. */
    final Map<String, String> sms = new ConcurrentHashMap<>();

    private PaymentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        route("fileUp/oss", this::upload);
        route("fileUp/priOss", this::upload);
        AccountApi.install(this);
        CardApi.install(this);
        ShopSetApi.install(this);
        LeagueApi.install(this);
        ReportApi.install(this);
        ShopApi.install(this);
        RecordApi.install(this);
    }

    /** Starts a server on this port (0 = a free port). */
    public static PaymentServer start(int port) throws IOException {
        PaymentServer s = new PaymentServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory table of this name, made on first use. */
    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, k -> new Table());
    }

    /**
     * Routes path "/" + name. A path with no route of its own ("address/load/5") goes to the route
     * of its parent ("address/load") with the last part as param "pathId".
     */
    public void route(String name, Endpoint e) {
        routes.put(name, e);
    }

    /** Serves these bytes at "files/" + name; returns their URL. */
    public String file(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "files/" + name;
    }

    /** The last code sent to this phone, or null. */
    public String smsCode(String phone) {
        return sms.get(phone);
    }

    /** Code 1 unless this is the last code sent to the phone. */
    public void checkSmsCode(String phone, String code) throws ApiError {
        if (code == null || !code.equals(sms.get(phone))) throw new ApiError(1, "验证码错误");
    }

    /** {"pages","current","total","records"}: page "current" (1-based) of "size" rows. */
    public static JSONObject page(List<?> rows, Req r) {
        int size = Math.max(1, r.intOr("size", 10));
        int current = Math.max(1, r.intOr("current", 1));
        int from = Math.min(rows.size(), (current - 1) * size);
        JSONObject page = new JSONObject();
        page.put("pages", Math.max(1, (rows.size() + size - 1) / size));
        page.put("current", current);
        page.put("total", rows.size());
        page.put("records", rows.subList(from, Math.min(rows.size(), from + size)));
        return page;
    }

    /** Now, as the tables keep times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Both present and the same as text (ids come as ints or strings). */
    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** A read-only JSON data file beside the server, parsed anew. */
    static Object data(String name) {
        try (InputStream in = PaymentServer.class.getResourceAsStream(name)) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object upload(Req r) throws ApiError {
        byte[] file = r.file("file");
        if (file == null) throw new ApiError(1, "缺少参数 file");
        String name = files.size() + 1 + "-" + r.get("file").replaceAll("[^\\w.-]", "_");
        JSONObject data = new JSONObject();
        data.put("url", file(name, file));
        data.put("folder", r.get("folder"));
        return data;
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (name.startsWith("files/") && files.containsKey(name.substring(6))) {
            out = files.get(name.substring(6));
            type = String.valueOf(URLConnection.guessContentTypeFromName(name));
        } else if (name.matches(".+\\.(png|html)") && PaymentServer.class.getResource(name) != null) {
            try (InputStream in = PaymentServer.class.getResourceAsStream(name)) { // art and pages beside the server
                out = in.readAllBytes();
            }
            type = URLConnection.guessContentTypeFromName(name) + (name.endsWith(".html") ? "; charset=utf-8" : "");
        } else {
            out = JSON.toJSONString(reply(name, ex), SerializerFeature.DisableCircularReferenceDetect,
                    SerializerFeature.WriteMapNullValue)
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject reply(String name, HttpExchange ex) {
        JSONObject reply = new JSONObject(true);
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> parts = new HashMap<>();
            Endpoint e = routes.get(name);
            int slash = name.lastIndexOf('/');
            if (e == null && slash > 0 && (e = routes.get(name.substring(0, slash))) != null) {
                params.put("pathId", name.substring(slash + 1));
            }
            if (e == null) throw new ApiError(404, "没有这个接口: " + name);
            readForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                readMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), params, parts);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object data = e.handle(new Req(this, params, parts));
            reply.put("code", 0);
            reply.put("msg", "成功");
            reply.put("data", data);
        } catch (ApiError a) {
            reply.put("code", a.code);
            reply.put("msg", a.getMessage());
        } catch (Exception other) {
            reply.put("code", 500);
            reply.put("msg", String.valueOf(other.getMessage()));
        }
        return reply;
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; a file part's bytes go to parts and its file name to params. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> parts) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)); // drop \r\n
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name == null) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                parts.put(name, bytes);
                params.put(name, fileName);
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Starts the server on its own: port as argument (default 8080). */
    public static void main(String[] args) throws IOException {
        PaymentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PaymentServer listening on " + s.baseUrl());
    }
}
