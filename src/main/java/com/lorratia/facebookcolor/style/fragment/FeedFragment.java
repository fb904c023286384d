/*
 * News feed page; as a TopAwareFragment, back first scrolls it to the top.
 */
package com.lorratia.facebookcolor.style.fragment;

import com.lorratia.facebookcolor.style.Constants;

public class FeedFragment extends TopAwareFragment {

    @Override
    protected String getUrl() {
        return Constants.homeUrl;
    }
}
