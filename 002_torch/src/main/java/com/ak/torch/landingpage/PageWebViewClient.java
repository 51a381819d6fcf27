/*
 * Receives the WebView's page callbacks for a LandingPageView and turns them into UI updates and
 * outcome events. Page start shows the progress bar and, unless the load came from loadUrl,
 * disarms reporting. Page finish hides the bar, strips the body margin, refreshes the nav buttons
 * and sends event 93 if still armed and not in error. Main-frame errors go to
 * LandingPageView.reportLoadError, and link loads are decided by LandingPageUrlHandler with the ad
 * data.
 */
package com.ak.torch.landingpage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.base.log.Logger;
import com.ak.torch.core.report.EventReporter;

final class PageWebViewClient extends WebViewClient {
    final LandingPageView landingPage;

    PageWebViewClient(LandingPageView landingPage) {
        super();
        this.landingPage = landingPage;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        try {
            super.onPageFinished(webView, url);
            if (landingPage.progressBar != null) {
                landingPage.progressBar.setVisibility(View.GONE);
            }

            // Runs a script in the page that zeroes the body margin so content reaches the screen
            // edges.
            webView.loadUrl("javascript:document.body.style.margin=0");
            landingPage.updateNavButtons();

            LandingPageView.NavState navState = landingPage.navState;
            LandingPageView.ReportTask reportTask = new LandingPageView.ReportTask() {
                @Override
                public void execute() {
                    new EventReporter(landingPage.getAdInfo().getAdData(), 93, 0, 0).send();
                }
            };
            // An error state wins over a later finish, so a failed load never also sends the
            // finish event.
            if (navState.state != LandingPageView.NavState.STATE_ERROR) {
                navState.state = LandingPageView.NavState.STATE_PAGE_FINISHED;
                if (navState.reported) {
                    navState.reported = false;
                    reportTask.execute();
                }

            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap icon) {
        try {
            super.onPageStarted(webView, url, icon);
            if (landingPage.progressBar != null) {
                landingPage.progressBar.setVisibility(View.VISIBLE);
            }

            landingPage.updateNavButtons();
            LandingPageView.NavState navState = landingPage.navState;
            // Starts from loadUrl keep LOAD_URL and the armed flag; any other start, such as a
            // followed link or a reload, becomes PAGE_START and disarms, so only the page loaded
            // by loadUrl can report.
            if (navState.state != LandingPageView.NavState.STATE_LOAD_URL) {
                navState.state = LandingPageView.NavState.STATE_PAGE_START;
                navState.reported = false;
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fires for HTTP error statuses of any resource; only the main page's marks the load failed.
     */
    @Override
    public final void onReceivedHttpError(
            WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
        if (request.isForMainFrame()) {
            LandingPageView.reportLoadError(landingPage);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public final void onReceivedError(
            WebView webView, WebResourceRequest request, WebResourceError error) {
        // super forwards main-frame errors to the deprecated overload below, so reportLoadError
        // can run twice. The ERROR state check makes the second call a no-op. A failed
        // subresource leaves the page's load as it is.
        super.onReceivedError(webView, request, error);
        if (request.isForMainFrame()) {
            LandingPageView.reportLoadError(landingPage);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // This overload carries no request, so each call marks the load failed whatever resource
        // it concerns.
        LandingPageView.reportLoadError(landingPage);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true stops the WebView from loading the URL itself; the handler makes that
        // choice using the ad data.
        return LandingPageUrlHandler.handleUrl(landingPage.adData, url);
    }
}
