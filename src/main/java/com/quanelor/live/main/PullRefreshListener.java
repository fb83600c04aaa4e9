/*
 * Reacts to a pull on the live list. A pull at the top refreshes the feed, and a pull at the
 * bottom loads more. Each one also sets matching labels and queues the 30-second timeout.
 */
package com.quanelor.live.main;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quanelor.live.R;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final LiveListView listView;

    PullRefreshListener(LiveListView listView){
        this.listView = listView;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The current time with its date and time abbreviated, appended to the last-updated label.
        String label = DateUtils.formatDateTime(listView.context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // The labels are set on every pull because both branches write different texts through the
        // same loading layout proxy.
        if(listView.isHeaderShown()){
            listView.getLoadingLayoutProxy().setRefreshingLabel(listView.getContext().getString(R.string.pull_refreshing));
            listView.getLoadingLayoutProxy().setPullLabel(listView.getContext().getString(R.string.pull_to_refresh));
            listView.getLoadingLayoutProxy().setReleaseLabel(listView.getContext().getString(R.string.pull_release_to_refresh));
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(listView.getContext().getString(R.string.pull_last_refresh_time) + label);
            listView.feedLoader.requestData();
            listView.scheduleAutoRefresh();
        }

        // This check is independent of the header branch, so if both layouts were shown, both
        // requests would run and two timeouts would be queued.
        if(listView.isFooterShown()){
            listView.getLoadingLayoutProxy().setRefreshingLabel(listView.getContext().getString(R.string.pull_loading));
            listView.getLoadingLayoutProxy().setPullLabel(listView.getContext().getString(R.string.pull_to_load_more));
            listView.getLoadingLayoutProxy().setReleaseLabel(listView.getContext().getString(R.string.pull_release_to_load));
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(listView.getContext().getString(R.string.pull_last_load_time) + label);
            listView.feedLoader.loadMore();
            listView.scheduleAutoRefresh();
        }
    }
}
