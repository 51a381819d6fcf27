package com.obsalin.ad;

import android.content.Context;

/**
 * The Qihoo network (AdUtilsFactory type 1), whose ads run over the torch SDK. Its ad utilities
 * are not built yet: getUtils answers null, so the extension reports each call as not done.
 */
public class QihooProduct implements IProduct {
    private static QihooProduct qihooProduct = null;
    private IAdUtils qihooAdUtils;

    public static QihooProduct getInstance() {
        if (qihooProduct == null) {
            qihooProduct = new QihooProduct();
        }
        return qihooProduct;
    }

    @Override
    public void create(Context context) {
    }

    @Override
    public IAdUtils getUtils() {
        return qihooAdUtils;
    }
}
