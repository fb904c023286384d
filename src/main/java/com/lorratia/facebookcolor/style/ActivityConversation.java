/*
 * Opens one site page, chosen from the launching intent's action, in a full-screen WebView.
 * onCreate hides the title, applies the saved theme, inflates the layout and then loads the URL
 * that pageUrl picks for the action. Links in the page go through BasicWebViewClient.
 */
package com.lorratia.facebookcolor.style;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.webkit.WebView;

import com.lorratia.facebookcolor.style.util.BasicWebViewClient;
import com.lorratia.facebookcolor.style.util.ThemeHelper;
import com.lorratia.facebookcolor.style.util.ThemePrefs;

/**
 * Shows the site's page for the intent's action: messages, search, the status composer or the
 * check-in composer. Any other action shows the home page.
 */
public class ActivityConversation extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme is set before super.onCreate and setContentView so the inflated views take its
        // colors. ThemePrefs must already be initialised, or getInstance returns null.
        ThemeHelper.applyTheme(this, ThemePrefs.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        WebView webView = findViewById(R.id.wvConversation);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BasicWebViewClient(webView, this));
        webView.loadUrl(pageUrl(getIntent().getAction()));
    }

    private static String pageUrl(String action) {
        Uri home = Uri.parse(Constants.homeUrl);
        String site = home.getScheme() + "://" + home.getHost() + "/";
        if ("action_conversation".equals(action)) {
            return Constants.messagesUrl;
        } else if ("action_search".equals(action)) {
            return Constants.searchUrl;
        } else if ("action_update_status".equals(action)) {
            return site + "?pageload=composer";
        } else if ("action_check_in".equals(action)) {
            return site + "?pageload=composer_checkin";
        }
        // A null or unhandled action, such as action_upload_image, falls through to here, since
        // equals on a literal is false for both.
        return Constants.homeUrl;
    }
}
