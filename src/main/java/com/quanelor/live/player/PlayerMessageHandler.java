package com.quanelor.live.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.quanelor.live.R;
import com.quanelor.live.common.CommonUtils;

/**
 * Runs UI steps for the what codes posted by the player callbacks: 1 room loaded, 2 load failed, 3
 * rank list loaded, 4 gift list loaded, 5 and 9 counts, 6 and 8 follow state, 7 follow failure toast.
 */
class PlayerMessageHandler extends Handler {

    final PlayerActivity activity;

    PlayerMessageHandler(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Needs a non-null currentArtist; RoomInfoCallback posts 1 only after switchRoom
                // returned one.
                if (!TextUtils.isEmpty(activity.currentArtist.getRtmpUrl())) {
                    // Plays on Wi-Fi, or when the user already chose to keep playing
                    // through ResumePlayListener.
                    if (CommonUtils.isWifiConnected(activity) || activity.needPlayOnResume) {
                        activity.playerView.playUrl(activity.currentArtist.getRtmpUrl().trim());
                    }
                } else {
                    activity.playerView.showNotStarted();
                }
                activity.refreshActorInfo();
                activity.loadRoomData();
                activity.tabLayout.setViewerNum(activity.currentArtist.getViewerNum());
                activity.requestPowerType();
                break;
            case 2:
                activity.attemptCount += 1;
                // The first two failures only request the room info again; the third and later
                // show the network error. Example: attemptCount 1 or 2 requests again, 3 shows the
                // error.
                if (activity.attemptCount < 3) {
                    activity.fetchRoomInfo();
                } else {
                    activity.playerView.showNetError();
                }
                break;
            case 3:
                activity.refreshViewers();
                break;
            case 4:
                activity.playerController.initGiftViews();
                break;
            case 5:
                // obj holds a boxed Integer here (a Boolean in cases 6 and 8); a null obj would
                // throw on unboxing.
                int num = (int) msg.obj;
                activity.attentionHolder.setAttentionCount(num);
                break;
            case 6://关注/取消关注回调
                boolean isAttention = (boolean) msg.obj;
                activity.attentionHolder.onAttentionChanged(isAttention);
                break;
            case 7:
                Toast.makeText(activity,R.string.toast_attention_failed,Toast.LENGTH_SHORT).show();
                break;
            case 8:
                activity.attentionHolder.attentioned = (boolean) msg.obj;
                activity.attentionHolder.updateAttentionStyle(activity.attentionHolder.attentioned);
                break;
            case 9:
                int peopleNum = (int) msg.obj;
                activity.tabLayout.setViewerNum(peopleNum);
                break;
        }
    }
}
