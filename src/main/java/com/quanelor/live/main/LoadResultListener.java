package com.quanelor.live.main;

import android.os.Message;

import com.quanelor.live.chat.ResultListener;

class LoadResultListener implements ResultListener {
    final LiveListView listView;
    LoadResultListener(LiveListView listView){
        this.listView = listView;
    }

    @Override
    public void onLoadMoreResult(boolean morePage) {
        // Results are posted to the handler so they are handled on that handler's thread.
        // onLoadMoreResult maps to MSG_LOAD_RESULT and onRefreshResult maps to MSG_REFRESH_RESULT.
        Message message = new Message();
        message.what = LiveHandler.MSG_LOAD_RESULT;
        message.obj = morePage;
        listView.refreshHandler.sendMessage(message);
    }

    @Override
    public void onRefreshResult(boolean success) {
        Message message = new Message();
        message.what = LiveHandler.MSG_REFRESH_RESULT;
        message.obj = success;
        listView.refreshHandler.sendMessage(message);
    }

}
