/*
 * Drives WebViewActivity's progress bar from page events and keeps link navigation inside the same
 * WebView. Network images are blocked while a link loads and unblocked when a page finishes. A
 * failed load is retried once, using the activity's shared loadRetryCount.
 */
package com.king.odp.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.king.odp.util.Logger;
import com.king.odp.util.StringUtils;

final class WebPageClient extends WebViewClient {
    final WebViewActivity activity;

    WebPageClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(WebView pWebView, String pUrl, Bitmap pIcon) {
        super.onPageStarted(pWebView, pUrl, pIcon);
        Logger.v("url:" + pUrl);

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to handle the URL itself; the link is loaded here
        // instead, with the bar reset to 0.
        view.getSettings().setBlockNetworkImage(true);
        if (!StringUtils.isBlank(url)) {
            this.activity.setProgressState(true, true, 0);
            WebViewActivity.loadUrl(view, url);
        }
        return true;
    }

    @Override
    public final void onReceivedError(WebView pWebView, int errorCode, String description, String failingUrl) {
        this.activity.setProgressState(false, false, 100);
        Log.d("WebViewActivity|onReceivedError", "load url failed: time=" + this.activity.loadRetryCount + ", errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
        // Only a count of 0 triggers a retry. The count then becomes 1, so a second error falls
        // through to the default handling.
        if (this.activity.loadRetryCount == 0) {
            this.activity.loadRetryCount++;
            WebViewActivity.loadUrl(pWebView, failingUrl);
            return;
        }
        super.onReceivedError(pWebView, errorCode, description, failingUrl);
    }

    @Override
    public final void onPageFinished(WebView pWebView, String pUrl) {
        pWebView.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(pWebView, pUrl);
    }
}
