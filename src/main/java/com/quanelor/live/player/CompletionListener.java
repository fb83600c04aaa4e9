/*
 * When the stream ends, hides the spinner and shows the cover again, loading the last non-null
 * cover URL or, if none was stored, the default room image.
 */
package com.quanelor.live.player;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final PlayerView player;

    CompletionListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        player.loadingImage.setVisibility(View.GONE);

        player.setCoverImage(player.coverUrl);
        player.coverImage.setVisibility(View.VISIBLE);
    }
}
