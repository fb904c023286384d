/*
 * End-to-end tests of BroadcastService against a local HttpServer that serves the notifications
 * page. Each test sets the page body, starts the service and waits for it to stop itself. It then
 * checks the posted notifications and the Cookie header the server saw.
 */
package com.lorratia.facebookcolor.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;

import com.lorratia.facebookcolor.style.services.BroadcastService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private HttpServer server;
    private String page;
    private String cookieSeen;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port; the URL below is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notifications", exchange -> {
            // Records the Cookie header so a test can check that the service sent it.
            cookieSeen = exchange.getRequestHeaders().getFirst("Cookie");
            byte[] body = page.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // notificationsUrl is a static field the service reads, so pointing it here sends the
        // fetch to this server.
        Constants.notificationsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/notifications";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the service as MainActivity does and waits until its check has ended. */
    private ShadowNotificationManager check() throws InterruptedException {
        // startId 1 is the id the service later passes to stopSelf.
        BroadcastService service = Robolectric.buildService(BroadcastService.class).create().startCommand(0, 1).get();
        // The check runs on a real thread, so the loop polls up to 100 times at 50 ms, five
        // seconds in all, for stopSelf.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void unreadEntriesPostANotificationThatOpensThePage() throws Exception {
        CookieManager.getInstance().setCookie(Constants.notificationsUrl, "c_user=42");
        // Three elements carry aclb as a token, so the text reads "3 new notifications".
        page = "<div class=\"aclb\">1</div><div class=\"x aclb\">2</div><div class=\"aclb y\">3</div>";
        Notification notification = check().getAllNotifications().get(0);
        assertEquals("c_user=42", cookieSeen);
        assertEquals("3 new notifications", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // Tapping leads to NotificationActivity with the page URL as notiLink.
        assertEquals(Constants.notificationsUrl, open.getStringExtra("notiLink"));
    }

    @Test
    public void nothingIsPostedWithoutUnreadEntriesOrServer() throws Exception {
        page = "<div class=\"read\">1</div>";
        // A page without aclb posts nothing, yet the service still stops.
        assertEquals(0, check().size());
        // With the server gone the connection fails; the IOException is caught, nothing is posted
        // and the service still stops.
        server.stop(0);
        assertEquals(0, check().size());
    }
}
