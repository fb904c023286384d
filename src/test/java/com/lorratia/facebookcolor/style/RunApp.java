/*
 * Builds MainActivity through Robolectric's full launch sequence and lets the main looper finish
 * queued work. It then reads the result back through views and shadows: the header text, each
 * tab's title and whether it is selected, the URL the current page's WebView last loaded, and the
 * first service the activity started.
 */
package com.lorratia.facebookcolor.style;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android would (the manifest's Application first, then the
 * launcher activity) and prints what the main screen shows. Not a test: the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted to the main thread during setup, so their effects are in place before
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        System.out.println("Header: " + ((TextView) activity.findViewById(R.id.tvHeader)).getText());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // tabTitleIds is indexed by tab position, so it needs at least getTabCount entries.
            System.out.println("Tab " + i + ": " + activity.getString(activity.tabTitleIds[i])
                    + (tabs.getTabAt(i).isSelected() ? " (selected)" : ""));
        }
        // Assumes the current page fragment's root view is a WebView; any other view type throws
        // ClassCastException here.
        WebView page = (WebView) activity.getPagerFragment(pager, pager.getCurrentItem()).getView();
        System.out.println("Page loads: " + shadowOf(page).getLastLoadedUrl());
        // getNextStartedService removes the intent from the shadow's queue and gives null when no
        // service was started.
        System.out.println("Started service: " + shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }
}
