/*
 * Application subclass whose only work is to set up ThemePrefs when the process starts.
 */
package com.lorratia.facebookcolor.style;

import android.app.Application;

import com.lorratia.facebookcolor.style.util.ThemePrefs;

/**
 * Gives ThemePrefs its context before any activity reads the saved theme.
 */
public class StyleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // init keeps the application context, so this one call serves every later getInstance.
        ThemePrefs.init(this);
    }
}
