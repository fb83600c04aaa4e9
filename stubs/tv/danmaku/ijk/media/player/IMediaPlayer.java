/*
 * Stand-in for the ijkplayer video player's tv.danmaku.ijk.media.player.IMediaPlayer: lets the
 * app's code run; not the player, no decoding. Holds only the listener interfaces and the
 * MEDIA_INFO codes the app's listeners use (same values as ijkplayer).
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
