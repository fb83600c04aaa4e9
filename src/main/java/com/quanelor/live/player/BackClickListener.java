/*
 * Forwards a tap on PlayerView's back area to its control listener's onBackClick.
 */
package com.quanelor.live.player;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlayerView player;

    BackClickListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.controlListener.onBackClick();
    }
}
