/*
 * Configures and sends one HttpURLConnection. The setters adjust redirects, caching and timeouts
 * (15 s each by default), prepare fixes the method, and send writes a JSON body for POST and
 * copies the answer into the caller's buffer. The setters must be called before send, since send
 * applies them to the new connection.
 */
package com.ak.base.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One HTTP request: POST of the body when it is not empty, else GET. */
public class UrlRequest {
    private final String url;
    private final String body;
    private boolean followRedirects = true;
    private boolean useCaches = true;
    private int readTimeout = 15000;
    private int connectTimeout = 15000;
    private String method;

    public UrlRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public void disableRedirect() {
        followRedirects = false;
    }

    public void disableCache() {
        useCaches = false;
    }

    public void setReadTimeout(int ms) {
        readTimeout = ms;
    }

    public void setConnectTimeout(int ms) {
        connectTimeout = ms;
    }

    /** Fixes the method from the body; done before sending if nobody did it before. */
    public void prepare() {
        // Example: a null or "" body gives GET; "{}" gives POST.
        method = body == null || body.isEmpty() ? "GET" : "POST";
    }

    /** Sends the request; fills status and body of the answer. */
    int send(ByteArrayOutputStream answer) throws IOException {
        // A method set by an earlier prepare call is kept as it is.
        if (method == null) {
            prepare();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setInstanceFollowRedirects(followRedirects);
            conn.setUseCaches(useCaches);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // At 400 and above the body comes from the error stream, which can be null; then
            // answer stays empty and only the status is returned.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        answer.write(buffer, 0, n);
                    }
                }
            }
            return status;
        } finally {
            // Runs even when writing or reading throws, releasing the connection.
            conn.disconnect();
        }
    }
}
