/*
 * Background check for unread notifications. onStartCommand reads the cookie on the calling
 * thread, then a worker thread fetches the page with readPage and counts unread entries with
 * CommentCounter. When there are some, notifyUnread posts one notification that opens
 * NotificationActivity on the page. Each start stops itself by its own start id once its check
 * ends, whether it succeeded or not.
 */
package com.lorratia.facebookcolor.style.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.webkit.CookieManager;

import com.lorratia.facebookcolor.style.Constants;
import com.lorratia.facebookcolor.style.NotificationActivity;
import com.lorratia.facebookcolor.style.R;
import com.lorratia.facebookcolor.style.util.CommentCounter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each start reads the notifications page off the main thread, with the WebView's cookies, and
 * posts a notification when it has unread entries. The service stops itself once the check ends.
 */
public class BroadcastService extends Service {

    private static final String CHANNEL_ID = "notifications";
    /**
     * A fixed id means each newer notification replaces the one already shown rather than
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = Constants.notificationsUrl;
        // Cookies come from the WebView's cookie store for this URL, so the request carries the
        // web session. The value is null when none are set.
        final String cookies = CookieManager.getInstance().getCookie(url);
        // Network reads may not run on the main thread, hence the worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String count = CommentCounter.countComments(readPage(url, cookies));
                    if (count != null) {
                        notifyUnread(url, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after success and after IOException alike. stopSelf with this id stops
                // the service only if no later start has arrived, so overlapping checks each
                // finish.
                stopSelf(startId);
            }
        }).start();
        // If the process is killed, the system does not restart the service for this start.
        return START_NOT_STICKY;
    }

    private static String readPage(String url, String cookies) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            // Throws IOException on a connection failure and on error statuses; the worker thread
            // catches it.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                page.write(buffer, 0, n);
            }
            // Decoding only after the whole body is read keeps multi-byte UTF-8 characters intact,
            // even when they span two buffer reads.
            return page.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void notifyUnread(String url, String count) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26 on; creating the same id again on later checks is
            // allowed.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, NotificationActivity.class);
        open.putExtra("notiLink", url);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        // With count "3" the text reads "3 new notifications". Auto-cancel removes the
        // notification when it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_public_white_24dp)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(count + " new notifications")
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build());
    }
}
