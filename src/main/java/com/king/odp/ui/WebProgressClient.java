/*
 * Maps WebView load progress onto WebViewActivity's progress bar: 100 hides the bar, while any
 * lower value, for example 40, shows it at that value.
 */
package com.king.odp.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {
    final WebViewActivity activity;

    WebProgressClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (progress == 100) {
            this.activity.setProgressState(false, false, progress);
        }
        else {
            this.activity.setProgressState(false, true, progress);
        }
    }
}
