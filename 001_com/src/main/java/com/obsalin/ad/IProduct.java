/*
 * NativeContext calls create with the runtime's Activity and then asks getUtils.
 */
package com.obsalin.ad;

import android.content.Context;

/** An ad network: create builds its ad utilities for the Activity, getUtils hands them out. */
public interface IProduct {
    void create(Context context);

    IAdUtils getUtils();
}
