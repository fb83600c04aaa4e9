/*
 * Stand-in for the video player view tcking.github.com.giraffeplayer.IjkVideoView: lets the
 * app's code run; not the player, no decoding (an empty view, nothing is drawn or heard).
 * start() with a path set plays at once and, on the main looper, reports prepared and then
 * MEDIA_INFO_VIDEO_RENDERING_START, so the app's own listeners run. pause() and stopPlayback()
 * stop it; setVolume only keeps the value.
 */
package tcking.github.com.giraffeplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean playing;
    private boolean prepared;
    private float volume = 1f;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
        this.path = path;
        prepared = false;
    }

    public void start() {
        if (path == null || playing) {
            return;
        }
        playing = true;
        final boolean firstStart = !prepared;
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }
                if (firstStart && onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (onInfoListener != null) {
                    onInfoListener.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        path = null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }
}
