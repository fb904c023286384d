/*
 * Process-wide holder over one SharedPreferences file that stores the chosen theme index.
 */
package com.lorratia.facebookcolor.style.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorratia.facebookcolor.style.Constants;

/**
 * The saved theme index, kept under KEY_THEME in the prefs named PREFS_NAME. init must run first,
 * which the app's Application does at start.
 */
public class ThemePrefs {

    /**
     * Null until init runs; a second init replaces it.
     */
    private static ThemePrefs instance;
    private final SharedPreferences prefs;

    private ThemePrefs(Context context) {
        prefs = context.getSharedPreferences(Constants.ThemePrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context means the singleton never holds an activity.
        instance = new ThemePrefs(context.getApplicationContext());
    }

    public static ThemePrefs getInstance() {
        return instance;
    }

    public int getTheme() {
        // Falls back to DEFAULT_THEME_INDEX when nothing has been saved.
        return prefs.getInt(Constants.ThemePrefKeys.KEY_THEME, Constants.DEFAULT_THEME_INDEX);
    }

    public void saveTheme(int themeIndex) {
        // apply writes to disk in the background, but getTheme sees the new value at once.
        prefs.edit().putInt(Constants.ThemePrefKeys.KEY_THEME, themeIndex).apply();
    }
}
