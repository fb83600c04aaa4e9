/*
 * Clears the loading layers once the player reports that frames are rendering or that buffering
 * has ended; any other info code changes nothing.
 */
package com.quanelor.live.player;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener{
    final PlayerView player;

    InfoListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int code, int code2) {
        switch (code){
            // Both handled codes hide the spinner and the cover, so the video shows whether first
            // frames arrive or a stall ends.
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (player.loadingAnimation != null) {
                    player.loadingImage.setVisibility(View.GONE);
                    player.loadingAnimation.stop();
                }
                // isShown skips the change when the cover is already hidden.
                if (player.coverImage.isShown()) {
                    player.coverImage.setVisibility(View.GONE);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (player.loadingAnimation != null) {
                    player.loadingImage.setVisibility(View.GONE);
                    player.loadingAnimation.stop();
                }
                if (player.coverImage.isShown()) {
                    player.coverImage.setVisibility(View.GONE);
                }
                break;
        }
        // Returning false leaves the info marked as not handled for the player.
        return false;
    }
}
