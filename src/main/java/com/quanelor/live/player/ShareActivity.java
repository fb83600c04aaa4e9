/*
 * Shows four share targets: WeChat session and timeline, and QQ friends and Qzone. Each button has
 * a listener object built with this activity, which can use the app-wide Tencent and IWXAPI
 * instances and the shareUrl built in onCreate. QQ SDK results return through onActivityResult and
 * go to qqListener, after which the screen closes. reportShareEvent sends a share analytics event.
 */
package com.quanelor.live.player;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.quanelor.live.R;
import com.quanelor.live.VshowApp;
import com.quanelor.live.common.ActivityLauncher;
import com.quanelor.live.common.CommonUtils;
import com.quanelor.live.mine.data.LoginManager;
import com.quanelor.live.player.model.PlayerDataManager;
import com.quanelor.live.player.model.RoomInfo;
import com.quanelor.live.player.model.ShowerInfo;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends AppCompatActivity {


    String shareUrl;
    Tencent tencent;
    IWXAPI wxApi;
    private View weixinFriendsBtn;
    private View weixinGroupBtn;
    private View qqFriendsBtn;
    private View qqFieldBtn;
    private View finishView;
    private View.OnClickListener qqFriendsClick = new QqShareClickListener(this);
    private View.OnClickListener weixinFriendsClick = new WeChatSessionShareListener(this);
    private View.OnClickListener weixinGroupClick = new WeChatTimelineShareListener(this);
    private View.OnClickListener qqFieldClick = new QzoneShareClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        finish();
    }

    /**
     * The QQ SDK callback that onActivityResult passes results to.
     */
    IUiListener qqListener = new QqShareCallback(this);

    /**
     * Appends the current milliseconds; a null URL yields just the millisecond count as a string.
     */
    final String appendTimestamp(String url) {
        if (url == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return url + System.currentTimeMillis();
        }
    }

    /**
     * The artist stays an empty string when there is no current room or shower info; the type is
     * always "qq" and the status always "true".
     */
    final void reportShareEvent() {
        Map<String, String> map = new HashMap<>();
        String artistId = "";
        RoomInfo roomInfo = PlayerDataManager.getInstance(getApplicationContext()).getCurrentRoomInfo();
        if (roomInfo != null) {
            ShowerInfo showerInfo = roomInfo.getShowerInfo();
            if (showerInfo != null) {
                artistId = String.valueOf(showerInfo.getVsId());
            }
        }
        map.put("artist", artistId);
        map.put("uid", String.valueOf(LoginManager.getInstance(getApplicationContext()).getMineData().getVsId()));
        map.put("type", "qq");
        map.put("status", "true");
        MobclickAgent.onEvent(getApplicationContext(), "live_share", map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        finishView = findViewById(R.id.share_finish_view);
        weixinFriendsBtn = findViewById(R.id.share_weixin_friends_btn);
        weixinGroupBtn = findViewById(R.id.share_weixin_friends_group_btn);
        qqFriendsBtn = findViewById(R.id.share_qq_friends_btn);
        qqFieldBtn = findViewById(R.id.share_qq_field_btn);
        weixinFriendsBtn.setOnClickListener(weixinFriendsClick);
        weixinGroupBtn.setOnClickListener(weixinGroupClick);
        qqFriendsBtn.setOnClickListener(qqFriendsClick);
        qqFieldBtn.setOnClickListener(qqFieldClick);
        finishView.setOnClickListener(new FinishClickListener(this));
        // Shared SDK instances held by the application class; they are not created here.
        tencent = VshowApp.tencentApi;
        wxApi = VshowApp.wxApi;
        // The channel comes from manifest metadata, and version code and name are appended only
        // when package info is found.
        shareUrl = "http://share.streaming.example/client/?channel=" + CommonUtils.getMetaData(ShareActivity.this, "UMENG_CHANNEL");
        PackageInfo info = CommonUtils.getPackageInfo(ShareActivity.this);
        if (info != null) {
            shareUrl += "&verCode=" + info.versionCode + "&verName=" + info.versionName;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so the analytics page time covers the visible
        // period.
        MobclickAgent.onPageEnd("ShareActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ShareActivity");
        MobclickAgent.onResume(this);
        // Called after the analytics resume.
        ActivityLauncher.openBlank(this);
    }


}
