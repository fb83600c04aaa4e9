/*
 * Handles load, refresh and timeout messages for a LiveListView on the looper the handler was
 * created with. Load and refresh results update the list, end the pull indicator and cancel
 * pending timeouts. A timeout on its own only ends the indicator.
 */
package com.quanelor.live.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quanelor.live.R;

class LiveHandler extends Handler {
    final LiveListView listView;
    static final int MSG_LOAD_RESULT = 0 , MSG_REFRESH_RESULT = 1, MSG_AUTO_REFRESH = 2;

    LiveHandler(LiveListView listView){
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_LOAD_RESULT:{
                // obj holds a boxed Boolean; false means there are no more pages and shows a
                // toast.
                boolean result = (boolean) msg.obj;
                listView.adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                if(!result){
                    Toast.makeText(listView.context, R.string.no_more_data_to_load, Toast.LENGTH_SHORT).show();
                }
                // Removes every timeout queued by scheduleAutoRefresh, so none fires after a
                // result has arrived.
                removeMessages(MSG_AUTO_REFRESH);
                break;
            }
            case MSG_REFRESH_RESULT:{
                boolean result = (boolean) msg.obj;
                if(result){
                    // The feed is refreshed only when the result is true; onRefreshComplete() runs either way.
                    listView.feedLoader.refreshData();
                    listView.adapter.notifyDataSetChanged();
                }
                listView.onRefreshComplete();
                removeMessages(MSG_AUTO_REFRESH);
                break;
            }
            case MSG_AUTO_REFRESH:
                listView.onRefreshComplete();
                break;

        }
        super.handleMessage(msg);
    }
}
