/*
 * Lazily created singleton that wraps the Baidu ad helper behind IProduct. create must run before
 * getUtils, or getUtils returns null.
 */
package com.obsalin.ad;

import android.content.Context;

public class BaiduProduct implements IProduct {

    private static BaiduProduct baiduProduct = null;
    BaiduAdUtils baiduAdUtils;


    public static BaiduProduct getInstance() {

        if (baiduProduct == null) {
            baiduProduct = new  BaiduProduct();
        }

       return baiduProduct;
    }

    //初始化baiduAdUtils 可以传入activity

    @Override
    public void create(Context context) {
        // Forwards to BaiduAdUtils.getInstance, which keeps only the first context it receives, so
        // later contexts have no effect.
        baiduAdUtils = BaiduAdUtils.getInstance(context);
    }

    /**
     * 获取baiduAdUtils实例
     * @return baiduAdUtils
     */
    @Override
    public IAdUtils getUtils() {
        return baiduAdUtils;
    }






}
