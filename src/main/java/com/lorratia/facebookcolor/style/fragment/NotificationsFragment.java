/*
 * Notifications page; back only walks its WebView history and never scrolls.
 */
package com.lorratia.facebookcolor.style.fragment;

import com.lorratia.facebookcolor.style.Constants;

public class NotificationsFragment extends BaseFragment {

    @Override
    protected String getUrl() {
        return Constants.notificationsUrl;
    }
}
