/*
 * Touch listener for the chat list that reads the event action and always returns false, so the
 * RecyclerView still receives and handles every touch.
 */
package com.quanelor.live.player;

import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ChatFragment chatFragment;

    ChatTouchListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        event.getAction();
        return false;
    }
}
