// Stand-in for the app's backend (a server that can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver with its state in memory, seeded from stubs/server/seed.json.
// The app names many hosts; the JVM's http.proxyHost/http.proxyPort send them all here, so a request
// arrives with an absolute URI. It is routed on the path after "/api/" (or "/upload/", "/wap/"),
// whatever host and prefix stand before it; pictures (*.png, *.jpg, ...) are served from uploads or
// drawn as a small solid-colour PNG.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * Each request becomes a Req whose route key picks a handler from the table that the four API
 * classes fill in the constructor, and the handler's reply is written as JSON. An unknown key
 * still gets a JSON fail body, with status 404, and any exception gets one with status 500; a
 * /wap/ path gets a generated HTML page instead. Nothing written is kept: each start reads the
 * seed file again, so stop() or a restart loses every cart, order and upload.
 */
public final class StandInServer {

    /** One request: its route key and every parameter of the query string and the body, merged. */
    public static final class Req {
        public final String method, path, key;
        public final Map<String, String> p = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public String body = "";

        Req(String method, String path, String key) { this.method = method; this.path = path; this.key = key; }

        public String s(String name) { String v = p.get(name); return v == null ? "" : v.trim(); }
        public String s(String name, String alt) { String v = s(name); return v.isEmpty() ? s(alt) : v; }
        public int i(String name, int def) {
            try { return Integer.parseInt(s(name)); } catch (NumberFormatException e) { return def; }
        }
        public long l(String name, long def) {
            try { return Long.parseLong(s(name)); } catch (NumberFormatException e) { return def; }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    final Db db;
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private StandInServer(HttpServer http, Db db) {
        this.http = http;
        this.db = db;
        new AccountApi(db).register(routes);
        new BrowseApi(db).register(routes);
        new TradeApi(db).register(routes);
        new StoreApi(db).register(routes);
    }

    public static StandInServer start(int port) {
        try {
            Db db = new Db(Files.readString(Path.of("stubs/server/seed.json"), StandardCharsets.UTF_8));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StandInServer s = new StandInServer(http, db);
            http.createContext("/", s::handle);
            http.start(); // no executor: one thread answers the requests in turn, so the state needs no locks
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start: " + e, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] a) {
        StandInServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8099);
        System.out.println("stand-in server on port " + s.port());
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), StandardCharsets.UTF_8);
            String lower = path.toLowerCase();
            // Any picture path gets an answer, even one that was never uploaded. When nothing is
            // stored under the path or file name, the server draws a PNG instead of reporting the
            // file as missing, so a request for a picture never fails here.
            if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp|bmp)$")) {
                byte[] img = db.uploads.getOrDefault(path, db.uploads.get(path.substring(path.lastIndexOf('/') + 1))); // uploads are kept by path or by file name
                String type = img == null || lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg";
                send(ex, 200, type, img != null ? img : png(path));
                return;
            }
            Req req = new Req(ex.getRequestMethod(), path, routeKey(path));
            parseQuery(uri.getRawQuery(), req.p);
            readBody(ex, req);
            Object reply;
            if (path.contains("/wap/")) {
                send(ex, 200, "text/html; charset=utf-8", db.wapPage(req).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Function<Req, Object> route = routes.get(req.key);
            reply = route == null ? Api.fail("没有这个接口: " + req.key) : route.apply(req);
            String json = reply instanceof String ? (String) reply : GSON.toJson(reply);
            if (Boolean.getBoolean("standin.log")) System.out.println("[api] " + req.key + " " + req.p + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Api.fail("服务器异常: " + e)).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** "http://h/app/api//member/info.action" -> "member/info"; "/upload/member/uploadImg1" -> "upload/member/uploadImg1". */
    static String routeKey(String path) {
        String p = path.replaceAll("/+", "/");
        int i = p.indexOf("/api/");
        String key;
        if (i >= 0) key = p.substring(i + 5);
        else if ((i = p.indexOf("/upload/")) >= 0) key = "upload/" + p.substring(i + 8);
        else key = p.replaceFirst("^/", "");
        key = key.replaceFirst("/$", "");
        return key.endsWith(".action") ? key.substring(0, key.length() - 7) : key;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), req);
        } else {
            req.body = new String(body, StandardCharsets.UTF_8);
            String t = req.body.trim();
            if (type.contains("json") || t.startsWith("{") || t.startsWith("[")) req.p.putIfAbsent("_json", t);
            else parseQuery(req.body, req.p);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // byte-for-byte, so offsets match
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = all.substring(start, headEnd);
            String name = head.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (head.contains("filename=")) {
                req.files.put(name, data);
                req.fileNames.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                req.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    /** A 48x48 PNG of one colour, picked from the path, so each picture is told apart. */
    static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
