/*
 * WebViewClient that loads every followed URL in the same view, with no host check and no hand-off
 * to other apps.
 */
package com.lorratia.facebookcolor.style.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens every link that the page follows inside the same WebView.
 */
public class LinkWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
