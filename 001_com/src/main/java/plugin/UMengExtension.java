/*
 * AIR extension entry point that shares one UMengContext, created when the class loads, through
 * createContext and getFreContext.
 */
package plugin;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class UMengExtension implements FREExtension {
    public static final String TAG = "UMengExtension";
    private static FREContext freContext = new UMengContext();

    public static FREContext getFreContext() {
        return freContext;
    }

    @Override
    public FREContext createContext(String contextType) {
        // contextType is ignored, so every caller gets the same static instance.
        return freContext;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
        // Writes to Android logcat under the UMengExtension tag.
        Log.d(TAG, "UMengExtension initialized");
    }
}
