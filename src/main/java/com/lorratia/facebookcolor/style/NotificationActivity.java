/*
 * Shows the link passed as the notiLink extra in a JavaScript-enabled WebView, but loads it only
 * when its scheme is http or https.
 */
package com.lorratia.facebookcolor.style;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.lorratia.facebookcolor.style.widget.LinkWebViewClient;

public class NotificationActivity extends AppCompatActivity {
	String notificationLink = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		WebView wvNoti = findViewById(R.id.wvNoti);

		if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("notiLink")){
			notificationLink = getIntent().getExtras().getString("notiLink");
			// A refused link leaves the WebView blank; the activity stays open.
			if (!isWebLink(notificationLink)) {
				return;
			}

			wvNoti.setWebViewClient(new LinkWebViewClient());
			wvNoti.getSettings().setJavaScriptEnabled(true);
			wvNoti.loadUrl(notificationLink);
		}

	}

	private static boolean isWebLink(String link) {
		if (link == null) {
			return false;
		}
		String scheme = Uri.parse(link).getScheme();
		return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
	}


}
