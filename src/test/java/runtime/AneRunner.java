package runtime;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.adobe.air.RuntimeActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
public class AneRunner {
    private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    public final List<String> events = new ArrayList<>();
    public ActivityController<RuntimeActivity> controller;
    public RuntimeActivity activity;
    public FREContext context;
    private Map<String, FREFunction> functions;
    private Toast lastToast;

    /** The runtime with its Activity started and the extension's context created. */
    public static AneRunner start(String extensionClass, String type) throws Exception {
        AneRunner r = new AneRunner();
        r.controller = Robolectric.buildActivity(RuntimeActivity.class).setup();
        r.activity = r.controller.get();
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
        idle();
        return out == null ? null : out.toString();
    }

    /** Runs one script line and returns what it printed. */
    public String run(String line) throws Exception {
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(line);
        while (m.find()) tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
        if (tokens.isEmpty() || tokens.get(0).startsWith("#")) return "";
        String head = tokens.get(0);
        List<String> args = tokens.subList(1, tokens.size());
        StringBuilder sb = new StringBuilder("> ").append(line).append('\n');
        events.clear();
        if (head.startsWith("@")) {
            lifecycle(head.substring(1), args);
        } else {
            Object[] typed = new Object[args.size()];
            for (int i = 0; i < typed.length; i++) typed[i] = typed(args.get(i));
            sb.append("return ").append(call(head, typed)).append('\n');
        }
        for (String e : events) sb.append("event ").append(e).append('\n');
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            sb.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    /** @pause, @resume, @stop, @restart, @start, @destroy, @config, @result req code, @intent uri [k=v ...]. */
    public void lifecycle(String what, List<String> args) {
        switch (what) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            case "start": controller.start(); break;
            case "restart": controller.restart(); break;
            case "destroy": controller.pause().stop().destroy(); break;
            case "config":
                Configuration c = new Configuration(activity.getResources().getConfiguration());
                c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                controller.configurationChange(c);
                break;
            case "result":
                Intent request = new Intent("runtime.REQUEST");
                activity.startActivityForResult(request, Integer.parseInt(args.get(0)));
                shadowOf(activity).receiveResult(request, Integer.parseInt(args.get(1)), null);
                break;
            case "intent":
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0)));
                for (String kv : args.subList(1, args.size())) {
                    String[] p = kv.split("=", 2);
                    intent.putExtra(p[0], p[1]);
                }
                activity.setIntent(intent);
                break;
            default: throw new IllegalArgumentException("unknown @" + what);
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object typed(String s) {
        if (s.equals("true") || s.equals("false")) return Boolean.valueOf(s);
        if (s.equals("null")) return null;
        if (s.matches("-?\\d{1,9}")) return Integer.valueOf(s);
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
        AneRunner r = start(System.getProperty("ane"), System.getProperty("type", ""));
        String script = System.getProperty("script");
        for (String line : Files.readAllLines(Paths.get(script))) {
            System.out.print(r.run(line));
        }
    }
}
