/*
 * Link router shared by the conversation screen and the pager pages; it always handles the
 * navigation itself.
 */
package com.lorratia.facebookcolor.style.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorratia.facebookcolor.style.Constants;

/**
 * Keeps links on the site's host (that of Constants.homeUrl) inside the WebView and hands any
 * other link to the system.
 */
public class BasicWebViewClient extends WebViewClient {

    /**
     * Site links load into this stored WebView, not into the view passed to the callback.
     */
    private final WebView webView;
    private final Activity activity;

    public BasicWebViewClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String siteHost = Uri.parse(Constants.homeUrl).getHost();
        // The host comparison ignores case. URIs without a host, such as javascript: or mailto:,
        // give null, fail the match and go to the system.
        if (siteHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
            webView.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // True even when no app can open the link, so the WebView never loads an outside link
        // itself.
        return true;
    }
}
