/*
 * Reads an ad's tracking urls and playback milestones out of its JSON. The download and install
 * lists and the milestones are parsed on first request and cached; event urls are parsed anew on
 * each call.
 */
package com.ak.torch.base.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad's third-party tracking: the monitor urls of each event ("tk": {"EVENT": [urls]}), the
 * download-begin, download-done and install urls (tk_dl_begin, tk_dl_done, tk_ins) and the
 * playback milestones ("tk_progress": [{"seconds","value"}]).
 */
public class AdConfig {
    private final JSONObject json;
    private List<String> downloadBeginUrls;
    private List<String> downloadDoneUrls;
    private List<String> installUrls;
    private List<ProgressTrackEvent> progressEvents;

    public AdConfig() {
        this(new JSONObject());
    }

    public AdConfig(JSONObject adJson) {
        // A null JSON becomes an empty object, so every getter returns an empty list instead of
        // failing.
        json = adJson == null ? new JSONObject() : adJson;
    }

    /** The monitor urls of one event, a fresh list. */
    public List<String> getUrls(int event) {
        JSONObject tk = json.optJSONObject("tk");
        return strings(tk == null ? null : tk.optJSONArray(String.valueOf(event)));
    }

    public List<ProgressTrackEvent> getProgressEvents() {
        // Cached after the first call; callers share the returned list, so changes they make to it
        // stay in the cache.
        if (progressEvents == null) {
            progressEvents = new ArrayList<>();
            JSONArray list = json.optJSONArray("tk_progress");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.optJSONObject(i);
                ProgressTrackEvent e = new ProgressTrackEvent();
                // A milestone missing a key gets 0: {"seconds":5} gives seconds 5 and value 0.
                e.seconds = o.optInt("seconds");
                e.value = o.optInt("value");
                progressEvents.add(e);
            }
        }
        return progressEvents;
    }

    public List<String> getDownloadBeginUrls() {
        if (downloadBeginUrls == null) downloadBeginUrls = strings(json.optJSONArray("tk_dl_begin"));
        return downloadBeginUrls;
    }

    public List<String> getDownloadDoneUrls() {
        if (downloadDoneUrls == null) downloadDoneUrls = strings(json.optJSONArray("tk_dl_done"));
        return downloadDoneUrls;
    }

    public List<String> getInstallUrls() {
        if (installUrls == null) installUrls = strings(json.optJSONArray("tk_ins"));
        return installUrls;
    }

    /**
     * optString gives "" for a null entry and turns a number such as 3 into "3"; a null array
     * gives an empty list.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
