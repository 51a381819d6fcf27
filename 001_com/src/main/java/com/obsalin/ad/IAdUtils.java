/*
 * NativeContext forwards each function key here to the method of the same name; an implementation
 * may leave methods empty.
 */
package com.obsalin.ad;

/** What the ad extension can ask of one ad network's banner, interstitial and dialog. */
public interface IAdUtils {
    void initAdComponent();

    void initInterstitial();

    void iniBanner();

    void getBanner();

    void getInterstitial();

    void showInterstitial();

    void closeInterstitial();

    void closeBanner();

    void showBanner();

    void initDialog();

    void showDialog();

    void closeDialog();
}
