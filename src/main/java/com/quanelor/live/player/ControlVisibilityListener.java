/*
 * Toggles the control overlay on each tap of PlayerView; INVISIBLE keeps the overlay's space, and
 * isShown also reads false when an ancestor is hidden.
 */
package com.quanelor.live.player;

import android.view.View;

class ControlVisibilityListener implements View.OnClickListener {

    final PlayerView player;

    ControlVisibilityListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if (player.controlLayout.isShown()) {
            player.controlLayout.setVisibility(View.INVISIBLE);
        } else {
            player.controlLayout.setVisibility(View.VISIBLE);
        }
    }
}
