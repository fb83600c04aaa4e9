/*
 * Shares the activity's shareUrl as a web page to a WeChat chat. The message carries the share
 * title and description from string resources and a thumbnail built from the launcher icon. The
 * transaction tag comes from appendTimestamp("share"). The activity closes as soon as the request
 * is sent, so this listener does not wait for any response.
 */
package com.quanelor.live.player;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.quanelor.live.R;
import com.quanelor.live.common.CommonUtils;

class WeChatSessionShareListener implements View.OnClickListener {
    final ShareActivity activity;

    WeChatSessionShareListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = activity.shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = activity.getString(R.string.share_title);
        message.description = activity.getString(R.string.share_descrie);
        // The launcher icon is decoded from resources and turned into the byte array that WeChat
        // shows as the link thumbnail.
        message.thumbData = CommonUtils.bitmapToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = message;
        // The transaction tag identifies this request in WeChat's response.
        request.transaction = activity.appendTimestamp("share");
        // The session scene sends the link to a chat; WeChatTimelineShareListener builds the same
        // request for the timeline.
        request.scene = SendMessageToWX.Req.WXSceneSession;
        activity.wxApi.sendReq(request);
        activity.finish();
    }
}
