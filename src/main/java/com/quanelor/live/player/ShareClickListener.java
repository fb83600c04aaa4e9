/*
 * Forwards a tap on the share button to the control listener's onShareClick.
 */
package com.quanelor.live.player;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final PlayerView player;

    ShareClickListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        this.player.controlListener.onShareClick();
    }
}
