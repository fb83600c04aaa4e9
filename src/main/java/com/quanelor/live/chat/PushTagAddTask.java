/*
 * Adds the int tag, as its decimal string, to the push agent's tag manager on a background thread.
 * Any exception is printed and the task returns null.
 */
package com.quanelor.live.chat;

import android.os.AsyncTask;

import com.umeng.message.PushAgent;

class PushTagAddTask extends AsyncTask {

    final LiveDataManager repository;

    final PushAgent agent;

    final int tag;

    PushTagAddTask(LiveDataManager repository, PushAgent agent, int tag) {
        this.repository = repository;
        this.agent = agent;
        this.tag = tag;
    }

    @Override
    protected Object doInBackground(Object[] param) {
        try {
            agent.getTagManager().add(String.valueOf(tag));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
