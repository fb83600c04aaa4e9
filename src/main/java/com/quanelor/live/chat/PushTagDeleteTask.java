/*
 * Deletes the tag, as its decimal string, through the PushAgent for the repository's app context
 * on a background thread, printing any exception.
 */
package com.quanelor.live.chat;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;

class PushTagDeleteTask extends AsyncTask {

    final LiveDataManager repository;

    final int tag;

    PushTagDeleteTask(LiveDataManager repository, int tag) {
        this.repository = repository;
        this.tag = tag;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        try {
            PushAgent.getInstance(repository.appContext).getTagManager().delete(String.valueOf(tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
