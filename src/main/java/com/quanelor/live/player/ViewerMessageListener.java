/*
 * Listener that ViewerFragment registers for secondary messages; its onMessage body is empty, so
 * incoming messages change nothing.
 */
package com.quanelor.live.player;

import com.quanelor.live.chat.ChatManager;

import io.rong.imlib.model.Message;

class ViewerMessageListener implements ChatManager.MessageListener {
    final ViewerFragment fragment;

    ViewerMessageListener(ViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Message message) {
    }
}
