/*
 * Posts the activity's shareUrl as a web page to the WeChat timeline. It builds the same message
 * as the chat share: title and description from resources and a thumbnail from the launcher icon.
 * Only the scene differs. The request is sent through wxApi and the activity finishes at once,
 * without waiting for the outcome.
 */
package com.quanelor.live.player;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.quanelor.live.R;
import com.quanelor.live.common.CommonUtils;

class WeChatTimelineShareListener implements View.OnClickListener {
    final ShareActivity activity;

    WeChatTimelineShareListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = activity.shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = activity.getString(R.string.share_title);
        message.description = activity.getString(R.string.share_descrie);
        // The thumbnail bytes come from the decoded launcher icon, the same image the chat share
        // uses.
        message.thumbData = CommonUtils.bitmapToByteArray(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher), true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.message = message;
        // Built from "share" by appendTimestamp, so WeChat's response can be matched to this
        // request.
        request.transaction = activity.appendTimestamp("share");
        // The timeline scene is the only field that differs from WeChatSessionShareListener.
        request.scene = SendMessageToWX.Req.WXSceneTimeline;
        activity.wxApi.sendReq(request);
        activity.finish();
    }
}
