/*
 * Stand-in for the PullToRefresh library's loading layout proxy (see PullToRefreshBase): sets a
 * label on both the header and the footer layout at once, as getLoadingLayoutProxy() does.
 */
package com.handmark.pulltorefresh.library;

public class LoadingLayoutProxy {
    private final LoadingLayout header;
    private final LoadingLayout footer;

    LoadingLayoutProxy(LoadingLayout header, LoadingLayout footer) {
        this.header = header;
        this.footer = footer;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        header.setLastUpdatedLabel(label);
        footer.setLastUpdatedLabel(label);
    }

    public void setPullLabel(CharSequence label) {
        header.setPullLabel(label);
        footer.setPullLabel(label);
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
        header.setRefreshingLabel(refreshingLabel);
        footer.setRefreshingLabel(refreshingLabel);
    }

    public void setReleaseLabel(CharSequence label) {
        header.setReleaseLabel(label);
        footer.setReleaseLabel(label);
    }
}
