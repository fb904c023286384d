/*
 * Holds shared keys and fixed values: the preference file and key under which the chosen theme is
 * saved, the pager position of each main tab, the theme indexes with a default of 0, and the
 * addresses of the mobile-site pages the app loads.
 */
package com.lorratia.facebookcolor.style;

public class Constants {

    public static class ThemePrefKeys {
        public static final String PREFS_NAME = "name_share_theme";
        public static final String KEY_THEME = "key_theme";
    }

    /**
     * Positions match the order in which MainActivity.createFragments adds its fragments and
     * MainPagerAdapter lists its tab icons.
     */
    public static class TabIndex {
        public static final int FEEDS = 0;
        public static final int FRIENDS = 1;
        public static final int NOTIFICATIONS = 2;
        public static final int MORE = 3;
    }

    public static final int THEME_INDEX_0 = 0;
    public static final int THEME_INDEX_1 = 1;
    public static final int THEME_INDEX_2 = 2;
    public static final int DEFAULT_THEME_INDEX = 0;

    /**
     * These page addresses are static but not final, so any code can reassign them at run time.
     */
    public static String homeUrl = "https://m.facebook.com/?ref=tn_tnmn";
    public static String friendRequestsUrl = "https://m.facebook.com/friends/center/requests/";
    public static String notificationsUrl = "https://m.facebook.com/notifications";
    public static String bookmarksUrl = "https://m.facebook.com/bookmarks";
    public static String messagesUrl = "https://m.facebook.com/messages/?pageload=composer";
    public static String searchUrl = "https://m.facebook.com/search/#";
}
