/*
 * Maps the extension's function keys to Java calls and keeps the chosen IProduct in a field that
 * every later call reads. initAd must come first: until it yields a product whose getUtils is
 * non-null, every forwarded call does nothing and answers false. All forwarded calls share one
 * wrapper built by call(UtilsCall), which checks for the utilities, runs the method reference, and
 * turns any exception into a null answer. showVipDialog stands apart: it builds a dialog from an
 * image Uri and reports button presses as status events.
 */
package com.obsalin.ad;

import android.net.Uri;
import android.view.View;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Function table of the ad extension. "initAd" chooses the network (AdUtilsFactory type: 1 Qihoo,
 * 2 Baidu) and creates its ad utilities on the runtime's Activity; every other key calls the
 * IAdUtils method of the same name. Each answers whether it reached the network's utilities.
 */
public class NativeContext extends FREContext {
    /**
     * Lets a method reference such as IAdUtils::showBanner stand for a call on whatever utilities
     * are current.
     */
    private interface UtilsCall {
        void run(IAdUtils utils);
    }

    /**
     * Replaced on every initAd, so a later initAd with another type switches all later calls to
     * that network; a null from the factory disables them.
     */
    private IProduct product;

    @Override
    public Map<String, FREFunction> getFunctions() {
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        functions.put("initAd", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                try {
                    product = AdUtilsFactory.creatProduct(args[0].getAsInt());
                    if (product != null) {
                        product.create(getActivity());
                    }
                    // True only when a product exists and has produced utilities, so the
                    // ActionScript side can check initAd before calling the rest.
                    return FREObject.newObject(product != null && product.getUtils() != null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Null rather than false signals that an exception occurred, for example from
                    // a missing argument.
                    return null;
                }
            }
        });
        functions.put("initInterstitial", call(IAdUtils::initInterstitial));
        functions.put("iniBanner", call(IAdUtils::iniBanner));
        functions.put("getBanner", call(IAdUtils::getBanner));
        functions.put("getInterstitial", call(IAdUtils::getInterstitial));
        functions.put("showInterstitial", call(IAdUtils::showInterstitial));
        functions.put("closeInterstitial", call(IAdUtils::closeInterstitial));
        functions.put("closeBanner", call(IAdUtils::closeBanner));
        functions.put("showBanner", call(IAdUtils::showBanner));
        functions.put("initDialog", call(IAdUtils::initDialog));
        functions.put("showDialog", call(IAdUtils::showDialog));
        functions.put("closeDialog", call(IAdUtils::closeDialog));
        functions.put("showVipDialog", new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                try {
                    // Answers true once the dialog has been built and shown; the presses arrive
                    // later as status events.
                    showVipDialog(Uri.parse(args[0].getAsString()));
                    return FREObject.newObject(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
        return functions;
    }

    private FREFunction call(final UtilsCall utilsCall) {
        return new FREFunction() {
            @Override
            public FREObject call(FREContext context, FREObject[] args) {
                try {
                    // product is read when the function is called, not when the map was built, so
                    // every call sees the latest initAd.
                    IAdUtils utils = product == null ? null : product.getUtils();
                    if (utils != null) {
                        utilsCall.run(utils);
                    }
                    // True means the method was reached, not that an ad loaded or appeared.
                    return FREObject.newObject(utils != null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
    }

    /**
     * Shows the VIP offer with its image; the status event "vipDialog" tells which of the VIP
     * button ("vip") or the image ("image") was pressed. The close button only closes.
     */
    private void showVipDialog(Uri image) {
        new VipDialog.Builder(getActivity())
                .setButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dispatchStatusEventAsync is this context's own FREContext method, so the
                        // event reaches this context's listeners.
                        dispatchStatusEventAsync("vipDialog", "vip");
                    }
                })
                .setImage(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchStatusEventAsync("vipDialog", "image");
                    }
                }, image)
                .create()
                .show();
    }

    @Override
    public void dispose() {
    }
}
