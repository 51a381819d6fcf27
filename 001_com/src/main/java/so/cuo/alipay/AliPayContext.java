/*
 * Takes an order string from ActionScript, hands it to Alipay's PayTask on a worker thread named
 * "alipay", and reports back through the context's status events. The function's return value only
 * says that the request was accepted, so the outcome has to be read from the event.
 */
package so.cuo.alipay;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays through Alipay: "pay" takes the server-signed order string, runs Alipay's pay call off the
 * UI thread and sends its raw result back as the status event "aliPayResult".
 */
public class AliPayContext extends FREContext {
    public static final String PAY = "pay";
    public static final String RESULT = "aliPayResult";

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put(PAY, new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                try {
                    // true comes back as soon as the thread is started, not when the payment ends;
                    // a missing args[0] gives null instead.
                    pay(args[0].getAsString());
                    return FREObject.newObject(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        return functions;
    }

    private void pay(final String orderInfo) {
        final Activity activity = getActivity();
        // PayTask.pay blocks until the user finishes, so it must not run on the UI thread; each
        // call starts its own thread, so two calls start two payments.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The true argument asks Alipay to show its own loading indicator.
                String result = new PayTask(activity).pay(orderInfo, true);
                // The event's code is RESULT and its level is Alipay's result string, passed on
                // unparsed.
                dispatchStatusEventAsync(RESULT, result);
            }
        }, "alipay").start();
    }

    @Override
    public void dispose() {
    }
}
