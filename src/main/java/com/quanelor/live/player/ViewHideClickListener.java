/*
 * Click handler that closes the chat edit area and then hides the finish view.
 */
package com.quanelor.live.player;

import android.view.View;

class ViewHideClickListener implements View.OnClickListener {
    final ChatGiftPanel owner;

    ViewHideClickListener(ChatGiftPanel panel) {
        this.owner = panel;
    }

    @Override
    public void onClick(View v) {
        owner.hideChatEdit();
        // INVISIBLE keeps the view's layout space, unlike GONE.
        owner.chatFinishView.setVisibility(View.INVISIBLE);
    }
}
