/*
 * Toggles mute for the player, keeping the mute state and a volume in ConfigPrefs. Muting records
 * the current music stream volume and sets the video volume to 0. Unmuting sets the video volume
 * back to the stored value. Example: at stream volume 7, a tap saves muted with 7, and the next
 * tap restores 7.
 */
package com.quanelor.live.player;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.quanelor.live.R;
import com.quanelor.live.prefs.ConfigPrefs;

class MuteClickListener implements View.OnClickListener {

    final PlayerView player;

    MuteClickListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        boolean muted = ConfigPrefs.isMuted(player.getContext());
        AudioManager am = ((AudioManager) player.getContext().getSystemService(Context.AUDIO_SERVICE));
        int volume;
        if (muted) {
            volume = ConfigPrefs.getMuteVolume(player.getContext());
            player.videoView.setVolume(volume);
        } else {
            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            player.videoView.setVolume(0f);
        }

        ConfigPrefs.saveMute(player.getContext(), !muted, volume);

        // The checked icon marks the new muted state.
        if (!muted) {
            //显示
            player.muteButton.setImageResource(R.mipmap.player_mute_btn_checked);
        } else {
            //不显示
            player.muteButton.setImageResource(R.mipmap.player_mute_btn_nor);
        }
    }
}
