/*
 * Shares the activity's shareUrl to Qzone with the same title, summary and result listener as the
 * QQ share. Unlike the QQ bundle, imageUrl here is a list holding the single logo address, an
 * extra cflag value is set, and no appName is sent.
 */
package com.quanelor.live.player;

import android.os.Bundle;
import android.view.View;

import com.quanelor.live.R;

import java.util.ArrayList;

class QzoneShareClickListener implements View.OnClickListener {
    final ShareActivity activity;

    QzoneShareClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", activity.getString(R.string.share_title));
        params.putString("summary", activity.getString(R.string.share_descrie));
        params.putString("targetUrl", activity.shareUrl);
        // Qzone takes its images as a string list under imageUrl, while the QQ chat share puts a
        // single string under that key.
        ArrayList<String> imageList = new ArrayList<String>();
        imageList.add("http://files.example:8080/logo/app.png");
        params.putStringArrayList("imageUrl", imageList);
        params.putInt("cflag", 1);
        activity.tencent.shareToQzone(activity, params, activity.qqListener);
    }
}
