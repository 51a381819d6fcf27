/*
 * Builds the function table of the UMeng analytics extension; the AIR runtime looks up each
 * ActionScript call by its key, so the strings here must match the ActionScript side exactly, case
 * included.
 */
package plugin;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.sellalia.umeng.functions.AnalyzeInitFunction;
import com.sellalia.umeng.functions.EventBegin;
import com.sellalia.umeng.functions.EventEnd;
import com.sellalia.umeng.functions.EventPageEnd;
import com.sellalia.umeng.functions.EventPageStart;
import com.sellalia.umeng.functions.EventString;
import com.sellalia.umeng.functions.GetOAIDAsync;
import com.sellalia.umeng.functions.GetOAIDsync;
import com.sellalia.umeng.functions.PermissionInitFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Function table of the UMeng extension; each key is its class name with a lower-case first letter.
 */
public class UMengContext extends FREContext {
    @Override
    public Map<String, FREFunction> getFunctions() {
        // A fresh map and fresh function objects are made on each call, so nothing is shared
        // between two calls.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("analyzeInitFunction", new AnalyzeInitFunction());
        functions.put("permissionInitFunction", new PermissionInitFunction());
        functions.put("eventString", new EventString());
        functions.put("eventPageStart", new EventPageStart());
        functions.put("eventPageEnd", new EventPageEnd());
        functions.put("eventBegin", new EventBegin());
        functions.put("eventEnd", new EventEnd());
        // The two OAID keys differ by one capital letter, "getOAIDAsync" against "getOAIDsync";
        // the lookup is case-sensitive, so swapping or retyping them calls the wrong function.
        functions.put("getOAIDAsync", new GetOAIDAsync());
        functions.put("getOAIDsync", new GetOAIDsync());
        return functions;
    }

    /** The one context lives as long as the extension, so there is nothing to release. */
    @Override
    public void dispose() {
    }
}
