/*
 * Friend requests page, with BaseFragment's history-only back handling.
 */
package com.lorratia.facebookcolor.style.fragment;

import com.lorratia.facebookcolor.style.Constants;

public class FriendRequestsFragment extends BaseFragment {

    @Override
    protected String getUrl() {
        return Constants.friendRequestsUrl;
    }
}
