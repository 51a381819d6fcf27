/*
 * Runs UrlRequest through TaskManager against a local HTTP server that echoes the method and body
 * and answers 404 for /missing. It checks that a request with a body goes as POST and an empty one
 * as GET, that a 404 reaches onFailure with its code, and that a refused connection reaches
 * onError. Each callback writes one line to a queue that send() waits on.
 */
package com.ak.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UrlRequestTest {
    private HttpServer server;
    private String base;
    /**
     * Callbacks may arrive on a worker thread; the blocking queue hands each result to the test
     * thread.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] answer = (exchange.getRequestMethod() + " " + body).getBytes(StandardCharsets.UTF_8);
            // The response length is sent before the body is written, as HttpServer requires.
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onResponse(int status, byte[] body) {
            results.add(status + " " + new String(body, StandardCharsets.UTF_8));
        }

        @Override
        public void onStart(NetError error) {
        }

        @Override
        public void onFailure(NetError error, int code) {
            results.add("failure " + code);
        }

        @Override
        public void onError(NetError error, Throwable throwable, String message) {
            results.add("error " + throwable.getClass().getSimpleName());
        }
    };

    private String send(DelayedClickTask task) throws InterruptedException {
        TaskManager.getInstance().enqueue(task.setCallback(callback));
        // Waits at most 5 seconds; on timeout it returns null and the following assert fails.
        return results.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void postsABodyGetsWithoutAndReportsFailuresAndErrors() throws Exception {
        UrlRequest post = new UrlRequest(base + "/cloud", "{\"a\":1}");
        post.prepare();
        assertEquals("200 POST {\"a\":1}", send(new DelayedClickTask(post)));
        // An empty body makes a GET, so the echo is the method, a space and nothing else.
        assertEquals("200 GET ", send(new ImmediateClickTask(new UrlRequest(base + "/click", ""))));
        // A 404 reaches onFailure with the status, never onResponse.
        assertEquals("failure 404", send(new DelayedClickTask(new UrlRequest(base + "/missing", ""))));
        // Once stopped, the server refuses the next connection; the 500 ms connect timeout bounds
        // how long that can take.
        server.stop(0);
        UrlRequest down = new UrlRequest(base + "/click", "");
        down.setConnectTimeout(500);
        // Only the error prefix is checked, since the exception class depends on how the
        // connection fails.
        assertTrue(send(new DelayedClickTask(down)).startsWith("error "));
    }
}
