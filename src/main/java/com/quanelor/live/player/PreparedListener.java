/*
 * Registered for the prepared event, but runs no step when the player is prepared.
 */
package com.quanelor.live.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener{
    final PlayerView player;

    PreparedListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
    }
}
