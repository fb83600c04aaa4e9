/*
 * On any playback error, shows the net-error image over the video and returns true to mark the
 * error as handled.
 */
package com.quanelor.live.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final PlayerView player;

    ErrorListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int code, int code2) {
        player.showNetError();
        return true;
    }
}
