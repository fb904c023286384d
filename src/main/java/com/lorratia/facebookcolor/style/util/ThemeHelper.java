/*
 * Maps a theme index to its style resource and its display name.
 */
package com.lorratia.facebookcolor.style.util;

import android.app.Activity;

import com.lorratia.facebookcolor.style.R;

/**
 * The themes the user can pick, indexed by Constants.THEME_INDEX_0 to THEME_INDEX_2.
 */
public class ThemeHelper {

    /**
     * Parallel to THEMES: the name at index i describes the style at index i.
     */
    public static final String[] THEME_NAMES = {"Blue", "Pink", "Green"};
    private static final int[] THEMES = {R.style.ThemeBlue, R.style.ThemePink, R.style.ThemeGreen};

    /**
     * Must run before the activity's layout is inflated for its views to take the theme.
     */
    public static void applyTheme(Activity activity, int themeIndex) {
        // An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        activity.setTheme(THEMES[themeIndex]);
    }
}
