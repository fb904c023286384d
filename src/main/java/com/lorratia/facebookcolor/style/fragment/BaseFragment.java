/*
 * Base for the pager's pages: each subclass names a URL, and the base builds a JavaScript-enabled
 * WebView that loads it and walks its history on back.
 */
package com.lorratia.facebookcolor.style.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorratia.facebookcolor.style.util.BasicWebViewClient;

/**
 * A page of the pager: a WebView that loads getUrl().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set only in onCreateView, so handleBack and subclasses need the view to exist first. Each
     * new view replaces it and starts with an empty history.
     */
    protected WebView webView;

    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing the activity lets the client start outside links from it.
        webView.setWebViewClient(new BasicWebViewClient(webView, getActivity()));
        webView.loadUrl(getUrl());
        return webView;
    }

    /**
     * Goes back in the WebView's history. Returns false when there is nothing to go back to.
     */
    public boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
