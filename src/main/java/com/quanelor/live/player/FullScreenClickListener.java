/*
 * Forwards a tap on the full-screen button to the control listener's onFullScreenClick.
 */
package com.quanelor.live.player;

import android.view.View;

class FullScreenClickListener implements View.OnClickListener {
    final PlayerView player;

    FullScreenClickListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.controlListener.onFullScreenClick();
    }
}
