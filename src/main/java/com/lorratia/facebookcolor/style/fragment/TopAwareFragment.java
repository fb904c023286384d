/*
 * Back handling for long pages: scrolled 500 pixels down, one back returns to the top and a second
 * walks history.
 */
package com.lorratia.facebookcolor.style.fragment;

/**
 * On back, a page scrolled down first returns to its top.
 */
public abstract class TopAwareFragment extends BaseFragment {

    @Override
    public boolean handleBack() {
        if (webView.getScrollY() > 0) {
            webView.scrollTo(0, 0);
            return true;
        }
        return super.handleBack();
    }
}
