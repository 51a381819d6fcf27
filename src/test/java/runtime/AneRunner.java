/*
 * Plays the host runtime's part in a Robolectric test. start builds and resumes a RuntimeActivity,
 * attaches FREContext to it with a listener that collects status events, then creates the named
 * FREExtension and takes the function map from its new context. call turns Java values into
 * FREObjects, runs one function and settles; run splits a script line into tokens, hands it to
 * call or lifecycle and reports what changed since the previous line. Activities of this app's
 * package that the extension starts are launched and kept as top, which @click, @permission and
 * @close act on. Only one runner is live at a time: start disposes the previous runner's context.
 */
package runtime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.adobe.air.RuntimeActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the AIR runtime's part: starts its Activity, loads an extension, creates its context and
 * runs a script of calls, one a line ("functionName arg1 arg2 ..."; lines starting with @ drive
 * the Activity). Prints each call's return value and every status event.
 * mvn -q test -Dtest=AneRunner -Dane=EXTENSION_CLASS -Dscript=FILE [-Dtype=CONTEXT_TYPE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AneRunner {
    /**
     * A token is either a double-quoted run with the quotes dropped, which may hold spaces, or a
     * run of non-space characters: toast "good day" true gives toast, good day and true. Quoting
     * does not keep a word a string, since typed still turns "42" into 42.
     */
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    /**
     * Status events as "code level", in arrival order; run clears the list for each line, and
     * settle watches its size to see when work has stopped.
     */
    public final List<String> events = new ArrayList<>();
    public ActivityController<RuntimeActivity> controller;
    public RuntimeActivity activity;
    public FREContext context;
    private Map<String, FREFunction> functions;
    /**
     * Holds the toast and dialog last reported, so each new one prints only once.
     */
    private Toast lastToast;
    private Dialog lastDialog;
    /**
     * How many StandIn log lines have already been printed; only the lines after that count are
     * new.
     */
    private int logsSeen;
    /** The last Activity of this app that a call started (the runtime launches it). */
    public Activity top;
    private ActivityController<? extends Activity> topController;

    private static AneRunner running;

    /** The runtime with its Activity started and the extension's context created. */
    public static AneRunner start(String extensionClass, String type) throws Exception {
        // This runs only with -Dads: an AdServer is started on that folder and its URL published,
        // and a torch.server property set beforehand is kept.
        if (System.getProperty("ads") != null && System.getProperty("torch.server") == null) {
            // The torch SDK (the ad extension's type 1) asks the stand-in server for its ads.
            System.setProperty("torch.server", new standin.AdServer(new java.io.File(System.getProperty("ads"))).url());
        }
        // The app before this one has ended, and the runtime disposed its context.
        if (running != null) running.context.dispose();
        AneRunner r = running = new AneRunner();
        // setup() runs create, start and resume, so the extension starts with a resumed Activity.
        r.controller = Robolectric.buildActivity(RuntimeActivity.class).setup();
        r.activity = r.controller.get();
        // Every event the extension dispatches lands in events, for example "permissionResult
        // onInitSuccess".
        FREContext.attachRuntime(r.activity, (ctx, code, level) -> r.events.add(code + " " + level));
        FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
        extension.initialize();
        r.context = extension.createContext(type);
        r.functions = r.context.getFunctions();
        return r;
    }

    /** Calls a function by its key, as ActionScript does; null stands for ActionScript's null. */
    public Object call(String key, Object... args) throws Exception {
        FREFunction f = functions.get(key);
        if (f == null) throw new IllegalArgumentException("no function " + key);
        FREObject[] in = new FREObject[args.length];
        for (int i = 0; i < args.length; i++) in[i] = toFRE(args[i]);
        FREObject out = f.call(context, in);
        // Settling before returning lets results posted from other threads arrive as events before
        // the caller reads them.
        settle();
        // The result comes back as its toString(), or as null when the function returned nothing.
        return out == null ? null : out.toString();
    }

    /** Runs one script line and returns what it printed. */
    public String run(String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        // ${PWD} in any token is replaced by the working directory before the token is typed.
        Matcher m = TOKEN.matcher(line);
        while (m.find()) tokens.add((m.group(1) != null ? m.group(1) : m.group(2)).replace("${PWD}", System.getProperty("user.dir")));
        // Blank lines and lines starting with # print nothing and leave events untouched.
        if (tokens.isEmpty() || tokens.get(0).startsWith("#")) return "";
        String head = tokens.get(0);
        List<String> args = tokens.subList(1, tokens.size());
        StringBuilder sb = new StringBuilder("> ").append(line).append('\n');
        events.clear();
        if (head.startsWith("@")) {
            lifecycle(head.substring(1), args);
        } else {
            Object[] typed = new Object[args.size()];
            // Each word is typed on its own: 3 becomes Integer 3, 1.5 a Double and null becomes
            // null.
            for (int i = 0; i < typed.length; i++) typed[i] = typed(args.get(i));
            sb.append("return ").append(call(head, typed)).append('\n');
        }
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Every Activity started since the last line is printed, but only those naming this app's
        // package are launched, as the system would launch them.
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            sb.append("started ").append(describe(i)).append('\n');
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(activity.getPackageName())) {
                launch(i);
            }
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StandIn");
        // Math.min keeps the sublist valid when the log list is shorter than logsSeen, as after a
        // log reset; then nothing prints and logsSeen drops to the new size.
        for (ShadowLog.LogItem item : logs.subList(Math.min(logsSeen, logs.size()), logs.size())) {
            sb.append("stand-in ").append(item.msg).append('\n');
        }
        logsSeen = logs.size();
        for (Intent i : app.getBroadcastIntents()) sb.append("broadcast ").append(describe(i)).append('\n');
        // Clearing the broadcasts keeps each one from printing again under the next line.
        app.clearBroadcastIntents();
        for (String e : events) sb.append("event ").append(e).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported once, and only if it is still showing when the line ends.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            sb.append("dialog shown\n");
        }
        Toast toast = ShadowToast.getLatestToast();
        // A toast counts as new when it is a different Toast object, so the same text shown twice
        // prints twice.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            sb.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /**
     * @pause, @resume, @stop, @restart, @start, @destroy, @config, @result req code,
     * @intent uri [k=v ...], @tap X Y (on the runtime's Activity), @screenshot PNG_FILE; on an Activity a call started: @click VIEW_ID (in its dialog, if one
     * shows), @permission granted|denied PERMISSION, @close; WeChat's part: @wechat (installs it),
     * @wxresp ACTIVITY pay|share ERRCODE; @wait MS lets work on other threads go on; @press CLASS
     * clicks the shown view of that simple class name (in the dialog, if one shows).
     */
    public void lifecycle(String what, List<String> args) {
        switch (what) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            case "start": controller.start(); break;
            case "restart": controller.restart(); break;
            // Passing through pause and stop keeps the callback order Android uses before
            // onDestroy.
            case "destroy": controller.pause().stop().destroy(); break;
            case "config":
                Configuration c = new Configuration(activity.getResources().getConfiguration());
                // Landscape becomes portrait and any other orientation becomes landscape, so every
                // @config is a real change.
                c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                controller.configurationChange(c);
                break;
            case "result":
                Intent request = new Intent("runtime.REQUEST");
                // receiveResult matches the result to this same Intent and delivers the second
                // number as resultCode with no data: @result 3 -1 gives onActivityResult(3,
                // RESULT_OK, null).
                activity.startActivityForResult(request, Integer.parseInt(args.get(0)));
                shadowOf(activity).receiveResult(request, Integer.parseInt(args.get(1)), null);
                break;
            case "intent":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0)));
                for (String kv : args.subList(1, args.size())) {
                    // The split is at the first = only, so k=a=b gives key k and value a=b; every
                    // extra must contain an =.
                    String[] p = kv.split("=", 2);
                    intent.putExtra(p[0], p[1]);
                }
                // Only the Activity's intent is replaced; no onNewIntent is sent.
                activity.setIntent(intent);
                break;
            case "wechat":
                // Makes com.tencent.mm appear installed, with SDK-version and pay-entry metadata
                // and a launcher Activity, so the package manager can resolve it.
                PackageInfo wx = new PackageInfo();
                wx.packageName = "com.tencent.mm";
                wx.applicationInfo = new ApplicationInfo();
                wx.applicationInfo.packageName = wx.packageName;
                wx.signatures = new Signature[] {new Signature("0123456789abcdef")};
                wx.applicationInfo.metaData = new Bundle();
                wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
                wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                        "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
                ShadowPackageManager pm = shadowOf(activity.getPackageManager());
                pm.installPackage(wx);
                ComponentName launcher = new ComponentName(wx.packageName, "com.tencent.mm.ui.LauncherUI");
                pm.addActivityIfNotPresent(launcher);
                IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
                main.addCategory(Intent.CATEGORY_LAUNCHER);
                pm.addIntentFilterForActivity(launcher, main);
                break;
            case "click":
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The id is looked up by name in this app's resources, then searched in a showing
                // dialog or else in top, so one of them must hold the view.
                int id = activity.getResources().getIdentifier(args.get(0), "id", activity.getPackageName());
                View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : top.findViewById(id);
                v.performClick();
                break;
            case "tap":
                View decor = activity.getWindow().getDecorView();
                float x = Float.parseFloat(args.get(0)), y = Float.parseFloat(args.get(1));
                long now = SystemClock.uptimeMillis();
                // A down and an up at the same point and time make a single tap.
                decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                break;
            case "screenshot":
                // One second of main-thread clock lets pending layout and drawing run before the
                // decor view is drawn at its current size.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                View root = activity.getWindow().getDecorView();
                Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(args.get(0))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "permission":
                int granted = args.get(0).equals("granted") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                // The result goes straight to top with request code 1; any word other than granted
                // counts as denied.
                top.onRequestPermissionsResult(1, new String[] {args.get(1)}, new int[] {granted});
                break;
            case "close":
                topController.pause().stop().destroy();
                break;
            case "wait":
                // Runs for that many milliseconds of real time; each step advances the main looper
                // 20 ms and sleeps 20 ms, so both other threads and timed main-thread work make
                // progress.
                for (long end = System.currentTimeMillis() + Long.parseLong(args.get(0)); System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    SystemClock.sleep(20);
                }
                break;
            case "press":
                Dialog shown = ShadowDialog.getLatestDialog();
                // A matching shown view inside a showing dialog wins; otherwise the runtime
                // Activity's window is searched, and if nothing matches a NullPointerException is
                // raised.
                View pressed = shown != null && shown.isShowing() ? named(shown.getWindow().getDecorView(), args.get(0)) : null;
                (pressed != null ? pressed : named(activity.getWindow().getDecorView(), args.get(0))).performClick();
                break;
            case "wxresp":
                wechatResponds(args.get(0), args.get(1), Integer.parseInt(args.get(2)));
                break;
            default: throw new IllegalArgumentException("unknown @" + what);
        }
        // Work the step posted to the main thread runs before lifecycle returns.
        idle();
    }

    /** WeChat answers: it sends the response to the app's callback activity, which is started with it. */
    public Activity wechatResponds(String activityClass, String type, int errCode) {
        try {
            // Any type other than pay gets a share response, and errCode is set before the
            // response is written into the bundle.
            BaseResp resp = type.equals("pay") ? new PayResp() : new SendMessageToWX.Resp();
            resp.errCode = errCode;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = activity.getPackageName();
            args.targetClassName = activityClass;
            args.bundle = bundle;
            // The message is sent from a context of the com.tencent.mm package.
            Context wechat = activity.createPackageContext("com.tencent.mm", 0);
            MMessageActV2.send(wechat, args);
            // The send starts an Activity; taking its Intent off the queue here means run neither
            // reports nor launches it again, and the extra is added before launch delivers it.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            sent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
            return launch(sent);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the Activity that intent names, as the system would. */
    public Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() creates, starts and resumes the Activity with this Intent, idle runs what
            // that posted, and the new Activity becomes top.
            topController = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return top = topController.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets work handed to other threads, and the frames it asks for, finish: runs the main thread
     * on, 50 ms of its clock at a time, until nothing new arrives.
     */
    public void settle() throws InterruptedException {
        idle();
        // Ends after three rounds in a row with no new event. Each round sleeps 30 ms of real time
        // and runs 50 ms of main clock, so a quiet call costs at least 90 ms and 150 ms of clock,
        // and an event in round two restarts the count.
        for (int quiet = 0, seen = events.size(); quiet < 3; ) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            quiet = events.size() == seen ? quiet + 1 : 0;
            seen = events.size();
        }
    }

    private static String describe(Intent i) {
        // Prints the action, or the component when there is no action, then the extras sorted by
        // key with byte arrays shown by length, for example com.x.SEND k=v img=12 bytes.
        StringBuilder sb = new StringBuilder(String.valueOf(i.getAction() != null ? i.getAction() : i.getComponent()));
        Bundle b = i.getExtras();
        if (b != null) {
            for (String k : new java.util.TreeSet<>(b.keySet())) {
                Object v = b.get(k);
                sb.append(' ').append(k).append('=').append(v instanceof byte[] ? ((byte[]) v).length + " bytes" : v);
            }
        }
        return sb.toString();
    }

    private static View named(View v, String simpleName) {
        // Searches depth-first, parent before children; isShown also requires every ancestor to be
        // visible.
        if (v.getClass().getSimpleName().equals(simpleName) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = named(g.getChildAt(i), simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        // Runs the main thread's due work without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object typed(String s) {
        if (s.equals("true") || s.equals("false")) return Boolean.valueOf(s);
        if (s.equals("null")) return null;
        // Nine digits or fewer always fit in an int, while 1234567890 stays a string.
        if (s.matches("-?\\d{1,9}")) return Integer.valueOf(s);
        // Needs digits on both sides of the point: 1.5 is a Double, while 1. and .5 stay strings.
        if (s.matches("-?\\d+\\.\\d+")) return Double.valueOf(s);
        return s;
    }

    private static FREObject toFRE(Object v) throws Exception {
        if (v == null) return null;
        if (v instanceof Boolean) return FREObject.newObject((Boolean) v);
        if (v instanceof Integer) return FREObject.newObject((Integer) v);
        if (v instanceof Double) return FREObject.newObject((Double) v);
        return FREObject.newObject(v.toString());
    }

    @Test
    public void run() throws Exception {
        // The ane and script properties are required, and type defaults to an empty string.
        AneRunner r = start(System.getProperty("ane"), System.getProperty("type", ""));
        String script = System.getProperty("script");
        for (String line : Files.readAllLines(Paths.get(script))) {
            System.out.print(r.run(line));
        }
    }
}
