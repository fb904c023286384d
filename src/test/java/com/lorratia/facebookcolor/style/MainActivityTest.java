/*
 * Robolectric tests of the main screen through its views: the header title, four tabs with tinted
 * icons and badges, the pager's WebView pages, the floating action menu, the theme dialog, back
 * handling, and the service and activities it starts. start builds a resumed MainActivity for each
 * test. The tests then drive it with clicks, pager changes and onBackPressed, running the paused
 * main looper with idle or settle so posted work lands before the assertions.
 */
package com.lorratia.facebookcolor.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.lorratia.facebookcolor.style.services.BroadcastService;
import com.lorratia.facebookcolor.style.util.ThemeHelper;
import com.lorratia.facebookcolor.style.util.ThemePrefs;
import com.lorratia.facebookcolor.style.widget.CustomBragView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void start() {
        // setup runs the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The main looper is paused, so fragment transactions and posted work only run when it is
        // idled.
        idle();
        pager = activity.findViewById(R.id.viewpager);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // Also advances the clock by one second so animations and delayed posts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private CustomBragView tabIcon(int position) {
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // Each tab's custom view holds a CustomBragView with the id imgTab.
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.imgTab);
    }

    private int tint(int position) {
        // Expects the icon tint to be a PorterDuffColorFilter; the cast fails otherwise.
        return ((PorterDuffColorFilter) tabIcon(position).getImgMain().getColorFilter()).getColor();
    }

    private boolean badgeShown(int position) {
        // Child 1 is the badge TextView, since CustomBragView adds it after the image.
        return tabIcon(position).getChildAt(1).getVisibility() == View.VISIBLE;
    }

    private String header() {
        return ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString();
    }

    private WebView page(int position) {
        // A BaseFragment's view is its WebView.
        return (WebView) activity.getPagerFragment(pager, position).getView();
    }

    @Test
    public void startShowsFeedWithTabsAndStartsService() {
        // At start the feed is expected: a white icon on tab 0, grey 0xFF636363 on the rest with
        // no badges, the home URL loaded, the feed as current fragment, the menu visible and
        // BroadcastService started.
        assertEquals("News Feed", header());
        assertEquals(4, ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabCount());
        assertEquals(Color.WHITE, tint(0));
        for (int i = 1; i < 4; i++) {
            assertEquals(0xFF636363, tint(i));
            assertFalse(badgeShown(i));
        }
        assertEquals(Constants.homeUrl, shadowOf(page(0)).getLastLoadedUrl());
        assertSame(activity.getPagerFragment(pager, 0), activity.getCurrentFeedFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuFAB).getVisibility());
        assertEquals(BroadcastService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void changingPageUpdatesHeaderTabsAndFab() {
        pager.setCurrentItem(Constants.TabIndex.NOTIFICATIONS);
        idle();
        assertEquals("Notifications", header());
        assertEquals(Constants.notificationsUrl, shadowOf(page(2)).getLastLoadedUrl());
        assertEquals(Color.WHITE, tint(2));
        // Once deselected, the feed tab is expected in 0xFF7E7E7E, a different grey from the one
        // at start.
        assertEquals(0xFF7E7E7E, tint(0));
        settle();
        // The menu is expected to have animations once the page has changed and the clock has
        // moved.
        assertFalse(shadowOf((View) activity.findViewById(R.id.menuFAB)).getAnimations().isEmpty());
    }

    @Test
    public void themePickSavesAndRecreatesInThatTheme() {
        int before = ((ColorDrawable) activity.findViewById(R.id.llHeader).getBackground()).getColor();
        activity.findViewById(R.id.imgOverFlow).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ThemeHelper.THEME_NAMES.length, dialog.getListView().getCount());
        assertEquals(0, dialog.getListView().getCheckedItemPosition());

        // Canceling the dialog keeps index 0.
        dialog.cancel();
        idle();
        assertEquals(0, ThemePrefs.getInstance().getTheme());

        activity.findViewById(R.id.imgOverFlow).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking row 1 saves it and recreates the activity; controller.get then returns the new
        // instance, whose header color differs.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals(1, ThemePrefs.getInstance().getTheme());
        MainActivity recreated = controller.get();
        assertNotEquals(activity, recreated);
        assertNotEquals(before, ((ColorDrawable) recreated.findViewById(R.id.llHeader).getBackground()).getColor());
    }

    @Test
    public void backWalksHistoryTopFeedAndRatingPrompt() {
        WebView feed = page(0);
        shadowOf(feed).pushEntryToHistory(Constants.homeUrl);
        shadowOf(feed).pushEntryToHistory(Constants.messagesUrl);
        // With two history entries, back goes back once rather than leaving.
        activity.onBackPressed();
        assertEquals(1, shadowOf(feed).getGoBackInvocations());

        feed.scrollTo(0, 500);
        // A scrolled feed returns to its top before anything else.
        activity.onBackPressed();
        assertEquals(0, feed.getScrollY());

        pager.setCurrentItem(Constants.TabIndex.FRIENDS);
        // On another tab, back returns the pager to page 0.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());

        // With nothing left to undo, back shows a prompt; its negative button finishes the
        // activity.
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // A second activity shows the prompt again. Its positive button stores check 1 under
        // FirtInstall, opens the store page and keeps the activity open.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        again.onBackPressed();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, again.getSharedPreferences("FirtInstall", 0).getInt("check", 0));
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals("market://details?id=" + again.getPackageName(), store.getDataString());
        assertFalse(again.isFinishing());

        // Once the prompt is answered, the next back finishes at once.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void headerAndFabButtonsStartTheirScreens() {
        // The first two are header buttons, which leave the menu open. The other three are menu
        // items, which close it, and the last opens UploadPhoto instead of ActivityConversation.
        int[] buttons = {R.id.imgConversation, R.id.imgSearch, R.id.updateStatus, R.id.checkinFAB, R.id.uploadImage};
        String[] actions = {"action_conversation", "action_search", "action_update_status", "action_check_in", "action_upload_image"};
        FloatingActionMenu menu = activity.findViewById(R.id.menuFAB);
        for (int i = 0; i < buttons.length; i++) {
            // Opened without animation so each item can be clicked; settle lets the click and the
            // close run.
            menu.open(false);
            settle();
            activity.findViewById(buttons[i]).performClick();
            settle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            assertEquals(i < 4 ? ActivityConversation.class.getName() : UploadPhoto.class.getName(),
                    started.getComponent().getClassName());
            assertEquals(i < 2, menu.isOpened());
        }
    }

    @Test
    public void notificationsBadgeShowsUnreadCountFromPageMarkup() {
        // Runs AsyncTask background work inline, so the count is ready once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity.JsBridge bridge = activity.new JsBridge(activity);
        // Two elements carry the aclb token and "aclbx" does not count, so the badge reads "2".
        bridge.showHTML("<html><body><div class=\"c aclb\">a</div><div class='aclb'>b</div>"
                + "<div class=\"aclbx\">read</div></body></html>");
        idle();
        assertTrue(badgeShown(Constants.TabIndex.NOTIFICATIONS));
        assertEquals("2", ((TextView) tabIcon(Constants.TabIndex.NOTIFICATIONS).getChildAt(1)).getText());

        // Markup with no unread entry hides the badge.
        bridge.showHTML("<html><body><div class=\"c\">read</div></body></html>");
        idle();
        assertFalse(badgeShown(Constants.TabIndex.NOTIFICATIONS));
    }
}
