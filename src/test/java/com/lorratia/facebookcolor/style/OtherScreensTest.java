/*
 * Robolectric tests of the secondary screens: ActivityConversation for each action, UploadPhoto's
 * file chooser on new and old APIs, NotificationActivity's link filter, SettingTheme's layout and
 * BasicWebViewClient's routing. Each test builds its activity from an intent, then reads what its
 * WebView loaded or which intents it started.
 */
package com.lorratia.facebookcolor.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static String loaded(Activity activity, int webViewId) {
        // The last URL that loadUrl received, or null when none was loaded.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void conversationLoadsThePageOfEachAction() {
        // The composer URLs expect Constants.homeUrl's scheme and host with its path dropped. A
        // null action yields the home URL.
        String[][] cases = {
                {"action_conversation", Constants.messagesUrl},
                {"action_search", Constants.searchUrl},
                {"action_update_status", "https://m.facebook.com/?pageload=composer"},
                {"action_check_in", "https://m.facebook.com/?pageload=composer_checkin"},
                {null, Constants.homeUrl}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityConversation.class).setAction(c[0]);
            Activity activity = Robolectric.buildActivity(ActivityConversation.class, intent).setup().get();
            assertEquals(c[1], loaded(activity, R.id.wvConversation));
        }
    }

    @Test
    public void uploadPhotoHandsThePickedImageToThePage() throws Exception {
        UploadPhoto activity = Robolectric.buildActivity(UploadPhoto.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbarUploadPhoto);
        assertEquals("Upload Photo", toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // The page is expected to be the photo composer.
        assertTrue(loaded(activity, R.id.webView1).contains("composer_photo"));

        WebView webView = activity.findViewById(R.id.webView1);
        final Uri[][] received = new Uri[2][];
        // Two rounds through onShowFileChooser: the first returns RESULT_OK with a picked image,
        // the second RESULT_CANCELED.
        for (int i = 0; i < 2; i++) {
            final int attempt = i;
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    received[attempt] = value;
                }
            }, null);
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an intent typed for images.
            assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(activity).receiveResult(chooser, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    new Intent().setData(Uri.parse("content://media/images/7")));
        }
        // OK delivers the picked URI as a one-element array; cancel delivers null.
        assertArrayEquals(new Uri[]{Uri.parse("content://media/images/7")}, received[0]);
        assertNull(received[1]);

        // Sets the reported API level to 19, where the chrome client's openFileChooser is the
        // entry point; it is reached here by reflection.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        Method openFileChooser = client.getClass().getMethod("openFileChooser", ValueCallback.class, String.class);
        openFileChooser.setAccessible(true);
        final Uri[] captured = new Uri[1];
        openFileChooser.invoke(client, new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                captured[0] = value;
            }
        }, "");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The first initial intent is the camera capture, whose EXTRA_OUTPUT names the file the
        // photo goes to.
        Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // An OK result with no data makes the activity report that camera output URI.
        activity.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), captured[0]);

        // Child 0 of the toolbar is expected to be its navigation button; clicking it finishes the
        // activity.
        toolbar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationScreenLoadsOnlyWebLinks() {
        // Only http and https links load. A javascript: link or a missing notiLink leaves the
        // WebView without any URL.
        String[][] cases = {
                {"https://m.facebook.com/notifications", "https://m.facebook.com/notifications"},
                {"http://m.facebook.com/n", "http://m.facebook.com/n"},
                {"javascript:alert(1)", null},
                {null, null}};
        for (String[] c : cases) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class);
            if (c[0] != null) {
                intent.putExtra("notiLink", c[0]);
            }
            Activity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
            assertEquals(c[1], loaded(activity, R.id.wvNoti));
        }
    }

    @Test
    public void settingThemeShowsItsLayout() {
        Activity activity = Robolectric.buildActivity(SettingTheme.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content view is expected to be a text reading Theme.
        assertEquals("Theme", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void siteLinksStayInTheWebViewAndOthersGoToTheSystem() {
        Activity activity = Robolectric.buildActivity(ActivityConversation.class).setup().get();
        WebView webView = activity.findViewById(R.id.wvConversation);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link on the site's host loads in place and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/friends"));
        assertEquals("https://m.facebook.com/friends", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An outside link becomes an ACTION_VIEW intent and leaves the WebView's URL as it was.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/page"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());
        assertEquals("https://m.facebook.com/friends", shadowOf(webView).getLastLoadedUrl());

        // From here on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; the client catches it and still returns true.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/other"));
    }
}
