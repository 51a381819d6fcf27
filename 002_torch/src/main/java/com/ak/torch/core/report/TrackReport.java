/*
 * Collects a list of monitor urls and a map of macro values. On build() or send(), it puts the
 * values into the urls and queues one request per url through TaskManager. The urls come from the
 * AdConfig for the event or from setUrls, and the value setters may be called in any order before
 * build().
 */
package com.ak.torch.core.report;

import com.ak.base.net.TaskManager;
import com.ak.base.net.DelayedClickTask;
import com.ak.base.net.UrlRequest;
import com.ak.torch.base.data.AdConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pings the third-party monitor urls of one ad event. Macros in the urls are filled before sending:
 * __TS__ (time in ms), __EVENT__, __ACTION__, __VALUE__, __X__/__Y__ (touch point),
 * __ERR_TYPE__/__ERR_MSG__; a macro without a value is left as it is.
 */
public class TrackReport {
    /**
     * Protected so that subclasses can supply their own list. build() rewrites whatever list this
     * refers to in place, so a second build finds its macros already filled.
     */
    protected List<String> target = new ArrayList<>();
    private final Map<String, String> values = new HashMap<>();

    public TrackReport() {
    }

    public TrackReport(int event, AdConfig config) {
        // With no config the report has no urls, and send() queues nothing.
        target = config == null ? new ArrayList<String>() : config.getUrls(event);
        values.put("__EVENT__", String.valueOf(event));
    }

    public TrackReport(int event, AdConfig config, int action) {
        this(event, config);
        values.put("__ACTION__", String.valueOf(action));
    }

    public TrackReport setUrls(List<String> urls) {
        target = new ArrayList<>(urls);
        return this;
    }

    public TrackReport setValue(int value) {
        values.put("__VALUE__", String.valueOf(value));
        return this;
    }

    public TrackReport setPoint(int x, int y) {
        values.put("__X__", String.valueOf(x));
        values.put("__Y__", String.valueOf(y));
        return this;
    }

    public TrackReport setError(int type, String msg) {
        values.put("__ERR_TYPE__", String.valueOf(type));
        // The message is URL-encoded so it fits inside a query string, and a null message becomes
        // an empty value.
        values.put("__ERR_MSG__", msg == null ? "" : android.net.Uri.encode(msg));
        return this;
    }

    /** The urls with every known macro filled. */
    public List<String> build() {
        Map<String, String> all = new HashMap<>(values);
        // The timestamp is taken at build time rather than at construction, so each build stamps
        // its own time.
        all.put("__TS__", String.valueOf(System.currentTimeMillis()));
        fillMacros(target, all);
        return target;
    }

    /** Replaces each macro in the urls, in place. */
    protected void fillMacros(List<String> urls, Map<String, String> macros) {
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            for (Map.Entry<String, String> m : macros.entrySet()) {
                // Every occurrence of each key is replaced as plain text, and macros with no entry
                // stay literal. For example, with __EVENT__ set to 100, "a?e=__EVENT__&t=__TS__"
                // becomes "a?e=100&t=" followed by the build time.
                url = url.replace(m.getKey(), m.getValue());
            }
            urls.set(i, url);
        }
    }

    public void send() {
        for (String url : build()) {
            // Each url is its own task, so one failing ping does not stop the others. No callback
            // is set, so the results go unobserved.
            TaskManager.getInstance().enqueue(new DelayedClickTask(new UrlRequest(url, "")));
        }
    }
}
