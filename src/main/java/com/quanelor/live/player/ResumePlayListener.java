/*
 * Dialog button that lets playback go on. It sets needPlayOnResume, which PlayerMessageHandler
 * checks when not on Wi-Fi. It resumes the video view if a path was already set, or else plays the
 * room's trimmed URL, then dismisses the dialog.
 */
package com.quanelor.live.player;

import android.content.DialogInterface;
import android.text.TextUtils;

class ResumePlayListener implements DialogInterface.OnClickListener {

    final PlayerActivity activity;

    ResumePlayListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.needPlayOnResume = true;
        if (activity.currentArtist != null) {
            if (!TextUtils.isEmpty(activity.playerView.getRtmpPath())) {
                activity.playerView.getIjkVideoView().start();
            } else {
                activity.playerView.playUrl(activity.currentArtist.getRtmpUrl().trim());
            }
        }
        dialog.dismiss();
    }
}
