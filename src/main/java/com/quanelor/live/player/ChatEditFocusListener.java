/*
 * When the chat edit box gains focus, clears the panel's emoticon flag and toggles it, so the soft
 * keyboard replaces the emoticon panel; losing focus does nothing.
 */
package com.quanelor.live.player;

import android.view.View;

class ChatEditFocusListener implements View.OnFocusChangeListener {

    final ChatGiftPanel chatPanel;

    ChatEditFocusListener(ChatGiftPanel chatPanel) {
        this.chatPanel = chatPanel;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 输入框获得焦点时切换回软键盘
        if (hasFocus) {
            chatPanel.emoticonPending = false;
            chatPanel.toggleEmoticonPanel();
        }
    }
}
