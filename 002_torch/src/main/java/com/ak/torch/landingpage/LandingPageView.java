/*
 * Builds a full-screen in-app browser for an ad's landing page: a WebView with a thin progress bar
 * on top and a bottom toolbar of back, forward, reload and close icons. The constructor builds the
 * views, then wires the web clients and button listeners. PageWebViewClient and the chrome client
 * call back into updateNavButtons, the progress bar and reportLoadError. A shared NavState lets
 * one load report at most one outcome event, page finished or error, until it is re-armed. Closing
 * clears and destroys the WebView, broadcasts an inner-closed intent with the ad data and finishes
 * the hosting Activity.
 */
package com.ak.torch.landingpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ak.base.app.AppThreads;
import com.ak.base.log.Logger;
import com.ak.base.utils.AdKit;
import com.ak.base.utils.ImageUtils;
import com.ak.base.utils.StreamUtil;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.core.cache.AdCacheManager;
import com.ak.torch.core.report.EventReporter;

public final class LandingPageView extends RelativeLayout {

    /**
     * Encoded icon for the back button, handed to ImageUtils.setImageData in initButtonData; the
     * other three icon strings are used the same way for their buttons.
     */
    private static String backIconData = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MjI4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6M0E1MDBEQkU4NDYxMTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQyMDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQyMTg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PjuPE6QAAAIaSURBVHjazJi9S5tRFIcTyShubiLu4h+gVKuSaKNYoyLoUoVqsndzEdxcO0YH66IoYqLEUtuqUEVt96J0KTjrZhX8Sp9LT8vry70UNXrugR8H3pO8PDmXnI8bLRaLEZ+tLOK5eQ8Ye+gLMpmMcePoNWpGP+/y/Ww2++gZTKMJVI2+ohpvjpjsjZokBB5VSgar1AGBG8FNWUIb6FwVELhh3LQltIDi6EQNELgh3IwltIQGVMsMcK9w7yyhHOpXrYPADeJmLaFV1KtaqIEzRzfngOtW7SQCN28JFSiyjwr3X0Dg+h1wH4DrUu3FwPXhFi2hdeCSqsMCcCkpG2H7BNwL1WkGuG4pG2FbAa5NddwC7iUu7zjWlMa4Ff07UQPXgVtzfO47ukIVT8j2i6TUxQQuHZpKwlarPVEPeThMnwYBW9BnzwDL/438nPUFLsFRm1mu1fLh9+itTM3RJwK8vPUnCfyTNyWjQTtC7fyQQ8dOcm+7807CF0wGt0KPTeYOgOnxYu0UyC+W0LJ0Gf29GMjnDsicdBv9xV0gty2hPJCdXtwsANnkgCxI99G/+hDIHUvItMakOqBANuL2HTUyrg4okPW4Pduc6CjwKov7M7TruFFoUQckizcC+c0SNl0ooZ1BA2n6Y70D8qN0Hj3AQCZtkJPoWB0wANmAfsijN2gMnZUKMFaCd1xH/tysNjt26NLsJL6a95fovwUYAGiaotGME5WGAAAAAElFTkSuQmCC";

    private static String forwardIconData = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyhpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuNS1jMDIxIDc5LjE1NTc3MiwgMjAxNC8wMS8xMy0xOTo0NDowMCAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENDIDIwMTQgKE1hY2ludG9zaCkiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6ODA1RUY0MUU4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6ODA1RUY0MUY4NDM1MTFFNTgwNkJDNDk0MzBBMTEwMUYiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDo4MDVFRjQxQzg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDo4MDVFRjQxRDg0MzUxMUU1ODA2QkM0OTQzMEExMTAxRiIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PqiiMaUAAAIKSURBVHja7Jg5S0NBFIUTURtFEEVcUcGldosItlpo4c+IoESMYsREjWiC4hLBQtJY+C/EWgW3xkaQKCGYuOBWCmo8AxMZhnnkZXnv3cILH4TzyHCY5d47Y08mkzbKUWAjHuQNFuY6gNPpVMnXIAKG0/0/HA6bOoNF4Ai0gyGwa/kMClEMrkCboI2CbzBOYQ/+gAOFPgZ2KBj8Ai7gVXxjM7hN5RQHwbxCnwBbVNLMCvAr9EmwQSUPLnHkmAKrVBK1n8+mHB69Js2oJGw/BrI1aVap84E1lUlUogCVWjwL1hX6HEz6qTQLM2BToS9qmbSim5kGy3pNWtVuLYCQhkmfKNhZRw1xH7/7TTT4CT5Ar8Z3L9qwoGjwEr87iPWqIZh0p5b4hWAz7RL3YAMxc3HQLDasblBnsoEB3uGovnVieR//9qABdxI9cQz6JC0BumAuYUTLrzfYfeUClChmziGasyIPtoJzhbkHbu7eyEtTumjh5kol/Zkva9zKUsdO5Ckoy8ScWQabwBkol3R2SntgLmZlu9XIzVVI+hMvc1EzL+5y1PNlrZR0VrW6QczKlr+Wp5IqSX9le06vOaMM1miYS81cNJPBCgxKJdWS/sbyHLjLdMB8Px6dKPbcOzut4JbC24xHYY4tayTbQfP9urUHBgXNkYs5o9LMIRjhJ/Ym18Hs/6/8OcavAAMAjwWGGlD/V14AAAAASUVORK5CYII=";

    // Plain placeholder icon (solid green square).
    private static String reloadIconData = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAARUlEQVR4nO3OIREAIAAAMRIh6Ed2SME9YmJ+Y+51fjbqgKBgHRAUrAOCgnVAULAOCArWAUHBOiAoWAcEBeuAoGAdEHztAtjLn6bjGDdSAAAAAElFTkSuQmCC";

    // Plain placeholder icon (solid red square).
    private static String closeIconData = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAoCAYAAACM/rhtAAAARUlEQVR4nO3OMREAIAwAMeTUvwhsgQruGTJkz9oz52erDggK1gFBwTogKFgHBAXrgKBgHRAUrAOCgnVAULAOCArWAcHXLntUBATvIwTYAAAAAElFTkSuQmCC";

    /**
     * Owned by this view: close clears, blanks and destroys it, after which it must not be used
     * again.
     */
    private LandingPageWebView webView;

    /**
     * Package-private so PageWebViewClient can show it on page start and hide it on page finish.
     */
    ProgressBar progressBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView reloadButton;
    private ImageView closeButton;
    /**
     * Key of the ad in AdCacheManager, also sent back in the close broadcast and passed to the URL
     * and download handlers; when empty, no ad info is ever looked up.
     */
    String adData;
    /**
     * Filled lazily by getAdInfo; stays null while the cache has no entry for adData.
     */
    private AdBase adInfo;

    /**
     * Shared with PageWebViewClient and read and written from the web callbacks to decide which
     * single outcome event a load sends.
     */
    NavState navState;

    public LandingPageView(Context context, String adData) {
        super(context);

        LandingPageView clsLocalPage = this;
        this.adData = adData;
        // Starts in DEFAULT with reporting armed.
        this.navState = new NavState();
        this.navState.reset();

        // Any failure while building views is logged and the constructor carries on; initSettings
        // and initListener below still run and catch their own exceptions.
        try {
            RelativeLayout rlContent = new RelativeLayout(getContext());

            clsLocalPage.progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Heights scale with density: at density 2.0 the progress bar is 10 px tall and the
            // toolbar 80 px.
            double density = AdKit.getDensity();
            int iTmpHeight = (int) (density * 5);

            RelativeLayout.LayoutParams paramsProgress = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, iTmpHeight);
            paramsProgress.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // From here on iTmpHeight is the toolbar height, reused as the web view's bottom
            // margin and as each icon's size bound.
            iTmpHeight = (int) (density * 40);

            clsLocalPage.webView = new LandingPageWebView(getContext());
            LayoutParams paramsWebView = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The margin equals the toolbar height so the page ends above the toolbar instead of
            // running under it.
            paramsWebView.bottomMargin = iTmpHeight;
            paramsWebView.addRule(RelativeLayout.BELOW, 1);
            rlContent.addView(clsLocalPage.webView, paramsWebView);

            // Added after the web view so it is drawn on top of the page's first rows.
            rlContent.addView(clsLocalPage.progressBar, paramsProgress);

            LinearLayout llTool = new LinearLayout(getContext());
            LayoutParams paramsLinear = new LayoutParams(LayoutParams.MATCH_PARENT, iTmpHeight);

            llTool.setOrientation(LinearLayout.HORIZONTAL);
            llTool.setBackgroundColor(Color.parseColor("#EAEAEC"));
            llTool.setGravity(Gravity.CENTER_VERTICAL);
            paramsLinear.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int iLeft;
            int iRight;
            int iMargin;

            clsLocalPage.backButton = new ImageView(getContext());
            // Paddings and margins here are raw pixels, not scaled by density: back and reload get
            // 40 px left and 20 px right padding plus a 40 px gap after them, forward and close
            // the mirror padding with no gap.
            iLeft = 40;
            iRight = 20;
            iMargin = 40;
            addIconButton(
                    llTool,
                    clsLocalPage.backButton,
                    iTmpHeight,
                    iLeft,
                    iRight,
                    iMargin);

            clsLocalPage.forwardButton = new ImageView(getContext());
            iLeft = 20;
            iRight = 40;
            iMargin = 0;
            addIconButton(
                    llTool,
                    clsLocalPage.forwardButton, iTmpHeight,
                    iLeft,
                    iRight,
                    iMargin);

            // Weight 1 takes all spare width, pushing back and forward to the left edge and reload
            // and close to the right.
            View viewSpace = new View(getContext());
            LinearLayout.LayoutParams paramsTmp
                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsTmp.weight = 1;
            llTool.addView(viewSpace, paramsTmp);

            clsLocalPage.reloadButton = new ImageView(getContext());
            iLeft = 40;
            iRight = 20;
            iMargin = 40;
            addIconButton(
                    llTool,
                    clsLocalPage.reloadButton,
                    iTmpHeight,
                    iLeft,
                    iRight,
                    iMargin);

            clsLocalPage.closeButton = new ImageView(getContext());
            iLeft = 20;
            iRight = 40;
            iMargin = 0;
            addIconButton(
                    llTool,
                    clsLocalPage.closeButton,
                    iTmpHeight,
                    iLeft,
                    iRight,
                    iMargin);

            rlContent.addView(llTool, paramsLinear);
            addView(rlContent, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Icons are set and back and forward hidden before any page loads, since the web view
            // has no history yet.
            clsLocalPage.initButtonData();
            clsLocalPage.updateNavButtons();
        } catch (Exception e) {
            Logger.error(e);
        }

        // Runs outside the try so settings and listeners are attempted even if building a view
        // threw.
        clsLocalPage.initSettings();
        clsLocalPage.initListener();
    }

    public final void loadUrl(String url) {
        try {
            // The load starts first; a failure in the reporting below is logged without stopping
            // it.
            webView.loadUrl(url);
            // LOAD_URL makes PageWebViewClient.onPageStarted keep the armed reported flag, so the
            // page of this load can send its finish or error event.
            navState.state = NavState.STATE_LOAD_URL;
            // Event 92 is sent on each call, against the ad returned by getAdInfo.
            new EventReporter(getAdInfo().getAdData(), 92, 0, 0).send();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Goes one page back in history, or closes the whole landing page when there is none; a null
     * web view does nothing.
     */
    public final void handleBack() {
        try {
            if (webView == null) {
                return;
            }

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // One back step a press: it runs on key up, and the key goes no further.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Order matters: the page is cleared and blanked, views removed and the broadcast sent, and
     * only then is the WebView destroyed and the Activity finished.
     */
    public final void close() {
        try {
            StreamUtil.clearWebView(webView);
            webView.loadUrl("about:blank");
            removeAllViews();
            Intent intent = new Intent("torch.intent.action.INNER_CLOSED");
            // An empty string rather than null is sent when there is no ad data.
            intent.putExtra("key_adbean", TextUtils.isEmpty(adData) ? "" : adData);
            intent.putExtra("key_package_name", AppThreads.getContext().getPackageName());
            AppThreads.getContext().sendBroadcast(intent);

            webView.destroy();
            // The context must be an Activity; any other context makes the cast throw, which the
            // catch logs after the web view is already destroyed.
            Activity activity = (Activity) getContext();
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Looks the ad up in AdCacheManager on first use and keeps it; a miss leaves adInfo null so
     * the next call tries again, and an empty adData returns null without a lookup.
     */
    public final AdBase getAdInfo() {
        if (adInfo == null && !TextUtils.isEmpty(adData)) {
            adInfo = AdCacheManager.get(adData);
        }

        return adInfo;
    }

    /**
     * Pins each icon's size bounds to the toolbar height, so at density 2.0 an icon gets 80 px
     * each way with 20 px top and bottom padding inside; iMargin is the gap to the next toolbar
     * item.
     */
    private static void addIconButton(LinearLayout llTool, ImageView ivIcon, int iHeight, int iLeft, int iRight, int iMargin) {
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams paramsTmp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        ivIcon.setMinimumWidth(iHeight);
        ivIcon.setMinimumHeight(iHeight);
        ivIcon.setMaxWidth(iHeight);
        ivIcon.setMaxHeight(iHeight);
        ivIcon.setPadding(iLeft, 20, iRight, 20);
        paramsTmp.rightMargin = iMargin;
        llTool.addView(ivIcon, paramsTmp);
    }

    private void initButtonData() {
        try {
            ImageUtils.setImageData(backIconData, backButton);
            ImageUtils.setImageData(forwardIconData, forwardButton);
            ImageUtils.setImageData(reloadIconData, reloadButton);
            ImageUtils.setImageData(closeIconData, closeButton);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initSettings() {
        try {
            // Wide viewport plus overview mode lays the page out at its own width and scales it to
            // fit the screen.
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.getSettings().setBuiltInZoomControls(false);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The bar's default range is 0 to 100, matching newProgress.
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A title containing "error" in any case counts as a failed load, for example
                    // "404 Error" or "ERROR".
                    if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                        reportLoadError(LandingPageView.this);
                    }
                }
            });

            webView.setWebViewClient(new PageWebViewClient(this));

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    try {
                        // Only a back press on key down with history is consumed: the view goes
                        // back and the buttons refresh. Anything else returns false and continues
                        // to normal handling.
                        if (event.getAction() != KeyEvent.ACTION_DOWN
                                || keyCode != KeyEvent.KEYCODE_BACK
                                || !webView.canGoBack()) {
                            return false;
                        }
                        webView.goBack();
                        updateNavButtons();
                        return true;
                    } catch (Exception e) {
                        Logger.error(e);
                        return false;
                    }
                }
            });

            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Only downloads the URL handler judges to be package downloads are reported
                    // against the ad; every download, handled or not, is logged.
                    boolean handled = false;
                    if (!TextUtils.isEmpty(url)
                            && LandingPageUrlHandler.isApkDownload(url, contentDisposition, mimetype)) {
                        LandingPageUrlHandler.reportDownload(adData, url);
                        handled = true;
                    }
                    Logger.debug(new StringBuilder("downloadStartUrlCheck:").append(handled).append("\nurl:").append(url)
                            .append("\nuserAgent").append(userAgent).append("\ncontentDisposition").append(contentDisposition)
                            .append("\nmimetype").append(mimetype).append("\ncontentLength").append(contentLength).toString());
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initListener() {
        try {
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView != null) {
                        webView.reload();
                        // RELOAD with reported cleared means the reloaded page's finish or error
                        // sends no event.
                        navState.state = NavState.STATE_RELOAD;
                        navState.reported = false;
                    }
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        close();
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no history the back icon closes the page, like the hardware back key in
                    // handleBack.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        close();
                    }
                }
            });

            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forward does nothing when there is no forward history.
                    if (webView != null && webView.canGoForward()) {
                        webView.goForward();
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows back and forward only when the web view has history in that direction; INVISIBLE keeps
     * their space so reload and close stay in place. Reload and close are always shown.
     */
    final void updateNavButtons() {
        try {
            if (webView != null && backButton != null && forwardButton != null) {
                boolean canGoForward = webView.canGoForward();
                forwardButton.setVisibility(canGoForward ? View.VISIBLE : View.INVISIBLE);
                forwardButton.setEnabled(canGoForward);

                boolean canGoBack = webView.canGoBack();
                backButton.setVisibility(canGoBack ? View.VISIBLE : View.INVISIBLE);
                backButton.setEnabled(canGoBack);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Re-arms reporting and returns the state to DEFAULT, so a later load can send one finish or
     * error event again.
     */
    public final void resetNavState() {
        navState.reset();
    }

    /**
     * Marks the page as failed and sends the error event once, unless it was already in the error state.
     */
    static void reportLoadError(final LandingPageView landingPage) {
        NavState navState = landingPage.navState;
        ReportTask reportTask = new ReportTask() {
            @Override
            public void execute() {
                // A page whose ad is not cached has nothing to report against.
                if (landingPage.getAdInfo() != null) {
                    new EventReporter(landingPage.getAdInfo().getAdData(), 94, 0, 0).send();
                }
            }
        };
        // Trace: after loadUrl the state is LOAD_URL with reported true; a main-frame error sets
        // ERROR, clears reported and sends event 94, and a later onPageFinished sees ERROR and
        // sends nothing. If the finish came first, reported is already false and the error only
        // changes the state. A repeat error while in ERROR does nothing.
        if (navState.state != NavState.STATE_ERROR) {
            navState.state = NavState.STATE_ERROR;
            if (navState.reported) {
                navState.reported = false;
                reportTask.execute();
            }
        }
    }

    /**
     * Load state shared by the view and its web client; state holds one of the STATE constants
     * below.
     */
    final class NavState {
        static final int STATE_DEFAULT = 1;
        static final int STATE_LOAD_URL = 2;
        static final int STATE_PAGE_FINISHED = 3;
        static final int STATE_ERROR = 4;
        static final int STATE_RELOAD = 5;
        static final int STATE_PAGE_START = 6;

        int state = STATE_DEFAULT;
        // true while the result of the current load may still be reported
        boolean reported = true;

        public void reset() {
            state = STATE_DEFAULT;
            reported = true;
        }
    }

    /**
     * A deferred event send, run at most once per armed load because reportLoadError and
     * onPageFinished clear reported before executing it.
     */
    interface ReportTask {
        void execute();
    }
}
