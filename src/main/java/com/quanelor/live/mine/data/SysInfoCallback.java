/*
 * Merges the system-message reply for one user with the copy kept in SysInfoPrefs, then saves the
 * result and refreshes LoginManager's lists. On the shared manager, savedMsgs holds the merged
 * list, pendingList holds the server items waiting to be appended, and sysMsgDatas holds a copy
 * for display. The callback is told true whenever the method runs to its end.
 */
package com.quanelor.live.mine.data;

import android.text.TextUtils;
import android.util.Log;

import com.quanelor.live.api.ApiClient;
import com.quanelor.live.chat.LiveDataManager;
import com.quanelor.live.common.JsonUtils;
import com.quanelor.live.prefs.SysInfoPrefs;

import java.util.ArrayList;

class SysInfoCallback
        implements ApiClient.ResultListener {

    SysInfoCallback(LoginManager manager, long userId, LiveDataManager.Callback callback) {
        this.manager = manager;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void onResult(String resultString, boolean success) {
        // The prefs are keyed by the user id as text, so each account keeps its own stored
        // messages.
        String userIdStr = String.valueOf(userId);
        String sysMsgs = SysInfoPrefs.getSysInfo(manager.context, userIdStr);
        if (!TextUtils.isEmpty(sysMsgs)) {
            Log.d("sysmsg", sysMsgs);
            manager.savedMsgs.clear();
            manager.savedMsgs = manager.parseSysMsgs(sysMsgs);
            // Stored text that parses to an empty list falls back to the server list alone.
            if (manager.savedMsgs.size() == 0 || manager.savedMsgs == null) {
                manager.savedMsgs.clear();
                ArrayList serverMsgs = manager.parseSysMsgs(resultString);
                if (serverMsgs != null) {
                    for (int i = 0; i < serverMsgs.size(); i++) {
                        manager.savedMsgs.add(serverMsgs.get(i));
                    }
                }
            } else {
                // Append the server messages to the stored ones, skipping ids already stored when the request succeeded
                manager.pendingList = manager.parseSysMsgs(resultString);
                for (int i = 0; i < manager.savedMsgs.size(); i++) {
                    long messageId = ((MineItem) manager.savedMsgs.get(i)).getId();
                    if (success) {
                        for (int j = 0; j < manager.pendingList.size(); j++) {
                            if (messageId == ((MineItem) manager.pendingList.get(j)).getId()) {
                                manager.pendingList.remove(j);
                                i--;
                            }
                        }
                    }
                }
                // Server items still in pendingList go after the stored ones, so stored messages
                // keep their place at the front.
                manager.savedMsgs.addAll(manager.pendingList);
            }
        } else if (resultString != null) {
            manager.savedMsgs.clear();
            ArrayList serverMsgs = manager.parseSysMsgs(resultString);
            if (serverMsgs != null && serverMsgs.size() != 0) {
                for (int i = 0; i < serverMsgs.size(); i++) {
                    manager.savedMsgs.add(serverMsgs.get(i));
                }
            }
        }
        // The JSON is built from the merged list and written back at the end under the same key,
        // so the next reply merges against it.
        String sysInfoJson = JsonUtils.toJson(manager.savedMsgs);

        manager.sysMsgDatas.clear();
        for (int i = 0; i < manager.savedMsgs.size(); i++) {
            Log.d("sysmsg", "mLoaclMineSysInfo=" + manager.savedMsgs.size());

            manager.sysMsgDatas.add(manager.savedMsgs.get(i));
        }
        SysInfoPrefs.putSysInfo(manager.context, userIdStr, sysInfoJson);
        callback.onResult(true);
    }

    final LoginManager manager;
    final long userId;
    final LiveDataManager.Callback callback;
}
