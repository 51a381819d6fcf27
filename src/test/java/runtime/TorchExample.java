/*
 * Plays the host app for the torch ad SDK under Robolectric. An AdServer serves a folder, start
 * builds a plain Activity and initialises Core on it, and run executes one command against the
 * SDK's loaders, reporters and download classes. Listener callbacks go into out, a
 * CopyOnWriteArrayList, so they can be added from any thread while run reads it. After each
 * command, run settles 300 ms, opens any page the SDK started as a TorchActivity, then reports
 * out, started activities, broadcasts, a new dialog, changed notifications, new server requests
 * and file changes. Commands depend on earlier ones: event and track need request, player needs
 * video, show, rewardshow and closebanner need their loader, and link, web and back need an opened
 * page.
 */
package runtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ak.base.app.AppThreads;
import com.ak.exec.TaskExecutor;
import com.ak.torch.base.callback.AdResponseListener;
import com.ak.torch.base.config.PrefsProvider;
import com.ak.torch.base.config.StoragePaths;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdRequest;
import com.ak.torch.base.data.StrategyResult;
import com.ak.torch.base.download.DownloadListener;
import com.ak.torch.base.download.FileDownloader;
import com.ak.torch.core.Core;
import android.widget.FrameLayout;

import com.ak.torch.base.listener.TorchAdRewordLoaderListener;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.ViewBinderAd;
import com.ak.torch.core.load.AdLoadListener;
import com.ak.torch.core.loader.view.interstitial.InterstitialAdLoader;
import com.ak.torch.core.loader.view.reward.RewardAdLoader;
import com.ak.torch.core.loader.view.splash.TorchSplashAdLoader;
import com.ak.torch.plak.loader.NativeAdLoader;
import com.ak.torch.plak.loader.ViewAdLoader;
import com.ak.torch.core.action.AppAction;
import com.ak.torch.core.action.BaseAction;
import com.ak.torch.videoplayer.VideoPlayerManager;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.click.ClickLogger;
import com.ak.torch.core.factory.AdFactory;
import com.ak.torch.core.pending.DownloadRecord;
import com.ak.torch.core.pending.DownloadRecordStore;
import com.ak.torch.download.extend.DownloadManager;
import com.ak.torch.shell.landingpage.TorchActivity;
import com.ak.torch.core.net.AdHttpRequest;
import com.ak.torch.core.report.AdError;
import com.ak.torch.core.report.EventReporter;
import com.ak.torch.core.report.TrackReport;
import com.ak.torch.core.report.queue.ReportQueue;
import com.ak.torch.core.task.cloud.CloudSwitchCache;
import com.ak.torch.plak.request.AdRequestParams;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.StrategyManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ak.torch.base.config.SdkConfig;
import standin.AdServer;

/**
 * The host app's part for the torch SDK: serves a folder with the stand-in ad server, starts an
 * Activity with the SDK pointed at that server, and runs commands, one a line. Prints every
 * listener callback, every request the server got and every file the SDK wrote.
 * mvn -q test -Dtest=TorchExample -Dads=examples/torch -Dscript=examples/torch.txt
 */
@RunWith(RobolectricTestRunner.class)
public class TorchExample {
    /**
     * Shared by serve, startServing and run, which reads the server's request log.
     */
    public static AdServer server;
    public final List<String> out = new CopyOnWriteArrayList<>();
    public Activity activity;
    /**
     * First ad of the newest request that returned any; event and track report against it.
     */
    public AdBase lastAd;
    /**
     * Number of server hits already printed.
     */
    private int hitsSeen;
    /**
     * Maps each file path to its size at the last report; each command compares against it to find
     * new, changed and removed files.
     */
    private Map<String, Long> files = new TreeMap<>();
    /**
     * Last notification text printed for each id, so an unchanged notification is not printed
     * again.
     */
    private final Map<Integer, String> notes = new TreeMap<>();
    /** The SDK's page (TorchActivity) last opened. */
    public Activity page;
    /** Set by "videofail": the next video source fails 0.5 s into playback. */
    private static boolean videoFails;
    private org.robolectric.android.controller.ActivityController<Activity> controller;
    /** The video player the last "video" command opened. */
    public BridgeObject proxy;
    /**
     * Loaders kept between commands, so show, rewardshow, rewardready and closebanner act on the
     * last ones made.
     */
    private InterstitialAdLoader interstitial;
    private RewardAdLoader reward;
    private ViewBinderAd banner;
    /**
     * The dialog last reported, so each dialog object is reported only once.
     */
    private android.app.Dialog lastDialog;

    @BeforeClass
    public static void serve() throws Exception {
        // Starts serving before any test runs; -Dads names the folder, with examples/torch when
        // unset, and the server's URL is published as the torch.server property.
        server = new AdServer(new File(System.getProperty("ads", "examples/torch")));
        System.setProperty("torch.server", server.url());
    }

    @AfterClass
    public static void stopServing() {
        server.stop();
    }

    /** A test's start: the stand-in serves root, the SDK is pointed at it, then the host starts. */
    public static TorchExample startServing(File root) throws java.io.IOException {
        // Replaces the class's server with one on root and points SdkConfig.serverUrl at it
        // directly, not through the torch.server property.
        server = new AdServer(root);
        SdkConfig.serverUrl = server.url();
        return start();
    }

    /** The host's start: an Activity, and the SDK started on it. */
    public static TorchExample start() {
        TorchExample host = new TorchExample();
        // Robolectric's media player plays every video as a 3 s clip that starts rendering at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(3000, 50);
            clip.scheduleInfoAtOffset(10, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            // videoFails covers only the next source: it is cleared as soon as one clip is made,
            // so the source after that plays normally.
            if (videoFails) clip.scheduleErrorAtOffset(500, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            videoFails = false;
            return clip;
        });
        // setup() takes the Activity through create, start and resume before the SDK is
        // initialised on it.
        host.controller = Robolectric.buildActivity(Activity.class).setup();
        host.activity = host.controller.get();
        Core.getInstance().init(host.activity);
        // The files that exist right after start become the baseline, so the first report shows
        // only what changed later.
        host.files = host.snapshot();
        return host;
    }

    /** Runs one command and returns what it printed. */
    public String run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        // A blank line prints nothing, but a # line still settles and reports, which is how run("#
        // started") shows what start produced.
        if (w[0].isEmpty()) return "";
        // Clearing out keeps only this command's callbacks.
        out.clear();
        switch (w[0].startsWith("#") ? "#" : w[0]) {
            case "#": break;
            case "wait": settle(Long.parseLong(w[1])); break;
            // The ad type defaults to 3 when no second word is given.
            case "request": request(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 3); break;
            case "cloud":
                // Missing keys show as -1 or false, the defaults passed here.
                out.add("switch notification_time=" + CloudSwitchCache.getInt("notification_time", -1)
                        + " offline_interval=" + CloudSwitchCache.getInt("offline_interval", -1)
                        + " default_core_switch=" + PrefsProvider.getPrefs().getBoolean("default_core_switch", false));
                break;
            case "strategy":
                StrategyResult r = new StrategyManager().getStrategy(w[1]);
                out.add(r == null ? "strategy none" : "strategy " + r.getName() + " channel=" + r.getChannelId()
                        + " plid=" + r.getPlId() + " adspace=" + r.getAdSpaceId());
                break;
            // Needs lastAd, so a request that returned ads must come first.
            case "event": new EventReporter(lastAd.getAdData(), Integer.parseInt(w[1]), 0, 0).send(); break;
            // The message word is optional and defaults to an empty string.
            case "error": new AdError(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "").report(); break;
            case "track": new TrackReport(Integer.parseInt(w[1]), lastAd.getInfo().getExtInfo()).setValue(1).setPoint(10, 20).send(); break;
            case "material":
                // ${SERVER} in the URL becomes the server's address, so scripts can name files it
                // serves.
                w[1] = w[1].replace("${SERVER}", server.url());
                FileDownloader.getInstance().download(w[1], StoragePaths.getAdResDir(), "", null, new DownloadListener() {
                    @Override
                    public void onCompleted(String tag, File file) {
                        out.add("material onCompleted " + file.getName());
                    }

                    @Override
                    public void onFailed(String tag, String reason) {
                        // Only the first line of the reason is printed.
                        out.add("material onFailed " + reason.split("\n")[0]);
                    }
                });
                break;
            case "crash":
                // Throws on a TaskExecutor thread, to show what the executor does with a failing
                // task.
                TaskExecutor.submit(() -> {
                    throw new IllegalStateException("crash in SDK work");
                });
                break;
            case "down": server.setDown(true); break;
            case "up": server.setDown(false); break;
            case "resume": ReportQueue.resume(); break;
            case "click": ClickLogger.startDownload(w[1], new JSONObject()); break;
            // The ad must be in AdCacheManager under that key, which request puts it in; the same
            // holds for cancel, delete, landing and video.
            case "predownload": AdFactory.getInstance().invoke(8002, AdCacheManager.get(w[1])); break;
            case "install": install(w[1]); break;
            case "cancel": DownloadManager.getInstance().cancelDownload(AdCacheManager.get(w[1])); break;
            case "delete": DownloadManager.getInstance().deleteDownload(AdCacheManager.get(w[1])); break;
            case "remind":
                // Converts hours to milliseconds: remind 24 moves each record 86,400,000 ms back,
                // so the records look that old when notifyDownloadedApks checks them.
                long ago = Long.parseLong(w[1]) * 3600_000L;
                for (JSONObject kept : DownloadRecordStore.getAll().values()) {
                    DownloadRecord record = DownloadRecord.fromJson(kept);
                    record.time -= ago;
                    DownloadRecordStore.put(record);
                }
                DownloadManager.getInstance().notifyDownloadedApks();
                break;
            case "landing":
                // The anonymous subclass calls handleClick in its instance initializer, so the
                // click runs as the object is built and the object itself is dropped.
                new AppAction(AdCacheManager.get(w[1]), 0) {
                    {
                        handleClick(activity, 0, null);
                    }
                };
                break;
            case "link":
                // Works on the first WebView in the page last opened; the printed value is what
                // the page's WebViewClient returns for the URL.
                WebView web = find(page.getWindow().getDecorView(), WebView.class);
                boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, w[1].replace("${SERVER}", server.url()));
                out.add("link handled=" + handled);
                break;
            case "web": {
                // "web title TEXT": the page gets that title; "web STATUS": an image of the page
                // answers with that HTTP status, then the page finishes loading.
                WebView shown = find(page.getWindow().getDecorView(), WebView.class);
                if (w[1].equals("title")) {
                    // indexOf finds the command's title word, and + 6 skips it and one space, so
                    // web title Two words gives the title Two words.
                    shadowOf(shown).getWebChromeClient().onReceivedTitle(shown, line.substring(line.indexOf("title") + 6));
                    break;
                }
                // A dynamic proxy serves as the image request: its boolean methods return false
                // and all others return null.
                android.webkit.WebResourceRequest image = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {android.webkit.WebResourceRequest.class}, (proxy, m, args) -> m.getReturnType() == boolean.class ? (Object) false : null);
                // The reason phrase is Not Found whatever status is given, and onPageFinished
                // follows so the page sees a finished load after the error.
                shadowOf(shown).getWebViewClient().onReceivedHttpError(shown, image, new android.webkit.WebResourceResponse("image/png", "utf-8", Integer.parseInt(w[1]), "Not Found", null, null));
                shadowOf(shown).getWebViewClient().onPageFinished(shown, shown.getUrl());
                break;
            }
            case "video": {
                AdBase ad = AdCacheManager.get(w[1]);
                // The loaders register an ad's video as they load it (the native loader does); an ad
                // only requested is registered here as they would.
                if (VideoPlayerManager.get(w[1]) == null || VideoPlayerManager.get(w[1]).getAdBase() != ad) VideoPlayerManager.register(w[1], new BaseAction(ad.getAdData(), 3));
                // A third word full opens the full-screen player; the view the proxy returns
                // becomes the Activity's content, full width and 400 px high.
                proxy = Core.openVideoPlayer(activity, w[1], w.length > 2 && w[2].equals("full"));
                View player = (View) proxy.invoke(77001);
                activity.setContentView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
                out.add("player " + player.getClass().getSimpleName());
                break;
            }
            case "player": {
                // "bridge" hands the player an outside bridge that prints what it is told.
                BridgeObject bridge = (id, args) -> {
                    out.add("bridge " + id + " " + java.util.Arrays.toString(args));
                    return null;
                };
                // The third word picks the argument: no third word gives an empty Object array,
                // bridge gives the printing bridge above, and anything else gives its Boolean
                // value, so only true in any letter case is true.
                Object answer = proxy.invoke(Integer.parseInt(w[1]), w.length < 3 ? new Object[0]
                        : w[2].equals("bridge") ? bridge : (Object) Boolean.valueOf(w[2]));
                out.add("player " + w[1] + " -> " + answer);
                break;
            }
            case "videofail": videoFails = true; break;
            case "wifi": {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                // Makes the active network a connected Wi-Fi network for whatever reads it next.
                shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
                break;
            }
            case "activity":
                // Any word other than pause resumes the host Activity.
                if (w[1].equals("pause")) controller.pause(); else controller.resume();
                break;
            case "tree": {
                org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
                // Every window root is dumped, so dialogs and a full-screen player appear beside
                // the Activity.
                for (View root : windows.getViews()) dump(root, "", out);
                break;
            }
            case "tap": {
                android.app.Dialog shownDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                // A showing dialog is searched first, then each window root in turn until a view
                // is found.
                View widget = shownDialog != null && shownDialog.isShowing() ? findNamed(shownDialog.getWindow().getDecorView(), w[1]) : null;
                // A full-screen player is a window of its own.
                org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager());
                for (View root : windows.getViews()) if (widget == null) widget = findNamed(root, w[1]);
                // Prints not shown when no visible view has that class name, and no listener when
                // performClick finds no listener.
                out.add("tap " + w[1] + (widget == null ? " (not shown)" : widget.performClick() ? "" : " (no listener)"));
                break;
            }
            case "interstitial":
                interstitial = new InterstitialAdLoader(activity, new TorchAdSpace(w[1]), viewListener("interstitial"));
                interstitial.loadAds();
                // "interstitial SPACE destroy": the host leaves while the ad is still loading.
                if (w.length > 2) interstitial.destroy();
                break;
            case "show": interstitial.show(); break;
            case "native":
                // The third word, 3 by default, goes to AdRequest just as in request; each loaded
                // ad prints its key and content title.
                new NativeAdLoader(new AdRequest(w.length > 2 ? Integer.parseInt(w[2]) : 3).setAdSpace(new TorchAdSpace(w[1])), new AdLoadListener<List<TorchNativeAd>>() {
                    public void onAdLoaded(AdLoadListener.Result<List<TorchNativeAd>> r) {
                        for (TorchNativeAd ad : r.data) out.add("native onAdLoaded " + ad.getKey() + " " + ad.getContent().optString("title"));
                    }

                    public void onAdLoadedInstantly(AdLoadListener.Result<List<TorchNativeAd>> r) {
                        out.add("native onAdLoadedInstantly " + r.data.size());
                    }

                    public void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg) {
                        out.add("native onLoadFailed " + code + " " + msg);
                    }
                }).request();
                break;
            case "banner": {
                // A fresh FrameLayout becomes the Activity's content and is handed to ViewAdLoader
                // as the banner's container.
                FrameLayout container = new FrameLayout(activity);
                activity.setContentView(container);
                new ViewAdLoader(new AdRequest(2).setAdSpace(new TorchAdSpace(w[1])), activity, container, new AdLoadListener<ViewBinderAd>() {
                    public void onAdLoaded(AdLoadListener.Result<ViewBinderAd> r) {
                        banner = r.data;
                        out.add("banner onAdLoaded");
                    }

                    public void onAdLoadedInstantly(AdLoadListener.Result<ViewBinderAd> r) {
                    }

                    public void onLoadFailed(int cacheNetType, boolean isCaching, int code, String msg) {
                        out.add("banner onLoadFailed " + code + " " + msg);
                    }
                }, viewListener("banner"), 1).request();
                break;
            }
            case "closebanner": banner.close(); break;
            case "splash":
                // The splash always gets the same title and description.
                new TorchSplashAdLoader(activity, new TorchAdSpace(w[1]), viewListener("splash")).setTitle("Bobi").setDesc("A game").loadAds();
                break;
            case "reward":
                reward = new RewardAdLoader(activity, new TorchAdSpace(w[1]), new TorchAdRewordLoaderListener() {
                    public void onAdLoadSuccess(String key) { out.add("reward onAdLoadSuccess " + key); }
                    public void onAdLoadFailed(int code, String msg) { out.add("reward onAdLoadFailed " + code + " " + msg); }
                    public void onAdClick() { out.add("reward onAdClick"); }
                    public void onAdVideoPlay() { out.add("reward onAdVideoPlay"); }
                    public void onAdVideoStop() { out.add("reward onAdVideoStop"); }
                    public void onAdClose(boolean rewarded) { out.add("reward onAdClose rewarded=" + rewarded); }
                }, true);
                reward.loadAds();
                // A third word destroys the loader right after loading starts, as with
                // interstitial.
                if (w.length > 2) reward.destroy();
                break;
            case "rewardshow": reward.show(); break;
            case "rewardready": out.add("reward ready=" + reward.isReady()); break;
            case "back":
                // A back press is sent as a down and an up key event; finishing shows whether the
                // page closed on it.
                page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                out.add("page finishing=" + page.isFinishing());
                break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
        // 300 ms of settling lets SDK threads and main-thread work answer before the report is
        // built.
        settle(300);
        StringBuilder started = new StringBuilder();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            started.append("started ").append(i.getAction() != null ? i.getAction() + " " : "").append(i.getComponent() != null ? i.getComponent().getClassName() + " " : "")
                    .append(i.getData() != null ? i.getData() : "").append(i.getExtras() != null ? " " + new java.util.TreeSet<>(i.getExtras().keySet()) : "").append('\n');
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                // Every started Intent for this app's package is built as a TorchActivity,
                // whatever class it names, and becomes page; activities of other packages are only
                // reported.
                page = Robolectric.buildActivity(TorchActivity.class, i).setup().get();
                // Settling again lets the page load; because the report is built afterwards, the
                // page's callbacks appear in out, printed above the started lines.
                settle(300);
            }
        }
        StringBuilder sb = new StringBuilder("> ").append(line).append('\n');
        for (String o : out) sb.append(o).append('\n');
        sb.append(started);
        // Broadcasts print with their action and sorted extra keys, then are cleared so the next
        // command does not repeat them.
        for (Intent i : app.getBroadcastIntents()) sb.append("broadcast ").append(i.getAction()).append(i.getExtras() != null ? " " + new java.util.TreeSet<>(i.getExtras().keySet()) : "").append('\n');
        app.clearBroadcastIntents();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // A dialog is reported once per new object, marked shown only if it is showing, with its
        // decor view's class name.
        if (dialog != lastDialog && dialog != null) {
            sb.append("dialog ").append(dialog.isShowing() ? "shown " : "").append(dialog.getWindow().getDecorView().getClass().getSimpleName()).append('\n');
            lastDialog = dialog;
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            Bundle e = n.getNotification().extras;
            String text = "notification " + n.getId() + " " + e.getCharSequence(Notification.EXTRA_TITLE) + ": " + e.getCharSequence(Notification.EXTRA_TEXT);
            // A notification prints when its id is new or its title and text changed since it was
            // last printed.
            if (!text.equals(notes.get(n.getId()))) sb.append(text).append('\n');
            notes.put(n.getId(), text);
        }
        List<String> hits = server.hits();
        // Only requests the server received since the previous report are printed.
        for (String h : hits.subList(hitsSeen, hits.size())) sb.append("server ").append(h).append('\n');
        hitsSeen = hits.size();
        Map<String, Long> now = snapshot();
        for (Map.Entry<String, Long> f : now.entrySet()) {
            // A file prints with its size when it is new or its size changed; equals on the boxed
            // Long also covers a missing old entry.
            if (!f.getValue().equals(files.get(f.getKey()))) sb.append("file ").append(f.getKey()).append(' ').append(f.getValue()).append('\n');
        }
        // Files in the old snapshot but not in the new one print as removed.
        for (String gone : files.keySet()) {
            if (!now.containsKey(gone)) sb.append("file ").append(gone).append(" removed\n");
        }
        files = now;
        return sb.toString();
    }

    private void request(String space, int type) {
        AdRequest request = new AdRequest(type).setAdSpace(new TorchAdSpace(space));
        new AdHttpRequest(new AdRequestParams(request), new AdResponseListener() {
            @Override
            public void onSuccess(List<AdBase> ads) {
                // An empty list keeps the previous lastAd.
                lastAd = ads.isEmpty() ? lastAd : ads.get(0);
                for (AdBase ad : ads) {
                    // Each ad goes into AdCacheManager so later commands that name it by key can
                    // find it.
                    AdCacheManager.add(ad);
                    out.add("onSuccess ad " + ad.getInfo().getAdId() + " type=" + ad.getInfo().getActionType()
                            + " title=" + ad.getInfo().getTitle() + " image=" + ad.getInfo().getImageUrl());
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                out.add("onResponse reqid=" + response.optString("reqid"));
            }

            @Override
            public void onError(int code, String msg) {
                out.add("onError " + code + " " + msg);
            }
        }).execute();
    }

    private TorchAdViewLoaderListener viewListener(final String name) {
        return new TorchAdViewLoaderListener() {
            // Every callback prints with the loader's name first, for example interstitial
            // onAdShow.
            public void onAdLoadSuccess(String key) { out.add(name + " onAdLoadSuccess " + key); }
            public void onAdLoadFailed(int code, String msg) { out.add(name + " onAdLoadFailed " + code + " " + msg); }
            public void onAdShow() { out.add(name + " onAdShow"); }
            public void onAdClick() { out.add(name + " onAdClick"); }
            public void onAdClose() { out.add(name + " onAdClose"); }
        };
    }

    /** Installs a package with a launcher Activity, and tells the SDK as the system would. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.installPackage(info);
        // The launcher Activity is pkg.Main with a main/launcher filter, so a launch intent for
        // the package resolves; the ACTION_PACKAGE_ADDED broadcast with a package: URI then tells
        // registered receivers about it and is itself printed by run.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, main);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private static void dump(View v, String indent, List<String> out) {
        // One line per view: indented two spaces per level, with the simple class name, hidden
        // unless VISIBLE, and width x height.
        out.add(indent + v.getClass().getSimpleName() + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ", out);
        }
    }

    /** The first shown view whose class has that simple name. */
    private static View findNamed(View v, String simpleName) {
        // Searches depth-first, parent first; unlike AneRunner's named, it checks only the view's
        // own visibility, not whether its ancestors are shown.
        if (v.getClass().getSimpleName().equals(simpleName) && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findNamed(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        // Returns the first view, depth-first, that is an instance of type, subclasses included.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the SDK's threads and the main thread work for ms. */
    public void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The do-while runs at least one 20 ms step even for 0 ms; each step advances the main
        // clock 20 ms and sleeps 20 ms of real time, and a final idle runs work that came due.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's files (data folder and external files) with their sizes. */
    private Map<String, Long> snapshot() {
        Map<String, Long> map = new TreeMap<>();
        // The data folder is the files folder's parent; external storage is scanned from the
        // parent of its files folder, when there is one.
        File data = AppThreads.getContext().getFilesDir().getParentFile();
        File external = AppThreads.getContext().getExternalFilesDir(null);
        for (File root : new File[] {data, external == null ? null : external.getParentFile()}) {
            // Keys are relative to each root's parent: with root /a/b/app, cut is 5, and
            // /a/b/app/files/x becomes app/files/x.
            if (root != null) walk(root, root.getParentFile().getPath().length() + 1, map);
        }
        return map;
    }

    private static void walk(File f, int cut, Map<String, Long> map) {
        File[] children = f.listFiles();
        // listFiles returns null for anything that is not a folder; files ending in -journal are
        // left out so that database journals which come and go do not show as changes, and empty
        // folders add nothing.
        if (children == null) {
            if (f.isFile() && !f.getName().endsWith("-journal")) map.put(f.getPath().substring(cut), f.length());
            return;
        }
        for (File c : children) walk(c, cut, map);
    }

    @Test
    public void run() throws Exception {
        TorchExample host = start();
        // Half a second lets start's work finish before the first report.
        host.settle(500);
        System.out.print(host.run("# started"));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            System.out.print(host.run(line));
        }
    }
}
