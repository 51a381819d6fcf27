/*
 * Keeps one shared QihooProduct and hands out the ad utilities that create obtains from
 * QihooAdUtils for the given context; getUtils returns null until create has run, and each later
 * create call replaces the stored utilities.
 */
package com.obsalin.ad;

import android.content.Context;

/**
 * The Qihoo network (AdUtilsFactory type 1), whose ads run over the torch SDK: create starts the
 * SDK once, on the first context, and builds its ad utilities.
 */
public class QihooProduct implements IProduct {
    private static QihooProduct qihooProduct = null;
    QihooAdUtils qihooAdUtils;

    public static QihooProduct getInstance() {
        if (qihooProduct == null) {
            qihooProduct = new QihooProduct();
        }
        return qihooProduct;
    }

    @Override
    public void create(Context context) {
        qihooAdUtils = QihooAdUtils.getInstance(context);
    }

    @Override
    public IAdUtils getUtils() {
        return qihooAdUtils;
    }
}
