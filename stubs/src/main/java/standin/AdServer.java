package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad services that can't be had here: one HTTP server on 127.0.0.1 (a free port)
 * playing the ad server, the report and device-upload servers, the cloud-config server, the click
 * server, third-party monitors and the file host. It reads a folder:
 * ads/SPACE_ID.json ({"ads": [...]}: the ads of that space), cloud.json (the cloud config),
 * files/ (materials, videos, apks, landing pages). "${SERVER}" in those files stands for the
 * server's own address and "${TODAY}" for today's date (yyyy-MM-dd), the day an offline ad is
 * valid for. Every request is recorded.
 */
public final class AdServer {
    private final File root;
    private final HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final AtomicInteger seq = new AtomicInteger();
    private volatile boolean down;

    public AdServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request so far, "METHOD /path?query body", oldest first. */
    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** While down, the ad and report endpoints answer 503 (to show cached ads served and reports kept and resent). */
    public void setDown(boolean isDown) {
        down = isDown;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        hits.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body));
        try {
            if (path.equals("/ad") && down) {
                send(ex, 503, "application/json", "{\"ret\":1}");
            } else if (path.equals("/ad")) {
                answerAds(ex, new JSONObject(body).optString("adspaceid"));
            } else if (path.equals("/")) {
                send(ex, 200, "application/json", text(new File(root, "cloud.json"), "{\"switch\":{}}"));
            } else if (path.equals("/report") || path.equals("/error") || path.equals("/device")) {
                send(ex, down ? 503 : 200, "application/json", "{\"ret\":0}");
            } else if (path.equals("/click")) {
                answerClick(ex, query);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, new File(new File(root, "files"), path.substring("/files/".length())));
            } else {
                send(ex, 200, "text/plain", "ok");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void answerAds(HttpExchange ex, String space) throws Exception {
        File file = new File(new File(root, "ads"), space + ".json");
        if (!file.exists()) {
            send(ex, 200, "application/json", new JSONObject().put("ret", 1).put("msg", "no ad for " + space).toString());
            return;
        }
        JSONObject ads = new JSONObject(text(file, "{}"));
        JSONObject answer = new JSONObject().put("ret", 0).put("reqid", "req" + seq.incrementAndGet())
                .put("ads", ads.optJSONArray("ads") == null ? new JSONArray() : ads.getJSONArray("ads"));
        send(ex, 200, "application/json", answer.toString());
    }

    /** type=0: the destination as plain text; type=1: {"ret":"0","data":{"clickid","dstlink"}}. */
    private void answerClick(HttpExchange ex, String query) throws Exception {
        String type = "1";
        String dst = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("type")) type = kv.length > 1 ? kv[1] : "";
            if (kv[0].equals("dst")) dst = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
        }
        if (type.equals("0")) {
            send(ex, 200, "text/plain", dst);
        } else {
            JSONObject data = new JSONObject().put("clickid", "CID" + seq.incrementAndGet()).put("dstlink", dst);
            send(ex, 200, "application/json", new JSONObject().put("ret", "0").put("data", data).toString());
        }
    }

    /** A file, or the rest of it from a "Range: bytes=N-" request. */
    private void serveFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = range != null && range.startsWith("bytes=") ? Long.parseLong(range.replaceAll("[^0-9]", "")) : 0;
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, file.length() - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    private String text(File file, String fallback) throws IOException {
        String s = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : fallback;
        return s.replace("${SERVER}", url())
                .replace("${TODAY}", new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
