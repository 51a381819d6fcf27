/*
 * Maps an integer ad network code to that network's singleton IProduct and remembers the last one
 * returned in a static field.
 */
package com.obsalin.ad;

public class AdUtilsFactory {

    public static final int QIHOO = 1;
    public static final int BAIDU = 2;

    private static IProduct iProduct;


    /**
     * A code other than QIHOO or BAIDU leaves iProduct unchanged, so it returns the previous
     * product, or null if none was chosen yet.
     */
    public static IProduct creatProduct (int tpye){

        switch (tpye){
            case QIHOO:
                iProduct = QihooProduct.getInstance();
                      break;
            case BAIDU:
                iProduct = BaiduProduct.getInstance();
                     break;
        }

        return iProduct;
    }
}
